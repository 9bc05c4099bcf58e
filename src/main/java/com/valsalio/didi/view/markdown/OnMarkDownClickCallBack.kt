package com.valsalio.didi.view.markdown

/**
 * Actions behind "didi://" links inside a markdown message.
 */
interface OnMarkDownClickCallBack {
    /** didi://sendMsg?text=...: send text as a command to the bot that sent the message. */
    fun onRobotCommandClick(text: String, fromId: String)

    /** didi://replyWindow?userId=...&nickName=...: open a chat with that user. */
    fun onReplyWindow(userId: String, nickName: String)

    /** didi://viewCard?userId=...&userType=...: show that user's (bot's) card. */
    fun onViewRobotCardClick(userId: String, userType: String)
}
