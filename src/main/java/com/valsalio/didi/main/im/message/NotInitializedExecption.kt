package com.valsalio.didi.main.im.message

/** Thrown when a chat call comes before ChatManager was initialised. */
class NotInitializedExecption : IllegalStateException("ChatManager is not initialized")
