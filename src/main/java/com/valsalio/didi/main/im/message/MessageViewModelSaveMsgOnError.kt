/*
 * Saves a message through the view model's msgDao on the IO dispatcher, suspending the caller
 * until the save returns.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MessageViewModel.saveMsgOnError(msg: Message) {
    withContext(Dispatchers.IO) {
        msgDao.saveMsg(msg)
    }
}
