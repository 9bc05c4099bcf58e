/*
 * Click listener that copies a fixed label address to the clipboard and confirms with a toast.
 */
package com.valsalio.didi.main.me.assets

import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast

class LabelAddressCopyListener(private val labelAddress:String?): View.OnClickListener {
    override fun onClick(view: View?) {
        val copied:Boolean = MyAppUtil.copyContent(labelAddress)
        // The toast appears only when copyContent reports success.
        if (copied) {
            MyToast.showToast(R.string.Universal_0118)
        }
    }
}
