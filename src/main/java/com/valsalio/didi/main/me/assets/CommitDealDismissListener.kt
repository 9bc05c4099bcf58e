/*
 * Shared dialog action listener that dismisses its dialog, whatever index was pressed; null
 * dialogs are skipped.
 */
package com.valsalio.didi.main.me.assets

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object CommitDealDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog?.dismiss()
    }
}
