package com.valsalio.didi.main.im.audio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.SoundMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;


/**
 * Chat (job D3): holding the chat's record button records a WAV and stores it as a sending voice message. Its upload
 * (WAV to MP3 through the LAME encoder, then the file server) does not get going under the test: not covered here.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAudioRecorderPanelTest {

    @Test
    public void heldRecordButtonSendsAVoiceMessage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // the chat's profile look-ups
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The microphone gives 20 ms of 16 kHz 16-bit silence every 20 ms, as a real one does.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(20);
                return Math.min(size, 640);
            }
        });
        try {
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2882L, "")).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chat.findViewById(R.id.audioImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's tap guard
            View record = chat.findViewById(R.id.iv_volume);
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            for (int i = 0; i < 30; i++) { // hold for 1.5 s
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

            Message stored = null;
            for (int i = 0; i < 100 && stored == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                stored = ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, 2882L);
            }
            assertNotNull("no voice message stored", stored);
            assertTrue(String.valueOf(stored.content), stored.content instanceof SoundMessageContent);
            assertTrue("too short: " + ((SoundMessageContent) stored.content).getDuration(), ((SoundMessageContent) stored.content).getDuration() >= 1);
            byte[] wav = Files.readAllBytes(Paths.get(stored.response.getMsgBody().getLocalUrl()));
            assertTrue("no recording behind the message", wav.length > 44 && new String(wav, 0, 4, UTF_8).equals("RIFF"));
        } finally {
            ShadowAudioRecord.clearSource();
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }
}
