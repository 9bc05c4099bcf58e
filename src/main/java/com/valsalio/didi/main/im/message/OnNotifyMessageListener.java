/*
 * Callback that receives an AddMsgNotifyDisposableNext task once it has completed.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.main.im.disposable.AddMsgNotifyDisposableNext;

public interface OnNotifyMessageListener {
    void onAddNewMsgNotifyComplete(AddMsgNotifyDisposableNext task);
}
