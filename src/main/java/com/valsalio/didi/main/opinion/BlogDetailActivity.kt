/*
 * Shows one post with its paged comments on a single screen. The post is drawn into a header view
 * attached to InformationCommentAdapter, so the post and its comments scroll together in
 * comment_list. initView looks up the views and wires the listeners. initData reads the intent
 * extras and either draws a passed-in SquareList.RowsBean at once or asks the presenter for it by
 * blog id, then requests comment page 1. Presenter callbacks update the shared `bean`, and most of
 * them copy it into the result Intent so the caller gets the edited post back. pageNo and the two
 * loading flags decide how loading is shown, and `comment`/`commentId` carry the reply target
 * until the next push.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.im.media.OtherPreviewActivity
import com.valsalio.didi.main.opinion.adapter.DiepinAdapter
import com.valsalio.didi.main.opinion.adapter.InformationCommentAdapter
import com.valsalio.didi.main.opinion.adapter.NewBlogImageAdapter
import com.valsalio.didi.main.opinion.contract.BlogDetailContract
import com.valsalio.didi.main.opinion.fragments.CommentDialog
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.main.opinion.presenter.BlogDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.DiepinLayoutManager
import com.valsalio.didi.view.LightningView
import com.valsalio.didi.view.dialog.UserCardDialog
import com.valsalio.didi.view.likeview.GoodView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 动态详情
 */
class BlogDetailActivity : BaseMVPActivity<BlogDetailContract.View, BlogDetailPresenter>(),
    BlogDetailContract.View, OnRefreshLoadMoreListener, View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * 动态转发
     */
    private lateinit var iv_blog_share: ImageView
    /**
     * Shows the post's shared count. The share dialog callback and share request code 666 both
     * raise it by one.
     */
    private lateinit var tv_blog_share: TextView
    /**
     * 动态评论
     */
    private lateinit var iv_blog_comment: ImageView
    /**
     * Shows the total comment count formatted by OpinionHelper.numberToK. onAllComment and
     * follow(false) rewrite it.
     */
    private lateinit var tv_blog_comment: TextView
    /**
     * Click target for toggling the like. The icon and count it controls are iv_blog_like and
     * tv_blog_like.
     */
    private lateinit var ll_blog_like:LinearLayout
    /**
     * 动态点赞
     */
    private lateinit var iv_blog_like: ImageView
    /**
     * Like count text. When the more button is hidden, its margin and padding are adjusted so it
     * sits closer to the like icon.
     */
    private lateinit var tv_blog_like: TextView
    /**
     * 头像
     */
    private lateinit var profile_img:CircleImageView
    /**
     * 昵称
     */
    private lateinit var profile_name:TextView
    private lateinit var iv_official: ImageView
    /**
     * 时间
     */
    private lateinit var profile_time:TextView
    /**
     * 正文
     */
    private lateinit var weibo_Content: TextView
    /**
     * Thumbnail grid for picShortObjs. It is GONE when that list is null or empty.
     */
    private lateinit var weibo_image: RecyclerView
    private lateinit var tv_link_title: TextView
    private lateinit var iv_link_image: ImageView
    private lateinit var tv_link_origin: TextView
    /**
     * Card for either a linked article (articleId set and not "0") or a shared link (shareType
     * non-null). Its click target depends on which of the two applies.
     */
    private lateinit var item_article:View
    /**
     * Visible only when the post's invite code type is 1.
     */
    private lateinit var tv_personal_pass_l: RelativeLayout
    private lateinit var rl_user: RelativeLayout
    /**
     * 动态标签
     */
    private lateinit var iv_blog_tag: View
    /**
     * Filled with the space-joined label names but always kept GONE. The labels are shown inline
     * at the start of weibo_Content instead.
     */
    private lateinit var tv_blog_tag:TextView

    /**
     * Shows the source line only when invitationType is not 1 and invitationSource is non-empty.
     */
    private lateinit var tv_blog_origin: TextView

    /**
     * Follow toggle. It is hidden for search entries and for the viewer's own posts.
     */
    private lateinit var iv_follow:ImageView

    /**
     * Inflated with no parent and handed to the comment adapter as its header. Every post view is
     * therefore looked up inside this view, not in the activity layout.
     */
    private lateinit var header_view: View

    private lateinit var footer_view: View
    /**
     * 更多按钮
     */
    private lateinit var rl_blog_more:RelativeLayout

    /**
     * Praiser avatars, drawn by DiepinAdapter with DiepinLayoutManager. Both are created again on
     * each loadBlogDetail call.
     */
    private lateinit var thumbRecyclerVeiw: RecyclerView

    /**
     * Text such as "1.2k <label>", built from numberOfPoints plus the Universal_0302 string.
     */
    private lateinit var praise_count: TextView

    // 是否是搜索进来的
    private var isSearch = false
    // 用户是否已关注
    private var userFollow = false
    //公众订阅号
    private lateinit var public_subscription: ImageView
    //帖子id
    private var blogId: String = ""
    //转发id
    private var shareClientId: String = ""
    /**
     * Id of the comment being replied to. An empty value makes the next push a top-level comment.
     */
    private var commentId: String = ""
    /**
     * One-based comment page. initData, onRefresh and onPushComment reset it to 1, and onLoadMore
     * increments it. showLoading, dismissLoading and onAllComment branch on it.
     */
    private var pageNo = 1
    /**
     * Set just before a comment push so showLoading and dismissLoading use the dialog instead of
     * the refresh layout. dismissLoading clears it.
     */
    private var pushCommentLoading: Boolean = false
    /**
     * Set when a translation request starts, for the same dialog path as pushCommentLoading. It is
     * cleared together with it.
     */
    private var translateLoading: Boolean = false
    /**
     * Comment chosen as the reply target. Its reply fields are forwarded by pushComment, and it is
     * null for top-level comments.
     */
    private var comment: CommentList.RowsBean? = null
    /**
     * The post shown on this screen. It stays null until it arrives through the intent or
     * onBlogDetail. Most click handlers return early or use !! on it.
     */
    private var bean: SquareList.RowsBean? = null
    /**
     * Owns the comment list and carries header_view as its header.
     */
    private lateinit var commentDetailAdapter: InformationCommentAdapter
    /**
     * Always hidden on this screen, since loadBlogDetail sets it GONE.
     */
    private lateinit var recyclerSimpleComment: RecyclerView
    /**
     * Translate toggle. Its text alternates between opinions_0052 (translation shown) and
     * chat_0029 (original shown).
     */
    private lateinit var blog_translate: TextView
    private lateinit var tv_blog_permission: TextView
    /**
     * Shows the Chinese recommend target when the HTTP language header is "zh-cn", and the English
     * one otherwise. It is GONE when the chosen value is empty.
     */
    private lateinit var tv_blog_recommend_target: TextView
    //国家/地区
    private lateinit var countryName: TextView
    //国家/地区
    private lateinit var countryNameLayout: RelativeLayout


    /**
     * Passed to OpinionHelper.shareThumbUp together with the post and praise_img_layout.
     */
    private lateinit var share_thumb_layout:RelativeLayout

    /**
     * Hidden when the post has no praiser images.
     */
    private lateinit var praise_img_layout: LinearLayout

    private lateinit var v_comment: View

    private lateinit var rl_comment_title: RelativeLayout

    /**
     * Shown only when the first comment page comes back empty.
     */
    private lateinit var rl_no_comment: LinearLayout

    /**
     * Shows the comments label followed by the total in parentheses, e.g. "Comments(12)".
     */
    private lateinit var tv_comment_title: TextView

    /**
     * Report popup built once in initPopupWindow and anchored to rl_blog_more on each tap.
     */
    private var mPopWindow: PopupWindow? = null

    private lateinit var diepinAdapter: DiepinAdapter

    override fun getLayoutResId(): Int = R.layout.activity_blog_detail

    /**
     * Assigns every lateinit view field. loadBlogDetail and the click handlers read these fields,
     * so they fail if they run before this method.
     */
    override fun initView() {
        title = getString(R.string.opinions_0015)

        header_view = layoutInflater.inflate(R.layout.home_weiboitem_original_pictext, null, false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(this)
        commentDetailAdapter = InformationCommentAdapter()
        // The header is added before binding, so the post header stays in place when setNewData
        // replaces the comments.
        commentDetailAdapter.addHeaderView(header_view)

        commentDetailAdapter.bindToRecyclerView(findViewById(R.id.comment_list))
        commentDetailAdapter.onItemChildClickListener = this
        commentDetailAdapter.onItemClickListener = this
        //动态头部view
        profile_img = header_view.findViewById(R.id.ci_user_header)
        profile_name = header_view.findViewById(R.id.tv_user_name)
        iv_official = header_view.findViewById(R.id.iv_official)
        profile_time = header_view.findViewById(R.id.profile_time)
        blog_translate = header_view.findViewById(R.id.blog_translate)
        iv_follow = header_view.findViewById(R.id.iv_follow)
        weibo_Content = header_view.findViewById(R.id.weibo_Content)
        weibo_image = header_view.findViewById(R.id.weibo_image)
        tv_blog_origin = header_view.findViewById(R.id.tv_blog_origin)
        iv_blog_tag = header_view.findViewById(R.id.iv_blog_tag)
        tv_blog_tag = header_view.findViewById(R.id.tv_blog_tag)
        iv_blog_share = header_view.findViewById(R.id.iv_blog_share)
        tv_blog_share = header_view.findViewById(R.id.tv_blog_share)
        iv_blog_comment = header_view.findViewById(R.id.iv_blog_comment)
        tv_blog_comment = header_view.findViewById(R.id.tv_blog_comment)
        tv_blog_like = header_view.findViewById(R.id.tv_blog_like)
        iv_blog_like = header_view.findViewById(R.id.iv_blog_like)
        recyclerSimpleComment = header_view.findViewById(R.id.recycler_simple_comment)
        tv_link_title = header_view.findViewById(R.id.tv_link_title)
        iv_link_image = header_view.findViewById(R.id.iv_link_image)
        tv_link_origin = header_view.findViewById(R.id.tv_link_origin)
        item_article = header_view.findViewById(R.id.item_article)
        tv_personal_pass_l = header_view.findViewById(R.id.tv_personal_pass_l)
        rl_blog_more = header_view.findViewById(R.id.rl_blog_more)
        tv_blog_permission = header_view.findViewById(R.id.tv_blog_permission)
        ll_blog_like = header_view.findViewById(R.id.ll_blog_like)
        praise_img_layout = header_view.findViewById(R.id.praise_img_layout)
        public_subscription = header_view.findViewById(R.id.public_subscription)
        countryNameLayout = header_view.findViewById(R.id.country_layout)
        v_comment = header_view.findViewById(R.id.v_comment)
        rl_comment_title = header_view.findViewById(R.id.rl_comment_title)
        rl_no_comment = header_view.findViewById(R.id.rl_no_comment)
        tv_comment_title = header_view.findViewById(R.id.tv_comment_title)
        tv_blog_recommend_target = header_view.findViewById(R.id.tv_blog_recommend_target)
        share_thumb_layout = header_view.findViewById(R.id.share_thumb_layout)
        thumbRecyclerVeiw = header_view.findViewById(R.id.thumbRecyclerVeiw)
        praise_count = header_view.findViewById(R.id.praise_count)
        countryName = header_view.findViewById(R.id.country)
        rl_user = header_view.findViewById(R.id.rl_user)
        //评论区分隔线和标题
        v_comment.visibility = View.VISIBLE
        rl_comment_title.visibility = View.VISIBLE
        //点击事件
        iv_blog_comment.setOnClickListener(this)
        tv_blog_comment.setOnClickListener(this)
        ll_blog_like.setOnClickListener(this)
        iv_blog_share.setOnClickListener(this)
        tv_blog_share.setOnClickListener(this)
        rl_blog_more.setOnClickListener(this)
        iv_follow.setOnClickListener(this)
        blog_translate.setOnClickListener(this)
        profile_img.setOnClickListener(this)
        profile_name.setOnClickListener(this)
        // The comment bar lives in the activity layout, not in the header, so it is found with the
        // activity's findViewById.
        findViewById<TextView>(R.id.tv_comment_label).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_comment_bottom_send).setOnClickListener(this)

        //防抖动
        findViewById<RecyclerView>(R.id.comment_list)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //防抖动
                val rv =
                    this@BlogDetailActivity.findViewById<RecyclerView>(R.id.comment_list)
                rv?.stopScroll()
            }
        })

        mGoodView = GoodView(this)

        // Builds the report popup up front so the more button only has to show it.
        initPopupWindow()
    }

    /**
     * Order matters here. onParseIntent runs first so that bean, isSearch and userFollow are known
     * before the detail is drawn or requested.
     */
    override fun initData() {
        super.initData()
        onParseIntent()
        if (bean != null) {
            // With a passed-in post, the author's user id is used as shareClientId for later
            // detail requests.
            shareClientId = bean!!.userId ?: ""
            // Draws the passed-in post at once. This also sets blogId from bean.id, which the
            // comment request below depends on.
            loadBlogDetail()
        } else {
            // Without a passed-in post, blog_id and shareId extras are the only source of ids.
            // Missing extras leave both empty.
            if (intent.hasExtra("blog_id")) {
                blogId = intent.getStringExtra("blog_id") ?: ""
            }
            if (intent.hasExtra("shareId")) {
                shareClientId = intent.getStringExtra("shareId") ?: ""
            }

        }

        if (bean == null)

            // Only posts that were not passed in are fetched here. A passed-in post is fetched
            // again only on pull-to-refresh.
            presenter.getBlogDetail(blogId, shareClientId)

        pageNo = 1
        // An empty blogId skips the comment request entirely, so the list stays empty until a
        // later refresh.
        if (!TextUtils.isEmpty(blogId)) {
            presenter.getAllComment(blogId, pageNo)
        }
    }

    /**
     * Draws `bean` into the header. It is called from initData, onBlogDetail and the 102 result,
     * and it overwrites blogId with the post's id each time. Every branch sets visibility
     * explicitly, so repeated calls redraw from the current bean.
     */
    private fun loadBlogDetail() {
        val data = bean!!
        blogId = data.id

        GlideUtils.loadCircle(profile_img, bean?.getUserImg())
        if(data.getInviteCodeType()==1){
            tv_personal_pass_l.visibility=View.VISIBLE
        }else{
            tv_personal_pass_l.visibility=View.GONE
        }

        // The viewer's own post hides the more/report button. That also triggers the like text
        // layout change further down.
        if(bean!!.getUserId().equals(SpUtil.getUserId())){
            rl_blog_more.visibility = View.GONE
        }else{
            rl_blog_more.visibility = View.VISIBLE
        }
        // The !! calls require user image, rank, invite code, invite code type and nickname to be
        // non-null. A null value throws a NullPointerException here.
        UserInfoSetUtil.setInfo(mContext, profile_img,
            header_view.findViewById(R.id.touxikuang),
            header_view.findViewById(R.id.iv_vip_logo),
            header_view.findViewById(R.id.tv_level),
            header_view.findViewById(R.id.tv_user_id),
            header_view.findViewById(R.id.lightingview),
            data.vipType,
            bean?.getUserImg()!!,
            bean?.getUserRank()!!,
            bean?.getInviteCode()!!,
            bean?.getInviteCodeType()!!,
            header_view.findViewById(R.id.tv_user_name),
            bean?.getUserNickName()!!,
            2
        )

        // tv_user_id is filled by setInfo above and then hidden right away.
        AnyHelper.hideViews(
            *arrayOf(
                header_view.findViewById<View>(R.id.tv_user_id)
            )
        )

        if (AppLanguageUtils.getHttpHeardLanguage().equals("zh-cn")) {
            if (bean?.getRecommendTarget() != null && !TextUtils.isEmpty(bean?.getRecommendTarget())) {
                tv_blog_recommend_target.visibility = View.VISIBLE
                tv_blog_recommend_target.text = bean?.getRecommendTarget()
            } else {
                tv_blog_recommend_target.visibility = View.GONE
            }
        } else {
            if (bean?.getRecommendEnglishTarget() != null && !TextUtils.isEmpty(bean?.getRecommendEnglishTarget())) {
                tv_blog_recommend_target.visibility = View.VISIBLE
                tv_blog_recommend_target.text = bean?.getRecommendEnglishTarget()
            } else {
                tv_blog_recommend_target.visibility = View.GONE
            }
        }

        //帖子时间
        if (data.postTime != null) {
            // The time is written only when both postTime and its description are present.
            // Otherwise profile_time keeps whatever text it had.
            if (data.postTimeDecribe != null) {
                profile_time.text = PostTimeHelper.getPostTime(data.postTime, data.postTimeDecribe)
            }
        }

        val list = bean?.picShortObjs
        if (list.isNullOrEmpty()) {
            weibo_image.visibility = View.GONE
        } else {
            weibo_image.visibility = View.VISIBLE
            // Thumbnails come from picShortObjs, while the preview list prefers the full picObjs.
            // Tapping the thumbnail at position p opens OtherPreviewActivity at entries[p].
            val adapter = NewBlogImageAdapter(data.picShortObjs)
            val entries: MutableList<MediaEntry> = ArrayList()
            if (data.picObjs != null) {
                for (i in data.picObjs.indices) {
                    val mediaEntry = MediaEntry()
                    mediaEntry.thumbnailUrl = data.picObjs[i].url
                    mediaEntry.mediaUrl = data.picObjs[i].url
                    // Every entry is built with type 0.
                    mediaEntry.type = 0
                    entries.add(mediaEntry)
                }
            } else if (data.picShortObjs != null) {
                for (i in data.picShortObjs.indices) {
                    val mediaEntry = MediaEntry()
                    mediaEntry.thumbnailUrl = data.picShortObjs[i].url
                    mediaEntry.mediaUrl = data.picShortObjs[i].url
                    mediaEntry.type = 0
                    entries.add(mediaEntry)
                }
            }

            adapter?.onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                    OtherPreviewActivity.startActivity(
                        mContext, entries, position
                    )
                }

            adapter.bindToRecyclerView(weibo_image)
        }
        // The inline simple-comment strip is hidden because the full comment list is shown below.
        setVisible(recyclerSimpleComment, false)

        // Label names are prepended to the content and styled. For labels "a,b" and content "hi"
        // the text is "a b hi", and bold plus a color span cover the first 4 characters "a b ".
        if (!TextUtils.isEmpty(bean?.invitationLabelNames)) {
            val labelNamesString = bean?.invitationLabelNames
            val labelNames = labelNamesString?.split(",")
            val stringBuilder: StringBuilder = StringBuilder()
            if (!TextUtils.isEmpty(labelNamesString)) {
                for (a in labelNames?.indices!!) {
                    stringBuilder.append(labelNames[a]).append(" ")
                }
            } else {
                stringBuilder.append("")
            }
            tv_blog_tag.setText(stringBuilder.toString())
            tv_blog_tag.visibility = View.GONE

            val content: String? = bean?.getContent()
            // String concatenation turns a null content into the text "null" after the labels.
            val labelContent: String? = stringBuilder.toString() + content

            val labelContentSpannable = SpannableString(labelContent);
            val labelColorSpan: ForegroundColorSpan

            // SpUtil.getTheme() picks black when true and white otherwise.
            if (SpUtil.getTheme()) {
                val color: Int = getMContext().getResources().getColor(R.color.black)
                labelColorSpan = ForegroundColorSpan(color)
            } else {
                val color: Int = getMContext().getResources().getColor(R.color.white)
                labelColorSpan = ForegroundColorSpan(color)
            }
            val labelBoldSpan = StyleSpan(Typeface.BOLD)

            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span start inherits the style,
            // while text at its end does not.
            labelContentSpannable.setSpan(
                labelColorSpan,
                0,
                stringBuilder.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            labelContentSpannable.setSpan(
                labelBoldSpan,
                0,
                stringBuilder.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            weibo_Content.setText(labelContentSpannable)
            setVisible(weibo_Content, !TextUtils.isEmpty(labelContentSpannable))
        } else {
            setVisible(iv_blog_tag, false)
            setVisible(tv_blog_tag, false)
            // Without labels the plain content is shown, and the view is hidden when the content
            // is empty.
            weibo_Content.text = bean?.getContent()
            setVisible(weibo_Content, !TextUtils.isEmpty(bean?.getContent()))
        }


        if (bean!!.invitationType != 1 && !TextUtils.isEmpty(bean!!.invitationSource)) {
            setVisible(tv_blog_origin, true)
            tv_blog_origin.text = StringBuilder()
                .append(mContext.getString(R.string.opinions_0043))
                .append(mContext.getString(R.string.double_dot))
                .append(bean!!.invitationSource)
                .toString()
        } else {
            setVisible(tv_blog_origin, false)
        }

        // Search entries and the viewer's own posts never show the follow button.
        if (isSearch || bean!!.userId == SpUtil.getUserId()) {
            setVisible(iv_follow, false)
        } else {
            setVisible(iv_follow, true)
        }

        val attrs = intArrayOf(R.attr.ic_follow_normal_white)

        // Resolves the theme's not-followed icon. It falls back to ic_follow_normal when the
        // attribute is not set.
        val typedArray = theme.obtainStyledAttributes(attrs)
        val ic_follow_normal_white =
            typedArray.getResourceId(0, R.mipmap.ic_follow_normal)

        // The intent's follow flag, when present, wins over bean.isFocus, even after onBlogDetail
        // redraws with server data.
        if (intent.hasExtra("extra_blog_user_follow")) {
            iv_follow.setImageResource(if (userFollow) R.mipmap.ic_followed else ic_follow_normal_white)
        } else {
            iv_follow.setImageResource(if (bean!!.isFocus == 1) R.mipmap.ic_followed else ic_follow_normal_white)
        }

        // Kotlin binds && before ||. The card shows when (articleId is non-empty and not "0") or
        // shareType is non-null.
        setVisible(item_article, !bean!!.articleId.isNullOrEmpty() && "0" != bean!!.articleId || bean?.shareType != null)

        // An article id takes precedence over share data when both exist.
        if (!bean!!.articleId.isNullOrEmpty() && "0" != bean!!.articleId) {
            // An empty article title falls back to opinions_0044 formatted with the author's
            // nickname.
            val title =
                if (TextUtils.isEmpty(bean!!.title)) MainApp.getContext().getString(
                    R.string.opinions_0044, bean!!.userNickName
                )
                else bean!!.title
            tv_link_title.setText(title)
            GlideUtils.load(iv_link_image, bean!!.articleImg, GlideUtils.getOpinionImageHolder())
        } else  if (bean?.shareType != null){
            // A null share title falls back to the share content.
            val shareTitle = if (bean?.shareTitle == null) {
                bean?.shareContent
            } else {
                bean?.shareTitle;
            }
            tv_link_title.setText(shareTitle)
            GlideUtils.load(iv_link_image, bean?.shareImg, GlideUtils.getOpinionImageHolder())
        }

        // The handler reads bean at click time, so it follows later redraws. Share links open in a
        // web view only when shareUrl is non-empty, and article ids open
        // InformationDetailActivity.
        item_article.setOnClickListener {
            if (bean!!.articleId.isNullOrEmpty() || "0" == bean!!.articleId) {
                if (bean?.shareType != null && !bean!!.shareUrl.isNullOrEmpty()) {
                    Helper.openWebViewActivity(mContext, bean!!.shareUrl)
                }
                return@setOnClickListener
            }

            val i = Intent(mContext, InformationDetailActivity::class.java)
            i.putExtra("blog_id", bean!!.articleId)
            mContext.startActivity(i)
        }

        praise_count.text = "${OpinionHelper.numberToK(bean?.numberOfPoints)} ${praise_count.context.resources.getString(R.string.Universal_0302)}"

        // A new adapter is created on each redraw and replaces the previous one.
        diepinAdapter = DiepinAdapter()
        thumbRecyclerVeiw.layoutManager = DiepinLayoutManager()
        thumbRecyclerVeiw.adapter = diepinAdapter
        diepinAdapter.setNewData(bean?.praiserImg)

        if (bean?.countryName.isNullOrEmpty()) {
            countryName.visibility = View.GONE
        } else {
            // The raw country value is converted for display by OpinionHelper.getCountryName.
            countryName.text = OpinionHelper.getCountryName(bean?.countryName!!)
        }

        if (bean?.praiserImg.isNullOrEmpty()) {
            praise_img_layout.visibility = View.GONE
        } else {
            praise_img_layout.visibility = View.VISIBLE
        }

        // Depends on rl_blog_more's visibility set earlier in this method. The like text is pulled
        // 7dp toward the icon and gets 5dp start padding.
        if (rl_blog_more.visibility == View.GONE) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.marginStart = -DeviceUtil.dip2px(MainApp.getInstance(), 7f)
            tv_blog_like.setPaddingRelative(DeviceUtil.dip2px(MainApp.getInstance(), 5f), 0, 0, 0)
            tv_blog_like.layoutParams = layoutParams
        }
        OpinionHelper.shareThumbUp(bean!!, share_thumb_layout, true,praise_img_layout)
        OpinionHelper.publicSubscriptionPopupWindow(public_subscription, bean)
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun setVisible(v: View, boolean: Boolean) {
        v.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    /**
     * Each field changes only when its extra is present, so missing extras keep the defaults: null
     * bean and false flags.
     */
    private fun onParseIntent() {
        if (intent.hasExtra("extra_blog_detail")) {
            bean = intent.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
        }
        if (intent.hasExtra("extra_is_search")) {
            isSearch = intent.getBooleanExtra("extra_is_search", false)
        }
        if (intent.hasExtra("extra_blog_user_follow")) {
            userFollow = intent.getBooleanExtra("extra_blog_user_follow", false)
        }
    }

    /**
     * pageNo is incremented even when blogId is empty and no request goes out.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (!TextUtils.isEmpty(blogId)) {
            presenter.getAllComment(blogId, pageNo)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        try {
            // The refresh resets the translated state. When the detail has not loaded yet there is
            // no state to reset, and the requests are still sent.
            bean?.isTranslate = false
            blog_translate.text = getMContext().getString(R.string.chat_0029)
            presenter.getBlogDetail(blogId, shareClientId)
            pageNo = 1
            if (!TextUtils.isEmpty(blogId)) {
                presenter.getAllComment(blogId, pageNo)
            }
        } catch (e: Exception) {
            // An exception during refresh only ends the loading state, and the refresh spinner
            // stops through dismissLoading.
            dismissLoading()
        }

    }

    /**
     * The banner and square-list callbacks are part of the contract, but this screen ignores them.
     */
    override fun onErrorShowBanner() {
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {
    }

    override fun createPresenter(): BlogDetailPresenter = BlogDetailPresenter()
    override fun onErrorSquareList() {
    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {
    }

    /**
     * The pageNo field, not the pageNumber argument, decides whether the list is replaced or
     * appended. For example, page 1 with no rows and a total of 0 shows the empty view and
     * "label(0)", then sets an empty list.
     */
    override fun onAllComment(pageNumber: Int, data: CommentList?) {
        var dataList = data?.rows
        val comment = getResourcesString(R.string.opinions_0010)
        if (dataList.isNullOrEmpty()) {
            if (this.pageNo == 1) {
                rl_no_comment.visibility = View.VISIBLE
                tv_comment_title.setText("$comment(${data?.getTotalRow()?.toString()})")
                tv_blog_comment.setText(OpinionHelper.numberToK(data?.getTotalRow()))
                // The !! on getTotalRow() throws when data is null, for example a failed request
                // delivered here. When bean is still null because the detail request has not
                // answered yet, the count is not stored.
                bean?.setCommentTimes(data?.getTotalRow()!!)
            }
            // Later pages with no rows append an empty list, leaving the current comments as they
            // are.
            dataList = arrayListOf()
        } else {
            rl_no_comment.visibility = View.GONE
            tv_comment_title.setText("$comment(${data?.getTotalRow()?.toString()})")
            tv_blog_comment.setText(OpinionHelper.numberToK(data?.getTotalRow()))
            bean?.setCommentTimes(data?.getTotalRow()!!)
        }


        if (pageNo == 1) {
            commentDetailAdapter.setNewData(dataList)
        } else {
            commentDetailAdapter.addData(dataList)
        }
        // After each page, the first two comments are copied into bean.replyList. The post is then
        // returned to the caller as RESULT_OK.
        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * After a push the list is reloaded from page 1 instead of inserting the new comment. The
     * counters are then updated by onAllComment.
     */
    override fun onPushComment(content: String, data: Any?) {
        pageNo = 1

        if (!TextUtils.isEmpty(blogId)) {
            presenter.getAllComment(blogId, pageNo)
        }


        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)

    }

    /**
     * A null detail is ignored and the current header stays as drawn.
     */
    override fun onBlogDetail(data: SquareList.RowsBean?) {
        if (data != null) {
            bean = data
            loadBlogDetail()
        }
    }

    /**
     * When isAdd is false, commentTimes drops by one and both the counter and the title are
     * rewritten, e.g. 5 becomes "label(4)". When isAdd is true, only the result Intent is
     * refreshed.
     */
    override fun follow(isAdd: Boolean) {
        if (!isAdd) {
            bean?.apply {
                bean!!.setCommentTimes(bean!!.commentTimes - 1)
                val comment = getResourcesString(R.string.opinions_0010)
                tv_blog_comment.setText(OpinionHelper.numberToK(bean!!.getCommentTimes()))
                tv_comment_title.setText("$comment(${bean!!.commentTimes.toString()})")
            }

        }
        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Exposes the comment adapter through the contract.
     */
    override val adapter: BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder> get() {
        return commentDetailAdapter
    }

    /**
     * The like state was already changed locally when tapped, so this only refreshes the result
     * sent back to the caller.
     */
    override fun onLikeResult(data: Any?) {
        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onPushFollow(data: Any?) {
        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onPushShare(data: Any?) {
        val intent = Intent()
        updateReplyList()
        intent.putExtra("extra_blog_detail", bean)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Caches the translation on the post, so later toggles of blog_translate reuse it without a
     * new request.
     */
    override fun onTranslateText(data: String?) {
        bean?.translateText = data
        weibo_Content.text = data
    }

    /**
     * Comment pushes and translations show a dialog. Other loads either scroll the list to the top
     * for page 1 or start the load-more animation for later pages.
     */
    override fun showLoading() {
        if (pushCommentLoading || translateLoading) {
            showLoadingDialog()
        } else {
            if (pageNo == 1) {
                (findViewById<RecyclerView>(R.id.comment_list)?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    0,
                    0
                )
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoLoadMore()
            }
        }
    }

    /**
     * Both flags are cleared together, so one dismiss ends both the push and the translate dialog
     * state. Otherwise pageNo chooses which refresh animation to finish.
     */
    override fun dismissLoading() {
        if (pushCommentLoading || translateLoading) {
            dismissLoadingDialog()
            translateLoading = false
            pushCommentLoading = false
        } else {
            if (pageNo == 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
        }
    }

    /**
     * Focusable and outside-touchable let a tap outside dismiss the popup. Tapping the popup
     * itself opens the report screen with type "3" and the post id.
     */
    private fun initPopupWindow() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_opinion_report, null)
        mPopWindow = PopupWindow(popupView)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        popupView.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }

    var mGoodView: GoodView? = null

    override fun onClick(v: View?) {


        when (v?.id) {

            // The popup drops down from the more button, shifted 90dp to the start and 22dp up.
            R.id.rl_blog_more -> {
                mPopWindow?.showAsDropDown(
                    v,
                    -UIUtils.dip2Px(90),
                    -UIUtils.dip2Px(22)
                );

            }


            // The viewer's own avatar or name opens the personal home page with request code 100.
            // Other users get a UserCardDialog.
            R.id.ci_user_header,
            R.id.tv_user_name -> {
                if (SpUtil.getUserId() == bean!!.userId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", bean!!.userId)
                    intent.putExtra("extra_user_img", bean!!.userImg)
                    intent.putExtra("extra_user_name", bean!!.userNickName)
                    startActivityForResult(intent, 100)
                } else {
                    XPopup.Builder(this)
                        .asCustom(UserCardDialog(this, bean!!.userId))
                        .show()
                }
            }

            // Three cases. With no cached translation, a request goes out and the label switches.
            // With a cached one and the original showing, it is shown from the cache. Otherwise
            // the state resets, and since isTranslate was just set false, the original content is
            // shown.
            R.id.blog_translate -> {
                if (bean == null) return
                if (!bean!!.isTranslate && bean!!.translateText.isNullOrEmpty()) {
                    bean!!.isTranslate = true
                    blog_translate.text = getMContext().getString(R.string.opinions_0052)
                    translateLoading = true
                    presenter.getTranslateText(bean!!.content, I18NUtils.getLanguageCountry())
                } else {
                    if (!bean!!.isTranslate && bean!!.translateText.length > 0) {
                        bean!!.isTranslate = true
                        blog_translate.text = getMContext().getString(R.string.opinions_0052)
                        weibo_Content.setText(bean!!.translateText)
                    } else {
                        bean!!.isTranslate = false
                        blog_translate.text = getMContext().getString(R.string.chat_0029)
                        weibo_Content.text =
                            if (bean!!.isTranslate) bean?.translateText else bean?.content
                    }
                }
            }

            // Optimistic toggle. isFocus 0 becomes 1 with the followed icon and sends "1", any
            // other value becomes 0 and sends "0", before the presenter call returns.
            R.id.iv_follow -> {
                if (bean == null) {
                    return
                } else {
                    val attrs = intArrayOf(R.attr.ic_follow_normal_white)
                    val typedArray = theme.obtainStyledAttributes(attrs)
                    val ic_follow_normal_white =
                        typedArray.getResourceId(0, R.mipmap.ic_follow_normal)

                    val isFollow: Int
                    if (bean!!.isFocus == 0) {
                        iv_follow.setImageResource(R.mipmap.ic_followed)
                        bean!!.isFocus = 1
                        isFollow = 1
                    } else {
                        iv_follow.setImageResource(ic_follow_normal_white)
                        bean!!.isFocus = 0
                        isFollow = 0
                    }
                    presenter.pushFollow(isFollow.toString(), bean!!.userId)
                }

            }

            // Opening the comment dialog from the header clears any reply target, so the next
            // comment is top-level.
            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                comment = null
                commentId = ""
                bottomCommentVisible()
            }

            R.id.tv_comment_label -> {
                comment = null
                commentId = ""
                bottomCommentVisible()
            }


            // When Limit.limit returns true the tap is dropped. The text sent is the trimmed draft
            // in tv_comment_label, and an empty draft only shows a toast.
            R.id.iv_comment_bottom_send -> {
                if (Limit.limit(this, 3)) return
                val content = findViewById<TextView>(R.id.tv_comment_label).text.toString().trim()
                if (content.isEmpty()) {
                    MyToast.showToast(R.string.opinions_0014)
                } else {
                    pushComment(content)
                }
            }

            // Local toggle before the request. Status 1 becomes 0 with the count reduced by one
            // (10 becomes 9) and a theme-dependent icon. Otherwise the status becomes 1, the count
            // is raised by one and showLike is called. putLike sends only the post id.
            R.id.ll_blog_like -> {
                if (bean == null) return
                if(bean!!.likeStatus==1){
                    bean!!.likeStatus = 0
                    if (SpUtil.getTheme() ) {
                        iv_blog_like.setImageResource(R.mipmap.ic_like_normal_white)
                    } else {
                        iv_blog_like.setImageResource(R.mipmap.ic_like_normal)
                    }
                    var attr = intArrayOf(R.attr.custom_white_1A1A1A)
                    val ta = getMContext().getTheme()
                        .obtainStyledAttributes(attr)
                    var color = ta.getResourceId(0, R.color.color_1affffff);
                  tv_blog_like.setTextColor(getMContext().getResources().getColor(color))
                    bean!!.numberOfPoints = bean!!.numberOfPoints-1
                    // The current count is also stored as a tag on tv_blog_like under the
                    // iv_blog_like id.
                    tv_blog_like.setTag(R.id.iv_blog_like, bean?.numberOfPoints)
                    tv_blog_like.text =  OpinionHelper.numberToK(bean?.numberOfPoints)
                }else{
                    bean!!.likeStatus = 1
                    bean!!.numberOfPoints = bean!!.numberOfPoints+1
                    showLike(v!!)

                }
                presenter.putLike(bean!!.id)
            }

            // The lambda runs after ShareUtil's dialog reports a share. A null sharedTimes counts
            // as 1.
            R.id.iv_blog_share, R.id.tv_blog_share -> {
                if (Limit.limit(this@BlogDetailActivity, 2)) return
                val model = ShareModel()
                model.shareType = ShareType.SHARE_BLOG
                model.blogBean = this.bean
                ShareUtil.showShareDialog(mContext, model) {
                    this.bean?.sharedTimes = this.bean?.sharedTimes?.plus(1) ?: 1
                    tv_blog_share.text = OpinionHelper.numberToK(this.bean?.sharedTimes)
                    presenter.pushShare(this.bean?.id ?: "")
                }
            }

        }
    }

    /**
     * pushCommentLoading is set first so the presenter's showLoading takes the dialog path. For a
     * top-level comment the reply fields are sent as empty strings.
     */
    private fun pushComment(value: String) {
        pushCommentLoading = true
        presenter.pushComment(
            blogId,
            value,
            commentId,
            comment?.replyUserId ?: "",
            comment?.replyName ?: "",
            comment?.replyImg ?: "",
            comment?.replyComment ?: "",
        )
        // The reply target is cleared after each push, so the next comment is top-level unless a
        // reply is chosen again. commentId is cleared as well.
        comment = null
        commentId = ""
    }

    /**
     * The dialog opens with the current draft text. On cancel the draft is written back only for
     * top-level comments, so a reply's text never replaces the bottom draft.
     */
    private fun bottomCommentVisible(isReply: Boolean = false,replyName:String ="",replyContent:String?=null) {
        val commentLabel = findViewById<TextView>(R.id.tv_comment_label)
        CommentDialog.get(commentLabel.text.toString(),isReply,replyName).apply {
            show(supportFragmentManager, CommentDialog::class.java.simpleName)
            setOnDialogClickListener(object : CommentDialog.OnDialogClickListener {
                override fun onConfirm(value: String) {
                    if (Limit.limit(this@BlogDetailActivity, 3)) return
                    pushComment(value)
                }

                override fun onCancel(value: String) {
                    if (!isReply) {
                        findViewById<TextView>(R.id.tv_comment_label).text = value
                    }
                }
            })
        }
    }

    /**
     * A position the adapter cannot resolve to an item is ignored.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = commentDetailAdapter.getItem(position) ?: return
        when (view?.id) {

            // The row container passes replyInviteCode as the name extra, while the avatar and
            // name branch below passes replyName.
            R.id.rl_user -> {
                if (SpUtil.getUserId() == item.replyUserId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", item.replyUserId)
                    intent.putExtra("extra_user_img", item.replyImg)
                    intent.putExtra("extra_user_name", item.replyInviteCode)
                    startActivityForResult(intent, 100)
                } else {
                    XPopup.Builder(this)
                        .asCustom(UserCardDialog(this, item.replyUserId))
                        .show()
                }

            }

            R.id.ci_user_header,
            R.id.tv_user_name -> {
                if (SpUtil.getUserId() == item.replyUserId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", item.replyUserId)
                    intent.putExtra("extra_user_img", item.replyImg)
                    intent.putExtra("extra_user_name", item.replyName)
                    startActivityForResult(intent, 100)
                } else {
                    XPopup.Builder(this)
                        .asCustom(UserCardDialog(this, item.replyUserId))
                        .show()
                }

            }


            // Sets the reply target before opening the dialog so pushComment forwards this
            // comment's fields.
            R.id.tv_replay -> {
                commentId = item.id
                comment = item
                bottomCommentVisible(true,item.replyName)
            }
            // Deletion runs only after confirmation. The presenter gets both the comment id and
            // its adapter position.
            R.id.iv_delete -> {
                DialogUtil.showDialog(
                    mContext,
                    mContext.getString(R.string.Universal_0059),
                    mContext.getString(R.string.Universal_0224),
                    true,
                    mContext.getString(R.string.Universal_0063),
                    mContext.getString(R.string.Universal_0062),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(obj: Any?) {
                            presenter.delNewsComment(item.id, position)
                        }

                        override fun onBtnCancel(obj: Any?) {

                        }
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 666 counts as one more share whatever the result code.
        if (requestCode == 666) {
            bean?.sharedTimes = bean?.sharedTimes?.plus(1) ?: 1
            tv_blog_share.text = OpinionHelper.numberToK(bean?.sharedTimes)

            presenter.pushShare(bean?.id ?: "")
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // A RESULT_OK from request 102 replaces the post with the returned one and redraws it.
            // The cast throws if the extra is missing.
            bean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            val intent = Intent()
            updateReplyList()
            intent.putExtra("extra_blog_detail", bean)
            setResult(Activity.RESULT_OK, intent)

            loadBlogDetail()
        }
    }

    fun showLike(view: View) {
    }
    /**
     * Tapping a comment row starts a reply to that comment, the same as its reply button.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as CommentList.RowsBean
        commentId = item.getId()
        comment = item
        bottomCommentVisible(true,item.replyName)
    }

    /**
     * Keeps at most the first two loaded comments in bean.replyList. For example, with 5 loaded
     * only the first two are kept. An empty list returns early and leaves the previous replyList
     * in place.
     */
    fun updateReplyList() {
        if (commentDetailAdapter.data.isNullOrEmpty()) return
        val list = arrayListOf<CommentList.RowsBean>()
        val one = commentDetailAdapter.data.getOrNull(0)
        val two = commentDetailAdapter.data.getOrNull(1)
        if (one != null) list.add(one)
        if (two != null) list.add(two)
        bean?.replyList = list
    }
}
