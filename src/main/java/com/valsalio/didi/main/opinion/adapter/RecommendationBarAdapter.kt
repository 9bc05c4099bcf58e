/*
 * Fills a recommendation carousel in which each bean's itemType picks one of four layouts. Type 1
 * is an article card, 2 a user card over a blurred copy of the avatar, 3 a group card with a
 * member count, and 4 a picture banner. Every type first sets the shared category tag and then
 * fills its own views. Text and picture choices follow the app language read from SpUtil.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.RecommendationBarBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.dialog.UserCardDialog
import com.lxj.xpopup.XPopup
import jp.wasabeef.glide.transformations.BlurTransformation

class RecommendationBarAdapter(list: List<RecommendationBarBean>) : BaseMultiItemQuickAdapter<RecommendationBarBean, BaseViewHolder>(list) {
    /**
     * addItemType maps the bean's item type value to a layout. Only types 1 to 4 have a layout
     * registered here.
     */
    init {
        addItemType(1, R.layout.banner_item1)
        addItemType(2, R.layout.banner_item2)
        addItemType(3, R.layout.banner_item3)
        addItemType(4, R.layout.banner_item4)
    }

    override fun convert(helper: BaseViewHolder, item: RecommendationBarBean?) {
        if (item != null) {
            // The category tag is hidden only when recommendTarget is the literal "无". Its text is
            // still set below, taking recommendTarget under "zh" and recommendEnglishTarget under
            // any other language.
            if ("无".equals(item.recommendTarget)) {
                helper.setGone(R.id.category, false)
            } else {
                helper.setGone(R.id.category, true)
            }
            if ("zh" == SpUtil.getAppLanguage()) {
                helper.setText(R.id.category, item.recommendTarget)
            } else {
                helper.setText(R.id.category, item.recommendEnglishTarget)
            }
            when (item.itemType) {
                1 -> {
                    helper.setText(R.id.name, item.userNickName)
                    helper.setText(R.id.title, item.title)
                    helper.setText(R.id.time, PostTimeHelper.getPostTime(item.postTime ?: "0", item.postTimeDecribe))
                    val imageView = helper.getView<ImageView>(R.id.imageView)
                    Glide.with(mContext)
                            .load(item.articleImg)
                            .placeholder(R.mipmap.ic_def_opinion)
                            .into(imageView)
                    UserInfoSetUtil.setItemHeadKit(helper, item.vipType, item.userImg, item.userRank,
                            item.inviteCode, item.inviteCodeType, 3)
                    // The listener is replaced on each bind, so a recycled card acts on its
                    // current item. If userId matches SpUtil's, the tap opens
                    // PersonalHomePageActivity with id, image and name extras and returns before
                    // the popup. Any other user gets a UserCardDialog through XPopup.
                    helper.getView<View>(R.id.rl_user).setOnClickListener(View.OnClickListener { v ->
                        if (SpUtil.getUserId() == item.userId) {
                            val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                            intent.putExtra("extra_user_id", item.userId)
                            intent.putExtra("extra_user_img", item.userImg)
                            intent.putExtra("extra_user_name", item.userNickName)
                            mContext.startActivity(intent)
                            return@OnClickListener
                        }
                        XPopup.Builder(mContext).asCustom(UserCardDialog(mContext, item.userId))
                                .show()
                    })
                    // model_id shows only for inviteCodeType 1 and is hidden for any other value.
                    if (item.inviteCodeType == 1) {
                        helper.setGone(R.id.model_id, true)
                    } else {
                        helper.setGone(R.id.model_id, false)
                    }
                }
                // The same img is loaded twice. One copy is blurred with BlurTransformation(8, 4),
                // radius 8 after sampling down by 4, into head_big as the background. The other is
                // loaded plain into head on top, and default_avatar covers both while loading.
                2 -> {

                    //图片模糊处理后的背景
                    val blurHead = helper.getView<ImageView>(R.id.head_big)
                    //图片
                    val smallHead = helper.getView<ImageView>(R.id.head)
                    (Glide.with(mContext)
                            .load(item.img)
                            .placeholder(R.mipmap.default_avatar)
                            .apply(bitmapTransform(BlurTransformation(8, 4)))).into(blurHead)
                    (Glide.with(mContext)
                            .load(item.img)
                            .placeholder(R.mipmap.default_avatar)).into(smallHead)
                    //名称
                    helper.setText(R.id.name, item.name)
                    UserInfoSetUtil.setItemHeadKit(helper, item.vipType, item.img, item.userRank,
                            item.inviteCode, item.inviteCodeType, 3)
                    // This runs after setItemHeadKit, so the ccwhite colour is the last one
                    // applied. For inviteCodeType 1 the id text keeps whatever styling the head
                    // kit gave it.
                    if (item.inviteCodeType != 1) {
                        helper.setTextColor(R.id.tv_user_id, mContext.getColor(R.color.ccwhite))
                    }
                }
                3 -> {
                    //图片模糊处理后的背景
                    val blurHead = helper.getView<ImageView>(R.id.head_big)
                    //图片
                    val smallHead = helper.getView<ImageView>(R.id.head)
                    // Group cards load the one img three times: a blurred background plus head and
                    // group_head, all with the group avatar placeholder.
                    val smallHeadGroup = helper.getView<ImageView>(R.id.group_head)
                    (Glide.with(mContext)
                            .load(item.img)
                            .placeholder(R.mipmap.icon_def_group_avatar)
                            .apply(bitmapTransform(BlurTransformation(8, 4)))).into(blurHead)
                    (Glide.with(mContext)
                            .load(item.img)
                            .placeholder(R.mipmap.icon_def_group_avatar)).into(smallHead)
                    (Glide.with(mContext)
                            .load(item.img)
                            .placeholder(R.mipmap.icon_def_group_avatar)).into(smallHeadGroup)
                    //名称
                    helper.setText(R.id.name, item.name)
                    // The count is wrapped in parentheses, so a groupMemCount of 12 shows as (12).
                    helper.setText(R.id.groupMemCount, "(${item.groupMemCount})")
                }
                4 -> {
                    val banner = helper.getView<ImageView>(R.id.imageView)
                    // The language picks both the title and the preferred picture. The other
                    // language's picture is used only when the preferred one is empty and the
                    // other is not: under zh, an empty pictureCn with pictureEn set loads
                    // pictureEn. If both are empty, the empty preferred value is still passed to
                    // Glide.
                    if ("zh".equals(SpUtil.getAppLanguage())) {
                        helper.setText(R.id.title, item.introduceCn)
                        if (TextUtils.isEmpty(item.pictureCn) && !TextUtils.isEmpty(item.pictureEn)) {
                            Glide.with(mContext).load(item.pictureEn)
                                    .placeholder(R.mipmap.ic_def_opinion)
                                    .into(banner)
                        } else {
                            Glide.with(mContext).load(item.pictureCn)
                                    .placeholder(R.mipmap.ic_def_opinion)
                                    .into(banner)
                        }
                    } else {
                        helper.setText(R.id.title, item.introduceEn)
                        if (TextUtils.isEmpty(item.pictureEn) && !TextUtils.isEmpty(item.pictureCn)) {
                            Glide.with(mContext).load(item.pictureCn)
                                    .placeholder(R.mipmap.ic_def_opinion)
                                    .into(banner)
                        } else {
                            Glide.with(mContext).load(item.pictureEn)
                                    .placeholder(R.mipmap.ic_def_opinion)
                                    .into(banner)
                        }
                    }
                }
            }
        }
    }
}
