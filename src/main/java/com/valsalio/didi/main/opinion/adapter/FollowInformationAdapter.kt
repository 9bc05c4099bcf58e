/*
 * Binds SquareList.RowsBean articles into information_item3 rows. Each row gets the author name,
 * title and post time, a thumbnail sized to a third of the usable width, and the header block from
 * UserInfoSetUtil. Share and thumbs-up views in share_thumb_layout are filled by
 * OpinionHelper.shareThumbUp. The user area is a child click for the host.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.UserInfoSetUtil

class FollowInformationAdapter:BaseQuickAdapter<SquareList.RowsBean,BaseViewHolder>(R.layout.information_item3) {


    /**
     * Computed once when the adapter is created, in integer pixels: screen width minus 40dp,
     * divided by three. For example, width 1080 at density 3 gives (1080 - 120) * 1 / 3 = 320.
     */
    var smallImageWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(MainApp.getInstance() as Context,40.0f)) *1/3

    override fun convert(helper: BaseViewHolder, item: SquareList.RowsBean?) {
        // A null item leaves the recycled row as it was.
        if (item == null){
            return
        }
        helper.addOnClickListener(R.id.rl_user)
        helper.setText(com.didi.message.R.id.name,item.userNickName)
        helper.setText(R.id.title,item.title)
        // A null postTime is passed as "0".
        helper.setText(R.id.time,PostTimeHelper.getPostTime(item.postTime ?: "0",item.postTimeDecribe))
        val articleImg = helper.getView<ImageView>(R.id.articleImg)
        (articleImg?.layoutParams)?.width = smallImageWidth

        Glide.with(mContext).load(item.articleImg).placeholder(R.mipmap.ic_def_opinion).into(articleImg)

        UserInfoSetUtil.setItemHeadKit(helper,
            vipType = item.vipType,
            imgStr = item.userImg,
            rank = item.userRank,
            inviteCode = item.inviteCode,
            inviteCodeType = item.inviteCodeType   ,
                3)

        val shareThumbLayout = helper.getView<ViewGroup>(R.id.share_thumb_layout)

        OpinionHelper.shareThumbUp(item,shareThumbLayout)
        
        // model_id is shown only for inviteCodeType 1, and both branches run so recycled rows
        // reset.
        if (item.inviteCodeType == 1){
            helper.setGone(R.id.model_id,true)
        }else{
            helper.setGone(R.id.model_id,false)
        }
    }
}
