package com.valsalio.didi.main.exchange

import android.app.AlertDialog
import android.content.Context
import com.valsalio.didi.R

/**
 * A confirm / cancel question before an OTC step; confirming runs the listener.
 * Use: AssetsConfirmDialog(listener, context).builder().setMsg("msg", text).show().
 */
class AssetsConfirmDialog(private val listener: OnConfirmListener, private val context: Context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var title: String? = null
    private var message: String? = null

    fun builder(): AssetsConfirmDialog = this

    /**
     * Fills a text slot of the dialog: "title" sets the title, any other slot ("msg") the
     * message.
     */
    fun setMsg(slot: String, text: String?): AssetsConfirmDialog {
        if (slot == "title") title = text else message = text
        return this
    }

    fun show() {
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(R.string.Universal_0063) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.Universal_0062) { dialog, _ ->
                dialog.dismiss()
                listener.onConfirm()
            }
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.create().show()
    }
}
