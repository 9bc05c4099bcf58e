package com.valsalio.didi.main.im.groupchat

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog when clicked; it does nothing if the dialog is already hidden.
 */
class GroupChatSettingActivityOnClick4(Alertdialog: Dialog) : View.OnClickListener {
    private val Alertdialog = Alertdialog

    override fun onClick(v: View?) {

        if (Alertdialog.isShowing) {
            Alertdialog.dismiss()
        }
    }

}
