/*
 * A bottom popup that lists TransferAccountBean entries. The init block copies the caller's list
 * and stores the click listener. onCreate rounds the root layout's corners, makes the list's
 * cancel action dismiss the popup, and hands the copied data to the list view. Item clicks go
 * through a wrapper that closes the popup before forwarding the click.
 */
package com.valsalio.didi.view.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView.OnItemClickListener

import com.didi.message.R
import com.valsalio.didi.model.TransferAccountBean
import com.valsalio.didi.view.item.TransferBottomListView
import com.lxj.xpopup.core.BottomPopupView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import java.util.ArrayList

/**
 * 选择模式 BottomList弹窗
 */
class TransferBottomListDialog(
    context: Context, array: ArrayList<TransferAccountBean>,
    itemClick: OnItemClickListener
) :
    BottomPopupView(context) {

    /**
     * This list is filled by addAll in init, so adding or removing items in the caller's list
     * afterwards does not change what is shown.
     */
    private val mArray = ArrayList<TransferAccountBean>()

    private var bottomListView: TransferBottomListView? = null

    private var itemClickListener: OnItemClickListener? = null

    override fun getImplLayoutId(): Int {
        return com.valsalio.didi.R.layout.dialog_transfer_bottom_list_layout
    }

    override fun onCreate() {
        super.onCreate()

        // The root id comes from com.didi.message.R while the layout comes from com.valsalio.didi.R.
        val llBg = findViewById<QMUILinearLayout>(com.didi.message.R.id.root)
        // The corners are rounded with a 6dp radius, converted to pixels.
        llBg.setRadius(QMUIDisplayHelper.dp2px(context, 6), 3)

        bottomListView = findViewById(com.valsalio.didi.R.id.bottom_listView)

        bottomListView?.setCancelClick(View.OnClickListener { dismiss() })

        bottomListView?.setData(
            mArray,
            OnItemClickListener { parent, view, position, id ->
                dismiss()
                // The click is forwarded with the original parent, view, position and id, after
                // the popup has begun closing.
                itemClickListener?.onItemClick(parent, view, position, id)
            })
    }

    /**
     * Initializers run in declaration order, so this block runs after mArray and itemClickListener
     * are set up. If it were placed above them, addAll would hit a null list and the listener
     * would be reset to null.
     */
    init {
        mArray.addAll(array)
        itemClickListener = itemClick
    }
}
