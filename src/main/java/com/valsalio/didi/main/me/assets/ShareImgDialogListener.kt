/*
 * After the shared image is saved, shows a preview dialog for its Uri. Confirming that dialog asks
 * the activity to share the image to another app.
 */
package com.valsalio.didi.main.me.assets

import android.content.Context
import android.net.Uri

import com.valsalio.didi.view.ShareImgAlertDialog

class ShareImgDialogListener(private val listener: ShareItemClickListener): AssetsCollectionActivity1.SaveImgListener {
    override fun onSaveImgSuccessListener(uri: Uri) {
        // The Uri goes to the dialog as a string; the original Uri object is kept for the share
        // call.
        ShareImgAlertDialog(listener.activity as Context,uri.toString(),object : ShareImgAlertDialog.OnBtnConfirmListener {
            override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                // Sharing runs only when the dialog instance is non-null.
                dialog?.let { listener.activity.showImgShareApp(uri,it) }
            }
        }).show()
    }
}
