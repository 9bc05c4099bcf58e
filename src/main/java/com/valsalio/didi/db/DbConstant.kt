/*
 * Holds const string values, mostly snake_case identifiers such as table names and column keys.
 * The object has no state or methods, and each const val is inlined at its use sites. So changing
 * a value affects every caller only after they are recompiled.
 */
package com.valsalio.didi.db

object DbConstant {
    //  最后一次聊天记录
    const val lastTableName = "last_msg"

    //  所有消息，存在很多用户的
    const val historyTableName = "msg_"

    /**
     * Unlike most values here, this one is camelCase rather than snake_case.
     */
    const val temporaryHistoryTableName = "temporaryMsg"

    const val targetId = "target_id"
    const val targetName = "target_name"
    const val targetIcon = "target_icon"
    const val reqId = "req_id"
    const val msgType = "msg_type"
    const val msgId = "msg_id"
    /**
     * The names cross over: msg_order holds "msgorder" while msgOrder holds "msg_order", so choose
     * by the value needed, not by the name.
     */
    const val msg_order = "msgorder"
    const val msgOrder = "msg_order"
    const val tagTime = "tag_time"
    const val appoInt = "appoint"

    const val uniqueCode = "unique_code"

    const val msgStatus = "msg_status"

    //消息发送时间
    const val timestamp = "timestamp"

    //存放消息内容
    const val msgBody = "msg_body"

    const val msgHeader = "msg_header"

    const val refMsgBody = "ref_msg_body"

    const val targetType = "target_type"

    const val msgDirection = "msg_direction"

    //消息id，自增加
    const val id = "_id"


    //发送人id
    const val fromId = "from_id"

    //发送人昵称
    const val fromNickName = "from_nick_name"

    //发送人头像
    const val fromHeadImg = "from_head_img"



    const val lastMessageId = "last_message_id"

    const val lastMessage = "last_message"

    const val unreadNum = "unread_num"

    const val isRead = "is_read"

    /**
     * This holds "fromid" with no underscore, while fromId above holds "from_id"; the two are
     * different keys.
     */
    const val from_id = "fromid"

    /**
     * This holds "reqid", distinct from reqId, whose value is "req_id".
     */
    const val req_id = "reqid"


    const val disturbType = "disturb_type"

    const val deleteTag = "delete_tag"

    const val living = "living"




    const val callId = "call_id"

    const val effectiveTimeDate = "effective_time_date"


    const val draftMsg = "draft_msg"

    const val draftMsgId = "draft_msg_id"

    const val draftType = "draft_type"




    //离线红包表名
    const val fullRedTableName = "full_red_"
    //群自动延时红包名
    const val groupDelayRedPacketName = "group_delay_red"
    //延时红包时间
    const val delayTime = "delay_time"


    const val otcState = "otc_state"
    const val otcOrderId = "otc_order_id"

    const val isEncryption = "is_encryption"
    const val encryptText = "encrypt_text"

    const val isRobot = "is_robot"

}
