/*
 * Records a voice message through ConversationActivity in real time, with two local servers: an
 * HttpServer for the file service and a java_websocket WebSocketServer for the chat socket, which
 * queues "open" and each text message. A ShadowAudioRecord source supplies a synthesized tone
 * while the test holds the record button for 1.5 s. The test then waits for the stored message and
 * its WAV, scans the socket frames for the sent voice message, and checks the MP3 beside the WAV:
 * its MD5 against the file-service query and its frames through mp3Seconds. The URL statics and
 * SpUtil values are swapped in and restored in finally.
 */
package com.valsalio.didi.main.im.audio;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.SoundMessageContent;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Chat: holding the chat's record button records a WAV and stores it as a sending voice message; the WAV is
 * encoded to MP3, the file server is asked for it (it already holds a file of that MD5), and the voice message with
 * the MP3's address goes out on the chat socket.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAudioRecorderPanelTest {

    @Test
    public void heldRecordButtonSendsAVoiceMessage() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> { // the file server
            String path = ex.getRequestURI().getPath();
            // The form body is URL-decoded so that fields such as Md5=... can be matched as plain
            // text.
            asked.add(path + " " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            byte[] body = (path.endsWith("/SDKSettings") ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":"
                    + "\"us-east-1\",\"minor\":{\"region\":\"r-minor\",\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\","
                    + "\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : path.endsWith("/upload_query_v2") ? "{\"Status\":1,\"MediaID\":\"m55\",\"FileName\":\"voice/\",\"MediaType\":\"other\",\"ServerType\":2}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        // The "open" entry lets the test see that the app's socket connected before any message
        // frames arrive.
        WebSocketServer chatSocket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { frames.add("open"); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        chatSocket.start();
        // The server's port is known only after it has bound, which onStart signals through the
        // latch.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // All three URL statics are saved so finally can restore them.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC, oldWss = HttpUrl.WSS_M;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.WSS_M = "ws://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + chatSocket.getPort());
        // The file server's host (HTTPS_VARTC, "vcrtc.") is a host of its own.
        HttpUrl.HTTPS_VARTC = "http://127.0.0.1:" + files.getAddress().getPort() + "/";
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        SpUtil.setAccessToken("token-1001");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The microphone gives 20 ms of a 16 kHz 16-bit tone every 20 ms, as a real one does.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A sample counter that carries across reads, so the tone's phase continues from one
            // buffer to the next.
            private long at;
            @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20); // real time (Robolectric's SystemClock.sleep only moves its own clock)
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // 640 bytes are 320 16-bit samples, which is 20 ms at 16 kHz.
                int n = Math.min(size, 640);
                // Writes whole little-endian samples (low byte first); with an odd n, the last
                // byte is left unwritten.
                for (int i = 0; i + 1 < n; i += 2, at++) {
                    // A 440 Hz sine at amplitude 6000, well inside the 16-bit range of ±32767.
                    short s = (short) (6000 * Math.sin(at * 2 * Math.PI * 440 / 16000));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return n;
            }
        });
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // Connects the app's chat socket; the first queued frame must be "open" within 10 s.
            JWebSocketManager.getInstance().initSocketClient();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the chat socket never connected", "open", frames.poll(10, TimeUnit.SECONDS));
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2882L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            // Lets the screen's posted start-up work run before the audio button is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chat.findViewById(R.id.audioImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // re-arms ButterKnife's tap guard
            View record = chat.findViewById(R.id.iv_volume);
            // ACTION_DOWN at time 0, then 30 rounds of 50 ms (1.5 s of both real and looper time),
            // then ACTION_UP at event time 1500.
            record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            for (int i = 0; i < 30; i++) { // hold for 1.5 s
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

            Message stored = null;
            // Polls up to 100 rounds of 20 ms for the latest message in the Single conversation
            // with 2882.
            for (int i = 0; i < 100 && stored == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                stored = ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, 2882L);
            }
            assertNotNull("no voice message stored", stored);
            assertTrue(String.valueOf(stored.content), stored.content instanceof SoundMessageContent);
            // A 1.5 s hold must give a recorded duration of at least 1.
            assertTrue("too short: " + ((SoundMessageContent) stored.content).getDuration(), ((SoundMessageContent) stored.content).getDuration() >= 1);
            String wavPath = stored.response.getMsgBody().getLocalUrl();
            byte[] wav = Files.readAllBytes(Paths.get(wavPath));
            // The file must be longer than the 44-byte canonical WAV header and start with "RIFF".
            assertTrue("no recording behind the message", wav.length > 44 && new String(wav, 0, 4, UTF_8).equals("RIFF"));

            // The voice message goes out with the MP3's address.
            JsonObject sent = null;
            // Up to 400 rounds of 25 ms; only frames containing "c.c.send" are parsed, and among
            // them the one with msgType 9 is kept.
            for (int i = 0; i < 400 && sent == null; i++) {
                String frame = frames.poll(25, TimeUnit.MILLISECONDS);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                JsonObject f = frame != null && frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 9) sent = f;
            }
            assertNotNull("no voice message reached the chat socket", sent);
            assertEquals("2882", sent.get("targetId").getAsString());
            JsonObject body = sent.getAsJsonObject("msgBody");
            assertEquals("http://cdn.minor/voice/m55.mp3", body.get("fileId").getAsString());
            assertTrue(body.toString(), body.get("dur").getAsInt() >= 1);

            // The MP3 beside the recording is what the file server was asked about, and it plays: MPEG audio frames
            // from start to end, as long as the recording.
            byte[] mp3 = Files.readAllBytes(Paths.get(wavPath.substring(0, wavPath.lastIndexOf('.')) + ".mp3"));
            String apply = asked.stream().filter(a -> a.contains("/upload_query_v2 ")).findFirst().orElse("");
            // BigInteger(1, ...) keeps the digest positive, and %032X prints it as uppercase hex
            // padded to 32 digits, the form matched in the query.
            String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(mp3)));
            assertTrue("the file server was not asked about the MP3: " + asked, apply.contains("Md5=" + md5));
            // The 1.5 s hold must give between 1.0 and 3.0 s of audio.
            double seconds = mp3Seconds(mp3);
            assertTrue("the MP3 holds " + seconds + " s", seconds >= 1.0 && seconds <= 3.0);
        } finally {
            // Removes the tone source and the app's socket, stops the chat socket with a 1000 ms
            // timeout, then the file server.
            ShadowAudioRecord.clearSource();
            JWebSocketManager.getInstance().clearSocket();
            chatSocket.stop(1000);
            files.stop(0);
            shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for the tests that follow
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            HttpUrl.WSS_M = oldWss;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }

    /** The playing time of an MPEG audio layer III stream: every byte must belong to a frame (an ID3v2 tag may lead). */
    private static double mp3Seconds(byte[] b) {
        // Layer III bitrates in kbps indexed by the 4-bit bitrate field: the first row for MPEG-1,
        // the second for MPEG-2 and 2.5; index 15 has no entry and would throw.
        int[][] kbps = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}, {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        // Sample rates by version row and 2-bit index; the reserved index 3 has no entry and would
        // throw.
        int[][] rates = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
        int p = 0;
        // An ID3v2 tag size is stored in bytes 6 to 9 as four 7-bit syncsafe bytes; frames start
        // after that size plus the 10-byte header.
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            p = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        double seconds = 0;
        while (p + 4 <= b.length) {
            // Mask 0xe6 keeps the three low sync bits and the two layer bits; layer III is 01, so
            // the masked value must be 0xe2.
            assertTrue("no MPEG frame at byte " + p, (b[p] & 0xff) == 0xff && (b[p + 1] & 0xe6) == 0xe2); // sync, layer III
            int version = (b[p + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            // The bitrate index is the top nibble of the third header byte.
            int bitrate = kbps[version == 3 ? 0 : 1][(b[p + 2] >> 4) & 0xf] * 1000;
            // The sample-rate index is bits 2 and 3 of the third header byte.
            int rate = rates[version == 3 ? 0 : version == 2 ? 1 : 2][(b[p + 2] >> 2) & 3];
            int samples = version == 3 ? 1152 : 576;
            // Frame length is samples/8 × bitrate / rate plus the padding bit; for example, MPEG-2
            // at 32 kbps and 16000 Hz gives 72 × 32000 / 16000 = 144 bytes, or 145 when padded.
            p += samples / 8 * bitrate / rate + ((b[p + 2] >> 1) & 1);
            // Each frame adds samples/rate seconds, for example 576 / 16000 = 0.036 s.
            seconds += (double) samples / rate;
        }
        // The loop also ends when p jumps past the end, so requiring p to equal the length means
        // the last frame ends exactly at the last byte.
        assertEquals("the MP3 ends inside a frame", b.length, p);
        return seconds;
    }
}
