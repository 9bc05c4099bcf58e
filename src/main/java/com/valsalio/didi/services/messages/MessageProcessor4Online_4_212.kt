/*
 * For type 4 with subtype 212, a friend being added, this processor stores the friend list carried
 * in the message body, then tells the contact list to reload. It also raises the friend-request
 * unread count when the message comes from someone else. notifyApplication returns true, and the
 * ack is a single ack.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.main.contact.AddNewFriendsActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.luck.picture.lib.rxbus2.RxBus

/**
 *
 *
 * MessageProcessor4Online
 *
 * 处理最新(在线)的消息类型
 *
 */
class MessageProcessor4Online_4_212 : MessageProcessor4Online() {
    private val TAG by lazy { Log.tag(MessageProcessor4Batch::class.java) }
    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 212))
    }

    override fun notifyApplication(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ): Boolean {
        return true
    }

    override fun processMessage(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        val abstructRowsBean = messageResponse.msgBody
        // A null body or empty text skips both the saving and the 105 refresh signal.
        if (abstructRowsBean != null && StringUtil.isNotEmptyOrNull(abstructRowsBean.text)) {
            // The !! throws if the list parser returns null, and that exception escapes the
            // per-row try below.
            val friendList = ListDataSave.getDataList(abstructRowsBean.text, RowsBean::class.java)!!
            val size = friendList.size
            for (i in 0 until size) {
                try {
                    // LitePal updates the row whose __id matches or inserts a new one. Each row
                    // has its own try, so one bad row does not stop the rest.
                    friendList[i].saveOrUpdate("__id = ?", friendList[i].__id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            //添加好友 刷新最新好友列表
            RxBus.getDefault().send(105)
        }
    }

    override fun notifyObserver(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) { //Activity处理页面通知
        // The ids are compared as strings, so the Long fromId is turned into text before it is
        // checked against the stored user id.
        if (messageResponse.fromId.toString() != SpUtil.getUserId()) {
            //if in AddNewFriendsActivity    防止一直收到提醒
            if (ActivityUtil.getInstance().currentActivity != AddNewFriendsActivity::class.java) {
                // The count goes up by one, for example from 2 to 3, and the msgId is passed along
                // with the new value.
                val chatManager = ChatManager.Instance()
                //未读数据增加
                chatManager.setFriendUnreadCount(
                    chatManager.friendRequestUnreadCount + 1,
                    messageResponse.msgId.toString()
                )
            }
        }
    }

    override fun sendAck(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        // The single ack is sent for this message alone, the same as for subtype 211.
        super.sendSingleAck(messageResponse)
    }
}
