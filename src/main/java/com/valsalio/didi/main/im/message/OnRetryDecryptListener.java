/*
 * Callback that receives a UiMessage whose decryption is to be retried.
 */
package com.valsalio.didi.main.im.message;

import com.valsalio.didi.model.UiMessage;

public interface OnRetryDecryptListener {
    void onRetryDecrypt(UiMessage uiMessage);
}
