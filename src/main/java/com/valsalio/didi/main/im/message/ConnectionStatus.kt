package com.valsalio.didi.main.im.message

/** The state of the chat socket, with the value JWebSocketStatusListener reports. */
enum class ConnectionStatus(val value: Int) {
    Unconnected(0),
    Connecting(1),
    Connected(2)
}
