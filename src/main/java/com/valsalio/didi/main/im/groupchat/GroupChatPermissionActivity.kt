/*
 * Shows and edits seven permission switches for one group. initView reads the group's stored data
 * from MessageDBDao and applies it through loadDataOnView, which sets each ToggleButton and the
 * matching Int field. Only after that does it register this activity as the change listener for
 * all seven toggles. A change stores 1 or 0 in the field and sends it as a string to the matching
 * ApiService setter. Six of the setters uncheck their toggle when the request fails; the
 * screenshot setter does not.
 */
package com.valsalio.didi.main.im.groupchat

import android.widget.CompoundButton
import android.widget.ToggleButton

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GroupDataBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChatPermissionActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    /**
     * Falls back to an empty string when the extra is missing; the database lookup and every
     * setter request then use that empty id.
     */
    var groupId: String = ""

    /**
     * Created on first use, which is the loadGroupInfo4DB call in initView.
     */
    private val messageDBDao by lazy {
        MessageDBDao()
    }

    override fun initView() {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))

        initToolbar(false, R.string.chat_comm_manage_0022, typedArray.getResourceId(0, R.drawable.ic_back))

        groupId = intent.getStringExtra("groupId") ?: ""

        // This runs before any listener is attached, so the isChecked assignments in
        // loadDataOnView send no requests here.
        loadDataOnView(messageDBDao.loadGroupInfo4DB(groupId))

        // Listeners are attached after the initial load. From now on, any change to isChecked, by
        // a tap or from code, reaches onCheckedChanged and sends a request.
        findViewById<ToggleButton>(R.id.tb_screen_shot).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_silent).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_single_chat).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_send_other).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_send_link).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_copy).setOnCheckedChangeListener(this)
        findViewById<ToggleButton>(R.id.tb_send_red_packet).setOnCheckedChangeListener(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_permission
    }

    /**
     * Fetches the group from the server and applies it with loadDataOnView. If this runs after
     * initView, any toggle whose state changes fires onCheckedChanged and sends that value back to
     * the server.
     */
    private fun queryPersonalDataGroup(groupId: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).queryGroupByGroupId(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<GroupDataBean>() {

                    override fun onSuccess(t: GroupDataBean?) {
                        loadDataOnView(t)
                    }
                })
    }

    /**
     * A null group leaves toggles and fields at their defaults. Any nonzero status counts as
     * checked, but the field keeps the raw value: a forbiddenWordsStatus of 2 checks tb_silent and
     * sets silentType to 2.
     */
    private fun loadDataOnView(data: GroupDataBean?) {
        data?.let {
            findViewById<ToggleButton>(R.id.tb_screen_shot).isChecked = (it.screenshotsReminderStatus != 0)
            findViewById<ToggleButton>(R.id.tb_silent).isChecked = (it.forbiddenWordsStatus != 0)
            findViewById<ToggleButton>(R.id.tb_single_chat).isChecked = (it.memberSingleChatStatus != 0)
            findViewById<ToggleButton>(R.id.tb_send_other).isChecked = (it.sendPicturesStatus != 0)
            findViewById<ToggleButton>(R.id.tb_send_link).isChecked = (it.sendConnectionStatus != 0)
            findViewById<ToggleButton>(R.id.tb_copy).isChecked = (it.copyMessagesStauts != 0)
            findViewById<ToggleButton>(R.id.tb_send_red_packet).isChecked = (it.sendRedpacketStatus != 0)

            screenType = it.screenshotsReminderStatus
            silentType = it.forbiddenWordsStatus
            singleType = it.memberSingleChatStatus
            otherType = it.sendPicturesStatus
            linkType = it.sendConnectionStatus
            copyType = it.copyMessagesStauts
            ///群内红包是否显示
            redPacketType = it.sendRedpacketStatus
        }
    }

    //屏幕截图
    var screenType: Int = 0
    //禁言
    var silentType: Int = 1
    //单聊
    var singleType: Int = 0
    //发送图片
    var otherType: Int = 1
    //发送链接
    var linkType: Int = 1
    //复制
    var copyType: Int = 1
    //群内红包是否显示
    var redPacketType = 1


    /**
     * A null buttonView, or an id outside the seven branches, does nothing. Each branch turns
     * isChecked into 1 or 0, stores it in its field, then sends it as a string.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        when (buttonView?.id) {
            com.didi.message.R.id.tb_screen_shot -> {//截屏提醒 (1:开启 0:关闭)
                // Example: the user turns the switch on, screenType becomes 1 and the request
                // carries "1".
                screenType = if (isChecked) 1 else 0
                setGroupPermissionScreenshot(groupId, screenType.toString())
            }
            com.didi.message.R.id.tb_silent -> {//禁言状态 (1:开启 0:关闭)
                silentType = if (isChecked) 1 else 0

                setGroupPermissionForbiddenWords(groupId, silentType.toString())
            }
            com.didi.message.R.id.tb_single_chat -> {//单聊 (1:开启 0:关闭)
                singleType = if (isChecked) 1 else 0
                setGroupPermissionMemberSingleChat(groupId, singleType.toString())
            }
            com.didi.message.R.id.tb_send_other -> {//发送其他 (1:开启 0:关闭)
                otherType = if (isChecked) 1 else 0
                setGroupPermissionSendPictures(groupId, otherType.toString())
            }
            com.didi.message.R.id.tb_send_link -> {//发送链接(1:开启 0:关闭)
                linkType = if (isChecked) 1 else 0
                setGroupPermissionSendConnection(groupId, linkType.toString())
            }
            com.didi.message.R.id.tb_copy -> {//复制(1:开启 0:关闭)
                copyType = if (isChecked) 1 else 0
                setGroupPermissionCopyMessages(groupId, copyType.toString())
            }
            com.didi.message.R.id.tb_send_red_packet -> {
                redPacketType = if (isChecked) 1 else 0
                setRedPacketPermission(groupId, redPacketType.toString())
            }
        }
    }

    /**
     * Has no onError override, so after a failed request the toggle and screenType keep the value
     * the user chose.
     */
    private fun setGroupPermissionScreenshot(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionScreenshot(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    // The toggle already shows the new state, so a success needs no further UI
                    // update.
                    override fun onSuccess(t: Any?) {

                    }
                })
    }


    private fun setGroupPermissionForbiddenWords(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionForbiddenWords(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking here counts as a change when the toggle was on, so
                    // onCheckedChanged runs again, sets silentType to 0 and sends "0". If the
                    // toggle was already off, nothing changes and no callback runs.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_silent).isChecked = false
                    }
                })
    }


    private fun setGroupPermissionMemberSingleChat(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionMemberSingleChat(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking from on fires onCheckedChanged, which sets singleType to 0 and
                    // sends "0".
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_single_chat).isChecked = false
                    }
                })
    }


    private fun setGroupPermissionSendPictures(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionSendPictures(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking from on fires onCheckedChanged, which sets otherType to 0 and
                    // sends "0".
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_send_other).isChecked = false
                    }
                })
    }


    private fun setGroupPermissionSendConnection(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionSendConnection(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking from on fires onCheckedChanged, which sets linkType to 0 and
                    // sends "0".
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_send_link).isChecked = false
                    }
                })
    }


    private fun setGroupPermissionCopyMessages(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setGroupPermissionCopyMessages(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking from on fires onCheckedChanged, which sets copyType to 0 and
                    // sends "0".
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_copy).isChecked = false
                    }
                })
    }

    private fun setRedPacketPermission(groupId: String, type: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).setRedPacketPermission(groupId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(t: Any?) {

                    }

                    // Unchecking from on fires onCheckedChanged, which sets redPacketType to 0 and
                    // sends "0".
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<ToggleButton>(R.id.tb_send_red_packet).isChecked = false
                    }
                })
    }
}
