/*
 * Holds one MessageDBDao, created lazily on first access.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.db.MessageDBDao

private val msgDao: MessageDBDao by lazy { MessageDBDao() }
