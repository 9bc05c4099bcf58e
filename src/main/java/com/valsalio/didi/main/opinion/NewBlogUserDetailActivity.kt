/*
 * Shows one user's profile page: avatar and rank header, follow and fan counts, up to three recent
 * medals, remark names, a personal signature, and a paged list of that user's blog posts that
 * scrolls with the page. initView binds views, reads the intent, wires clicks, builds the list
 * adapter and first paints from the cached friend record. initData then fetches counts, medals and
 * page 1, and onResume refetches the full user info on every return. Some requests go straight
 * through Retrofit on the io scheduler with results on the main thread, while list, delete, like,
 * share and translate go through BlogUserDetailPresenter and come back through the contract
 * callbacks. The applyType extra decides what the two bottom buttons do, and mData,
 * clickItemPosition and bean carry the last loaded user and last tapped post between callbacks.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.badges.NewMyBadgesActivity
import com.valsalio.didi.main.badges.NewOtherBadgesActivity
import com.valsalio.didi.main.contact.AddContactFriendsActivity
import com.valsalio.didi.main.contact.AddfriendsPassActivity
import com.valsalio.didi.main.im.BigHeadPicActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.FriendChatPersonSettingActivity
import com.valsalio.didi.main.im.TaolunChatSettingActivity
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity
import com.valsalio.didi.main.im.groupchat.GroupChatPersonSettingActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.list.NewTalentActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.me.info.InfoActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.presenter.BlogUserDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.Latest3MedalBean
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.model.event.EventCloseWebView
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ModelFormatUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.ConfirmDialog
import com.valsalio.didi.view.LightningView
import com.valsalio.didi.view.likeview.GoodView
import com.luck.picture.lib.rxbus2.RxBus
import com.qmuiteam.qmui.span.QMUIMarginImageSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 个人博客详情页
 */

open class NewBlogUserDetailActivity : BaseMVPActivity<BlogUserDetailContract.View, BlogUserDetailPresenter>(),
    BlogUserDetailContract.View, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    override fun onErrorShowBanner() {
    }


    override fun onErrorSquareList() {

    }

    /**
     * The post list is filled through onUserDetail, so this contract callback has nothing to do
     * here.
     */
    override fun onSquareList(pageNo: Int, data: SquareList?) {
    }

    /**
     * These lateinit view references are bound in findView, which initView runs first; reading any
     * of them before that throws UninitializedPropertyAccessException.
     */
    lateinit var game_example_rl: View
    lateinit var talent_example_rl: View
    lateinit var my_fans_layout: LinearLayout
    lateinit var my_follow_layout: LinearLayout

    lateinit var ll_pass: LinearLayout

    lateinit var tv_more: TextView

    lateinit var tv_content: TextView

    /**
     * Copied from the loaded user info; decides whether btn_add_friend opens a chat or the
     * add-friend screen, and whether an isFriend extra is sent to the settings screens.
     */
    var isFriend = false;

    /**
     * Read from the "addtype" extra, default 0; when it is 1, getFriendsInfo does not rewrite the
     * local contact row.
     */
    var addtype = 0;

    var friendType = 0;
    /**
     * Adapter position of the last tapped post. delSuccess, onTranslateText, the share callback
     * and onActivityResult all act on this position, so it must not change between a request and
     * its result.
     */
    private var clickItemPosition: Int = 0

    private var fromWhere: Int = 0

    private var mAdapter: NewBlogBragesAdapter? = null

    /**
     * 是否为个人主页
     */
    var isUserDetail: Boolean = false

    /**
     * Built once in initPopupWindow and reused; shown under rl_blog_more for other people's posts.
     */
    private var mPopWindow: PopupWindow? = null


    /**
     * These three flags make showLoading and dismissLoading use the modal dialog instead of the
     * refresh header; dismissLoading clears all three together, and onResume also clears
     * addFriendLoading.
     */
    private var deleteLoading: Boolean = false

    private var translateLoading: Boolean = false

    private var addFriendLoading: Boolean = false

    /**
     * Last result of getFollowCount; null until it arrives, so the follow button does nothing
     * before then. Its isInterrelation is flipped locally on each tap and passed on to the blog
     * detail screen.
     */
    private var follow: FollowCount? = null

    /**
     * Created in initCustomView; other code reaches it only through getAdapter so a subclass can
     * supply a different adapter.
     */
    private lateinit var userDetailAdapter: SquareListAdapter
    lateinit var lightingview: LightningView

    lateinit var iv_title_right: ImageView

    /**
     * Read from the "type" extra, default 3. With 3 the group remark rules in onParseIntent and
     * loadUserInfo are skipped and the title button opens FriendChatPersonSettingActivity; any
     * other value picks a group settings screen by groupType.
     */
    var authStatus: Int = 3

    lateinit var tv_achievement: TextView


    /**
     * friendIcon, friendName and inviteCode are refreshed on every loadUserInfo and passed as
     * extras to other screens; before the first load they are empty strings.
     */
    private var friendIcon: String = ""

    private var friendName: String = ""

    private var inviteCode: String = ""

    private var mCurrentItemCount = 3

    //个性签名
    private var personalSign = ""

    lateinit var tv_user_name: TextView

    lateinit var tv_user_id: TextView

    lateinit var tv_level: TextView

    lateinit var ll_container: LinearLayout
    lateinit var left_back: ImageView


    lateinit var ll_badge: RelativeLayout

    lateinit var user_medal_num: TextView

    lateinit var tv_no_badge: TextView

    lateinit var tv_group_name_remark: TextView

    lateinit var tv_friend_name_remark: TextView

    /**
     * Remark shown in tv_friend_name_remark and sent as remarkName to ChangeRemarkNameActivity;
     * reset to empty on each load and filled only when friendNotes is non-empty.
     */
    private var friendMarkName: String = ""

    /**
     * Group remark from memberNotes, null stored as empty; sent to ChangeRemarkNameActivity
     * together with groupId.
     */
    private var groupMarkName: String = ""

    lateinit var my_follow: TextView

    lateinit var my_fans: TextView

    lateinit var touxikuang: ImageView

    lateinit var iv_info_edt: ImageView
    lateinit var iv_vip_logo: ImageView

    /**
     * Used as the conversation title when a group application is accepted in groupApplyMemberDeal.
     */
    var groupName: String = ""

    /**
     * From the "groupId" extra; when empty, getFriendsInfo calls getFriendInfo2 without a group,
     * and the group remark tap does nothing.
     */
    var groupId: String = ""
    /**
     * 待审核id
     */
    var id: String = ""

    /**
     * 显示的用户ID
     */
    var userId: String = ""

    private var fragments = ArrayList<Fragment>()
    lateinit var ci_user_header: CircleImageView

    lateinit var arrow_right: ImageView
    /**
     * Read only when a groupId extra is present, default 1. Value 0 selects
     * TaolunChatSettingActivity from the title button and allows the third sheet item in showTips
     * when authStatus is 1.
     */
    private var groupType: Int = 1

    /**
     * Posts collected across pages; cleared when page 1 arrives and handed to the adapter as a
     * whole.
     */
    private val squareList = ArrayList<SquareList.RowsBean>()

    /**
     * A signature that lays out on more than this many lines is recorded as collapsed; one line or
     * fewer hides tv_more.
     */
    private val MAX_LINE_COUNT = 1

    /**
     * The four STATE_ values are stored in mTextStateList under key 1, the only key this class
     * uses.
     */
    private val STATE_UNKNOW = -1

    private val STATE_NOT_OVERFLOW = 1

    private val STATE_COLLAPSED = 2

    private val STATE_EXPANDED = 3

    /**
     * Makes the signature overflow check run only on the first non-empty signature; later loads
     * just replace the text.
     */
    var isFirst: Boolean = false

    private val mTextStateList = SparseIntArray()

    /**
     * 1-based page of the post list. onLoadMore raises it before the request and onRefresh resets
     * it; showLoading and dismissLoading also use it to choose the refresh or load-more indicator.
     */
    var pageNo: Int = 1

    /**
     * Read from the "applyType" extra, default 2. Values 0 and 1 send the bottom buttons to
     * applyAddFriend, AddfriendsPassActivity and groupApplyMemberDeal; any other value uses them
     * for follow and for add friend or chat.
     */
    private var applyType: Int = 2

    /**
     * Like animation helper, created in initCustomView and used by showLike.
     */
    var mGoodView: GoodView? = null
    /**
     * 当前点击的博客条目
     */
    private var bean: SquareList.RowsBean? = null

    /**
     * Created on first use, which is the first getFriendsInfo result or error.
     */
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }

    companion object {
        /**
         * Only extra_user_id is read by onParseIntent, so a screen started here opens with
         * authStatus 3 and applyType 2 from their defaults. An empty id returns without starting
         * anything.
         */
        fun start(context: Context, userId: String) {
            if (TextUtils.isEmpty(userId)) {
                return
            }
            val intent = Intent(context, NewBlogUserDetailActivity::class.java)
            intent.putExtra("friendId", userId)
            intent.putExtra("userId", userId)
            intent.putExtra("extra_user_id", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Order matters: views must be bound before onParseIntent sets their visibility, and userId
     * must be parsed before initCustomView compares it and loadUserFromDb looks up the cache. An
     * EventCloseWebView(true) event is then posted on EventBus.
     */
    override fun initView() {
        title = ""
        findView()
        onParseIntent()
        initEvent()
        initCustomView()
        loadUserFromDb()
        EventBus.getDefault().post(EventCloseWebView(true))
    }

    /**
     * Open for subclasses; an override must still bind every lateinit view that onParseIntent,
     * initEvent and loadUserInfo touch.
     */
    protected open fun findView() {
        iv_title_right = findViewById(R.id.iv_title_right)
        iv_info_edt = findViewById(R.id.iv_info_edt)
        left_back = findViewById(R.id.left_back)
        talent_example_rl = findViewById(R.id.talent_example_rl)
        game_example_rl = findViewById(R.id.game_example_rl)
        tv_group_name_remark = findViewById(R.id.tv_group_name_remark)
        tv_friend_name_remark = findViewById(R.id.tv_friend_name_remark)
        my_follow = findViewById(R.id.my_follow)
        my_fans = findViewById(R.id.my_fans)
        tv_content = findViewById(R.id.tv_content)
        tv_more = findViewById(R.id.tv_more)
        ll_pass = findViewById(R.id.ll_pass)
        ll_badge = findViewById(R.id.ll_badge)
        tv_achievement = findViewById(R.id.tv_achievement)
        user_medal_num = findViewById(R.id.user_medal_num)
        tv_no_badge = findViewById(R.id.tv_no_badge)
        arrow_right = findViewById(R.id.arrow_right)
        ll_container = findViewById(R.id.ll_container)
        ci_user_header = findViewById(R.id.ci_user_header)
        touxikuang = findViewById(R.id.touxikuang)
        iv_vip_logo = findViewById(R.id.iv_vip_logo)
        tv_level = findViewById(R.id.tv_level)
        tv_user_id = findViewById(R.id.tv_user_id)
        lightingview = findViewById(R.id.lightingview)
        tv_user_name = findViewById(R.id.tv_user_name)
        my_follow_layout = findViewById(R.id.my_follow_layout)
        my_fans_layout = findViewById(R.id.my_fans_layout)
    }

    /**
     * Paints the header at once from ChatManager's friend cache, before the network result
     * arrives. The cached friendNickName is copied into userNickName before conversion, and the
     * load is marked with source 1. When the cache returns null, nothing is shown until
     * getFriendsInfo succeeds.
     */
    private fun loadUserFromDb() {
        val builder =
                ChatManager.Instance().getFriendCache(userId)
        Logger.i("查询好友", "开始")
        builder?.let {
            builder.userNickName = builder.friendNickName
            formatUserInfo(builder)
        }
        Logger.i("查询好友", "结束")
    }

    /**
     * 展示的用户信息
     */
    private var mData: FriendInfoBean = FriendInfoBean()
    /**
     * Reads the launch extras and applies visibility that depends only on them; the user info
     * itself is filled later by loadUserInfo.
     */
    private fun onParseIntent() {
        userId = intent.getStringExtra("extra_user_id") ?: ""
        authStatus = intent.getIntExtra("type", 3)

        friendType = intent.getIntExtra("friendType", 0)
        applyType = intent.getIntExtra("applyType", 2)

        addtype = intent.getIntExtra("addtype", 0)

        val isoman = AppLanguageUtils.getHttpHeardLanguage() == "zh-cn"

        // hasExtra is also true for a key stored as null, and the !! then throws, so callers must
        // put non-null strings for "groupName" and "id".
        if (intent.hasExtra("groupName")) {
            groupName = intent.getStringExtra("groupName")!!
        }
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id")!!
        }

        Log.d("IDDDDDD", "userid =====>" + userId + "===>" + id)
        // Group remark visibility is set here only when a groupId extra exists and authStatus is
        // not 3. It is hidden for groupType 0 or one's own profile, otherwise shown. In every
        // other case the layout default stays until loadUserInfo.
        if (intent.hasExtra("groupId")) {
            groupType = intent.getIntExtra("groupType", 1)
            groupId = intent.getStringExtra("groupId") ?: ""
            if (authStatus != 3) {
                if (groupType == 0 || userId == SpUtil.getUserId()) {
                    tv_group_name_remark.visibility = View.GONE
                } else {
                    tv_group_name_remark.visibility = View.VISIBLE
                }
            }

        }
        // On one's own profile the more button is made invisible (keeping its space), the bottom
        // buttons are removed and the edit icon is shown; for anyone else it is the reverse.
        if (SpUtil.getUserId() == userId) {

            iv_title_right.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            iv_info_edt.visibility = View.VISIBLE

        } else {
            iv_title_right.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            iv_info_edt.visibility = View.GONE
        }

        // Values 0 and 1 get the same labels here. For applyType 2 the labels come later, from
        // getFollowCount and loadUserInfo.
        if (applyType == 0) {
            findViewById<Button>(R.id.btn_add_friend).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_follow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_follow).text = getResourcesString(R.string.book_friend_0011)
            findViewById<Button>(R.id.btn_add_friend).text = getResourcesString(R.string.book_friend_0010)
        } else if (applyType == 1) {
            findViewById<Button>(R.id.btn_add_friend).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_follow).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_follow).text = getResourcesString(R.string.book_friend_0011)
            findViewById<Button>(R.id.btn_add_friend).text = getResourcesString(R.string.book_friend_0010)
        }


        left_back.setOnClickListener {
            finish()
        }
        talent_example_rl.setOnClickListener {
            startActivity(NewTalentActivity::class.java)
        }
        game_example_rl.setOnClickListener {
            ToastUtil.showToast(getString(R.string.my_badges_0054))
        }
    }

    /**
     * Open for subclasses. Pull-to-refresh is turned off but load-more stays on, so paging is
     * driven only by onLoadMore. The refresh_layout checks allow layouts without that view.
     */
    protected open fun initCustomView() {
        if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(this)

        }

        if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        }

        // The second adapter argument is true only on one's own profile.
        if (SpUtil.getUserId() == userId) {
            isUserDetail = true
            userDetailAdapter =
                SquareListAdapter(false, isUserDetail, true)
        } else {
            userDetailAdapter =
                SquareListAdapter(false, false, true)
        }

        // This TextView becomes the adapter's empty view, filling the list area with centred grey
        // text when there are no posts.
        val headerView = TextView(this)
        headerView.text = mContext.getString(R.string.Universal_0169)
        headerView.textSize = 16f
        headerView.setBackgroundColor(resources.getColor(R.color.transparent))
        headerView.setTextColor(ContextCompat.getColor(this, R.color.color_666666))

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The layout manager refuses vertical scrolling and nested scrolling is off, so the list
        // does not scroll on its own and moves with the enclosing page instead.
        val linearLayoutManager = object : LinearLayoutManager(this@NewBlogUserDetailActivity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.user_blog_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.user_blog_list).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.user_blog_list).apply {
            layoutManager = linearLayoutManager
        }
        headerView.layoutParams = layoutParams
        headerView.gravity = Gravity.CENTER
        // The empty view and both listeners are set before bindToRecyclerView attaches the adapter
        // to the list.
        getAdapter().emptyView = headerView
        getAdapter().emptyView.setBackgroundColor(resources.getColor(R.color.transparent))
        getAdapter().onItemChildClickListener = this
        getAdapter().onItemClickListener = this
        getAdapter().bindToRecyclerView(findViewById<RecyclerView>(R.id.user_blog_list))
        mGoodView = GoodView(this)
        initPopupWindow()
        my_follow_layout.setOnClickListener(this)
        my_fans_layout.setOnClickListener(this)
    }

    /**
     * btn_follow and btn_add_friend are null-checked before wiring. The other views are lateinit
     * fields already bound by findView, and all of them share onClick.
     */
    private fun initEvent() {
        if (findViewById<Button>(R.id.btn_follow) != null) {
            findViewById<Button>(R.id.btn_follow).setOnClickListener(this)
        }

        if (findViewById<Button>(R.id.btn_add_friend) != null) {
            findViewById<Button>(R.id.btn_add_friend).setOnClickListener(this)
        }

        tv_more.setOnClickListener(this)
        ll_pass.setOnClickListener(this)
        tv_friend_name_remark.setOnClickListener(this)
        tv_group_name_remark.setOnClickListener(this)
        iv_title_right.setOnClickListener(this)
        ll_badge.setOnClickListener(this)
        iv_info_edt.setOnClickListener(this)
        ci_user_header.setOnClickListener(this)
    }

    /**
     * super.initData runs first. Counts and medals are requested even with an empty userId, but
     * the post list only when userId is non-empty.
     */
    override fun initData() {
        super.initData()
        getFollowCount()
        getLatest3Medal()
        if (userId.isNotEmpty()) {
            getData()
        }
    }

    /**
     * Runs on every return to the screen, so changes made on screens opened from here show up
     * again. For applyType 2 the groupId is passed; an empty one still falls back to the groupless
     * request. Other types always use the groupless request.
     */
    override fun onResume() {
        super.onResume()
        addFriendLoading = false
        if (applyType == 2) {
            getFriendsInfo(userId, groupId)
        } else {
            getFriendsInfo(userId, "")
        }
    }

    //获取关注之类信息
    private fun getFollowCount() {
        // Counts go through OpinionHelper.numberToK after toIntOrNull, so a non-numeric count
        // reaches it as null. The follow button text is set only for applyType 2, using the same
        // two strings that onClick swaps when tapped.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getFollowCount(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FollowCount>() {
                override fun onSuccess(boolean: FollowCount?) {
                    my_fans.text = OpinionHelper.numberToK(boolean!!.beAttention?.toIntOrNull())
                    my_follow.text = OpinionHelper.numberToK(boolean.attention?.toIntOrNull())
                    follow = boolean
                    if (applyType == 2) {
                        if (boolean.isInterrelation) {
                            findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.book_friend_0009)
                        } else {
                            findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.book_friend_0008)
                        }
                    }
                }
            })

    }


    //获取勋章
    private fun getLatest3Medal() {
        // Shows at most the first three medals: a list of five draws three and a list of two draws
        // two. An empty or null list shows tv_no_badge and hides the container. Each medal is a
        // 40dp FrameLayout with the series image and a level image stacked in the same box.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getLatest3Medal(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<Latest3MedalBean>>() {
                override fun onSuccess(any: List<Latest3MedalBean>?) {
                    if (!any.isNullOrEmpty()) {
                        tv_no_badge.visibility = View.GONE
                        ll_container.visibility = View.VISIBLE
                        if (any.size > 3) {
                            any.subList(0, 3).forEach {
                                var itemLayout = FrameLayout(mContext)
                                var mainImg = ImageView(mContext)
                                var levelImg = ImageView(mContext)
                                itemLayout.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))

                                mainImg.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))
                                levelImg.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))
                                itemLayout.addView(mainImg)
                                itemLayout.addView(levelImg)
                                // Image resources are looked up by name at runtime from the
                                // lowercased seriesType and, for the level, from medalValue. A
                                // seriesType containing "HD" gets no level overlay.
                                var id = UIUtils.getResource(mContext, "mipmap", "icon_" + it.seriesType?.toLowerCase() + "_ture")
                                mainImg.setImageResource(id)
                                if (it.seriesType!!.contains("HD")) {
                                    levelImg.visibility = View.GONE
                                } else {
                                    var levelResId =
                                        UIUtils.getResource(mContext, "mipmap", "icon_badge_level_" + it.medalValue)
                                    levelImg.visibility = View.VISIBLE
                                    levelImg.setImageResource(levelResId)
                                }
                                ll_container.addView(itemLayout)
                            }
                        } else {
                            any.forEach {

                                var itemLayout = FrameLayout(mContext)
                                var mainImg = ImageView(mContext)
                                var levelImg = ImageView(mContext)
                                itemLayout.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))
                                mainImg.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))
                                levelImg.layoutParams = ViewGroup.LayoutParams(DeviceUtil.dip2px(mContext, 40f),
                                    DeviceUtil.dip2px(mContext, 40f))
                                itemLayout.addView(mainImg)
                                itemLayout.addView(levelImg)
                                var id = UIUtils.getResource(mContext, "mipmap", "icon_" + it.seriesType?.toLowerCase() + "_ture")
                                mainImg.setImageResource(id)

                                if (it.seriesType!!.contains("HD")) {
                                    levelImg.visibility = View.GONE
                                } else {
                                    var levelResId =
                                        UIUtils.getResource(mContext,
                                            "mipmap",
                                            "icon_badge_level_" + it.medalValue)
                                    levelImg.visibility = View.VISIBLE
                                    levelImg.setImageResource(levelResId)
                                }
                                ll_container.addView(itemLayout)
                            }
                        }
                    } else {
                        tv_no_badge.visibility = View.VISIBLE
                        ll_container.visibility = View.GONE
                    }


                }

                // On failure the badge area is left as it was laid out.
                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * 关注
     */

    private fun pushFollow(focusStatus: String, focusUserId: String) {
        // The result is ignored; onClick has already flipped the button text and the local follow
        // state before this call.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .pushFollow(focusStatus, focusUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                }
            })
    }


    /**
     * Uses getFriendInfo when a group id is given and getFriendInfo2 otherwise. On success the
     * result becomes mData. If a cached friend exists and addtype is not 1, the contact row is
     * rewritten. Matching group member rows are updated, and loadUserInfo repaints the header with
     * source 3.
     */
    private fun getFriendsInfo(friendId: String, gid: String) {
        val observer = if (!TextUtils.isEmpty(gid)) {
            RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                .getFriendInfo(friendId, gid)
        } else {
            RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                .getFriendInfo2(friendId)
        }
        observer.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                override fun onSuccess(any: FriendInfoBean?) {
                    if (any != null) {
                        val friendCache =
                            ChatManager.Instance().getFriendCacheOnly(userId)

                        mData = any
                        if (null != friendCache) {

                            // The new contact row keeps topFlag, noNoticeFlag and t from the
                            // cached record and takes everything else from the fresh result. It is
                            // upserted by friendId but never for the signed-in user's own id when
                            // that id is known.
                            if (addtype != 1) {
                                Log.d("ssss111", "33333333")
                                val contactFriendsDB = ContactFriendsDB()
                                contactFriendsDB.userId = SpUtil.getUserId()
                                contactFriendsDB.friendId = userId
                                contactFriendsDB.friendNickName = any.userNickName
                                contactFriendsDB.friendHeadImg = any.userHeadImg
                                contactFriendsDB.friendNotes = any.friendNotes
                                contactFriendsDB.inviteCode = any.inviteCode
                                contactFriendsDB.vipType = mData.vipType.toString()
                                contactFriendsDB.vipExpireTime = mData.vipExpireTime
                                contactFriendsDB.inviteCodeType = mData.inviteCodeType.toString()
                                contactFriendsDB.userRank = mData.userRank.toString()
                                contactFriendsDB.topFlag = friendCache.topFlag
                                contactFriendsDB.noNoticeFlag = friendCache.noNoticeFlag
                                contactFriendsDB.t = friendCache.t
                                contactFriendsDB.isRobot =
                                    ChatManager.Instance().checkFriendIsRobot(userId)
                                if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                                    if (!contactFriendsDB.friendId.equals(SpUtil.getUserId())) {
                                        contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId);

                                    }
                                } else {
                                    contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId);
                                }
                                // Only when ChatManager reports that the cached data differs does
                                // it refresh that conversation and post EventBusBean(119). The
                                // friendId is converted with toLong, which throws for a
                                // non-numeric id.
                                if (ChatManager.Instance()
                                        .userInfoIsUpdate(any,
                                            friendCache,
                                            contactFriendsDB.friendId)
                                ) {
                                    ChatManager.Instance().onReceiveMessage(contactFriendsDB.friendId.toLong())
                                    EventBus.getDefault().post(EventBusBean(119))
                                }
                            }

                        }

                        // Runs whether or not the user is a cached friend, pushing the fresh name,
                        // avatar, vip, rank and invite fields into the stored group member rows
                        // for this user id.
                        messageDBDao.batchUpdateGroupMemberUserInfo(any.userNickName,
                            any.userHeadImg,
                            any.vipType.toString(),
                            any.userRank.toString(),
                            any.inviteCode,
                            any.inviteCodeType.toString(),
                            friendId
                        )
                        GlideUtils.loadCircle(ci_user_header,
                            any.userHeadImg,
                            R.drawable.ic_def_currency)
                        var tile = any.userNickName
                        if (ChatManager.Instance().isOfficialAccount(userId.toLong())) {
                            var ssb = SpannableString(tile + "[icon]")
                            val drawable =
                                MainApp.getContext().resources.getDrawable(R.mipmap.icon_official)
                            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                            ssb.setSpan(QMUIMarginImageSpan(drawable,
                                -100,
                                QMUIDisplayHelper.dp2px(MainApp.getContext(), 10),
                                0), tile.length, tile.length + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        loadUserInfo(any, 3)
                    }
                }

                // On failure the header falls back to the group member stored locally for this
                // group and user. If none is stored, nothing changes.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    val friendInfo = messageDBDao.loadGroupMemberByUserId(gid, friendId)
                    if (friendInfo != null) {
                        GlideUtils.loadCircle(ci_user_header, friendInfo.userHeadImg, R.drawable.ic_def_currency)
                        if (!TextUtils.isEmpty(friendInfo.memberNotes)) {
                            friendInfo.authStatus
                        }
                        var userRank = friendInfo.userRank
                        // The avatar frame depends on rank: 31 gets touxiang_high and 30 gets
                        // touxiang_low.
                        if (userRank.toDouble() > 30) {
                            touxikuang.background =
                                resources.getDrawable(R.mipmap.touxiang_high)
                        } else {
                            touxikuang.background =
                                resources.getDrawable(R.mipmap.touxiang_low)
                        }
                    }
                }
            })
    }

    /**
     * Converts the cached friend row into a FriendInfoBean and loads it with source 1, meaning it
     * came from the cache.
     */
    private fun formatUserInfo(bean: FriendsLsitBean.RowsBean) {
        loadUserInfo(ModelFormatUtil.formatUserInfo(bean), 1)
    }

    /**
     * frauthStatus marks where the data came from: 3 for the network result, 1 for the cache. A
     * null bean changes nothing. Each call resets the labels and remark texts, so the last call
     * wins; usually that is the network result after the cache.
     */
    private fun loadUserInfo(any: FriendInfoBean?, frauthStatus: Int) {
        any?.let {
            UserInfoSetUtil.setInfo(mContext,
                ci_user_header,
                touxikuang,
                iv_vip_logo,
                tv_level,
                tv_user_id,
                lightingview,
                any.vipType,
                any.userHeadImg ?: "",
                any.userRank,
                any.inviteCode ?: "",
                any.inviteCodeType,
                tv_user_name,
                any.userNickName)
            // The medal count is formatted into my_badges_0001. A count of 0 shows the no-badge
            // text, whatever getLatest3Medal drew.
            user_medal_num.text = getString(R.string.my_badges_0001, "" + any.userMedalNum)
            if (any.userMedalNum == 0) {
                tv_no_badge.visibility = View.VISIBLE
            } else {
                tv_no_badge.visibility = View.GONE
            }
            if (TextUtils.isEmpty(any.personalSign)) {
                tv_content.text = resources.getString(R.string.book_friend_0007)
            } else {
                // On the first non-empty signature, maxLines is lifted and the text is set. A
                // pre-draw listener then reads lineCount after layout. More than one line is
                // stored as collapsed and tv_more stays; otherwise tv_more is hidden. The listener
                // removes itself so the check runs only once.
                if (!isFirst) {
                    isFirst = true
                    val state = mTextStateList.get(1, STATE_UNKNOW)
                    if (state == STATE_UNKNOW) {
                        val vto: ViewTreeObserver = tv_content.viewTreeObserver
                        if (null != vto) {
                            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                                override
                                fun onPreDraw(): Boolean {
                                    when {
                                        tv_content.lineCount > MAX_LINE_COUNT -> {
                                            mTextStateList.put(1, STATE_COLLAPSED)
                                        }
                                        else -> {
                                            tv_more.visibility = View.GONE
                                            mTextStateList.put(1, STATE_NOT_OVERFLOW)
                                        }
                                    }
                                    val currentVto = tv_content.viewTreeObserver
                                    if (null != currentVto) {
                                        currentVto.removeOnPreDrawListener(this)
                                    }
                                    return true
                                }
                            })
                        }
                        tv_content.maxLines = Integer.MAX_VALUE
                        tv_content.text = any.personalSign // 第一次设置内容

                    } else {
                        when (state) {
                            STATE_NOT_OVERFLOW -> {
                                tv_more.visibility = View.GONE
                            }
                            STATE_COLLAPSED -> {
                            }
                            STATE_EXPANDED -> {
                                tv_content.maxLines = Integer.MAX_VALUE
                            }
                        }
                        tv_more.text = any.personalSign
                    }
                } else {
                    // Later loads only replace the text and keep the earlier tv_more decision.
                    tv_content.setText(any.personalSign)
                }

            }
            friendMarkName = ""//联系人备注名称
            if (!StringUtil.isEmptyOrNull(any.friendNotes)) {
                friendMarkName = any.friendNotes

            }
            groupMarkName = any.memberNotes ?: "";//群备注名称


            // Both labels are first reset to their bare prefix, so a remark removed since the last
            // load does not linger.
            tv_friend_name_remark.text = getResourcesString(R.string.book_friend_0002) + ":"
            tv_group_name_remark.text = getResourcesString(R.string.book_friend_0003) + ":"

            // The group remark is shown only when memberNotes is non-empty and authStatus is not
            // 3, whether or not a friend remark exists. For example, memberNotes "A" with
            // authStatus 1 shows it, and with authStatus 3 leaves it as it was.
            if (!TextUtils.isEmpty(any.friendNotes)) {

                tv_friend_name_remark.text = getResourcesString(R.string.book_friend_0002) + ":" + friendMarkName
                if (TextUtils.isEmpty(any.memberNotes) || authStatus == 3) {
                } else {
                    tv_friend_name_remark.text =
                        getResourcesString(R.string.book_friend_0002) + ":" + friendMarkName
                    tv_group_name_remark.visibility = View.VISIBLE
                    tv_group_name_remark.text = getResourcesString(R.string.book_friend_0003) + ":" + groupMarkName
                }

            } else {
                if (!TextUtils.isEmpty(any.memberNotes) && authStatus != 3) {
                    tv_group_name_remark.visibility = View.VISIBLE
                    tv_group_name_remark.text = getResourcesString(R.string.book_friend_0003) + ":" + groupMarkName

                }
            }

            // These two rules run after the ones above and win. One's own profile never shows the
            // group remark. When authStatus is 2 the group remark is hidden for every load except
            // the network one (source 3).
            if (userId == (SpUtil.getUserId())) {
                tv_group_name_remark.visibility = View.GONE
            }

            if (frauthStatus != 3 && authStatus == 2) {
                tv_group_name_remark.visibility = View.GONE
            }
            friendIcon = any.userHeadImg ?: ""
            friendName = any.userNickName ?: ""

            inviteCode = any.inviteCode ?: ""

            // A null signature is stored as the placeholder text, but an empty string stays empty.
            personalSign = any.personalSign ?: resources.getString(R.string.book_friend_0007)
            isFriend = any.isFriend

            // For applyType 2, a friend gets the friend remark row and the 0013 label. For a
            // non-friend the remark row is hidden and the label is 0012. If friendApplyStatus is
            // anything but "1", or this is one's own profile, the button is also disabled, greyed
            // and relabelled; for example "0" disables it.
            if (applyType == 2) {
                if (any.isFriend) {
                    tv_friend_name_remark.visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_add_friend).text =
                        mContext.resources.getString(R.string.book_friend_0013)
                } else {
                    tv_friend_name_remark.visibility = View.GONE
                    findViewById<Button>(R.id.btn_add_friend).text =
                        mContext.resources.getString(R.string.book_friend_0012)
                    if (!TextUtils.equals("1", any.friendApplyStatus) || userId.equals(SpUtil.getUserId())) {
                        findViewById<Button>(R.id.btn_add_friend).isEnabled = false
                        findViewById<Button>(R.id.btn_add_friend)
                            .setBackgroundResource(R.drawable.btn_gray_radius_5)
                        findViewById<Button>(R.id.btn_add_friend).setText(R.string.chat_addfriend_0001)
                    }
                }
            } else if (applyType == 0) {
                if (any.isFriend) {
                    tv_friend_name_remark.visibility = View.GONE
                    findViewById<Button>(R.id.btn_add_friend).text =
                        mContext.resources.getString(R.string.book_friend_0013)
                } else {
                    findViewById<Button>(R.id.btn_add_friend).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_follow).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_follow).text =
                        getResourcesString(R.string.book_friend_0011)
                    findViewById<Button>(R.id.btn_add_friend).text = getResourcesString(R.string.book_friend_0010)
                }
            } else if (applyType == 1) {
                findViewById<Button>(R.id.btn_add_friend).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_follow).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_follow).text = getResourcesString(R.string.book_friend_0011)
                findViewById<Button>(R.id.btn_add_friend).text = getResourcesString(R.string.book_friend_0010)
            }

        }
    }

    /**
     * Bottom sheet whose item positions feed chooseType. Items 0 and 1 are always present; item 2
     * is added only when groupType is 0 and authStatus is 1, so position 2 cannot occur otherwise.
     */
    private fun showTips() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
            .setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                chooseType(position)
            }
        builder.addItem(mContext.resources.getString(R.string.Universal_0041))
        builder.addItem(mContext.resources.getString(R.string.report_0001))
        if (groupType == 0 && authStatus == 1) {
            builder.addItem(mContext.resources.getString(R.string.book_group_0014))
        }
        builder.build().show()

    }


    /**
     * Positions follow the sheet order in showTips. Position 2 asks for confirmation first and
     * only then calls quitPersonGroup with this screen's groupId and the viewed user's id.
     */
    private fun chooseType(pos: Int) {
        when (pos) {
            0 -> {

                val intent = Intent(mContext, InvitationFriendActivity::class.java)
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", userId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", friendIcon)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent(mContext, GroupChatReportActivity::class.java)
                intent.putExtra("type", "1")
                intent.putExtra("othersId", userId)
                startActivity(intent)
            }
            2 -> {
                DialogUtil.showDialog(mContext, getResourcesString(R.string.Universal_0059),
                    String.format(mContext.resources.getString(R.string.book_group_0015), friendName), true,
                    getResourcesString(R.string.Universal_0063),
                    getResourcesString(R.string.Universal_0062), false, object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(value: Any?) {
                            quitPersonGroup(groupId, userId)
                        }

                        override fun onBtnCancel(value: Any?) {
                        }
                    })
            }
        }
    }

    /**
     * 审批申请-添加好友
     */
    private fun applyAddFriend(rowId: String, userId: String, friendId: String, status: Int) {
        // Sends the decision for application row rowId. Status 1 also saves the contact from
        // mData, marks the local row applyStatus 1 and opens a single chat tagged "newFriend". Any
        // other status marks it 0. Both paths post EventBusBean(101), send 105 on RxBus and
        // finish. The loading dialog is dismissed whenever onSuccess runs, even with a null
        // result.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .applyAddFriend(rowId, userId, friendId, status, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(anys: Any?) {

                    anys?.let {
                        if (status == 1) {
                            ChatManager.Instance().getFriendCache(friendId)
                            if (mData != null) {
                                val contactFriendsDB = ContactFriendsDB()
                                contactFriendsDB.userId = SpUtil.getUserId()
                                contactFriendsDB.friendId = friendId
                                contactFriendsDB.friendNickName = mData.userNickName
                                contactFriendsDB.friendHeadImg = mData.userHeadImg
                                contactFriendsDB.friendNotes = mData.friendNotes
                                contactFriendsDB.inviteCode = mData.inviteCode
                                contactFriendsDB.vipType = mData.vipType.toString()
                                contactFriendsDB.vipExpireTime = mData.vipExpireTime
                                contactFriendsDB.inviteCodeType = mData.inviteCodeType.toString()
                                contactFriendsDB.userRank = mData.userRank.toString()
                                contactFriendsDB.isRobot = ChatManager.Instance().checkFriendIsRobot(friendId)
                                if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                                    if (!contactFriendsDB.friendId.equals(SpUtil.getUserId())) {
                                        contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId);

                                    }
                                } else {
                                    contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.friendId);
                                }
                            }

                            // The local application row is found by LitePal's internal "__id"
                            // column, so rowId must be that stored id; when no row matches, the
                            // safe-call steps skip the update.
                            val notesBean = LitePal.where("__id=?", rowId).findFirst(RowsBean::class.java)
                            notesBean?.applyStatus = 1
                            notesBean?.saveOrUpdate("__id=?", rowId)

                            // friendId.toLong() requires a numeric id; friendName and friendIcon
                            // come from the last loadUserInfo.
                            val intent = ConversationActivity.buildConversationIntent(mContext,
                                Conversation.ConversationType.Single,
                                friendName,
                                friendId.toLong(),
                                friendIcon)
                            intent.putExtra("from", "newFriend")
                            startActivity(intent)

                        } else {
                            val notesBean = LitePal.where("__id=?", rowId).findFirst(RowsBean::class.java)
                            notesBean?.applyStatus = 0
                            notesBean?.saveOrUpdate("__id=?", rowId)
                        }
                        EventBus.getDefault().post(EventBusBean(101))
                        RxBus.getDefault().send(105)
                        finish()
                    }

                    dismissLoadingDialog()
                }

            })
    }

    /**
     * (有验证)审核
     */
    private fun groupApplyMemberDeal(groupId: String, rowId: String, state: Int) {
        // Sends the decision for a group application; a null result does nothing. Otherwise it
        // toasts, sends 105 on RxBus and closes the dialog. With state 1 and a non-empty groupId
        // it stores a member row from mData, marks the local application row, opens the group
        // chat, then finishes.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .groupApplyMemberDeal(groupId, rowId, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(any: Any?) {
                    if (any != null) {
                        ToastUtil.show(mContext, getResourcesString(R.string.Universal_0106))
                        RxBus.getDefault().send(105)
                        dismissLoadingDialog()
                        if (mData != null) {
                            if (groupId.length > 0 && state == 1) {

                                val groupMemberDB: GroupMemberDB =
                                    GroupMemberDB()
                                groupMemberDB.ids = mData.id
                                groupMemberDB.userId = SpUtil.getUserId()
                                groupMemberDB.groupId = groupId
                                groupMemberDB.userHeadImg = mData.userHeadImg
                                groupMemberDB.memberNotes = mData.memberNotes
                                // The member row is upserted on the signed-in user's id, the
                                // groupId and mData.id together, so repeated approvals update one
                                // row.
                                groupMemberDB.saveOrUpdate("userId=? and groupId=? and ids=?",
                                    SpUtil.getUserId(),
                                    groupMemberDB.groupId,
                                    groupMemberDB.ids)

                            }
                        }
                        if (state == 1) {

                            val notesBean = LitePal.where("__id=?", rowId).findFirst(RowsBean::class.java)
                            notesBean?.applyStatus = 1
                            notesBean?.saveOrUpdate("__id=?", rowId)
                            // groupId.toLong() requires a numeric group id; groupName comes from
                            // the "groupName" extra and is empty when that extra was missing.
                            val intent = ConversationActivity.buildConversationIntent(mContext,
                                Conversation.ConversationType.Group,
                                groupName,
                                groupId.toLong(),
                                groupId)
                            startActivity(intent)
                        } else {
                            val notesBean = LitePal.where("__id=?", rowId).findFirst(RowsBean::class.java)
                            notesBean?.applyStatus = 0
                            notesBean?.saveOrUpdate("__id=?", rowId)
                        }
                        finish()
                    }

                }

            })
    }

    /**
     * 群聊退群
     */
    private fun quitPersonGroup(groupid: String, uersid: String) {
        // A non-null result posts EventBusBean(100), shows the success toast and closes this
        // screen; a null result changes nothing.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .quitPersonGroup(groupid, uersid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(obj: Any?) {
                    if (obj != null) {
                        EventBus.getDefault().post(EventBusBean(100))
                        ToastUtil.showToast(mContext.resources.getString(R.string.book_group_0025))
                        finish()
                    }
                }
            })
    }

    /**
     * Single click handler for the buttons, labels and header registered in initEvent and
     * initCustomView; ids not registered there never reach it from this class.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_follow -> {
                // When Limit.limit returns true the tap is ignored; the same check guards add
                // friend and share.
                if (Limit.limit(this, 2)) {
                    return
                }
                if (applyType == 0) {
                    showLoadingDialog(getResourcesString(R.string.Universal_0025))
                    applyAddFriend(id, SpUtil.getUserId(), userId, 0)
                } else if (applyType == 1) {
                    groupApplyMemberDeal(groupId, id, 0)
                } else {
                    // For applyType 2 the change is applied locally before the request. If
                    // isInterrelation was true, the text becomes 0008, toast 0129 shows and "0" is
                    // sent; otherwise the text becomes 0009, toast 0128 shows and "1" is sent.
                    // Until getFollowCount has returned, follow is null and the tap does nothing.
                    if (follow != null) {
                        if (follow!!.isInterrelation) {
                            findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.book_friend_0008)
                            ToastUtil.showToast(getString(R.string.Universal_0129))
                            follow?.setInterrelation(false)

                            pushFollow(0.toString(), userId)

                        } else {
                            findViewById<Button>(R.id.btn_follow).text = resources.getString(R.string.book_friend_0009)
                            ToastUtil.showToast(getString(R.string.Universal_0128))
                            follow?.setInterrelation(true)
                            pushFollow(1.toString(), userId)

                        }
                    }
                }
            }

            R.id.tv_lv, R.id.ll_lv, R.id.ll_badge -> {
                // mData.id is set only by a network result, so the badge tap is ignored while only
                // cached data is shown.
                if (StringUtil.isEmptyOrNull(mData.id)) {
                    return
                }
                if (SpUtil.getUserId() == userId) {
                    startActivity(Intent(mContext, NewMyBadgesActivity::class.java))
                } else {
                    val intent = Intent(mContext, NewOtherBadgesActivity::class.java)
                    intent.putExtra("headImag", mData.userHeadImg)
                    intent.putExtra("userId", userId)
                    intent.putExtra("nickname", mData.userNickName)
                    intent.putExtra("vipType", mData.vipType)
                    intent.putExtra("userRank", mData.userRank)
                    intent.putExtra("inviteCodeType", mData.inviteCodeType)
                    intent.putExtra("userMedalNum", mData.userMedalNum)
                    intent.putExtra("inviteCode", mData.inviteCode)
                    startActivity(intent)
                }

            }

            R.id.btn_add_friend -> {
                if (Limit.limit(this, 2)) {
                    return
                }
                // applyType 0 opens AddfriendsPassActivity with the row id and the whole mData,
                // and applyType 1 accepts the group application with state 1. Otherwise a
                // non-friend goes to AddContactFriendsActivity, with addFriendLoading set, and a
                // friend opens the single chat.
                if (applyType == 0) {
                    val intent = Intent(mContext, AddfriendsPassActivity::class.java)
                    intent.putExtra("extra_user_id", userId)
                    intent.putExtra("id", id)
                    intent.putExtra("mdata", mData as Serializable)
                    startActivity(intent)
                } else if (applyType == 1) {
                    groupApplyMemberDeal(groupId, id, 1)
                } else {
                    if (!this.isFriend) {
                        addFriendLoading = true
                        val intent = Intent(mContext, AddContactFriendsActivity::class.java)
                        intent.putExtra("friendId", userId)
                        startActivity(intent)
                    } else {
                        val intent = ConversationActivity.buildConversationIntent(this,
                            Conversation.ConversationType.Single, friendName, userId.toLong(), friendIcon)
                        ConversationActivity.parseIntent(intent, 1)
                        startActivity(intent)
                    }
                }
            }


            R.id.tv_friend_name_remark -> {
                val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
                intent.putExtra("friendId", userId)
                intent.putExtra("remarkName", friendMarkName)
                startActivity(intent)
            }
            R.id.tv_group_name_remark -> {
                // Without a group id the tap does nothing.
                if (!TextUtils.isEmpty(groupId)) {
                    val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
                    intent.putExtra("friendId", userId)
                    intent.putExtra("groupId", groupId)
                    intent.putExtra("remarkName", groupMarkName)
                    startActivity(intent)
                }
            }


            R.id.iv_title_right -> {
                // authStatus 3 opens FriendChatPersonSettingActivity. Any other value opens
                // TaolunChatSettingActivity when groupType is 0 and GroupChatPersonSettingActivity
                // otherwise. In all three the isFriend extra is added only when true, so receivers
                // see the key missing rather than false.
                if (authStatus == 3) {
                    val intent =
                        Intent(mContext, FriendChatPersonSettingActivity::class.java)
                    intent.putExtra("type", authStatus)
                    intent.putExtra("userId", userId)
                    intent.putExtra("inviteCode", inviteCode)
                    if (isFriend) {
                        intent.putExtra("isFriend", true)
                    }
                    intent.putExtra("nickName", friendName)
                    intent.putExtra("avatar", friendIcon)
                    startActivity(intent)
                } else {
                    if (groupType == 0) {
                        val intent =
                            Intent(mContext, TaolunChatSettingActivity::class.java)
                        intent.putExtra("type", authStatus)
                        intent.putExtra("userId", userId)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("inviteCode", inviteCode)

                        if (isFriend) {
                            intent.putExtra("isFriend", true)
                        }
                        intent.putExtra("nickName", friendName)
                        intent.putExtra("avatar", friendIcon)
                        intent.putExtra("inviteCodeType", mData.inviteCodeType)
                        intent.putExtra("userRank", mData.userRank)
                        intent.putExtra("vipType", mData.vipType)
                        startActivity(intent)
                    } else {
                        val intent =
                            Intent(mContext, GroupChatPersonSettingActivity::class.java)
                        intent.putExtra("type", authStatus)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("userId", userId)
                        intent.putExtra("inviteCode", inviteCode)

                        if (isFriend) {
                            intent.putExtra("isFriend", true)
                        }
                        intent.putExtra("nickName", friendName)
                        intent.putExtra("avatar", friendIcon)
                        intent.putExtra("inviteCodeType", mData.inviteCodeType)
                        intent.putExtra("userRank", mData.userRank)
                        intent.putExtra("vipType", mData.vipType)
                        startActivity(intent)
                    }
                }

            }
            R.id.iv_qr_code -> {
                if (StringUtil.isEmptyOrNull(mData.id)) {
                    return
                }
                val intent = Intent(this, InvitationFriendActivity::class.java)
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", userId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", friendIcon)
                intent.putExtra("inviteCodeType", mData.inviteCodeType)
                intent.putExtra("userRank", mData.userRank)
                intent.putExtra("vipType", mData.vipType)
                startActivity(intent)
            }
            R.id.iv_info_edt -> {
                startActivity(Intent(mContext, InfoActivity::class.java))
            }

            // Both layouts open FollowFansActivity for the viewed user; flag 0 is sent from the
            // follow count and flag 1 from the fan count.
            R.id.my_follow_layout -> {
                val intent = Intent(mContext, FollowFansActivity::class.java)
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", userId)
                intent.putExtra("flag", 0)
                startActivity(intent)
            }
            R.id.my_fans_layout -> {
                val intent = Intent(mContext, FollowFansActivity::class.java)
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", userId)
                intent.putExtra("flag", 1)
                startActivity(intent)
            }
            R.id.ci_user_header -> {
                // friendIcon is empty until the first user info has loaded.
                BigHeadPicActivity.start(mContext, userId, friendIcon)
            }

        }

    }


    /**
     * Called by BaseMVPActivity to create the presenter this screen calls for list, delete, like,
     * share and translate.
     */
    override fun createPresenter(): BlogUserDetailPresenter {
        return BlogUserDetailPresenter()
    }

    /**
     * A null or empty page becomes an empty list. Page 1 clears what was there; later pages
     * append, so 10 rows on page 1 and 10 on page 2 show 20. An empty later page leaves the list
     * unchanged. The same squareList instance is passed each time.
     */
    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
        val rows: List<SquareList.RowsBean> = data?.rows?.takeIf { it.isNotEmpty() } ?: ArrayList()
        if (pageNo == 1) {
            squareList.clear()
        }
        squareList.addAll(rows)
        getAdapter().setNewData(squareList)
    }

    /**
     * Removes the post at clickItemPosition from the adapter, then asks the presenter for fresh
     * counts.
     */
    override fun delSuccess() {
        getAdapter().remove(clickItemPosition)
        presenter.getFollowCount(userId)
    }

    /**
     * 关注返回结果
     */
    override fun onPushFollow(data: Any?) {
        // Marks the result as OK so a screen that started this one for a result can tell that a
        // follow changed.
        setResult(Activity.RESULT_OK)
    }

    /**
     * 翻译文本
     */
    override fun onTranslateText(data: String?) {
        // Stores the translation on the post at clickItemPosition; the tap already set
        // isTranslate, so the redraw shows the text.
        val item = getAdapter().getItem(clickItemPosition)
        item?.setTranslateText(data)
        getAdapter().notifyDataSetChanged()
    }

    /**
     * 显示加载中弹框
     */
    override fun showLoading() {
        // The flags are checked first. Without them, page 1 shows the pull-refresh header and
        // later pages the load-more footer, when the layout has refresh_layout.
        when {
            deleteLoading || translateLoading || addFriendLoading -> {
                showLoadingDialog()
            }

            pageNo == 1 -> {
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                }

            }
            else -> {
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
                }

            }
        }
    }

    /**
     * 隐藏加载中弹框
     */
    override fun dismissLoading() {
        // Mirrors showLoading: when any flag is set, the dialog is closed and all three flags are
        // cleared together; otherwise the matching refresh or load-more indicator is finished.
        when {
            translateLoading || deleteLoading || addFriendLoading -> {
                dismissLoadingDialog()
                translateLoading = false
                deleteLoading = false
                addFriendLoading = false
            }

            pageNo == 1 -> {
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }

            }
            else -> {
                if (findViewById<SmartRefreshLayout>(R.id.refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }

            }
        }
    }

    /**
     * pageNo rises before the request, so after page 1 the next call asks for page 2; onUserDetail
     * then appends that page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (userId.isNotEmpty()) {
            getData()
        }
    }

    /**
     * Resets to page 1 so onUserDetail clears the list, scrolls the list back to the top and
     * refetches the counts; nothing is requested when userId is empty.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        findViewById<RecyclerView>(R.id.user_blog_list)?.scrollTo(0, 0)
        if (userId.isNotEmpty()) {
            getData()
            getFollowCount()
        }
    }

    /**
     * Open so a subclass can load a different list; the result must still arrive through
     * onUserDetail to be shown.
     */
    protected open fun getData() {
        presenter.getUserDetail(userId, pageNo)
    }

    /**
     * Every list operation in this class goes through this method, so a subclass override replaces
     * the adapter everywhere at once.
     */
    protected open fun getAdapter(): BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder> {
        return userDetailAdapter
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_blog_user_detail_new
    }

    override fun onLikeResult(data: Any?) {
    }

    override fun onPushShare(data: Any?) {
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {
    }

    override fun onFollowCount(data: FollowCount?) {
    }

    /**
     * Focusable plus outside-touchable makes a tap outside close the popup. Tapping the popup
     * opens the report screen with type "3" for the post last stored in bean.
     */
    fun initPopupWindow() {
        val itemView =
            LayoutInflater.from(this).inflate(R.layout.popup_opinion_report, null)
        mPopWindow = PopupWindow(itemView)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        itemView.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }

    /**
     * Switches the tapped view to the liked icon and plays the floating animation. Any exception,
     * such as a view that is not an ImageView, is caught and dropped, so the like count change
     * still stands.
     */
    fun showLike(view: View) {
        try {
            (view as ImageView).setImageResource(R.mipmap.ic_liked)
            mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
            mGoodView!!.show(view)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }

    }

    /**
     * Position and post are recorded before the switch, so the dialogs, the share callback and the
     * presenter results that arrive later act on this post.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        clickItemPosition = position
        val bean = adapter.getItem(position) as SquareList.RowsBean
        this.bean = bean
        when (view.id) {
            R.id.iv_follow -> {
                // On one's own profile this button deletes the post after confirmation. For anyone
                // else it flips isFocus between 0 and 1, redraws, and sends the new value, so 0
                // becomes 1 and "1" is sent.
                if (SpUtil.getUserId() == userId) {
                    QMUIDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.opinions_0059)
                        .addAction(
                            R.string.Universal_0063,
                            QMUIDialogAction.ActionListener { dialog, index -> dialog.dismiss() }
                        )
                        .addAction(
                            R.string.Universal_0062
                        ) { dialog, index ->
                            dialog?.dismiss()
                            deleteLoading = true
                            presenter.delInvitation(bean.id)
                        }.create().show()
                } else {
                    bean.isFocus =
                        if (bean.isFocus == 0) 1 else 0
                    adapter.notifyDataSetChanged()
                    presenter.pushFollow(bean.isFocus.toString(), bean.userId)
                }
            }
            R.id.rl_blog_more -> {
                // On one's own profile it asks to confirm and then deletes; otherwise it shows the
                // report popup 90dp left of and 22dp above the default drop-down position.
                if (isUserDetail) {
                    ConfirmDialog.showConfirmDialog(mContext, "",
                        getResourcesString(R.string.Universal_0224), true,
                        ConfirmDialog.OnClickListener { flag ->
                            if (flag) {
                                deleteLoading = true
                                presenter.delInvitation(bean.id)
                            }
                        })
                } else {
                    mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))

                }
            }
            R.id.blog_translate -> {
                // Works as a toggle. A shown translation is hidden. A hidden one with cached text
                // is shown again without a request. Only a post with no cached text starts a
                // request, and isTranslate is set true before the text arrives in onTranslateText.
                if (!(!bean.isTranslate && bean.translateText.isNullOrEmpty())) {
                    if (!bean.isTranslate) {
                        if (bean.translateText.isNotEmpty()) {
                            bean.isTranslate = true
                            adapter.notifyDataSetChanged()
                            return
                        }
                    }
                    bean.isTranslate = false
                    adapter.notifyDataSetChanged()
                    return
                }

                bean.isTranslate = true
                adapter.notifyDataSetChanged()
                translateLoading = true
                presenter.getTranslateText(bean.content,
                    I18NUtils.getLanguageCountry())
            }

            R.id.tv_blog_share, R.id.iv_blog_share -> {
                if (Limit.limit(this, 2)) {
                    return
                }
                // The tapped post is shared; when the dialog's callback runs, its share count
                // rises by one, the row is redrawn and the share is reported with the post id.
                val model = ShareModel()
                model.shareType = ShareType.SHARE_BLOG
                model.blogBean = this@NewBlogUserDetailActivity.bean
                ShareUtil.showShareDialog(mContext, model) {
                    this@NewBlogUserDetailActivity.bean?.let {
                        it.sharedTimes +=
                            if (this@NewBlogUserDetailActivity.bean != null) 1 else 0
                    }
                    getAdapter().notifyItemChanged(clickItemPosition)
                    presenter.pushShare(this@NewBlogUserDetailActivity.bean?.id ?: "")
                }
            }
            R.id.ll_blog_like -> {
                // The change is applied locally before the request: liked drops the count by one
                // and clears the flag, unliked adds one and plays the animation. putLike sends
                // only the id in both cases.
                if (bean.likeStatus == 1) {
                    bean.likeStatus = 0
                    bean.numberOfPoints = bean.numberOfPoints - 1
                } else {
                    bean.likeStatus = 1
                    bean.numberOfPoints = bean.numberOfPoints + 1
                    showLike(view)
                }
                adapter.notifyDataSetChanged()
                presenter.putLike(bean.id)
            }
            // Comment taps open the same detail screen as tapping the row itself.
            R.id.tv_blog_comment,
            R.id.iv_blog_comment -> {
                jumpDetail(adapter, position)
            }
            R.id.item_article -> {
                val bundle = Bundle()
                // The article page URL adds the post id and colorMode "day" or "night", chosen by
                // SpUtil.getTheme().
                val url =
                    HttpUrl.ARTICLE_DETAIL_URL() + bean.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
                bundle.putString("url", url)
                bundle.putBoolean("extra_blog_key", true);
                bundle.putParcelable("extra_blog_detail", bean)
                startActivity(MyWebViewActivity::class.java, bundle)
            }
        }
    }

    /**
     * Records the position so onActivityResult can put the edited post back in the same row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        clickItemPosition = position
        jumpDetail(adapter, position)
    }

    /**
     * Open for subclasses. Request code 100 links the detail screen to onActivityResult. The
     * follow flag is false while getFollowCount has not returned.
     */
    open fun jumpDetail(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val bean = adapter.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java);
        intent.putExtra("extra_blog_detail", bean as Parcelable);
        intent.putExtra("extra_blog_user_follow", follow?.isInterrelation == true)
        startActivityForResult(intent, 100)
    }

    /**
     * Code 100 replaces the row at clickItemPosition with the post returned by the detail screen.
     * Without returned data the cast throws and the empty catch leaves the row unchanged. Code 666
     * adds one share to the last tapped post and reports it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 100) {
                bean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
                getAdapter().setData(clickItemPosition, bean!!)
            } else if (requestCode == 666) {
                bean?.let {
                    it.sharedTimes = 1 + it.sharedTimes
                }
                getAdapter().notifyItemChanged(clickItemPosition)
                presenter.pushShare(bean?.id ?: "")
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Nothing is released here beyond what the superclass does.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
