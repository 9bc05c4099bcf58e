package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.db.MessageDBDao

/**
 * Function object that builds a new MessageDBDao on every invocation.
 */
internal object GroupChatManageMessageDbDaoFactory : () -> MessageDBDao {

    override fun invoke(): MessageDBDao {
        return MessageDBDao()
    }
}
