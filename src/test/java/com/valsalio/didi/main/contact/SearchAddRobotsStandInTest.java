/*
 * Runs the bot search and add-to-group flow against the server from StandIn.start(), which keeps
 * real state, instead of canned replies. Accounts are created there and one is logged in through
 * StandInUsers. Results are checked through the server's data, another account's API calls and its
 * socket frames. The first test has Alice add the found bot to a group that includes Bob. Bob then
 * sees the bot in the group, and a command chosen in Alice's group chat makes the bot answer over
 * Bob's socket and into Alice's local history. The second test starts a found bot from its first
 * chat and finds it among Alice's own bots. Both tests delete the local rows they created and stop
 * the server in finally.
 */
package com.valsalio.didi.main.contact;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.db.RobotChatDB;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/** Find a bot and add it to a group on the server stand-in: the other members see it in the group's bots, and it answers its command. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddRobotsStandInTest {

    @Test
    public void foundBotJoinsTheGroup() throws Exception {
        // Each test starts its own server and stops it in finally, so no state carries over
        // between tests.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        // One-element arrays let the lambdas and finally see values set inside try; an entry still
        // null tells finally that the step was never reached.
        String[] groupId = new String[1];
        StandInUsers.Socket[] bobSocket = new StandInUsers.Socket[1];
        try {
            // The group is created through the API with Bob as a member; its id is a string for
            // API calls and is parsed to a long for the local tables.
            groupId[0] = StandInUsers.group(server, alice, "Traders", bob);
            SearchAddRobotsActivity search = Robolectric.buildActivity(SearchAddRobotsActivity.class,
                    new Intent().putExtra("search_key", "echo")).setup().get();
            ListView list = search.findViewById(R.id.listview);
            // "echo" must match exactly one bot on the server for the count of 1.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("the stand-in's bot is not found", 1, list.getAdapter().getCount());
            // Takes the first id from the server's bot registry; this is the bot the search found
            // only because the registry holds one matching bot.
            String botId = server.contacts.bots.ids().iterator().next();

            BlogRobotDetailActivity.Companion.start(search, botId, null);
            BlogRobotDetailActivity profile = Robolectric.buildActivity(BlogRobotDetailActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            // The follow button is disabled until the profile has loaded, so a click before that
            // would start nothing.
            await(() -> profile.findViewById(R.id.btn_follow).isEnabled());
            profile.findViewById(R.id.btn_follow).performClick();
            Intent pick = shadowOf(profile).getNextStartedActivity();
            assertEquals(botId, pick.getStringExtra("extra_robot_id"));

            // The picker lists my conversations; the group is one of them.
            MessageResponse group = new MessageResponse();
            group.setTargetType(Conversation.ConversationType.Group.getValue());
            group.setTargetId(Long.parseLong(groupId[0]));
            group.setTargetName("Traders");
            // The picker lists conversations from LastMessageTable during setup, so the group row
            // is inserted before the picker is built.
            LastMessageTable.getInstance(search).insertLast(group);
            RelayRecentlyChatActivity picker = Robolectric.buildActivity(RelayRecentlyChatActivity.class, pick).setup().get();
            ListView groups = picker.findViewById(R.id.listview);
            shadowOf(groups).performItemClick(0);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The picker finishes once the add request has been answered, so this wait orders the
            // server check after the add.
            await(picker::isFinishing);

            // Asked as Bob, a member who took no part in adding the bot, so a result here shows
            // the add reached the group for every member.
            JsonArray bots = StandInUsers.call(server, bob, "user/getGroupRebotInfoList", null, "groupId", groupId[0], "latestVersion", "0")
                    .getAsJsonArray("data");
            assertEquals("Bob's group has no bot", 1, bots.size());
            JsonObject bot = bots.get(0).getAsJsonObject();
            assertEquals("EchoBot", bot.get("nickName").getAsString());
            assertTrue("the bot has no commands", bot.getAsJsonArray("commandlist").size() > 0);

            // Alice sends the bot's command from the group's chat: the bot answers in the group with its command's text.
            bobSocket[0] = StandInUsers.socket(server, bob);
            JWebSocketManager.getInstance().initSocketClient();
            // The command list comes from the locally stored group bot data, so the chat is built
            // only once the socket sync has stored the one bot.
            await(() -> new MessageDBDao().loadGroupRobotData(groupId[0]).size() == 1); // the sync stored the group's bot
            Application app = RuntimeEnvironment.getApplication();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                    Conversation.ConversationType.Group, "Traders", Long.parseLong(groupId[0]), "", 1)).setup().get();
            EditText input = chat.getConversationFragment().getInputPanel().findViewById(R.id.editText);
            RecyclerView commands = chat.findViewById(R.id.rv_command);
            // The text is set again on each poll, so the command list filters by "/st" once the
            // bot data is ready; "/st" is a prefix of /start, so exactly one command should show.
            await(() -> {
                input.setText("/st");
                return commands.getVisibility() == View.VISIBLE && commands.getAdapter().getItemCount() > 0;
            });
            BaseQuickAdapter<?, ?> shown = (BaseQuickAdapter<?, ?>) commands.getAdapter();
            assertEquals("the command list does not show /start", 1, shown.getItemCount());
            // Calls the adapter's click listener directly with a null view at position 0, the same
            // path a tap on the first command takes.
            shown.getOnItemClickListener().onItemClick(shown, null, 0);
            JsonObject answer = null;
            // Waits up to 10 s for each frame and skips any that have no msgBody or come from
            // someone other than the bot; a null poll ends the loop with no answer.
            for (JsonObject f; answer == null && (f = bobSocket[0].frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (f.has("msgBody") && f.get("fromId").getAsString().equals(botId)) answer = f;
            }
            assertNotNull("the bot did not answer", answer);
            assertEquals("Start the bot", answer.getAsJsonObject("msgBody").get("text").getAsString());
            // The reqId from Bob's frame is used to find the same message in Alice's local
            // ChatHistoryTable.
            String reqId = answer.get("reqId").getAsString();
            await(() -> ChatHistoryTable.getInstance(app).findMessageByReqId(Long.parseLong(groupId[0]), reqId) != null);
            assertNotNull("Alice's program did not get the answer", ChatHistoryTable.getInstance(app).findMessageByReqId(Long.parseLong(groupId[0]), reqId));
        } finally {
            // The app's socket is cleared first, then Bob's is closed if it was ever opened.
            JWebSocketManager.getInstance().clearSocket();
            if (bobSocket[0] != null) bobSocket[0].close();
            if (groupId[0] != null) LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).deleteLast(Long.parseLong(groupId[0]));
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    /** A found bot's first chat shows the start bar; its tap starts the bot, which the search of my own bots then finds. */
    @Test
    public void foundBotsFirstChatStartsIt() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        StandInUsers.logIn(server, alice);
        // Read before try so finally can delete the rows keyed by the bot id even if the test
        // fails early.
        String botId = server.contacts.bots.ids().iterator().next();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            SearchAddRobotsActivity search = Robolectric.buildActivity(SearchAddRobotsActivity.class,
                    new Intent().putExtra("search_key", "echo")).setup().get();
            ListView list = search.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            shadowOf(list).performItemClick(0);
            // The chat is built from the intent the tapped search row started, so it carries the
            // bot's conversation extras.
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, shadowOf(search).getNextStartedActivity()).setup();
            View startBar = chatScreen.get().findViewById(R.id.initBotFrameLayout);
            assertEquals("no start bar", View.VISIBLE, startBar.getVisibility());
            startBar.performClick();
            // The start bar hides only after the bot has been started, so its GONE state is the
            // success signal.
            await(() -> startBar.getVisibility() == View.GONE);
            assertEquals("the bot was not started", View.GONE, startBar.getVisibility());

            // Searches "Echo" among the account's own bots; the bot shows up here only after the
            // start.
            ListView mine = Robolectric.buildActivity(ContactRobotsSearchListActivity.class, new Intent().putExtra("search_key", "Echo"))
                    .setup().get().findViewById(R.id.listview);
            await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
            assertEquals("my bots do not list it", 1, mine.getAdapter().getCount());
        } finally {
            // Destroys the chat screen so its lifecycle ends within this test.
            if (chatScreen != null) chatScreen.destroy();
            // Removes the last-message, friend and robot-chat rows for the bot, so a later test's
            // first chat with it begins without them.
            LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).deleteLast(Long.parseLong(botId));
            LitePal.deleteAll(ContactFriendsDB.class, "friendId = ?", botId);
            LitePal.deleteAll(RobotChatDB.class, "userId = ?", botId);
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
