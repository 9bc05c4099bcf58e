/*
 * Handles online messages matched by Critical(4, 401). msgBody.text is parsed into a list of
 * RowsBean, each row is saved or updated by __id, and RxBus value 105 is sent. notifyObserver
 * raises the friend-request unread count when the current user's local member record under
 * targetId has authStatus 1 or 2. sendAck posts a c.c.ack JSON onto ChatManager's work handler.
 */
package com.valsalio.didi.services.messages

import android.content.Context

import com.valsalio.didi.db.MessageDBDao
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
import com.google.gson.Gson
import com.luck.picture.lib.rxbus2.RxBus

class MessageProcessor4Online_4_401: MessageProcessor4Online() {
    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 401))
    }


    // 消息入库
    override fun processMessage(context: Context, message: MessageResponse, baseJson: BaseDBJson) {
        val body = message.msgBody
        if (body != null && StringUtil.isNotEmptyOrNull(body.text)) {
            // 解析
            val rowsBeans: List<RowsBean>? = ListDataSave.getDataList(body.text, RowsBean::class.java)
            for (i in 0 until rowsBeans!!.size) {
                try {
                    // Each row is saved on its own, and a failure is only printed, so the
                    // remaining rows are still stored. Matching on __id makes a resent row update
                    // its existing record.
                    rowsBeans[i].saveOrUpdate("__id = ?", rowsBeans[i].__id.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // The signal is sent only when the body text is non-empty.
            RxBus.getDefault().send(105)


        }
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        val dbManager = MessageDBDao()
        // 获取本地库中自己的信息
        val user = dbManager.loadGroupMemberById(messageResponse.targetId.toString(), SpUtil.getUserId())
        if ((user != null && user.authStatus == 1) ||
            (user != null && user.authStatus == 2)) {
            val instance = ChatManager.Instance()
            val runActivity = ActivityUtil.getInstance().currentActivity
            // 不在新朋友页面时增加好友请求未读数
            if (runActivity != AddNewFriendsActivity::class.java) {
                // For example, an unread count of 3 becomes 4 and is passed along with this msgId.
                // While the new-friends screen is current, the count stays as it is.
                instance.setFriendUnreadCount(instance.friendRequestUnreadCount + 1, messageResponse.msgId.toString())
            }
        }
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        val map = HashMap<String, Any>()
        map["event"] = "c.c.ack"
        map["m"] = "APP"
        map["td"] = messageResponse.targetId.toString()
        // md carries this single msgId wrapped in an array.
        map["md"] = arrayOf(messageResponse.msgId.toString())
        val json = Gson().toJson(map)
        // The send runs on workHandler rather than on the calling thread.
        ChatManager.Instance().workHandler.post {
            ChatManager.Instance().sendMsg(json, "c.c.ack")
        }
    }
}
