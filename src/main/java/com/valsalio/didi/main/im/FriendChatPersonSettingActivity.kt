/*
 * Shows the settings screen for a one-to-one chat partner. It takes the partner's ids from the
 * launching intent and fetches their profile from the server to fill the remark name and the
 * values forwarded to the share screen. It offers share, report, remark-edit and delete actions,
 * and the remark and delete controls appear only when the intent marks the partner as a friend.
 * Returning from the remark editor refetches the profile so the shown remark refreshes. A
 * confirmed delete clears local chat state, the stored contact rows and messages, then goes back
 * to MainActivity and closes the conversation screen.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_friend_chat_person_setting.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class FriendChatPersonSettingActivity : BaseActivity() {

    private lateinit var messageSettingViewModel: MessageSettingViewModel
    var setManger = 0
    var silentType = 0
    /**
     * Filled from the server profile and forwarded to the share screen; it stays 0 if the fetch
     * has not returned or failed.
     */
    private var vipType = 0

    var groupId = "" //群ID
    var userId = "" //对方用户ID
    var inviteCode = "" //对方邀请码
    var nickName = "" //对方用户的nickName
    var avatar = "" //对方用户的头像
    var personAuthStatus = 3
    var authStatus = 3
    /**
     * Default used on the share screen until getFriendsInfo replaces it with the server's
     * userRank.
     */
    var userRank = 1
    var inviteCodeType = 0

    private val messageDBDao by lazy { MessageDBDao() }

    var isFriend = false //是否是好友


    override fun getLayoutResId(): Int {
        return R.layout.activity_friend_chat_person_setting
    }

    override fun initView() {

        initToolbar(false, R.string.Universal_0065,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )

        // The view model is scoped to this activity and is used only to clear the partner's
        // messages after a delete.
        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)
        authStatus = intent.getIntExtra("type", 1)
        // inviteCode and userId are required: the !! throws a NullPointerException if the
        // launching intent lacks either extra.
        inviteCode = intent.getStringExtra("inviteCode")!!
        userId = intent.getStringExtra("userId")!!
        // The optional extras keep their empty or false defaults when absent; without isFriend,
        // the partner is treated as a non-friend.
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId")!!
        }
        if (intent.hasExtra("nickName")) {
            nickName = intent.getStringExtra("nickName")!!
        }
        if (intent.hasExtra("isFriend")){
            isFriend = intent.getBooleanExtra("isFriend", false)
        }
        if (intent.hasExtra("avatar")) {
            avatar = intent.getStringExtra("avatar")!!
        }

        if (isFriend){
            ll_member_notes.visibility = View.VISIBLE
        }else{
            ll_member_notes.visibility = View.GONE
        }

        // The fetch starts at once, so a share tap before it returns forwards the defaults vipType
        // 0, userRank 1 and inviteCodeType 0.
        getFriendsInfo(userId, groupId)

        tv_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When Limit.limit returns true the tap is ignored and nothing is started.
                if (Limit.limit(mContext, 2)) return
                val intent = Intent(mContext, InvitationFriendActivity::class.java)
                intent.putExtra("nickName", nickName)
                intent.putExtra("userId", userId)
                intent.putExtra("inviteCode", inviteCode)
                intent.putExtra("avatar", avatar)
                intent.putExtra("inviteCodeType", inviteCodeType)
                intent.putExtra("userRank", userRank)
                intent.putExtra("vipType", vipType)
                startActivity(intent)
            }
        })
        tv_report.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent(mContext, GroupChatReportActivity::class.java)
                // The report screen receives the type as the string "1", not an int, with the
                // partner id as othersId.
                intent.putExtra("type", "1")
                intent.putExtra("othersId", userId)
                startActivity(intent)
            }
        })

        if (isFriend) {
            tv_delete_friend.visibility = View.VISIBLE
        } else {
            tv_delete_friend.visibility = View.GONE
        }
        tv_delete_friend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rechecks isFriend because the listener is attached even when the button is
                // hidden.
                if (isFriend) {
                    // The confirm text formats nickName into the template, and only the positive
                    // button runs deleteFriend.
                    MaterialDialog.Builder(mContext)
                        .content(
                            String.format(
                                mContext.resources.getString(
                                    R.string.book_friend_0019
                                ),
                                nickName
                            )
                        )
                        .negativeText(mContext.resources.getString(R.string.Universal_0063))
                        .positiveText(mContext.resources.getString(R.string.chat_0032))
                        .onPositive { dialog, which -> deleteFriend(userId) }
                        .build()
                        .show()
                }
            }
        })
        ll_member_notes.setOnClickListener {
            val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
            intent.putExtra("friendId", userId)
            // Passes the currently displayed remark so the editor starts from it; an empty remark
            // is sent as an empty string.
            intent.putExtra("remarkName", tv_member_notes.text.toString())
            startActivityForResult(intent, 10001)
        }
    }

    /**
     * The request and result codes are not checked, so every returning result, including a cancel,
     * triggers a refetch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getFriendsInfo(userId, groupId)
    }

    //获取好友的个人信息
    private fun getFriendsInfo(targetUserId: String, groupId: String) {
        // Work runs on the IO scheduler and results arrive on the main thread, which onSuccess
        // needs because it writes to views.
        val service = RetrofitClient.get().retrofit.create(ApiService::class.java)
        service.getFriendInfo(targetUserId, groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                override fun onSuccess(data: FriendInfoBean?) {
                    // A null body leaves the previous values in place, and an empty friendNotes is
                    // shown as a blank remark.
                    data?.let { friendInfoBean ->
                        tv_member_notes.text =
                            if (TextUtils.isEmpty(friendInfoBean.friendNotes)) "" else friendInfoBean.friendNotes
                        vipType = friendInfoBean.vipType
                        userRank = friendInfoBean.userRank
                        inviteCodeType = friendInfoBean.inviteCodeType
                    }
                }

                // Errors go only to BaseObserver's handling, so the fields keep their previous or
                // default values.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    fun deleteFriend(id: String) {
        // The server call carries both the partner's id and the signed-in user's id read from
        // SpUtil.
        val myUserId = SpUtil.getUserId()
        val service = RetrofitClient.get().retrofit.create(ApiService::class.java)
        service.deleteFriend(id, myUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                // No onError override exists, so a failed delete leaves all local state and this
                // screen unchanged.
                override fun onSuccess(data: Any?) {
                    val conversation = Conversation()
                    // toLong throws NumberFormatException if userId is not numeric.
                    conversation.targetId = id.toLong()
                    // Resets the tag and do-not-disturb settings to 0 for the conversation keyed
                    // by the partner id.
                    ChatManager.Instance().setTagStatus(conversation, 0)
                    ChatManager.Instance().setDisturbType(conversation, 0)
                    // Removes every stored contact row whose friendId matches, so duplicates are
                    // deleted as well.
                    LitePal.deleteAll(ContactFriendsDB::class.java, "friendId = ?", id)
                    // Broadcasts an EventBusBean with code 101 so any subscribers to that code can
                    // react to the removal.
                    EventBus.getDefault().post(EventBusBean(101))

                    messageSettingViewModel.clearMessages(id)
                    // Reuses this activity's own intent, so its extras such as userId and
                    // inviteCode travel to MainActivity, and setClass retargets it.
                    val intent = intent
                    intent.setClass(this@FriendChatPersonSettingActivity, MainActivity::class.java)
                    //清除栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    // Closes any open ConversationActivity, which CLEAR_TOP would not reach if it
                    // sits below MainActivity.
                    ActivityUtil.getInstance()
                        .finishActivity(ConversationActivity::class.java)
                    // Runs after the database and view-model cleanup, just before this screen
                    // finishes.
                    ChatManager.Instance().removeFriendCache(id)
                    finish()
                }
            })
    }

}
