package com.valsalio.didi.main.me.assets

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * The cancel action of the "bind Google Authenticator first" dialog: it only closes the dialog,
 * so the withdrawal stays blocked.
 */
internal class CommitDealGoogleCancelListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog?, index: Int) {
        dialog?.dismiss()
    }
}
