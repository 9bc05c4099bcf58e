/*
 * Binds a user's profile feed rows, where type 3 rows show an article card and type 2 rows show a
 * text-and-picture opinion post. convert dispatches on the item type, and opinion fills the post
 * row. For each post, opinion builds a bold hashtag prefix ahead of the content. It keeps a
 * collapse state per adapter position in mTextStateList, so long text is measured once by a
 * pre-draw listener and later binds restore the stored state. Nested adapters draw images, short
 * comments and praiser avatars, and their item taps are forwarded to this adapter's own item
 * listener as a tap on the row. _isUserDetail turns the more button into a delete button.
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
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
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
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.DiepinLayoutManager
import com.valsalio.didi.view.LightningView
import com.didi.message.R as MessageR
import org.json.JSONException

/**
 * 个人主页
 */
class PersonalHomePageAdapter(var _isUserDetail: Boolean = false, list: List<SquareList.RowsBean>?) : BaseMultiItemQuickAdapter<SquareList.RowsBean, BaseViewHolder>(list) {

    /**
     * Text whose laid-out line count exceeds this is clamped to this many lines and gets the
     * expand control.
     */
    val MAX_LINE_COUNT = 4// 最大显示行数
    // 存储文本内容的最大行数
    // 根据 SparseIntArray 的 key 存储 position，value 存储相应的状态
    val STATE_UNKNOW = -1
    /**
     * Per-position text states: NOT_OVERFLOW fits within the limit, COLLAPSED is clamped with the
     * expand control shown, and EXPANDED was opened by the user. A position with no entry reads as
     * STATE_UNKNOW (-1), which triggers measuring.
     */
    val STATE_NOT_OVERFLOW = 1
    val STATE_COLLAPSED = 2
    val STATE_EXPANDED = 3

    /**
     * Keyed by helper.adapterPosition at bind or click time. Nothing here clears or re-keys
     * entries, so a stored state follows the position number rather than the item.
     */
    val mTextStateList = SparseIntArray()
    /**
     * Nothing shown assigns this, so it stays false. The follow icon's visibility then depends
     * only on whether the poster is the current user.
     */
    private var _isSearch: Boolean = false
    /**
     * One third of the screen width minus 40dp, set in init. For example, a 1080px screen at
     * density 3 gives (1080 - 120) / 3 = 320px.
     */
    var w: Int  //观点配套的文章的图片的宽度

    /**
     * Registers layouts for item types 2 and 3. convert only binds these two types.
     */
    init {
        addItemType(2, R.layout.home_weiboitem_original_pictext)
        addItemType(3, R.layout.information_item3)
        val screenWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(MainApp.getInstance(), 40f)
        // Integer arithmetic, so the division floors the result.
        w = screenWidth * 1 / 3
    }

    /**
     * A null item binds nothing, and item types other than 2 and 3 are left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: SquareList.RowsBean?) {
        if (item != null) {
            when (item.itemType) {
                //文章+图文观点
                3 -> {
                    // Taps on rl_user go to the adapter's item-child click listener.
                    helper.addOnClickListener(R.id.rl_user)
                    helper.setText(MessageR.id.name, item.userNickName)
                    helper.setText(R.id.title, item.title)
                    // A null postTime is passed as "0".
                    helper.setText(R.id.time, PostTimeHelper.getPostTime(item.postTime ?: "0", item.postTimeDecribe))

                    val articleImg = helper.getView<ImageView>(R.id.articleImg)
                    // The width is set before Glide loads, so the article image takes up a third
                    // of the usable width.
                    articleImg?.layoutParams?.width = w
                    Glide.with(mContext).load(item.articleImg).placeholder(R.mipmap.ic_def_opinion).into(articleImg)
                    //显示用户头像
                    UserInfoSetUtil.setItemHeadKit(helper, item.vipType, item.userImg, item.userRank, item.inviteCode, item.inviteCodeType, 3)
                    val share_thumb_layout = helper.getView<View>(R.id.share_thumb_layout)
                    OpinionHelper.shareThumbUp(item, share_thumb_layout as ViewGroup)
                    // The delete icon comes from the theme attribute and falls back to ic_delete_d
                    // when the theme does not define it.
                    if (_isUserDetail) { //如果是自己，设置转发为删除，图标也是改变
                        helper.addOnClickListener(R.id.rl_blog_more)
                        val toResourId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_delete)).getResourceId(0, R.drawable.ic_delete_d)
                        helper.setImageResource(R.id.iv_blog_more, toResourId)
                    }
                    //显示模特/大师标识。 专家矩阵
                    if (item.inviteCodeType == 1) {
                        helper.setGone(R.id.model_id, true)
                    } else {
                        helper.setGone(R.id.model_id, false)
                    }
                }
                2 -> {// 文本+图片观点
                    opinion(helper, item)
                }
            }
        }
    }

    /**
     * 文本+图片观点
     * @param helper
     * @param item
     */
    private fun opinion(helper: BaseViewHolder, item: SquareList.RowsBean) {
        // The state is read before any view is touched. It decides whether this bind measures the
        // text or restores the stored layout.
        val state = mTextStateList.get(helper.adapterPosition, STATE_UNKNOW)
        // setGone(id, false) hides the view. So the more button is hidden on the current user's
        // own posts and shown on others' posts, until the _isUserDetail branch below forces it
        // visible.
        if (item.userId.equals(SpUtil.getUserId())) {
            helper.setGone(R.id.rl_blog_more, false)
        } else {
            helper.setGone(R.id.rl_blog_more, true)
        }
        //发布时间
        item.postTime?.let {
            helper.setText(R.id.profile_time, PostTimeHelper.getPostTime(it, item.postTimeDecribe))
        }
        val ci_user_header = helper.getView<CircleImageView>(MessageR.id.ci_user_header)
        val touxikuang = helper.getView<ImageView>(MessageR.id.touxikuang)
        val iv_vip_logo = helper.getView<ImageView>(MessageR.id.iv_vip_logo)
        val tv_level = helper.getView<TextView>(MessageR.id.tv_level)
        val tv_user_id = helper.getView<TextView>(MessageR.id.tv_user_id)
        val lightingview = helper.getView<LightningView>(MessageR.id.lightingview)
        UserInfoSetUtil.setInfo(mContext, ci_user_header, touxikuang, iv_vip_logo, tv_level, tv_user_id, lightingview, item.vipType, item.userImg, item.userRank, item.inviteCode, item.inviteCodeType, helper.getView<TextView>(MessageR.id.tv_user_name), item.userNickName, 2)

        //内容描述('个人签名')
        if (AppLanguageUtils.getHttpHeardLanguage().equals("zh-cn")) {//语言为中文
            if (item.recommendTarget != null && !TextUtils.isEmpty(item.recommendTarget)) {
                helper.setGone(R.id.tv_blog_recommend_target, true)
                helper.setText(R.id.tv_blog_recommend_target, item.recommendTarget)
            } else {
                helper.setGone(R.id.tv_blog_recommend_target, false)
            }
        } else { //语言不为中文
            if (item.recommendEnglishTarget != null && !TextUtils.isEmpty(item.recommendEnglishTarget)) {
                helper.setGone(R.id.tv_blog_recommend_target, true)
                helper.setText(R.id.tv_blog_recommend_target, item.recommendEnglishTarget)
            } else {
                helper.setGone(R.id.tv_blog_recommend_target, false)
            }
        }
        //显示模特/大师标识。 专家矩阵
        if (item.inviteCodeType == 1) {
            helper.setGone(R.id.tv_personal_pass_l, true)
        } else {
            helper.setGone(R.id.tv_personal_pass_l, false)
        }

        val expand = helper.getView<RelativeLayout>(R.id.expand)
        val mTextView = helper.getView<TextView>(R.id.weibo_Content)
        // First bind for this position. The full text is set with no line limit, and the listener
        // measures it on the next pre-draw pass, after layout.
        if (state == STATE_UNKNOW) {
            mTextView?.let { textView ->
                val vto = textView.viewTreeObserver
                // Runs once, because it removes itself. If lineCount is more than 4, it clamps to
                // 4 lines, shows expand and stores COLLAPSED. Otherwise it stores NOT_OVERFLOW.
                // Returning true lets the frame draw with the new maxLines.
                vto?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (textView.lineCount > MAX_LINE_COUNT) {
                            textView.maxLines = MAX_LINE_COUNT
                            expand.visibility = View.VISIBLE
                            mTextStateList.put(helper.adapterPosition, STATE_COLLAPSED)
                        } else {
                            expand.visibility = View.GONE
                            mTextStateList.put(helper.adapterPosition, STATE_NOT_OVERFLOW)
                        }
                        textView.viewTreeObserver?.removeOnPreDrawListener(this)
                        return true
                    }
                })
            }
            // A recycled view may still hold maxLines 4 from an earlier row. Resetting it is
            // needed so lineCount counts the whole text.
            mTextView.maxLines = Integer.MAX_VALUE
            val labelNames = item.invitationLabelNames
            var stringBuilder = StringBuilder()
            // Each comma-separated label is wrapped in '#'. The trimmed label is used only for the
            // checks, and the untrimmed label is appended. For example, "a,#b#" gives "#a#  " then
            // "#b# ", so the prefix is "#a#  #b# ".
            if (!TextUtils.isEmpty(labelNames)) {
                for (i in labelNames.split(",")) {
                    if (!i.trim().startsWith("#")) {
                        stringBuilder.append("#")
                    }
                    stringBuilder.append(i)
                    if (!i.trim().endsWith("#")) {
                        stringBuilder.append("# ")
                    }
                    stringBuilder.append(" ")
                }
            } else {
                stringBuilder.append("")
            }
            helper.setGone(R.id.iv_blog_tag, false)
            // The translation is used only when isTranslate is set and translateText is non-empty.
            // Otherwise the original content is shown.
            val text = if (item.isTranslate && !TextUtils.isEmpty(item.translateText)) {
                item.translateText
            } else {
                item.content
            }
            // Only the label prefix gets styled. It is made bold, and black when SpUtil.getTheme()
            // is true or white otherwise, while the content after it stays plain.
            val ss = SpannableString(stringBuilder.toString() + text)
            val boldSpan = StyleSpan(Typeface.BOLD)
            val spanColor: ForegroundColorSpan
            spanColor = if (SpUtil.getTheme()) {
                ForegroundColorSpan(mContext.getResources().getColor(R.color.black))
            } else {
                ForegroundColorSpan(mContext.getResources().getColor(R.color.white))
            }
            // The span ends at the prefix length. With no labels the prefix is empty, so both
            // spans cover zero characters.
            ss.setSpan(spanColor, 0, stringBuilder.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.setSpan(boldSpan, 0, stringBuilder.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.weibo_Content, ss)
        } else {
            // Later binds skip measuring and restore maxLines and the expand visibility from the
            // stored state. The text itself is rebuilt every time.
            if (state == STATE_NOT_OVERFLOW) {
                expand.visibility = View.GONE
            } else if (state == STATE_COLLAPSED) {
                mTextView.maxLines = MAX_LINE_COUNT
                expand.visibility = View.VISIBLE
            } else if (state == STATE_EXPANDED) {
                mTextView.maxLines = Integer.MAX_VALUE
                expand.visibility = View.GONE
            }

            val labelNames = item.invitationLabelNames
            val stringBuilder = StringBuilder()
            if (!TextUtils.isEmpty(labelNames)) {
                val split = labelNames.split(",")
                // The spacing here differs from the first-bind branch. For example, "a,#b#" gives
                // "#a# " then "#b# " plus two extra spaces after the last label, so the prefix is
                // "#a# #b#   ".
                for ((index: Int, i: String) in split.withIndex()) {
                    if (!i.trim().startsWith("#")) {
                        stringBuilder.append("#")
                    }
                    stringBuilder.append(i)
                    if (!i.trim().endsWith("#")) {
                        stringBuilder.append("# ")
                    } else {
                        stringBuilder.append(" ")
                    }
                    if (index == split.size - 1) {
                        stringBuilder.append("  ")
                    }
                }
            } else {
                stringBuilder.append("")
            }
            helper.setGone(R.id.iv_blog_tag, false)
            // tv_blog_tag is hidden only on this path.
            helper.setGone(R.id.tv_blog_tag, false)
            val s = if (item.isTranslate && !TextUtils.isEmpty(item.translateText)) {
                item.translateText
            } else {
                item.content
            }
            val ss = SpannableString(stringBuilder.toString() + s)
            val boldSpan = StyleSpan(Typeface.BOLD)
            val spanColor: ForegroundColorSpan
            spanColor = if (SpUtil.getTheme()) {
                ForegroundColorSpan(mContext.getResources().getColor(R.color.black))
            } else {
                ForegroundColorSpan(mContext.getResources().getColor(R.color.white))
            }
            ss.setSpan(spanColor, 0, stringBuilder.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.setSpan(boldSpan, 0, stringBuilder.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.weibo_Content, ss)
        }
        //点击展开折叠
        expand.setOnClickListener(object : View.OnClickListener {
            // The state is re-read at click time using the holder's current position. Only
            // COLLAPSED moves to EXPANDED, and there is no way back to collapsed.
            override fun onClick(v: View) {
                val state = mTextStateList.get(helper.adapterPosition, STATE_UNKNOW)
                if (state == STATE_COLLAPSED) {
                    mTextView.maxLines = Integer.MAX_VALUE
                    expand.visibility = View.GONE
                    mTextStateList.put(helper.adapterPosition, STATE_EXPANDED)
                }
            }
        })

        //加V logo
        helper.setGone(MessageR.id.iv_official, item.isOfficial == 1)
        // The content view is hidden whenever item.content is empty, whether or not there are
        // labels or a translation.
        helper.setGone(R.id.weibo_Content, !TextUtils.isEmpty(item.content))
        helper.setText(R.id.tv_blog_share, "${item.sharedTimes}")
        helper.setText(R.id.tv_blog_comment, "${item.commentTimes}")
        helper.setText(R.id.tv_blog_like, "${item.numberOfPoints}")
        // The translate button label toggles between two strings depending on whether the post is
        // currently shown translated.
        helper.setText(R.id.blog_translate, mContext.getString(if (item.isTranslate) R.string.opinions_0052 else R.string.chat_0029))
        // The following ids route taps to this adapter's item-child click listener.
        helper.addOnClickListener(MessageR.id.profile_img)
        helper.addOnClickListener(MessageR.id.profile_name)
        helper.addOnClickListener(MessageR.id.iv_follow)
        helper.addOnClickListener(R.id.blog_translate)
        helper.addOnClickListener(R.id.iv_blog_comment)
        helper.addOnClickListener(R.id.tv_blog_comment)

        helper.addOnClickListener(MessageR.id.ci_user_header)//头像
        helper.addOnClickListener(MessageR.id.tv_user_name)//名字

        // In own-profile mode, the more button is forced visible with the delete icon, and the
        // follow icon is left untouched. Otherwise the follow icon shows the followed image when
        // isFocus is 1, or the themed normal image.
        if (_isUserDetail) {
            //如果是自己，设置转发为删除，图标也是改变
            helper.setGone(R.id.rl_blog_more, true)
            val toResourId = helper.itemView.context.theme.obtainStyledAttributes(intArrayOf(
                    R.attr.icon_delete)).getResourceId(0, R.drawable.ic_delete_d)
            helper.setImageResource(R.id.iv_blog_more, toResourId)
        } else {
            var focusId = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white)).getResourceId(0, R.mipmap.ic_follow_normal)
            helper.setImageResource(MessageR.id.iv_follow,
                    if (item.isFocus == 1) R.mipmap.ic_followed else focusId)
            // The follow icon is shown only outside search mode and only for posts by someone
            // other than the current user.
            if (!_isSearch && item.userId != SpUtil.getUserId()) {
                helper.setGone(MessageR.id.iv_follow, true)
            } else {
                helper.setGone(MessageR.id.iv_follow, false)
            }
        }

        // The extra flag and the praise layout are passed only here, not in the article row.
        OpinionHelper.shareThumbUp(item, helper.getView<View>(R.id.share_thumb_layout) as ViewGroup, true, helper.getView<View>(R.id.praise_img_layout))
        if (_isUserDetail) {
            helper.addOnClickListener(R.id.rl_blog_more)
        }
        // Like count color uses the theme's resource, with a fallback, when likeStatus is 0. Any
        // other status uses the orange highlight.
        val styledAttrs = mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A))
        var selectLikeColor: Int? = null
        if (null != styledAttrs) {
            selectLikeColor = styledAttrs.getResourceId(0, R.color.color_1affffff)

        }
        if (item.likeStatus == 0) {
            helper.setTextColor(R.id.tv_blog_like, mContext.getResources().getColor(selectLikeColor!!))
        } else { //点赞选中
            helper.setTextColor(R.id.tv_blog_like, mContext.getResources().getColor(R.color.color_F7931A))
        }
        // Only likeStatus 1 uses the filled thumb drawable. Every other value uses the themed
        // normal icon.
        val toResourId = if (item.likeStatus == 1) {
            R.drawable.ic_icon_tump
        } else {
            helper.itemView.context.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_like_normal_white)).getResourceId(0, R.mipmap.ic_like_normal)
        }
        helper.setImageResource(R.id.iv_blog_like, toResourId)
        val recyclerView = helper.getView<RecyclerView>(R.id.weibo_image)
        val picShortObjs = item.picShortObjs
        // Images show only when there are short image objects and invitationType is not 1. A new
        // NewBlogImageAdapter is created and bound on every bind.
        if (picShortObjs != null && picShortObjs.isNotEmpty() && item.invitationType != 1) {
            helper.setGone(R.id.weibo_image, true)
            val adapter = NewBlogImageAdapter(picShortObjs)
            adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                // 点击了图片
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                    val list = ArrayList<MediaEntry>()
                    // On each image tap, picUrls is parsed with Gson into full-size image objects,
                    // and these replace item.picObjs before the preview list is built.
                    if (!TextUtils.isEmpty(item.picUrls)) {
                        try {
                            val picObjsBeans: Array<SquareList.RowsBean.PicObjsBean>? = JsonUtil.gson.fromJson(item.picUrls, Array<SquareList.RowsBean.PicObjsBean>::class.java)
                            item.setPicObjs(picObjsBeans!!.toMutableList())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val picShortObjs: List<SquareList.RowsBean.PicShortObjsBean>? = item.picShortObjs
                    if (picShortObjs != null) {
                        val picObjs: MutableList<SquareList.RowsBean.PicObjsBean>? = item.picObjs
                        // A tap within the double-click window is ignored. Thumbnail and full-size
                        // entries are paired by the same index, and the preview opens at the
                        // tapped image.
                        if (picObjs != null && !MyAppUtil.isDoubleClickWithinSecond()) {
                            picShortObjs.forEachIndexed { index, bean ->
                                val picObjsBean: SquareList.RowsBean.PicObjsBean = picObjs[index]
                                val entry = MediaEntry()
                                entry.thumbnailUrl = bean.url
                                entry.mediaUrl = picObjsBean.url
                                entry.type = 0
                                list.add(entry)
                            }
                            OtherPreviewActivity.startActivity(mContext, list,position)
                        }
                    }
                }
            }
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                    // A tap on the image grid is reported as a tap on this row. Header views are
                    // subtracted from the position.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(this@PersonalHomePageAdapter, helper.itemView, helper.adapterPosition - headerLayoutCount)
                    }
                }
            })
            adapter.bindToRecyclerView(recyclerView)
        } else {
            helper.setGone(R.id.weibo_image, false)
        }
        val commentRecyclerView: RecyclerView = helper.getView(R.id.recycler_simple_comment)
        // A comment preview list is created only when replyList has entries, and item taps are
        // forwarded the same way as image taps.
        if (item.replyList == null || item.replyList.isEmpty()) {
            helper.setGone(R.id.recycler_simple_comment, false)
        } else {
            helper.setGone(R.id.recycler_simple_comment, true)
            val simpleCommentListAdapter = SimpleCommentListAdapter()
            simpleCommentListAdapter.setNewData(item.replyList)
            simpleCommentListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(this@PersonalHomePageAdapter, helper.itemView, helper.adapterPosition - headerLayoutCount)
                    }
                }
            })
            simpleCommentListAdapter.bindToRecyclerView(commentRecyclerView)
        }

        // The origin label is shown only for non-type-1 invitations that carry an
        // invitationSource.
        if ((item.invitationType != 1) && !TextUtils.isEmpty(item.invitationSource)) {
            helper.setGone(R.id.tv_blog_origin, true)
        } else {
            helper.setGone(R.id.tv_blog_origin, false)
        }

        // The link card is shown for a real article (non-empty id that is not "0") or for any
        // non-null shareType.
        val articleId = item.articleId
        helper.setGone(MessageR.id.item_article,
                (articleId != null && articleId.isNotEmpty() && "0" != item.articleId) ||
                        item.shareType != null)

        // An article takes priority over shared content. An empty article title falls back to a
        // formatted string containing the poster's nickname.
        if (articleId != null && articleId.isNotEmpty() && "0" != item.articleId) {
            val title =
                    when {
                        TextUtils.isEmpty(item.title) -> {
                            MainApp.getContext().getString(R.string.opinions_0044, item.userNickName)
                        }
                        else -> item.title
                    }
            helper.setText(MessageR.id.tv_link_title, title)
            GlideUtils.load(helper.getView<ImageView>(MessageR.id.iv_link_image), item.articleImg, GlideUtils.getOpinionImageHolder())
        } else {
            if (item.shareType != null) {
                val title =
                        when {
                            // Only a null shareTitle falls back to shareContent. An empty title is
                            // still used.
                            item.shareTitle == null -> {
                                item.shareContent
                            }
                            else -> item.shareTitle
                        }
                helper.setText(MessageR.id.tv_link_title, title)
                GlideUtils.load(helper.getView<ImageView>(MessageR.id.iv_link_image), item.shareImg, GlideUtils.getOpinionImageHolder())
            }
        }

        helper.setText(R.id.country, OpinionHelper.getCountryName(item.countryName))
        helper.setGone(R.id.country, !item.countryName.isNullOrEmpty())
        // The praise strip is hidden when the post has zero points.
        helper.setGone(R.id.praise_img_layout, item.numberOfPoints != 0)

        //展示当前点赞数
        val thumbRecyclerView: RecyclerView = helper.getView(R.id.thumbRecyclerVeiw)
        val praiseCount: TextView = helper.getView(R.id.praise_count)
        // The count is formatted by OpinionHelper.numberToK and then followed by a localized
        // label.
        val numberToK: String = OpinionHelper.numberToK(item.numberOfPoints)
        praiseCount.text = numberToK + " " + mContext.getResources().getString(R.string.Universal_0302)
        // A new avatar adapter and layout manager are attached on every bind and filled with the
        // praisers' images.
        val diepinAdapter = DiepinAdapter()
        thumbRecyclerView.layoutManager = DiepinLayoutManager()
        thumbRecyclerView.adapter = diepinAdapter
        diepinAdapter.setNewData(item.getPraiserImg())

        //跳转到分享页面
        helper.getView<View>(MessageR.id.item_article).setOnClickListener {
            // On tap, a non-null shareType with a non-empty shareUrl opens the web view first.
            // Otherwise a real article id opens InformationDetailActivity with "blog_id". If
            // neither applies, the tap does nothing.
            val shareUrl = item.shareUrl
            val shareType = item.shareType
            if (shareType != null && shareUrl != null && shareUrl.isNotEmpty()) {
                Helper.openWebViewActivity(mContext, shareUrl)
            } else {
                val articleId = item.articleId
                if (articleId != null && articleId.isNotEmpty() && "0" != item.articleId) {
                    val intent = Intent(mContext, InformationDetailActivity::class.java)
                    intent.putExtra("blog_id", item.articleId)
                    mContext.startActivity(intent)
                }
            }
        }

        // OpinionHelper.publicSubscriptionPopupWindow is given the subscription icon together with
        // the item.
        val publicSubscription: ImageView = helper.getView(R.id.public_subscription)
        OpinionHelper.publicSubscriptionPopupWindow(publicSubscription, item)
    }
}
