/*
 * Shows a bottom list of transfer accounts with a cancel control. The layout is inflated in every
 * constructor, so the binding is ready before any setter is called. Callers then supply a cancel
 * listener and the account list with an optional item-click listener. setData builds a new adapter
 * that renders each TransferAccountBean's toAccountDesc text.
 */
package com.valsalio.didi.view.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseListViewAdapter
import com.valsalio.didi.base.BaseListViewHolder
import com.valsalio.didi.databinding.WidgetBottomListLayoutBinding
import com.valsalio.didi.model.TransferAccountBean

class TransferBottomListView : LinearLayout {

    private lateinit var binding: WidgetBottomListLayoutBinding

    constructor(context: Context) : super(context, null) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleRes: Int
    ) : super(context, attrs, defStyleRes) {
        initView()
    }

    private fun initView() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.widget_bottom_list_layout,
            this,
            true
        )
    }

    fun setCancelClick(click: OnClickListener) {
        binding.cancel.setOnClickListener(click)
    }

    /**
     * Calling this again replaces the previous adapter and item listener. Passing null for
     * itemClick removes any item-click handling.
     */
    fun setData(arrayList: ArrayList<TransferAccountBean>, itemClick: AdapterView.OnItemClickListener?) {
        binding.listView.adapter =
            object : BaseListViewAdapter<TransferAccountBean>(
                context,
                arrayList,
                R.layout.item_bottom_list_layout
            ) {
                override fun convert(
                    holder: BaseListViewHolder,
                    t: TransferAccountBean,
                    position: Int
                ) {
                    val mTextView: TextView = holder.getView<TextView>(R.id.content)
                    val view = holder.getView<View>(R.id.view)
                    mTextView.text = t.toAccountDesc
                    // Hides the separator view on the last row only. For example, with three
                    // accounts, positions 0 and 1 show it and position 2 hides it. Visibility is
                    // set on every bind, so a recycled row that once held the last item is shown
                    // again at other positions.
                    view.visibility = if (position == arrayList.size - 1) View.GONE else View.VISIBLE
                }
            }
        binding.listView.onItemClickListener = itemClick
    }

}
