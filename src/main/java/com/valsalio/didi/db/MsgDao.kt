package com.valsalio.didi.db

import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil
import com.google.gson.Gson
import org.litepal.LitePal

class MsgDao {
    fun saveLastMsg(
        reqId: String,
        targetType: Int,
        msgId: Long = 0L,
        fromId: Long,
        fromName: String? = null,
        fromHeadImg: String? = null, msgType: Int, timestamp: Long, content: String?,
        targetId: Long,
        uniqueCode: String?, msgHeader: String, refMsgBody: String, isRead: Int, targetName: String?,
        targetIcon:String?
    ): Boolean {
        val lastMessage = LastMessage()
        lastMessage.reqId = reqId
        lastMessage.targetType = targetType
        lastMessage.msgId = msgId
        lastMessage.msgType = msgType
        lastMessage.fromId = fromId
        lastMessage.fromNickName = fromName
        lastMessage.fromHeadImg = fromHeadImg
        lastMessage.targetId = targetId
        lastMessage.timestamp = timestamp
        lastMessage.msgBody = content
        lastMessage.uniqueCode = uniqueCode
        lastMessage.msgHeader = msgHeader
        lastMessage.refMsgBody = refMsgBody
        lastMessage.isRead = isRead
        lastMessage.targetName = targetName
        lastMessage.targetIcon = targetIcon
        lastMessage.unreadNum = 0
        return lastMessage.saveOrUpdate(
            "targetid=?",
            targetId.toString()
        )
    }

    /**
     * 最近消息
     */
    fun saveLastMsg(response: MessageResponse): Boolean {
        val ownerId = SpUtil.getUserId().toLong()
        val isSent = if (response.fromId == ownerId) 1 else 0//0-接收， 1 -发送
        val isGroup = if (response.targetType == Conversation.ConversationType.Group.value) 1 else 0
        val primaryKey = if (isGroup == 0 && isSent == 0) response.fromId else response.targetId
        //  获取是否存过最新消息
        val lastMessages = findLastMsg(primaryKey)
        if (lastMessages == null || lastMessages.isEmpty()) {//  以前没存过
            var msgNew = LastMessage()
            msgNew.reqId = response.reqId
            msgNew.targetType = response.targetType
            msgNew.msgId = response.msgId
            msgNew.msgOrder = response.msgOrder
            msgNew.msgType = response.msgType
            msgNew.fromId = response.fromId
            msgNew.fromNickName = response.refMsgBody?.fromName ?: ""
            msgNew.fromHeadImg = response.refMsgBody?.fromIcon ?: ""


            msgNew.targetId = primaryKey  //群 单人都通用的
            if (isSent == 0) {
                //  接收的消息
                msgNew.targetName = response.refMsgBody?.fromName ?: ""
                msgNew.targetIcon = response.refMsgBody?.fromIcon ?: ""
                msgNew.unreadNum = msgNew.unreadNum + (response.msgOrder - msgNew.msgOrder).toInt()
            } else {
                msgNew.unreadNum = 0
                //  自己发的，未读数清0
            }

            if (isGroup != 0) {
                //  是群的，存群号和群头像，否则，存FromName 和 FromIcon
                msgNew.targetName = "Group " + response.targetId//群昵称
                msgNew.targetIcon = response.refMsgBody?.fromIcon ?: ""//群头像
            }

            msgNew.timestamp = response.timestamp
            response.msgBody?.let { body ->
                msgNew.msgBody = Gson().toJson(body)
            }
            msgNew.uniqueCode = response.uniqueCode
            msgNew.msgHeader = Gson().toJson(response.msgHeader)
            msgNew.refMsgBody = Gson().toJson(response.refMsgBody)

            return msgNew.saveOrUpdate(
                "targetid=?",
                primaryKey.toString()
            )


        } else {
            //  存过最新消息
            val msgNew = lastMessages[0]
            msgNew.reqId = response.reqId
            msgNew.targetType = response.targetType
            msgNew.msgId = response.msgId
            msgNew.msgType = response.msgType
            msgNew.fromId = response.fromId
            msgNew.fromNickName = response.refMsgBody?.fromName ?: ""
            msgNew.fromHeadImg = response.refMsgBody?.fromIcon ?: ""

            msgNew.targetId = primaryKey //群 单人都通用的

            if (isSent == 0) {
                //  接收的消息
                if (isGroup == 0) {
                    //  好友
                    msgNew.targetName = response.refMsgBody?.fromName ?: ""
                    msgNew.targetIcon = response.refMsgBody?.fromIcon ?: ""
                } else {
                    msgNew.targetName = "Group " + response.targetId//群昵称
                    msgNew.targetIcon = response.refMsgBody?.fromIcon ?: ""//群头像
                }
                msgNew.unreadNum =
                    msgNew.unreadNum + (response.msgOrder - msgNew.msgOrder).toInt()
            } else {
                //  自己发的，未读数清0
                msgNew.unreadNum = 0
            }

            if (isGroup != 0) {
                //  群聊组，自己发的也存群名、群ID
                msgNew.targetName = "Group " + response.targetId
                msgNew.targetIcon = response.refMsgBody?.fromIcon ?: ""//群头像

            }
            msgNew.msgOrder = response.msgOrder
            msgNew.timestamp = response.timestamp
            response.msgBody?.let { body ->
                msgNew.msgBody = Gson().toJson(body)
            }
            msgNew.uniqueCode = response.uniqueCode
            msgNew.msgHeader = Gson().toJson(response.msgHeader)
            msgNew.refMsgBody = Gson().toJson(response.refMsgBody)


            return msgNew.update(msgNew.id.toLong()) == 1

        }


    }


    /**
     * 修改最近未读消息
     */
    fun updateUnreadCount(targetId: Long, readNum: Int = 0) {
        val lastMessages = findLastMsg(targetId)
        if (lastMessages == null || lastMessages.isEmpty()) {//  以前没存过
            return
        } else {
            //  存过最新消息
            val _msg = lastMessages[0]
            _msg.unreadNum = readNum
            _msg.saveOrUpdate("targetid=?", targetId.toString())


        }
    }

    /**
     * 保存消息 临时消息的存放
     *
     */
    fun saveMsg(
        reqId: String,
        targetType: Int,
        msgId: Long = 0L,
        fromId: Long,
        fromName: String? = null,
        fromHeadImg: String? = null, msgType: Int,
        timestamp: Long,
        content: String?,
        targetId: Long,
        uniqueCode: String?,
        msgHeader: String,
        refMsgBody: String,
        isRead: Int,
        targetName: String?,
        targetIcon: String?
    ) {
        val history = MessageHistory()
        history.reqId = reqId
        history.targetType = targetType
        history.msgId = msgId
        history.msgType = msgType
        history.fromId = fromId
        history.fromNickName = fromName
        history.fromHeadImg = fromHeadImg
        history.targetId = targetId
        history.timestamp = timestamp
        history.msgBody = content
        history.uniqueCode = uniqueCode
        history.msgHeader = msgHeader
        history.refMsgBody = refMsgBody
        history.isRead = isRead
        history.targetName = targetName
        history.targetIcon = targetIcon
        history.saveOrUpdate("reqid=?", reqId)
    }

    /**
     * 保存消息 发送的消息的存放
     *
     * 保存发送消息 websocket
     */
    fun saveMsg(message: Message) {
        var history = MessageHistory()
        var reqId = message.msgUuid
        history.reqId = reqId
        history.targetType = message.conversation.type.value
        history.msgId = message.messageId
        history.msgType = message.content.type
        history.fromId = message.senderId
        history.targetId = message.conversation.targetId
        history.timestamp = message.serverTime
        history.msgBody = message.content.msgBody
        history.msgStatus = message.status.value()
        history.refMsgBody = message.content.refMsgBody
        history.appoInt = message.appoInt
        val saved = history.saveOrUpdate("reqid=?", reqId)
        Logger.e("存储消息", "flag-->$saved")
    }

    /**
     * 保存消息 接收消息的存放 这里表示保存收到的消息 这里是websocket 服务返回的消息
     *
     */
    fun saveMsgWithMsgOrder(message: Message) {
        var history = MessageHistory()
        var reqId = message.msgUuid
        history.reqId = reqId
        history.targetType = message.conversation.type.value
        history.msgId = message.messageId
        history.msgType = message.content.type
        history.fromId = message.senderId
        history.targetId = message.conversation.targetId
        history.timestamp = message.serverTime
        history.msgBody = message.content.msgBody
        history.msgStatus = message.status.value()
        history.saveOrUpdate("reqid=?", reqId)
    }

    /**
     * 保存消息 websocket 保存发送的消息 服务器返回的消息
     */
    fun saveMsg(response: MessageResponse) {
        var history = MessageHistory()
        val reqId = response.reqId
        history.reqId = reqId
        history.targetType = response.targetType
        history.msgId = response.msgId
        history.msgOrder = response.msgOrder
        history.msgType = response.msgType
        history.fromId = response.fromId
        history.fromNickName = response.refMsgBody?.fromName ?: ""
        history.fromHeadImg = response.refMsgBody?.fromIcon ?: ""

        history.targetName = response.refMsgBody?.fromName ?: ""
        history.targetIcon = response.refMsgBody?.fromIcon ?: ""

        history.targetId = response.targetId
        history.timestamp = response.timestamp
        history.msgBody = Gson().toJson(response.msgBody)
        history.uniqueCode = response.uniqueCode
        history.msgHeader = Gson().toJson(response.msgHeader)
        history.refMsgBody = Gson().toJson(response.refMsgBody)
        history.msgStatus = MessageStatus.Sent.value()
        history.saveOrUpdate("reqid=?", reqId)
    }


    fun updateMsg(response: MessageResponse) {
        val find = findMsg(response.reqId)
        find?.let {
            it.msgId = response.msgId
            it.msgOrder = response.msgOrder
            it.uniqueCode = response.uniqueCode
            it.timestamp = response.timestamp
            it.msgStatus = MessageStatus.Sent.value()
            if (response.msgBody != null) {
                it.msgBody = Gson().toJson(response.msgBody)
            }
            it.msgHeader = Gson().toJson(response.msgHeader)
            it.fromNickName = response.refMsgBody.fromName
            it.fromHeadImg = response.refMsgBody.fromIcon
            it.refMsgBody = Gson().toJson(response.refMsgBody)

            it.update(it.id.toLong())
        }


    }


    /**
     * 查询最近消息  LastMassage 为一条
     */
    fun findLastMsg(targetId: Long): List<LastMessage> {
        return LitePal.where("targetid=?", targetId.toString())
            .find(LastMessage::class.java)

    }

    /**
     * 查询最近消息列表  LastMassage 为一条
     */
    fun findAllLastMsg(): List<LastMessage> {
        return LitePal.order("timestamp desc")
            .find(LastMessage::class.java)
    }

    /**
     * 查询消息盒子 MessageHistory 表
     */
    fun findMsg(reqId: String): MessageHistory? {
        return LitePal.where("reqid=?", reqId)
            .findFirst(MessageHistory::class.java)
    }

    /**
     * 查询消息盒子 MessageHistory 表
     */
    fun findMsg(targetId: Long, pageNo: Int = 1, pageSize: Int): List<MessageHistory> {
        return LitePal.where(
            "targetid=? or fromid=?",
            targetId.toString(),
            targetId.toString()
        )
            .order("msgorder asc")
            .limit(((pageNo - 1) * pageSize) + pageNo)
            .offset(pageNo * (pageSize + 1))
            .find(MessageHistory::class.java)

    }
}
