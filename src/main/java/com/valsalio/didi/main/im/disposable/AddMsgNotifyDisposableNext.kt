/*
 * DisposableNext whose onComplete removes the held listener from ChatManager's notify-message
 * listeners, so disposable must be set before onComplete runs.
 */
package com.valsalio.didi.main.im.disposable

import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.OnNotifyMessageListener

class AddMsgNotifyDisposableNext: DisposableNext<OnNotifyMessageListener>() {
    override fun onComplete() {
        ChatManager.Instance().removeOnNotifyMessageListener(disposable);
    }
}
