package com.valsalio.didi.model

/**
 * An EventBus event: a code that says what happened, plus optional data.
 */
class MessageEvent<T>(val code: Int, val data: T) {
    companion object {
        /** An event that carries only its code. */
        operator fun invoke(code: Int): MessageEvent<Any?> = MessageEvent(code, null)
    }
}
