/*
 * Backs a list or grid of menu rows, each showing an item's icon resource and title.
 */
package com.valsalio.didi.main.im.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.model.ItemBean

/**
 * Rows of a popup menu: each an icon and a title.
 */
class MenuAdapter(private val items: List<ItemBean>) : BaseAdapter() {

    /**
     * Reads the constructor's list directly, without copying, so edits to it appear after
     * notifyDataSetChanged.
     */
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates with the parent's context and reuses convertView when one is given.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_gridview_me, parent, false)
        val item = items[position]
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(item.icon)
        view.findViewById<TextView>(R.id.tv_text).setText(item.title)
        return view
    }
}
