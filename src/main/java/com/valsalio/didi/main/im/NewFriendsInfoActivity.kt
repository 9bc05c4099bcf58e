/*
 * Shows another user's profile, reached from a contact, a friend request or a group join request,
 * and lets the viewer act on it. initView reads the intent extras and wires the click handlers.
 * getFriendsInfo, which also runs on every onResume, fills the views and stores the name, avatar,
 * invite code and friend status in fields that the buttons and the bottom-sheet menu read later.
 * applyType picks the path. When it is 0, the friend endpoints are used: open a chat, accept or
 * reject through applyAddFriend, or delete through deleteFriend. Any other value goes through
 * groupApplyMemberDeal with state 1 or 0. A successful action posts EventBusBean(101) and/or RxBus
 * 105, updates local DB rows or caches, and finishes the activity.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity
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
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.luck.picture.lib.rxbus2.RxBus
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_new_friend_info.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener itself so the avatar, QR, blog-list and both action buttons
 * share one dispatcher in onClick.
 */
class NewFriendsInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * friendId is the user whose profile is shown. id is the request record id that is sent back
     * with accept and reject calls.
     */
    var friendId: String = ""
    var id: String = ""
    var userId: String = ""
    var groupId: String = ""
    var groupName: String = ""
    /**
     * 0 selects the friend flow. Any other value makes both action buttons approve or reject a
     * group application.
     */
    private var applyType: Int = 0
    /**
     * Comes from the server response. It decides how many items the menu has and what the send and
     * delete buttons do.
     */
    var isFriend: Boolean = false
    private var friendIcon: String = ""
    private var friendName: String = ""
    private var inviteCode: String = ""
    private var personalSign: String = ""
    /**
     * Set only when getFriendsInfo succeeds. applyAddFriend and groupApplyMemberDeal read it, so
     * their callbacks need a successful load to have happened first.
     */
    private lateinit var mData: FriendInfoBean
    private lateinit var messageSettingViewModel: MessageSettingViewModel
    override fun getLayoutResId(): Int = R.layout.activity_new_friend_info

    override fun initView() {
        // The !! means friendId, userId and id are required extras; a missing one throws
        // NullPointerException here. groupId and groupName are optional and stay empty.
        friendId = intent.getStringExtra("friendId")!!
        userId = intent.getStringExtra("userId")!!
        id = intent.getStringExtra("id")!!
        applyType = intent.getIntExtra("applyType", 0)

        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId")!!
        }

        if (intent.hasExtra("groupName")) {
            groupName = intent.getStringExtra("groupName")!!
        }

        // Resolves the theme's back icon and falls back to R.drawable.ic_back when the attribute
        // is not defined.
        val ta = this.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.ic_back_white
            )
        )
        val resourceId = ta.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.contact_person_info, resourceId)

        // Hides the menu icon when the profile is the signed-in user's own.
        if (friendId == SpUtil.getUserId()) {
            iv_title_right.visibility = View.GONE
        } else {
            iv_title_right.visibility = View.VISIBLE
        }

        iv_title_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTips()
            }
        })

        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)
        iv_friend_avater.setOnClickListener(this)
        tv_friend_sendmsg.setOnClickListener(this)
        tv_friend_delete.setOnClickListener(this)
        iv_friend_qr.setOnClickListener(this)
        ll_blog_list.setOnClickListener(this)

        // The loading dialog is shown only for this first request, and onSuccess dismisses it.
        // onResume also fetches but never shows the dialog.
        if (!TextUtils.isEmpty(friendId)) {
            showLoadingDialog(getResourcesString(R.string.Universal_0025))
            getFriendsInfo(friendId)
        }


    }

    override fun onResume() {
        super.onResume()
        // Reloads the profile on every resume, so a remark changed in ChangeRemarkNameActivity
        // shows up when the user returns.
        getFriendsInfo(friendId)
    }

    /**
     * Fetches the profile with an empty second argument, binds the result to the views on the main
     * thread, and refreshes the cached fields.
     */
    private fun getFriendsInfo(id: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getFriendInfo(id, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                override fun onSuccess(data: FriendInfoBean?) {
                    if (data != null) {
                        mData = data
                        GlideUtils.load(iv_friend_avater, data.userHeadImg)
                        tv_friend_name.text = data.userNickName
                        tv_friend_id.text = "ID:" + data.inviteCode
                        if (TextUtils.isEmpty(data.personalSign)) {
                            tv_friend_sign.text =
                                resources.getString(R.string.book_friend_0007) + data.personalSign
                        } else {
                            tv_friend_sign.text =
                                resources.getString(R.string.my_information_0012) + data.personalSign
                        }
                        // An empty value shows as "0". When invitationCount is present, the
                        // contact_page string is appended: "12" becomes "12" plus that suffix,
                        // while an empty count shows a bare "0".
                        tv_level.text =
                            if (TextUtils.isEmpty(data.computingPower)) "0" else data.computingPower
                        tv_page_num.text =
                            if (TextUtils.isEmpty(data.invitationCount)) "0" else data.invitationCount + resources.getString(
                                R.string.contact_page
                            )
                        // The level label is only written when a level exists, otherwise the
                        // layout's text stays.
                        if (!TextUtils.isEmpty(data.level)) {
                            tv_friend_level.text = "LV" + data.level
                        }
                        // Both colours come from theme attributes, with fixed colour resources as
                        // fallbacks.
                        val colorMain = theme.obtainStyledAttributes(
                            intArrayOf(
                                R.attr.custom_white_1A1A1A
                            )
                        ).getColor(0, resources.getColor(R.color.main_text_color))
                        val grayColor = theme.obtainStyledAttributes(
                            intArrayOf(
                                R.attr.custom_999999_808080
                            )
                        ).getColor(0, resources.getColor(R.color.gray7))

                        // With no remark, the nickname is the main line. With a remark, the remark
                        // takes the main colour and the nickname turns gray in parentheses: notes
                        // "Bob" and nick "bob99" show "Bob" over "(bob99)".
                        if (TextUtils.isEmpty(data.friendNotes)) {
                            tv_friend_name_remark.visibility = View.GONE
                            tv_friend_name.setTextColor(colorMain)
                            tv_friend_name.text = data.userNickName
                        } else {
                            tv_friend_name_remark.visibility = View.VISIBLE
                            tv_friend_name_remark.text = data.friendNotes
                            tv_friend_name_remark.setTextColor(colorMain)
                            tv_friend_name.setTextColor(grayColor)
                            tv_friend_name.text = "(" + data.userNickName + ")"
                        }
                        // These copies feed the menu, the chat intents and the avatar preview, so
                        // they hold the last loaded values.
                        friendIcon = data.userHeadImg
                        friendName = data.userNickName
                        inviteCode = data.inviteCode
                        // A null signature is stored as the book_friend_0007 string instead.
                        personalSign =
                            if (data.personalSign == null) resources.getString(R.string.book_friend_0007) else data.personalSign
                        isFriend = data.isFriend
                        // Both buttons are always visible; only their labels change. onClick reads
                        // the same applyType and isFriend to decide whether they chat and delete
                        // or accept and reject.
                        if (applyType == 0) {
                            if (data.isFriend) {
                                tv_friend_sendmsg.visibility = View.VISIBLE
                                tv_friend_delete.visibility = View.VISIBLE
                                tv_friend_sendmsg.text =
                                    getResourcesString(R.string.book_friend_0013)
                                tv_friend_delete.text =
                                    getResourcesString(R.string.book_friend_0018)
                            } else {
                                tv_friend_sendmsg.visibility = View.VISIBLE
                                tv_friend_delete.visibility = View.VISIBLE

                                tv_friend_sendmsg.text =
                                    getResourcesString(R.string.book_friend_0010)
                                tv_friend_delete.text =
                                    getResourcesString(R.string.book_friend_0011)
                            }

                        } else {
                            tv_friend_sendmsg.visibility = View.VISIBLE
                            tv_friend_delete.visibility = View.VISIBLE
                            tv_friend_sendmsg.text = getResourcesString(R.string.book_friend_0010)
                            tv_friend_delete.text = getResourcesString(R.string.book_friend_0011)

                        }
                    }
                    // Runs even when data is null, so the loading dialog never stays open after a
                    // successful call.
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Deletes the friendship on the server. On success it broadcasts 101, clears the chat messages
     * and the friend cache, then closes the screen.
     */
    private fun deleteFriend(friendId: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .deleteFriend(friendId, SpUtil.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    EventBus.getDefault().post(EventBusBean(101))

                    // The message clear uses the activity's friendId field and the cache removal
                    // uses the parameter; onClick passes the same value, so both target one user.
                    messageSettingViewModel.clearMessages(this@NewFriendsInfoActivity.friendId)
                    ChatManager.Instance().removeFriendCache(friendId)
                    finish()
                }

            })
    }

    /**
     * status 1 accepts and 0 rejects, going by the two call sites. Those call sites pass the
     * activity's friendId as this userId parameter, so inside this method userId is the profile
     * user's id.
     */
    private fun applyAddFriend(
        id: String,
        userId: String,
        friendId: String,
        status: Int
    ) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .applyAddFriend(id, userId, friendId, status, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        if (status == 1) {
                            // A local contact row is written only when ChatManager already holds a
                            // cache entry for this user.
                            val friendCache = ChatManager.Instance().getFriendCache(userId)
                            if (mData != null && friendCache != null) {
                                ContactFriendsDB().apply {
                                    this.userId = SpUtil.getUserId()
                                    this.friendId = userId
                                    this.friendNickName = mData.userNickName
                                    this.friendHeadImg = mData.userHeadImg
                                    this.friendNotes = mData.friendNotes
                                    this.inviteCode = mData.inviteCode
                                    this.vipType = mData.vipType.toString()
                                    this.vipExpireTime = mData.vipExpireTime
                                    this.inviteCodeType = mData.inviteCodeType.toString()
                                    this.inviteCode = mData.inviteCode
                                    this.userRank = mData.userRank.toString()
                                    this.robot =
                                        ChatManager.Instance().checkFriendIsRobot(userId)
                                    // saveOrUpdate is keyed on friendId. When a user id is stored,
                                    // the row is skipped if it points at the signed-in user.
                                    if (StringUtil.isNotEmptyOrNull(SpUtil.getUserId())) {
                                        if (this.friendId != SpUtil.getUserId()) {
                                            this.saveOrUpdate("friendId = ?", this.friendId)
                                        }
                                    } else {
                                        this.saveOrUpdate("friendId = ?", this.friendId)
                                    }
                                }
                            }

                            //跳转至聊天界面
                            val intent = ConversationActivity.buildConversationIntent(
                                getMContext(),
                                Conversation.ConversationType.Single,
                                friendName,
                                userId.toLong(),
                                friendIcon
                            )
                            intent.putExtra("from", "newFriend")
                            startActivity(intent)

                        }
                        // Any non-null response, accept or reject, broadcasts EventBus 101 and
                        // RxBus 105 and closes the screen. A null response only dismisses the
                        // loading dialog below.
                        EventBus.getDefault().post(EventBusBean(101))
                        RxBus.getDefault().send(105)
                        finish()
                    }

                    dismissLoadingDialog()
                }

            })
    }

    /**
     * Approves (state 1) or rejects (state 0) a group join request identified by id. A toast and
     * RxBus 105 follow every non-null response.
     */
    private fun groupApplyMemberDeal(
        groupId: String,
        id: String,
        state: Int
    ) {


        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .groupApplyMemberDeal(groupId, id, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        ToastUtil.show(getMContext(), getResourcesString(R.string.Universal_0106))
                        RxBus.getDefault().send(105)
                        dismissLoadingDialog()
                        if (mData != null) {

                            // A member row is stored only when approving with a known groupId. It
                            // is keyed by the signed-in user, the group and the member's id, so
                            // repeating an approval updates rather than duplicates.
                            if (groupId.isNotEmpty() && state == 1) {
                                val groupMemberDB = GroupMemberDB().apply {
                                    this.ids = mData.id
                                    this.userId = SpUtil.getUserId()
                                    this.groupId = groupId
                                    this.userHeadImg = mData.userHeadImg
                                    this.userType = mData.friendType
                                    this.memberNotes = mData.memberNotes
                                    this.vipType = mData.vipType.toString()
                                    this.vipExpireTime = mData.vipExpireTime
                                    this.inviteCodeType = mData.inviteCodeType.toString()
                                    this.inviteCode = mData.inviteCode
                                    this.userRank = mData.userRank.toString()
                                }
                                groupMemberDB.saveOrUpdate(
                                    "userId=? and groupId=? and ids=?",
                                    SpUtil.getUserId(),
                                    groupMemberDB.groupId,
                                    groupMemberDB.ids
                                )
                            }

                        }


                        // Opens the group chat after approval. groupId is passed both as the
                        // numeric id and in the last slot. toLong() throws if groupId is empty or
                        // not numeric.
                        if (state == 1) {
                            //跳转至聊天界面
                            val intent = ConversationActivity.buildConversationIntent(
                                getMContext(),
                                Conversation.ConversationType.Group,
                                groupName,
                                groupId.toLong(),
                                groupId

                            )
                            startActivity(intent)
                        }
                        // The screen closes after a non-null response whether the request was
                        // approved or rejected.
                        finish()
                    }

                }

            })
    }

    /**
     * Builds the menu in an order that chooseType must mirror. The remark item exists only for
     * friends, so every later item's position shifts by one with isFriend.
     */
    private fun showTips() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(getMContext())
        builder.apply {
            setGravityCenter(true)
            setTitle("")
            setAllowDrag(false)
            setNeedRightMark(false)
            // Each tap closes the sheet first and then dispatches on the item's position.
            setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                chooseType(position)
            }
        }
        if (isFriend) {
            builder.addItem(getResourcesString(R.string.book_friend_0005))
        }
        builder.addItem(getMContext().resources.getString(R.string.Universal_0041))
        builder.addItem(getMContext().resources.getString(R.string.report_0001))


        builder.build().show()
    }

    /**
     * For friends, 0 is remark, 1 is the invitation/QR screen and 2 is report. For others, 0 is
     * invitation and 1 is report. isFriend is read again here, so a refresh between opening and
     * tapping could remap the positions.
     */
    private fun chooseType(position: Int) {
        if (isFriend) {
            when (position) {
                0 -> {
                    val intent =
                        Intent(getMContext(), ChangeRemarkNameActivity::class.java)
                    intent.putExtra("friendId", friendId)
                    // Passes the remark currently shown so the edit screen can start from it.
                    intent.putExtra("remarkName", tv_friend_name_remark.text.toString())
                    startActivity(intent)
                }
                1 -> {
                    val intent =
                        Intent(getMContext(), InvitationFriendActivity::class.java)
                    intent.putExtra("nickName", friendName)
                    intent.putExtra("userId", friendId)
                    intent.putExtra("inviteCode", inviteCode)
                    intent.putExtra("avatar", friendIcon)
                    startActivity(intent)

                }
                2 -> {
                    val chatReport = Intent(getMContext(), GroupChatReportActivity::class.java)
                    // Opens the report screen with type "1" and this profile's id.
                    chatReport.putExtra("type", "1")
                    chatReport.putExtra("othersId", friendId)
                    startActivity(chatReport)
                }
            }
        } else {
            when (position) {
                0 -> {
                    val intent =
                        Intent(getMContext(), InvitationFriendActivity::class.java)
                    intent.putExtra("nickName", friendName)
                    intent.putExtra("userId", friendId)
                    intent.putExtra("inviteCode", inviteCode)
                    intent.putExtra("avatar", friendIcon)
                    startActivity(intent)

                }
                1 -> {
                    val chatReport = Intent(getMContext(), GroupChatReportActivity::class.java)
                    chatReport.putExtra("type", "1")
                    chatReport.putExtra("othersId", friendId)
                    startActivity(chatReport)
                }
            }
        }
    }


    /**
     * Dispatches by view id. A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when {

            viewId == R.id.iv_friend_avater -> {
                // The avatar preview is a one-item list that starts at index 0 and uses the cached
                // icon URL as the thumbnail.
                val mediaList = ArrayList<MediaEntry>()
                mediaList.add(
                    MediaEntry().apply {
                        this.thumbnailUrl = friendIcon
                    })
                OtherPreviewActivity.startActivity(
                    getMContext(),
                    mediaList, 0
                )
            }
            viewId == R.id.iv_friend_qr -> {
                val intent =
                    Intent(getMContext(), InvitationFriendActivity::class.java)
                intent.putExtra("nickName", friendName)
                intent.putExtra("userId", friendId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", friendIcon)
                startActivity(intent)
            }
            viewId == R.id.tv_friend_sendmsg -> {  //发消息
                // For friends this opens a chat; for a pending friend request it accepts; in the
                // group flow it approves the application.
                if (applyType == 0) {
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
                        showLoadingDialog(getResourcesString(R.string.Universal_0025))
                        // Sends the request record id with status 1; the loading dialog shown here
                        // is dismissed in the callback.
                        applyAddFriend(
                            id,
                            this@NewFriendsInfoActivity.friendId,
                            userId,
                            1
                        )
                    }

                } else {
                    // No loading dialog is shown first, though the success callback dismisses one.
                    groupApplyMemberDeal(groupId, id, 1)
                }

            }
            viewId == R.id.tv_friend_delete -> {
                if (applyType == 0) {
                    //删除、拒绝
                    ChatManager.Instance().removeRequestUnreadId(friendId)
                    if (isFriend) {
                        // Deletion needs confirmation. Only the positive button calls
                        // deleteFriend, and the negative button just closes the dialog.
                        MaterialDialog.Builder(getMContext())
                            .content(
                                String.format(
                                    getMContext().resources.getString(
                                        R.string.book_friend_0019
                                    ), friendName
                                )
                            )
                            .negativeText(getMContext().resources.getString(R.string.Universal_0063))
                            .positiveText(getMContext().resources.getString(R.string.chat_0032))
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(
                                    dialog: MaterialDialog,
                                    which: DialogAction
                                ) {
                                    deleteFriend(friendId)
                                }
                            }).build().show()
                    } else {
                        showLoadingDialog(getResourcesString(R.string.Universal_0025))
                        // Rejects the friend request with status 0 and the same request record id.
                        applyAddFriend(id, friendId, userId, 0)
                    }

                } else {
                    // Unread markers for group requests are keyed by groupId and friendId joined
                    // with no separator: "12" and "34" give "1234".
                    ChatManager.Instance().removeRequestUnreadId("$groupId$friendId")
                    groupApplyMemberDeal(groupId, id, 0)
                }
            }
            // Opens the profile user's home page with the cached id, avatar and name.
            viewId == R.id.ll_blog_list -> {
                val intent =
                    Intent(getMContext(), PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", friendId)
                intent.putExtra("extra_user_img", friendIcon)
                intent.putExtra("extra_user_name", friendName)
                startActivity(intent)
            }

        }
    }
}
