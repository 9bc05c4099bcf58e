/*
 * Shows a group's public details and lets the user join it, open its chat, or share an invitation.
 * initView reads the "groupId" and "groupCode" extras, starts the group query and wires the click
 * handlers. The query's success callback fills the views and sets the fields that the handlers
 * read later. Handlers read those fields at click time, so before the response arrives they see
 * the defaults. With inGroup 0, addCheck 0, groupNumPeople "0" and groupMaxPeople 0, the join
 * button hits the capacity check (0 >= 0) and shows the full-group dialog.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.AddContactFriendsActivity
import com.valsalio.didi.main.im.BigHeadPicActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.event.EventCloseWebView
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.CircleImageView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class GroupChatDetailActivity : BaseActivity() {
    /**
     * Join mode set from the response: 0 joins directly after a capacity check, 1 opens
     * AddContactFriendsActivity with type 2, and any other value shows a toast.
     */
    var addCheck = 0
    /**
     * Member limit from the response. It stays 0 until the query succeeds.
     */
    var groupMaxPeople = 0
    override fun initView() {
        // The back icon comes from the theme's ic_back_white attribute, with R.drawable.ic_back as
        // the fallback when the attribute is unset.
        initToolbar(false, R.string.book_community_0005, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        if (getIntent() == null) {
            finish()
            return
        }
        // A missing "groupId" extra throws here. The conversation paths also call toLong on it, so
        // it must be numeric.
        val groupId: String = getIntent().getStringExtra("groupId")!!
        // Initial code from the intent. The response replaces it only when the server value is
        // non-empty.
        groupCode = StringUtil.parse(getIntent().getStringExtra("groupCode"))
        queryGroupByGroupId(groupId)

        findViewById<TextView>(R.id.tv_add_group).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When Limit.limit returns true, the click is dropped.
                if (Limit.limit(mContext, 2)) {
                    return
                }
                // inGroup 0 takes the join path. Any other value opens the group conversation
                // directly.
                if (inGroup == 0) {
                    when (addCheck) {
                        0 -> try {
                            if (!TextUtils.isEmpty(groupNumPeople)) {
                                // The member count is stored as a string and parsed at click time.
                                // For example, "50" with a limit of 50 shows tips(), while "49"
                                // joins. An empty count skips the check and joins.
                                if (groupNumPeople.toInt() >= groupMaxPeople) {
                                    tips()
                                } else {
                                    addGroupByQr(groupId)
                                }
                            } else {
                                addGroupByQr(groupId)
                            }
                        } catch (e: NumberFormatException) {
                            addGroupByQr(groupId)
                        }
                        1 -> {
                            val intent =
                                Intent(mContext, AddContactFriendsActivity::class.java)
                            intent.putExtra("friendId", groupId)
                            intent.putExtra("type", 2)
                            startActivity(intent)
                        }
                        else -> ToastUtil.showToast(getResourcesString(R.string.chat_comm_manage_0007))
                    }
                } else {
                    // The conversation is built from the name and avatar as they are at click
                    // time, which are empty if the response has not arrived.
                    val intent = ConversationActivity.buildConversationIntent(this@GroupChatDetailActivity,
                        Conversation.ConversationType.Group,
                        groupName,
                        groupId.toLong(),
                        groupAvatar)
                    startActivity(intent)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_group_qr).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Limit.limit(mContext, 2)) {
                    return
                }
                // The invite screen gets values as they are at click time, so before the response
                // it gets the intent's group code and an empty name and avatar.
                val intent = Intent(mContext, InvitationFriendActivity::class.java)
                intent.putExtra("inviteTypeName", 2)
                intent.putExtra("nickName", groupName)
                intent.putExtra("avatar", groupAvatar)
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupCode", groupCode)
                intent.putExtra("groupNumPeople", groupNumPeople)
                startActivity(intent)
            }
        })

        // Posted on the default EventBus each time initView runs.
        EventBus.getDefault().post(EventCloseWebView(true))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_info
    }

    /**
     * Fetches the group on the io scheduler and delivers the result on the main thread, so the
     * callback can update views and fields directly.
     */
    private fun queryGroupByGroupId(groupId: String) {
        val activity: GroupChatDetailActivity = this
        (RetrofitClient.get().retrofit.create(
            ApiService::class.java) as ApiService).queryGroupByGroupId(groupId).subscribeOn(
            Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribeWith(
            object : BaseObserver<GroupDataBean>() {
                override fun onSuccess(uploadImgBean: GroupDataBean?) {
                    if (uploadImgBean != null) {
                        // A response with both id and groupName empty counts as a missing group.
                        // The error tip is shown, and the activity finishes either when the tip is
                        // cancelled or 3000 ms later. No return follows, so the code below still
                        // runs and fills the views from the empty response.
                        if (TextUtils.isEmpty(uploadImgBean!!.id) && TextUtils.isEmpty(
                                uploadImgBean!!.groupName)) {
                            val errorTipDialog: QMUITipDialog =
                                QMUIDialogUtil.getErrorTipDialog(activity.mContext, activity.getString(R.string.chat_0076))
                            errorTipDialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialog: DialogInterface?) {
                                    activity.finish()
                                }
                            })
                            errorTipDialog.show()
                            // The avatar view only provides the delayed post. If it is null, only
                            // cancelling the tip finishes the activity.
                            val icon: CircleImageView? = activity.findViewById(R.id.iv_group_avater)
                            icon?.postDelayed(object : Runnable {
                                override fun run() {
                                    activity.finish()
                                }
                            }, 3000)
                        }
                        // Only non-empty server values overwrite the fields, so the intent's group
                        // code survives an empty one. The ID label below, however, shows the
                        // server's code even when it is empty.
                        if (!TextUtils.isEmpty(uploadImgBean!!.groupCode)) {
                            activity.groupCode = uploadImgBean!!.groupCode
                        }
                        if (!TextUtils.isEmpty(uploadImgBean!!.groupAvatar)) {
                            activity.groupAvatar = uploadImgBean!!.groupAvatar
                        }
                        // Loaded even when the avatar is empty, with icon_def_group_avatar passed
                        // as the fallback resource.
                        GlideUtils.loadsrc(activity.findViewById<CircleImageView>(R.id.iv_group_avater),
                            uploadImgBean!!.groupAvatar,
                            R.mipmap.icon_def_group_avatar)
                        // The title view is updated only for a non-empty name, so a stale or
                        // layout-default title can remain.
                        if (!TextUtils.isEmpty(uploadImgBean!!.groupName)) {
                            activity.groupName = uploadImgBean!!.groupName
                            (activity.findViewById(R.id.tv_group_name) as TextView).setText(
                                uploadImgBean!!.groupName)
                        }
                        if (!TextUtils.isEmpty(uploadImgBean!!.groupProfile)) {
                            activity.groupProfile = uploadImgBean!!.groupProfile
                        }
                        (activity.findViewById(R.id.tv_group_id) as TextView).setText(
                            activity.mContext.getResources()
                                .getString(R.string.book_community_0007) + ":" + uploadImgBean!!.groupCode)
                        (activity.findViewById(R.id.tv_group_content) as TextView).setText(if (TextUtils.isEmpty(
                                uploadImgBean!!.groupProfile)) activity.mContext.getResources()
                            .getString(R.string.Universal_0170) else uploadImgBean!!.groupProfile)
                        // A null count becomes "0", which keeps the click-time toInt from seeing
                        // null.
                        activity.groupNumPeople = uploadImgBean!!.people ?: "0"
                        // The count label shows "people/max", for example "12/500", inserted into
                        // the Universal_0303 format.
                        activity.groupMaxPeople = uploadImgBean!!.maxPeople
                        (activity.findViewById(R.id.tv_group_num) as TextView).setText(
                            java.lang.String.format(
                                activity.mContext.getResources()
                                    .getString(R.string.Universal_0303),
                                activity.groupNumPeople + "/" + activity.groupMaxPeople
                            ))
                        val groupType: TextView = activity.findViewById(R.id.tv_group_type)
                        // groupStatus 1 picks one label. Every other value, including 0, picks the
                        // other.
                        if (uploadImgBean!!.groupStatus == 1) {
                            groupType.setText(
                                activity.mContext.getResources()
                                    .getString(R.string.chat_createcommunity_0008))
                        } else {
                            groupType.setText(activity.mContext.getResources()
                                .getString(R.string.chat_createcommunity_0009))
                        }
                        // Both values are stored for the join button handler, and inGroup also
                        // chooses the button text here.
                        activity.inGroup = uploadImgBean!!.inGroup
                        activity.addCheck = uploadImgBean!!.addCheck
                        if (activity.inGroup == 0) {
                            (activity.findViewById(R.id.tv_add_group) as TextView).setText(
                                activity.mContext.getResources()
                                    .getString(R.string.chat_joincommunity_0001))
                        } else {
                            (activity.findViewById(R.id.tv_add_group) as TextView).setText(
                                activity.mContext.getResources()
                                    .getString(R.string.book_community_0011))
                        }
                        (activity.findViewById(R.id.iv_group_avater) as CircleImageView).setOnClickListener(
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Opens the large avatar view with the server's avatar value,
                                    // even when it is empty.
                                    BigHeadPicActivity.start(activity.mContext, groupId, uploadImgBean!!.groupAvatar)
                                }
                            })
                    } else {
                        // A null body shows a dialog whose two buttons both finish the activity.
                        DialogUtil.showDialog(activity.mContext,
                            activity.getString(R.string.Universal_0059),
                            activity.getResourcesString(R.string.chat_0076),
                            true,
                            "",
                            activity.getResourcesString(R.string.book_group_0019),
                            true,
                            object : DialogUtil.OnBtnListener {
                                override fun onBtnCancel(`object`: Any?) {
                                    activity.finish()
                                }

                                override fun onBtnConfirm(`object`: Any?) {
                                    activity.finish()
                                }
                            })
                    }
                }
            })
    }

     /**
      * Name used for the conversation intent and the invite screen. It is empty until a response
      * with a name arrives.
      */
     var groupName = ""

     /**
      * Avatar passed to the conversation and invite screens. It is replaced only by a non-empty
      * server value.
      */
     var groupAvatar = ""

     /**
      * Stored from the response, but the shown code only writes it.
      */
     var groupProfile = ""

     /**
      * Member count kept as text. It is "0" by default and parsed with toInt when the join button
      * is clicked.
      */
     var groupNumPeople = "0"

     /**
      * Group code forwarded to the invite screen. It starts from the intent and may be replaced by
      * the server.
      */
     var groupCode = ""

     /**
      * Membership flag read by the join button. 0 means not joined.
      */
     var inGroup = 0

    /**
     * Maps the strings "1" through "10" to the matching level drawable on iv_level. Any other
     * string leaves the image unchanged.
     */
    fun showGroupLevel(level: String) {
        when (level) {
            "1" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_1)
            "2" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_2)
            "3" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_3)
            "4" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_4)
            "5" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_5)
            "6" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_6)
            "7" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_7)
            "8" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_8)
            "9" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_9)
            "10" -> (findViewById(
                R.id.iv_level) as ImageView).setImageResource(R.drawable.ic_level_10)
        }
    }

    /**
     * Sends the join request and handles it on the main thread. Only a non-null result triggers
     * the follow-up; a null result leaves the screen as it is.
     */
    private fun addGroupByQr(groupId: String) {
        val activity: GroupChatDetailActivity = this
        (RetrofitClient.get().retrofit.create(
            ApiService::class.java) as ApiService).addGroupByQr(groupId).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
            object : BaseObserver<Any>() {
                override fun onSuccess(`object`: Any?) {
                    if (`object` != null) {
                        val icon: ImageView = activity.findViewById(R.id.iv_group_qr)
                        // After 100 ms, it posts EventBusBean(901), shows the success toast, opens
                        // the group conversation and finishes. The QR icon view only serves as the
                        // source of the delayed post.
                        icon.postDelayed(object : Runnable {
                            override fun run() {
                                EventBus.getDefault().post(EventBusBean(901))
                                ToastUtil.showToast(activity.mContext.getResources()
                                    .getString(R.string.Universal_0119))
                                val intent = ConversationActivity.buildConversationIntent(activity,
                                    Conversation.ConversationType.Group,
                                    activity.groupName,
                                    groupId.toLong(),
                                    activity.groupAvatar)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        }, 100)
                    }
                }
            })
    }

    /**
     * The full-group dialog. groupMaxPeople is inserted into the chat_comm_member_0007 format, so
     * a limit of 500 appears in the message as 500.
     */
    private fun tips() {
        val content: String =
            String.format(getResourcesString(R.string.chat_comm_member_0007), groupMaxPeople)
        DialogUtil.showDialog(mContext,
            getResourcesString(R.string.Universal_0059),
            content,
            true,
            "",
            getResourcesString(R.string.book_group_0019),
            true,
            object : DialogUtil.OnBtnListener {
                // Both callbacks are empty, so the dialog has no follow-up action and the user
                // stays on this screen.
                override fun onBtnCancel(`object`: Any?) {}

                override fun onBtnConfirm(`object`: Any?) {}
            })
    }

    companion object {
        /**
         * Puts the two extras that initView reads. groupId must be numeric for the conversation
         * paths.
         */
        fun start(mContext: Context, groupId: String, groupCode: String) {
            val intent = Intent(mContext, GroupChatDetailActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("groupCode", groupCode)
            mContext.startActivity(intent)
        }
    }
}
