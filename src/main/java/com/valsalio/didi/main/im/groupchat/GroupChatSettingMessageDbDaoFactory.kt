package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.db.MessageDBDao

/**
 * Singleton factory function that returns a new MessageDBDao on every invocation.
 */
object GroupChatSettingMessageDbDaoFactory : () -> MessageDBDao {
    override fun invoke(): MessageDBDao {
        return MessageDBDao()
    }
}
