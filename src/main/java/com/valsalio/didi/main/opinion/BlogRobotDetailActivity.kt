/*
 * Shows a chat robot's profile page: the robot's avatar, name and about text, follower counts, and
 * a paged list of its blog posts with per-post actions. Robot info is drawn twice on each resume.
 * First it comes from the local database row in getRobotInfo, then from the server in
 * getFriendsInfo, which sends that row's latestVersion, and both paths render through
 * loadUserInfo. The post list is fetched by the presenter, and its callbacks (delSuccess,
 * onTranslateText, showLoading, dismissLoading) act on the row saved in clickItemPosition and on
 * the three loading flags set just before each request.
 */
package com.valsalio.didi.main.opinion

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.RobotChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.im.BigHeadPicActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.presenter.BlogUserDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ModelFormatUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.ShowNewRobotChooseDialog
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.bot.RobotInstructHelper
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.ConfirmDialog
import com.valsalio.didi.view.LightningView
import com.valsalio.didi.view.itemOnClickListener
import com.valsalio.didi.view.likeview.GoodView
import com.luck.picture.lib.rxbus2.RxBus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_blog_robot_detail.*

class BlogRobotDetailActivity : BaseMVPActivity<BlogUserDetailContract.View, BlogUserDetailPresenter>(), BlogUserDetailContract.View,
        OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {


    //region
    var isUserDetail = false

    // Menu icon in the title bar that opens the share/report bottom dialog; hidden on the viewer's
    // own page and when the robot reports isEnable.
    lateinit var iv_title_right: ImageView
    var groupname = ""
    // Each flag is set to true right before a presenter request so that showLoading shows a modal
    // dialog instead of a refresh animation; dismissLoading clears all three together.
    private var deleteLoading = false
    private var translateLoading = false
    private var addFriendLoading = false
    //是否是loading 了

    companion object {
        /**
         * Launches the page with an accept/reject bar when isAdd is true; id is the application id
         * later sent to groupApplyMemberDeal. The same user id goes into three extras, but
         * onParseIntent reads only extra_user_id, and an empty userId returns without starting
         * anything.
         */
        fun start(context: Context, userId: String, isAdd: Boolean, groupId:String ,groupname: String, id:String) {
            if (TextUtils.isEmpty(userId)) return
            val starter = Intent(context, BlogRobotDetailActivity::class.java)
            starter.putExtra("friendId", userId)
            starter.putExtra("userId", userId)
            starter.putExtra("isAdd", isAdd)
            starter.putExtra("groupId", groupId)
            starter.putExtra("id", id)
            starter.putExtra("groupname", groupname)
            starter.putExtra("extra_user_id", userId)
            context.startActivity(starter)
        }

        /**
         * Simpler launch without isAdd, so onParseIntent hides the accept/reject bar; groupId may
         * stay null.
         */
        fun start(context: Context, userId: String,groupId:String? = null) {
            if (TextUtils.isEmpty(userId)) return
            val starter = Intent(context, BlogRobotDetailActivity::class.java)
            starter.putExtra("groupId", groupId)
            starter.putExtra("friendId", userId)
            starter.putExtra("userId", userId)
            starter.putExtra("extra_user_id", userId)
            context.startActivity(starter)
        }
    }


    // Header views bound in findView and filled by UserInfoSetUtil.setInfo inside loadUserInfo.
    lateinit var ci_user_header: CircleImageView
    lateinit var touxikuang: ImageView
    lateinit var iv_vip_logo: ImageView
    lateinit var tv_level: TextView
    lateinit var tv_user_id: TextView
    lateinit var lightingview: LightningView

    lateinit var tv_user_name: TextView

    lateinit var tv_group_name_remark: TextView
    lateinit var tv_friend_name_remark: TextView
    lateinit var my_follow: TextView
    lateinit var my_fans: TextView
    lateinit var tv_content: TextView
    lateinit var tv_more: TextView
    lateinit var ll_pass: LinearLayout

    lateinit var my_follow_layout :LinearLayout
    lateinit var my_fans_layout :LinearLayout


    lateinit var left_back: ImageView
    var isFriend = false
    /**
     * 获取机器人自己的信息
     */
    private var robotChatDB:RobotChatDB? = null

    //endregion
    override fun initView() {
        // Order matters: views must be found before onParseIntent changes their visibility, and
        // initCustomView compares the userId that onParseIntent has just read.
        setTitle("")
        findView()
        onParseIntent()
        initEvent()
        initCustomView()
    }

    // Binds the views that later steps use; must finish before any lateinit field below is read.
    protected open fun findView() {
        iv_title_right = findViewById(R.id.iv_title_right)
        left_back = findViewById(R.id.left_back)
        tv_group_name_remark = findViewById(R.id.tv_group_name_remark)
        tv_friend_name_remark = findViewById(R.id.tv_friend_name_remark)
        my_follow = findViewById(R.id.my_follow)
        my_fans = findViewById(R.id.my_fans)
        tv_content = findViewById(R.id.tv_content)
        tv_more = findViewById(R.id.tv_more)
        ll_pass = findViewById(R.id.ll_pass)

        ci_user_header = findViewById(R.id.ci_user_header)
        touxikuang = findViewById(R.id.touxikuang)
        iv_vip_logo = findViewById(R.id.iv_vip_logo)
        tv_level = findViewById(R.id.tv_level)
        tv_user_id = findViewById(R.id.tv_user_id)
        lightingview = findViewById(R.id.lightingview)
        tv_user_name = findViewById(R.id.tv_user_name)


        my_follow_layout = findViewById(R.id.my_fans_layout)
        my_fans_layout = findViewById(R.id.my_fans_layout)
    }


    // Copies friendNickName into userNickName before formatting the cached friend; does nothing
    // when the cache has no entry for userId.
    private fun loadUserFromDb() {
        val db = ChatManager.Instance().getFriendCache(userId)
        Logger.i("查询好友", "开始")
        if (db != null) {
            db.userNickName = db.friendNickName
            formatUserInfo(db)
        }
        Logger.i("查询好友", "结束")
    }


    // Reads the launch extras into userId, groupId and groupname, then sets visibility for the own
    // page and the accept/reject mode and wires the back and group-application buttons.
    private fun onParseIntent() {
        userId = intent.getStringExtra("extra_user_id") ?: ""
        val isAdd: Boolean = intent.getBooleanExtra("isAdd", false)
        // Stays null when the caller used the short start without a group.
        groupId = intent.getStringExtra("groupId")
        groupname = intent.getStringExtra("groupname") ?: ""
        val id = intent.getStringExtra("id")
        // 自己的主页隐藏右上角菜单和底部按钮
        if (SpUtil.getUserId() == userId) {
            iv_title_right.visibility = View.INVISIBLE
            ll_bottom.visibility = View.GONE
        } else {
            iv_title_right.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE


        }
        left_back.setOnClickListener {
            finish()
        }
        // Runs after the own-page check above, so this block decides the final visibility of
        // ll_bottom.
        if (isAdd) {
            findViewById<LinearLayout>(R.id.ll_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        // Reject sends state 0 and accept sends state 1; both do nothing when no groupId was
        // passed.
        findViewById<Button>(R.id.btn_noadd)
                .setOnClickListener {
                    if (groupId != null) {
                        //调用接口
                        val toId = StringUtil.parse(groupId)
                        groupApplyMemberDeal(toId, id.toString(), 0)

                    }
                }
        findViewById<Button>(R.id.btn_addgroup)
                .setOnClickListener {
                    if (groupId != null) {
                        //调用接口
                        val toId = StringUtil.parse(groupId)
                        groupApplyMemberDeal(toId, id.toString(), 1)

                    }
                }

    }


    // Runs the group-application call on the io scheduler and handles the result on the main
    // thread. Only a non-null payload counts as success: it shows a toast, broadcasts event 105 on
    // RxBus, dismisses the dialog and closes the page. A null payload leaves the page open.
    private fun groupApplyMemberDeal(groupId: String, applyId: String, state: Int) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                .groupApplyMemberDeal(groupId, applyId, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            ToastUtil.show(mContext, getResourcesString(R.string.Universal_0106))
                            RxBus.getDefault().send(105)
                            dismissLoadingDialog()
                            finish()
                        }
                    }
                })
    }


    // Sets up the post list. Pull-to-refresh is turned off, but load-more still reaches onLoadMore
    // through the listener. The viewer's own page builds the adapter with isUserDetail true and
    // mode 1; any other page uses mode 3.
    protected open fun initCustomView() {
        refresh_layout?.let {
            it.setOnRefreshLoadMoreListener(this)
        }

        refresh_layout?.let {
            it.setEnableRefresh(false)
        }

        if (SpUtil.getUserId() == userId) {
            isUserDetail = true
            userDetailAdapter = SquareListAdapter(false, isUserDetail, true, 1)
        } else {
            userDetailAdapter = SquareListAdapter(false, false, true, 3)
        }
        val emptyView = TextView(this)
        emptyView.text = mContext.getString(R.string.Universal_0169)
        emptyView.textSize = 16.0f
        emptyView.setBackgroundColor(resources.getColor(R.color.transparent))
        emptyView.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.gravity = Gravity.CENTER
        // Vertical scrolling is disabled here and nested scrolling is turned off below, so the
        // list does not scroll on its own and moves with the outer page.
        val manager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        user_blog_list.setHasFixedSize(true)
        user_blog_list.isNestedScrollingEnabled = false
        user_blog_list.layoutManager = manager
        // The empty view's text is shown while the adapter has no posts.
        getAdapter().setEmptyView(emptyView)
        getAdapter().emptyView.setBackgroundColor(resources.getColor(R.color.transparent))
        getAdapter().setOnItemChildClickListener(this)
        getAdapter().onItemClickListener = this
        // Attaches the adapter to user_blog_list, so the listeners set above take effect on that
        // list.
        getAdapter().bindToRecyclerView(user_blog_list)
        //点赞
        mGoodView = GoodView(this)
        // The report popup is built once here and reused for every post through showAsDropDown.
        initPopupWindow()
        my_follow_layout.setOnClickListener(this)
        my_fans_layout.setOnClickListener(this)
    }

    // Routes every header button to onClick; btn_follow and btn_add_friend are looked up with a
    // null check before their listeners are set.
    private fun initEvent() {
        findViewById<Button>(R.id.btn_follow)?.let {
            it.setOnClickListener(this)
        }
        findViewById<Button>(R.id.btn_add_friend)?.let {
            it.setOnClickListener(this)
        }
        tv_more.setOnClickListener(this)
        ll_pass.setOnClickListener(this)
        tv_friend_name_remark.setOnClickListener(this)
        tv_group_name_remark.setOnClickListener(this)
        iv_title_right.setOnClickListener(this)
        ci_user_header.setOnClickListener(this)
        iv_title_right.setOnClickListener(this)
    }


    // Follow counts are requested every time, but the post list is only requested when a userId
    // was parsed.
    override fun initData() {
        super.initData()

        getFollowCount()

        if (userId.isNotEmpty()) {
            getData()
        }
    }

    // Runs on every return to the page. The local row is rendered first, and then the server is
    // asked for anything newer than that row's version.
    override fun onResume() {
        super.onResume()
        getRobotInfo(userId)
        getFriendsInfo(userId)

    }

    // Fills the fans and follow counts through OpinionHelper.numberToK; a non-numeric count
    // reaches it as null through toIntOrNull. The result is kept in follow, and jumpDetail reads
    // isInterrelation from it.
    private fun getFollowCount() {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
                .getFollowCount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FollowCount>() {
                    override fun onSuccess(data: FollowCount?) {
                        my_fans.text = OpinionHelper.numberToK(data!!.beAttention?.toIntOrNull())
                        my_follow.text = OpinionHelper.numberToK(data.attention?.toIntOrNull())
                        follow = data
                    }
                })
    }

    // Converts the stored robot row into a SearchBotInfoModel so that loadUserInfo renders local
    // and server data the same way; the command list is stored as a JSON string and parsed with
    // fastjson into CommandBot items. When no row exists, nothing is drawn and robotChatDB becomes
    // null.
    private fun getRobotInfo(userId: String) {
        val robotinfo = MessageDBDao().loadLocalRoBotInfo(userId)
        robotChatDB = robotinfo
        if (robotinfo != null) {
            GlideUtils.loadCircle(ci_user_header,robotinfo.headImg,R.drawable.ic_def_currency)
            val searchBotInfoModel = SearchBotInfoModel()
            searchBotInfoModel.userId = robotinfo.userId
            searchBotInfoModel.commandlist = JSONArray.parseArray(robotinfo.commandlist, SearchBotInfoModel.CommandBot::class.java)
            searchBotInfoModel.enable = robotinfo.enable
            searchBotInfoModel.headBigImg = robotinfo.headBigImg
            searchBotInfoModel.headImg = robotinfo.headImg
            searchBotInfoModel.inlineType = robotinfo.inlineType
            searchBotInfoModel.inviteCode = robotinfo.inviteCode
            searchBotInfoModel.joingroupsType = robotinfo.joingroupsType
            searchBotInfoModel.latestVersion = robotinfo.latestVersion
            searchBotInfoModel.nickName = robotinfo.nickName
            searchBotInfoModel.privacyType = robotinfo.privacyType
            searchBotInfoModel.robotAbouttext = robotinfo.robotAbouttext
            searchBotInfoModel.robotDescription = robotinfo.robotDescription
            loadUserInfo(searchBotInfoModel)

            // A joingroupsType of 1 hides the follow button, on top of the isCanAddGroup check in
            // loadUserInfo.
            if (robotinfo.joingroupsType == 1) {
                btn_follow.visibility = View.GONE
            }

        }
    }

    /**
     * 拉取机器人最新信息
     */
    private fun getFriendsInfo(userId: String) {
        // Version 0 is sent when nothing is cached locally.
        val version: Long = robotChatDB?.latestVersion ?: 0L
        RetrofitClient.get().getRetrofit().create(BotApiService::class.java)
                .queryBotByRobotUserId(userId, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {
                    // Only the first returned model is used. It refreshes the instruction store,
                    // avatar and header, then the last-message table and the message senders for
                    // this robot. isFirst is set afterwards whether or not data came back, so
                    // later loadUserInfo calls skip the line measurement.
                    override fun onSuccess(data: ArrayList<SearchBotInfoModel>?) {
                        if (data != null && data.size != 0) {
                            RobotInstructHelper.updateRobotInfo(data[0])
                            LoggerW.d("机器人相关", "机器人指令信息更新指令库---")
                            GlideUtils.loadCircle(ci_user_header, data[0].headImg,R.drawable.ic_def_currency)
                            loadUserInfo(data[0])
                            //根据groupid和userid更新头像
                            LastMessageTable.getInstance(this@BlogRobotDetailActivity).updateBotDeatail(data[0].userId!!.toLong(), data[0].nickName!!.toString(), data[0].headImg!!.toString());
                            // The first argument is true only when a groupId was passed;
                            // StringUtil.stringToLong converts both ids for the lookup.
                            ChatManager.Instance().updateMessageSenderByTargetId(!TextUtils.isEmpty(groupId), StringUtil.stringToLong(groupId), StringUtil.stringToLong(data[0].userId))
                        }
                        isFirst = true

                    }
                })

    }


    private fun formatUserInfo(friend: FriendsLsitBean.RowsBean) {
        ModelFormatUtil.formatUserInfo(friend)
    }

    // States for the about text's collapse check, stored in mTextStateList under the single key 1;
    // one line is the limit before the text counts as overflowing.
    private val MAX_LINE_COUNT = 1
    private val STATE_UNKNOW = -1
    private val STATE_NOT_OVERFLOW = 1
    private val STATE_COLLAPSED = 2
    private val STATE_EXPANDED = 3
    private val mTextStateList = SparseIntArray()


    // Gates the one-time line measurement in loadUserInfo; the first render with about text sets
    // it, and so does the server response in getFriendsInfo.
    var isFirst = false
    var groupId: String? = null

    private var mData = FriendInfoBean()
    @SuppressLint("SetTextI18n")
    private fun loadUserInfo(data: SearchBotInfoModel) {
        // 不能加入群聊时隐藏关注按钮
        if (!data.isCanAddGroup) {
            btn_follow.visibility = View.GONE
        }

        UserInfoSetUtil.setInfo(mContext, ci_user_header, touxikuang, iv_vip_logo, tv_level, tv_user_id, lightingview, 0, data.headImg ?: "", 0, data.inviteCode ?: "", 0, tv_user_name, data.nickName)

        // An enabled robot hides its id, the chat button, the menu and the follow button.
        if (data.isEnable) {
            tv_user_id.visibility = View.GONE
            btn_add_friend.visibility = View.GONE
            iv_title_right.visibility = View.GONE
            btn_follow.visibility = View.GONE
        }

        //判空。。。。
        if (TextUtils.isEmpty(data.robotAbouttext)) {
            tv_content.text = resources.getString(R.string.book_friend_0007)
        } else {
            if (!isFirst) {
                isFirst = true
                val state = mTextStateList.get(1, STATE_UNKNOW)
                if (state == STATE_UNKNOW) {
                    val vto = tv_content.viewTreeObserver
                    vto?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            if (tv_content.lineCount > MAX_LINE_COUNT) {
                                mTextStateList.put(1, STATE_COLLAPSED)
                            } else {
                                tv_more.visibility = View.GONE
                                mTextStateList.put(1, STATE_NOT_OVERFLOW)
                            }
                            // Removing the listener makes the measurement run once; returning true
                            // lets the frame draw.
                            tv_content.viewTreeObserver?.removeOnPreDrawListener(this)
                            return true
                        }
                    })
                    // Unlimited lines must be set before the text so the measured lineCount
                    // reflects the full text.
                    tv_content.maxLines = Integer.MAX_VALUE

                    tv_content.text = data.robotAbouttext
                } else {
                    when (state) {
                        STATE_NOT_OVERFLOW -> tv_more.visibility = View.GONE
                        STATE_COLLAPSED -> {
                        }
                        STATE_EXPANDED -> tv_content.maxLines = Integer.MAX_VALUE
                    }
                    tv_more.text = data.robotAbouttext

                }
            } else {
                tv_content.text = data.robotAbouttext

            }
        }

        // 自己上主页的话免去交互
        if (SpUtil.getUserId() == userId) {
            tv_group_name_remark.visibility = View.GONE

        }

        // Kept for onClick: chat, big avatar and share card. personalSign falls back only when
        // robotAbouttext is null, not when it is an empty string.
        friendIcon = data.headImg ?: ""
        friendName = data.nickName ?: ""
        inviteCode = data.inviteCode ?: ""
        personalSign = data.robotAbouttext ?: resources.getString(R.string.book_friend_0007)

    }

    // Handles the header buttons. btn_follow opens the recent-chat relay screen for this robot,
    // and btn_add_friend opens a single conversation with it.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_follow -> {
                RelayRecentlyChatActivity.startRelayRecentlyActivity(this@BlogRobotDetailActivity,this.userId, true )
            }
            R.id.btn_add_friend -> {
                // userId must be numeric here because toLong is applied directly; the robot invite
                // code is attached by parseRobotCodeIntent before launch.
                var intent =
                        ConversationActivity.buildConversationIntent(
                                this@BlogRobotDetailActivity,
                                Conversation.ConversationType.Single,
                                friendName ,
                                userId.toLong(),
                                friendIcon                        )
                ConversationActivity.parseIntent(intent, 1)
                ConversationActivity.parseRobotCodeIntent(intent,inviteCode)
                startActivity(intent)

            }
            R.id.ci_user_header -> {
                BigHeadPicActivity.start(mContext, userId, friendIcon)
            }

            // Dialog position 0 shares a robot business card built from the fields saved in
            // loadUserInfo; any other position opens the report screen with type "1" and this
            // robot's id.
            R.id.iv_title_right -> {
                ShowNewRobotChooseDialog.showBottomDialog(mContext,object : itemOnClickListener {
                    override fun onClick(position: Int) {
                        if (position == 0) {
                            val shareModel = ShareModel()

                            shareModel.shareType = ShareType.SHARE_BUSINESS_CARD
                            shareModel.isShareRobotCard = true
                            shareModel.cardId = userId
                            shareModel.nickName = friendName
                            shareModel.inviteCode = inviteCode
                            shareModel.headImg = friendIcon
                            ShareUtil.jumpShareCard(mContext, shareModel)
                        } else {
                            var TypeAnd  ="1"
                            var intentNew = Intent(mContext, GroupChatReportActivity::class.java)
                            intentNew.putExtra("type",TypeAnd)
                            intentNew.putExtra("othersId",userId)
                            startActivity(intentNew)


                        }
                    }
                })
            }
        }

    }
    //region 协议相关
    override fun createPresenter(): BlogUserDetailPresenter = BlogUserDetailPresenter()

    override fun onShowBanner(data: ArrayList<BannerBean>?) {
    }

    override fun onErrorShowBanner() {
    }

    override fun onSquareList(pageNumber: Int, data: SquareList?) {
    }

    override fun onErrorSquareList() {
    }

    // Removes the post at clickItemPosition, the row that was tapped before the delete request,
    // then asks the presenter for fresh follow counts.
    override fun delSuccess() {
        getAdapter().remove(clickItemPosition)
        getPresenter().getFollowCount(userId)
    }

    // Marks this page's result OK so the caller can tell that a follow change happened.
    override fun onPushFollow(data: Any?) {
        setResult(Activity.RESULT_OK)
    }

    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
    }

    override fun onPushShare(data: Any?) {
    }

    override fun onFollowCount(followCount: FollowCount?) {
    }

    override fun onLikeResult(data: Any?) {

    }

    // Stores the translation on the row tapped last; isTranslate was already set to true before
    // the request, so the refresh shows it straight away.
    override fun onTranslateText(data: String?) {
        getAdapter().getItem(clickItemPosition)?.translateText = data
        getAdapter().notifyDataSetChanged()
    }

    // A pending action request (translate, delete or add-friend) shows a blocking dialog;
    // otherwise page 1 starts the refresh animation and later pages start the load-more animation.
    override fun showLoading() {
        when {
            translateLoading or deleteLoading or addFriendLoading -> showLoadingDialog()
            pageNo == 1 -> refresh_layout?.autoRefresh() // 自动刷新
            else -> refresh_layout?.autoLoadMore()// 自动加载
        }
    }

    // Mirrors showLoading and resets all three action flags together, so one dismiss ends every
    // pending action state.
    override fun dismissLoading() {
        when {
            translateLoading or deleteLoading or addFriendLoading -> {
                dismissLoadingDialog()
                translateLoading = false
                deleteLoading = false
                addFriendLoading = false
            }
            pageNo == 1 -> refresh_layout?.finishRefresh()
            else -> refresh_layout?.finishLoadMore()
        }
    }
    //endregion

    var pageNo = 1
    // Advances the page before fetching, so getData requests the next page.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (userId.isNotEmpty())
            getData()
    }

    // Resets to page 1 and scrolls the list to the top; it is reachable only if refresh is enabled
    // elsewhere, since initCustomView turns it off.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        user_blog_list?.scrollTo(0, 0)
        if (userId.isNotEmpty()) {
            getData()
            getFollowCount()
        }
    }

    // Asks the presenter for the posts of userId on the current pageNo; the results come back
    // through the contract's view callbacks.
    protected open fun getData() {
        getPresenter().getUserDetail(userId, pageNo)
    }

    // Returns the lateinit adapter, so it can only be called after initCustomView has created it.
    protected open fun getAdapter(): BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder> = userDetailAdapter

    var userId = ""
    private var follow: FollowCount? = null
    private var bean: SquareList.RowsBean? = null
    private lateinit var userDetailAdapter: SquareListAdapter
    /**
     * 好友头像
     */
    private var friendIcon = ""
    /**
     * 好友名称
     */
    private var friendName = ""
    /**
     * 个人签名
     */
    private var personalSign = ""
    private var inviteCode = ""
    private val squareList = ArrayList<SquareList.RowsBean>()

    override fun getLayoutResId(): Int = R.layout.activity_blog_robot_detail

    private var mPopWindow: PopupWindow? = null
    //region
    fun initPopupWindow() {

        // 利用layoutInflater获得View
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.popup_opinion_report, null)

        // 创建PopupWindow实例，宽高自适应
        mPopWindow = PopupWindow(view)

        mPopWindow?.width = LinearLayout.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        // 自定义view添加点击事件
        view.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }
    //endregion

    private var clickItemPosition = 0


    var mGoodView: GoodView? = null
    //动画
    fun showLike(view: View) {
        try {
            (view as ImageView).setImageResource(R.mipmap.ic_liked)
            mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
            mGoodView!!.show(view)

        } catch (e: Exception) {
            e.fillInStackTrace()
        }
    }


    // Records the position and post first, so the popup, the presenter callbacks and
    // onActivityResult all act on the tapped row.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        val rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        bean = rowsBean
        when (view?.id) {
            // On the viewer's own page the menu asks to confirm deletion; otherwise it shows the
            // report popup, offset 90 dp left and 22 dp up from the button.
            R.id.rl_blog_more -> {
                if (isUserDetail) {
                    ConfirmDialog.showConfirmDialog(mContext, "", getResourcesString(R.string.Universal_0224), true) {
                        if (it) {
                            deleteLoading = true
                            getPresenter().delInvitation(rowsBean.id)
                        }
                    }
                } else {
                    // 显示popupWindow
                    mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))
                }
            }
            // Toggles translation. For a post with isTranslate false and no cached text, it marks
            // the post translated, requests a translation and returns. With cached text it just
            // shows it, and when already translated it hides it again. So a second tap shows the
            // original text without a new request.
            R.id.blog_translate -> {
                if (!bean!!.isTranslate) {
                    if (bean!!.translateText.isNullOrEmpty()) {
                        bean!!.isTranslate = true
                        adapter?.notifyDataSetChanged()
                        translateLoading = true
                        getPresenter().getTranslateText(bean!!.content, I18NUtils.getLanguageCountry())
                        return
                    }
                }
                if (!bean!!.isTranslate && bean!!.translateText?.isNotEmpty() == true) {
                    bean!!.isTranslate = true
                    adapter?.notifyDataSetChanged()
                } else {
                    bean!!.isTranslate = false
                    adapter?.notifyDataSetChanged()
                }
            }
            R.id.iv_blog_share, R.id.tv_blog_share -> {
                // When Limit.limit returns true the share is skipped.
                if (Limit.limit(this, 2)) return
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = bean
                // After a share, the count goes up by one (null is treated as 0), the row is
                // redrawn and the share is reported to the server.
                ShareUtil.showShareDialog(mContext, shareModel) {
                    bean?.sharedTimes = (bean?.sharedTimes ?: 0) + 1
                    getAdapter().notifyItemChanged(clickItemPosition)
                    getPresenter().pushShare(bean?.id ?: "")
                }
            }
            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }
            // Optimistic like toggle: the status flips and the count moves by one before the
            // server answers. The animation plays only when liking, and putLike is sent in both
            // directions.
            R.id.ll_blog_like -> {
                if (bean!!.likeStatus == 1) {
                    bean!!.likeStatus = 0
                    bean!!.numberOfPoints = bean!!.numberOfPoints - 1
                } else {
                    bean!!.likeStatus = 1
                    bean!!.numberOfPoints = bean!!.numberOfPoints + 1
                    showLike(view!!)
                }
                adapter?.notifyDataSetChanged()
                getPresenter().putLike(bean!!.id)
            }
            // On the viewer's own page this icon deletes the post after a dialog. Otherwise it
            // flips isFocus between 0 and 1 and sends the new value; for example, isFocus 0 sends
            // "1".
            R.id.iv_follow -> {
                if (SpUtil.getUserId() == userId) {
                    QMUIDialog.MessageDialogBuilder(this)
                            .setMessage(R.string.opinions_0059)
                            .addAction(R.string.Universal_0063) { dialog, index -> dialog?.dismiss() }
                            .addAction(R.string.Universal_0062) { dialog, index ->
                                dialog?.dismiss()
                                deleteLoading = true
                                getPresenter().delInvitation(rowsBean.id)
                            }.create().show()
                } else {
                    val state = if (bean!!.isFocus == 0) {
                        bean!!.isFocus = 1
                        1
                    } else {
                        bean!!.isFocus = 0
                        0
                    }
                    adapter?.notifyDataSetChanged()
                    getPresenter().pushFollow(state.toString(), bean!!.userId)
                }
            }
            R.id.item_article -> {
                val bundle = Bundle()
                // The article URL appends the post id and a colorMode of day or night, taken from
                // SpUtil.getTheme.
                bundle.putString("url", HttpUrl.ARTICLE_DETAIL_URL() + bean!!.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night")
                bundle.putBoolean("extra_blog_key", true)
                bundle.putParcelable("extra_blog_detail", bean)
                startActivity(MyWebViewActivity::class.java, bundle)
            }
        }
    }

    // A tap on a row opens the post's detail, the same as the comment buttons.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        jumpDetail(adapter, position)

    }

    // Opens the detail screen with request code 100, which onActivityResult uses to replace this
    // row; the follow relation is false until getFollowCount has returned.
    open fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val bean = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", bean)
        intent.putExtra("extra_blog_user_follow", follow?.isInterrelation ?: false)
        startActivityForResult(intent, 100)
    }

    // Code 100 replaces the tapped row with the post returned by the detail screen. Code 666
    // counts a share the same way as the share dialog callback. Neither branch checks resultCode,
    // and any failure such as a missing extra is caught and ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 100) {//文章详情更新后刷新列表
                bean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
                getAdapter().setData(clickItemPosition, bean!!)
            } else if (requestCode == 666) {
                bean?.sharedTimes = (bean?.sharedTimes ?: 0) + 1
                getAdapter().notifyItemChanged(clickItemPosition)
                getPresenter().pushShare(bean?.id ?: "")
            }
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()


    }


}
