/*
 * Routes taps in the grid share dialog for the asset-collection screen to the matching share
 * action. Positions 0 to 2 first save the share image, then hand its Uri to one of three
 * SaveImgListener classes. Position 3 builds a ShareModel from the activity's symbol, address and
 * chain names and renders it to an image. It then sends that image through the system share
 * chooser.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent

import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.fragments.ShareUSDTCoinView
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.view.MyGridShareDialog

class ShareItemClickListener(val activity: AssetsCollectionActivity1): MyGridShareDialog.OnItemClick {
    override fun setOnItemClick(position: Int) {
        // Any position other than 0 to 3 is ignored.
        when(position){
            0-> activity.saveShareImg(ShareImgJumpListener(this))
            1-> activity.saveShareImg(PostBlogImgListener(this))
            2-> activity.saveShareImg(ShareImgDialogListener(this))
            3-> {
                val shareView = ShareUSDTCoinView(activity.mContext)
                val model = ShareModel()
                // Both title strings take the activity's symbol as their format argument.
                model.nickName = java.lang.String.format(activity.mContext.resources.getString(R.string.wallet_list_0010),activity.mSymbols)
                model.mineName = java.lang.String.format(activity.mContext.resources.getString(R.string.wallet_receive_0010),activity.mSymbols)
                model.shareUrl = activity.mAddress
                // The chain-name list goes into the invite-code field in its toString form, such
                // as [A, B].
                model.inviteCode = activity.mChainNameList.toString()
                activity.setLabelShareInfo(model)
                shareView.info = model
                // Renders the filled view to an image and turns it into a Uri for the share
                // intent.
                val imUri= ShareUtil.parseUri(activity.mContext, shareView.createImage())
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, imUri)
                val result = Intent.createChooser(intent, activity.getString(R.string.Universal_0041))
                // The result arrives in the activity under REQUEST_SHARE_SUCCESS_CODE.
                activity.startActivityForResult(result, activity.REQUEST_SHARE_SUCCESS_CODE)
            }
        }
    }
}
