/*
 * Singleton factory function that builds a new MessageDBDao on each invocation.
 */
package com.valsalio.didi.main.opinion

import com.valsalio.didi.db.MessageDBDao

internal object MessageDBDaoFactory:()-> MessageDBDao{
    override fun invoke() = MessageDBDao()
}
