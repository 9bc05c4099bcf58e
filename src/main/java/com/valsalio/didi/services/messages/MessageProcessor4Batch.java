package com.valsalio.didi.services.messages;

import android.content.Context;

import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.logging.Log;

/**
 * Base of the processors of the batches the server sends after a subscription (contacts, groups,
 * members, keys). A batch type that the subclass does not handle ends here and is only logged.
 */
public abstract class MessageProcessor4Batch extends MessageProcessorAbstract {
    private static final String TAG = Log.tag(MessageProcessor4Batch.class);

    @Override
    public void processMessage(Context ctxt, MessageResponse message, BaseDBJson dbJson) {
        Log.w(TAG, "unhandled batch msgType " + (dbJson == null ? "null" : String.valueOf(dbJson.getMsgType())));
    }
}
