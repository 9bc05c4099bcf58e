/*
 * Shows a person's profile, fetched from the server by friend id and an optional group id, and
 * from it lets the viewer message, add, delete, report, share the invitation code of, or remove
 * the person from a group. Launch extras set the viewer's group role, the group type and the ids,
 * and these decide which rows, buttons and menu items appear. Each successful profile fetch can
 * update the local LitePal contact and group-member rows, then fills the views. It also caches the
 * name, avatar, invitation code, remarks and friendship flag in fields that the click handlers
 * read later. Deleting a friend and removing a group member call the server, and on success they
 * post EventBus events and close the screen.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.AddContactFriendsActivity
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity
import com.valsalio.didi.main.im.groupchat.GroupChatPersonSettingActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.im.media.OtherPreviewActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.span.QMUIMarginImageSpan
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_friend_info.*
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * 联系人资料
 */
class FriendsInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Viewer's role from the "type" extra, default 3. Any role except 3 can see the group remark
     * row and the member settings screen. Only role 1 gets the removal item in private groups.
     */
    var authStatus = 3 //1.群主  2.管理员  3.普通成员
    /**
     * Id of the person shown, used for every request here. Where it is converted with toLong
     * (official account check, opening a chat) it must be numeric.
     */
    var friendId: String = ""
    var id: String = ""
    /**
     * Group member user id from the "userId" extra. It goes to the member settings screen and
     * names the member removed from the group, separately from friendId.
     */
    var userId: String = ""
    /**
     * Stays empty unless the launch intent has a "groupId" extra. Empty means no group member row
     * is written and tapping the group remark does nothing.
     */
    var groupId: String = ""
    /**
     * Value 6 hides the top-right menu icon and the delete button.
     */
    var friendType: Int = 0
    /**
     * Read only when a groupId extra is present. Value 0 hides the group remark row and sends the
     * top-right icon to the bottom sheet instead of the settings screen.
     */
    private var groupType = 1 //0私密群 1.普通群 2专享群
    private var friendIcon: String = ""
    private var friendName: String = ""
    /**
     * Loading dialog created in initView. Both fetch callbacks dismiss it, so it must exist before
     * any getFriendsInfo result arrives.
     */
    private lateinit var dialog: QMUITipDialog
    /**
     * Filled from each successful fetch and handed to the invitation and settings screens. It is
     * empty until the first response.
     */
    private var inviteCode: String = ""
    private var personalSign: String = ""
    /**
     * Set from the last successful response; decides what the send and delete buttons do.
     */
    var isFriend = false
    private lateinit var messageSettingViewModel: MessageSettingViewModel
    /**
     * Remarks from the last response. They are shown in the remark rows and passed to the remark
     * editor as the current value.
     */
    private var friendMarkName = ""
    private var groupMarkName = ""
    override fun getLayoutResId(): Int {
        return R.layout.activity_friend_info
    }

    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white, with ic_back as the fallback
        // when the theme doesn't define it.
        initToolbar(false, R.string.contact_person_info, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        authStatus = intent.getIntExtra("type", 3)
        intent.getIntExtra("from", 0)
        friendId = intent.getStringExtra("friendId") ?: ""
        userId = intent.getStringExtra("userId") ?: ""
        id = intent.getStringExtra("id") ?: ""
        // Group state is read only for group launches; otherwise groupType keeps 1 and groupId
        // stays empty.
        if (intent.hasExtra("groupId")) {
            groupType = intent.getIntExtra("groupType", 1)
            groupId = intent.getStringExtra("groupId") ?: ""
            // Managers (any role but 3) see the group remark row except in private groups (0). For
            // role 3 the row keeps its layout visibility.
            if (authStatus != 3) {
                if (groupType == 0) {
                    tv_group_name_remark.visibility = View.GONE
                } else {
                    tv_group_name_remark.visibility = View.VISIBLE
                }
            }
        }
        friendType = intent.getIntExtra("friendType", 0)
        dialog = QMUIDialogUtil.getTipLoading(this, mContext.resources.getString(R.string.Universal_0025))
        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)

        // On the viewer's own profile (friendId equals the logged-in user id), or with friendType
        // 6, the menu icon is hidden.
        if (SpUtil.getUserId() != friendId && friendType != 6) {
            iv_title_right.visibility = View.VISIBLE
        } else {
            //自己,隐藏右上角
            iv_title_right.visibility = View.GONE
        }
        // With no friendId, no request is made here and the loading dialog isn't shown.
        if (!TextUtils.isEmpty(friendId)) {
            dialog.show()
            getFriendsInfo(friendId, groupId)
        }
        iv_friend_avater.setOnClickListener(this)
        tv_friend_sendmsg.setOnClickListener(this)
        tv_friend_delete.setOnClickListener(this)
        iv_friend_qr.setOnClickListener(this)
        ll_blog_list.setOnClickListener(this)
        tv_friend_name_remark.setOnClickListener(this)
        tv_group_name_remark.setOnClickListener(this)

        iv_title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //资料设置
                if (authStatus == 3) {
                    showTips()
                } else {
                    if (groupType == 0) {
                        showTips()
                    } else {
                        val intent = Intent(mContext, GroupChatPersonSettingActivity::class.java)
                        intent.putExtra("type", authStatus)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("userId", userId)
                        intent.putExtra("inviteCode", inviteCode)
                        intent.putExtra("nickName", friendName)
                        intent.putExtra("avatar", friendIcon)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen comes back, so remarks edited in ChangeRemarkNameActivity
        // appear on return. Unlike initView, it neither checks for an empty friendId nor shows the
        // loading dialog.
        getFriendsInfo(friendId, groupId)
    }

    /**
     * @param friendId
     * @param groupId  是否有群id 如果有 则更新本地群成员数据
     */
    private fun getFriendsInfo(friendId: String, groupId: String?) {
        // The request runs on the IO scheduler and its callbacks on the main thread, so views and
        // fields are only touched there.
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getFriendInfo(friendId, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                    override fun onSuccess(data: FriendInfoBean?) {
                        // A null body skips every update below, but the dialog is still dismissed
                        // afterwards.
                        data?.let {
                            // The local contact row is written only for someone already in the
                            // ChatManager friend cache, so people who aren't cached are not added
                            // to the contact table from here.
                            if (ChatManager.Instance().getFriendCache(this@FriendsInfoActivity.friendId) != null) {
                                val bean = ContactFriendsDB()
                                bean.userId = SpUtil.getUserId()
                                bean.friendId = this@FriendsInfoActivity.friendId //好友ID
                                bean.friendNickName = it.userNickName //好友昵称
                                bean.friendHeadImg = it.userHeadImg  //好友头像
                                bean.friendNotes = it.friendNotes //备注
                                bean.inviteCode = it.inviteCode //邀请码
                                bean.vipType = it.vipType.toString() //vip类型
                                bean.vipExpireTime = it.vipExpireTime //vip过期时间
                                bean.inviteCodeType = it.inviteCodeType.toString() //邀请码类型
                                bean.inviteCode = it.inviteCode //邀请码
                                bean.userRank = it.userRank.toString()
                                bean.robot = ChatManager.Instance().checkFriendIsRobot(this@FriendsInfoActivity.friendId)
                                // When a user id is stored, the viewer's own profile is never
                                // saved as a contact; with no stored id the row is saved without
                                // that check. saveOrUpdate updates the row matching friendId or
                                // inserts a new one.
                                if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                                    if (bean.friendId != SpUtil.getUserId())
                                        bean.saveOrUpdate(
                                            "friendId = ?",
                                            bean.friendId
                                        )
                                } else {
                                    bean.saveOrUpdate(
                                        "friendId = ?",
                                        bean.friendId
                                    )
                                }
                            }

                            // For a group launch, the shown person's member row is refreshed. It
                            // is keyed by the logged-in user id, the group id and the member's ids
                            // taken from the response id.
                            groupId?.let { groupId ->
                                if (groupId.isNotEmpty()) {
                                    //更新本地群成员信息
                                    val groupMemberBean = GroupMemberDB().apply {
                                        ids = it.id
                                        userId = SpUtil.getUserId()
                                        this.groupId = groupId
                                        userHeadImg = it.userHeadImg
                                        userType = it.friendType
                                        nickName = it.userNickName
                                        memberNotes = it.memberNotes
                                        vipType = it.vipType.toString() //vip类型
                                        vipExpireTime = it.vipExpireTime //vip过期时间
                                        inviteCodeType = it.inviteCodeType.toString() //邀请码类型
                                        inviteCode = it.inviteCode //邀请码
                                        userRank = it.userRank.toString()
                                    }
                                    // The response doesn't supply the member's role here, so an
                                    // existing row's authStatus is kept and a new row defaults to
                                    // 3.
                                    val findFirst = LitePal.where(
                                        "userId=? and groupId=? and ids=?",
                                        SpUtil.getUserId(),
                                        groupMemberBean.groupId,
                                        groupMemberBean.ids
                                    ).findFirst(GroupMemberDB::class.java)
                                    if (findFirst != null) {
                                        groupMemberBean.authStatus = findFirst.authStatus
                                    } else {
                                        groupMemberBean.authStatus = 3
                                    }
                                    groupMemberBean.saveOrUpdate(
                                        "userId=? and groupId=? and ids=?",
                                        SpUtil.getUserId(),
                                        groupMemberBean.groupId,
                                        groupMemberBean.ids
                                    )
                                }
                            }


                            GlideUtils.loadCircle(iv_friend_avater, it.userHeadImg, R.drawable.ic_def_currency)
                            val userName = it.userNickName
                            var nameText: CharSequence? = userName
                            // Official accounts get an icon drawn after the nickname. friendId
                            // must parse as a Long at this point; an empty or non-numeric id
                            // throws NumberFormatException.
                            if (ChatManager.Instance().isOfficialAccount(this@FriendsInfoActivity.friendId.toLong())) {
                                // "[icon]" is a six-character placeholder that the image span
                                // covers, hence the range userName.length to userName.length + 6.
                                // For example, nickname "Ann" gives a span over characters 3 to 9.
                                val stringBuilder = SpannableString(userName + "[icon]")
                                val d: Drawable =
                                    MainApp.getContext().resources.getDrawable(R.mipmap.icon_official)
                                // The drawable is bounded to its intrinsic size so the span draws
                                // it unscaled.
                                d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                                val span = QMUIMarginImageSpan(
                                    d,
                                    -100,
                                    QMUIDisplayHelper.dp2px(MainApp.getContext(), 10),
                                    0
                                )
                                stringBuilder.setSpan(
                                    span,
                                    userName.length,
                                    userName.length + 6,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                nameText = stringBuilder
                            }
                            // The invitation code is what this screen shows as the user's ID.
                            tv_friend_id.text = "ID:${it.inviteCode}"

                            // A null or empty signature shows a fallback string; otherwise the
                            // signature gets the my_information_0012 prefix.
                            if (TextUtils.isEmpty(it.personalSign)) {
                                tv_friend_sign.text =
                                    resources.getString(R.string.book_friend_0007)
                            } else {
                                tv_friend_sign.text =
                                    resources.getString(R.string.my_information_0012) + it.personalSign
                            }
                            // An empty computingPower shows "0". An invitationCount of "12"
                            // becomes "12" followed by the contact_page string, and an empty count
                            // becomes "0" with the same suffix.
                            tv_level.text = if (TextUtils.isEmpty(it.computingPower)) "0" else it.computingPower
                            tv_page_num.text =
                                if (TextUtils.isEmpty(it.invitationCount)) "0" + mContext.resources.getString(
                                    R.string.contact_page
                                ) else it.invitationCount + mContext.resources.getString(R.string.contact_page)
                            // An empty level leaves the row's previous text in place.
                            if (!TextUtils.isEmpty(it.level)) {
                                tv_friend_level.text = "LV" + it.level
                            }
                            friendMarkName = it.friendNotes
                            groupMarkName = it.memberNotes
                            // Both remark labels are reset on every fetch, so a remark removed
                            // elsewhere disappears from the row on the next refresh.
                            tv_friend_name_remark.text = getResourcesString(R.string.book_friend_0002) + ":"
                            tv_group_name_remark.text = getResourcesString(R.string.book_friend_0003) + ":"
                            // The name row always shows the nickname (with the official icon if
                            // any), never a remark. The group remark row is changed only when the
                            // member remark is non-empty, the role isn't 3 and the group type
                            // isn't 0; otherwise its visibility stays as set before. Example: role
                            // 2, groupType 1, friend remark "A" and member remark "B" give rows
                            // "label:A" and "label:B".
                            if (TextUtils.isEmpty(it.friendNotes)) {
                                tv_friend_name.text = nameText
                                if (!TextUtils.isEmpty(it.memberNotes)) {
                                    if (authStatus != 3) {
                                        if (groupType == 0) {
                                            tv_group_name_remark.visibility = View.GONE
                                        } else {
                                            tv_group_name_remark.visibility = View.VISIBLE
                                            tv_group_name_remark.text =
                                                getResourcesString(R.string.book_friend_0003) + ":" + groupMarkName
                                            tv_friend_name.text = nameText
                                        }
                                    }
                                }
                            } else {
                                tv_friend_name_remark.text =
                                    getResourcesString(R.string.book_friend_0002) + ":" + friendMarkName
                                if (!TextUtils.isEmpty(it.memberNotes)) {
                                    if (authStatus != 3) {
                                        if (groupType == 0) {
                                            tv_group_name_remark.visibility = View.GONE
                                        } else {
                                            tv_friend_name_remark.text =
                                                getResourcesString(R.string.book_friend_0002) + ":" + friendMarkName
                                            tv_group_name_remark.visibility = View.VISIBLE
                                            tv_group_name_remark.text =
                                                getResourcesString(R.string.book_friend_0003) + ":" + groupMarkName
                                        }
                                    }
                                }
                                tv_friend_name.text = nameText
                            }

                            // These cached fields feed the later clicks. Null values become empty
                            // strings so the intents built from them never carry null.
                            this@FriendsInfoActivity.friendIcon = it.userHeadImg ?: ""
                            this@FriendsInfoActivity.friendName = it.userNickName ?: ""
                            this@FriendsInfoActivity.inviteCode = it.inviteCode ?: ""//被邀请人邀请码，也就是被邀请人用户号
                            // Only a null signature falls back to the placeholder text; an empty
                            // one is kept as it is.
                            this@FriendsInfoActivity.personalSign =
                                it.personalSign ?: getResources().getString(R.string.book_friend_0007)
                            this@FriendsInfoActivity.isFriend = it.isFriend
                            // Friends get the send and delete buttons and the friend remark row;
                            // friendType 6 still hides delete.
                            if (it.isFriend) {
                                //发送信息、删除好友
                                tv_friend_sendmsg.visibility = View.VISIBLE
                                tv_friend_delete.visibility = View.VISIBLE
                                if (friendType == 6) {
                                    tv_friend_delete.visibility = View.GONE
                                }
                                tv_friend_sendmsg.text =
                                    mContext.resources.getString(R.string.book_friend_0013)
                                tv_friend_delete.text =
                                    mContext.resources.getString(R.string.book_friend_0018)
                                tv_friend_name_remark.visibility = View.VISIBLE
                            } else {
                                // Non-friends have no friend remark row and only see the
                                // add-friend button.
                                tv_friend_name_remark.visibility = View.GONE
                                //发送验证、
                                tv_friend_sendmsg.visibility = View.VISIBLE
                                tv_friend_delete.visibility = View.GONE
                                tv_friend_sendmsg.text =
                                    mContext.resources.getString(R.string.book_friend_0012)
                                // The add button is disabled and greyed when friendApplyStatus
                                // isn't exactly "1" (null included) or when viewing oneself.
                                if ("1" != it.friendApplyStatus || this@FriendsInfoActivity.friendId == SpUtil.getUserId()) {
                                    tv_friend_sendmsg.setEnabled(false)
                                    tv_friend_sendmsg.setBackgroundResource(R.drawable.btn_gray_radius_5)
                                    tv_friend_sendmsg.setText(R.string.chat_addfriend_0001)
                                }
                            }

                        }
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                    }

                    // On failure the base observer's handling runs first and then the dialog
                    // closes; the views keep their earlier values.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                    }
                })
    }

    /**
     * Removes the friendship on the server; local data is touched only when the call succeeds.
     */
    private fun deleteFriend(id: String) {
        val userId = SpUtil.getUserId()
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.deleteFriend(id, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        // On success the local contact row is removed, EventBus event 101 is
                        // posted, and the chat history with this friend is cleared.
                        LitePal.deleteAll(ContactFriendsDB::class.java, "friendId = ?", id)
                        EventBus.getDefault().post(EventBusBean(101))
                        //删除相关聊天记录
                        messageSettingViewModel.clearMessages(friendId)
                        // The screen's own launch intent is reused, so its extras travel to
                        // MainActivity. CLEAR_TOP returns to an existing MainActivity and drops
                        // the activities above it.
                        intent.setClass(this@FriendsInfoActivity, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        // Dropping the friend from the cache means later fetches of this profile
                        // no longer write a contact row.
                        ChatManager.Instance().removeFriendCache(id)
                        finish()
                    }
                })
    }

    /**
     * 底部弹出类型选项
     */
    private fun showTips() {
        // Items are added in a fixed order, so the click position maps straight to chooseType: 0
        // invitation code, 1 report, 2 removal from the group.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
                .setTitle("").setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(
                            dialog: QMUIBottomSheet,
                            itemView: View?,
                            position: Int,
                            tag: String?
                    ) {
                        dialog.dismiss()
                        chooseType(position)
                    }
                })
        builder.addItem(mContext.resources.getString(R.string.Universal_0041))
        builder.addItem(mContext.resources.getString(R.string.report_0001))
        //邀请码，举报，踢出群聊
        if (groupType == 0 && authStatus == 1) {
            builder.addItem(mContext.resources.getString(R.string.book_group_0014))
        }
        builder.build().show()
    }

    /**
     * 选择类型
     */
    private fun chooseType(tag: Int) {
        // Positions match the order in which showTips adds its items.
        when (tag) {
            0 -> {
                // Opens the same screen with the same extras as the QR icon, built from the fields
                // cached by the last fetch.
                val intent = Intent(mContext, InvitationFriendActivity::class.java)
                //好友就自己
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", friendId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", friendIcon)
                startActivity(intent)
            }
            1 -> {
                val intent = Intent(mContext, GroupChatReportActivity::class.java)
                // Opens the report screen with type "1", naming the shown person as the target.
                intent.putExtra("type", "1")
                intent.putExtra("othersId", friendId)
                startActivity(intent)

            }
            2 -> {
                // Confirmation dialog whose message formats friendName into book_group_0015; only
                // the confirm button removes the member.
                val dialogContent = getResourcesString(R.string.Universal_0059)
                val msg = mContext.resources.getString(R.string.book_group_0015)
                val content = String.format(msg, friendName)
                DialogUtil.showDialog(
                    mContext,
                    dialogContent,
                    content,
                    true,
                    getResourcesString(R.string.Universal_0063),
                    getResourcesString(R.string.Universal_0062),
                    false,
                    object : DialogUtil.OnBtnListener {

                        override fun onBtnConfirm(any: Any?) {
                            // Removes the member identified by userId (the "userId" launch extra),
                            // not friendId.
                            quitPersonGroup(groupId, userId)
                        }

                        override fun onBtnCancel(any: Any?) {

                        }

                    })
            }
        }
    }

    /**
     *  退出群聊
     */
    private fun quitPersonGroup(groupid: String, uersid: String) {
        // Removes a member from the group. A success with a non-null body posts EventBus event
        // 100, shows a toast and closes the screen. A null body does nothing, and errors reach
        // only the base observer.
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.quitPersonGroup(groupid, uersid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        data?.let {
                            EventBus.getDefault().post(EventBusBean(100))
                            ToastUtil.showToast(mContext.resources.getString(R.string.book_group_0025))
                            finish()
                        }
                    }

                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens a full preview with the avatar as the single item at index 0; the URL is empty
            // before the first fetch completes.
            com.didi.message.R.id.iv_friend_avater -> {
                val list: ArrayList<MediaEntry> = arrayListOf<MediaEntry>()
                val mediaEntry = MediaEntry()
                mediaEntry.setThumbnailUrl(friendIcon)
                list.add(mediaEntry)
                OtherPreviewActivity.startActivity(mContext, list, 0)
            }
            com.didi.message.R.id.iv_friend_qr -> {
                //二维码
                val intent = Intent(mContext, InvitationFriendActivity::class.java)
                //好友就自己
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", friendId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", friendIcon)
                startActivity(intent)
            }
            com.didi.message.R.id.tv_friend_sendmsg -> {
                //发送信息
                if (isFriend) {
                    startActivity(
                        ConversationActivity.buildConversationIntent(
                            this,
                            Conversation.ConversationType.Single,
                            friendName,
                            friendId.toLong(),
                            friendIcon
                        )
                    )

                } else {
                    // Non-friends start a fresh profile fetch. The current isFriend then decides
                    // between a toast and the friend request screen.
                    getFriendsInfo(friendId, groupId)
                    if (isFriend) {
                        MyToast.showToast(R.string.chat_addfriend_0015)
                    } else {
                        //好友验证
                        val intent = Intent(mContext, AddContactFriendsActivity::class.java)
                        intent.putExtra("friendId", friendId)
                        startActivity(intent)
                    }
                }
            }
            com.didi.message.R.id.tv_friend_delete -> {
                //删除
                if (isFriend) {
                    MaterialDialog.Builder(mContext)
                            .content(String.format(mContext.resources.getString(R.string.book_friend_0019), friendName))
                            .negativeText(mContext.resources.getString(R.string.Universal_0063))
                            .positiveText(mContext.resources.getString(R.string.chat_0032))
                            .onPositive { dialog, which ->
                                deleteFriend(friendId)
                            }
                            .build()
                            .show()
                }
            }
            com.didi.message.R.id.ll_blog_list -> {
                // Opens the person's home page with their id, avatar and name.
                val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", friendId)
                intent.putExtra("extra_user_img", friendIcon)
                intent.putExtra("extra_user_name", friendName)
                startActivity(intent)
            }
            com.didi.message.R.id.tv_friend_name_remark -> {
                // Edits the friend remark, starting from the cached value; the refetch in onResume
                // shows the result.
                val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
                intent.putExtra("friendId", friendId)
                intent.putExtra("remarkName", friendMarkName)
                startActivity(intent)

            }
            com.didi.message.R.id.tv_group_name_remark -> {
                // Group remark editing needs a group id. The same editor is opened with the
                // groupId extra added and the member remark as the starting value.
                if (!TextUtils.isEmpty(groupId)) {
                    val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
                    intent.putExtra("friendId", friendId)
                    intent.putExtra("groupId", groupId)
                    intent.putExtra("remarkName", groupMarkName)
                    startActivity(intent)
                }
            }
        }
    }
}
