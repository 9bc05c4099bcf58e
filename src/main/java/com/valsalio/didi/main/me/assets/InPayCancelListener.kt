package com.valsalio.didi.main.me.assets

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * The cancel action of the friend-transfer confirmation: it only closes the dialog.
 */
internal class InPayCancelListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog?.dismiss()
    }
}
