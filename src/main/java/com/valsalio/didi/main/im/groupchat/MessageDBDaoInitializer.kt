/*
 * Supplies a new MessageDBDao on each call wherever a () -> MessageDBDao factory is expected.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.db.MessageDBDao

class  MessageDBDaoInitializer : () -> MessageDBDao {

        override fun invoke(): MessageDBDao {
            return  MessageDBDao()
        }
    }
