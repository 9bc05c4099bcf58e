/*
 * A LinearLayout that inflates a data-bound layout with a cancel control and a list, then fills
 * the list with strings through a BaseListViewAdapter. Every constructor path ends in initView,
 * which assigns the lateinit binding, so setCancelClick and setData can use it as soon as the view
 * exists. Callers supply the cancel listener and, with the data, an item-click listener that the
 * list forwards clicks to.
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

class BottomListView : LinearLayout {
    private lateinit var binding: WidgetBottomListLayoutBinding

    constructor(context: Context) : super(context, null) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * This constructor inflates the layout; the two-argument constructor reaches it through
     * delegation, and the context-only constructor inflates the layout itself.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        initView()
    }

    private fun initView() {
        // With attachToRoot true the inflated layout becomes a child of this view, and the binding
        // holds its cancel and listView children.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.widget_bottom_list_layout, this, true
        )
    }


    fun setCancelClick(click: OnClickListener) {
        binding.cancel.setOnClickListener(click)
    }

    fun setData(arrayList: ArrayList<String>, itemClick: AdapterView.OnItemClickListener?) {
        // Each call builds a new adapter over the given list and replaces any earlier one.
        binding.listView.adapter =
            object : BaseListViewAdapter<String>(context, arrayList, R.layout.item_bottom_list_layout) {
                override fun convert(holder: BaseListViewHolder, data: String, position: Int) {
                    val tvContent = holder.getView<TextView>(R.id.content)
                    val view = holder.getView<View>(R.id.view)
                    tvContent.text = data
                    // The row child with id view is hidden for every item, so each row shows only
                    // its text.
                    view.visibility = View.GONE
                }

            }
        // Passing null clears item-click handling.
        binding.listView.onItemClickListener = itemClick
    }
}
