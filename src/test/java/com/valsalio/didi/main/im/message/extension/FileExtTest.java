package com.valsalio.didi.main.im.message.extension;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.FileSelectActivity;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Chat (job D5): a file picked from the chat's file entry is stored as a sending file message and uploaded; a too-large file and a muted member are refused. */
@RunWith(RobolectricTestRunner.class)
public class FileExtTest {

    @Test
    public void pickedFileIsStoredAndUploadedTooLargeIsRefused() throws Exception {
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
        File dir = new File(Config.FILE_SAVE_DIR);
        dir.mkdirs();
        File doc = new File(dir, "report.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 quarterly numbers".getBytes(UTF_8));
        try {
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2662L, "")).setup().get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.chat_0005));
            assertNotNull("no file entry in the chat's panel", entry);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertNotNull("the file picker was not opened", pick);
            assertEquals(FileSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

            FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick.intent).setup().get();
            ListView files = picker.findViewById(R.id.listview);
            assertEquals("the saved file is not listed", 1, files.getAdapter().getCount());
            files.getAdapter().getView(0, null, files).findViewById(R.id.select_item_rl).performClick();
            picker.findViewById(R.id.send_message).performClick();
            assertTrue(picker.isFinishing());
            shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            Message stored = null;
            for (int i = 0; i < 100 && (stored == null || asked.stream().noneMatch(a -> a.startsWith("/upload_query_v2 "))); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                stored = ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, 2662L);
            }
            assertNotNull("no file message stored", stored);
            assertTrue(String.valueOf(stored.content), stored.content instanceof FileMessageContent);
            assertEquals("report.pdf", ((FileMessageContent) stored.content).getName());
            String apply = asked.stream().filter(a -> a.startsWith("/upload_query_v2 ")).findFirst().orElse("");
            assertTrue("the file server was not asked: " + asked, apply.contains("MediaType=other") && apply.contains("FileSize=26")
                    && apply.contains("\"FileExt\":\".pdf\""));

            // A file over 200 MB from the system picker is refused with a toast and nothing is stored.
            File big = new File(app.getCacheDir(), "huge.zip");
            try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(201L * 1024 * 1024); }
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pick = shadowOf(chat).getNextStartedActivityForResult();
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("selectType", 1).putExtra("storePath", big.getPath()).putExtra("uriStr", "content://x/huge.zip"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("no too-large message", find(ShadowToast.getLatestToast().getView(), app.getString(R.string.chat_0082)));
            assertEquals(stored.msgUuid, ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, 2662L).msgUuid);
            big.delete();

            // A muted member gets a toast instead of the picker.
            chat.getConversationFragment().getMessageViewModel().getMuteMember().setValue(1);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("the picker opened while muted", shadowOf(chat).getNextStartedActivityForResult());
            assertNotNull("no muted message", find(ShadowToast.getLatestToast().getView(), app.getString(R.string.chat_0099)));
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            doc.delete();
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
