/*
 * Returns a new MessageDBDao each time it is invoked.
 */
package com.valsalio.didi.view.dialog

import com.valsalio.didi.db.MessageDBDao

internal object UserCardDialogMessageDBDaoFactory: () -> MessageDBDao{
    override fun invoke(): MessageDBDao {
        return MessageDBDao()
    }
}
