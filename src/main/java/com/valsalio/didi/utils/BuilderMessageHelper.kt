/*
 * Fans one piece of content out to a list of users and groups: for each recipient it builds a
 * message in a single or group conversation, plus a text message when a note is given, then sends
 * the whole batch through the view model and closes the relay screens with a toast.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.text.TextUtils
import com.valsalio.didi.R
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.FileMessageContent
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.main.im.message.TextMessageContent
import com.valsalio.didi.main.im.message.VideoMessageContent
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent

/**
 * desc   : 构建消息分发工具类
 */
class BuilderMessageHelper {
  companion object {

    fun builderSendMessage(
      userAndGroupBeanList: ArrayList<AddFriendGroupBean>,
      messageContent: MessageContent,
      noteText: String,
      messageViewModel: MessageViewModel?,
      iView: Activity?
    ) {
      val list = ArrayList<Message>()
      for (bean in userAndGroupBeanList) {
        val message = Message()
        val userId: String = bean.userId
        val groupId: String = bean.groupId
        var conversation: Conversation? = null
        // A non-empty userId wins over groupId; a bean with neither gets no conversation and is
        // skipped by the let block below.
        if (!TextUtils.isEmpty(userId)) {
          conversation = Conversation(
            Conversation.ConversationType.Single,
            "",
            java.lang.Long.parseLong(userId), null
          )
        } else if (!TextUtils.isEmpty(groupId)) {
          conversation = Conversation(
            Conversation.ConversationType.Group,
            "",
            java.lang.Long.parseLong(groupId), null
          )
        }
        // 添加相应的信息
        conversation?.let {
          message.conversation = conversation
          // Only video and file content are assigned here; other content types leave the message
          // with whatever content Message() sets.
          if (messageContent is VideoMessageContent) {
            message.content = messageContent
          } else if (messageContent is FileMessageContent) {
            message.content = messageContent
          }
          list.add(message)
          // 添加文字部份
          if (!TextUtils.isEmpty(noteText)) {
            // The note goes right after its content message for the same conversation, so two
            // recipients with a note yield four messages.
            val noteMessage = Message()
            noteMessage.conversation = conversation
            noteMessage.content = TextMessageContent(noteText)
            // 添加
            list.add(noteMessage)
          }
        }
      }
      if (list.size > 0) {
        ChatManager.isBuilderMessage = true
        messageViewModel?.sendMessages(list)
      } else {
        Logger.d("BuilderMessageHelper", "消息构建出错!")
      }
      // The toast and finishing run even when nothing was built; if the caller is the relay
      // activity only it is finished, otherwise the relay activity is closed by class and then the
      // caller.
      iView?.let {
        ToastUtil.show(it, SpannableUtil.getLocalString(it, R.string.Universal_0150))
        if (iView is RelayRecentlyChatActivity) {
          ActivityUtil.getInstance()
            .finishActivity(iView)
        } else {
          ActivityUtil.getInstance()
            .finishActivity(RelayRecentlyChatActivity::class.java)
          ActivityUtil.getInstance()
            .finishActivity(iView)
        }
      }
    }
  }

}
