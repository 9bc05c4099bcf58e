/*
 * Shows and edits the settings of a one-to-one chat: pinning, muting, how long messages are kept,
 * clearing history, reporting the peer, starting a group from this chat and opening the peer's
 * profile. For a robot peer, the state is read from local tables on a worker thread and then drawn
 * on the UI thread. For any other peer, the settings row and the profile are fetched from the
 * server. Switch changes go through onCheckedChanged to server calls, and their success handlers
 * update ChatManager and the local contact row. Picking a retention time goes through chooseTime
 * to setSingleChatSettingExpireTime. The fields time, id, topFlag, noNoticeFlag and friendName are
 * shared by these paths, and getSetting overwrites them.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.RobotChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.SaveTimeBean
import com.valsalio.didi.model.SingleChatSettingBean
import com.valsalio.didi.model.event.EventRefreshMsg
import com.valsalio.didi.model.event.EventGroupMember
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.utils.showBottomDialog
import com.valsalio.didi.view.MessageSettingTimeHelp
import com.luck.picture.lib.rxbus2.Subscribe
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_chat_setting.*

import org.greenrobot.eventbus.EventBus

class SingleConversationSettingActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Retention period in hours, kept as a string because it is sent to the server as is. It
     * starts at "168" and is replaced by the server value or by the local contact row. chooseTime
     * keeps it unchanged for an unknown position.
     */
    var time = "168"
    var friendId = ""
    /**
     * Id of the server-side settings row, or empty until getSetting fills it in. The add-member
     * button passes it on as groupId.
     */
    var id = ""
    /**
     * Always 0 or 1. onCheckedChanged writes it from the switch, and both load paths set it from
     * stored state.
     */
    var topFlag: Int = 0//是否置顶
    var noNoticeFlag = 0//是否免打扰
    var friendName = ""
    /**
     * Together with contactFriendsDB and robotChatDB, this is filled only on the robot path by the
     * worker thread in threadQueryLocalSqlData. It is read only after runOnUiThread hands control
     * back.
     */
    private var contactInfo: ConversationInfo? = null
    var isRobot = false

    private val messageDBDao: MessageDBDao by lazy {
        MessageDBDao()
    }
    val saveTimeList: ArrayList<SaveTimeBean> = java.util.ArrayList()
    private lateinit var messageSettingViewModel: MessageSettingViewModel
    private var contactFriendsDB: ContactFriendsDB? = null
    private var robotChatDB: RobotChatDB? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_chat_setting
    }

    override fun initView() {
        // Looks up the back icon from the current theme and falls back to ic_back when the
        // attribute is missing. The TypedArray is not recycled here.
        val ta = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val back = ta.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.chat_0055, back)

        // An absent extra becomes "", but later calls such as friendId.toLong() need a numeric id
        // and throw on an empty or non-numeric value.
        friendId = intent.getStringExtra("friendId") ?: ""
        isRobot = intent.getBooleanExtra("isrobot", false)

        saveTimeList.clear()
        // Copies the retention options every time the view is built, so isSelect flags set by the
        // loaders always start from this fresh list.
        saveTimeList.addAll(Helper.messageTimeData())

        //人物头像
        ci_user_header.setOnClickListener {
            // Robot peers open the robot detail screen. Everyone else opens the personal home
            // page, which gets the same friendId under four different extra keys.
            if (isRobot) {
                BlogRobotDetailActivity.start(mContext, friendId)
            } else {
                val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("friendId", friendId)
                intent.putExtra("id", friendId)
                intent.putExtra("extra_user_id", friendId)
                intent.putExtra("userId", friendId)
                startActivity(intent)
            }
        }
        //定时清理
        ll_chat_setting_save.setOnClickListener {
            showBottomDialog.showBottomDialog(
                mContext,
                saveTimeList
            ) { position ->
                for (mdata: SaveTimeBean in saveTimeList) {
                    mdata.isSelect = false
                }
                val bean: SaveTimeBean = saveTimeList.get(position)
                bean.isSelect = true
                showBottomDialog.setNotifyData(saveTimeList)
                chooseTime(position)
            }
        }

        //投诉举报
        ll_chat_person_report.setOnClickListener {
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId", friendId)
            startActivity(intent)
        }
        //添加人物
        iv_dgroup_add.setOnClickListener {
            // Limit.limit returning true stops the flow before any event is posted or a screen is
            // opened.
            if (Limit.limit(mContext, 2)) {
                return@setOnClickListener
            }

            val data: ArrayList<GroupMembersBean> = ArrayList()
            val mGroupMembersBean = GroupMembersBean().apply {
                this.id = friendId
                this.nickName = friendName
            }
            data.add(mGroupMembersBean)

            // A sticky post keeps the current peer in EventBus, so the add-contacts screen can
            // pick it up when it registers after startActivity. For this reason the post must come
            // before startActivity.
            EventBus.getDefault().postSticky(EventGroupMember(data))
            val intent = Intent(mContext, GroupChatAddContactFriendsActivity::class.java)
            intent.putExtra("groupId", id)
            intent.putExtra("authStatus", 1)
            intent.putExtra("groupType", 0)
            intent.putExtra("isAdd", 1)
            startActivity(intent)
        }
        messageSettingViewModel =
                ViewModelProvider(this).get(MessageSettingViewModel::class.java)
        messageSettingViewModel.clearMsgStatus
            .observe(this, Observer<Boolean> { })

        ll_clear_msg?.setOnClickListener {
            val builder =
                QMUIDialog.MessageDialogBuilder(this).setMessage(mContext.resources.getString(R.string.chat_0060))
            builder.addAction(
                R.string.Universal_0063,
                QMUIDialogAction.ActionListener { dialog, index -> //取消
                    dialog?.dismiss()
                })
            builder.addAction(
                0,
                R.string.Universal_0062,
                0,
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog?.dismiss()
                    // Runs only after the user confirms. It needs a numeric friendId and a
                    // last-message row, because the row's draftMsgId decides the flag passed to
                    // clearMessages (true when there is no draft id).
                    val conversationInfo = LastMessageTable.getInstance(MainApp.context)
                        .findLastMessage(friendId.toLong())
                    messageSettingViewModel.clearMessages(
                        friendId,
                        StringUtil.isEmptyOrNull(conversationInfo.draftMsgId)
                    )
                    //刷新消息列表
                    EventBus.getDefault().post(EventRefreshMsg())
                    MyToast.showToast(mContext.resources.getString(R.string.Universal_0107))
                })
            builder.create().show()
        }


        // Only one load path runs. Robots are drawn from local tables only, while for other peers
        // the settings and profile come from two separate, independent server calls.
        if (isRobot) {
            ///获取数据
            threadQueryLocalSqlData()
        } else {
            getSetting(friendId)
            getFriendsInfo(friendId)
        }

        // The listeners are attached at the end of initView, but the load results arrive later
        // through a posted main-thread callback. So a setChecked from a loader that changes a
        // switch also reaches onCheckedChanged and posts that value to the server.
        tb_group_chat_setting_top.setOnCheckedChangeListener(this)
        tb_group_chat_setting_disturb.setOnCheckedChangeListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 显示一个简单的底部 list 弹出框
     */
    private fun showSimpleBottomSheetList() {
        // Builds a centred, non-draggable list of seven retention labels. The index of the tapped
        // item goes straight to chooseTime, which reads it with its own position table.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true).setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                chooseTime(position)
            }
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "1"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0004), "3"))
        builder.addItem(
            String.format(
                mContext.resources.getString(R.string.Universal_0004),
                "12"
            )
        )
        builder.addItem(
            String.format(
                mContext.resources.getString(R.string.Universal_0004),
                "24"
            )
        )
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0008), "3"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0008), "5"))
        builder.addItem(String.format(mContext.resources.getString(R.string.Universal_0008), "7"))
        builder.build().show()
    }

    /**
     * Maps a list index to an hour count and a label: 0→"876000", 1→"168", 2→"72", 3→"24", 4→"12",
     * 5→"1". Any other index keeps the previous time, and that value is still sent to the server.
     */
    private fun chooseTime(position: Int) {
        when (position) {
            0 -> {
                tv_chat_setting_save_time?.text = SpannableUtil.getLocalString(this, R.string.chat_0130)
                time = "876000"
            }
            1 -> {
                tv_chat_setting_save_time?.text = String.format(
                    mContext.resources.getString(R.string.Universal_0008),
                    "7"
                )
                time = "168"
            }
            2 -> {
                tv_chat_setting_save_time?.text = String.format(
                    mContext.resources.getString(R.string.Universal_0008),
                    "3"
                )
                time = "72"
            }
            3 -> {
                tv_chat_setting_save_time?.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "24"
                )
                time = "24"
            }
            4 -> {
                tv_chat_setting_save_time?.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "12"
                )
                time = "12"
            }
            5 -> {
                tv_chat_setting_save_time?.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "1"
                )
                time = "1"
            }

        }
        // Called for every position, so the server request is made even when the value did not
        // change.
        setSingleChatSettingExpireTime(id, friendId, time)
    }


    /**
     * @Description: 获取设置
     */
    private fun getSetting(friendId: String) {
        val apiService =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId: String = SpUtil.getUserId()
        val disposable =
            apiService.singleChatSetting(userId, friendId)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<SingleChatSettingBean>() {
                    override fun onSuccess(bean: SingleChatSettingBean?) {
                        if (bean != null) {
                            // An empty rows list returns early and leaves every field and control
                            // at its default. When rows are present, only the first one is used.
                            if (bean.getRows().size == 0) {
                                return
                            }
                            val rowsBean = bean.getRows()[0]
                            val topFlag = rowsBean.getTopFlag()
                            tb_group_chat_setting_top.setChecked(topFlag == 1)
                            val noNoticeFlag = rowsBean.getNoNoticeFlag()
                            tb_group_chat_setting_disturb.setChecked(noNoticeFlag == 1)
                            // Only marks the entries that match the server's expire time. Flags
                            // set earlier in the fresh list are not cleared here.
                            for (saveTimeBean: SaveTimeBean in saveTimeList) {
                                if (saveTimeBean.getTime() == rowsBean.getMsgExpireTime()) {
                                    saveTimeBean.isSelect = true
                                }
                            }

                            val friendsDB =
                                messageDBDao.loadLocalContactPersion(friendId)
                            friendsDB?.apply {
                                // Stores the retention as milliseconds (hours × 3600000), so "72"
                                // becomes 259200000. This runs before this@...time is overwritten
                                // below, so an unparseable server value falls back to the previous
                                // time, which is "168" by default (604800000).
                                this.effectiveTime =
                                    ((rowsBean.getMsgExpireTime()?.toLongOrNull() ?: this@SingleConversationSettingActivity.time.toLong()) * 3600000).toString()
                                this.saveOrUpdate("friendId=?", friendId)
                            }


                            MessageSettingTimeHelp.singleMessageTimeSetting(
                                this@SingleConversationSettingActivity,
                                rowsBean.getMsgExpireTime(),
                                tv_chat_setting_save_time
                            )
                            this@SingleConversationSettingActivity.topFlag = rowsBean.getTopFlag()
                            this@SingleConversationSettingActivity.noNoticeFlag =
                                rowsBean.getNoNoticeFlag()

                            // Copies the server's pin and mute flags into the last-message table,
                            // so the conversation list agrees with this screen.
                            LastMessageTable.getInstance(this@SingleConversationSettingActivity)
                                .updateTopAndNotNotice(
                                    friendId.toLong(),
                                    this@SingleConversationSettingActivity.topFlag,
                                    this@SingleConversationSettingActivity.noNoticeFlag
                                )
                            this@SingleConversationSettingActivity.time =
                                rowsBean.getMsgExpireTime()
                            // A blank row id is stored as "". Later setters pass id along, but the
                            // shown requests send only userId, friendId and the flag.
                            this@SingleConversationSettingActivity.id =
                                if (TextUtils.isEmpty(rowsBean.getId())) "" else rowsBean.getId()
                        }
                    }
                })
    }

    /**
     * Turns an hour string into its display label, for "1", "3", "12", "24", "72", "120", "168"
     * and "876000". Any other string leaves the view unchanged.
     */
    private fun saveTime(time: String, view: TextView) {
        when (time) {
            "1" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "1"
                )
            }
            "3" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "3"
                )
            }
            "12" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "12"
                )
            }
            "24" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0004),
                    "24"
                )
            }
            "72" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0008),
                    "3"
                )
            }
            "120" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0008),
                    "5"
                )
            }
            "168" -> {
                view.text = String.format(
                    mContext.resources.getString(R.string.Universal_0008),
                    "7"
                )
            }
            "876000" -> {
                view.text =
                    SpannableUtil.getLocalString(this, R.string.chat_0130)
            }
        }
    }

    private fun getFriendsInfo(friendId: String?) {
        val apiService =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val disposable =
            apiService.getFriendInfo(friendId, "")
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                    override fun onSuccess(bean: FriendInfoBean?) {
                        bean?.apply {
                            // The name shown is the friend note if it is set, otherwise the
                            // nickname, otherwise id. friendName always takes the nickname,
                            // because it is what the add-member flow passes on.
                            GlideUtils.loadHeader(ci_user_header, bean.userHeadImg)
                            tv_name?.text = if (!TextUtils.isEmpty(friendNotes)) friendNotes else if (!TextUtils.isEmpty(
                                    userNickName
                                )
                            ) userNickName else id

                            this@SingleConversationSettingActivity.friendName = userNickName
                            UserInfoSetUtil.setPhotoBorder(mContext, touxikuang, userRank)
                            UserInfoSetUtil.setVip(mContext, iv_vip_logo, vipType)

                            // Sizes are passed as plain numbers to UserInfoSetUtil. The robot path
                            // uses the same three sizes, so both paths lay out alike.
                            UserInfoSetUtil.setLayoutParams(mContext, ci_user_header, 32, 32)
                            UserInfoSetUtil.setLayoutParams(mContext, touxikuang, 44, 44)
                            UserInfoSetUtil.setLayoutParams(mContext, iv_vip_logo, 12, 24)
                        }
                    }
                })
        // Registers the disposable with the base activity. The other requests in this class keep
        // their disposable in a local variable only.
        setDisposableObserver(disposable)
    }

    /**
     * An RxBus subscriber for event code 120. It redraws the name from ChatManager's display name,
     * as onResume does.
     */
    @Subscribe(code = 120)
    fun modifyFriendAlias() {
        if (tv_name != null)
            tv_name?.text = ChatManager.Instance().getUserDisplayName(friendId)
    }

    /**
     * @Description: 设置置顶
     */
    private fun setSingleChatSettingtopFlag(id: String, friendId: String, topFlag: String) {
        val apiService =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId: String = SpUtil.getUserId()
        val disposable =
            apiService.setSingleChatSettingtopFlagNew(userId, friendId, topFlag)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    // Runs only after the server accepts the change. The in-memory conversation
                    // state is set first, then updateUserInfo writes the same value to the local
                    // contact row and the friend cache.
                    override fun onSuccess(bean: Any?) {
                        ChatManager.Instance().setTagStatus(
                            Conversation(
                                Conversation.ConversationType.Single,
                                friendId,
                                friendId.toLong(),
                                friendId
                            ), topFlag.toInt()
                        )
                        updateUserInfo(topFlag, friendId, true)
                    }
                })
    }

    /**
     * @Description: 设置免打扰
     */
    private fun setSingleChatSettingNoticeFlag(id: String, friendId: String, topFlag: String) {
        val apiService =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId: String = SpUtil.getUserId()
        val disposable =
            apiService.setSingleChatSettingNoticeFlag(userId, friendId, topFlag)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(bean: Any?) {
                        ChatManager.Instance().setDisturbType(
                            Conversation(
                                Conversation.ConversationType.Single,
                                friendId,
                                friendId.toLong(),
                                friendId
                            ), topFlag.toInt()
                        )
                        updateUserInfo(topFlag, friendId, false)
                    }
                })
    }

    /**
     * Uses one flag value for either field, chosen by isTop. The friend cache is changed only when
     * the local contact row exists, its userType is set to 8, and the row is then saved under its
     * own friendId.
     */
    private fun updateUserInfo(topFlag: String, friendId: String, isTop: Boolean) {
        val friendsDB = messageDBDao.loadLocalContactPersion(friendId)
        val cachedFriend: FriendsLsitBean.RowsBean? =
            ChatManager.Instance().getFriendCacheOnly(friendId)
        if (friendsDB != null) {
            if (isTop) {
                friendsDB.topFlag = topFlag.toInt()
            } else {
                friendsDB.noNoticeFlag = topFlag.toInt()
            }

            cachedFriend?.let {
                if (isTop) {
                    it.topFlag = topFlag.toInt()
                } else {
                    it.noNoticeFlag = topFlag.toInt()
                }
                it.userType = 8
            }
            friendsDB.saveOrUpdate("friendId=?", friendsDB.friendId)
        }
    }


    /**
     * @Description: 设置消息保存时长
     */
    private fun setSingleChatSettingExpireTime(id: String, friendId: String, time: String) {
        val apiService =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId: String = SpUtil.getUserId()
        val disposable =
            apiService.setSingleChatSettingExpireTime(userId, friendId, time)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    // Two forms are stored on success: effectiveTime holds the length in ms (for
                    // "24" that is 86400000), and SpUtil holds an absolute deadline from
                    // parseTime. Neither is written when there is no local contact row.
                    override fun onSuccess(baseBean: Any?) {
                        val friendsDB =
                            messageDBDao.loadLocalContactPersion(friendId)
                        if (friendsDB != null) {
                            friendsDB.effectiveTime =
                                (time.toLong() * 3600000).toString()
                            friendsDB.saveOrUpdate("friendId=?", friendId)
                            SpUtil.setConversationMsgTimeout(friendId, parseTime(time))
                            LoggerW.d("singleChatSetting", "singleChatSetting->更新成功")
                        }
                    }
                })
    }


    /**
     * Returns the current time plus the given hours in epoch milliseconds. For "24" at 10:00, it
     * gives 10:00 on the next day. A string outside the listed cases returns the current time
     * unchanged.
     */
    private fun parseTime(time: String): Long {
        val calendar = Calendar.getInstance()
        when (time) {
            "1" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "3" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 3)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "12" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 12)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "24" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 24)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "72" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 72)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "120" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 120)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "168" -> {
                calendar.add(Calendar.HOUR_OF_DAY, 168)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
            "876000" -> {
                // 876000 hours is about a century ahead. Calendar moves the date forward through
                // the year rollovers, and the result still fits in a Long.
                calendar.add(Calendar.HOUR_OF_DAY, 876000)
                Log.d(
                    "11",
                    DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss")
                )
            }
        }
        return calendar.timeInMillis
    }

    /**
     * The ids are compared from the com.didi.message R class. A change in either switch stores a
     * 0/1 field and sends it to the server, where the success handler records it locally.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            com.didi.message.R.id.tb_group_chat_setting_top -> {
                topFlag = if (isChecked) {
                    1
                } else {
                    0
                }
                setSingleChatSettingtopFlag(id, friendId, topFlag.toString())
            }

            com.didi.message.R.id.tb_group_chat_setting_disturb -> {
                noNoticeFlag = if (isChecked) {
                    1
                } else {
                    0
                }
                setSingleChatSettingNoticeFlag(id, friendId, noNoticeFlag.toString())
            }
        }
    }


    private fun threadQueryLocalSqlData() {
        // The three lookups run off the main thread. The results go into fields, and then control
        // returns through runOnUiThread, so queryRobotSettingInfo always sees the finished reads.
        Thread {
            contactInfo = LastMessageTable.getInstance(this)
                .findLastMessage(friendId.toLong())
            contactFriendsDB =
                messageDBDao.loadLocalContactPersion(friendId)
            robotChatDB = messageDBDao.loadLocalRoBotInfo(friendId)
            runOnUiThread {
                queryRobotSettingInfo()
            }
        }.start()
    }

    /**
     * Each of the three sources is handled only when it exists, so a missing contact row,
     * last-message row or robot row leaves its controls at their defaults.
     */
    private fun queryRobotSettingInfo() {
        contactFriendsDB?.let {
            friendName = it.getFriendNickName()
            GlideUtils.loadHeader(ci_user_header, it.friendHeadImg)
            tv_name?.text = it.friendNickName
            UserInfoSetUtil.setPhotoBorder(
                mContext,
                touxikuang,
                StringUtil.stringToInt(it.userRank)
            )
            UserInfoSetUtil.setVip(mContext, iv_vip_logo, StringUtil.stringToInt(it.vipType))
            UserInfoSetUtil.setLayoutParams(mContext, ci_user_header, 32, 32)
            UserInfoSetUtil.setLayoutParams(mContext, touxikuang, 44, 44)
            UserInfoSetUtil.setLayoutParams(mContext, iv_vip_logo, 12, 24)

            val friendTime = it.effectiveTime
            if (!TextUtils.isEmpty(friendTime)) {
                // Turns the stored milliseconds back into whole hours with integer division, for
                // example 604800000 / 3600000 = "168". This matches the strings that chooseTime
                // and saveTimeList use.
                time = (friendTime.toLong() / 3600000).toString()

                MessageSettingTimeHelp.singleMessageTimeSetting(this, time, tv_chat_setting_save_time)

                for (saveTimeBean: SaveTimeBean in saveTimeList) {
                    if (saveTimeBean.getTime() == time) {
                        saveTimeBean.isSelect = true
                    }
                }
            }
        }

        contactInfo?.let {
            topFlag = if (it.isTop) 1 else 0
            noNoticeFlag = if (it.isSilent) 1 else 0

            // These calls can trigger onCheckedChanged (see initView), and that sends the stored
            // state to the server.
            tb_group_chat_setting_top.setChecked(it.isTop)
            tb_group_chat_setting_disturb.setChecked(it.isSilent)
        }

        robotChatDB?.apply {
            // Either robot flag set to 1 hides the add-member button. Otherwise the button keeps
            // its layout visibility.
            if (this.joingroupsType == 1 || this.robotVipType == 1) {
                iv_dgroup_add.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the name each time the screen returns. On the non-robot path, the later
        // profile response overwrites this with the note, nickname or id.
        if (tv_name != null)
            tv_name?.text = ChatManager.Instance().getUserDisplayName(friendId)
    }
}
