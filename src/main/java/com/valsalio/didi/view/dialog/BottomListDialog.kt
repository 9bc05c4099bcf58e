/*
 * Shows a list of strings in a bottom sheet whose top corners are rounded. Picking a row dismisses
 * the sheet and then forwards the row to itemClick. Tapping outside the list or using the list's
 * cancel action also dismisses it and calls cancelClick, if given, with null parent and view and a
 * position and id of 0.
 */
package com.valsalio.didi.view.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.didi.message.R
import com.valsalio.didi.view.item.BottomListView
import com.lxj.xpopup.core.BottomPopupView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class BottomListDialog(
    context: Context,
    array: ArrayList<String>,
    itemClick: AdapterView.OnItemClickListener,
    cancelClick: AdapterView.OnItemClickListener? = null
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return com.valsalio.didi.R.layout.dialog_bottom_list_layout
    }

    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list do not reach
     * the sheet.
     */
    private val mArray = ArrayList<String>()

    private var itemClickListener: AdapterView.OnItemClickListener? = itemClick

    private var cancelClick: AdapterView.OnItemClickListener? = cancelClick

    private var bottomListView: BottomListView? = null

    init {
        mArray.addAll(array)
    }

    override fun onCreate() {
        super.onCreate()
        // HIDE_RADIUS_SIDE_BOTTOM keeps the 6 dp radius on the top corners only, leaving the
        // bottom edge square.
        findViewById<QMUILinearLayout>(R.id.root).run {
            setRadius(QMUIDisplayHelper.dp2px(context, 6), QMUILinearLayout.HIDE_RADIUS_SIDE_BOTTOM)
        }
        bottomPopupContainer.setOnClickListener {
            dismiss()
            cancelClick?.onItemClick(null, null, 0, 0)
        }
        bottomListView = findViewById(com.valsalio.didi.R.id.bottom_listView)
        bottomListView?.let {
            it.setCancelClick {
                dismiss()
                cancelClick?.onItemClick(null, null, 0, 0)
            }
        }

        bottomListView?.let {
            // The caller's listener runs only after dismiss has been called for the sheet.
            it.setData(mArray, object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    dismiss()
                    itemClickListener?.let {
                        it.onItemClick(parent, view, position, id)
                    }
                }
            })
        }
    }

}
