package com.valsalio.didi.model

/**
 * An EventBus event: a code that says what happened, plus optional data.
 */
class MessageEvent<T>(val code: Int, val data: T) {
    companion object {
        /** An event that carries only its code: MessageEvent(8). */
        operator fun invoke(code: Int): MessageEvent<Any?> = MessageEvent(code, null)

        /** The same with an explicit data type: MessageEvent<Any>(8). */
        @JvmName("invokeTyped")
        operator fun <T> invoke(code: Int): MessageEvent<T?> = MessageEvent(code, null)
    }
}
