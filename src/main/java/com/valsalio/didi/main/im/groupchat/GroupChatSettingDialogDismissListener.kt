package com.valsalio.didi.main.im.groupchat

import android.app.Dialog
import android.view.View

/**
 * Click listener that dismisses the given dialog only while it is showing, so repeated clicks are
 * harmless.
 */
class GroupChatSettingDialogDismissListener(dialog: Dialog) : View.OnClickListener {
    private val dialog = dialog

    override fun onClick(v: View?) {

        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

}
