/*
 * Lets the user pick recent conversations as targets for forwarding messages, sharing an
 * externally supplied file, or inviting a robot into groups. After the presenter has read the
 * launch intent, initData fills mChatList once, from LastMessageTable in robot-invite mode or
 * otherwise from conversation view-model live data with the assistant accounts filtered out. In
 * selectMode 1 a tap opens the confirm dialog at once. In selectMode 2 taps toggle up to nine
 * targets, kept in targetIdList at the same indexes as presenter.mAddList, and the title button
 * confirms them. Confirmation goes to the share, forward or robot-invite dialog, and the upload
 * and invite callbacks close the loading and share dialogs. A sticky EventBus logout event sets
 * isUserOut, which blocks sending from the share dialog.
 */
package com.valsalio.didi.main.contact

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.app.MainAppBase
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyContract
import com.valsalio.didi.main.contact.relaymvp.RelayRecentlyPresenter
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.main.im.message.ImageMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.UploadFileListener
import com.valsalio.didi.main.im.message.UploadImageView
import com.valsalio.didi.main.login.LoginActivity
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.BuilderMessageHelper
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.InviteBotJoinGroupDialogUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToForwardDialogUtils
import com.valsalio.didi.utils.ToShareDialogUtils
import com.valsalio.didi.utils.ToastUtil

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 *
 * App  转发分享类
 */
class RelayRecentlyChatActivity : BaseMVPActivity<RelayRecentlyContract.View, RelayRecentlyPresenter>(), UploadImageView,
        View.OnClickListener, UploadFileListener, RelayRecentlyContract.View {
    //会话列表Adapter
    private var mAdapter: RelayRecentlyChatAdapter? = null
    /**
     * Rows shown by the adapter. Both setConversationList and the live-data observer return early
     * once it holds an entry, so it is filled only once per screen.
     */
    private var mChatList: ArrayList<ConversationInfo?> = ArrayList()

    /**
     * Ids of the chosen conversations, each at the same index as its bean in presenter.mAddList,
     * so a deselect can remove the bean by indexOf before removing the id.
     */
    private var targetIdList: ArrayList<String> = ArrayList()

    /**
     * Created only in the non-robot branch of loadLocalConversationInfoList and stays null in
     * robot-invite mode.
     */
    private var conversationListViewModel: ConversationListViewModel? = null
    /**
     * Handed to the presenter and to BuilderMessageHelper so that sent messages go through it.
     */
    private var messageViewModel: MessageViewModel? = null
    /**
     * Set by onUserLogOut when no MainActivity exists; while true, confirming the share dialog
     * only shows a toast.
     */
    private var isUserOut: Boolean = false
    /**
     * Dialog received from the share or invite dialog callbacks, kept so that the upload and
     * invite results can dismiss it.
     */
    private var shareDialog: Dialog? = null

    companion object {
        /**
         * Puts the robot id and the invite flag into the extras under the keys extra_robot_id and
         * extra_invite_robot_join_group.
         */
        fun startRelayRecentlyActivity(activity: Activity, robotId: String, robotJoinGroup: Boolean) {
            val intent = Intent(activity, RelayRecentlyChatActivity::class.java)
            val bundle = Bundle()
            bundle.putString("extra_robot_id", robotId)
            bundle.putBoolean("extra_invite_robot_join_group", robotJoinGroup)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no stored user id, the login screen is opened and this activity is finished.
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            LoginActivity.start(this)
            finish()
        }
    }

    override fun createPresenter(): RelayRecentlyPresenter {
        return RelayRecentlyPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_relay_recently_chat
    }

    override fun initView() {
        EventBusUtil.register(this)
        // The back icon comes from the theme attribute ic_back_white, with R.drawable.ic_back as
        // the fallback resource.
        initToolbar(false, R.string.chat_select_chat_0001, theme?.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))?.getResourceId(0, R.drawable.ic_back)!!)
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        // The title button starts with the Universal_0044 text, the text the click handler also
        // restores when it returns to selectMode 1.
        findViewById<TextView>(R.id.tv_title_right).text = resources.getString(R.string.Universal_0044)
        findViewById<TextView>(R.id.tv_title_right).setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        findViewById<TextView>(R.id.tv_select_contacts).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_group_cheat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_group_cheat_discuss).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search).setOnClickListener(this)

        // Reuses the conversation screen's MessageViewModel when one exists and only creates an
        // activity-scoped one otherwise.
        messageViewModel = MessageViewModel.getConversationMessageViewModel()
        if (messageViewModel == null) {
            messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        }
        // When MainActivity is not in the activity stack, the job service is started here through
        // initJobService(true).
        if (ActivityUtil.getInstance().getActivity(MainActivity::class.java) == null) {
            Logger.d("initJobService", "initJobService-->")
            MainAppBase.getInstance()?.initJobService(true)
        }

    }

    override fun initData() {
        super.initData()
        // The intent must be read first, because the loading below and the visibility checks
        // branch on isInviteRobotJoinGroup and robotId.
        presenter.getIntentPassValue(intent)
        mAdapter = RelayRecentlyChatAdapter(mContext, mChatList)
        findViewById<ListView>(R.id.listview).adapter = mAdapter
        loadLocalConversationInfoList()
        // In robot-invite mode only group conversations are listed, and the row for selecting
        // contacts is hidden.
        if (presenter.isInviteRobotJoinGroup) {
            //去掉转发好友按钮
            val ll_select_contacts = findViewById<LinearLayout>(R.id.ll_select_contacts)
            ll_select_contacts?.visibility = View.GONE
        } else {
            val ll_select_contacts = findViewById<LinearLayout>(R.id.ll_select_contacts)
            ll_select_contacts?.visibility = View.VISIBLE
        }
        presenter.getExternalPassValue(this, intent)
        presenter.assignmentMessageViewModel(messageViewModel)
        // The external-share state is stored in SpUtil, so code outside this screen can read it.
        if (presenter.isExternalShare()) {
            Logger.d("外部分享测试：", "是外部分享！！！")
            SpUtil.setIsExternalShare(true)
        } else {
            SpUtil.setIsExternalShare(false)
            Logger.d("外部分享测试：", "不是外部分享")
        }
        // The title button cycles modes. From mode 1 it switches to multi-select (mode 2) with the
        // Universal_0043 text. In mode 2, a non-empty selection opens the invite or share dialog,
        // and an empty one returns to mode 1.
        findViewById<TextView>(R.id.tv_title_right)?.setOnClickListener {
            if (!ViewUtil.fastDoubleClick()) {
                if (presenter.selectMode == 1) {
                    presenter.selectMode = 2
                    findViewById<TextView>(R.id.tv_title_right).text = resources.getString(R.string.Universal_0043)
                    mAdapter?.setSelectMode(presenter.selectMode!!)
                } else {
                    if (presenter.mAddList != null && presenter.mAddList?.isNotEmpty()!! && targetIdList?.size != 0) {
                        if(presenter.isInviteRobotJoinGroup){
                            inviteBotJoinGroup()
                        }else{
                            shareFileDialog(presenter.rightButtonClick)
                        }
                    } else {
                        presenter.selectMode = 1
                        mAdapter?.setSelectMode(presenter.selectMode!!)
                        findViewById<TextView>(R.id.tv_title_right).text = resources.getString(R.string.Universal_0044)
                    }
                }
            }

        }
        // A click inside 300 ms of the previous one is ignored before any dialog is shown. Every
        // early exit from the selection block still reaches dismissLoadingDialog and
        // notifyDataSetChanged.
        findViewById<ListView>(R.id.listview)?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val messageDBDao = MessageDBDao()
            if (MyAppUtil.isDoubleClickWithin(300)) {
                return@OnItemClickListener
            }
            showLoadingDialog()
            val conversationInfo = mAdapter?.getItem(position)
            run selection@{
                if (conversationInfo == null) {
                    return@selection
                }

                // Single-select path: after the checks pass, the target is recorded and the
                // confirm dialog opens immediately.
                if (presenter.selectMode == 1) {
                    if (conversationInfo.conversation.type.value == 2) {//群聊
                        if (Limit.limitGroup(mContext, conversationInfo.conversation.targetId.toString())) {
                            // This leaves only the selection block, so the loading dialog is
                            // dismissed and the adapter refreshed below.
                            return@selection
                            //（处于不能进入状态）
                        }
                        val groupDataBean = messageDBDao.loadGroupInfo4DB(conversationInfo.conversation.targetId.toString())
                        if (presenter.isInviteRobotJoinGroup) {
                            // In robot-invite mode the group is rejected when either presenter
                            // check returns true.
                            if (presenter.checkGroupExistNumber(this, conversationInfo.existRobotNumber, conversationInfo.conversation.target)
                                    || presenter.checkGroupExistRobot(this, conversationInfo.conversation.targetId.toString())) {
                                return@selection
                            }
                        } else {
                            val mGroupMemberPermissionDB = messageDBDao.loadGroupMemberPermission(conversationInfo.conversation.targetId.toString())
                            // The toast is shown only when the group row has a name, a
                            // member-permission row exists, authStatus is 3, and either the
                            // group's forbiddenWordsStatus is 0 or the member's is 1.
                            if (!TextUtils.isEmpty(groupDataBean.groupName) && mGroupMemberPermissionDB != null && groupDataBean.authStatus == 3 && (groupDataBean.forbiddenWordsStatus == 0 || mGroupMemberPermissionDB.forbiddenWordsStatus == 1)) {
                                //群被封
                                MyToast.showToast(getResourcesString(R.string.book_friend_0017))
                                return@selection
                            }
                        }

                        // The presenter adds the bean to mAddList before the id is appended below,
                        // which keeps the two lists index-aligned.
                        presenter.createSelectGroupBean(conversationInfo)
                    } else {
                        //个人
                        presenter.createSelectFriendBean(conversationInfo)
                    }
                    targetIdList.add(conversationInfo.conversation.targetId.toString())
                    if(presenter.isInviteRobotJoinGroup){
                        inviteBotJoinGroup()
                    }else{
                        shareFileDialog(presenter.listItemClick)
                    }
                } else {
                    // Conversations flagged isExistRobot cannot be toggled; the adapter still
                    // receives the current id list afterwards.
                    if (!conversationInfo.isExistRobot) {
                        // Deselect: the bean index is taken from the id's position before the id
                        // is removed. For example, with ids [a,b,c], tapping b removes mAddList[1]
                        // and then b.
                        if (targetIdList != null && targetIdList!!.contains(conversationInfo.conversation.targetId.toString())) {
                            presenter.mAddList?.removeAt(targetIdList!!.indexOf(conversationInfo.conversation.targetId.toString()))
                            targetIdList!!.remove(conversationInfo.conversation.targetId.toString())
                            if (targetIdList!!.size == 0) {
                                findViewById<TextView>(R.id.tv_title_right).text = resources.getString(R.string.Universal_0043)
                            } else {
                                // Universal_0047 is formatted with the count as a string, so two
                                // remaining targets give "2".
                                findViewById<TextView>(R.id.tv_title_right).text = String.format(mContext.resources.getString(R.string.Universal_0047), targetIdList!!.size.toString())
                            }
                        } else {
                            // With nine targets already chosen, a tenth tap only shows a toast,
                            // which caps the selection at nine.
                            if (targetIdList!!.size == 9) {
                                MyToast.showToast(getResourcesString(R.string.Universal_0232))
                                return@selection
                            }
                            if (conversationInfo.conversation.type.value == 2) {//群聊
                                if (Limit.limitGroup(mContext, conversationInfo.conversation.targetId.toString())) {
                                    // Same as the single-select branch: leaving the selection
                                    // block still runs dismissLoadingDialog and notifyDataSetChanged
                                    // below.
                                    return@selection
                                    //（处于不能进入状态）
                                }
                                val groupDataBean = messageDBDao.loadGroupInfo4DB(conversationInfo.conversation.targetId.toString())
                                if (presenter.isInviteRobotJoinGroup) {
                                    // Unlike the single-select path, only the robot-count check is
                                    // applied here.
                                    if (presenter.checkGroupExistNumber(this, conversationInfo.existRobotNumber, conversationInfo.conversation.target)) {
                                        return@selection
                                    }
                                } else {
                                    val mGroupMemberPermissionDB = messageDBDao.loadGroupMemberPermission(conversationInfo.conversation.targetId.toString())
                                    if (!TextUtils.isEmpty(groupDataBean.groupName) && mGroupMemberPermissionDB != null && groupDataBean.authStatus == 3 && (groupDataBean.forbiddenWordsStatus == 0 || mGroupMemberPermissionDB.forbiddenWordsStatus == 1)) {
                                        //群被封
                                        MyToast.showToast(getResourcesString(R.string.book_friend_0017))
                                        return@selection
                                    }
                                }
                                presenter.createSelectGroupBean(conversationInfo)
                            } else {
                                //个人
                                presenter.createSelectFriendBean(conversationInfo)
                            }
                            targetIdList?.add(conversationInfo.conversation.targetId.toString())
                            // After adding, the title shows the new count, so the third pick
                            // formats Universal_0047 with "3".
                            findViewById<TextView>(R.id.tv_title_right).text = String.format(mContext.resources.getString(R.string.Universal_0047), targetIdList!!.size.toString())
                        }
                    }
                    // The adapter gets the shared list so it can mark the selected rows on the
                    // refresh below.
                    mAdapter?.setTargetIdList(targetIdList)
                }
            }
            dismissLoadingDialog()
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Each entry opens a selection screen through the presenter. The two group entries share
     * groupActivityType and differ only in the list type passed.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            com.didi.message.R.id.tv_select_group_cheat_discuss -> {
                presenter.jumpActivityClick(this, intent, presenter.groupActivityType, presenter.groupListType)
            }
            com.didi.message.R.id.tv_select_group_cheat -> {
                presenter.jumpActivityClick(this, intent, presenter.groupActivityType, presenter.communityListType)
            }
            com.didi.message.R.id.tv_select_contacts -> {
                presenter.jumpActivityClick(this, intent, presenter.contactActivityType)
            }
            com.didi.message.R.id.tv_search -> {
                presenter.jumpActivityClick(this, intent, presenter.searchActivityType)
            }
        }

    }



    /**
     * Does nothing once rows exist. It first tries the current value of MainActivity's
     * conversation-fragment view model and uses it directly when non-empty. Otherwise it asks this
     * screen's view model to reload, and the result then arrives through the observer set up in
     * loadLocalConversationInfoList.
     */
    private fun reloadConversations() {
        if (mChatList.size > 0) {
            return
        }
        Logger.i("转发查询会话", "开始")
        var mainActivity = ActivityUtil.getInstance().getActivity(MainActivity::class.java);
        if (mainActivity != null && mainActivity is MainActivity) {
            Logger.i("转发查询会话", "MainActivity")
            val fragmentConversaListViewModel = mainActivity.getFragmentConversaListViewModel();
            if (fragmentConversaListViewModel != null) {
                Logger.i("转发查询会话", "fragmentConversaListViewModel")
                val data = fragmentConversaListViewModel.conversationListLiveData()
                val value = data.value
                if (value != null && value.size > 0) {
                    setConversationList(value)
                    Logger.i("转发查询会话", "结束------")
                    return
                }
            }
        }
        conversationListViewModel?.reloadConversationList()
    }

    /**
     * 设置所有会话
     */
    private fun setConversationList(conversationInfos: List<ConversationInfo?>): Unit {
        // Same guard as the observer, so the list is only filled from the first source that
        // delivers data.
        if (mChatList.size >= 1) {
            return
        }
        for (conversationInfo in conversationInfos) {
            if (conversationInfo != null && conversationInfo.conversation != null) {
                // In robot mode, only group conversations whose fromId is not an official account
                // are kept. Otherwise, conversations from the pay assistant or activity assistant
                // are skipped.
                if (presenter.isInviteRobotJoinGroup) {
                    if (!ChatManager.Instance().isOfficialAccount(conversationInfo.conversation.fromId) && conversationInfo.conversation?.type == Conversation.ConversationType.Group) {
                        mChatList.add(conversationInfo)
                    }
                } else {
                    val payAssistant = ChatManager.Instance().payAssistant
                    if (conversationInfo?.conversation != null && payAssistant == conversationInfo?.conversation!!.fromId) {
                        continue
                    }
                    val activityAssistant = ChatManager.Instance().activityAssistant
                    if (conversationInfo?.conversation != null && activityAssistant == conversationInfo?.conversation!!.fromId) {
                        continue
                    }
                    mChatList.add(conversationInfo)
                }
            }
        }
        mAdapter?.setData(mChatList)
    }


    /**
     * Builds the messages for the forward dialog. createMessageList is used when non-empty, and a
     * non-empty messageList takes priority over it. When messageList is empty, the single _message
     * is appended both to the chosen list and to messageList. Because mmessage then refers to
     * createMessageList itself, a non-empty createMessageList also gains _message.
     */
    private fun showDialog(): Unit {
        var mmessage: ArrayList<Message>? = ArrayList()
        if (presenter.createMessageList.size > 0) {
            mmessage = presenter.createMessageList
        }
        if (presenter.messageList.size > 0) {
            mmessage = presenter.messageList
        } else {
            if (presenter._message != null) {
                mmessage?.add(presenter._message!!)
            }
            if (presenter._message != null) {
                presenter.messageList.add(presenter._message!!)
            }
        }
        ToForwardDialogUtils.showForwardDialog(presenter.transmitType, presenter.mergeSendTitle, mContext, presenter.mAddList, mmessage, object : ToForwardDialogUtils.toForwardOnClickListener {
            override fun onClick(v: String, flag: Boolean) {
                // On confirm, a non-empty note goes into stringList when created messages exist.
                // Otherwise it is appended to messageList as a trailing TextMessageContent
                // message. Sending then starts.
                if (flag) {
                    if (v?.length!! > 0) {
                        if (presenter.createMessageList.size > 0) {
                            presenter.stringList?.add(v)
                        } else {
                            val rightMsg = Message()
                            rightMsg.content = TextMessageContent(v)
                            presenter.messageList.add(rightMsg)
                        }
                    }
                    presenter.sendMessages(this@RelayRecentlyChatActivity, intent)
                } else {
                    // Cancelling in single-select mode clears both selection lists, so the next
                    // tap starts from nothing.
                    if (presenter.selectMode == 1) {
                        presenter.mAddList.clear()
                        targetIdList.clear()
                    }
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result from the contact, group or search screens: the selection is replaced and
        // targetIdList is rebuilt from it, using userId when present and groupId otherwise.
        if (requestCode == presenter.requestSelectCode) {//转发选择界面
            if (resultCode == Activity.RESULT_OK && data != null) {//获取转发人
                presenter.mAddList = data.getParcelableArrayListExtra<AddFriendGroupBean>("select_data") ?: ArrayList()
                targetIdList?.clear()
                for (bean in presenter.mAddList) {
                    val userId = bean.userId
                    val groupId = bean.groupId
                    if (!TextUtils.isEmpty(userId)) {
                        targetIdList?.add(userId)
                    } else if (!TextUtils.isEmpty(groupId)) {
                        targetIdList?.add(groupId)
                    }
                }
                // An empty result in mode 2 restores the Universal_0043 text. One or more targets
                // show the count. An empty result in mode 1 leaves the title unchanged.
                if (targetIdList?.size == 0 && presenter.selectMode == 2) {
                    findViewById<TextView>(R.id.tv_title_right).text = resources.getString(R.string.Universal_0043)
                } else if (targetIdList!!.size >= 1) {
                    findViewById<TextView>(R.id.tv_title_right).text = String.format(mContext.resources.getString(R.string.Universal_0047), targetIdList!!.size.toString())
                }
                mAdapter?.setTargetIdList(targetIdList)
            }
        }
    }


    /**
     * 外部的文件的分享弹窗
     */
    private fun shareFileDialog(clickType: Int) {
        //外部分享文件
        val shareContent: Uri? = presenter.externalShareFile()
        // When the presenter yields an external Uri, the file share dialog is used. Otherwise the
        // forward dialog is shown, with share messages first built from the intent when the
        // presenter reports a value-built message.
        if (shareContent != null) {
            ToShareDialogUtils.showShareDialog(mContext, presenter.toAppExtra, presenter.toAppType, shareContent, presenter.mAddList, object : ToShareDialogUtils.toShareOnClickListener {
                override fun onClick(v: String, flag: Boolean, dialog: Dialog) {
                    if (flag) {
                        Logger.d("RelayRecentlyChatActivity", "shareFileDialog--点击发送弹窗-isUserOut->" + isUserOut)
                        if (isUserOut) {
                            ToastUtil.showToast(getResourcesString(R.string.login_register_0025))
                            return
                        }
                        // The dialog is saved before the upload starts, so uploadFileSuccess,
                        // uploadFileFailure or loadSuccess can dismiss it.
                        if (!ViewUtil.fastDoubleClick()) {
                            shareDialog = dialog
                            if (!TextUtils.isEmpty(v)) {
                                presenter.stringList.add(v)
                            }
                            showLoadingDialog()
                            presenter.uploadShareTypeFile(shareContent, v)
                        }
                    } else {
                        // On cancel in single-select mode, the title-button path clears only
                        // mAddList, while the list-item path also clears targetIdList.
                        if (presenter.selectMode == 1) {
                            if (clickType == presenter.rightButtonClick) {
                                presenter.mAddList.clear()
                            } else if (clickType == presenter.listItemClick) {
                                presenter.mAddList?.clear()
                                targetIdList.clear()
                            }
                        }
                    }
                }
            })
        } else {
            if (presenter.isBuildByValueMessage()) {
                presenter.createMessageList.addAll(presenter.createShareMessage(this, intent))
            }
            showDialog()
        }
    }

    private fun inviteBotJoinGroup() {
        // On confirm, the dialog is kept and the presenter starts the invite; the outcome returns
        // through inviteSuccess or inviteError.
        InviteBotJoinGroupDialogUtils.showShareDialog(this, presenter.mAddList, object : InviteBotJoinGroupDialogUtils.toShareOnClickListener {
            override fun onClick(flag: Boolean, dialog: Dialog) {
                if (flag) {
                    shareDialog = dialog
                    showLoading()
                    presenter.inviteRobotJoinGroup()
                } else {
                    if (presenter.selectMode == 1) {
                        presenter.mAddList?.clear()
                        targetIdList?.clear()
                    }
                }
            }

        })
    }

    /*图片类型上传*/
    override fun loadSuccess(imageMessageContent: ImageMessageContent) {
        // Image upload finished: the uploaded image content is sent through the presenter, then
        // the share dialog closes.
        dismissLoadingDialog()
        presenter.sendMessages(this, intent, imageMessageContent)
        dismissShareDialog()
    }

    override fun inviteSuccess() {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(SpannableUtil.getLocalString(this, R.string.Universal_0106))
        // After the success toast, the presenter is asked to end the screen.
        presenter.finishActivity(this)
    }

    override fun inviteError() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }


    override fun onBackPressed() {
        // Going back returns the current selection under select_data with RESULT_OK, the same key
        // that onActivityResult reads.
        super.getIntent().putParcelableArrayListExtra("select_data", presenter.mAddList)
        setResult(Activity.RESULT_OK, getIntent())
        super.onBackPressed()
    }


    /*外部链接 分享选中人成功*/
    override fun uploadFileSuccess(messageContent: MessageContent, noteText: String) {
        Logger.d("UpLoadFileHelper", "上传文件成功!")
        dismissLoadingDialog()
        dismissShareDialog()
        // The uploaded content, the note text and the selected beans are passed to
        // BuilderMessageHelper, which builds and sends the messages through messageViewModel.
        BuilderMessageHelper.builderSendMessage(presenter.mAddList, messageContent, noteText, messageViewModel, this)
    }

    override fun uploadFileFailure(error: String?) {
        dismissLoadingDialog()
        dismissShareDialog()
        ToastUtil.showToast(error)
        Logger.d("UpLoadFileHelper", "上传文件失败!")
    }


    /**
     * Robot mode reads the robot's conversation list synchronously from LastMessageTable. Other
     * modes observe the view model and then try an immediate reload.
     */
    private fun loadLocalConversationInfoList() {
        if (presenter.isInviteRobotJoinGroup) {
            if (mChatList.size > 0) {
                mChatList.clear()
            }
            mChatList.addAll(LastMessageTable.getInstance(this).findAllConversationList(presenter.robotId.toLong()));
            mAdapter?.setData(mChatList);
        } else {
            conversationListViewModel = ViewModelProvider(this).get(ConversationListViewModel::class.java)
            conversationListViewModel?.conversationListLiveData()?.observe(this, Observer<List<ConversationInfo>> { conversationInfos ->
                if (mChatList.size >= 1) {
                    return@Observer
                }
                if (conversationInfos != null) {
                    conversationInfos.forEach {
                        if (it != null && it.conversation != null) {
                            if (presenter.isInviteRobotJoinGroup) {
                                if (!ChatManager.Instance().isOfficialAccount(it.conversation.fromId) && it.conversation?.type == Conversation.ConversationType.Group) {
                                    mChatList.add(it)
                                }
                            } else {
                                val payAssistant = ChatManager.Instance().payAssistant
                                if (payAssistant == it.conversation!!.fromId) {
                                    return@forEach
                                }
                                val activityAssistant = ChatManager.Instance().activityAssistant
                                if (activityAssistant == it.conversation!!.fromId) {
                                    return@forEach
                                }

                                mChatList.add(it)
                            }

                        }
                    }
                    mAdapter?.setData(mChatList)
                }
            })
            reloadConversations()
        }

    }

    private fun dismissShareDialog() {
        shareDialog?.dismiss()
    }


    /**
     * Sticky delivery lets an event posted before registration still arrive. Only codes 500, 501,
     * 502 and 108 are handled, and the sticky copy is removed so that it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUserLogOut(message: EventBusBean) {
        when (message.code) {
            500, 501, 502, 108 -> {
            }
            else -> {
                return
            }
        }
        EventBus.getDefault().removeStickyEvent(message)
        // The flag is set only when MainActivity is absent, so the share dialog refuses to send
        // afterwards.
        if (ActivityUtil.getInstance().getActivity(MainActivity::class.java) == null) {
            isUserOut = true
            LogMessage.log_LoginAndRegister("RelayRecentlyChatActivity-onUserLogOut->用户在外部分享页面被T出")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView.
        EventBusUtil.unregister(this)
    }
}
