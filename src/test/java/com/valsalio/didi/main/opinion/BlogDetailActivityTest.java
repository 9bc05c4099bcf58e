/*
 * Drives the post detail screen against a local JDK HttpServer that records each request's decoded
 * form body by path and answers only three routes. The test points the app's HTTP client at that
 * server, logs in as user 1001 and opens the detail with a post owned by 2002. It then checks, in
 * order: the comment list load, the refusal of an empty comment, a top-level comment, a like, a
 * reply to a listed comment, and a new top-level comment after that reply. Each write is confirmed
 * by the server's counter of comment-list reloads, which must reach 2, 3 and then 4. The finally
 * block restores every static setting the test changed.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.opinion.fragments.CommentDialog;
import com.valsalio.didi.model.SquareList;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Read a post: the detail opened from the square lists the comments, refuses an empty one, sends a comment, a like and a reply. */
@RunWith(RobolectricTestRunner.class)
public class BlogDetailActivityTest {

    @Test
    public void postShowsCommentsTakesACommentAndALike() throws Exception {
        // Latest form body per request path; a later request to the same path overwrites the
        // earlier one, so each read shows the most recent call.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Counts getAllReply requests: 1 after the first load, plus one for every reload.
        AtomicInteger replies = new AtomicInteger();
        // Port 0 asks the system for a free port, which the test reads back with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // URL-decoded, so the assertions can match plain text such as "replyComment=nice post"
            // instead of its percent-encoded form.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // incrementAndGet always returns a positive number, so the test only counts the
            // request here and the chosen answer does not change. The comment and like routes get
            // a literal null as data, and any other path gets no data at all.
            String data = path.equals("/api/perspective/reply/getAllReply") && replies.incrementAndGet() > 0
                    ? "{\"totalRow\":1,\"rows\":[{\"id\":\"c1\",\"replyUserId\":\"3003\",\"replyName\":\"carol\",\"replyComment\":\"first!\",\"beReplyUserId\":\"\",\"beReplyName\":\"\"}]}"
                    : path.equals("/api/perspective/reply/comment") || path.equals("/api/perspective/userLiked/userLiked") ? "null" : null;
            // No data means an error envelope with code 404. Either way the HTTP status is 200, so
            // the app has to read the code inside the JSON.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // The logged-in id 1001 differs from the post's owner 2002.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        SquareList.RowsBean post = new SquareList.RowsBean();
        post.setId("p1");
        post.setUserId("2002");
        post.setUserNickName("bob");
        post.setUserImg("");
        post.setInviteCode("");
        post.setContent("hello square");
        // The like count starts at 3, so the single like below should show 4.
        post.setNumberOfPoints(3);
        try {
            // The screen reads the post from the "extra_blog_detail" extra.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("extra_blog_detail", post);
            BlogDetailActivity screen = Robolectric.buildActivity(BlogDetailActivity.class, open).setup().get();
            RecyclerView list = screen.findViewById(R.id.comment_list);
            TextView comment = null;
            // Polls at most 300 times, 25 ms each, which is about 7.5 s. Sleep gives the server
            // thread time to run, and idleFor then runs the main-thread work queued by the
            // response.
            for (int i = 0; i < 300 && comment == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                list.scrollToPosition(1); // the post is the list's header, the comments follow it
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
                comment = row == null ? null : row.itemView.findViewById(R.id.replyComment);
            }
            // The first page request: page 1, size 10, for post p1.
            assertEquals("invitationId=p1&pageNumber=1&pageSize=10", asked.get("/api/perspective/reply/getAllReply"));
            assertNotNull("the comment is not listed", comment);
            assertEquals("first!", comment.getText().toString());

            // Tapping send with nothing typed should only show the opinions_0014 toast, which
            // carries a custom view with tvShowToast.
            screen.findViewById(R.id.iv_comment_bottom_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.opinions_0014),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());

            screen.findViewById(R.id.tv_comment_label).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is looked up by the tag it is shown with, its class's simple name.
            DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommentDialog.class.getSimpleName());
            ((EditText) input.requireView().findViewById(R.id.et_comment_content)).setText("nice post");
            input.requireView().findViewById(R.id.iv_comment_send).performClick();
            // The header row must be scrolled into view before findViewByPosition(0) can return
            // it.
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            View header = list.getLayoutManager().findViewByPosition(0);
            TextView likes = header.findViewById(R.id.tv_blog_like);
            assertEquals("3", likes.getText().toString());
            header.findViewById(R.id.ll_blog_like).performClick();
            // Waits for both effects: a second list load, caused by the comment, and the like
            // count turning to 4.
            for (int i = 0; i < 300 && (replies.get() < 2 || !"4".contentEquals(likes.getText())); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String sent = asked.get("/api/perspective/reply/comment");
            assertNotNull("the comment was not sent", sent);
            assertTrue(sent, sent.contains("invitationId=p1") && sent.contains("replyComment=nice post"));
            assertEquals("the comments were not reloaded after commenting", 2, replies.get());
            // The like request sends only the post id.
            assertEquals("invitationId=p1", asked.get("/api/perspective/userLiked/userLiked"));
            assertEquals("4", likes.getText().toString());

            // A tap on a comment answers it: the reply names the comment and its author.
            list.scrollToPosition(1);
            shadowOf(Looper.getMainLooper()).idle();
            // Clicking the comment row itself, not a button inside it, opens the reply dialog.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommentDialog.class.getSimpleName());
            ((EditText) input.requireView().findViewById(R.id.et_comment_content)).setText("thanks");
            input.requireView().findViewById(R.id.iv_comment_send).performClick();
            // Each sent comment triggers one more list load, so 3 means the reply has been
            // answered.
            for (int i = 0; i < 300 && replies.get() < 3; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            sent = asked.get("/api/perspective/reply/comment");
            // A reply carries the replied comment's id, author id, author name and text, all taken
            // from the loaded row c1.
            assertTrue(sent, sent.contains("beReplyId=c1") && sent.contains("replyComment=thanks")
                    && sent.contains("beReplyUserId=3003") && sent.contains("beReplyName=carol") && sent.contains("beReplyContent=first!"));

            // A comment started from the bottom label after that reply is top-level again.
            screen.findViewById(R.id.tv_comment_label).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommentDialog.class.getSimpleName());
            ((EditText) input.requireView().findViewById(R.id.et_comment_content)).setText("again");
            input.requireView().findViewById(R.id.iv_comment_send).performClick();
            // Waits for the fourth load; asked now holds the body of this last comment.
            for (int i = 0; i < 300 && replies.get() < 4; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            sent = asked.get("/api/perspective/reply/comment");
            // The reply target must not carry over from the previous send.
            assertTrue(sent, sent.contains("replyComment=again") && !sent.contains("beReplyId=c1"));
        } finally {
            // Stops the server without a delay and puts the URL scheme, base URL, client and
            // stored user back as they were.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
