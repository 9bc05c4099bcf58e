/*
 * Shows a list of strings in a drop-down popup under an anchor view and reports the tapped row's
 * view and position to a registered listener, then closes. The constructor inflates pop_bi_zhong
 * into a focusable, wrap-content PopupWindow that closes on outside touches, and attaches the list
 * to an inner adapter. show opens the popup only when it is not already showing and then replaces
 * the adapter's data, so calling it again while open just refreshes the rows.
 */
package com.valsalio.didi.main.me.assets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.valsalio.didi.R

/**
 * The adapter also uses this context to inflate rows.
 */
class BizhongMenu(private val context: Context) {
    private val contentView: View
    private var mLlBiZhong: ListView? = null
    private var adapter: MyAdapter? = null
    private var window: PopupWindow? = null
    private var listener: OnItemClickListener? = null

    init {
        window = PopupWindow(context)
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_bi_zhong, null)
        window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        initView()
        initEvent()
    }

    private fun initView() {
        window!!.isFocusable = true
        window!!.isOutsideTouchable = true
        val selfWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val slefHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measured with unspecified specs so contentView has a measured size before it is first
        // shown.
        contentView.measure(selfWidth, slefHeight)
        mLlBiZhong = contentView.findViewById(R.id.ll_bi_zhong)
        adapter = MyAdapter()
        mLlBiZhong!!.adapter = adapter
    }

    private fun initEvent() {
        mLlBiZhong!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Until setOnItemClickListener is called, taps are ignored and the popup stays
                // open.
                if (listener != null) {
                    listener!!.onItemClick(view!!, position)
                    dismiss()
                }
            }
        }
    }

    /**
     * Replaces the wrap-content width given in the constructor.
     */
    fun setWindowWidth(width: Int) {
        window!!.width = width
    }

    fun show(view: View, list: List<String>) {
        // An empty list neither opens the popup nor clears rows shown earlier.
        if (list.isEmpty())
            return
        if (!window!!.isShowing) {
            val viewWidth = view.width
            val selfWidth = contentView.measuredWidth
            window!!.showAsDropDown(view, 0, 0)
        }
        // Data is set after the show call, so an already open popup simply redraws with the new
        // list.
        adapter!!.setData(list)
    }

    /**
     * Does nothing when the popup is not showing.
     */
    fun dismiss() {
        if (window!!.isShowing) {
            window!!.dismiss()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    private inner class MyAdapter : BaseAdapter() {
        /**
         * Null until the first setData call, during which getCount reports 0.
         */
        internal var list: List<String>? = null
        private var mTvContent: TextView? = null

        internal fun setData(list: List<String>) {
            this.list = list
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (list == null) 0 else list!!.size
        }

        override fun getItem(position: Int): String {
            return list!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycled rows are reused, but tv_content is looked up again on every call.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_menu, null)
            }
            mTvContent = view!!.findViewById(com.didi.message.R.id.tv_content)
            mTvContent!!.text = getItem(position)
            return view
        }
    }
}
