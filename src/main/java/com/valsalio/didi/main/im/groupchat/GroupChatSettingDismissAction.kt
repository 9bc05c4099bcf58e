package com.valsalio.didi.main.im.groupchat

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * Shared QMUI dialog action that dismisses the dialog it was invoked for. It ignores the action
 * index and does nothing for a null dialog.
 */
object GroupChatSettingDismissAction : QMUIDialogAction.ActionListener {
    override fun onClick(qmuiDialog: QMUIDialog?, i: Int) {
        qmuiDialog?.dismiss()

    }
}
