/*
 * Shows a bottom sheet where the user reviews a transfer before sending it. The constructor values
 * fill the labels in onCreate. The commit button calls the listener registered through
 * setOnConfirmListener and then dismisses. If no listener is set before the tap, commit only
 * closes the sheet.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.GroupChatListBean
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.dialog_confirm_transfer.view.*

class ConfirmTransferDialog(context: Context, val amount: String, val transferType: String, val currency: String, val userName: String, val userId: String) : BottomPopupView(context) {

    private var mOnConfirmListener: OnConfirmListener? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_confirm_transfer

    override fun onCreate() {
        super.onCreate()
        ivClose.setOnClickListener { dismiss() }
        tvTransferAmount.text = amount
        tvCoinType.text = currency
        tvTransName.text = userName
        tvTransId.text = "(${userId})"

        // The bracketed id is hidden only when ChatManager returns a group for userId that has a
        // groupCode and a groupType of 0. If no group is found, the id stays visible.
        val info: GroupChatListBean.ChatListBean? = ChatManager.Instance().getGroupInfo(userId);
        if (info != null) {
            if (info.groupCode != null && info.groupType == 0) {
                tvTransId.visibility = View.GONE;
            }
        }
        tv_assets_type.text = transferType


        tv_commit.setOnClickListener {
            // The listener runs before dismiss, so its work starts while the sheet is still
            // showing.
            mOnConfirmListener?.onConfirmClick();
            dismiss()
        }
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    interface OnConfirmListener {
        fun onConfirmClick();
    }
}
