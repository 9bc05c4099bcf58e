/*
 * Robolectric tests of the chats tab in MainActivity. The first two tests point the app at a local
 * HttpServer that answers only with errors. They store conversations by passing JSON straight to
 * MessageProcessorFactory through push, or by writing LastMessageTable and RobotChatDB rows. The
 * other two start the server from StandIn.start() and log a user in. Other accounts send through
 * ChatDevice connections, and the app's own socket runs through JWebSocketManager. Every test
 * polls because list rows are built on work threads; the row, text and shows helpers force a tall
 * layout and read row views by id.
 */
package com.valsalio.didi.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.db.RobotChatDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.LauncherActivity;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.contact.NewSearchFriendActivity;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.services.messages.MessageProcessorFactory;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/** Chats tab: a conversation with a received message is listed, and tapping it opens that chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /**
     * Checks both a conversation stored before the tab opens and one arriving while it is shown.
     */
    @Test
    public void receivedConversationIsListedAndOpensItsChat() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the home screen's requests
        server.createContext("/", ex -> {
            // The body is ASCII only, so the platform default charset encodes it the same as
            // UTF-8.
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        SpUtil.setUserId("1101"); // a user of its own: the chat tables outlive a test
        ChatManager.Instance().setCurrentTargetId(0L); // no chat is open, whatever an earlier test left
        UserBean me = new UserBean();
        me.setId("1101");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Eve's message is timestamped a minute ago, so Carol's later message is the newer
            // one.
            push(app, 5005, "Eve", "earlier news", System.currentTimeMillis() - 60000);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = main.findViewById(R.id.recyclerView);
            // Up to 100 rounds of 20 ms; each round gives the work thread time and then runs what
            // it posted to the main thread.
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                Thread.sleep(20); // the list is read on the chat's work thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("the chats tab does not list the stored conversation", 1, list.getChildCount());
            push(app, 3003, "Carol", "hello from Carol", System.currentTimeMillis()); // arrives while the list is shown
            // Waits on the adapter count, which changes before the new row is laid out as a child.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("the chats tab did not take in the new conversation", 2, list.getAdapter().getItemCount());
            // Waits until the top row is Carol's with unread 1, because the rows are reread after
            // the count grows and Carol's newer message is expected on top.
            for (int i = 0; i < 100 && !(name(list).equals("Carol") && unread(list).equals("1")); i++) { // the rows are read again
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("Carol", name(list));
            assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.contentTextView)).getText().toString().contains("hello from Carol"));
            assertEquals("1", unread(list));

            // Taps the top row, which the loop above showed is Carol's.
            list.getChildAt(0).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertNotNull("tapping the conversation opened nothing", open);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            Conversation target = open.getParcelableExtra("conversation");
            // The opened chat targets the sender, 3003, as a one-to-one conversation.
            assertEquals(3003L, target.targetId);
            assertEquals(Conversation.ConversationType.Single, target.type);
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            SpUtil.clearUserInfoBean();
        }
    }

    /** Search my friends, groups and bots, from the chats tab: tapping a bot found by name opens its chat with its invite code. */
    @Test
    public void searchFromChatsTabOpensTheFoundBot() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the home screen's requests
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        SpUtil.setUserId("1102");
        UserBean me = new UserBean();
        me.setId("1102");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        // A last-message row for bot 9009 and a RobotChatDB row with invite code WB9 are stored
        // before the search opens, so a name search for "Weatherbot" can find it.
        LastMessageTable.getInstance(app).insertBotLast("9009", "Weatherbot9", "", "1102", "9009@1102");
        RobotChatDB bot = new RobotChatDB();
        bot.setUserId("9009");
        bot.setNickName("Weatherbot9");
        bot.setInviteCode("WB9");
        bot.save();
        ActivityController<MainActivity> home = null;
        ActivityController<NewSearchFriendActivity> search = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup();
            // The chats tab's search entry should start NewSearchFriendActivity.
            home.get().findViewById(R.id.tv_msg_search).performClick();
            Intent open = shadowOf(home.get()).getNextStartedActivity();
            assertNotNull("the chats tab has no search", open);
            assertEquals(NewSearchFriendActivity.class.getName(), open.getComponent().getClassName());

            search = Robolectric.buildActivity(NewSearchFriendActivity.class, open).setup();
            ListView results = search.get().findViewById(R.id.listview);
            ((EditText) search.get().findViewById(R.id.et_search)).setText("Weatherbot");
            View botRow = null;
            // Polls while the search runs on a work thread. Each round rebuilds every row and
            // takes the first one whose adapter item is null and whose info_root is visible, the
            // shape the test expects for the bot's row.
            for (int i = 0; i < 200 && botRow == null; i++) {
                Thread.sleep(20); // the search runs on a work thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                for (int p = 0; p < results.getAdapter().getCount() && botRow == null; p++) {
                    View row = results.getAdapter().getView(p, null, results);
                    if (results.getAdapter().getItem(p) == null && row.findViewById(R.id.info_root).getVisibility() == View.VISIBLE) botRow = row;
                }
            }
            assertNotNull("the bot was not found", botRow);
            // The click goes on info_root, the view inside the row that was checked as visible.
            botRow.findViewById(R.id.info_root).performClick();
            Intent chat = shadowOf(search.get()).getNextStartedActivity();
            assertNotNull("tapping the bot opened nothing", chat);
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            Conversation target = chat.getParcelableExtra("conversation");
            assertEquals(9009L, target.targetId);
            // The bot's invite code travels with the intent as robotCode.
            assertEquals("WB9", chat.getStringExtra("robotCode"));
        } finally {
            if (search != null) search.destroy();
            if (home != null) home.destroy();
            // Removes both stored bot rows, since the tables outlive the test.
            LastMessageTable.getInstance(app).deleteLast(9009L);
            LitePal.deleteAll(RobotChatDB.class, "userId = ?", "9009");
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Chats tab against the stand-in: Bob's chat and his group's are named as the program stores them, with
     * their newest text and time; the @ mark only on the chat that mentions Alice; each row's chat is titled as the row.
     */
    @Test
    public void rowsAreNamedAndMarkedOnlyWhereAliceIsMentioned() throws Exception {
        // Bob and Carol both send to Alice; the mark is checked first against a mention of Carol,
        // then against one of Alice.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw"), carol = server.accounts.create("carol", "pw");
        // Alice is friends with both senders, so their messages are stored as contacts' messages.
        server.contacts.befriend(alice.id, bob.id, null);
        server.contacts.befriend(alice.id, carol.id, null);
        // Bob creates the group with Alice and Carol; the returned value is the group id used as a
        // target.
        String group = StandInUsers.group(server, bob, "team", alice, carol);
        StandInUsers.logIn(server, alice);
        Application app = RuntimeEnvironment.getApplication();
        StandInUsers.onTop(MainActivity.class.getName()); // the notification check reads the top task
        // Each ChatDevice is a separate connection acting as that user's phone.
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone"), carolPhone = ChatDevice.connect(server, carol, "carol-phone");
        ActivityController<MainActivity> home = null;
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Waits until the group and Bob are stored locally, so the rows can be named from
            // stored data.
            ChatDevice.waitFor("Alice's program did not store her friend and the group",
                    () -> new MessageDBDao().loadGroupInfo(group) != null && new MessageDBDao().loadLocalContactPersion(bob.id) != null);
            // Target type 1 is a one-to-one text to Alice.
            bobPhone.sendText(alice.id, 1, "lunch today?");
            bobPhone.send(mention(bob, group, "meeting at 3 @carol", carol.id));
            // The home screen is built after the messages are sent, so its first load must already
            // show them.
            home = Robolectric.buildActivity(MainActivity.class).setup();
            RecyclerView list = home.get().findViewById(R.id.recyclerView);
            // The group row is expected under the name team(3), and its latest text is Bob's
            // message mentioning Carol.
            ChatDevice.waitFor("the chats tab does not show bob and team(3)", () -> row(list, "bob") != null && row(list, "team(3)") != null
                    && text(row(list, "team(3)"), R.id.contentTextView).contains("meeting at 3"));
            assertTrue(text(row(list, "bob"), R.id.contentTextView).contains("lunch today?"));
            for (String name : new String[]{"bob", "team(3)"}) {
                assertFalse(name + " shows no time", text(row(list, name), R.id.timeTextView).isEmpty());
                // Neither row is marked yet: Bob's message mentions Carol, not Alice.
                assertEquals(name + " is marked", View.GONE, row(list, name).findViewById(R.id.atTextView).getVisibility());
            }
            // Carol now mentions Alice in the group.
            carolPhone.send(mention(carol, group, "see you @alice", alice.id));
            ChatDevice.waitFor("the mention of Alice is not marked", () -> row(list, "team(3)") != null
                    && row(list, "team(3)").findViewById(R.id.atTextView).getVisibility() == View.VISIBLE);
            // Only the group row gains the mark.
            assertEquals(View.GONE, row(list, "bob").findViewById(R.id.atTextView).getVisibility());
            for (String name : new String[]{"bob", "team(3)"}) {
                row(list, name).performClick();
                // Each chat is opened from its row and closed again before the assert, so a failed
                // title check leaves no open activity.
                ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                        shadowOf(home.get()).getNextStartedActivity()).setup();
                ShadowLooper.idleMainLooper();
                CharSequence title = ((Toolbar) chat.get().findViewById(R.id.toolbar)).getTitle();
                chat.destroy();
                assertEquals(name, title.toString());
            }
        } finally {
            if (home != null) home.destroy();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            carolPhone.close();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    /**
     * From the start against the stand-in: opening the group's chat clears its row's count and the @ mark of the
     * owner's mention of everyone, and a later plain text counts 1, unmarked; a 1:1 text that the history sync brings
     * again (its ack not sent yet) counts once.
     */
    @Test
    public void openingAChatClearsItsCountAndMarkAndARepeatedTextCountsOnce() throws Exception {
        // Run as Bob, starting from LauncherActivity, so the app goes through its own startup
        // before messages arrive.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw"), carol = server.accounts.create("carol", "pw");
        server.contacts.befriend(bob.id, alice.id, null);
        // Alice owns the group, so her mention of everyone comes from the owner.
        String group = StandInUsers.group(server, alice, "team", bob, carol);
        StandInUsers.logIn(server, bob);
        SpUtil.setFirstTimeLogin(false);
        SpUtil.setRegisterTab(0);
        Application app = RuntimeEnvironment.getApplication();
        StandInUsers.onTop(MainActivity.class.getName()); // the notification check reads the top task
        ChatDevice alicePhone = ChatDevice.connect(server, alice, "alice-phone");
        // Released at the end of the test and in finally; it holds the work thread blocked until
        // then.
        CountDownLatch acks = new CountDownLatch(1);
        ActivityController<MainActivity> home = null;
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            // Idling 2 s lets the launcher start MainActivity; that intent is then taken from the
            // application's started activities.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            JWebSocketManager.getInstance().initSocketClient();
            // Waits for the first sync to stamp the sync time, so the messages below arrive live.
            ChatDevice.waitFor("Bob's program did not sync", () -> !TextUtils.isEmpty(SpUtil.getFdsTime()));
            // Mentions "all", so the row should be marked with 2 unread once the plain text
            // follows.
            alicePhone.send(mention(alice, group, "hello @everyone lunch at 12", "all"));
            alicePhone.sendText(group, 2, "just chatting");
            RecyclerView list = home.get().findViewById(R.id.recyclerView);
            ChatDevice.waitFor("the group's row does not show the @ mark and 2", () -> shows(list, "team(3)", "2", true));
            row(list, "team(3)").performClick();
            // The chat runs its full lifecycle through destroy, so the row is expected to clear
            // its count and mark.
            Robolectric.buildActivity(ConversationActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().pause().stop().destroy();
            ChatDevice.waitFor("the read group's row still shows the @ mark or a count", () -> shows(list, "team(3)", "", false));
            // A later plain text should count 1 and leave the row unmarked.
            alicePhone.sendText(group, 2, "see you there");
            ChatDevice.waitFor("a plain text does not show 1 unmarked", () -> shows(list, "team(3)", "1", false)
                    && text(row(list, "team(3)"), R.id.contentTextView).contains("see you there"));

            // The program's acks wait on its work thread, so the stand-in still holds Alice's text at the sync that follows.
            ChatManager.Instance().getWorkHandler().post(() -> {
                try {
                    acks.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            // sendText returns the request id, used below to find the stored message.
            String hi = alicePhone.sendText(bob.id, 1, "hi bob");
            // The message must be stored before the second sync, so the repeat would be a
            // duplicate.
            ChatDevice.waitFor("Bob's program did not store Alice's text",
                    () -> ChatHistoryTable.getInstance(app).findMessageByReqId(Long.parseLong(alice.id), hi) != null);
            // Clearing the sync time lets the wait below tell when the new sync has finished.
            SpUtil.setFdsTime("");
            ChatManager.Instance().subscribeSingleHistoryMessage(); // the stand-in sends the text again
            ChatManager.Instance().subscribeNewGroupMemberQultMessage(); // answered after it, stamping the sync time
            ChatDevice.waitFor("Bob's program did not sync again", () -> !TextUtils.isEmpty(SpUtil.getFdsTime()));
            // Releases the work thread only after the repeated text has arrived.
            acks.countDown();
            // One text delivered twice must still count 1, not 2.
            ChatDevice.waitFor("Alice's row does not show 1", () -> shows(list, "alice", "1", false));
        } finally {
            // Released again in case the test failed early, so the work thread is not left blocked
            // for up to 20 s.
            acks.countDown();
            if (home != null) home.destroy();
            JWebSocketManager.getInstance().clearSocket();
            alicePhone.close();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    /** The row shows that unread count ("" for none) and the @ mark, or not. */
    private static boolean shows(RecyclerView list, String name, String unread, boolean marked) {
        // Returns false when the row is not there, so the waits keep polling instead of failing.
        View row = row(list, name);
        if (row == null) return false;
        TextView count = row.findViewById(R.id.unreadCountTextView);
        // A hidden count reads as "" whatever its text, so "" means no count shown.
        return (count.getVisibility() == View.VISIBLE ? count.getText().toString() : "").equals(unread)
                && (row.findViewById(R.id.atTextView).getVisibility() == View.VISIBLE) == marked;
    }

    /** A group text as the sender's program sends it when it mentions someone (or "all"): appoint 1, the id in atus. */
    private static String mention(Account from, String group, String text, String mentioned) {
        // A new random reqId on every call keeps each message distinct. The mentioned id, or
        // "all", becomes the single key in atus.
        return "{\"event\":\"c.c.send\",\"fromId\":\"" + from.id + "\",\"reqId\":\"" + UUID.randomUUID() + "\",\"msgType\":1,\"fromType\":0,"
                + "\"targetId\":\"" + group + "\",\"targetType\":2,\"appoint\":1,\"msgBody\":{\"text\":\"" + text + "\"},"
                + "\"refMsgBody\":{\"atus\":{\"" + mentioned + "\":0}}}";
    }

    /** The row with that name, or null (the list laid out tall enough for every row). */
    private static View row(RecyclerView list, String name) {
        // Lays the list out 720 by 20000 on every call so every row is a bound child and changes
        // since the last call are seen; the name must match exactly.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.nameTextView).equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Text of the TextView with that id in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Name on the first laid-out row, without a new layout pass.
     */
    private static String name(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString();
    }

    /**
     * Raw unread text of the first row, read whatever its visibility, unlike shows.
     */
    private static String unread(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.unreadCountTextView)).getText().toString();
    }

    /**
     * Passes a one-to-one text to user 1101 straight to MessageProcessorFactory, bypassing the
     * socket. The ids follow from the sender: from 5005 gives msgId 50051, reqId r-5005 and
     * uniqueCode 1101@5005. The target is fixed at 1101, so it only fits the first test's user.
     */
    private static void push(Application app, long from, String name, String text, long time) {
        MessageProcessorFactory.getInstance().process(app, "{\"msgId\":" + from + "1,\"reqId\":\"r-" + from + "\",\"fromId\":" + from
                + ",\"targetId\":1101,\"targetType\":1,\"uniqueCode\":\"1101@" + from + "\",\"msgType\":1,\"fromType\":0,"
                + "\"msgOrder\":3,\"targetName\":\"" + name + "\",\"timestamp\":" + time + ",\"msgBody\":{\"text\":\"" + text + "\"}}");
    }
}
