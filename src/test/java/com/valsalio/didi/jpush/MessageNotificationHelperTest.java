/*
 * Checks when a received chat message raises a system notification. The ActivityManager shadow
 * reports that the app's top activity is its settings screen, so messages arrive outside any chat.
 * Each message is built as JSON by push and handed to MessageProcessorFactory. The test then
 * counts the notifications the NotificationManager shadow holds.
 */
package com.valsalio.didi.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valsalio.didi.main.LauncherActivity;
import com.valsalio.didi.services.messages.MessageProcessorFactory;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Notifications: a chat message received outside its chat raises a system notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationHelperTest {

    @Test
    public void receivedMessageRaisesANotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The local user. push makes a message count as the user's own when fromId equals this id.
        SpUtil.setUserId("1301");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "com.valsalio.didi.main.me.set.SetActivity"); // the app shows another screen
        // Only one task is reported, so its topActivity is the screen the app shows.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            push(app, 6006, 6006); // from a friend
            // Runs work the processor posted to the main thread before counting.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            Notification shown = shadowOf(notifications).getAllNotifications().get(0);
            // getSavedIntent returns the Intent wrapped by the notification's PendingIntent.
            Intent open = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());

            push(app, 1301, 6006); // my own, from another device: no notification
            shadowOf(Looper.getMainLooper()).idle();
            // Still one, so no notification was added for the local user's own message.
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        } finally {
            // Clears the id so other tests don't see user 1301.
            SpUtil.setUserId("");
        }
    }

    /**
     * Builds a one-to-one text message. msgId is from followed by the digit 7 (6006 gives 60067).
     * targetId is 1301 when from equals peer, otherwise peer: push(app, 1301, 6006) gives fromId
     * 1301 and targetId 6006, while uniqueCode is "1301@6006" in both calls.
     */
    private static void push(Application app, long from, long peer) {
        MessageProcessorFactory.getInstance().process(app, "{\"msgId\":" + from + "7,\"reqId\":\"r-" + from + "\",\"fromId\":" + from
                + ",\"targetId\":" + (from == peer ? 1301 : peer) + ",\"targetType\":1,\"uniqueCode\":\"1301@" + peer + "\","
                + "\"msgType\":1,\"fromType\":0,\"msgOrder\":2,\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"ping\"}}");
    }
}
