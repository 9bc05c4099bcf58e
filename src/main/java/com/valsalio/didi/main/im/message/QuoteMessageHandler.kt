/*
 * Opens a full screen for a quoted message, choosing the target activity by the runtime type of
 * its content. Text-like content goes to a copyable text view, images and videos to a one-item
 * media preview, and cards to a profile, group, robot or web page. Web, rich text and activity
 * notice content open URLs. Launches use the application context, so each intent started here adds
 * FLAG_ACTIVITY_NEW_TASK. A null message, null content or an unmatched content type starts
 * nothing.
 */
package com.valsalio.didi.main.im.message

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.CopyBigTextActivity
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.main.im.media.MMPreviewActivity
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.utils.Helper

object QuoteMessageHandler {
    fun handleQuoteMessage(message: Message?) {
        // A null content also ends without action, because it fails every `is` check below.
        if (null == message) return
        // This is an application context, not an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        val context: Context = MainApp.context
        val messageContent: MessageContent? = message.content
        if (messageContent is TextMessageContent) {
            val intent = Intent()
            intent.putExtra("content", messageContent.content)
            intent.putExtra("parseMode", messageContent.parse_mode)
            intent.setClass(context, CopyBigTextActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is ImageMessageContent) {
            // Defaults of 0 and "" stay in place when the conversation is null, the uuid is empty,
            // or reading either one throws.
            var target_id: Long = 0
            var msg_uuid = ""
            try {
                if (null != message.conversation) {
                    target_id = message.conversation.targetId
                }
                if (!TextUtils.isEmpty(message.msgUuid)) {
                    msg_uuid = message.msgUuid
                }
            } catch (e: java.lang.Exception) {
                // The exception is only logged; the preview still opens, with the default target
                // id and request id.
                e.printStackTrace()
                LogMessage.log_ExceptionMsg(e, "")
            }
            // This is a one-entry list, and the preview starts at index 0, the only item.
            val entries = ArrayList<MediaEntry>()
            val mediaEntry = MediaEntry()
            // Type 0 marks an image; the video branch uses 1.
            mediaEntry.type = 0
            mediaEntry.thumbnailUrl = messageContent.thumbUrl
            mediaEntry.mediaUrl = messageContent.originUrl
            mediaEntry.mediaLocalPath = messageContent.localPath
            mediaEntry.reqId = msg_uuid
            mediaEntry.targetId = target_id
            entries.add(mediaEntry)
            MMPreviewActivity.startActivity(context, entries, 0)
        } else if (messageContent is VideoMessageContent) {
            var target_id: Long = 0
            var msg_uuid = ""
            val videoList = ArrayList<MediaEntry>()
            val mediaEntry = MediaEntry()
            try {
                if (null != message.conversation) {
                    target_id = message.conversation.targetId
                }
                if (!TextUtils.isEmpty(message.msgUuid)) {
                    msg_uuid = message.msgUuid
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                LogMessage.log_ExceptionMsg(e, "")
            }
            mediaEntry.type = 1
            // Unlike the image branch, video also sets the thumbnail field and takes its media URL
            // from remoteUrl instead of originUrl.
            mediaEntry.thumbnail = messageContent.thumbnail
            mediaEntry.thumbnailUrl = messageContent.thumbUrl
            mediaEntry.mediaUrl = messageContent.remoteUrl
            mediaEntry.mediaLocalPath = messageContent.localPath
            mediaEntry.reqId = msg_uuid
            mediaEntry.targetId = target_id
            videoList.add(mediaEntry)
            MMPreviewActivity.startActivity(context, videoList, 0)
        } else if (messageContent is BusinessCardMessageContent) {
            // The personal page is the default target. cardType "2" replaces it with group detail,
            // "1" keeps the personal page, and any other value, including null, goes to the robot
            // page.
            var intent = Intent(context, PersonalHomePageActivity::class.java)
            if (("2" == messageContent.cardType)) {
                intent = Intent(context, GroupChatDetailActivity::class.java)
                intent.putExtra("groupId", messageContent.cardId)
                intent.putExtra("groupCode", messageContent.code)
            } else if ("1" == messageContent.cardType) {
                intent.putExtra("friendId", messageContent.cardId)
                // The other user, id and group extras are sent as empty strings, so only the card
                // id identifies the person.
                intent.putExtra("userId", "")
                intent.putExtra("extra_user_id", messageContent.cardId)
                intent.putExtra("id", "")
                intent.putExtra("groupId", "")
            } else {
                val robotIntent = Intent(context, BlogRobotDetailActivity::class.java)
                robotIntent.putExtra("friendId", messageContent.cardId)
                robotIntent.putExtra("userId", messageContent.cardId)
                robotIntent.putExtra("extra_user_id", messageContent.cardId)
                robotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(robotIntent)
                // Returns early because robotIntent has already been started; falling through would
                // also start the personal page.
                return
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is MineMessageContent) {
            val intent = Intent(context, MyWebViewActivity::class.java)
            // The URL is the base plus cardId plus "&groupId=" plus code. For example, cardId "42"
            // with a null or empty code gives base + "42&groupId=", because the isEmpty check
            // keeps "null" out of the URL.
            intent.putExtra(
                "url", HttpUrl.getwebViewMineDetailUrl() + messageContent.cardId
                        + "&groupId=" + (if (TextUtils.isEmpty(messageContent.code))
                    "" else messageContent.code))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is WebAppMessageContent) {
            val intent = Intent(context, MyWebViewActivity::class.java)
            // This flag, together with the app code, marks the page as a shared web app, unlike
            // the plain URL loads elsewhere.
            intent.putExtra("share_web_app", true)
            intent.putExtra("url", messageContent.url)
            intent.putExtra("share_web_app_code", messageContent.appCode)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is RichTextMessageContent) {
            var intent = Intent(context, MyWebViewActivity::class.java)
            // cardType "1" treats url as a blog id for the blog detail screen; any other value
            // loads it as a web page.
            if ("1" == messageContent.cardType) {
                intent = Intent(context, BlogDetailActivity::class.java)
                intent.putExtra("blog_id", messageContent.url)
            } else {
                intent.putExtra("url", messageContent.url)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is QuoteMessageContent) {
            // Quoted content carries no parse mode, unlike the text and BotFather branches.
            val intent = Intent()
            intent.putExtra("content", messageContent.content)
            intent.setClass(context, CopyBigTextActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else if (messageContent is ActivityNoticeMessageContent) {
            // A null or empty URL does nothing; otherwise the launch is left to Helper.
            if (!TextUtils.isEmpty(messageContent.url)) {
                Helper.newTaskWebViewActivity(
                    context,
                    messageContent.url
                )
            }
        } else if (messageContent is MinePoolMessageContent) {
            // no action for mine pool messages
        } else if (messageContent is BotFatherMessageContent) {
            // Same launch as the text branch, except that the parse mode comes from the camelCase
            // parseMode property.
            val intent = Intent()
            intent.putExtra("content", messageContent.content)
            intent.putExtra("parseMode", messageContent.parseMode)
            intent.setClass(context, CopyBigTextActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
