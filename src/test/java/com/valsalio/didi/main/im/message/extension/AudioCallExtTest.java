package com.valsalio.didi.main.im.message.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.ui.audio.AudioCallActivity;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

/** Audio call (issue 10): the chat's "voice call" entry dials through AvChatManager and opens AudioCallActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioCallExtTest {

    @Test
    public void voiceCallEntryOpensTheCallScreenForTheCallee() throws Exception {
        // The home screen's requests and the call SDK's settings request go to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("alice");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNotNull("nothing set up the calling layer", AvChatManager.Companion.getInstance().getMTRTCCalling());
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2002L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            Intent open;
            AudioCallActivity screen;
            // The stand-in engine ends an outgoing call at once (no media connection can be made); holding the
            // call-event listener's lock keeps that end back until the call screen is up, as the network would.
            synchronized (VoiceCallManager.iEventListener) {
                chat.findViewById(R.id.extImageView).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.chat_voice_0001));
                assertNotNull("no voice call entry in the chat's panel", entry);
                ((View) entry.getParent()).performClick();
                // Robolectric's network is mobile data: the entry first asks to go on without Wi-Fi.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                open = shadowOf(chat).getNextStartedActivity();
                assertNotNull("the call screen was not opened", open);
                assertEquals(AudioCallActivity.class.getName(), open.getComponent().getClassName());
                List<CallUser> callees = (List<CallUser>) open.getSerializableExtra(AudioCallActivity.PARAM_USER);
                assertEquals("2002", callees.get(0).userId);
                assertEquals("Bob", callees.get(0).userName);
                assertEquals("1001", ((CallUser) open.getSerializableExtra(AudioCallActivity.PARAM_SELF_INFO)).userId);

                screen = Robolectric.buildActivity(AudioCallActivity.class, open).setup().get();
                assertEquals("Bob", ((TextView) screen.findViewById(R.id.title)).getText().toString());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hangup).getVisibility());
                assertEquals(View.GONE, screen.findViewById(R.id.ll_dialing).getVisibility());
                assertTrue(AvChatManager.Companion.getInstance().isCalling());
            }
            // Then the failed connection ends the call, and the call manager closes the call screen.
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertTrue("the call screen stayed open after the call ended", screen.isFinishing());
            assertFalse(AvChatManager.Companion.getInstance().isCalling());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            SpUtil.clearUserInfoBean();
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
