/*
 * Decides whether an incoming MessageResponse should raise a system notification, and posts a
 * generic one if it should. notificationToSystem filters by the counting rule and a fixed set of
 * msgType values. It then hands off to a task given to UIUtils.postTaskSafely, where isShow
 * applies the user setting, sender, mute and mention rules. parseShowNotification adds a check on
 * the foreground activity. buildNotification creates the channel on Android O and later, wraps the
 * app's launch intent in a PendingIntent and posts a notification under a random id, so each
 * message adds its own entry instead of replacing the last one.
 */
package com.valsalio.didi.jpush

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.services.messages.MessageProcessorAbstract
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import kotlin.random.Random

class MessageNotificationHelper {
    companion object {
        /**
         * Returns early on a null context. A message must pass
         * MessageProcessorAbstract.isNeedAddCount and have one of the listed msgType values before
         * any visibility check runs.
         */
        fun notificationToSystem(context:Context? , messageResponse: MessageResponse){

            if (null == context){
                Log.i("fcm", "null == context")
                return
            }
            if (MessageProcessorAbstract.isNeedAddCount(messageResponse)) {
                Log.i("fcm", "isNeedAddCount-----")
                if (messageResponse.msgType == 1
                    || messageResponse.msgType == 2
                    || messageResponse.msgType == 7
                    || messageResponse.msgType == 8
                    || messageResponse.msgType == 9
                    || messageResponse.msgType == 6
                    || messageResponse.msgType == 10
                    || messageResponse.msgType == 15
                    || messageResponse.msgType == 25
                    || messageResponse.msgType == 40
                    || messageResponse.msgType == 14
                    || messageResponse.msgType == 24
                    || messageResponse.msgType == 31
                    || messageResponse.msgType == 51
                    ) {
                    Log.i("fcm", "isNeedAddCount-----2222")
                    // Drops a message only when both conditions hold: msgType 7 from fromType 388
                    // is skipped, while msgType 7 from fromType 1, or msgType 1 from fromType 388,
                    // continues.
                    if (messageResponse.msgType != 7 || messageResponse.fromType != 388) {
                        Log.i("fcm", "isNeedAddCount-----333")
                        // isShow and buildNotification run inside the task given to
                        // postTaskSafely. An exception thrown while building is logged here and is
                        // not rethrown to the caller.
                        UIUtils.postTaskSafely {
                            Log.i("fcm", "postTaskSafely-----444")
                            if (isShow(context, messageResponse)) {
                                Log.i("fcm", "isShow-----555")
                                try {
                                    buildNotification(context)
                                } catch (e: Exception) {
                                    Log.i("fcm", "error"+e.message)
                                    e.fillInStackTrace()
                                }
                            }
                        }
                    }
                }
            }

            Log.i("fcm", "notificationToSystem-----")

        }


        /**
         * The checks run in a fixed order, and the first one that decides wins. If in-app
         * notifications are off, or the sender is the current user, it returns false. fromType 95
         * returns true. A muted conversation returns false. Mention messages (appoint 1) show only
         * for the current user or "all". When the app is in the background it returns true.
         * Otherwise the foreground-activity check decides.
         */
        fun isShow(context: Context?,messageResponse: MessageResponse):Boolean{
            if (!SpUtil.getInappNotification()){
                return false
            }
            // fromId is compared as a string with the stored user id, so the user's own messages
            // never notify.
            if (SpUtil.getUserId() == messageResponse.fromId.toString()) {
                return false
            }

            // fromType 95 returns true before the mute, mention and foreground checks, so those
            // checks never suppress it.
            if (messageResponse.fromType == 95) {
                return true
            }

            // 当前会话或单聊静音
            val lastMessageTable: LastMessageTable = LastMessageTable.getInstance(MainApp.context)
            // The conversation is found by the target id parsed from uniqueCode. When no stored
            // conversation exists (null), the message is treated as not muted.
            val parsedTargetId = SpUtil.parseTargetId(messageResponse.uniqueCode)

            val lastMessageInfo: ConversationInfo? = lastMessageTable.findLastMessage(parsedTargetId)
            if (lastMessageInfo != null && lastMessageInfo.isSilent) {
                return false
            }

            //长连接推送,消息结构处理
            if (messageResponse.appoint == 1) {
                // Only the keys of refMsgBody.atus are checked. A mention message that names
                // neither the current user id nor "all" is never shown, even when the app is in
                // the background.
                if (messageResponse.refMsgBody.atus.containsKey(SpUtil.getUserId()) || messageResponse.refMsgBody.atus.containsKey(
                        "all"
                    )
                ) {
                    return parseShowNotification(context,messageResponse)
                }
                return false
            }
            //长连接推送,是否后台了
            if (ChatManager.Instance().isBackground
            ) {//后台运行时候显示应用内推送
                return true
            }
            return parseShowNotification(context,messageResponse)
        }

        /**
         * Returns false when the user is already looking at this message: the open conversation
         * has the same targetId, or MainActivity is on top with currentTab 0.
         */
        private fun parseShowNotification(context: Context?,messageResponse: MessageResponse):Boolean{
            if (context == null) return false
            // The in-app notification setting is read again here, because this method can also be
            // reached without passing through isShow.
            if (SpUtil.getInappNotification()) {
                var activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only the top task is requested, and its top activity's class name is compared
                // with fixed strings below.
                var runningTaskInfos = activityManager.getRunningTasks(1)
                var cn = runningTaskInfos[0].topActivity

                Log.d("getRunningTasks", cn!!.className)
                // The class name is compared as a literal string, and the open conversation is
                // identified by the static ConversationActivity.targeid.
                if (cn!!.className == "com.valsalio.didi.main.im.ConversationActivity" && ConversationActivity.targeid == messageResponse.targetId) {
                    return false
                }
                if (cn!!.className == "com.valsalio.didi.main.MainActivity"){
                    // If ActivityUtil holds no MainActivity instance, the tab check is skipped and
                    // the method falls through to true.
                    val activity: Activity? = ActivityUtil.getInstance().getActivity(
                        MainActivity::class.java
                    )
                    if (activity != null && activity is MainActivity) {
                        if (activity.currentTab == 0) {
                            return false
                        }
                    }
                }
                return true

            }
            return false
        }

        fun buildNotification(context:Context?) {
            if (null == context){
                Log.i("fcm", "buildNotification--context---null")
                return
            }

            var mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The same channel id "1" is passed to the channel and to the builder. Creating a
            // channel that already exists with this id does not reset the importance the user has
            // set.
            val channelID = "1"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(channelID, "didi应用通知", NotificationManager.IMPORTANCE_HIGH)
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.vibrationPattern =
                    longArrayOf(300, 100, 300)
                mNotificationManager.createNotificationChannel(channel)
            }


            // Tapping the notification opens the app's launch activity, not the conversation the
            // message belongs to.
            val intent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            if (intent != null) {
                Log.i("fcm", "getLaunchIntentForPackage")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Request code 100 with FLAG_CANCEL_CURRENT replaces any existing matching
                // PendingIntent with a new one on each call.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    100,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
                Log.i("fcm", "PendingIntent")
                // 发送自定义通知
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    val builder = NotificationCompat.Builder(context, channelID)
                    // The text is fixed and carries none of the message content, so the
                    // notification holds no sender or message details.
                    builder.setContentText("You have received a new message")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.ic_launcher
                            )
                        )
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setLights(Color.GREEN, 3000, 1000)
                        .setAutoCancel(true)
                        .setChannelId(channelID)
                        .setNumber(15)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setVibrate(longArrayOf(300, 100, 300))
                    // A random id makes each notification a separate entry. Only a repeated random
                    // value would replace an earlier one.
                    val pushId = Random.nextInt()
                    mNotificationManager.notify(pushId, builder.build())
                    Log.i("fcm", "nextInt->$pushId")
                }
            }
        }


    }
}
