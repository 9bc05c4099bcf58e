package com.valsalio.didi.main.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.inviteEvent.NewInviteHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import server.Account;
import server.StandInServer;

/**
 * The blog and invites against the server stand-in (I2, I5, I4, I8, M2): alice posts with a tag, bob (another device)
 * follows her, likes and comments; alice's blog notifications show it, and her invite history lists bob, who registered
 * with her invite code; her home page shows her, who has no avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogOnStandInTest {

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    @Test
    public void postIsFollowedLikedAndCommentedAndInviteCounts() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Account alice = server.accounts.create("alice", "pw");
            StandInUsers.logIn(server, alice);
            Account bob = server.accounts.create("bob", "pw");
            assertEquals("200", StandInUsers.call(server, bob, "user/invite/bind", null, "inviteCode", alice.get("inviteCode")).get("code").getAsString());

            PostBlogActivity editor = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
            RecyclerView tags = editor.findViewById(R.id.tag_list);
            StandInUsers.await(() -> tags.getAdapter() != null && tags.getAdapter().getItemCount() > 1);
            editor.findViewById(R.id.ll_article_tag).performClick();
            layOut(tags);
            tags.getChildAt(1).findViewById(R.id.tv_title).performClick();
            ((EditText) editor.findViewById(R.id.post_content)).setText("gm from alice");
            editor.findViewById(R.id.iv_title_right).performClick();
            StandInUsers.await(editor::isFinishing);
            assertTrue("the post was not sent", editor.isFinishing());

            JsonArray square = StandInUsers.call(server, bob, "perspective/newInvitation/pageInvitation", null, "pageNumber", "1")
                    .getAsJsonObject("data").getAsJsonArray("rows");
            JsonObject post = square.get(0).getAsJsonObject();
            assertEquals("gm from alice", post.get("content").getAsString());
            assertEquals("DeFi", post.get("invitationLabelNames").getAsString());
            StandInUsers.call(server, bob, "perspective/user/focusUser", null, "focusStatus", "1", "focusUserId", alice.id);
            StandInUsers.call(server, bob, "perspective/userLiked/userLiked", null, "invitationId", post.get("id").getAsString());
            StandInUsers.call(server, bob, "perspective/reply/comment", null, "invitationId", post.get("id").getAsString(), "replyComment", "nice one");

            BlogMessageActivity messages = Robolectric.buildActivity(BlogMessageActivity.class).setup().get();
            StandInUsers.await(() -> messages.findViewById(R.id.iv_comment_dot).getVisibility() == View.VISIBLE);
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
            JsonObject count = StandInUsers.call(server, alice, "perspective/user/focusCount", null, "sysUserId", alice.id).getAsJsonObject("data");
            assertEquals("1", count.get("beAttention").getAsString());

            NewInviteHistoryActivity history = Robolectric.buildActivity(NewInviteHistoryActivity.class).setup().get();
            ListView invited = history.findViewById(R.id.listView);
            StandInUsers.await(() -> invited.getAdapter().getCount() > 0);
            assertEquals(1, invited.getAdapter().getCount());

            // Her home page (I6), as PersonalHomePageActivity.start opens it: her header and her post, with no avatar set.
            PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, new Intent()
                    .putExtra("friendId", alice.id).putExtra("userId", alice.id).putExtra("extra_user_id", alice.id)).setup().get();
            TextView name = home.headView.findViewById(R.id.tv_user_name);
            StandInUsers.await(() -> "alice".equals(name.getText().toString()) && !home.personalHomePageAdapter.getData().isEmpty());
            assertEquals("alice", name.getText().toString());
            assertEquals("gm from alice", home.personalHomePageAdapter.getData().get(0).getContent());
        } finally {
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
