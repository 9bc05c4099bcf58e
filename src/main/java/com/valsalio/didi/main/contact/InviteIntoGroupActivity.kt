/*
 * Shows the invite-into-group screen, reads the group's identity and options from the launching
 * intent, and loads the group's stored members and details from the local message database. Each
 * row opens a different invite route: picking contacts, an invite code, a shared link, or phone
 * and email contacts. `queryGroupMembers` fills `mList` in a background coroutine and
 * `queryGroupByGroupId` fills the name, avatar, code and size fields on the calling thread. Click
 * handlers forward those fields as intent extras. The phone and email dialogs are opened from
 * `handler` by message code, and they toggle selection on `contactsPhone` entries.
 */
package com.valsalio.didi.main.contact

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.MyContactBean
import com.valsalio.didi.model.event.EventGroupMember
import com.valsalio.didi.utils.AddFriendBottomDialog
import com.valsalio.didi.view.itemOnClickListener
import com.luck.picture.lib.rxbus2.RxBus

import kotlinx.android.synthetic.main.activity_invite_into_group.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class InviteIntoGroupActivity : BaseActivity(), View.OnClickListener {
    /**
     * `addCheck`, `groupCreate` and `authStatus` come from the launching intent and are only
     * forwarded to the add-contact screen.
     */
    var addCheck = 0
    var groupCreate = 0

    /**
     * Set from the stored group record in `queryGroupByGroupId` and passed to the add-contact
     * screen.
     */
    var maxPeople = 0
    var people = 0
    /**
     * These start empty and are overwritten only by non-empty stored values, so an empty string
     * here means the record had no value.
     */
    var groupAvatar = ""
    var groupCode = ""
    var groupProfile = ""
    var groupName = ""
    var groupId = ""
    /**
     * These are the `Message.what` codes that `handler` switches on, so the two values must stay
     * distinct.
     */
    val MESSAGE_IPHONE = 1000
    val MESSAGE_EMAIL = 10001

    /**
     * Defaults to 1 when the intent lacks the extra.
     */
    var authStatus = 1

    override fun getLayoutResId(): Int {
        return R.layout.activity_invite_into_group
    }

    /**
     * Created on first use, which is the pair of query calls at the end of `initView`.
     */
    private val messageDBDao by lazy { MessageDBDao() }

    override fun initView() {
        // The back icon comes from the theme attribute `ic_back_white`, falling back to
        // `R.drawable.ic_back` when the theme does not define it.
        initToolbar(false, R.string.chat_comm_invite_0001, getTheme().obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        // A missing extra becomes an empty string, so both queries below receive "" rather than
        // null.
        groupId = intent.getStringExtra("groupId") ?: ""
        authStatus = intent.getIntExtra("authStatus", 1)
        addCheck = intent.getIntExtra("addCheck", 0)
        groupCreate = intent.getIntExtra("groupCreate", 0)
        // Only a "from" value of 0, which is also the default when the extra is absent, reveals
        // the right title action. Any other value leaves its layout visibility unchanged, but its
        // click listener is still attached.
        when (intent.getIntExtra("from", 0)) {
            0 -> {
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.setTextColor(getTheme().obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getColor(0, resources.getColor(R.color.white)))
                tv_title_right.setText(getResourcesString(R.string.Universal_0057))
            }
            else -> {

            }
        }

        tv_title_right.setOnClickListener(this)
        ll_add_contact.setOnClickListener(this)
        ll_add_invite_code.setOnClickListener(this)
        ll_add_link.setOnClickListener(this)
        ll_add_message.setOnClickListener(this)
        ll_add_email.setOnClickListener(this)

        // The member query returns at once and copies rows on a background thread. The group-info
        // query runs here synchronously, so its fields are set before `initView` returns.
        queryGroupMembers(groupId)
        queryGroupByGroupId(groupId)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_title_right ->{
                // Opens the group conversation using `groupId` both parsed as a number and as the
                // string target. It then sends 104 on RxBus and finishes, so this screen leaves
                // the back stack.
                startActivity(
                    ConversationActivity.buildConversationIntent(
                        getMContext(),
                        Conversation.ConversationType.Group,
                        groupName,
                        groupId.toLong(),
                        groupId
                    )
                )
                RxBus.getDefault().send(104)
                finish()
            }
            R.id.ll_add_contact ->{
                // Posted sticky so the next screen can still receive the member list after it
                // registers. The list includes the trailing blank entry added in
                // `queryGroupMembers`.
                EventBus.getDefault().postSticky(EventGroupMember(mList))
                val intent = Intent(getMContext(), GroupChatAddContactFriendsActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("authStatus", authStatus)
                intent.putExtra("addCheck", addCheck)
                intent.putExtra("groupType", 1)
                intent.putExtra("isAdd", 1)
                intent.putExtra("maxPeople", maxPeople)
                intent.putExtra("people", people)
                intent.putExtra("groupAvatar", groupAvatar)
                intent.putExtra("groupName", groupName)
                intent.putExtra("groupCreate", groupCreate)
                startActivity(intent)
            }
            R.id.ll_add_invite_code ->{
                val intent = Intent(getMContext(), InvitationGroupActivity::class.java)
                intent.putExtra("groupName", groupName)
                intent.putExtra("groupAvatar", groupAvatar)
                intent.putExtra("groupProfile", groupProfile)
                intent.putExtra("groupCode", groupCode)
                startActivity(intent)
            }
            R.id.ll_add_link ->{
                val intent = Intent(getMContext(), InvitationFriendActivity::class.java)
                intent.putExtra("inviteTypeName", 2)
                intent.putExtra("nickName", groupName)
                intent.putExtra("avatar", groupAvatar)
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupCode", groupCode)
                intent.putExtra("groupNumPeople", groupNumPeople)
                startActivity(intent)
            }
            R.id.ll_add_message ->{
                sendMessage()
            }
            R.id.ll_add_email ->{
                sendEmail()
            }
        }

    }

    //发送短信
    var contactsPhone = ArrayList<MyContactBean>()

    private fun sendMessage() {
    }

    //发送邮件
    private fun sendEmail() {

    }


    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MESSAGE_IPHONE -> {
                    dismissLoadingDialog()
                    // The phone branch passes 0 where the email branch passes 1. Each tap flips
                    // that contact's `isSelect` in place and pushes the whole list back to the
                    // dialog.
                    AddFriendBottomDialog.AddFriendBottomDialog(getMContext(), 0, 2, groupId, groupCode, contactsPhone, object : itemOnClickListener {
                        override fun onClick(position: Int) {
                            contactsPhone[position].isSelect = !contactsPhone[position].isSelect
                            AddFriendBottomDialog.setNotifyData(contactsPhone)
                        }
                    })
                }
                MESSAGE_EMAIL -> {
                    dismissLoadingDialog()
                    // Keeps only contacts with a non-empty `emails` value. These are the same
                    // objects as in `contactsPhone`, so selection toggled here is also visible
                    // there.
                    val list = arrayListOf<MyContactBean>()
                    for (b in contactsPhone) {
                        if (!TextUtils.isEmpty(b.emails)) {
                            list.add(b)
                        }
                    }
                    AddFriendBottomDialog.AddFriendBottomDialog(getMContext(), 1, 2, groupId, groupCode, list, object : itemOnClickListener {
                        override fun onClick(position: Int) {
                            list[position].isSelect = !list[position].isSelect
                            AddFriendBottomDialog.setNotifyData(list)
                        }
                    })
                }
            }
        }
    }

    /**
     * Cleared and refilled on an IO-dispatched coroutine rather than the main thread.
     */
    val mList = arrayListOf<GroupMembersBean>()

    var groupNumPeople = ""

    /**
     * `launch` returns immediately, so the count at the end of this method runs on the caller's
     * thread without waiting for the copy.
     */
    private fun queryGroupMembers(groupId: String) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // When the DAO returns null, `mList` is left untouched, including any earlier
                // contents.
                messageDBDao.loadGroupMemberBeanList(groupId, Integer.MAX_VALUE)?.let {
                    mList.clear()
                    for (b in it) {
                        val gmb = GroupMembersBean()
                        gmb.id = b.id
                        gmb.userId = b.userId
                        gmb.groupId = b.groupId
                        gmb.authStatus = b.authStatus
                        gmb.nickName = b.nickName
                        gmb.userHeadImg = b.userHeadImg
                        gmb.memberNotes = b.memberNotes
                        mList.add(gmb)
                    }
                    // One blank `GroupMembersBean` follows the real members, so the size is the
                    // member count plus one. For example, 3 stored members give 4 entries.
                    mList.add(GroupMembersBean())
                }
            }
        }
        // Stored as text because it is only forwarded as a string extra to the link-invite screen.
        groupNumPeople = messageDBDao.getGroupMemberCount(groupId).toString()
    }

    private fun queryGroupByGroupId(groupId: String) {
        // The four text fields keep their previous values when the stored value is null or empty.
        val bean = messageDBDao.loadGroupInfo4DB(groupId)
        if (!bean.groupName.isNullOrEmpty()) {
            this.groupName = bean.groupName
        }
        if (!bean.groupAvatar.isNullOrEmpty()) {
            this.groupAvatar = bean.groupAvatar
        }
        if (!bean.groupCode.isNullOrEmpty()) {
            this.groupCode = bean.groupCode
        }
        if (!bean.groupProfile.isNullOrEmpty()) {
            this.groupProfile = bean.groupProfile
        }

        // The size fields are copied unconditionally, with `people` converted through `toInt`.
        maxPeople = bean.maxPeople
        people = bean.people.toInt()
    }

}
