/*
 * Click listener that dismisses the dialog given to its constructor, whichever view was clicked.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Dialog
import android.view.View

internal class GroupChatManageAreaDialogListener internal constructor(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
