/*
 * Closes the given BubblePopup whenever the view it is attached to is clicked.
 */
package com.valsalio.didi.main.exchange

import android.view.View

import com.flyco.dialog.widget.popup.BubblePopup

class BubblePopupDismissListener(private val bubblePopup: BubblePopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        bubblePopup.dismiss()
    }
}
