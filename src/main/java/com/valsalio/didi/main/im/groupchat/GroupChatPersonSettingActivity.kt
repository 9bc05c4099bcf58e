/*
 * Shows one group member's settings as seen by the viewing user, whose role arrives in the "type"
 * extra. initView reads the launch extras and sets visibility from that role and the locally
 * stored member row. It wires the click handlers, then asks the server for the member's group
 * data. loadDataOnView applies that data and only then attaches the two switch listeners, so
 * toggling them afterwards sends role or mute updates to the server. Removing the member or
 * deleting the friend posts EventBus events and closes screens on success, and returning from the
 * remark editor reloads the data.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.GroupMembersSearchListActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.event.EventNotifyConversationTitle
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_group_chat_person_setting.*

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class GroupChatPersonSettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    override fun getLayoutResId(): Int = R.layout.activity_group_chat_person_setting

    /**
     * Not used on this screen except to pass it through to the invitation screen.
     */
    var inviteCodeType = 0

    var isFriend = false
    /**
     * Role code last applied to the shown member: 2 for manager and 3 for ordinary member, as sent
     * by onCheckedChanged.
     */
    var setManger = 0
    /**
     * Mute flag last applied: 1 for muted and 0 for not muted.
     */
    var silentType = 0// 禁言
    private var vipType = 0

    var groupId = ""// 群组群ID
    var userId = ""// 查询人ID
    var inviteCode = "" // 邀请码
    var nickName = ""
    var avatar = ""
    /**
     * The shown member's role as reported by the server, replacing the default of 3 in
     * loadDataOnView.
     */
    var personAuthStatus = 3
    /**
     * The viewing user's own role, read from the "type" extra with a default of 1; it decides
     * which controls appear.
     */
    var authStatus = 3// 职务
    var userRank = 1// 等级

    private val messageDBDao by lazy { MessageDBDao() }
    private lateinit var messageSettingViewModel: MessageSettingViewModel

    override fun initView() {
        // getResourceId falls back to ic_back when the theme does not define the ic_back_white
        // attribute.
        initToolbar(false, R.string.Universal_0065, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)
        authStatus = intent.getIntExtra("type", 1)
        // The !! on inviteCode, groupId and userId makes these extras required; if one is missing,
        // this line throws NullPointerException.
        inviteCode = intent.getStringExtra("inviteCode")!!
        groupId = intent.getStringExtra("groupId")!!
        userId = intent.getStringExtra("userId")!!
        inviteCodeType = intent.getIntExtra("inviteCodeType", 0)
        userRank = intent.getIntExtra("userRank", 1)
        vipType = intent.getIntExtra("vipType", 0)
        // nickName, isFriend and avatar are optional, so each is read only when present and
        // otherwise keeps its field default.
        if (intent.hasExtra("nickName")) {
            nickName = intent.getStringExtra("nickName")!!
        }

        if (intent.hasExtra("isFriend")) {
            isFriend = intent.getBooleanExtra("isFriend", false)
        }

        if (intent.hasExtra("avatar")) {
            avatar = intent.getStringExtra("avatar")!!
        }

        // 1：群主,2 管理员
        if (authStatus == 1) {
            // For a role other than 1 or 2, the row keeps the visibility set in the layout.
            rl_set_manager.visibility = View.VISIBLE
        } else if (authStatus == 2) {
            rl_set_manager.visibility = View.GONE
        }

        tv_set_out.setOnClickListener {
            quitPersonGroup(groupId, userId)
        }

        // Local lookup of the shown member, used only to decide whether a manager may edit the
        // remark.
        val member = messageDBDao.loadGroupMemberByUserId(groupId, userId)

        // Owners always get the remark row. Managers get it only when the stored row marks the
        // target as an ordinary member (3), so a manager viewing another manager does not get it.
        // Any other viewer never gets it.
        if (authStatus == 1) {
            ll_member_notes.visibility = View.VISIBLE
        } else if (authStatus == 2) {
            if (member != null && member.authStatus == 3) {
                ll_member_notes.visibility = View.VISIBLE
            } else {
                ll_member_notes.visibility = View.GONE
            }
        } else {
            ll_member_notes.visibility = View.GONE
        }

        // Asynchronous request; the switches and the remark text are filled in when it succeeds.
        queryPersonalDataGroup(groupId, userId)

        tv_share.setOnClickListener {
            // When Limit.limit returns true, the click is dropped and no invitation screen opens.
            if (Limit.limit(mContext, 2))
                return@setOnClickListener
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

        tv_report.setOnClickListener {
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId", userId)
            startActivity(intent)
        }

        // Visibility relies entirely on the isFriend extra; the click handler checks it again
        // before showing the dialog.
        if (isFriend) {
            tv_delete_friend.visibility = View.VISIBLE
        } else {
            tv_delete_friend.visibility = View.GONE
        }

        tv_delete_friend.setOnClickListener {
            if (isFriend) {
                // Only the positive button deletes the friend; the negative button just closes the
                // dialog.
                MaterialDialog
                        .Builder(mContext)
                        .content(mContext.resources.getString(R.string.book_friend_0019,  nickName))
                        .negativeText(mContext.resources.getString(R.string.Universal_0063))
                        .positiveText(mContext.resources.getString(R.string.chat_0032))
                        .onPositive { dialog, which ->
                            deleteFriend(userId)
                        }
                        .build().show()
            }
        }
        ll_member_notes.setOnClickListener {
            val intent = Intent(mContext, ChangeRemarkNameActivity::class.java)
            intent.putExtra("friendId", userId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("remarkName", tv_member_notes.text.toString())
            // The current remark text is passed along so the editor can prefill it.
            startActivityForResult(intent, 10001)
        }
    }

    /**
     * Builds a GroupDataBean from local database rows instead of the server. It returns null when
     * no member row exists, and reports mute status 0 when no permission row exists.
     */
    private fun getGroupMember(): GroupDataBean? {
        val member = messageDBDao.loadGroupMemberById(groupId, userId)
        val memberPermission = messageDBDao.loadGroupMemberPermission(groupId, userId)
        if (member != null) {
            val groupDataBean = GroupDataBean()
            groupDataBean.id = member.ids
            groupDataBean.authStatus = member.authStatus
            groupDataBean.memberNotes = member.memberNotes
            groupDataBean.forbiddenWordsStatus = memberPermission?.forbiddenWordsStatus?: 0
            return groupDataBean
        }
        return null
    }

    /**
     * Refetches for every request and result code, including a cancelled edit, so a changed remark
     * shows up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        queryPersonalDataGroup(groupId, userId)
    }

    private fun queryPersonalDataGroup(groupid: String?, queryId: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).queryPersonalOfGroup(groupid, queryId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<GroupDataBean>() {
                    // A null payload leaves the screen as initView set it.
                    override fun onSuccess(data: GroupDataBean?) {
                        if (data != null) {
                            loadDataOnView(data)
                        }
                    }
                })
    }

    /**
     * 删除好友
     *
     * @param friendId
     */
    fun deleteFriend(friendId: String) {
        // This local userId is the logged-in user from SpUtil, and it shadows the field that holds
        // the shown member's id.
        val userId = SpUtil.getUserId()
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.deleteFriend(friendId, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
        subscribeWith(object : BaseObserver<Any>() {
            override fun onSuccess(`object`: Any?) {
                // 删除本地联系人好友
                LitePal.deleteAll(ContactFriendsDB::class.java, "friendId = ?", friendId)
                EventBus.getDefault().post(EventBusBean(101))

                // 清除好友聊天记录
                ChatManager.Instance().removeFriendCache(friendId)
                messageSettingViewModel.clearMessages(friendId)

                // 跳转回首页
                intent.setClass(this@GroupChatPersonSettingActivity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    private fun loadDataOnView(data: GroupDataBean){
        // Role 2 checks the manager switch and role 3 unchecks it. On the first load no listener
        // is attached yet, so these assignments send no request.
        if (data.authStatus == 2) {
            tb_set_manager.isChecked = true
        } else if (data.authStatus == 3){
            tb_set_manager.isChecked = false
        }
        personAuthStatus = data.authStatus
        // Owner viewer: a manager target shows only the manager switch, and an ordinary target
        // shows both switches. Manager viewer: an ordinary target shows the mute switch and the
        // remove button, and any other target hides all three.
        if (authStatus == 1) {
            if (personAuthStatus == 2) {
                rl_set_manager.visibility = View.VISIBLE
                rl_set_silent.visibility = View.GONE
            } else if (personAuthStatus == 3) {
                rl_set_manager.visibility = View.VISIBLE
                rl_set_silent.visibility = View.VISIBLE
            }
        } else if (authStatus == 2) {
            //判断是否是管理员
            if (data.authStatus == 3) {
                rl_set_manager.visibility = View.GONE
                rl_set_silent.visibility = View.VISIBLE
                tv_set_out.visibility = View.VISIBLE
            } else {
                rl_set_manager.visibility = View.GONE
                rl_set_silent.visibility = View.GONE
                tv_set_out.visibility = View.GONE
            }
        }
        // A null or empty remark is shown as blank text.
        tv_member_notes.text =  if (TextUtils.isEmpty(data.memberNotes)) "" else data.memberNotes
        // Any nonzero forbiddenWordsStatus counts as muted, so both 1 and 2 check the switch.
        tb_set_silent.isChecked = data.forbiddenWordsStatus != 0
        setManger = data.authStatus
        silentType = data.forbiddenWordsStatus
        // Listeners are attached only after the state above is applied.
        tb_set_manager.setOnCheckedChangeListener(this)
        tb_set_silent.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(view: CompoundButton?, bool: Boolean) {
        when (view?.id) {
            // Matches against the view ids in com.didi.message.R.
            com.didi.message.R.id.tb_set_manager -> {
                // The limit applies only when turning the manager role on. In that case the switch
                // is reset, a toast explains why, and the local role field stays unchanged.
                if (isGroupManagersUpperLimit() && bool) {
                    MyToast.showToastLong(R.string.book_friend_0016)
                    tb_set_manager.isChecked = false
                    return
                }
                // Checked means manager (2) and unchecked means ordinary member (3); the code is
                // sent as a string.
                setManger = if (bool) 2 else 3
                updateGroupPersonalauthStatus(userId, groupId, setManger.toString())
            }
            com.didi.message.R.id.tb_set_silent -> {
                // silentType changes before the request is sent, so it does not wait for the
                // server's answer.
                silentType = if (bool) 1 else 0
                updateGroupPersonalforbidden(userId, groupId, if (bool) 1.toString() else 0.toString())
            }
        }
    }

    private fun updateGroupPersonalauthStatus(userId: String?, groupId: String?, authStatus: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).updateGroupPersonalauthStatus(userId, groupId, authStatus)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            // After a successful role change, a new manager (2) loses the mute row
                            // and a demoted member (3) gets it back. Event 100 is then posted. A
                            // null response changes nothing.
                            if (Integer.parseInt(authStatus) == 2) {
                                rl_set_silent.visibility = View.GONE
                            } else if (Integer.parseInt(authStatus) == 3) {
                                rl_set_silent.visibility = View.VISIBLE
                            }
                            EventBus.getDefault().post(EventBusBean(100))
                        }
                    }
                })
    }

    private fun updateGroupPersonalforbidden(userId: String?, groupId: String?, forbidden: String?) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).updateGroupPersonalforbidden(userId, groupId, forbidden)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    // Success needs no UI change, because the switch already shows the new state.
                    override fun onSuccess(data: Any?) {
                    }
                })
    }

    private fun quitPersonGroup(groupid: String, uersid: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).quitPersonGroup(groupid, uersid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseObserver<Any>() {
                    // Runs only on a non-null response. It posts the refresh events and shows a
                    // toast. It then finishes any tracked open instances of the member list, the
                    // friend info and the personal home page screens, and finally this screen.
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            EventBus.getDefault().post(EventBusBean(100))
                            EventBus.getDefault().post(EventNotifyConversationTitle(true))

                            ToastUtil.showToast(mContext.resources.getString(R.string.book_friend_0020))

                            val friendsInfo = ActivityUtil.getInstance().getActivity<Activity?>(FriendsInfoActivity::class.java)
                            val groupMember = ActivityUtil.getInstance().getActivity<Activity?>(GroupMembersSearchListActivity::class.java)
                            val selectGroupMember = ActivityUtil.getInstance().getActivity<Activity?>(GroupChatContactFriendsListActivity::class.java)
                            if (groupMember != null) {
                                ActivityUtil.getInstance().finishActivity(groupMember)
                            }
                            if (selectGroupMember != null) {
                                ActivityUtil.getInstance().finishActivity(selectGroupMember)
                            }
                            if (friendsInfo != null) {
                                ActivityUtil.getInstance().finishActivity(friendsInfo)
                            }

                            val opinionInfo = ActivityUtil.getInstance().getActivity<Activity?>(PersonalHomePageActivity::class.java)
                            if (opinionInfo != null) {
                                ActivityUtil.getInstance().finishActivity(opinionInfo)
                            }
                            finish()
                        }
                    }
                })
    }

    /**
     * 判断管理员人数是否达上限(最大人数的1%)
     */
    fun isGroupManagersUpperLimit(): Boolean {
        // Counts the owner (1) and managers (2) among the locally stored members and compares the
        // total with maxPeople / 100 using integer division. Example: with maxPeople 500 the limit
        // is 5, so an owner plus 4 managers already returns true. With maxPeople below 100 the
        // limit is 0, so the result is always true.
        val groupData = messageDBDao.loadGroupInfo4DB(groupId)
        val maxPeople: Int = groupData.maxPeople
        var managerNumber: Int = 0
        val groupMemberDB: List<GroupMemberDB>? = messageDBDao.loadGroupMember(groupId, Integer.MAX_VALUE)
        if (groupMemberDB != null){
            for (dataBean in groupMemberDB) {
                if (dataBean.authStatus == 1 || dataBean.authStatus == 2) {
                    managerNumber ++
                }
            }
        }
        return managerNumber >= maxPeople / 100
    }
}
