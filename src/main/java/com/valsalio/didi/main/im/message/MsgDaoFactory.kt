/*
 * Creates a new MsgDao on every invocation; nothing is cached.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.db.MsgDao

internal object MsgDaoFactory : () -> MsgDao {
    override fun invoke() = MsgDao()
}
