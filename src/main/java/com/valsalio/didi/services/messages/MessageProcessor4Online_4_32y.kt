/*
 * Handles messages matched by the (4, 409) criterion. processMessage decodes the group info list
 * carried in the referenced message body and stores it for the current user. It then posts two
 * events, so the main screen picks up the new group names. After that, notifyObserver asks for a
 * UI refresh with no specific message, and the acknowledgement goes out as a group ack.
 * processGroupMute separately writes a mute status for each listed member, and notifyApplication
 * returns false.
 */
package com.valsalio.didi.services.messages

import android.content.ContentValues
import android.content.Context

import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.GroupInfoModel
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.event.EventUpdateGroupInfo
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.SpUtil
import com.google.gson.reflect.TypeToken

import org.greenrobot.eventbus.EventBus

class MessageProcessor4Online_4_32y : MessageProcessor4Online() {
    private val TAG: String by lazy { Log.tag(javaClass) }

    override fun getMatchCritical(): Array<MessageProcessorSPI.Critical> {
        return arrayOf(MessageProcessorSPI.Critical(4, 409));
    }

    override fun processMessage(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {

        // Without a referenced body there is nothing to decode, so nothing is saved and neither
        // event is posted.
        if (messageResponse.refMsgBody != null) {
            // The dt field holds a JSON array; the TypeToken keeps the List<GroupInfoModel>
            // element type, so Gson builds typed models rather than generic maps.
            val modelList = GsonUtils.buildGson().fromJson<List<GroupInfoModel>>(messageResponse.refMsgBody.dt,
                    object : TypeToken<List<GroupInfoModel>>() {}.type)

            val infoList = modelList.toMutableList()

            // The list is saved under the current user's id and the body's gtn value.
            MessageDBDao().saveGroupInfo(SpUtil.getUserId(), messageResponse.refMsgBody.getGtn(), infoList)

            //同时更新主页面群组名字
            EventBus.getDefault().post(EventUpdateGroupInfo(true))
            EventBus.getDefault().post(EventBusBean(372))
        }
    }

    override fun notifyObserver(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        refreshUI(null)
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        super.sendGroupAck(messageResponse)
    }

    /**
     * 禁言消息
     */
    fun processGroupMute(context: Context, messageResponse: MessageResponse) {

        // Worked case: a fromType of 333 gives status 0, and any other fromType, such as 334,
        // gives 1.
        val status = if (333 == messageResponse.fromType) 0 else 1

        if (messageResponse.refMsgBody != null) {

            val users = messageResponse.refMsgBody.users
            if (null != users && users.size > 0) {
                val dao = MessageDBDao()
                for (user in users) {
                    // Member rows change only when the message is a received one.
                    if (messageResponse.isReceiveMsg) {
                        val contentValues = ContentValues()
                        contentValues.put("forbiddenWordsStatus", status)
                        // The row is keyed by the group id (targetId as text) and each user's id,
                        // and only the forbiddenWordsStatus column is written.
                        dao.updateGroupMemberPermission(messageResponse.targetId.toString(),
                                user.id, contentValues)
                    }
                }
            }
        }
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        return false;
    }
}
