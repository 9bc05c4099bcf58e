/*
 * Builds two ready-made QMUI message dialogs. Each has one action that only dismisses and one that
 * dismisses and then opens another screen. Each method builds, creates and shows its dialog in a
 * single chain, so callers pass only a context, plus a currency for the balance dialog.
 */
package com.valsalio.didi.main.im.popup

import android.content.Context
import android.content.Intent

import com.valsalio.didi.R
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.transactionPwd.FirstSetTransactionPwdActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DialogUtils {

    /**
     * The second action dismisses, then starts AssetsCollectionActivity1 with the currency stored
     * under the extra key "currency". The context must be able to start an activity.
     */
    fun showInsufficientBalanceDialog(context : Context,currency:String){
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(context.getString(R.string.Universal_0222))
            .addAction(R.string.Universal_0063) { dialog, index -> dialog?.dismiss() }
            .addAction(
                0, R.string.wallet_list_0027, 0
            ) { dialog, _ ->
                dialog?.dismiss()
                val intent = Intent(context, AssetsCollectionActivity1::class.java)
                intent.putExtra("currency",currency)
                context.startActivity(intent)
            }
            .create()
            .show()

    }
    /**
     * Here the screen-opening action is added first, which reverses the action order used in
     * showInsufficientBalanceDialog.
     */
    fun setPayPasswordDialog(context:Context) {
        QMUIDialog.MessageDialogBuilder(context)
            .setMessage(context.getString(R.string.my_safety_0044))
            .addAction(0, R.string.set_now,
                0,
                QMUIDialogAction.ActionListener {
                        dialog: QMUIDialog?, index: Int ->
                    dialog?.dismiss()
                    context.startActivity(Intent(context, FirstSetTransactionPwdActivity::class.java))
                })
            .addAction(R.string.Universal_0063) { dialog, index -> dialog?.dismiss() }
            .create()
            .show()
    }



}
