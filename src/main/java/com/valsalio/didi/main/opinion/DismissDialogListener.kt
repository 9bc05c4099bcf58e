/*
 * Singleton dialog action listener that simply closes the dialog it was clicked in.
 */
package com.valsalio.didi.main.opinion

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissDialogListener:QMUIDialogAction.ActionListener{
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog?.dismiss()
    }
}
