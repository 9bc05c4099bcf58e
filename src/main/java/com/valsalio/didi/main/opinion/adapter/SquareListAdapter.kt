/*
 * Binds each post row of a list screen: author header, tag-prefixed body text, counters, image
 * grid, reply preview, linked article or share card, country and liker avatars. Each bind runs
 * through convert, which reads flags such as userId, isTranslate, invitationType, likeStatus and
 * isFocus from the row and shows, hides or fills the matching views. The body text folds to a
 * fixed line count, and its fold state lives in mTextStateList, keyed by adapter position and kept
 * across view recycling. setNewData clears that map, so states from an old list never apply to new
 * rows.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.im.media.OtherPreviewActivity
import com.valsalio.didi.main.opinion.InformationDetailActivity
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.DiepinLayoutManager
import com.valsalio.didi.view.LightningView

import org.json.JSONException

import java.util.ArrayList

/**
 * Adapter over SquareList.RowsBean that inflates one layout per row; _isSearch hides the follow
 * icon and _isUserDetail switches the row to themed-background mode with a delete-style icon on
 * the more button.
 */
class SquareListAdapter(private var _isSearch: Boolean = false
                        , var _isUserDetail : Boolean = false
                        , private var _isBlogDetail : Boolean = false):BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder>(R.layout.home_weiboitem_original_pictext){
    /**
     * Lines shown while folded; the pre-draw check compares the measured line count against this
     * value.
     */
    private val MAX_LINE_COUNT = 4// 最大显示行数
    /**
     * Returned by mTextStateList.get when a position has never been measured, which makes convert
     * install the measuring listener.
     */
    private val STATE_UNKNOW = -1// 未知状态
    private val STATE_NOT_OVERFLOW = 1// 文本行数无溢出，不需要展开或折叠
    private val STATE_COLLAPSED = 2// 文本行数有溢出，需要展开
    private val STATE_EXPANDED = 3// 文本行数有溢出，已经展开完成，需要折叠
    /**
     * Maps adapter position to one of the STATE_ values so a recycled view can restore fold and
     * expand without measuring the text again.
     */
    private val mTextStateList = SparseIntArray()// 保存列表项状态


    /**
     * Stored states are keyed by position, so a new list would inherit them for different posts
     * unless the map is cleared after the data is replaced.
     */
    override fun setNewData(data: List<SquareList.RowsBean>?) {
        super.setNewData(data)
        mTextStateList.clear()
    }
    override fun convert(helper: BaseViewHolder?, item: SquareList.RowsBean?) {
        if (helper!=null&&item!=null){
            // Read once at the start of the bind; the expand click handler reads it again later
            // because the pre-draw listener may have changed it since.
            val state = mTextStateList.get(helper.adapterPosition, STATE_UNKNOW)
            // The more button is hidden when the post belongs to the logged-in user and shown
            // otherwise; the user-detail branch below shows it regardless.
            if (item.userId.equals(SpUtil.getUserId())){
                helper.setGone(R.id.rl_blog_more,false)
            }else{
                helper.setGone(R.id.rl_blog_more,true)
            }
            item.postTime?.let {
                helper.setText(R.id.profile_time, PostTimeHelper.getPostTime(it,item.postTimeDecribe))
            }
            //设置头像等附带信息
            val headerImg = helper.getView<CircleImageView>(com.didi.message.R.id.ci_user_header)
            val touxikuang = helper.getView<ImageView>(com.didi.message.R.id.touxikuang)
            val ivVipLogo = helper.getView<ImageView>(com.didi.message.R.id.iv_vip_logo)
            val tvLevel = helper.getView<TextView>(com.didi.message.R.id.tv_level)
            val tvUserId = helper.getView<TextView>(com.didi.message.R.id.tv_user_id)
            val lightingView = helper.getView<LightningView>(com.didi.message.R.id.lightingview)

            //用户头像信息，各类图标
            UserInfoSetUtil.setInfo(
                mContext,
                headerImg,
                touxikuang,
                ivVipLogo,
                tvLevel,
                tvUserId,
                lightingView,
                item.vipType,
                item.userImg,
                item.userRank,
                item.inviteCode,
                item.inviteCodeType,
                helper.getView<TextView>(com.didi.message.R.id.tv_user_name),
                item?.userNickName,
                2
            )
            // Runs after UserInfoSetUtil.setInfo, so the id label stays hidden whatever that call
            // did to it.
            AnyHelper.hideViews(helper.getView(com.didi.message.R.id.tv_user_id))
            //设置推荐人
            if(AppLanguageUtils.getHttpHeardLanguage() == "zh-cn"){
                if(item.recommendTarget != null && !TextUtils.isEmpty(item.recommendTarget)){
                    helper.setGone(R.id.tv_blog_recommend_target,true)
                    helper.setText(R.id.tv_blog_recommend_target,item.recommendTarget)
                }else{
                    helper.setGone(R.id.tv_blog_recommend_target,false)
                }
            }
            else{
                if(item.recommendEnglishTarget != null && !TextUtils.isEmpty(item.recommendEnglishTarget)){
                    helper.setGone(R.id.tv_blog_recommend_target,true)
                    helper.setText(R.id.tv_blog_recommend_target,item.recommendEnglishTarget)
                }else{
                    helper.setGone(R.id.tv_blog_recommend_target,false)
                }
            }
            //邀请码
            if(item.inviteCodeType == 1){
                helper.setGone(R.id.tv_personal_pass_l,true)
            }else{
                helper.setGone(R.id.tv_personal_pass_l,false)
            }
            var expand = helper.getView<RelativeLayout>(R.id.expand)
            var tvContent = helper.getView<TextView>(R.id.weibo_Content)
            // First bind for this position: the final line count is only known after layout, so a
            // one-shot pre-draw listener measures it and records the state.
            if (state == STATE_UNKNOW) {
                val viewTreeObserver: ViewTreeObserver? = tvContent.viewTreeObserver
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw() : Boolean{
                            // Example: text that lays out to 6 lines is clamped to 4, the expand
                            // bar appears and the position becomes STATE_COLLAPSED; 4 lines or
                            // fewer give STATE_NOT_OVERFLOW with the bar gone.
                            if (tvContent.getLineCount() > MAX_LINE_COUNT) {
                                tvContent.setMaxLines(MAX_LINE_COUNT)// 先收缩
                                expand.setVisibility(View.VISIBLE)
                                // Uses the holder's position at draw time, which can differ from
                                // the position read when the bind started if rows moved in
                                // between.
                                mTextStateList.put(helper.adapterPosition, STATE_COLLAPSED)
                            } else {
                                expand.setVisibility(View.GONE)
                                mTextStateList.put(helper.adapterPosition, STATE_NOT_OVERFLOW)
                            }
                            val obs = tvContent.viewTreeObserver
                            if (obs != null) {
                                // The listener removes itself so the measurement runs once rather
                                // than on every frame; returning true lets the current frame draw.
                                obs.removeOnPreDrawListener(this)
                            }
                            return true
                        }
                    })
                }
                // Lifts any limit left by a recycled view so the first layout reports the full
                // line count to the listener.
                tvContent.setMaxLines(Int.MAX_VALUE)// 获取最大行，以便后续计算可显示的行数
                var invitationLabelNames = item.invitationLabelNames
                var labelContent = StringBuilder()
                // Turns the comma-separated label list into a hashtag prefix, adding missing
                // leading and trailing '#' and a space after each label. Example: "news,#a#" gives
                // "#news#  #a# ".
                if(invitationLabelNames.isNullOrEmpty()){
                    labelContent.append("")
                }else{
                    var array : List<String>
                    item?.invitationLabelNames?.let {
                        array = it.split(",")
                        for(i in array.indices){
                            var label = array[i]
                            if(!label.trim().startsWith("#")){
                                labelContent.append("#")
                            }
                            labelContent.append("${label}")
                            if(!label.trim().endsWith("#")){
                                labelContent.append("# ")
                            }
                            labelContent.append(" ")
                        }
                    }
                }
                helper.setGone(R.id.iv_blog_tag,false)
                //博客话题
                var content = if(item.isTranslate && !TextUtils.isEmpty(item.translateText)){
                    item.translateText
                }else{
                    item.content
                }
                // Only the label prefix, from 0 to its length, is bold and theme-coloured; the
                // post text after it keeps the view's own style.
                val word : Spannable = SpannableString(labelContent.toString()+ content)
                val span : StyleSpan = StyleSpan(Typeface.BOLD)
                val colorSpanOne: ForegroundColorSpan
                // SpUtil.getTheme picks the prefix colour: true gives the black resource, false
                // the white one.
                if (SpUtil.getTheme()) {
                    //如果是白色模式
                    colorSpanOne = ForegroundColorSpan(mContext.resources.getColor(R.color.black))
                } else {
                    colorSpanOne = ForegroundColorSpan(mContext.resources.getColor(R.color.white))
                }

                word.setSpan(colorSpanOne,0, labelContent.toString().length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                word.setSpan(span,0, labelContent.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.weibo_Content, word)
            }else{
                // Restores the recorded state: collapsed rows clamp to the line limit and show the
                // bar, expanded rows show all lines, and rows that never overflowed hide the bar.
                if (state == STATE_NOT_OVERFLOW) {
                    expand.setVisibility(View.GONE)
                } else if (state == STATE_COLLAPSED) {
                    tvContent.setMaxLines(MAX_LINE_COUNT)
                    expand.setVisibility(View.VISIBLE)
                } else if (state == STATE_EXPANDED) {
                    tvContent.setMaxLines(Int.MAX_VALUE)
                    expand.setVisibility(View.GONE)
                }
                //话题标签
                var invitationLabelNames = item.invitationLabelNames
                var labelContent = StringBuilder()
                var array : List<String>
                // Same label prefix as the first-bind branch with different spacing. Example:
                // "news,#a#" gives "#news# #a#   ", since a label already ending in '#' gets one
                // space and the last label gets two more.
                if(invitationLabelNames.isNullOrEmpty()){
                    labelContent.append("")
                }else{
                    item?.invitationLabelNames?.let {
                        array = it.split(",")
                        for(i in array.indices){
                            var label = array[i]
                            if(!label.trim().startsWith("#")){
                                labelContent.append("#")
                            }
                            labelContent.append("${label}")
                            if(!label.trim().endsWith("#")){
                                labelContent.append("# ")
                            }else{
                                labelContent.append(" ")
                            }
                            if(i == array.size -1){
                                labelContent.append("  ")
                            }
                        }
                    }
                }
                helper.setGone(R.id.iv_blog_tag,false)
                helper.setGone(R.id.tv_blog_tag,false)
                val content = if(item!!.isTranslate && !TextUtils.isEmpty(item.translateText)) item.translateText else item.content
                val word : Spannable = SpannableString(labelContent.toString()+ content)
                val span : StyleSpan = StyleSpan(Typeface.BOLD)

                val colorSpanOne: ForegroundColorSpan
                if (SpUtil.getTheme()) {
                    //如果是白色模式
                    colorSpanOne = ForegroundColorSpan(mContext.resources.getColor(R.color.black))
                } else {
                    colorSpanOne = ForegroundColorSpan(mContext.resources.getColor(R.color.white))
                }
                word.setSpan(
                    colorSpanOne, 0, labelContent.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                word.setSpan(span,0,labelContent.toString().length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.weibo_Content, word)
            }

            // Expanding is one-way: the click only acts from STATE_COLLAPSED, and nothing in this
            // adapter folds an expanded row again until setNewData clears the map.
            expand.setOnClickListener {
                val state = mTextStateList.get(helper.adapterPosition, STATE_UNKNOW)
                if (state == STATE_COLLAPSED) {
                    tvContent.setMaxLines(Integer.MAX_VALUE)
                    expand.visibility = View.GONE
                    mTextStateList.put(helper.adapterPosition, STATE_EXPANDED)
                }
            }


            //用户头像等基础信息控件
            helper.setGone(com.didi.message.R.id.iv_official, item.isOfficial===1)
            // Visibility is based on the original content, so a post with empty content stays
            // hidden even when a translation exists.
            helper.setGone(R.id.weibo_Content, !TextUtils.isEmpty(item.content))
            helper.setText(R.id.tv_blog_share, item.sharedTimes.toString())
            helper.setText(R.id.tv_blog_comment, item.commentTimes.toString())
            helper.setText(R.id.tv_blog_like, item.numberOfPoints.toString())
            helper.setText(R.id.tv_blog_origin,mContext.getString(R.string.opinions_0043)+ mContext.getString(R.string.double_dot)+item.invitationSource)
            // The translate button text toggles with isTranslate, showing one string resource when
            // translated and the other when not.
            helper.setText(R.id.blog_translate, mContext.getString(if(item.isTranslate) R.string.opinions_0052 else R.string.chat_0029) )
            // These child ids are sent to the adapter's item-child click listener that the hosting
            // screen sets.
            helper.addOnClickListener(com.didi.message.R.id.profile_img)
            helper.addOnClickListener(com.didi.message.R.id.profile_name)
            helper.addOnClickListener(R.id.blog_translate)
            helper.addOnClickListener(R.id.iv_blog_comment)
            helper.addOnClickListener(R.id.tv_blog_comment)
            helper.addOnClickListener(com.didi.message.R.id.ci_user_header)
            helper.addOnClickListener(com.didi.message.R.id.tv_user_name)
            //微博点赞头像展示
            val shareThumbUp = helper.getView<ViewGroup>(R.id.share_thumb_layout)
            OpinionHelper.shareThumbUp(item,shareThumbUp,true,helper.getView(R.id.praise_img_layout))
            // User-detail mode takes the row background from a theme attribute, with the
            // color_12192a resource as fallback, and swaps the more icon for a theme-provided
            // delete icon.
            if(_isUserDetail){
                var context = helper.itemView.context
                var typedArray = context.theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.custom_12192A_FEFFFE
                    )
                )
                var home_bg = typedArray.getColor(0, MainApp.context.resources.getColor(R.color.color_12192a))
                helper.itemView.setBackgroundColor(home_bg)
                //动态是自己的，可以删除动态
                helper.setGone(R.id.rl_blog_more,true)
                helper.setImageResource(R.id.iv_blog_more,helper.itemView.context.theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.icon_delete
                    )
                ).getResourceId(0, R.drawable.ic_delete_d))
            }else{
                // Theme-provided icon for the unfollowed state, with ic_follow_normal as fallback;
                // isFocus equal to 1 uses the followed icon instead.
                var id  :Int
                id = mContext.theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.ic_follow_normal_white
                    )
                )
                    .getResourceId(0, R.mipmap.ic_follow_normal)
                helper.setImageResource(com.didi.message.R.id.iv_follow,
                    if (item.isFocus===1) R.mipmap.ic_followed else id)

                //tab栏微博点击右侧关注按钮
                if(_isSearch || item.userId==SpUtil.getUserId()){
                    //登录用户本人的动态不显示关注按钮
                    helper.setGone(com.didi.message.R.id.iv_follow,false)
                }else{
                    helper.setGone(com.didi.message.R.id.iv_follow,true)
                }
                val ivFolloed = helper.getView<ImageView>(com.didi.message.R.id.iv_follow)
                OpinionHelper.followOpinion(item,ivFolloed)
            }

            //文章点赞数量
            var typedArray = mContext.theme.obtainStyledAttributes(
                intArrayOf(
                    R.attr.custom_white_1A1A1A
                )
            )
            // Resource id from the theme attribute, falling back to color_1affffff; it colours the
            // like count only when likeStatus is 0.
            var color: Int?
            color = typedArray.getResourceId(0, R.color.color_1affffff)

            if (item.likeStatus===0) {
                helper.setTextColor(R.id.tv_blog_like, mContext.resources.getColor(color))
            } else {
                helper.setTextColor(R.id.tv_blog_like, mContext!!.getResources().getColor(R.color.color_F7931A))
            }
            var like :Int?
            like = if (item.likeStatus===1) {
                R.drawable.ic_icon_tump
            } else {
                helper.itemView.context.theme.obtainStyledAttributes(
                    intArrayOf(
                        R.attr.ic_like_normal_white
                    )
                )
                    .getResourceId(0, R.mipmap.ic_like_normal)
            }
            helper.setImageResource(R.id.iv_blog_like, like)

            val nineImageList = helper.getView<RecyclerView>(R.id.weibo_image)
            val picShortObjs = item.picShortObjs;
            // The image grid appears only when short-form images exist and invitationType is not
            // 1.
            if(!picShortObjs.isNullOrEmpty() && item.invitationType!=1){
                helper.setGone(R.id.weibo_image,true);
                // A new grid adapter is built on each bind and attached to the row's RecyclerView,
                // replacing the previous one.
                val nineAdapter = NewBlogImageAdapter(picShortObjs)
                nineAdapter.setOnItemChildClickListener {adapter, view, position ->
                    val entries = ArrayList<MediaEntry>()
                    //解析原图列表
                    if(!TextUtils.isEmpty(item!!.picUrls)){
                        try {
                            // Full-size image data arrives as a JSON string in picUrls and is
                            // parsed into picObjs on each image tap before the preview is built.
                            var picUrls = JsonUtil.gson.fromJson(item!!.picUrls,Array<SquareList.RowsBean.PicObjsBean>::class.java)
                            item!!.picObjs= picUrls.toMutableList()
                        }catch (e : JSONException){
                            e.printStackTrace()
                        }

                    }
                    // isDoubleClickWithinSecond suppresses rapid repeat taps, so the preview opens only once
                    // per quick double tap.
                    if(item!!.picShortObjs!=null&&item!!.picObjs!=null&& !MyAppUtil.isDoubleClickWithinSecond()) {
                        // pos walks picObjs in step with picShortObjs, pairing each thumbnail URL
                        // with the full-size URL at the same index, so both lists are expected to
                        // be in the same order.
                        var pos =0;
                        item!!.picShortObjs!!.onEach {value->
                            var resPicObjs = item!!.picObjs!!.get(pos)
                            val entry = resPicObjs?.let {
                                MediaEntry().apply {
                                    thumbnailUrl = value.url
                                    mediaUrl = it.url
                                    type = 0
                                }
                            }
                            entries.add(entry!!);
                            pos++
                        }
                        // Opens the preview at the index of the tapped image within the grid.
                        OtherPreviewActivity.startActivity(mContext, entries , position)
                    }
                }
                // A tap on the grid outside its child views is passed up as a tap on the whole
                // row, with the position shifted by the header count so it indexes the data list.
                nineAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemClickListener?.onItemClick(this,helper.itemView,helper.adapterPosition-headerLayoutCount)
                }

                nineAdapter.bindToRecyclerView(nineImageList)
            }else{
                helper.setGone(R.id.weibo_image,false);
            }

            val commentList = helper.getView<RecyclerView>(R.id.recycler_simple_comment)
            // The reply preview is hidden for a null or empty replyList; otherwise a new
            // SimpleCommentListAdapter gets the replies and passes taps up as row taps.
            if(item!!.replyList==null || item!!.replyList!!.isEmpty()){
                helper.setGone(R.id.recycler_simple_comment,false)
            }else{
                helper.setGone(R.id.recycler_simple_comment,true)
                val commentAdapter = SimpleCommentListAdapter()
                commentAdapter.setNewData(item!!.replyList)
                commentAdapter.setOnItemClickListener { adapter, view, position ->
                    onItemClickListener?.onItemClick(this,helper.itemView,helper.adapterPosition-headerLayoutCount)
                }
                commentAdapter.bindToRecyclerView(commentList)
            }

            // The source line shows only for rows whose invitationType is not 1 and whose
            // invitationSource is not empty.
            if(item!!.invitationType!=1 && !TextUtils.isEmpty(item?.invitationSource)){
                helper.setGone(R.id.tv_blog_origin,true)
            }else{
                helper.setGone(R.id.tv_blog_origin,false)
            }

            //文章
            //如果SharedType!=null 是转发文章
            item.let { rowsBean ->
                helper.setGone(
                    com.didi.message.R.id.item_article,
                    !rowsBean.articleId.isNullOrEmpty() && "0" != rowsBean.articleId || rowsBean.shareType != null)
                // A real article takes priority over share data; without a title, the card uses a
                // string resource formatted with the author's nickname.
                if(!rowsBean.articleId.isNullOrEmpty() && "0" != rowsBean.articleId){
                    helper.setText(com.didi.message.R.id.tv_link_title, if (TextUtils.isEmpty(rowsBean.title)) MainApp.context.getString(
                        R.string.opinions_0044,
                        rowsBean.userNickName
                    ) else rowsBean.title)
                    GlideUtils.load(helper.getView(com.didi.message.R.id.iv_link_image), rowsBean.articleImg, GlideUtils.getOpinionImageHolder())
                }else if(rowsBean.shareType != null){
                    helper.setText(com.didi.message.R.id.tv_link_title,
                        if(rowsBean.shareTitle!=null) rowsBean.shareTitle else rowsBean.shareContent)
                    GlideUtils.load(helper.getView(com.didi.message.R.id.iv_link_image), rowsBean.shareImg, GlideUtils.getOpinionImageHolder())
                }
            }
            //设置国籍
            helper.setText(R.id.country,OpinionHelper.getCountryName(item.countryName))
            // The country label is hidden when countryName is null or empty, after its text has
            // been set.
            helper.setGone(R.id.country,!item.countryName.isNullOrEmpty())
            //设置点赞用户头像
            helper.setGone(R.id.praise_img_layout,!item.praiserImg.isNullOrEmpty())
            val thumbRecyclerVeiw = helper.getView<RecyclerView>(R.id.thumbRecyclerVeiw)
            val praiseCount = helper.getView<TextView>(R.id.praise_count)
            // The like total is formatted by OpinionHelper.numberToK and followed by a localized
            // suffix string.
            val s = OpinionHelper.numberToK(item.numberOfPoints)
            praiseCount.text = s+ " "+mContext.getResources().getString(R.string.Universal_0302)
            // The liker avatar strip gets a new adapter and DiepinLayoutManager on each bind, so
            // it never shows avatars from the row this view held before.
            var diepinAdapter = DiepinAdapter()
            thumbRecyclerVeiw.layoutManager = DiepinLayoutManager()
            thumbRecyclerVeiw.adapter = diepinAdapter
            diepinAdapter.setNewData(item.praiserImg)

            //文章跳转
            helper.getView<View>(com.didi.message.R.id.item_article).setOnClickListener {
                item.let {
                    // On tap, share data wins: a shareType with a non-empty shareUrl opens the web
                    // view; otherwise a real articleId opens the detail screen with the id under
                    // the "blog_id" extra.
                    if(it.shareType != null && !it.shareUrl.isNullOrEmpty()) {
                        Helper.openWebViewActivity(mContext, item.shareUrl)
                    }else if(!it.articleId.isNullOrEmpty() && "0" != it.articleId){
                        val intent = Intent(mContext, InformationDetailActivity::class.java)
                        intent.putExtra("blog_id", item?.articleId)
                        mContext.startActivity(intent)
                    }
                }
            }

            val publicSubscriptionIcon = helper.getView<ImageView>(R.id.public_subscription)
            OpinionHelper.publicSubscriptionPopupWindow(publicSubscriptionIcon, item)
        }
    }

    /**
     * Row mode given by the robot detail screen: 1 for the visitor's own page, 3 for others.
     */
    var rowMode: Int = 0

    /**
     * Runs the primary constructor with the three flags, then stores rowMode.
     */
    constructor(isSearch: Boolean, isUserDetail: Boolean, isBlogDetail: Boolean, rowMode: Int) :
            this(isSearch, isUserDetail, isBlogDetail) {
        this.rowMode = rowMode
    }
}
