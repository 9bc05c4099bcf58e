package com.valsalio.didi.main.im.message.extension;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Chat (job D4): a picture picked through the chat's gallery entry is stored as a sending image message and its upload is applied for. */
@RunWith(RobolectricTestRunner.class)
public class ImageExtTest {

    @Test
    public void pickedPictureIsStoredAndUploaded() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            asked.add(path + " " + URLDecoder.decode(raw, "UTF-8"));
            byte[] body = (path.equals("/SDKSettings") ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":"
                    + "\"us-east-1\",\"minor\":{\"region\":\"r-minor\",\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\","
                    + "\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(app.getCacheDir(), "beach.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        try {
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2772L, "")).setup().get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.Universal_0281));
            assertNotNull("no gallery entry in the chat's panel", entry);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertNotNull("the gallery was not opened", pick);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

            Message stored = null;
            for (int i = 0; i < 100 && (stored == null || asked.stream().noneMatch(a -> a.startsWith("/upload_query_v2 "))); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                stored = ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, 2772L);
            }
            assertNotNull("no picture message stored", stored);
            assertTrue(String.valueOf(stored.content), stored.content instanceof ImageMessageContent);
            String apply = asked.stream().filter(a -> a.startsWith("/upload_query_v2 ")).findFirst().orElse("");
            assertTrue("the file server was not asked: " + asked, apply.contains("MediaType=image"));
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            image.delete();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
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
