/*
 * Shared listener that closes whichever dialog's action was tapped; a null dialog is simply
 * ignored.
 */
package com.valsalio.didi.main.me.assets

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object DismissDialogAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog?.dismiss()
    }
}
