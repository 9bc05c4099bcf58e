/*
 * Runs the blog, notification and invite screens against StandInServer as one scenario. The app is
 * logged in as the first account, and the second account acts through direct StandInUsers.call
 * requests that never pass through the app. Every screen is built with Robolectric, and
 * StandInUsers.await polls until its asynchronous answer is shown. Server-side effects are then
 * checked with direct calls, for example reply and follower counts. Steps depend on earlier ones:
 * the post must exist before it is liked and commented, and that comment must exist before the
 * notification and comment lists show it. The finally block removes the saved ban, logs out and
 * stops the server.
 */
package com.valsalio.didi.main.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.TipsDao;
import com.valsalio.didi.main.inviteEvent.NewInviteHistoryActivity;
import com.valsalio.didi.main.opinion.fragments.CommentDialog;
import com.valsalio.didi.model.ImpeachInfoBean;
import com.valsalio.didi.model.SquareList;
import com.valsalio.didi.utils.I18NUtils;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


import server.Account;
import server.StandInServer;

/**
 * The blog and invites against the server stand-in: alice posts with a tag, bob (another device)
 * follows her, likes and comments; her post's detail shows its time, bob's comment and, on a tap, the translation; her
 * blog notifications, her opinion messages and her comments show it; bob's home page draws his post and article, and the
 * article opens as an article with his name; her invite history lists bob, who registered with her invite code. No
 * account has an avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogOnStandInTest {

    /**
     * A RecyclerView creates no child rows until it is measured and laid out. This gives it a 1080
     * px width and up to 1920 px of height, so only the rows that fit are created. Call it again
     * after the data changes.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Answers the first row of the comment list through its reply button and the comment dialog. */
    private static void replyToFirst(MyCommentListActivity screen, RecyclerView list, String text) {
        // Uses the list's first created row, so the list must have been laid out first.
        list.getChildAt(0).findViewById(R.id.tv_comment_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CommentDialog.class.getSimpleName());
        ((EditText) input.requireView().findViewById(R.id.et_comment_content)).setText(text);
        input.requireView().findViewById(R.id.iv_comment_send).performClick();
        // Idles the main looper so the send click's handler runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many comments the user has on the stand-in. */
    private static int myReplies(StandInServer server, Account user) throws Exception {
        // Reads data.totalRow from the first page of the user's replies, with replyType "2" as
        // given here. The result is counted on the server, so it does not depend on what the
        // screen shows.
        return StandInUsers.call(server, user, "perspective/reply/getMyReply", null, "replyType", "2", "pageNumber", "1")
                .getAsJsonObject("data").get("totalRow").getAsInt();
    }

    @Test
    public void postIsFollowedLikedAndCommentedAndInviteCounts() throws Exception {
        // One server for the whole test; it is stopped in finally.
        StandInServer server = StandIn.start();
        try {
            Account alice = server.accounts.create("alice", "pw");
            // Only the first account is logged into the app; the second account acts through
            // direct calls.
            StandInUsers.logIn(server, alice);
            Account bob = server.accounts.create("bob", "pw");
            // Binds the second account to the first one's invite code, which the invite history
            // checks at the end.
            assertEquals("200", StandInUsers.call(server, bob, "user/invite/bind", null, "inviteCode", alice.get("inviteCode")).get("code").getAsString());

            PostBlogActivity editor = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
            RecyclerView tags = editor.findViewById(R.id.tag_list);
            // Waits for more than one tag, because the second tag row is tapped below.
            StandInUsers.await(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 1);
            editor.findViewById(R.id.ll_article_tag).performClick();
            // The tag rows only exist as children after a layout.
            layOut(tags);
            tags.getChildAt(1).findViewById(R.id.tv_title).performClick();
            ((EditText) editor.findViewById(R.id.post_content)).setText("gm from alice");
            editor.findViewById(R.id.iv_title_right).performClick();
            // The editor finishes once the post has been accepted, so its finishing state marks
            // the send as done.
            StandInUsers.await(editor::isFinishing);
            assertTrue("the post was not sent", editor.isFinishing());

            // The second account reads the square, and the newest post is expected first.
            JsonArray square = StandInUsers.call(server, bob, "perspective/newInvitation/pageInvitation", null, "pageNumber", "1")
                    .getAsJsonObject("data").getAsJsonArray("rows");
            JsonObject post = square.get(0).getAsJsonObject();
            assertEquals("gm from alice", post.get("content").getAsString());
            assertEquals("DeFi", post.get("invitationLabelNames").getAsString());
            // Follow, like and comment as the second account; each one feeds a notification
            // checked later.
            StandInUsers.call(server, bob, "perspective/user/focusUser", null, "focusStatus", "1", "focusUserId", alice.id);
            StandInUsers.call(server, bob, "perspective/userLiked/userLiked", null, "invitationId", post.get("id").getAsString());
            StandInUsers.call(server, bob, "perspective/reply/comment", null, "invitationId", post.get("id").getAsString(), "replyComment", "nice one");

            // The detail, as the square opens it with its row: the time, the top-level comment and the translation.
            BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class)
                    .putExtra("extra_blog_detail", new Gson().fromJson(post, SquareList.RowsBean.class))).setup().get();
            RecyclerView detailList = detail.findViewById(R.id.comment_list);
            // More than one item means the post's header row plus at least one comment.
            StandInUsers.await(() -> detailList.getAdapter().getItemCount() > 1);
            layOut(detailList);
            String time = ((TextView) detailList.getChildAt(0).findViewById(R.id.profile_time)).getText().toString();
            // Accepts either wording, because a slow run may pass a minute between posting and
            // this check.
            assertTrue(time, time.equals("just now") || time.endsWith(" minutes before"));
            assertEquals("nice one", ((TextView) detailList.getChildAt(1).findViewById(R.id.replyComment)).getText().toString());
            TextView content = detailList.getChildAt(0).findViewById(R.id.weibo_Content);
            detailList.getChildAt(0).findViewById(R.id.blog_translate).performClick();
            // The translated text starts with "[", so the wait ends when the content changes.
            StandInUsers.await(() -> content.getText().toString().startsWith("["));
            // the translation route's answer (the stand-in names the language asked for)
            assertEquals("[" + I18NUtils.getLanguageCountry() + "] gm from alice", content.getText().toString());

            BlogMessageActivity messages = Robolectric.buildActivity(BlogMessageActivity.class).setup().get();
            // the layout shows every dot until the flags come in
            StandInUsers.await(() -> messages.findViewById(R.id.iv_share_dot).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_like_dot).getVisibility());
            assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_comment_dot).getVisibility());
            assertEquals(View.GONE, messages.findViewById(R.id.iv_share_dot).getVisibility());
            messages.findViewById(R.id.ll_like).performClick();
            Intent open = shadowOf(messages).getNextStartedActivity();
            LikeMyListActivity likes = Robolectric.buildActivity(LikeMyListActivity.class, open).setup().get();
            RecyclerView likeList = likes.findViewById(R.id.my_comment_list);
            StandInUsers.await(() -> likeList.getAdapter() != null && likeList.getAdapter().getItemCount() > 0);
            layOut(likeList);
            assertEquals("bob", ((TextView) likeList.getChildAt(0).findViewById(R.id.tv_comment_name)).getText().toString());
            // Opens the comment list from the same messages screen, building it from the intent
            // that the tap started.
            messages.findViewById(R.id.ll_comment).performClick();
            MyCommentListActivity myComments = Robolectric.buildActivity(MyCommentListActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
            RecyclerView commentList = myComments.findViewById(R.id.my_comment_list);
            StandInUsers.await(() -> commentList.getAdapter() != null && commentList.getAdapter().getItemCount() > 0);
            layOut(commentList);
            assertEquals("nice one", ((TextView) commentList.getChildAt(0).findViewById(R.id.tv_comment_comments)).getText().toString());
            // alice answers bob from her comments: the reply is stored once; under a comment ban (type 3) it is not sent
            replyToFirst(myComments, commentList, "re");
            StandInUsers.await(() -> commentList.getAdapter().getItemCount() == 2);
            assertEquals(1, myReplies(server, alice));
            ImpeachInfoBean ban = new ImpeachInfoBean();
            ban.setLimitType(3);
            // A ban with limitType 3 that ends 86,400,000 ms, which is 24 hours, from now, written
            // in the same yyyy-MM-dd HH:mm:ss form that the dialog text is checked against.
            ban.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 86_400_000L)));
            TipsDao.saveImpeachInfo(ban);
            // Laid out again because the list now has two rows.
            layOut(commentList);
            replyToFirst(myComments, commentList, "re");
            // The second reply attempt only opens an alert that names the ban's end time, and the
            // server count stays at 1.
            String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            assertTrue("the ban is not shown: " + shown, shown.contains(ban.getEndTime()));
            assertEquals(1, myReplies(server, alice));
            // the opinion messages: bob's comment, like and follow, newest first, each with his name
            ActivityController<OpinionMessageActivity> notes = Robolectric.buildActivity(OpinionMessageActivity.class).setup();
            RecyclerView noteList = notes.get().findViewById(R.id.recyclerView);
            // Three notes: one each for the comment, the like and the follow.
            StandInUsers.await(() -> noteList.getAdapter().getItemCount() == 3);
            layOut(noteList);
            // Expected message labels, in the list's order from newest to oldest.
            int[] kinds = {R.string.opinions_0031, R.string.opinions_0030, R.string.opinions_0029};
            for (int i = 0; i < 3; i++) {
                assertEquals("bob", ((TextView) noteList.getChildAt(i).findViewById(R.id.name)).getText().toString());
                assertEquals(notes.get().getString(kinds[i]), ((TextView) noteList.getChildAt(i).findViewById(R.id.msgType)).getText().toString());
            }
            // Runs the rest of this screen's lifecycle before the next screens are built.
            notes.pause().stop().destroy();
            // Counted from the server: one follower after the follow above.
            JsonObject count = StandInUsers.call(server, alice, "perspective/user/focusCount", null, "sysUserId", alice.id).getAsJsonObject("data");
            assertEquals("1", count.get("beAttention").getAsString());

            StandInUsers.call(server, bob, "perspective/newInvitation/addInvitation", null, "content", "bob's note");
            // invitationType "1" with a title and HTML body makes an article rather than a plain
            // post.
            StandInUsers.call(server, bob, "perspective/invitation/addInvitation", null, "invitationType", "1", "title", "Rates in 2026",
                    "content", "Why rates stay high", "articleContent", "<p>Rates stay high.</p>");
            // As PersonalHomePageActivity.start puts it.
            Intent home = new Intent().putExtra("friendId", bob.id).putExtra("userId", bob.id).putExtra("extra_user_id", bob.id);
            PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, home).setup().get();
            RecyclerView rows = page.findViewById(R.id.user_blog_list);
            // bob has no avatar: the header shows him all the same
            TextView name = page.headView.findViewById(R.id.tv_user_name);
            // Waits for both of the second account's items and for the header name, which is set
            // even without an avatar.
            StandInUsers.await(() -> page.personalHomePageAdapter.getData().size() == 2 && "bob".equals(name.getText().toString()));
            layOut(rows);
            assertEquals("Rates in 2026", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
            assertEquals("bob's note", page.personalHomePageAdapter.getData().get(1).getContent());
            // Tapping the article row opens InformationDetailActivity, not the post detail.
            rows.getChildAt(1).performClick();
            Intent article = shadowOf(page).getNextStartedActivity();
            assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
            ActivityController<InformationDetailActivity> reader = Robolectric.buildActivity(InformationDetailActivity.class, article).setup();
            assertEquals("bob", ((TextView) reader.get().headView.findViewById(R.id.name)).getText().toString());
            // Ends this reader so that it does not outlive the test.
            reader.pause().stop().destroy();

            NewInviteHistoryActivity history = Robolectric.buildActivity(NewInviteHistoryActivity.class).setup().get();
            ListView invited = history.findViewById(R.id.listView);
            // Waits for the first row, then checks that there is exactly one invitee.
            StandInUsers.await(() -> invited.getAdapter().getCount() > 0);
            assertEquals(1, invited.getAdapter().getCount());

        } finally {
            // Deletes the ban saved above, using the logged-in user's id, before logging out.
            LitePal.deleteAll(ImpeachInfoBean.class, "userId = ?", SpUtil.getUserId());
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
