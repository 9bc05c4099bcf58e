/*
 * Stores lists of rows carried in message bodies into the local LitePal database, then posts event
 * 105 on RxBus. getMatchCritical lists the Critical(4, x) pairs this processor takes.
 * processMessage does the writes, and the fromType decides how each row is written: 389 updates
 * only the apply status, 390 may skip a row, and 215 upserts every row. sendAck answers with a
 * single ack, notifyApplication returns false, and notifyObserver does nothing.
 */
package com.valsalio.didi.services.messages

import android.content.ContentValues
import android.content.Context
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.RowsBean
import com.valsalio.didi.services.logging.Log
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.luck.picture.lib.rxbus2.RxBus
import org.litepal.LitePal

class MessageProcessor4NOOP : MessageProcessor4Online() {

    private val TAG: String by lazy { Log.tag(MessageProcessor4Batch::class.java) }

    /**
     * 217 is matched, but processMessage has no branch for it, so those messages are only
     * acknowledged.
     */
    override fun getMatchCritical(): Array<Critical> {
        return arrayOf<Critical>(
            Critical(4, 215),
            Critical(4, 389),
            Critical(4, 390),
            Critical(4, 217)
        )
    }

    override fun processMessage(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) {
        if (messageResponse.fromType == 215
            || messageResponse.fromType == 389
            || messageResponse.fromType == 390
        ) {
            val msgBody = messageResponse.msgBody
            // A missing body or empty text ends processing early, so no rows are written and no
            // 105 event is sent.
            if (msgBody == null || !StringUtil.isNotEmptyOrNull(msgBody.text)) return
            // The text is parsed as a JSON list of RowsBean. A null result throws outside the
            // per-row try, so nothing is stored and no event is sent.
            val dataList = ListDataSave.getDataList(
                msgBody.text, RowsBean::class.java
            ) ?: throw NullPointerException()
            val size = dataList.size
            for (i in 0 until size) {
                // Each row has its own try, so a failed write is printed and the loop goes on with
                // the next row.
                try {
                    if (messageResponse.fromType == 389) {
                        val values = ContentValues()
                        values.put("applystatus", dataList[i].applyStatus)
                        // Only the applystatus column of rows with a matching __id changes, and
                        // the other stored fields stay as they are.
                        LitePal.updateAll(
                            RowsBean::class.java, values, "__id=?",
                            dataList[i].__id.toString()
                        )
                    } else if (messageResponse.fromType == 390) {
                        val source = dataList[i].source
                        // A row is skipped only when its friendId equals the current user id and
                        // its source is 2. For example, a row with friendId equal to the user and
                        // source 1 is still saved.
                        if (dataList[i].friendId != SpUtil.getUserId() || source != 2) {
                            dataList[i].saveOrUpdate(
                                "__id = ?",
                                dataList[i].__id.toString()
                            )
                        }
                    } else {
                        dataList[i].saveOrUpdate(
                            "__id = ?",
                            dataList[i].__id.toString()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The event is sent once after the loop, even if some row writes failed.
            RxBus.getDefault().send(105)
        }
    }

    override fun sendAck(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson) {
        // Acknowledges through sendSingleAck instead of the base sendAck.
        super.sendSingleAck(messageResponse)
    }

    override fun notifyApplication(
        context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson
    ): Boolean {
        return false
    }

    override fun notifyObserver(
        context: Context,
        messageResponse: MessageResponse,
        baseJson: BaseDBJson
    ) = Unit
}
