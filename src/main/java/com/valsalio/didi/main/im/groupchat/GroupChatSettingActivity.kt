/*
 * Runs the settings screen for one group chat, where a groupType of 0 gets the discussion-group
 * layout. It reads the group id from the launching Intent, shows the cached database record first,
 * and then overwrites it with the server's group record and the member list stored on the device.
 * loadDataOnView copies the record into activity fields such as authStatus, groupType, addCheck,
 * groupCode and the switch tags, and every click handler and dialog reads those fields later.
 * Switches and the retention picker send Retrofit requests, and the successful results are
 * mirrored into ChatManager and the local database. Quitting or dissolving the group wipes the
 * local rows and returns to MainActivity. EventBus is registered in initView and unregistered in
 * onDestroy, and its messages trigger reloads or close the screen.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.db.GroupMemberPermissionDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.contact.InviteIntoGroupActivity
import com.valsalio.didi.main.im.BigHeadPicActivity
import com.valsalio.didi.main.im.GroupChatRobotsActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageSettingViewModel
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.GroupDataBean
import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.SaveTimeBean
import com.valsalio.didi.model.event.EventDiscussion
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.model.event.EventRefreshMsg
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.showBottomDialog
import com.valsalio.didi.view.ConfirmDialog
import com.valsalio.didi.view.LastInputEditText
import com.valsalio.didi.view.itemOnClickListener
import com.google.gson.JsonObject
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_group_chat_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Implements both click and checked-change listeners itself, so each view registers `this` and the
 * handlers branch on the view id.
 */
class GroupChatSettingActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Copied from the record's addCheck field and only forwarded as an Intent extra to the member,
     * invite and add screens; nothing here interprets it.
     */
    var addCheck = 0
    /**
     * Mute flag: 1 while the disturb switch is on, 0 otherwise. It is set before the request, so
     * the success handler writes this same value into ChatManager and the database.
     */
    var distrubTag = 0
    /**
     * Holds 0 or 1, restored from the record's memberLevelStatus and overwritten by the level
     * switch.
     */
    var levelTag = 0
    private lateinit var messageSettingViewModel: MessageSettingViewModel
    /**
     * Assigned by compareList as the number of members with authStatus 1 or 2.
     */
    private var topNum = 0//置顶人数
    /**
     * Sent as the sticky status, then stored through ChatManager and messageDBDao once the request
     * succeeds.
     */
    var topTag = 0     //0：不粘连，1：粘连
    var groupName: String = ""
    var groupAvatar: String = ""
    var groupProfile: String = ""
    /**
     * Member count kept as text because it travels as an Intent extra. loadGroupMember parses it
     * with toInt to subtract the filtered robot count.
     */
    var groupNumPeople: String = ""
    var groupId: String = ""
    /**
     * Current user id, read once when the activity is constructed and passed as userId to the
     * sticky and mute requests.
     */
    var id = SpUtil.getUserId()
    var groupCode: String = ""
    /**
     * The viewer's role in this group; it defaults to 1 until a record is loaded. Value 1 gets the
     * manage row, the retention picker and dissolve instead of quit. Value 2 also gets the manage
     * row. Value 3 may be blocked from opening member profiles.
     */
    var authStatus = 1
    /**
     * A value of 0 selects the discussion-group layout: a text avatar, an editable name and the
     * retention picker. Any other value gets the regular group layout.
     */
    var groupType = 1
    /**
     * Backs the member grid. It is rebuilt in place, and a GroupMembersBean with no id is added as
     * the trailing "add member" cell.
     */
    val mList = ArrayList<GroupMembersBean>()
    /**
     * Copy of the members loaded from the database, without the blank add cell that mList
     * receives.
     */
    val userList = ArrayList<GroupMembersBean>()
    /**
     * Retention options for the bottom dialog; their select flags mark the current choice.
     * chooseTime assumes this order: index 0 is permanent, then 7 days, 3 days, 24 h, 12 h and 1 h
     * at index 5.
     */
    val saveTimeList = ArrayList<SaveTimeBean>()
    private val messageDBDao: MessageDBDao by lazy { MessageDBDao() }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_setting
    }

    override fun initView() {
        // Looks up the back icon from the theme attribute; getResourceId falls back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(false, R.string.Universal_0065, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        // Registers before any loading starts so member and close events are received; onDestroy
        // unregisters it.
        EventBusUtil.register(this)
        iv_group_chat_setting_share.setOnClickListener(this)
        iv_group_chat_setting_avater.setOnClickListener(this)
        ll_group_chat_setting_news.setOnClickListener(this)
        tv_group_chat_setting_sign.setOnClickListener(this)
        ll_group_chat_manage.setOnClickListener(this)
        ll_group_chat_clean.setOnClickListener(this)
        tv_group_chat_delete.setOnClickListener(this)
        iv_group_chat_setting_qr.setOnClickListener(this)
        ll_group_chat_setting_group_num.setOnClickListener(this)
        ll_group_chat_report.setOnClickListener(this)
        // A missing extra becomes an empty id, which is then used for every query below.
        groupId = intent.getStringExtra("groupId") ?: ""

        // Cleared before refilling so the options are not duplicated.
        saveTimeList.clear()
        saveTimeList.addAll(Helper.messageTimeData())
        // The cached record is drawn first so the screen is filled before the network reply
        // arrives.
        val groupInfo4DB = messageDBDao.loadGroupInfo4DB(groupId)
        if (groupInfo4DB != null) {
            loadDataOnView(groupInfo4DB)
        }
        // Refreshes from the server; its success handler calls loadDataOnView again, replacing the
        // cached values.
        queryGroupByGroupId(groupId)
        // Members come only from the local database here.
        loadGroupMember(groupId)

        messageSettingViewModel = ViewModelProvider(this).get(MessageSettingViewModel::class.java)
        messageSettingViewModel.clearMsgStatus.observe(this, Observer { })

        if (groupInfo4DB != null) {
            saveTimeList.forEach {
                // Options hold hours and the record holds milliseconds, so the hours are scaled
                // and both are compared as strings. Example: "24" becomes 24×3,600,000 =
                // 86,400,000, which matches a saveTime of 86400000.
                if ((it.time.toLong() * 60 * 60 * 1000).toString() == groupInfo4DB.saveTime.toString()) {
                    it.setSelect(true)
                }
            }
            saveTime(
                    groupInfo4DB.saveTime,
                    tv_group_save_time
            );
        }
        // Runs once, using whatever the cached record set (or the defaults of 1 when there is no
        // cache). loadDataOnView never re-evaluates these two views after the server reply.
        if (groupType == 0) {
            tv_group_chat_setting_sign.visibility = View.GONE
            if (authStatus == 1) {
                ll_group_chat_manage_save.visibility = View.VISIBLE
                ll_group_chat_manage_save.setOnClickListener(this)
            }
        } else {
            tv_group_chat_setting_sign.visibility = View.VISIBLE
            ll_group_chat_manage_save.visibility = View.GONE
        }

    }


    /**
     * Turns a retention in milliseconds into its label. The hour values 1, 3, 12 and 24 use the
     * Universal_0004 template, the day values 3, 5 and 7 use Universal_0008, and 100×365 days uses
     * chat_0130. Any other value leaves the text unchanged. Example: 259,200,000 ms equals
     * 3×24×3,600,000, so it shows "3" in the day template.
     */
    private fun saveTime(time: Long, tvSaveTime: TextView) {
        // `60 * 60` stays Int and is widened by the Long `1000.toLong()`; each hour and day
        // product here fits in Int anyway.
        if (time == 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0004), "1")
        } else if (time == 3 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0004), "3")

        } else if (time == 12 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0004), "12")

        } else if (time == 24 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0004), "24")

        } else if (time == 3 * 24 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0008), "3")
        } else if (time == 5 * 24 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0008), "5")

        } else if (time == 7 * 24 * 60 * 60 * 1000.toLong()) {
            tvSaveTime.text = String.format(mContext.resources.getString(R.string.Universal_0008), "7")

        } else if (time == 100L * 365 * 24 * 60 * 60 * 1000) {
            tvSaveTime.text = SpannableUtil.getLocalString(this, R.string.chat_0130)
        }
    }


    /**
     * Maps a picker position to an hour count and label. The label is set before the request is
     * sent, and setGroupSaveTime does nothing on success, so the screen does not wait for the
     * server. Positions outside 0 to 5 change nothing.
     */
    private fun chooseTime(position: Int) {
        when (position) {
            0 -> {
                tv_group_save_time.text = SpannableUtil.getLocalString(this, R.string.chat_0130)
                // 876000 hours is 100×365×24, which is the 100-year value that saveTime recognises
                // when the record is reloaded.
                setGroupSaveTime(groupId, "876000")
            }
            1 -> {
                tv_group_save_time.text = String.format(mContext.resources.getString(R.string.Universal_0008), "7")
                setGroupSaveTime(groupId, "168")
            }
            2 -> {
                tv_group_save_time.text = String.format(mContext.resources.getString(R.string.Universal_0008), "3")
                setGroupSaveTime(groupId, "72")
            }

            3 -> {
                tv_group_save_time.text = String.format(mContext.resources.getString(R.string.Universal_0004), "24")
                setGroupSaveTime(groupId, "24")

            }
            4 -> {
                tv_group_save_time.text = String.format(mContext.resources.getString(R.string.Universal_0004), "12")
                setGroupSaveTime(groupId, "12")

            }
            5 -> {
                tv_group_save_time.text = String.format(mContext.resources.getString(R.string.Universal_0004), "1")
                setGroupSaveTime(groupId, "1")

            }
        }

    }




    private fun parseTime(time: String): Long {
        val instance = Calendar.getInstance()

        when (time) {
            "1" -> {
                instance.add(Calendar.HOUR_OF_DAY, 1)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "3" -> {
                instance.add(Calendar.HOUR_OF_DAY, 3)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "12" -> {
                instance.add(Calendar.HOUR_OF_DAY, 12)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "24" -> {
                instance.add(Calendar.HOUR_OF_DAY, 24)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "72" -> {
                instance.add(Calendar.HOUR_OF_DAY, 24 * 3)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "120" -> {
                instance.add(Calendar.HOUR_OF_DAY, 24 * 5)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "168" -> {
                instance.add(Calendar.HOUR_OF_DAY, 24 * 7)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            "876000" -> {
                instance.add(Calendar.HOUR_OF_DAY, 876000)
                Log.d("11", DateTimeUtils.dateToString(instance.time, "yyyy-MM-dd HH:mm:ss"))
                return instance.timeInMillis
            }
            else -> return instance.timeInMillis
        }
    }


    /**
     * Sends the retention as an hour count in text form, for example "168" for 7 days.
     */
    private fun setGroupSaveTime(groupId: String, status: String) {
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .setGroupSaveTime(groupId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                    }
                })
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Dispatches every registered view by id; ids without a case are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //群要人
            R.id.iv_group_chat_setting_share -> {
                // Either Limit check returning true stops the action before the invite screen
                // opens.
                if (Limit.limit(mContext, 2)) return
                if (Limit.limitGroup(mContext, groupId)) return
                startActivity(
                        Intent(mContext, InvitationFriendActivity::class.java)
                                .putExtra("inviteTypeName", 2)
                                .putExtra("nickName", groupName)
                                .putExtra("avatar", groupAvatar)
                                .putExtra("groupId", groupId)
                                .putExtra("groupCode", groupCode)
                                .putExtra("groupType", groupType)
                                .putExtra("groupNumPeople", groupNumPeople)
                )
            }
            // Opens the same invite screen as the share button, but without the groupType extra.
            R.id.iv_group_chat_setting_qr -> {
                if (Limit.limit(mContext, 2)) return
                if (Limit.limitGroup(mContext, groupId)) return
                startActivity(
                        Intent(mContext, InvitationFriendActivity::class.java)
                                .putExtra("inviteTypeName", 2)
                                .putExtra("nickName", groupName)
                                .putExtra("avatar", groupAvatar)
                                .putExtra("groupId", groupId)
                                .putExtra("groupCode", groupCode)
                                .putExtra("groupNumPeople", groupNumPeople)
                )
            }
            R.id.ll_group_chat_setting_news -> {
                val intent = Intent(mContext, SendGroupChatNewsActivity::class.java)
                intent.putExtra("groupId", groupId)
                startActivity(intent)
            }
            // Request code 100 makes onActivityResult reload the group from the database when this
            // screen returns, whatever the result code.
            R.id.ll_group_chat_manage -> {
                if (Limit.limitGroup(this, groupId)) return
                val intent = Intent(mContext, GroupChatManageActivity::class.java)
                intent.putExtra("groupId", groupId)
                intent.putExtra("type", authStatus)
                startActivityForResult(intent, 100)
            }
            R.id.ll_group_chat_clean -> {
                QMUIDialog.MessageDialogBuilder(this).setMessage(mContext.resources.getString(R.string.chat_0060))
                        .addAction(R.string.Universal_0063, QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
                        .addAction(0, R.string.Universal_0062, 0) { dialog, _ ->
                            dialog?.dismiss()
                            // The last-message table is keyed by a numeric id, so groupId must
                            // parse as a Long here.
                            val findLastMessage = LastMessageTable.getInstance(MainApp.context).findLastMessage(groupId.toLong())
                            // Passes whether the conversation's last-message row has an empty
                            // draft id, together with the group id, to the view model's clear
                            // call.
                            messageSettingViewModel.clearMessages(groupId, StringUtil.isEmptyOrNull(findLastMessage.draftMsgId))
                            // Tells other screens to reload their message lists after the clear.
                            EventBus.getDefault().post(EventRefreshMsg())
                            MyToast.showToast(mContext.resources.getString(R.string.Universal_0107))


                        }.create().show()
            }
            // deleteGroupChat decides between dissolving and quitting based on authStatus.
            R.id.tv_group_chat_delete -> {
                deleteGroupChat()
            }
            // Passes authStatus as "type" so the member list can adapt to the viewer's role.
            R.id.ll_group_chat_setting_group_num -> {
                if (Limit.limitGroup(mContext, groupId)) return
                val intent = Intent(mContext, GroupChatContactFriendsListActivity::class.java)
                intent.putExtra("type", authStatus)
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupName", groupName)
                intent.putExtra("addCheck", addCheck)
                intent.putExtra("groupType", groupType)

                startActivity(intent)
            }
            R.id.ll_group_chat_report -> {
                val intent = Intent(mContext, GroupChatReportActivity::class.java)
                // "type" is sent as the string "2", with the group id passed as othersId.
                intent.putExtra("type", "2")
                intent.putExtra("othersId", groupId)
                startActivity(intent)
            }
            R.id.tv_group_chat_setting_sign -> {
                val intent = Intent(mContext, GroupChatSignActivity::class.java)
                intent.putExtra("content", groupProfile)
                startActivity(intent)
            }


            // A listener is attached only in loadDataOnView, for discussion groups whose viewer
            // has authStatus 1.
            R.id.tv_group_chat_disup -> {
                if (Limit.limitGroup(this, groupId)) return
                checkFreeGroupLimit()
            }

            // The edit icon is visible and clickable only for discussion groups; it opens a
            // centred dialog for renaming the group.
            R.id.disgroup_edit_iv -> {

                val dialog = Dialog(mContext, R.style.DialogTheme)
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_updata_group_name_dialog, null)
                dialog.setContentView(inflate)

                val inputName = inflate.findViewById<LastInputEditText>(R.id.input_name)
                val tvNum = inflate.findViewById<TextView>(R.id.input_name_num)
                val btnCancel = inflate.findViewById<Button>(R.id.btn_cancel)
                val btnConfirm = inflate.findViewById<Button>(R.id.btn_confirm)

                // Prefills the field and counter only when a name is known; otherwise the counter
                // keeps its layout text.
                if (!TextUtils.isEmpty(groupName)) {
                    tvNum.text = groupName.length.toString() + "/30"
                    inputName.text = Editable.Factory.getInstance().newEditable(groupName)
                }
                inputName.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Confirm is enabled only when the trimmed text is longer than 2 characters.
                    // For example, " ab " trims to 2 and stays disabled, while "abc" enables it.
                    override fun afterTextChanged(s: Editable?) {
                        tvNum.text = inputName.length().toString() + "/30"
                        if (inputName.text.toString().trim().length > 2) {
                            btnConfirm.setBackgroundResource(R.drawable.btn_blue_radius_5)
                            btnConfirm.isEnabled = true
                        } else {
                            btnConfirm.setBackgroundResource(R.drawable.btn_gray_radius_5)
                            btnConfirm.isEnabled = false
                        }
                    }
                })
                // Applies the same rule once to the prefilled name, because the watcher fires only
                // on later edits.
                if (inputName.length() > 2 && inputName.text.toString().trim().length > 2) {
                    btnConfirm.setBackgroundResource(R.drawable.btn_blue_radius_5)
                    btnConfirm.isEnabled = true
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.btn_gray_radius_5)
                    btnConfirm.isEnabled = false
                }

                btnCancel.setOnClickListener { dialog.dismiss() }

                btnConfirm.setOnClickListener {
                    // A name rejected by isContainsDiDi shows a toast and keeps the dialog open.
                    if (StringUtil.isContainsDiDi(inputName.text.toString().trim())) {
                        ToastUtil.showToast(getResourcesString(R.string.chat_comm_set_0017))
                        return@setOnClickListener
                    } else {
                        // The dialog closes at once; the name on screen changes only when the
                        // request succeeds.
                        setDisGroupNickname(groupId, inputName.text.toString().trim())
                        dialog.dismiss()
                    }
                }
                // Not cancelable, so only the two buttons can close the dialog.
                dialog.setCancelable(false);
                dialog.show();
                // Stretches the dialog to full width with 15 dp of padding on each side.
                setWindow(dialog, DeviceUtil.dip2px(mContext, 15f))

            }

            // The listener exists only for discussion groups whose viewer has authStatus 1 (see
            // initView).
            R.id.ll_group_chat_manage_save -> {
                showBottomDialog.showBottomDialog(mContext, saveTimeList, object : itemOnClickListener {
                    override fun onClick(position: Int) {
                        // Keeps the selection single: every flag is cleared, the tapped one is
                        // set, and the dialog is refreshed before the request is sent.
                        saveTimeList.forEach {
                            it.setSelect(false)
                        }
                        saveTimeList[position].setSelect(true)
                        showBottomDialog.setNotifyData(saveTimeList)
                        chooseTime(position)
                    }
                })
            }
        }

    }

    /**
     * Forces the window to full width and wrap-content height. Padding on the decor view provides
     * the side margins, and gravity centres the window; `window!!` requires a dialog that owns a
     * window.
     */
    private fun setWindow(dialog: Dialog, leftRightPadding: Int) {
        val window = dialog.window!!
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(leftRightPadding, 0, leftRightPadding, 0)
        window.attributes = attributes
        window.setGravity(Gravity.CENTER)

    }


    /**
     * 删除群
     */
    private fun deleteGroupChat() {
        // The title comes from a 2×2 choice: discussion group or not, and owner (authStatus 1) or
        // not. On confirm, the owner dissolves the group through releaseGroup and everyone else
        // leaves through quitGroup.
        val dialogTitle: String
        dialogTitle = if (groupType == 0) {
            if (authStatus == 1) mContext.resources.getString(R.string.book_group_0011)
            else mContext.resources.getString(R.string.book_group_0009)
        } else {
            if (authStatus == 1) mContext.resources.getString(R.string.chat_comm_set_0005)
            else mContext.resources.getString(R.string.chat_comm_set_0007)
        }
        ConfirmDialog.showConfirmDialog(
                mContext,
                "",
                dialogTitle, true, object : ConfirmDialog.OnClickListener {
            override fun onClick(isClick: Boolean) {
                if (isClick) {
                    if (authStatus == 1) {
                        releaseGroup(groupId)
                    } else {
                        quitGroup(groupId)
                    }
                }
            }
        })
    }

    /**
     * Shows a loading dialog, sends the new name, and updates the local row, the events and the
     * labels only on success; an error just dismisses the loading dialog.
     */
    private fun setDisGroupNickname(groupId: String, nickname: String) {
        showLoadingDialog(getResourcesString(R.string.Universal_0025))
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .setGroupChangeNickname(groupId, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        dismissLoadingDialog()
                        // Looks up the stored group row for the current user and this group so the
                        // new name survives a restart.
                        val data = LitePal.where("userId=? and ids=?", SpUtil.getUserId(), groupId).findFirst(GroupChatDB::class.java)
                        groupName = nickname
                        data.groupName = nickname
                        data.save()
                        // Posts the bare Int 103 as an event, then an EventDiscussion carrying the
                        // new name.
                        EventBus.getDefault().post(103)
                        val eventDiscussion = EventDiscussion()
                        eventDiscussion.name = nickname
                        EventBus.getDefault().post(eventDiscussion)
                        tv_group_chat_setting_name.text = nickname
                        // Regenerates the text avatar from the new name, as loadDataOnView does
                        // for discussion groups.
                        iv_avater_distv.text = DataUtil.getDisGroupName(nickname)
                        MyToast.showToast(R.string.Universal_0122)

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
    }

    private fun queryGroupMembers(groupId: String) {
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .queryGroupMembers(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<java.util.ArrayList<GroupMembersBean>>() {
                    override fun onSuccess(data: java.util.ArrayList<GroupMembersBean>?) {
                        mList.clear()
                        if (data != null) {
                            groupNumPeople = data.size.toString()
                            tv_group_chat_setting_num.text = String.format(mContext.resources.getString(R.string.Universal_0303), data.size.toString())
                            if (data.size > 4) {
                                mList.addAll(data)
                                mList.add(GroupMembersBean())
                            } else {
                                mList.addAll(data)
                                mList.add(GroupMembersBean())
                            }
                            loadGroupMemberOnView()
                        }
                    }
                })
    }

    /**
     * Gives each member a sort key, sorts by GroupMembersBean's natural order, regroups by role
     * through compareList, and trims the grid. Because a new adapter is set on each call, repeated
     * reloads replace the grid contents instead of appending.
     */
    private fun loadGroupMemberOnView() {
        setPinYin(mList)
        mList.sort()
        val compareList = compareList(mList)
        mList.clear()
        // Shows at most four members plus a blank add cell. With 7 entries, it keeps the first 4
        // and adds a blank (5 cells); with 3 entries, all 3 are shown.
        if (compareList.size > 4) {//处理显示群成员缩略图
            // subList is a view of compareList, so adding to it grows that local list too; this is
            // harmless because compareList is dropped afterwards.
            val generateDate = compareList.subList(0, 4)
            generateDate.add(GroupMembersBean())
            mList.addAll(generateDate)
        } else {
            mList.addAll(compareList)
        }
        gridview.adapter = GroupMemberAdapter(mContext, mList)

        gridview.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (TextUtils.isEmpty(mList[position].id)) {
                if (Limit.limitGroup(mContext, groupId)) return@OnItemClickListener
                // Discussion groups add members from contacts; other groups go through the invite
                // screen with from = 1.
                if (groupType == 0) {
                    val intent = Intent(mContext, GroupChatAddContactFriendsActivity::class.java)
                    intent.putExtra("groupId", groupId)
                    intent.putExtra("groupName", groupName)
                    intent.putExtra("authStatus", authStatus)
                    intent.putExtra("addCheck", addCheck)
                    intent.putExtra("groupType", 0)
                    intent.putExtra("isAdd", 0)
                    intent.putExtra("fromInvite", true)
                    startActivity(intent)
                } else {
                    val intent = Intent(mContext, InviteIntoGroupActivity::class.java)
                    intent.putExtra("groupId", groupId)
                    intent.putExtra("authStatus", authStatus)
                    intent.putExtra("addCheck", addCheck)
                    intent.putExtra("from", 1)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("friendId", mList[position].id)
                // The same member id is sent under four keys; the profile screen can read any of
                // them.
                intent.putExtra("id", mList[position].id)
                intent.putExtra("userId", mList[position].id)
                intent.putExtra("extra_user_id", mList[position].id)
                intent.putExtra("type", authStatus)
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupType", groupType)
                // The flag was stored from the record's memberSingleChatStatus. When it is 1,
                // anyone may open profiles; otherwise a viewer with authStatus 3 gets a toast
                // instead.
                if (SpUtil.getMemberSingleChat() == 1) {
                    startActivity(intent)
                } else {
                    if (authStatus != 3) {
                        startActivity(intent)
                    } else {
                        ToastUtil.showToast(mContext.resources.getString(R.string.chat_comm_manage_0035))
                    }
                }
            }
        }
    }

    //设置拼音字母
    private fun setPinYin(list: java.util.ArrayList<GroupMembersBean>) {
        // authStatus here is the viewer's role, not the member's. A viewer with authStatus 3
        // always sorts by nickname, while others sort by the first non-empty value among group
        // note, friend note and nickname.
        list.forEach {
            if (authStatus != 3) {
                if (!TextUtils.isEmpty(it.memberNotes)) {//不等于空，设置成群备注
                    it.setPinYin(it.memberNotes)
                } else if (TextUtils.isEmpty(it.memberNotes) && !TextUtils.isEmpty(it.friendNotes)) {// 等于空,好友备注不等于空 设置好友备注
                    it.setPinYin(it.friendNotes)
                } else if (TextUtils.isEmpty(it.memberNotes) && TextUtils.isEmpty(it.friendNotes)) {//都是空则设置成昵称
                    it.setPinYin(it.nickName)
                } else {
                    it.setPinYin(it.nickName)
                }
            } else {//显示昵称
                it.setPinYin(it.nickName)
            }
        }

    }

    /**
     * Orders the members as owner/admins, then regular members, then role-0 entries with no
     * nickname. authStatus 1 is inserted at the front and 2 is appended. Example: [A(2), B(0),
     * C(1), D(0, no name), E(3)] gives top [C, A], normal [B, E] and separater [D], so the result
     * is [C, A, B, E, D] with topNum 2.
     */
    private fun compareList(list: ArrayList<GroupMembersBean>): ArrayList<GroupMembersBean> {

        val top = ArrayList<GroupMembersBean>()
        val normal = ArrayList<GroupMembersBean>()
        val separater = ArrayList<GroupMembersBean>()
        val returnList = ArrayList<GroupMembersBean>()
        for (i in list.indices) {
            if (list[i].authStatus == 1) {
                // Inserting at index 0 puts an authStatus 1 member ahead of all admins; if there
                // are several, their input order is reversed.
                top.add(0, list[i])
            } else if (list[i].authStatus == 2) {
                top.add(list[i])
            } else if (list[i].authStatus == 0) {
                if (StringUtil.isEmptyOrNull(list[i].nickName)) separater.add(list[i])
                else normal.add(list[i])
            } else {
                normal.add(list[i])
            }
        }

        returnList.addAll(top)
        returnList.addAll(normal)
        returnList.addAll(separater)
        topNum = top.size
        return returnList
    }

    private fun queryGroupByGroupId(groupId: String) {
        setDisposableObserver(
                RetrofitClient
                        .get()
                        .retrofit.create(ApiService::class.java)
                        .queryGroupByGroupId(groupId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : BaseObserver<GroupDataBean>() {
                            // Redraws the screen first, then syncs the local group row; any
                            // exception during the sync is swallowed, and the redraw has already
                            // happened.
                            override fun onSuccess(data: GroupDataBean?) {
                                loadDataOnView(data)
                                try {
                                    val localData = messageDBDao.loadGroupInfo(groupId)
                                    // Copies maxPeople into the local row only when the server
                                    // value is non-zero, so a zero does not overwrite a stored
                                    // limit.
                                    if (data == null || data.maxPeople != 0) {
                                        if (localData != null) {
                                            localData.setMaxPeople(data!!.maxPeople.toString())
                                        }
                                    }
                                    if (localData != null) {
                                        // Saves the row keyed on "ids" equal to the server's group
                                        // id.
                                        localData.saveOrUpdate("ids=?", data?.id)
                                    }
                                } catch (ignore: Exception) {
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                dismissLoadingDialog()
                            }
                        })
        )
    }

    /**
     * Rebuilds the member grid, member count and robot count from the local database. Each stored
     * bean is copied field by field into a fresh GroupMembersBean, so later sorting does not touch
     * the DAO's objects.
     */
    private fun loadGroupMember(groupId: String) {
        val data = messageDBDao.loadGroupMemberBeanListWithContact(groupId, 5)
        mList.clear()
        userList.clear()
        if (data != null) {
            for (bean in data) {
                val membersBean = GroupMembersBean()
                membersBean.id = bean.id
                membersBean.userId = bean.userId
                membersBean.groupId = bean.groupId
                membersBean.authStatus = bean.authStatus
                membersBean.nickName = bean.nickName
                membersBean.userHeadImg = bean.userHeadImg
                membersBean.memberNotes = bean.memberNotes
                membersBean.vipType = bean.vipType
                membersBean.inviteCodeType = bean.inviteCodeType
                membersBean.userRank = bean.userRank
                membersBean.inviteCode = bean.inviteCode
                mList.add(membersBean)
                userList.add(membersBean)
            }
            // The add cell is appended only when the query returned a list.
            mList.add(GroupMembersBean())
        }
        loadGroupMemberOnView()
        // Subtracts the filtered robot count from the displayed count. For example, people "12"
        // with 2 filtered gives "10".
        var filterCount: String? = messageDBDao.getFilterRobotGroupMemberCount(groupId).toString()
        if (StringUtil.toInt(filterCount) > 0) {
            groupNumPeople = (groupNumPeople.toInt() - StringUtil.toInt(filterCount)).toString()
        }
        tv_group_chat_setting_num.text = String.format(getString(R.string.Universal_0303), groupNumPeople)
        filterCount = messageDBDao.getGroupMemberRobotsCount(groupId).toString()
        tv_group_chat_setting_robot_num.text = filterCount

        // The listener reads the fields when it is clicked, so it forwards whatever the last
        // loaded record set.
        ll_group_chat_setting_group_robot_num.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, GroupChatRobotsActivity::class.java)
                intent.putExtra("type", authStatus)
                intent.putExtra("groupId", groupId)
                intent.putExtra("groupAvatar", groupAvatar)
                intent.putExtra("groupName", groupName)
                intent.putExtra("groupType", groupType)
                startActivity(intent)
            }
        })
    }


    /**
     * Ignores null records. Name, profile and avatar change only when the record has non-empty
     * values, so a sparse server reply keeps the cached ones.
     */
    private fun loadDataOnView(responseBean: GroupDataBean?) {
        if (responseBean == null) return
        groupNumPeople = responseBean.people
        if (responseBean.groupType == 0) {//讨论组，显示文字头像
            iv_avater_distv.visibility = View.VISIBLE
            iv_group_chat_setting_avater.visibility = View.GONE
            iv_avater_distv.text = DataUtil.getDisGroupName(responseBean.groupName)
            tv_group_save_time_type.text = mContext.resources.getString(R.string.chat_0058)
        } else {//群组，显示群头像
            iv_group_chat_setting_avater.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(responseBean.groupAvatar)) {
                groupAvatar = responseBean.groupAvatar
                GlideUtils.load(iv_group_chat_setting_avater, responseBean.groupAvatar, R.mipmap.icon_def_group_avatar)
            }
            // The large-picture screen receives the avatar URL of the record that set this
            // listener.
            iv_group_chat_setting_avater.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    BigHeadPicActivity.start(mContext, groupId, responseBean.groupAvatar)
                }
            })
        }
        if (!TextUtils.isEmpty(responseBean.groupName)) {
            groupName = responseBean.groupName
            tv_group_chat_setting_name.text = responseBean.groupName
        }

        if (!TextUtils.isEmpty(responseBean.groupProfile)) {
            groupProfile = responseBean.groupProfile
            tv_group_chat_setting_sign.text = mContext.resources.getString(R.string.chat_comm_set_0002) + "：" + responseBean.groupProfile
        }

        tv_group_chat_setting_id.text = mContext.resources.getString(R.string.book_community_0007) + "：" + responseBean.groupCode

        // The switches are restored before their listeners are attached at the end, so the first
        // call sends no request. On later calls the listeners are already attached, and a changed
        // value does trigger onCheckedChanged.
        tb_group_chat_setting_level.isChecked = responseBean.memberLevelStatus != 0//0：未开启，1：已开启。
        levelTag = responseBean.memberLevelStatus
        addCheck = responseBean.addCheck
        groupType = responseBean.groupType
        // A null groupCode becomes "" so the invite extras never carry null.
        groupCode = if (responseBean.groupCode == null) "" else responseBean.groupCode
        // Saved globally; the member grid's click handler reads it to decide whether a viewer with
        // authStatus 3 may open profiles.
        SpUtil.setMemberSingleChat(responseBean.memberSingleChatStatus)
        topTag = responseBean.stickyStatus
        distrubTag = responseBean.muteNotifications

        authStatus = responseBean.authStatus
        tb_group_chat_setting_disturb.isChecked = responseBean.muteNotifications != 0
        tb_group_chat_setting_top.isChecked = responseBean.stickyStatus != 0
        // Discussion groups hide setting_ll and get the rename icon. Only their owner (authStatus
        // 1) gets the button that leads to checkFreeGroupLimit.
        if (responseBean.groupType == 0) {
            setting_ll.visibility = View.GONE
            disgroup_edit_iv.visibility = View.VISIBLE
            disgroup_edit_iv.setOnClickListener(this)

            if (authStatus == 1) {
                tv_group_chat_disup.visibility = View.VISIBLE
                tv_group_chat_disup.setOnClickListener(this)
            } else {
                tv_group_chat_disup.visibility = View.GONE

            }


        } else {
            setting_ll.visibility = View.VISIBLE
            disgroup_edit_iv.visibility = View.GONE
            tv_group_chat_disup.visibility = View.GONE
        }

        if (groupType == 0) {
            group_num_tv.text = mContext.resources.getString(R.string.book_group_0002)
        } else {
            group_num_tv.text = mContext.resources.getString(R.string.chat_comm_member_0003)
        }
        // authStatus 1 shows the manage row and the owner's delete text; 2 and every other value
        // show the member's leave text, and only 2 keeps the manage row.
        when (authStatus) {
            1 -> {
                ll_group_chat_manage.visibility = View.VISIBLE
                if (groupType == 0)
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.book_group_0010)
                else
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.chat_comm_set_0004)
            }
            2 -> {
                ll_group_chat_manage.visibility = View.VISIBLE
                if (groupType == 0)
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.book_group_0008)

                else
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.chat_comm_set_0006)
            }
            else -> {
                ll_group_chat_manage.visibility = View.GONE
                if (groupType == 0)
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.book_group_0008)
                else
                    tv_group_chat_delete.text = mContext.resources.getString(R.string.chat_comm_set_0006)
            }
        }
        // Overrides the choice above, so discussion groups never show the manage row.
        if (groupType == 0) ll_group_chat_manage.visibility = View.GONE

        tb_group_chat_setting_top.setOnCheckedChangeListener(this)
        tb_group_chat_setting_disturb.setOnCheckedChangeListener(this)
        tb_group_chat_setting_level.setOnCheckedChangeListener(this)
    }

    /**
     * On success, the topTag value current at response time is pushed to ChatManager and stored
     * through messageDBDao.
     */
    private fun updateGroupstickyStatus(userId: String, groupId: String, stickyStatus: String) {
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .updateGroupstickyStatus(userId, groupId, stickyStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<GroupDataBean>() {
                    override fun onSuccess(data: GroupDataBean?) {
                        // groupId serves as both the string id and the numeric id of the
                        // conversation, so it must parse as a Long.
                        ChatManager.Instance().setTagStatus(Conversation(Conversation.ConversationType.Group, groupId, groupId.toLong(), groupId), topTag)
                        messageDBDao.updateGroupTopTag(groupId, topTag)
                    }
                })
    }

    /**
     * Same pattern as the sticky update, using distrubTag for the mute state.
     */
    private fun updateGroupMuteNotifications(userId: String, groupId: String, type: String) {
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .updateGroupMuteNotifications(userId, groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<GroupDataBean>() {
                    override fun onSuccess(data: GroupDataBean?) {
                        ChatManager.Instance().setDisturbType(Conversation(Conversation.ConversationType.Group, groupId, groupId.toLong(), groupId), distrubTag)
                        messageDBDao.updateGroupMuteNotification(groupId, distrubTag)
                    }
                })
    }

    /**
     * 是否开启群等级判断，0：未开启，1：已开启
     */
    private fun setGroupmemberLevelStatus(groupId: String, status: String) {
        // Only sends the new level status; levelTag was already updated by the switch, and nothing
        // else is stored locally.
        RetrofitClient.get()
                .retrofit.create(ApiService::class.java)
                .setGroupmemberLevelStatus(groupId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                    }
                })
    }


    /**
     * 退出群聊
     */
    private fun quitGroup(groupId: String) {
        // Runs local cleanup only when the server returns a non-null body. Only the current user's
        // own membership row is deleted, while other members' rows stay in the database.
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .quitGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            val conversation = Conversation(Conversation.ConversationType.Group, null, groupId.toLong(), null)
                            //修改会话最新消息草稿状态为空
                            LastMessageTable.getInstance(MainApp.context).updateDTStatus(groupId.toLong(), 0, "", "")
                            //修改会话置顶状态为不置顶
                            ChatManager.Instance().setTagStatus(conversation, 0)
                            //修改会话的消息提醒类型，接收消息，提示通知
                            ChatManager.Instance().setDisturbType(conversation, 0)
                            //删除群聊会话列表
                            ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
                            // Removes the stored group row so lists built from GroupChatDB drop
                            // this group.
                            LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", groupId)
                            LitePal.deleteAll(GroupMemberDB::class.java, "userId=? and groupId=?", SpUtil.getUserId(), groupId)
                            // Group and discussion lists listen for different event types, so the
                            // event depends on groupType.
                            if (groupType == 0) EventBus.getDefault().post(EventDiscussion())
                            else
                                EventBus.getDefault().post(EventGroup())

                            //退回主页
                            startActivity(MainActivity::class.java)
                            // Closes this screen after starting MainActivity, so back does not
                            // return to a group the user has left.
                            finish()
                        }

                    }
                })
    }

    /**
     * 解散群聊
     */
    private fun releaseGroup(groupId: String) {
        // Unlike quitGroup, this deletes every member row and every permission row for the group
        // and shows a toast naming the group.
        RetrofitClient
                .get()
                .retrofit.create(ApiService::class.java)
                .releaseGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            val conversation = Conversation(Conversation.ConversationType.Group, null, groupId.toLong(), null)
                            //修改会话最新消息草稿状态为空
                            LastMessageTable.getInstance(MainApp.context).updateDTStatus(groupId.toLong(), 0, "", "")
                            //修改会话置顶状态为不置顶
                            ChatManager.Instance().setTagStatus(conversation, 0)
                            // Resets notifications to normal before the conversation is removed,
                            // matching quitGroup's order.
                            ChatManager.Instance().setDisturbType(conversation, 0)
                            ChatManager.Instance().cleanAndRemoveConversation(conversation, true)
                            LitePal.deleteAll(GroupChatDB::class.java, "ids = ?", groupId)
                            LitePal.deleteAll(GroupMemberDB::class.java, "groupId = ?", groupId)
                            LitePal.deleteAll(GroupMemberPermissionDB::class.java, "groupId = ?", groupId)
                            // Type 1 uses chat_notice_0042; every other type uses
                            // chat_notice_0043.
                            if (groupType == 1)
                                ToastUtil.showToast(String.format(mContext.resources.getString(R.string.chat_notice_0042), groupName))
                            else
                                ToastUtil.showToast(String.format(mContext.resources.getString(R.string.chat_notice_0043), groupName))

                            if (groupType == 0) EventBus.getDefault().post(EventDiscussion())
                            else
                                EventBus.getDefault().post(EventGroup())

                            startActivity(MainActivity::class.java)
                            // This activity is still registered at this point, so its own
                            // onUpdateMembers also receives code 104.
                            EventBus.getDefault().post(EventBusBean(104))
                            finish()
                        }
                    }
                })
    }


    /**
     * Each switch maps to 1 when checked and 0 otherwise; the field is updated before the request
     * so the success handlers can read it.
     */
    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {
        when (v?.id) {
            R.id.tb_group_chat_setting_top -> {
                topTag = if (isChecked) 1 else 0
                updateGroupstickyStatus(id, groupId, topTag.toString())
            }
            R.id.tb_group_chat_setting_disturb -> {
                distrubTag = if (isChecked) 1 else 0
                updateGroupMuteNotifications(id, groupId, distrubTag.toString())
            }
            R.id.tb_group_chat_setting_level -> {
                levelTag = if (isChecked) 1 else 0
                setGroupmemberLevelStatus(groupId, levelTag.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only the group record from the database after the manage screen; the member grid
        // is not refreshed here.
        if (requestCode == 100) loadDataOnView(messageDBDao.loadGroupInfo4DB(groupId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        // 998 closes the screen and opens MainActivity, 100 and 104 reload the group and members,
        // and 1002 just closes the screen.
        when (message.code) {
            998 -> {
                finish()
                startActivity(MainActivity::class.java)
            }
            100, 104 -> {
                // The 500 ms delay is posted on the grid view, which must still be present; the
                // run reloads both the record and the members from the database.
                if (gridview != null) {
                    gridview.postDelayed(object : Runnable {
                        override fun run() {
                            loadDataOnView(messageDBDao.loadGroupInfo4DB(groupId))
                            loadGroupMember(groupId)
                        }
                    }, 500)
                }
            }
            1002 -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView.
        EventBusUtil.unregister(this)
    }


    /**
     * 创建群前检查限制的接口
     */
    fun checkFreeGroupLimit() {
        // Posts {"userId": current user} and shows a loading dialog until the reply or an error
        // arrives.
        showLoadingDialog()
        val requestBody = JsonObject()
        requestBody.addProperty("userId", SpUtil.getUserId())
        val retrofit = RetrofitClient.get()
            .retrofit.create(ApiService::class.java)
        val body = DataUtil.creatRequestBody(requestBody)
        retrofit.checkFreeGroupLimit(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<FreeGroupLimitBean>() {
                override fun onSuccess(data: FreeGroupLimitBean?) {
                    dismissLoadingDialog()
                    // When the user's current group count has reached the limit, for example 3 of
                    // 3, the pay dialog is shown instead; below the limit, CreateGroupChatActivity
                    // opens with this group's data and the limit bean.
                    if (data!!.groupNowNum!! >= data.groupLimit) {
                        payToCreateGroup(data)
                    } else {
                        val intent = Intent(mContext, CreateGroupChatActivity::class.java)
                        intent.putExtra("groupId", groupId)
                        intent.putExtra("groupType", groupType)
                        intent.putExtra("groupName", groupName)
                        intent.putExtra("FreeGroupLimitBean", data)
                        startActivity(intent)
                    }

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }


    /**
     * Shows a dialog whose message is chat_createcommunity_0036 formatted with the group limit
     * number.
     */
    fun payToCreateGroup(data: FreeGroupLimitBean?) {
        DialogUtil.showDialog(
            mContext,
            getResourcesString(R.string.Universal_0059),
            getString(R.string.chat_createcommunity_0036, data!!.groupLimit.toString()),
            true, "", getResourcesString(R.string.book_group_0019), true, DialogUtil.OnBtnListener { }
        )
    }


}
