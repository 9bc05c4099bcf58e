package com.valsalio.didi.main.im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R

/**
 * The action grid of the user card: an icon and a name per action, from two parallel lists the
 * card may change before notifyDataSetChanged.
 */
class UserCardGridViewAdapter(
    private val context: Context,
    private val icons: List<Int>,
    private val names: List<String>
) : BaseAdapter() {

    override fun getCount(): Int = minOf(icons.size, names.size)

    override fun getItem(position: Int): Any = names[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_gridview_me, parent, false)
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(icons[position])
        view.findViewById<TextView>(R.id.tv_text).text = names[position]
        return view
    }
}
