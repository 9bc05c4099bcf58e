package com.valsalio.didi.main.im.message

/** Content types carried in a message's ref body that need their own storage path. */
object MsgType {
    /** A business card (the BusinessCardMessageContent type). */
    const val SHARE_CARD = 15
    /** A business card with a custom layout. */
    const val SHARE_CARD_CUSTOMIZED = 1015
}
