/*
 * Lists three delay choices in a bottom sheet and reports the one picked. onCreate builds the
 * adapter, fills its rows and wires the row click. A row click passes the position and label to
 * the listener set through setOnTimeItemListener, then closes the sheet. Cancel only closes it.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_delay_time.view.*

class DelayTimeDialog(context: Context) : BottomPopupView(context) {

    private var mAdapter: DelayTimeAdapter? = null;
    private var mOnTimeItemListener: OnTimeItemListener? = null;

    override fun getImplLayoutId(): Int = R.layout.dialog_delay_time

    override fun onCreate() {
        super.onCreate()
        mAdapter = DelayTimeAdapter();
        recyclerView.adapter = mAdapter;
        // Each row formats the same string resource with 5, 10 or 30. Positions 0, 1 and 2
        // therefore map to those numbers in that order, and callers that branch on position depend
        // on this order.
        val mDatas = mutableListOf<String>()
        mDatas.add(context.resources.getString(R.string.red_com_0043,5.toString()))
        mDatas.add(context.resources.getString(R.string.red_com_0043,10.toString()))
        mDatas.add(context.resources.getString(R.string.red_com_0043,30.toString()))
        mAdapter?.setNewData(mDatas.toList())
        tvCancel.setOnClickListener {
            dismiss();
        }
        // Dismiss runs even when no listener is set, so a pick then does nothing beyond closing
        // the sheet.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mOnTimeItemListener != null) {
                val item = adapter.getItem(position) as String
                mOnTimeItemListener?.onTimeItemClick(position, item)
            }
            dismiss()
        }
    }

    fun setOnTimeItemListener(onTimeItemListener: OnTimeItemListener) {
        mOnTimeItemListener = onTimeItemListener;
    }

    interface OnTimeItemListener {
        fun onTimeItemClick(position: Int, time: String);
    }

    private class DelayTimeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_delay_time) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(com.didi.message.R.id.tv_time, item);
        }

    }
}
