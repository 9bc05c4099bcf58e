/*
 * A settings screen for a one-to-one chat reads the other user's profile from the launching intent
 * and wires four actions to it: share an invitation, report the user, delete the friend after
 * confirming, and leave a group. initView copies intent extras into fields, and the click handlers
 * pass those fields on to other screens or to two network calls. Both calls subscribe on the IO
 * scheduler and deliver to the main thread through BaseObserver. On success, each posts EventBus
 * events and closes this screen; deleting also clears local contact, cache and message data before
 * returning to MainActivity.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.view.View
import android.widget.TextView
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
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.event.EventNotifyConversationTitle
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class TaolunChatSettingActivity : BaseActivity() {

    private lateinit var messageSettingViewModel: MessageSettingViewModel

    var inviteCodeType: Int = 0
    var isFriend: Boolean = false//是否是好友
    var setManger: Int = 0
    var silentType: Int = 0
    private var vipType: Int = 0
    var groupId: String = ""
    var userId: String= ""
    var inviteCode: String = ""
    var nickName: String= ""
    var avatar: String = ""
    var personAuthStatus = 3
    var authStatus = 3
    var userRank: Int = 1
    private val messageDBDao : MessageDBDao by lazy{ MessageDBDao() }


    override fun getLayoutResId(): Int {
        return R.layout.activity_taolun_chat__setting

    }

    override fun initView() {
        initToolbar(
            false, R.string.Universal_0065, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        // Must be assigned here, before any click, because deleteFriend's success callback uses
        // this lateinit field.
        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)


        // The extra is named "type" and defaults to 1, so it replaces the field's initial 3 even
        // when the extra is absent.
        authStatus = intent.getIntExtra("type",1)
        // The launching intent must carry inviteCode and userId; if either is missing, the !!
        // throws NullPointerException and the screen fails to start.
        inviteCode = intent.getStringExtra("inviteCode")!!
        inviteCodeType = intent.getIntExtra("inviteCodeType",0)
        userRank = intent.getIntExtra("userRank",1)
        vipType = intent.getIntExtra("vipType",0)
        userId = intent.getStringExtra("userId")!!
        // The optional extras below are read only when present, so an absent one keeps its
        // default, for example groupId stays empty.
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId")!!
        }
        if (intent.hasExtra("nickName")) {
            nickName = intent.getStringExtra("nickName")!!
        }
        if (intent.hasExtra("isFriend")) {
            isFriend = intent.getBooleanExtra("isFriend",false)
        }
        if (intent.hasExtra("avatar")) {
            avatar = intent.getStringExtra("avatar")!!
        }


        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // When Limit.limit returns true, the click is dropped without opening a screen.
            if (Limit.limit(mContext, 2)){
                return@setOnClickListener
            }
            // Forwards the same profile fields this screen received, so the invitation screen
            // shows the same user and code.
            val intent = Intent(mContext, InvitationFriendActivity::class.java)
            intent.putExtra("nickName", nickName)
            intent.putExtra("userId",userId)
            intent.putExtra("inviteCode",inviteCode )
            intent.putExtra("avatar",avatar)
            intent.putExtra("inviteCodeType",inviteCodeType)
            intent.putExtra("userRank",userRank)
            intent.putExtra("vipType",vipType)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            val intent = Intent(mContext,GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId",userId)
            startActivity(intent)
        }

        // Visibility is decided once from isFriend as read at startup and is not refreshed later.
        if (isFriend == true) {
            findViewById<TextView>(R.id.tv_delete_friend).visibility  =View.VISIBLE
        }else {
            findViewById<TextView>(R.id.tv_delete_friend).visibility  =View.GONE
        }

        findViewById<TextView>(R.id.tv_delete_friend).setOnClickListener {
            // Repeats the friend check, so the button does nothing if isFriend is false; only the
            // dialog's positive button calls deleteFriend.
            if (isFriend == true) {
                MaterialDialog.Builder(mContext)
                    .content(mContext?.resources!!.getString(R.string.book_friend_0019, nickName))
                    .negativeText(mContext?.resources!!.getString(R.string.Universal_0063))
                    .positiveText(mContext?.resources!!.getString(R.string.chat_0032))
                    .onPositive { dialog, which ->
                        deleteFriend(
                            userId
                        )
                    }.build().show()
            }
        }

        findViewById<TextView>(R.id.tv_set_out).setOnClickListener {

            // Passes groupId as read from the intent, which is an empty string if the launching
            // intent had no groupId extra.
            quitPersonGroup(
                groupId,
                userId
            )

        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * 退出群聊
     */
    private fun quitPersonGroup(groupid: String, uersid: String) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.quitPersonGroup(
            groupid,
            uersid
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {

                override fun onSuccess(data: Any?) {
                    // Everything below runs only for a non-null response body; a null body leaves
                    // the screen open with no toast.
                    data?.let {
                        EventBus.getDefault().post(EventBusBean(100))
                        EventBus.getDefault().post(EventNotifyConversationTitle(true))
                        ToastUtil.showToast(
                            mContext?.resources!!.getString(
                                R.string.book_group_0025
                            )
                        )
                        // Closes PersonalHomePageActivity if ActivityUtil is tracking one, so
                        // leaving does not return to that profile.
                        val activity =
                            ActivityUtil.getInstance().getActivity(
                                PersonalHomePageActivity::class.java)
                        if (activity != null){
                            ActivityUtil.getInstance().finishActivity(activity)
                        }
                        finish()

                    }
                }

            })
    }

    /**
     * 删除好友
     */
    internal fun deleteFriend(id: String) {
        // The current user's id from SpUtil is sent alongside the friend's id.
        val pref = SpUtil.getUserId()
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.deleteFriend(
            id, pref
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {


                override fun onSuccess(data: Any?) {
                    // Unlike quitPersonGroup, this runs whether or not the response body is null;
                    // it removes every local contact row whose friendId matches.
                    LitePal.deleteAll(
                        ContactFriendsDB::class.java,
                        "friendId = ?",
                        id
                    )
                    EventBus.getDefault().post(EventBusBean(101))
                    ChatManager.Instance().removeFriendCache(id)
                    messageSettingViewModel.clearMessages(
                        id
                    )

                    // Reuses this activity's own intent, so all its extras go along; setClass only
                    // changes the target to MainActivity.
                    intent.setClass(
                        this@TaolunChatSettingActivity,
                        MainActivity::class.java
                    )
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity is brought forward
                    // and the activities above it are finished, instead of stacking a new copy on
                    // top.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    startActivity(intent)
                    finish()
                }

            })
    }

}
