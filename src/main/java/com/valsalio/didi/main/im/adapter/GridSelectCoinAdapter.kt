/*
 * Backs a grid of coins, showing each entry's icon and symbol in a reused or newly inflated row.
 */
package com.valsalio.didi.main.im.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.main.me.assets.NewAssetsListBean.AssetsListBean
import com.valsalio.didi.utils.ViewUtil

/**
 * The grid of recently used coins on the coin picker: icon and symbol.
 */
class GridSelectCoinAdapter(private val context: Context, list: List<AssetsListBean>) : BaseAdapter() {
    /**
     * Copies the constructor's list, so later edits to the caller's list appear only after
     * setData.
     */
    private val data = ArrayList<AssetsListBean>(list)

    fun setData(list: List<AssetsListBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    /**
     * Position doubles as the id, so ids do not follow an entry across setData.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_gridview_assets, parent, false)
        val item = data[position]
        val icon = view.findViewById<ImageView>(R.id.iv_icon)
        // The icon loader is called only with an Activity context; a null symbol is passed to it
        // as an empty string, while the text view receives the null as it is.
        if (context is Activity) {
            ViewUtil.loadCurrencyIcon(context, icon, item.symbol ?: "")
        }
        view.findViewById<TextView>(R.id.tv_text).text = item.symbol
        return view
    }
}
