/*
 * Checks finding and joining a group against a StandInServer with Alice logged in and Bob as owner
 * of "Chess club". On SearchAddGroupActivity the hot list must hold exactly one entry, and
 * searching " Chess " must list one group. Tapping it opens GroupChatDetailActivity with that
 * group's id. Once the name has loaded, the join button shows chat_joincommunity_0001. Tapping it
 * finishes the page, adds Alice to the server's member list with the Universal_0119 toast, and
 * starts ConversationActivity.
 */
package com.valsalio.didi.main.contact;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.StandInServer;

/** Find and join a group on the server stand-in: the hot list shows it, search by name, open the group's page, join it at once (no approval) and land in its chat. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddGroupActivityTest {

    @Test
    public void groupIsFoundAndJoined() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            String groupId = StandInUsers.group(server, bob, "Chess club");
            SearchAddGroupActivity search = Robolectric.buildActivity(SearchAddGroupActivity.class).setup().get();
            RecyclerView hot = search.findViewById(R.id.recyclerView);
            // Waits for a non-empty hot list, then requires exactly one entry, the label for Bob's
            // group.
            await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
            assertEquals("the hot list shows no label with the group", 1, hot.getAdapter().getItemCount());

            ((EditText) search.findViewById(R.id.et_msg_search)).setText(" Chess ");
            search.findViewById(R.id.tv_msg_commit).performClick();
            ListView list = search.findViewById(R.id.listview);
            // " Chess " must match the one group named "Chess club", with the surrounding spaces
            // not stopping the match.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            Intent open = shadowOf(search).getNextStartedActivity();
            assertEquals(GroupChatDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(groupId, open.getStringExtra("groupId"));

            GroupChatDetailActivity detail = Robolectric.buildActivity(GroupChatDetailActivity.class, open).setup().get();
            TextView name = detail.findViewById(R.id.tv_group_name);
            // The name arrives from the server after setup, so the join button is checked only
            // after the name appears.
            await(() -> "Chess club".contentEquals(name.getText()));
            assertEquals(detail.getString(R.string.chat_joincommunity_0001), ((TextView) detail.findViewById(R.id.tv_add_group)).getText().toString());
            detail.findViewById(R.id.tv_add_group).performClick();
            // Finishing the detail page is the signal that the join request completed, so
            // membership is checked on the server only after it.
            await(detail::isFinishing);
            assertTrue("Alice did not join", server.contacts.groups.memberIds(groupId).contains(alice.id));
            assertTrue(ShadowToast.showedCustomToast(detail.getString(R.string.Universal_0119), R.id.tvShowToast));
            // With no approval step the join goes straight into the group's chat, the next
            // activity started.
            assertEquals(ConversationActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
