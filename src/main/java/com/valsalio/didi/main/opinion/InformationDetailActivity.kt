/*
 * Shows one news item: a comment list whose scrolling header holds the author, the praise avatars
 * and a web view that renders the article body. initView inflates that header and wires the
 * listeners. initData fills the header from the intent's parcelable, asks the presenter for the
 * item and its comments, then loads the page while a skeleton covers it until the page reports
 * that its content has finished. The presenter answers through the IInformationDetail methods,
 * which update rowsBean and rebind the header. Page scripts reach native code through
 * "nativeBridge", and token requests are answered only for pages on the share base URL's origin.
 */
package com.valsalio.didi.main.opinion

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.opinion.action.IInformationDetail
import com.valsalio.didi.main.opinion.adapter.DiepinAdapter
import com.valsalio.didi.main.opinion.adapter.InformationCommentAdapter
import com.valsalio.didi.main.opinion.fragments.CommentDialog
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.main.opinion.presenter.InformationDetailPresenter
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.model.HtmlReturnBean
import com.valsalio.didi.model.PraiseImgBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ConfirmDialog
import com.valsalio.didi.view.DiepinLayoutManager
import com.valsalio.didi.view.MyX5WebView
import com.valsalio.didi.view.OnContentFinishListener
import com.valsalio.didi.view.dialog.UserCardDialog
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.json.JSONObject
import java.util.concurrent.FutureTask

/**
 * 信息页详情
 */
class InformationDetailActivity : BaseMVPActivity<IInformationDetail, InformationDetailPresenter>(),
    View.OnClickListener, IInformationDetail,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnTouchListener {
    /**
     * Comes first from the "blog_id" extra and is replaced by the parcelable's id when one is
     * passed; initData copies it into presenter.id, or an empty string when it is null.
     */
    var id: String? = null
    /**
     * -1 means no comment count has been reported yet; once comment() sets it, viewNews keeps it
     * in place of the server count, so a post or delete made before the item arrives is not
     * overwritten.
     */
    var commentTimes = -1
    lateinit var diepinAdapter: DiepinAdapter
    lateinit var webView : MyX5WebView
    lateinit var back: ImageView
    lateinit var commentEmptyLayout: LinearLayout
    lateinit var skeletonScreen: SkeletonScreen

    /**
     * ImmersionBar pads toolBar below a transparent status bar; bar=true forces light icons,
     * otherwise icons are dark only when SpUtil.getTheme() is true, the flag initData maps to the
     * "day" colour mode.
     */
    fun initStatusBar(toolBar: View, bar: Boolean = false) {
        if (bar) {
            ImmersionBar.with(this).titleBar(toolBar).transparentBar().statusBarDarkFont(false).init()
        } else {
            if (SpUtil.getTheme()) {
                ImmersionBar.with(this).titleBar(toolBar).transparentBar().statusBarDarkFont(true).init()
            } else {
                ImmersionBar.with(this).titleBar(toolBar).transparentBar().init()
            }
        }
    }

    /**
     * 页面头布局
     */
    lateinit var headView: LinearLayout

    /**
     * These views live in headView, except topModelId, which belongs to the activity's own topView
     * toolbar, so the header and the toolbar each carry their own model_id badge.
     */
    lateinit var time: TextView
    lateinit var name: TextView
    lateinit var title: TextView
    lateinit var ivFollow: ImageView
    lateinit var thumbTv: TextView
    lateinit var totalComment: TextView
    lateinit var headerLayout: RelativeLayout
    lateinit var maskImage: ImageView
    lateinit var shareThumbLayout: ViewGroup
    lateinit var thumbRecyclerVeiw: RecyclerView
    lateinit var tvComment: TextView
    lateinit var praiseCount: TextView
    lateinit var rlBlogMore: RelativeLayout
    lateinit var praiseCountLayout: LinearLayout
    lateinit var articleImg: ImageView
    lateinit var gjImage: ImageView
    lateinit var webViewLayout: FrameLayout
    lateinit var modelId: RelativeLayout
    lateinit var topModelId: RelativeLayout

    /**
     * Set from the intent extra or from viewNews; until then any access throws, which the try
     * blocks in onClick and back catch.
     */
    lateinit var rowsBean: SquareList.RowsBean
    lateinit var informationCommentAdapter: InformationCommentAdapter

    /**
     * Rebuilt on every initHeadData from the praiser image list and the point count of the latest
     * bind.
     */
    var praiseImgBean: PraiseImgBean? = null

    override fun createPresenter(): InformationDetailPresenter {
        return InformationDetailPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.information_detail_activity
    }

    /**
     * headView is inflated with no parent and added as the adapter's header, so the web view and
     * author block scroll together with the comments.
     */
    override fun initView() {
        //初始化页面头布局
        headView = LayoutInflater.from(this).inflate(R.layout.information_detail_head, null) as LinearLayout
        webView = headView.findViewById(R.id.webView)
        back = headView.findViewById(R.id.back)
        commentEmptyLayout = headView.findViewById(R.id.comment_empty_layout)
        thumbRecyclerVeiw = headView.findViewById(R.id.thumbRecyclerVeiw)
        shareThumbLayout = headView.findViewById(R.id.share_thumb_layout)
        tvComment = shareThumbLayout.findViewById(R.id.tv_blog_comment)
        thumbTv = shareThumbLayout.findViewById(R.id.tv_blog_like)
        totalComment = headView.findViewById(R.id.totalComment)
        praiseCount = headView.findViewById(R.id.praise_count)
        title = headView.findViewById(R.id.title)
        articleImg = headView.findViewById(R.id.articleImg)
        ivFollow = headView.findViewById(R.id.iv_follow)
        name = headView.findViewById(R.id.name)
        time = headView.findViewById(R.id.time)
        headerLayout = headView.findViewById(R.id.header_layout)
        maskImage = headView.findViewById(R.id.mask_image)
        modelId = headView.findViewById(R.id.model_id)

        // Looked up separately because topView has its own view with the same model_id id as the
        // header.
        val topView = findViewById<LinearLayout>(R.id.topView)
        topModelId = topView.findViewById<RelativeLayout>(R.id.model_id)

        rlBlogMore = headView.findViewById(R.id.rl_blog_more)
        praiseCountLayout = headView.findViewById(R.id.praise_count_layout)
        gjImage = headView.findViewById(R.id.gj_image)
        webViewLayout = headView.findViewById(R.id.webView_layout)
        informationCommentAdapter = InformationCommentAdapter()
        informationCommentAdapter.addHeaderView(headView)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = informationCommentAdapter
        diepinAdapter = DiepinAdapter()
        thumbRecyclerVeiw.layoutManager = DiepinLayoutManager()
        thumbRecyclerVeiw.adapter = diepinAdapter
        back.setOnClickListener(this)
        findViewById<ImageView>(R.id.top_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment_label).setOnClickListener(this)
        ivFollow.setOnClickListener(this)
        shareThumbLayout.findViewById<ViewGroup>(R.id.ll_blog_comment).setOnClickListener(this)
        informationCommentAdapter.onItemChildClickListener = this
        informationCommentAdapter.onItemClickListener = this
        initStatusBar(findViewById<LinearLayout>(R.id.topView), false)
        // Widens the tap area of both back buttons by 100 on every side through ViewUtil.
        ViewUtil.expandViewTouchDelegate(back, 100, 100, 100, 100);
        ViewUtil.expandViewTouchDelegate(findViewById<ImageView>(R.id.top_back), 100, 100, 100, 100);

        // RecyclerView exposes no absolute scroll position, so dy is summed here; with a 60-high
        // title and a 120-high header the toolbar header_layout appears once the offset reaches
        // 180 and hides again below it.
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            private var scrollY = 0 //滑动的距离
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollY += dy//dy表示Y轴滑动的距离
                if (scrollY >= title.height + headerLayout.height) {
                    findViewById<LinearLayout>(R.id.header_layout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.header_layout).visibility = View.INVISIBLE
                }
            }
        })
        // Sizes the skeleton host to status bar plus screen height minus 220dp; with 24px, 2000px
        // and a density of 3 that is 24 + 2000 - 660 = 1364px.
        gjImage.layoutParams.height =
            DataUtil.getStatusBarHeight(this) + DataUtil.getScreenHeight(this) - DeviceUtil.dip2px(this, 220f)

        // Lets onTouch hold back drags while the skeleton is still showing.
        findViewById<RecyclerView>(R.id.recyclerView).setOnTouchListener(this)
    }

    override fun initData() {
        super.initData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(presenter)
        id = intent.getStringExtra("blog_id")
        // A passed item fills the header at once, before the presenter's viewNews arrives, and its
        // id replaces the one from "blog_id".
        intent.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail")?.apply {
            rowsBean = this
            this@InformationDetailActivity.id = rowsBean.id
            initHeadData()
        }

        // Takes the web view background from a theme attribute, falling back to color_171f33 when
        // the theme does not define it.
        val typedArray = this@InformationDetailActivity.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_171f33_FFFFFF))
        val webViewBackground = typedArray.getColor(0, this@InformationDetailActivity.resources.getColor(R.color.color_171f33))
        webView.setBackgroundColor(webViewBackground)

        // Registered before loadUrl because an interface added to a web view becomes visible to
        // scripts only from the next page load.
        webView.addJavascriptInterface(getHtmlObject(), "nativeBridge")

        presenter.id = id ?: ""
        presenter.viewNews()
        presenter.listNewsComment()

        // 加载web
        val s = HttpUrl.share_base_url() + "/#/s/s/d?o=" + presenter.id +
                "&userId=" + SpUtil.getUserId() + "&informationType=1" + "&isShare=" + false +
                "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
        // The query carries the item id, the user id, informationType=1, isShare=false and a day
        // or night colour mode taken from the same theme flag as the status bar.
        webView.loadUrl(s)

        // When the page signals that its content is done, the web view switches to wrap_content
        // height and the skeleton and its host are removed; resize() from the script may later set
        // an exact height.
        webView.setOnContentFinishListener(object : OnContentFinishListener {
            override fun onContentFinish() {
                webView?.layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                gjImage.visibility = View.GONE
                skeletonScreen.hide()
            }
        })

        // The shimmer colour is a resource id from a theme attribute, defaulting to white; the
        // skeleton overlays gjImage with a 1500ms shimmer at a 20 degree angle.
        val skeletonColorArray =  this@InformationDetailActivity.theme.obtainStyledAttributes(intArrayOf(R.attr.custom_ffffffff_0E1824))
        val skeletonColor = skeletonColorArray.getResourceId(0, R.color.white)
        skeletonScreen = Skeleton.bind(gjImage)
            .load(R.layout.webview_gujia_skeleton)
            .duration(1500)
            .angle(20)
            .color(skeletonColor)
            .show()
    }

    /**
     * Binds rowsBean into the header and the toolbar; it is called both from initData and from
     * viewNews, so every view is set outright rather than toggled.
     */
    fun initHeadData() {
        // Follow and more-actions are hidden when the current user wrote the item.
        if (SpUtil.getUserId() == rowsBean.userId) {
            ivFollow.visibility = View.GONE
            rlBlogMore.visibility = View.GONE
        }

        name.text = rowsBean.userNickName
        findViewById<TextView>(R.id.top_name).text = rowsBean.userNickName

        title.text = rowsBean.title
        totalComment.text = "(${rowsBean.commentTimes})"
        // A null postTime is passed as "0".
        time.text = PostTimeHelper.getPostTime(rowsBean.postTime ?: "0", rowsBean.postTimeDecribe)

        // The same author data goes into the header and the toolbar; only the last argument
        // differs, 2 here and 3 below.
        UserInfoSetUtil.setItemHeadKit(
            headView,
            rowsBean.vipType,
            rowsBean.userImg,
            rowsBean.userRank,
            rowsBean.inviteCode,
            rowsBean.inviteCodeType,
            2
        )
        val topView = findViewById<LinearLayout>(R.id.topView)
        UserInfoSetUtil.setItemHeadKit(
            topView,
            rowsBean.vipType,
            rowsBean.userImg,
            rowsBean.userRank,
            rowsBean.inviteCode,
            rowsBean.inviteCodeType,
            3
        )
        OpinionHelper.shareThumbUp(rowsBean, shareThumbLayout, false, praiseCountLayout)

        // The unfollowed icon comes from a theme attribute with ic_follow_normal as the fallback;
        // isFocus == 1 shows the followed icon.
        val typedArray = this.mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white))
        val followNormal = typedArray.getResourceId(0, R.mipmap.ic_follow_normal)
        ivFollow.setImageResource(if (rowsBean.isFocus == 1) R.mipmap.ic_followed else followNormal)
        // The layout manager's updateLayout flag is set before the adapter gets the new avatar
        // list.
        val diepinLayoutManager = thumbRecyclerVeiw.layoutManager as DiepinLayoutManager
        diepinLayoutManager.updateLayout = true
        diepinAdapter.setNewData(rowsBean.praiserImg)
        // The count goes through numberToK and is followed by a space and the localized label.
        praiseCount.text = OpinionHelper.numberToK(rowsBean.numberOfPoints) + " " + getString(R.string.Universal_0302)
        // The avatar row is hidden when the praiser list is null or empty.
        if (rowsBean.praiserImg.isNullOrEmpty()) {
            praiseCountLayout.visibility = View.GONE
        } else {
            praiseCountLayout.visibility = View.VISIBLE
        }

        val singlePraiseImgBean = PraiseImgBean()
        praiseImgBean = singlePraiseImgBean.apply {
            imgList = rowsBean.praiserImg
            count = rowsBean.numberOfPoints
        }
        // inviteCodeType 1 shows the model_id badge in both the header and the toolbar; any other
        // value hides both.
        if (rowsBean.inviteCodeType == 1) {
            modelId.visibility = View.VISIBLE
            topModelId.visibility = View.VISIBLE
        } else {
            modelId.visibility = View.GONE
            topModelId.visibility = View.GONE
        }
    }

    /**
     * Comment label and comment button open the input dialog, follow sends the inverse of isFocus
     * (1 becomes 0, anything else becomes 1), and both back buttons go through back(); the try
     * block also covers rowsBean not yet being set.
     */
    override fun onClick(v: View?) {
        try {
            when (v?.id) {
                R.id.tv_comment_label, R.id.ll_blog_comment -> {
                    bottomCommentVisible()
                }
                R.id.iv_follow -> {
                    presenter.focusNews(if (rowsBean.isFocus == 1) 0 else 1)
                }
                R.id.back, R.id.top_back -> {
                    back()
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * resumeTimers resumes JavaScript timers for the whole process before this view resumes;
     * onPause reverses both steps in the opposite order.
     */
    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView.resumeTimers()
            webView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView.onPause()
            webView.pauseTimers()
        }
    }

    /**
     * The view is stopped, emptied and destroyed first; super.onDestroy sits in finally so the
     * activity teardown still runs if the web view throws.
     */
    override fun onDestroy() {
        try {
            if (webView != null) {
                webView.stopLoading()
                webView.removeAllViewsInLayout()
                webView.removeAllViews()
                webView.destroy()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            super.onDestroy()
        }
    }

    /**
     * 加载 资讯页 Dapp 需要的交互参数
     */
    @SuppressLint("JavascriptInterface")
    private fun getHtmlObject(): Any {
        // Only methods marked @JavascriptInterface are reachable from page scripts; resize hops to
        // the UI thread before it touches the layout.
        return object {
            @JavascriptInterface
            public fun postMessage(param: String): String? {
                Log.d("paramd", "param String $param")
                val returnBean = Gson().fromJson(param, HtmlReturnBean::class.java)
                val bridgeName = returnBean.bridgeName
                if (bridgeName != null) {
                    when (bridgeName) {
                        /*토큰 얻기*/
                        "getToken" -> {
                            // The token goes out only if the page currently shown is on the share
                            // base origin; it is then both pushed through the callback and
                            // returned directly.
                            if (!isShareOrigin(currentPageUrl())) {
                                return null
                            }
                            toWebToken(returnBean.callbackId)
                            return SpUtil.getAccessToken()
                        }
                        /*언어 얻기*/
                        "getLanguage" -> {
                            // The language is sent the same two ways, with no origin check.
                            toWebLanguage(returnBean.callbackId)
                            return AppLanguageUtils.getHttpHeardLanguage()
                        }
                    }
                }
                return null
            }

            @JavascriptInterface
            public fun resize(width: Float, height: Float) {
                Log.d("webview", "$width=======h=====$height")
                runOnUiThread {
                    webView?.setLayoutParams(
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (height * resources.displayMetrics.density).toInt()
                        )
                    )
                }
            }
        }
    }

    /**
     * webView.url is read on the UI thread through a FutureTask, and get() blocks the calling
     * thread until it has run; from the UI thread itself runOnUiThread runs the task inline, so
     * get() returns at once.
     */
    private fun currentPageUrl(): String? {
        val task = FutureTask<String?> { webView.url }
        runOnUiThread(task)
        return task.get()
    }

    /**
     * A null URL or a base with no host is rejected; scheme and host are compared ignoring case
     * and the port exactly, and Uri gives -1 for an absent port, so an explicit :443 does not
     * match a base that omits it.
     */
    private fun isShareOrigin(url: String?): Boolean {
        if (url == null) return false
        val page = Uri.parse(url)
        val base = Uri.parse(HttpUrl.share_base_url())
        return base.host != null &&
                page.scheme.equals(base.scheme, true) &&
                page.host.equals(base.host, true) &&
                page.port == base.port
    }

    /**
     * Both states are ended, since the call does not say whether a refresh or a load-more ran.
     */
    override fun dismissLoading() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    /**
     * An add takes the count the presenter reports; a delete subtracts one from the current item,
     * so "(5)" becomes "(4)". The value is also kept in commentTimes for a later viewNews.
     */
    override fun comment(isAdd: Boolean, commentTimes: Int) {
        if (isAdd) {
            this.commentTimes = commentTimes
        } else {
            this.commentTimes = rowsBean?.commentTimes?.minus(1)!!
        }
        rowsBean?.apply {
            this.commentTimes = this@InformationDetailActivity.commentTimes
            OpinionHelper.shareThumbUp(this, shareThumbLayout, false, praiseCountLayout)
            totalComment.text = "(${this?.commentTimes})"
        }
    }

    /**
     * Replaces the passed-in item with the server copy, then reapplies any comment count already
     * recorded.
     */
    override fun viewNews(rowsBean: SquareList.RowsBean) {
        this.rowsBean = rowsBean
        if (commentTimes != -1) {
            this.rowsBean.commentTimes = commentTimes
        }
        initHeadData()
    }

    /**
     * Only the follow icon is redrawn, using the same theme lookup as initHeadData.
     */
    override fun follow(isFocus: Int) {
        rowsBean?.apply {
            this.isFocus = isFocus
        }
        val typedArray = this.mContext.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white))
        val followNormal = typedArray.getResourceId(0, R.mipmap.ic_follow_normal)
        ivFollow.setImageResource(if (rowsBean.isFocus == 1) R.mipmap.ic_followed else followNormal)
    }

    override fun emptyPage(flag: Boolean) {
        if (flag) {
            commentEmptyLayout.visibility = View.VISIBLE
        } else {
            commentEmptyLayout.visibility = View.GONE
        }
    }

    /**
     * Lets the presenter fill and page the comment list held by this activity.
     */
    override val adapter: BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder> get() {
        return informationCommentAdapter
    }

    /**
     * Position 0 is the header, so 1 is the first comment; it is scrolled into view 150dp below
     * the top.
     */
    override fun pushCommentSuccess() {
        val linearLayoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager?
        linearLayoutManager!!.scrollToPositionWithOffset(1, DeviceUtil.dip2px(MainApp.instance, 150f))
    }

    /**
     * 底部弹出输入框并显示
     */
    private fun bottomCommentVisible(isReply: Boolean = false, replyName: String = "", beReplyId: String? = null) {
        // The dialog opens with the label's current text, so an unsent top-level draft is
        // restored; only top-level cancels write the draft back, so replies never replace it.
        val dialog = CommentDialog.get(
            findViewById<TextView>(R.id.tv_comment_label).text.toString(),
            reply = isReply,
            replyName = replyName
        )
        dialog.show(supportFragmentManager, CommentDialog::class.java.simpleName)
        dialog.setOnDialogClickListener(object : CommentDialog.OnDialogClickListener {
            override fun onConfirm(words: String) {
                // When Limit.limit returns true for this activity with 3, nothing is posted;
                // beReplyId stays null for a top-level comment.
                if (Limit.limit(this@InformationDetailActivity, 3)) {
                    return
                }

                presenter.commentNews(words, beReplyId)
            }

            override fun onCancel(words: String) {
                if (!isReply) {
                    val view = findViewById<TextView>(R.id.tv_comment_label)
                    view.text = words
                }
            }
        })
    }

    // 웹에 토큰값 전송
    fun toWebToken(callBackId: Int) {
        // Builds {"callbackId":id,"data":{"token":...}} and passes it to
        // window.JSBridge.receiveMessage on the UI thread, checking the origin again at the moment
        // it runs.
        val resultJSON = JSONObject()
        val data = JSONObject()
        try {
            resultJSON.put("callbackId", callBackId)
            data.put("token", SpUtil.getAccessToken())
            resultJSON.put("data", data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val strToken = "window.JSBridge.receiveMessage($resultJSON)"
        try {
            webView?.post {
                if (isShareOrigin(webView?.url)) {
                    webView?.evaluateJavascript(strToken)
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    // 웹에 언어값 전송
    fun toWebLanguage(callBackId: Int) {
        // Unlike the token reply, data here is the language string itself, not a nested object.
        val resultJSON = JSONObject()
        try {
            resultJSON.put("callbackId", callBackId)
            resultJSON.put("data", AppLanguageUtils.getHttpHeardLanguage())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val strToken = "window.JSBridge.receiveMessage($resultJSON)"
        try {
            webView?.post {
                webView?.evaluateJavascript(strToken)
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * The item goes back under the same "extra_blog_detail" key it came in with, so the caller
     * sees updated counts and follow state; if rowsBean was never set, the catch skips setResult
     * and the activity finishes without a result.
     */
    fun back(){
        try {
            val intent = Intent()
            intent.putExtra("extra_blog_detail",rowsBean)
            this.setResult(Activity.RESULT_OK, intent)
        }catch (e:Exception){
        }

        finish()
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * iv_delete asks for confirmation and then passes the comment id and its position to the
     * presenter; rl_user opens the personal page with request code 100 when the comment is the
     * current user's, and otherwise shows that user's card in a popup.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as CommentList.RowsBean
        when (view.id) {
            R.id.iv_delete -> {
                ConfirmDialog.showConfirmDialog(
                    mContext,
                    "",
                    getResourcesString(R.string.Universal_0224),
                    true,
                    object : ConfirmDialog.OnClickListener {
                        override fun onClick(confirmed: Boolean) {
                            if (confirmed) {
                                presenter.delNewsComment(item.id, position)
                            }
                        }
                    })
            }
            R.id.rl_user -> {
                if (SpUtil.getUserId() == item.replyUserId) {
                    startActivityForResult(Intent(mContext, PersonalHomePageActivity::class.java).apply {
                        putExtra(
                            "extra_user_id",
                            item.replyUserId
                        )
                        putExtra("extra_user_img", item.replyImg)
                        putExtra("extra_user_name", item.replyInviteCode)
                    }, 100)
                } else {
                    XPopup.Builder(this)
                        .asCustom(UserCardDialog(this, item.replyUserId))
                        .show()
                }
            }
        }
    }

    /**
     * Tapping a comment opens the dialog in reply mode, naming its replyName and replying to its
     * id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as CommentList.RowsBean
        bottomCommentVisible(true, item.replyName, item.id)
    }

    /**
     * While the skeleton host is visible, drag moves are consumed so the list cannot scroll before
     * the article has drawn; every other event goes to the activity's onTouchEvent, and its result
     * is returned.
     */
    override fun onTouch(view: View?, ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_MOVE) {//如果是滑动事件
            if (gjImage.visibility == View.VISIBLE) {//如果此时触摸是webview，且正在加载web内容
                return true // 拦截事件分发机制
            }
        }
        return super.onTouchEvent(ev)
    }
}
