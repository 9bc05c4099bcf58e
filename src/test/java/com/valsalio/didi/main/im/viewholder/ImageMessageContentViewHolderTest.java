/*
 * Runs the chat screen for a stored incoming picture message, taps the picture, and checks that
 * the preview screen loads the image from a local HTTP server. The app's HTTP settings are pointed
 * at that server and the chat history is seeded. The test then waits for the message to reach the
 * adapter, lays the list out by hand so its row gets bound, and follows the started intent into
 * the preview activity. Every wait goes through waitFor, and each global setting changed here is
 * put back in finally.
 */
package com.valsalio.didi.main.im.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.media.MMPreviewActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import uk.co.senab2.photoview2.PhotoView;

/** Chat: a tap on a received picture opens the preview, which downloads the original and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageContentViewHolderTest {

    /**
     * Polls value until it returns non-null, for at most 400 rounds. Each round sleeps 25 ms of
     * real time so worker threads can progress, then runs main-looper tasks due in the next 25 ms.
     * The wait lasts about 10 s (400 × 25 ms) before it returns null for the caller's assertion.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T v = value.get();
        for (int i = 0; i < 400 && v == null; i++, v = value.get()) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return v;
    }

    @Test
    public void tappedPictureOpensInThePreview() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        List<String> fetched = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress. The
        // handler answers the picture path with the PNG and every other path with a JSON error
        // envelope under HTTP 200, and it records only picture fetches.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/pics/beach.png") ? png.toByteArray() : "{\"code\":\"404\",\"error\":true}".getBytes();
            if (path.equals("/pics/beach.png")) fetched.add(path);
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The old prefix is kept to be restored in finally. The prefix and the base URL are both
        // pointed at the local server before the client is reset.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // User id 1001 matches the message's targetId, so the stored picture counts as received by
        // the current user.
        SpUtil.setUserId("1001");
        Application app = RuntimeEnvironment.getApplication();
        // The same URL is used as both the full and the condensed media id, so the thumbnail and
        // the original are both requested from /pics/beach.png.
        String picture = "http://127.0.0.1:" + server.getAddress().getPort() + "/pics/beach.png";
        ActivityController<ConversationActivity> chatScreen = null;
        ActivityController<MMPreviewActivity> previewScreen = null;
        try {
            // Dora's picture, as the chat socket stores it.
            ChatHistoryTable.getInstance(app).insertHistory(new Gson().fromJson("{\"fromId\":2662,\"targetId\":1001,\"targetType\":1,"
                    + "\"msgId\":66,\"reqId\":\"img-66\",\"uniqueCode\":\"1001@2662\",\"msgOrder\":3,\"msgType\":2,\"timestamp\":"
                    + System.currentTimeMillis() + ",\"msgBody\":{\"mediaId\":\"" + picture + "\",\"mediaCondenseId\":\"" + picture
                    + "\",\"width\":64,\"height\":48}}", MessageResponse.class));
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Dora", 2662L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
            // Yields the adapter position of the message whose msgUuid is the stored reqId. An
            // Integer is used so that position 0 counts as a hit and null means the message is not
            // loaded yet.
            Integer at = waitFor(() -> {
                List<UiMessage> messages = adapter.getMessages();
                for (int i = 0; i < messages.size(); i++) {
                    if ("img-66".equals(messages.get(i).message.msgUuid)) return i;
                }
                return null;
            });
            assertNotNull("the chat does not hold the picture", at);
            // The stand-in chat layout gives the input panel the whole height; the list is laid out at a phone's size.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            list.scrollToPosition(at);
            // Measure and layout are repeated on each poll because the scroll and any newly loaded
            // rows only become bound view holders during layout. A holder of another type at that
            // position keeps the wait going.
            View bubble = waitFor(() -> {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
                return holder instanceof ImageMessageContentViewHolder ? holder.itemView.findViewById(R.id.imageView) : null;
            });
            assertNotNull("the picture's row is not shown", bubble);
            bubble.performClick();

            // Robolectric records the start instead of launching it, so the preview is built below
            // from the captured intent.
            Intent open = waitFor(() -> shadowOf(chat).getNextStartedActivity());
            assertNotNull("the preview did not open", open);
            assertEquals(MMPreviewActivity.class.getName(), open.getComponent().getClassName());
            previewScreen = Robolectric.buildActivity(MMPreviewActivity.class, open).setup();
            MMPreviewActivity preview = previewScreen.get();
            // The pager is read as the first child of the content view, and the page as the first
            // child of the pager's first child.
            ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
            // A PhotoView without a drawable means the download has not finished, so the wait
            // continues until a drawable is set.
            PhotoView page = waitFor(() -> {
                View shown = pager.getChildCount() == 0 ? null : ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
                return shown instanceof PhotoView && ((PhotoView) shown).getDrawable() != null ? (PhotoView) shown : null;
            });
            assertNotNull("the preview shows no picture", page);
            assertTrue("the original was not downloaded", fetched.contains("/pics/beach.png"));
        } finally {
            // The preview is destroyed before the chat it was opened from.
            if (previewScreen != null) previewScreen.destroy();
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for the tests that follow
            // The server stops first, then the prefix, base URL and user id are put back, with one
            // more client reset after the URL change.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }
}
