/*
 * Shows a bottom popup card for one user, optionally inside a group or discussion, with header
 * info, medals, follow counts, quick buttons and a grid of actions. onCreate sets robot or
 * non-robot visibility, builds the action grid from the caller-supplied role and the target's
 * stored role, and fills the header from the local friend cache or group member row. It then
 * starts network requests for the profile, the latest medals, follow counts and, for group
 * members, the mute status. Callbacks overwrite the header and the shared fields friendIcon,
 * friendName, inviteCode, mData and isFriend, which click handlers read at click time. Grid clicks
 * are dispatched by label text, and successful mutations post EventBus events.
 */
package com.valsalio.didi.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.RobotChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.badges.NewMyBadgesActivity
import com.valsalio.didi.main.badges.NewOtherBadgesActivity
import com.valsalio.didi.main.contact.AddContactFriendsActivity
import com.valsalio.didi.main.contact.GroupMembersSearchListActivity
import com.valsalio.didi.main.im.BigHeadPicActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.adapter.UserCardGridViewAdapter
import com.valsalio.didi.main.im.groupchat.GroupChatContactFriendsListActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity
import com.valsalio.didi.main.opinion.FollowFansActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.Latest3MedalBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ModelFormatUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.bot.BotInitEntranceHelper
import com.valsalio.didi.view.CircleImageView
import com.lxj.xpopup.core.BottomPopupView
import com.qmuiteam.qmui.span.QMUIMarginImageSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import io.reactivex.Observable
import com.valsalio.didi.base.BaseResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * Constructor values are copied into the same-named mutable properties in init. userCardInfo may
 * arrive as null and is replaced in onCreate. groupType picks the context: isGroup checks for 1,
 * isDiscussion checks for 0, and setOnClickListener hides the message button for 2. authStatus is
 * the role passed in by the caller, and isNormalUser treats 3 as a normal user. The target's own
 * role is read separately from the group member table.
 */
class UserCardDialog(
    context: Context, userId: String, groupType: Int = 3, friendType: Int = 0,
    groupName: String = "", id: String = "", applyType: Int = 2, addtype: Int = 0, authStatus: Int = 3,
    groupId: String = "", isRobot: Boolean = false, userCardInfo: UserCardInfo? = UserCardInfo()
) :
    BottomPopupView(context) {

    /**
     * Taken from the hosting activity's ViewModelStore in onCreate. deleteFriend uses it to clear
     * the deleted friend's messages, so it must be assigned before any grid click can reach that
     * path.
     */
    private lateinit var messageSettingViewModel: MessageSettingViewModel
    /**
     * Created at the end of parseUserPermission. queryPersonalDataGroup calls notifyDataSetChanged
     * on it after relabelling the mute entry; the safe call skips this if the adapter is still
     * null.
     */
    var msAdapter: UserCardGridViewAdapter? = null
    /**
     * Parallel to iconNameMy: index i holds the icon resource for the label at index i. Both lists
     * must grow together, one add each, or the grid shows icons next to the wrong labels.
     */
    lateinit var iconMy: MutableList<Int>
    /**
     * Grid labels in display order. The click listener reads the label at the clicked position and
     * matches it against resource strings, so the text itself selects the action.
     */
    lateinit var iconNameMy: MutableList<String>
    /**
     * Mute status copied from forbiddenWordsStatus by queryPersonalDataGroup. It stays 0 until
     * that reply arrives. With 0 the mute entry shows chat_comm_set_0036 and a click sends "1";
     * any other value shows chat_comm_set_0037 and sends "0".
     */
    var silentType = 0
    lateinit var userBean: UserBean
    var userId = ""
    var groupType = 3
    var groupName: String = ""
    /**
     * An empty groupId means no group context. It decides whether loadUserFromDb reads the friend
     * cache or the group member table, and which profile endpoint getFriendsInfo calls.
     */
    var groupId: String = ""
    var id: String = ""
    var handUrl: String = ""
    private var applyType = 2
    /**
     * Index of the mute entry inside iconNameMy, or -1 when parseUserPermission added none.
     * queryPersonalDataGroup only rewrites a label when this is not -1.
     */
    var pos = -1
    /**
     * Replaced by each loadUserInfo call, first from a cached row and then from the network
     * profile. The share and badge handlers read it at click time. The badge handler does nothing
     * while its id is empty.
     */
    var mData: FriendInfoBean = FriendInfoBean()
    /**
     * Set by loadUserInfo and again by the profile success callback. The message button opens a
     * chat when it is true and the add-contact screen when it is false.
     */
    var isFriend = false
    var isFr = false
    var authStatus = 3
    /**
     * Avatar, nickname and invite code of the shown user, with nulls stored as "". loadUserInfo
     * fills them. The message, share, follow, fans and avatar handlers read them when clicked, so
     * they hold "" until a cached row or the profile has loaded.
     */
    private var friendIcon: String = ""
    private var friendName: String = ""
    private var inviteCode: String = ""
    /**
     * Notes copied by loadUserInfo, with null stored as "". A non-empty friendMarkName takes
     * priority over the nickname in the displayed name.
     */
    var friendMarkName: String = ""
    var groupMarkName: String = ""
    /**
     * Built on first access. loadUserFromDb, parseUserPermission, the profile error path and
     * loadUserInfo's coroutine all read group member and robot rows through it.
     */
    val messageDBDao: MessageDBDao by lazy { MessageDBDao() }
    var friendType = 0
    /**
     * When this is 1, loadUserInfo never writes the network profile into the local contact table.
     */
    var addtype = 0
    var isRobot = false
    /**
     * Drives group membership checks through isInGroup. onCreate replaces a null value before any
     * of the `!!` reads run, so those reads have a value after that point.
     */
    private var userCardInfo: UserCardInfo? = UserCardInfo()

    /**
     * Property initializers above run first, then this block overwrites the defaults with the
     * constructor values. Every later method therefore sees the values the caller passed.
     */
    init {
        this.applyType = applyType
        this.userId = userId
        this.groupType = groupType
        this.friendType = friendType
        this.groupName = groupName
        this.id = id
        this.addtype = addtype
        this.authStatus = authStatus
        this.groupId = groupId
        this.isRobot = isRobot
        this.userCardInfo = userCardInfo
    }

    /**
     * The order of steps matters here. parseUserPermission must run before queryPersonalDataGroup
     * so that pos and msAdapter exist when the mute reply arrives. loadUserFromDb runs
     * synchronously, so the card shows cached data before getFriendsInfo replaces it. The context
     * must be an AppCompatActivity; the cast below throws for any other context.
     */
    override fun onCreate() {
        super.onCreate()
        // This replacement must come first, because parseUserPermission, getFriendsInfo and the
        // check below dereference userCardInfo with `!!`.
        if (userCardInfo == null) {
            userCardInfo = UserCardInfo()
        }
        setRobotView()
        // This builds the grid and sets pos before any network reply, so the mute query's callback
        // always finds the list it relabels.
        parseUserPermission()
        userBean = SpUtil.readUserBean()
        val owner: ViewModelStoreOwner = context as AppCompatActivity
        messageSettingViewModel =
            ViewModelProvider(owner).get(MessageSettingViewModel::class.java)
        loadUserFromDb()
        getFriendsInfo(userId, groupId)
        getLatest3Medal()
        setOnClickListener()
        // The mute status is only requested for a non-empty groupId with isInGroup true. pos can
        // only be set in the groupType 1 branch, so other cases receive the reply without changing
        // any label.
        if (!TextUtils.isEmpty(groupId)) {
            if (userCardInfo!!.isInGroup) {
                queryPersonalDataGroup(groupId, userId)
            }
        }
        if (isRobot) {
            // The robot badge icon follows the theme flag from SpUtil: the white icon when
            // getTheme() is true, otherwise the normal one.
            if (SpUtil.getTheme()) {
                findViewById<ImageView>(R.id.robot_img)
                    .setImageResource(R.mipmap.icon_conversation_type_bot_white)
            } else {
                findViewById<ImageView>(R.id.robot_img)
                    .setImageResource(R.mipmap.icon_conversation_type_bot_normal)
            }
            findViewById<ImageView>(R.id.robot_img).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.robot_img).visibility = View.GONE
        }
    }

    /**
     * 设置机器人视图
     */
    private fun setRobotView() {
        // Robots lose the follow row, the badge row and the user share button, and gain the robot
        // share button. Only non-robots request follow counts, so the robot follow row is never
        // filled.
        if (isRobot) {
            findViewById<LinearLayout>(R.id.following_linear).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_badge).visibility = View.GONE
            findViewById<ImageView>(R.id.user_card_share).visibility = View.GONE
            findViewById<ImageView>(R.id.user_robot_card_share).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.following_linear).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_badge).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.user_card_share).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.user_robot_card_share).visibility = View.GONE
            getFollowCount()
        }
    }

    /**
     * Fills the card from local data before the network answers. With no groupId it reads the
     * friend cache and passes type 1. Inside a group it reads the stored member row and passes
     * type 2. loadUserInfo only writes contacts for type 3, so cached data is never written back.
     * If no row exists, nothing is shown until the profile arrives.
     */
    private fun loadUserFromDb() {
        Logger.i(
            "查询卡片用户",
            "开始"
        )
        if (TextUtils.isEmpty(groupId)) {
            val friendCache = ChatManager.Instance().getFriendCache(userId)
            if (friendCache != null) {
                loadUserInfo(ModelFormatUtil.formatUserInfo(friendCache), userId, 1, "")
            }
        } else {
            val groupMemberDB =
                messageDBDao.loadGroupMemberByUserId(groupId, userId)
            if (groupMemberDB != null) {
                loadUserInfo(
                    ModelFormatUtil.formatUserInfo(groupMemberDB),
                    userId,
                    2,
                    ""
                )
            }
        }
        Logger.i(
            "查询卡片用户",
            "结束"
        )
    }

    /**
     * 卡片监听
     */
    fun setOnClickListener() {
        // For groupType 2 the message button is hidden. The home button's existing RelativeLayout
        // params get ALIGN_PARENT_RIGHT, which pins it to the right edge where the message button
        // would have been.
        if (groupType == 2) {
            findViewById<ImageView>(R.id.user_card_message).visibility = View.GONE
            val relativeParams = findViewById<ImageView>(R.id.user_card_home).layoutParams as RelativeLayout.LayoutParams
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            findViewById<ImageView>(R.id.user_card_home).layoutParams = relativeParams
        } else {
            findViewById<ImageView>(R.id.user_card_message).visibility = View.VISIBLE
        }
        // 发信消息
        findViewById<ImageView>(R.id.user_card_message).setOnClickListener {
            // Robots go through BotInitEntranceHelper with userId parsed as a long, so the id must
            // be numeric. Friends open a single-chat conversation. Everyone else goes to the
            // add-contact screen, unless Limit.limit(context, 2) returns true. That early return
            // skips dismiss, so the popup stays open.
            if (isRobot) {
                BotInitEntranceHelper.judgeBotExistSessionList(
                    java.lang.Long.parseLong(userId),
                    friendName,
                    friendIcon,
                    inviteCode,
                    context as Activity
                )
            } else {
                if (isFriend) {
                    val intent: Intent = ConversationActivity.buildConversationIntent(
                        context,
                        Conversation.ConversationType.Single,
                        friendName,
                        userId.toLong(),
                        friendIcon
                    )
                    context.startActivity(intent)
                } else {
                    if (Limit.limit(context, 2)) return@setOnClickListener
                    val intent = Intent(context, AddContactFriendsActivity::class.java)
                    intent.putExtra("friendId", userId)
                    context.startActivity(intent)
                }
            }
            dismiss()
        }

        findViewById<ImageView>(R.id.user_card_home).setOnClickListener {
            // Robots open the robot detail page with userId and groupId. Other users open the
            // personal home page, with the same id put under three keys. Group extras are added
            // only when groupId is non-empty, groupType is not 2 and the user is in the group.
            if (isRobot) {
                BlogRobotDetailActivity.start(
                    context,
                    userId,
                    groupId
                )
            } else {
                val homePage = Intent(context, PersonalHomePageActivity::class.java)
                homePage.putExtra("friendId", userId)
                homePage.putExtra("userId", userId)
                homePage.putExtra("extra_user_id", userId)
                if (StringUtil.isNotEmptyOrNull(groupId)
                    && groupType != 2 && userCardInfo!!.isInGroup
                ) {
                    homePage.putExtra("groupId", "$groupId")
                    homePage.putExtra("userId", userId)
                    homePage.putExtra("type", authStatus)
                    homePage.putExtra("groupType", groupType)
                }
                context.startActivity(homePage)
            }
            dismiss()
        }

        //机器人分享
        findViewById<ImageView>(R.id.user_robot_card_share).setOnClickListener {
            // Shares the robot as a business card, using the name, invite code and avatar captured
            // by loadUserInfo. Unlike the user share, it sends no vip, code type or rank fields.
            val shareModel = ShareModel()
            shareModel.shareType = ShareType.SHARE_BUSINESS_CARD
            shareModel.cardId = userId
            shareModel.nickName = friendName
            shareModel.isShareRobotCard = isRobot
            shareModel.setInviteCode(inviteCode)
            shareModel.setHeadImg(friendIcon)
            ShareUtil.jumpShareCard(context, shareModel)
        }

        //用户分享
        findViewById<ImageView>(R.id.user_card_share).setOnClickListener {
            // Same card share as the robot one, plus vip type, invite code type and rank taken
            // from mData and turned into strings by "" + value. For example, userRank 12 becomes
            // "12".
            val shareModel = ShareModel()
            shareModel.shareType = ShareType.SHARE_BUSINESS_CARD
            shareModel.cardId = userId
            shareModel.nickName = friendName
            shareModel.isShareRobotCard = isRobot
            shareModel.setInviteCode(inviteCode)
            shareModel.setHeadImg(friendIcon)
            shareModel.inviteCode = inviteCode
            shareModel.vipType = "" + mData.vipType
            shareModel.inviteCodeType = "" + mData.inviteCodeType
            shareModel.userRank = "" + mData.userRank
            ShareUtil.jumpShareCard(context, shareModel)
        }

        findViewById<RelativeLayout>(R.id.ll_badge).setOnClickListener {
            // mData.id is empty until a profile has loaded, so early taps do nothing. Your own id
            // opens your own badge page; any other id opens the other-user badge page with the
            // header fields from mData.
            if (StringUtil.isEmptyOrNull(mData.id)) {
                return@setOnClickListener
            }
            if (SpUtil.getUserId() == userId) { // 我的勋章
                context.startActivity(Intent(context, NewMyBadgesActivity::class.java))
            } else { // 他人的勋章
                val intent = Intent(context, NewOtherBadgesActivity::class.java)
                intent.putExtra("headImag", mData.userHeadImg)
                intent.putExtra("userId", userId)
                intent.putExtra("nickname", mData.userNickName)
                intent.putExtra("vipType", mData.vipType)
                intent.putExtra("userRank", mData.userRank)
                intent.putExtra("inviteCodeType", mData.inviteCodeType)
                intent.putExtra("userMedalNum", mData.userMedalNum)
                intent.putExtra("inviteCode", mData.inviteCode)
                context.startActivity(intent)
            }
        }
        findViewById<LinearLayout>(R.id.my_follow_layout).setOnClickListener {
            // Follow and fans open the same activity. my_follow_layout passes flag 0 and
            // my_fans_layout passes flag 1, each with the shown user's id and nickname.
            val intent = Intent(context, FollowFansActivity::class.java)
            intent.putExtra("nickName", friendName)
            intent.putExtra("userId", userId)
            intent.putExtra("flag", 0)
            context.startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.my_fans_layout).setOnClickListener {
            val intent = Intent(context, FollowFansActivity::class.java)
            intent.putExtra("nickName", friendName)
            intent.putExtra("userId", userId)
            intent.putExtra("flag", 1)
            context.startActivity(intent)
        }

        // 全屏查看头像
        findViewById<RelativeLayout>(R.id.fl_avater_type).setOnClickListener {
            // Uses friendIcon at click time, which is "" until a cached row or the profile has
            // been loaded.
            BigHeadPicActivity.start(context, userId, friendIcon)
        }
    }

    // 获取个人信息
    @SuppressLint("CheckResult", "WrongConstant", "LogNotTimber")
    private fun getFriendsInfo(id: String, groupId: String) {
        val service: Observable<BaseResponse<FriendInfoBean>>
        service =
            if (userCardInfo!!.isInGroup && !TextUtils.isEmpty(groupId)) {
                RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getFriendInfo(id, groupId)
            } else {
                RetrofitClient.get().retrofit.create(ApiService::class.java).getFriendInfo2(id)
            }
        service.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                override fun onSuccess(data: FriendInfoBean?) {
                    if (data != null) {
                        if (StringUtil.isNotEmptyOrNull(groupId)) {
                            loadUserInfo(data, id, 3, groupId)
                        } else {
                            loadUserInfo(data, id, 3, "")
                        }
                    }
                    // A successful response with no body leaves isFriend as the stored data set it.
                    if (data != null) isFriend = data.isFriend
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On failure the card falls back to the stored group member row for the avatar
                    // and frame. The frame depends on rank: a rank of 31 picks touxiang_high, and
                    // a rank of exactly 30 picks touxiang_low. Without a row, the card keeps
                    // whatever loadUserFromDb showed.
                    val db: GroupMemberDB? = messageDBDao.loadGroupMemberByUserId(groupId, id)
                    if (db != null) {
                        GlideUtils.loadCircle(
                            findViewById<CircleImageView>(R.id.ci_user_header),
                            db.userHeadImg, R.drawable.ic_def_currency
                        )
                        if (!TextUtils.isEmpty(db.memberNotes)) {
                            db.authStatus
                        }
                        if (db.userRank.toDouble() > 30) {
                            findViewById<ImageView>(R.id.touxikuang)
                                .background =
                                resources.getDrawable(R.mipmap.touxiang_high)
                        } else {
                            findViewById<ImageView>(R.id.touxikuang)
                                .background =
                                resources.getDrawable(R.mipmap.touxiang_low)
                        }
                    }
                }
            })
    }

    /**
     * Builds the action grid. The result depends on the context (group, discussion or none), on
     * whether the target is a robot, on the caller-supplied role and on the target's stored role.
     * Role-dependent group entries come first, then transfer, then the friend or robot entries,
     * and report is always last. Example: a group, a non-robot friend, caller role 1, target role
     * 3 gives 0015, 0003, 0036 (pos 2), 0020, transfer_0001, 0002, 0018, report_0001.
     */
    private fun parseUserPermission() {
        var hasDelCall = false
        var string: String
        iconNameMy = ArrayList<String>()
        iconMy = ArrayList<Int>()
        // Group entries need all three conditions: groupType 1, a non-empty groupId and isInGroup.
        // A discussion is handled by the else-if below instead.
        if (isGroup() && StringUtil.isNotEmptyOrNull(groupId) && userCardInfo!!.isInGroup) {
            if (isRobot) {
                // This local authStatus shadows the property. It holds the target's stored role,
                // or null when no member row exists. this.authStatus stays the caller-supplied
                // role.
                var authStatus: Int?
                val db: GroupMemberDB? = messageDBDao.loadGroupMemberByUserId(groupId, userId)
                authStatus = if (db != null) {
                    db.authStatus
                } else {
                    null
                }
                // A robot member gets group entries only when the caller is not a normal user.
                // Under the test below, role 1 always gets an admin toggle plus removal.
                if (!isNormalUser()) {
                    if (this.authStatus == 1) {
                        // A viewer with role 1 gets "cancel admin" (0035) when the target is not
                        // role 3 or is unknown. Otherwise the viewer gets "set admin" (0015). The
                        // click handler sends authStatus "3" for 0035 and "2" for 0015.
                        if (authStatus == null || authStatus != 3) {
                            string = resources.getString(R.string.chat_comm_set_0035)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_manage))
                                    .getResourceId(0, R.mipmap.icon_card_manage)
                            )
                        } else {
                            string = resources.getString(R.string.book_friend_0015)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_manage))
                                    .getResourceId(0, R.mipmap.icon_card_manage)
                            )
                        }
                        string = resources.getString(R.string.book_friend_0020)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_ycql))
                                .getResourceId(0, R.mipmap.icon_card_remove)
                        )
                        hasDelCall = true
                    }
                    // A role 2 caller can remove a robot only when its stored role is 3. An
                    // unknown role (null) adds nothing.
                    if (this.authStatus == 2) {
                        if (authStatus != null && authStatus == 3) {
                            string = resources.getString(R.string.book_friend_0020)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_ycql))
                                    .getResourceId(0, R.mipmap.icon_card_remove)
                            )
                            hasDelCall = true
                        }
                    }
                }
            } else {
                val db: GroupMemberDB? = messageDBDao.loadGroupMemberByUserId(groupId, userId)
                messageDBDao.loadGroupMemberPermission(groupId, userId)
                var authStatus: Int?
                authStatus = if (db != null) {
                    db.authStatus
                } else {
                    null
                }

                // 非普通成员
                when (this.authStatus) {
                    1 -> {
                        // Role 1 uses the same admin toggle rule as in the robot branch above,
                        // then adds 0003. The mute entry and removal follow.
                        if (authStatus == null || authStatus != 3) {
                            string = resources.getString(R.string.chat_comm_set_0035)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_manage))
                                    .getResourceId(0, R.mipmap.icon_card_manage)
                            )
                        } else {
                            string = resources.getString(R.string.book_friend_0015)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_manage))
                                    .getResourceId(0, R.mipmap.icon_card_manage)
                            )
                        }
                        string = resources.getString(R.string.book_friend_0003)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_qzybz))
                                .getResourceId(0, R.mipmap.icon_card_edit)
                        )
                        // Mute is offered only for a target stored with role 3. pos is taken as
                        // the list size before the add, so it equals the new entry's index.
                        if (authStatus != null && authStatus == 3) {
                            // 记录禁言项的位置，查询到禁言状态后更新其文字
                            pos = iconNameMy.size
                            string = resources.getString(R.string.chat_comm_set_0036)
                            iconNameMy.add(string)
                            iconMy.add(
                                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_jy))
                                    .getResourceId(0, R.mipmap.icon_card_jy)
                            )
                        }
                        string = resources.getString(R.string.book_friend_0020)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_ycql))
                                .getResourceId(0, R.mipmap.icon_card_remove)
                        )
                        hasDelCall = true
                    }
                    // A role 2 caller gets 0003, mute and removal, and only for a role 3 target.
                    // In that case pos is always 1, because 0003 is added first.
                    2 -> if (authStatus != null && authStatus == 3) {
                        string = resources.getString(R.string.book_friend_0003)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_qzybz))
                                .getResourceId(0, R.mipmap.icon_card_edit)
                        )
                        pos = iconNameMy.size
                        string = resources.getString(R.string.chat_comm_set_0036)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_jy))
                                .getResourceId(0, R.mipmap.icon_card_jy)
                        )
                        string = resources.getString(R.string.book_friend_0020)
                        iconNameMy.add(string)
                        iconMy.add(
                            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_ycql))
                                .getResourceId(0, R.mipmap.icon_card_remove)
                        )
                        hasDelCall = true
                    }
                }
            }
        } else if (isDiscussion() && StringUtil.isNotEmptyOrNull(groupId)) {
            if (userCardInfo!!.isInGroup) {
                if (authStatus == 1) {
                    string = resources.getString(R.string.book_group_0014)
                    iconNameMy.add(string)
                    iconMy.add(
                        context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_ycql))
                            .getResourceId(0, R.mipmap.icon_card_remove)
                    )
                    hasDelCall = true
                }
            }
        }
        // Every non-robot card gets transfer_0001, after any group entries.
        if (!isRobot) {
            string = resources.getString(R.string.transfer_0001)
            iconNameMy.add(string)
            iconMy.add(
                context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_zzhang))
                    .getResourceId(0, R.mipmap.icon_card_zzhang)
            )
        }
        if (isRobot) {
            findViewById<ImageView>(R.id.user_card_message)
                .setImageResource(R.mipmap.user_message)
            val roBotDB: RobotChatDB? = messageDBDao.loadLocalRoBotInfo(userId)
            // `&&` binds tighter than `||`, so the add-to-group entry appears when the robot is
            // not in this group and no removal was added, and either the local robot row allows
            // adding or network info says adding is allowed.
            if (null != userCardInfo && !userCardInfo!!.isInGroup && !hasDelCall) {
                if (roBotDB != null && roBotDB.isCanAddGroup || null != userCardInfo && userCardInfo!!.isGetInfoByNet && userCardInfo!!.isCanAddGroup()) {
                    string = resources.getString(R.string.bot_0011)
                    iconNameMy.add(string)
                    iconMy.add(
                        context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_tjsq))
                            .getResourceId(0, R.mipmap.icon_card_tjsq_black)
                    )
                }
            }
        } else {
            // Only users known to ChatManager as friends get 0002 and 0018, and the message button
            // shows the chat icon. Everyone else gets the add-contact icon.
            if (ChatManager.Instance().getFriendInfo(userId) != null) {
                string = resources.getString(R.string.book_friend_0002)
                iconNameMy.add(string)
                iconMy.add(
                    context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_hybz))
                        .getResourceId(0, R.mipmap.icon_card_hybz)
                )
                string = resources.getString(R.string.book_friend_0018)
                iconNameMy.add(string)
                iconMy.add(
                    context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_schy))
                        .getResourceId(0, R.mipmap.icon_card_schy)
                )
                findViewById<ImageView>(R.id.user_card_message)
                    .setImageResource(R.mipmap.user_message)
            } else {
                findViewById<ImageView>(R.id.user_card_message)
                    .setImageResource(R.mipmap.user_card_add)
            }
        }
        // Report is added in every case, so the list is never empty and report is always the last
        // label.
        string = resources.getString(R.string.report_0001)
        iconNameMy.add(string)
        iconMy.add(
            context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_card_jb))
                .getResourceId(0, R.mipmap.icon_card_report)
        )
        msAdapter = UserCardGridViewAdapter(context, iconMy, iconNameMy)
        findViewById<GridView>(R.id.user_card_gv).adapter = msAdapter
        // After the first layout pass, the grid's height is set to its measured height plus 20 dp,
        // written into its existing layout params.
        findViewById<GridView>(R.id.user_card_gv).post {
            val height: Int = findViewById<GridView>(R.id.user_card_gv).measuredHeight + UIUtils.dip2Px(20)
            val params: ViewGroup.LayoutParams = findViewById<GridView>(R.id.user_card_gv).layoutParams
            params.height = height
        }
        // 按所点选项的文字执行对应操作
        findViewById<GridView>(R.id.user_card_gv).setOnItemClickListener { _, _, position, _ ->
            when (iconNameMy[position]) {
                resources.getString(R.string.book_friend_0018) -> deleteFriend(userId)
                resources.getString(R.string.book_friend_0020),
                resources.getString(R.string.book_group_0014) -> quitPersonGroup(groupId, userId)
                resources.getString(R.string.chat_comm_set_0036),
                resources.getString(R.string.chat_comm_set_0037) ->
                    updateGroupPersonalforbidden(userId, groupId, if (silentType == 0) "1" else "0")
                resources.getString(R.string.chat_comm_set_0035) ->
                    updateGroupPersonalauthStatus(userId, groupId, "3")
                resources.getString(R.string.book_friend_0015) ->
                    updateGroupPersonalauthStatus(userId, groupId, "2")
                else -> UserCardDialogItemClickListener(this).onItemClick(null, null, position, 0)
            }
        }
    }

    /**
     * 加载用户信息
     */
    @SuppressLint("WrongConstant", "LogNotTimber", "FragmentLiveDataObserve")
    private fun loadUserInfo(
        data: FriendInfoBean,
        targetId: String,
        type: Int,
        groupId: String?
    ) {
        isFriend = data.isFriend
        val friendsLsitBean: FriendsLsitBean.RowsBean? =
            ChatManager.Instance().getFriendCache(userId)
        mData = data
        // This runs only when the network confirms a friend that is already cached. The row keeps
        // the cached t value and takes everything else from the profile.
        if (type == 3 && (friendsLsitBean != null) && addtype != 1 && data.isFriend) {
            val csDb = ContactFriendsDB()
            csDb.userId = SpUtil.getUserId()
            csDb.friendId = userId
            csDb.friendNickName = data.userNickName
            csDb.friendHeadImg = data.userHeadImg
            csDb.friendNotes = data.friendNotes
            csDb.inviteCode = data.inviteCode
            csDb.vipType = mData.vipType.toString()
            csDb.vipExpireTime = mData.vipExpireTime
            csDb.inviteCodeType = mData.inviteCodeType.toString()
            csDb.userRank = mData.userRank.toString()
            csDb.isRobot = ChatManager.Instance().checkFriendIsRobot(userId)
            csDb.t = friendsLsitBean.t
            // saveOrUpdate is keyed by friendId. It is skipped when friendId equals your own id;
            // when your own id is empty, the row is saved anyway.
            if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                if (!csDb.friendId.equals(SpUtil.getUserId())) {
                    csDb.saveOrUpdate("friendId = ?", csDb.friendId)
                }
            } else {
                csDb.saveOrUpdate("friendId = ?", csDb.friendId)
            }
            // When ChatManager reports that the profile differs from the cached row,
            // onReceiveMessage is called with the friend id as a long.
            if (ChatManager.Instance().userInfoIsUpdate(data, friendsLsitBean, csDb.friendId)) {
                ChatManager.Instance().onReceiveMessage(csDb.friendId.toLong())
            }
        }

        //机构号
        if (ChatManager.Instance()
                .isOfficialAccount(java.lang.Long.valueOf(userId))
        ) {
            val nickName = data.userNickName
            val spannableString = SpannableString(nickName + "[icon]")
            val drawable =
                MainApp.getContext().resources.getDrawable(R.mipmap.icon_official)
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            val span = QMUIMarginImageSpan(
                drawable,
                -100,
                QMUIDisplayHelper.dp2px(MainApp.getContext(), 10),
                0
            )
            spannableString.setSpan(
                span, nickName.length, nickName.length + "[icon]".length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }


        // Robots always pass rank 0 to UserInfoSetUtil, whatever rank the server reports.
        var showRank = data.userRank
        if (isRobot) {
            showRank = 0
        }

        UserInfoSetUtil.setInfo(
            context,
            findViewById(R.id.ci_user_header),
            findViewById(R.id.touxikuang),
            findViewById(R.id.iv_vip_logo),
            findViewById(R.id.tv_level),
            findViewById(R.id.tv_user_id),
            findViewById(R.id.lightingview),
            data.vipType,
            data.userHeadImg,
            showRank,
            data.inviteCode,
            data.inviteCodeType,
            findViewById(R.id.tv_user_name),
            data.userNickName,
        )
        // getLatest3Medal also sets tv_no_badge, so whichever of the two callbacks runs later
        // decides whether it is visible.
        findViewById<TextView>(R.id.user_medal_num).text =
            context.getString(R.string.my_badges_0001, "" + data.userMedalNum)
        if (data.userMedalNum == 0) {
            findViewById<TextView>(R.id.tv_no_badge).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_no_badge).visibility = View.GONE
        }
        friendIcon = if (data.userHeadImg == null) "" else data.userHeadImg
        friendName = if (data.userNickName == null) "" else data.userNickName
        inviteCode = if (data.inviteCode == null) "" else data.inviteCode
        friendMarkName = if (data.friendNotes == null) "" else data.friendNotes
        groupMarkName = if (data.memberNotes == null) "" else data.memberNotes
        // The stored member notes are read on a GlobalScope background dispatcher, and the name is
        // set on Main. Priority: group member notes, then friend notes, then nickname, then "".
        // This overwrites the name that UserInfoSetUtil just set. The lookup uses the property
        // groupId, not the parameter.
        GlobalScope.launch {
            // 优先显示备注名
            var displayName: String =
                if (friendMarkName.isNotEmpty()) friendMarkName else data.userNickName ?: ""
            if (!TextUtils.isEmpty(this@UserCardDialog.groupId)) {
                val member = messageDBDao.loadGroupMemberByUserId(this@UserCardDialog.groupId, targetId)
                if (member != null && !TextUtils.isEmpty(member.memberNotes)) {
                    displayName = member.memberNotes
                }
            }
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.tv_user_name).text = displayName
            }
        }
    }

    /**
     * Fills three counters: my_follow gets getBeAttention, my_fans gets getAttention and
     * my_kandian gets getInvitationCount. Only non-robots call this, from setRobotView.
     */
    private fun getFollowCount() {
        val service: Observable<BaseResponse<FollowCount>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getFollowCount(userId)
        service.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FollowCount>() {
                override fun onSuccess(data: FollowCount?) {
                    findViewById<TextView>(R.id.my_follow).text = data!!.getBeAttention()
                    findViewById<TextView>(R.id.my_fans).text = data.getAttention()
                    findViewById<TextView>(R.id.my_kandian).text = data.getInvitationCount()
                }
            })
    }

    @SuppressLint("CheckResult", "WrongConstant", "LogNotTimber")
    private fun getLatest3Medal() {
        val service: Observable<BaseResponse<List<Latest3MedalBean>>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getLatest3Medal(userId)
        service.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<Latest3MedalBean>>() {
                override fun onSuccess(data: List<Latest3MedalBean>?) {
                    if (data == null || data.isEmpty()) {
                        findViewById<TextView>(R.id.tv_no_badge).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_no_badge).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_container).visibility = View.VISIBLE
                        // With more than three medals only the first three are drawn; otherwise
                        // every medal is drawn. Both loops build the same views, and these are
                        // appended to ll_container without clearing it first.
                        if (data.size > 3) {
                            for (bean in data.subList(0, 3)) {
                                val frameLayout = FrameLayout(context)
                                val seriesIcon = ImageView(context)
                                val levelIcon = ImageView(context)
                                frameLayout.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                seriesIcon.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                levelIcon.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                frameLayout.addView(seriesIcon)
                                frameLayout.addView(levelIcon)
                                seriesIcon.setImageResource(
                                    UIUtils.getResource(
                                        context,
                                        "mipmap",
                                        "icon_" + bean!!.seriesType
                                            ?.lowercase(Locale.getDefault()) + "_ture"
                                    )
                                )
                                // A seriesType containing "HD" has no level overlay. Otherwise the
                                // level icon is icon_badge_level_ followed by medalValue, so a
                                // value of 2 gives icon_badge_level_2.
                                if (bean.seriesType?.contains("HD")!!) {
                                    levelIcon.visibility = View.GONE
                                } else {
                                    val levelResId = UIUtils.getResource(
                                        context,
                                        "mipmap",
                                        "icon_badge_level_" + bean.medalValue
                                    )
                                    levelIcon.visibility = View.VISIBLE
                                    levelIcon.setImageResource(levelResId)
                                }
                                findViewById<LinearLayout>(R.id.ll_container).addView(frameLayout)
                            }
                        } else {
                            for (bean in data) {
                                val frameLayout = FrameLayout(context)
                                val seriesIcon = ImageView(context)
                                val levelIcon = ImageView(context)
                                frameLayout.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                seriesIcon.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                levelIcon.layoutParams = ViewGroup.LayoutParams(
                                    DeviceUtil.dip2px(context, 40f),
                                    DeviceUtil.dip2px(context, 40f)
                                )
                                frameLayout.addView(seriesIcon)
                                frameLayout.addView(levelIcon)
                                seriesIcon.setImageResource(
                                    UIUtils.getResource(
                                        context,
                                        "mipmap",
                                        "icon_" + bean!!.seriesType
                                            ?.lowercase(Locale.getDefault()) + "_ture"
                                    )
                                )
                                if (bean.seriesType?.contains("HD")!!) {
                                    levelIcon.visibility = View.GONE
                                } else {
                                    val levelResId = UIUtils.getResource(
                                        context,
                                        "mipmap",
                                        "icon_badge_level_" + bean.medalValue
                                    )
                                    levelIcon.visibility = View.VISIBLE
                                    levelIcon.setImageResource(levelResId)
                                }
                                findViewById<LinearLayout>(R.id.ll_container).addView(frameLayout)
                            }
                        }
                    }
                }

                // Errors are ignored, so the badge row keeps whatever state loadUserInfo gave it.
                override fun onError(e: Throwable) {}
            })
    }

    /**
     * 删除联系人
     */
    @SuppressLint("CheckResult")
    internal fun deleteFriend(id: String) {
        val userId = SpUtil.getUserId()
        val service =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        service.deleteFriend(id, userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    LitePal.deleteAll(
                        ContactFriendsDB::class.java,
                        "friendId = ?",
                        id
                    )
                    EventBus.getDefault().post(EventBusBean(101))
                    messageSettingViewModel.clearMessages(id)
                    if (groupType == 2) {
                        val intent = Intent(context, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(intent)
                        ActivityUtil.getInstance()
                            .finishActivity(ConversationActivity::class.java)
                    }
                    ChatManager.Instance().removeFriendCache(id)
                    dismiss()
                }
            })
    }

    /**
     * 修改群内个人权限
     */
    @SuppressLint("CheckResult")
    internal fun updateGroupPersonalauthStatus(
        userId: String?, groupId: String?,
        authStatus: String?
    ) {
        val service: Observable<BaseResponse<Any>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .updateGroupPersonalauthStatus(userId, groupId, authStatus)
        service.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        EventBus.getDefault().post(EventBusBean(100))
                    }
                }
            })
    }

    /**
     * 禁言
     */
    @SuppressLint("CheckResult")
    internal fun updateGroupPersonalforbidden(
        userId: String?, groupId: String?,
        forbidden: String?
    ) {
        val service: Observable<BaseResponse<Any>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .updateGroupPersonalforbidden(userId, groupId, forbidden)
        service.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data == null) return
                    EventBus.getDefault().post(EventBusBean(100))
                    EventBus.getDefault().post(EventBusBean(119))
                    dismiss()
                }
            })
    }

    /**
     * 移出个人群
     */
    @SuppressLint("CheckResult")
    internal fun quitPersonGroup(groupid: String?, uersid: String?) {
        val service: Observable<BaseResponse<Any>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .quitPersonGroup(groupid, uersid)
        service.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data == null) {
                        return
                    }
                    EventBus.getDefault().post(EventBusBean(100))
                    if (groupType == 0) {
                        ToastUtil.showToast(context.resources.getString(R.string.book_group_0014))
                    } else {
                        ToastUtil.showToast(
                            context.resources
                                .getString(R.string.book_friend_0020)
                        )
                    }
                    val activity = ActivityUtil.getInstance()
                        .getActivity(FriendsInfoActivity::class.java)
                    val membersSearchListActivity = ActivityUtil.getInstance().getActivity(
                        GroupMembersSearchListActivity::class.java
                    )
                    val groupChatContactFriendsListActivity =
                        ActivityUtil.getInstance().getActivity(
                            GroupChatContactFriendsListActivity::class.java
                        )
                    if (membersSearchListActivity != null) {
                        ActivityUtil.getInstance()
                            .finishActivity(membersSearchListActivity)
                    }
                    if (groupChatContactFriendsListActivity != null) {
                        ActivityUtil.getInstance()
                            .finishActivity(groupChatContactFriendsListActivity)
                    }
                    ActivityUtil.getInstance().finishActivity(activity)
                    dismiss()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun queryPersonalDataGroup(groupid: String?, queryId: String?) {
        val service: Observable<BaseResponse<GroupDataBean>> =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .queryPersonalOfGroup(groupid, queryId)
        service.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupDataBean>() {
                override fun onSuccess(data: GroupDataBean?) {
                    if (data != null) {
                        silentType = data.forbiddenWordsStatus
                        if (pos != -1) {
                            if (silentType == 0) {
                                val string = resources.getString(R.string.chat_comm_set_0036)
                                iconNameMy.set(pos, string)
                            } else {
                                val string = resources.getString(R.string.chat_comm_set_0037)
                                iconNameMy.set(pos, string)
                            }
                            msAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
    }

    private fun isGroup(): Boolean {
        return groupType == 1
    }

    private fun isDiscussion(): Boolean {
        return groupType == 0
    }

    /**
     * Checks the caller-supplied role, not the target's stored role.
     */
    private fun isNormalUser(): Boolean {
        return authStatus == 3
    }

    /**
     * Returns false when all six name, avatar and notes fields are empty, or when nickname, avatar
     * and notes all match the cached row. Otherwise it copies the new values into the cached
     * friend entry, if one exists, puts it back into the friend list map and returns true.
     */
    private fun userInfoIsUpdate(
        data: FriendInfoBean,
        rowsBean: FriendsLsitBean.RowsBean, friendId: String?
    ): Boolean {
        if (TextUtils.isEmpty(data.userNickName) && TextUtils.isEmpty(data.userHeadImg) && TextUtils.isEmpty(
                data.friendNotes
            ) && TextUtils.isEmpty(rowsBean.friendNickName)
            && TextUtils.isEmpty(rowsBean.friendHeadImg)
            && TextUtils.isEmpty(rowsBean.friendNotes)
        ) {
            return false
        }
        if (TextUtils.equals(
                data.userNickName,
                rowsBean.friendNickName
            ) && TextUtils.equals(
                data.userHeadImg,
                rowsBean.friendHeadImg
            ) && TextUtils.equals(
                data.friendNotes,
                rowsBean.friendNotes
            )
        ) {
            return false
        }
        val oldUserinfoCache = ChatManager.Instance()
            .getFriendCache(friendId)
        if (oldUserinfoCache != null) {
            oldUserinfoCache.friendHeadImg = data.userHeadImg
            oldUserinfoCache.userHeadImg = data.userHeadImg
            oldUserinfoCache.friendNotes = data.friendNotes
            oldUserinfoCache.friendNickName = data.userNickName
            ChatManager.Instance().getFriendListCache()[friendId] = oldUserinfoCache
        }
        return true
    }

    /**
     * The popup inflates layout_user_card, the layout that every findViewById in this class reads
     * from.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.layout_user_card
    }
}
