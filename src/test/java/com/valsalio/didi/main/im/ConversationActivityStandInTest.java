package com.valsalio.didi.main.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.contact.DiscussiongGroupListActivity;
import com.valsalio.didi.main.im.Ait.AitSelectActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.audio.AudioPlayManager;
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatSettingActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.im.service.JWebSocketStatusListener;
import com.valsalio.didi.main.im.service.JWebSocketStatusListenerFactory;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/**
 * Chat against the server stand-in: Alice's program and Bob's (or the group's) other devices; mute-all
 * refuses a member's text; an @mention in a group, marked only in the mentioned member's chat list, and the owner's
 * mention of everyone; the chat's settings button; a group rename reaches her program; the support chat's
 * help centre opens its page; a discussion group made from the chat's settings is kept at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityStandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Account alice, bob;
    private ChatDevice bobPhone, carolPhone;
    private ActivityController<ConversationActivity> chatScreen;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        alice = server.accounts.create("alice", "pw");
        bob = server.accounts.create("bob", "pw");
        ChatDevice.signIn(server, alice);
        bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        // The chat screen is the top task, as the device reports it to the notification check of received messages.
        StandInUsers.onTop(ConversationActivity.class.getName());
    }

    @After
    public void stop() {
        if (chatScreen != null) chatScreen.destroy(); // clears ChatManager's open-chat mark
        ShadowLooper.idleMainLooper(); // re-arms the send button's tap guard for the tests that follow
        JWebSocketManager.getInstance().clearSocket();
        bobPhone.close();
        if (carolPhone != null) carolPhone.close();
        StandIn.stop(server);
        ChatDevice.signOut();
    }

    @Test
    public void textsGoBothWaysAndWaitForTheOfflineSide() throws Exception {
        long bobId = Long.parseLong(bob.id);
        // Bob writes while Alice's program is offline; it gets her message when it connects and syncs.
        String waiting = bobPhone.sendText(alice.id, 1, "are you there?");
        assertEquals("200", bobPhone.next("no ack for Bob", f -> f.get("msgType").getAsInt() == 29).get("ack").getAsString());
        JWebSocketManager.getInstance().initSocketClient();
        ChatDevice.waitFor("Alice's program did not get the waiting message",
                () -> ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, waiting) != null);
        assertEquals("are you there?", ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, waiting).response.getMsgBody().getText());

        // Alice answers from the chat screen: Bob's device gets it, and her copy is marked sent by the ack.
        chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                Conversation.ConversationType.Single, "bob", bobId, "")).setup();
        ConversationInputPanel panel = chatScreen.get().getConversationFragment().getInputPanel();
        panel.editText.setText("yes, here");
        panel.sendButton.performClick();
        JsonObject got = bobPhone.next("Bob's device got no text from Alice", f -> f.has("msgBody")
                && f.get("fromId").getAsString().equals(alice.id) && f.get("msgType").getAsInt() == 1);
        assertEquals("yes, here", got.getAsJsonObject("msgBody").get("text").getAsString());
        assertEquals(alice.id + "@" + bob.id, got.get("uniqueCode").getAsString());
        String sent = got.get("reqId").getAsString();
        ChatDevice.waitFor("Alice's message was not marked sent", () -> {
            Message m = ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, sent);
            return m != null && m.status == MessageStatus.Sent;
        });

        // Bob answers while Alice is online: it reaches her program at once.
        String online = bobPhone.sendText(alice.id, 1, "good");
        ChatDevice.waitFor("Alice's program did not get Bob's answer",
                () -> ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, online) != null);

        // Alice leaves right after typing: the link preview's update, posted before the view went, runs after it.
        panel.editText.setText("bye");
        chatScreen.destroy();
        chatScreen = null;
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsButtonOpensTheChatsSettingsWherePinningIsStored() throws Exception {
        chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                Conversation.ConversationType.Single, "bob", Long.parseLong(bob.id), "")).setup();
        Toolbar bar = chatScreen.get().findViewById(R.id.toolbar);
        ShadowLooper.idleMainLooper();
        assertEquals("bob", bar.getTitle().toString());
        assertTrue("no settings button", bar.getMenu().performIdentifierAction(R.id.menu_conversation_info, 0));
        Intent settings = shadowOf(chatScreen.get()).getNextStartedActivity();
        assertEquals(SingleConversationSettingActivity.class.getName(), settings.getComponent().getClassName());
        SingleConversationSettingActivity screen = Robolectric.buildActivity(SingleConversationSettingActivity.class, settings).setup().get();
        ChatDevice.waitFor("the settings were not read", () -> !screen.getId().isEmpty());
        screen.findViewById(R.id.tb_group_chat_setting_top).performClick();
        ChatDevice.waitFor("the pin was not stored on the stand-in", () -> {
            try {
                return StandInUsers.call(server, alice, "contracts/api/usersession/list", null, "userId", alice.id, "friendId", bob.id)
                        .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("topFlag").getAsInt() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void discussionGroupMadeFromTheChatSettingsIsKeptAtOnce() throws Exception {
        Account carol = server.accounts.create("carol", "pw");
        server.contacts.befriend(alice.id, bob.id, null);
        server.contacts.befriend(alice.id, carol.id, null);
        openChatWithBob(); // online, and synced before the group is made
        ChatDevice.waitFor("Alice's program did not get her contacts", () -> LitePal.where("userId = ?", alice.id).count(ContactFriendsDB.class) == 2);
        ActivityController<?>[] screens = new ActivityController<?>[4];
        try {
            Toolbar bar = chatScreen.get().findViewById(R.id.toolbar);
            assertTrue("no settings button", bar.getMenu().performIdentifierAction(R.id.menu_conversation_info, 0));
            screens[0] = Robolectric.buildActivity(SingleConversationSettingActivity.class, shadowOf(chatScreen.get()).getNextStartedActivity()).setup();
            SingleConversationSettingActivity settings = (SingleConversationSettingActivity) screens[0].get();
            ChatDevice.waitFor("the settings were not read", () -> !settings.getId().isEmpty());
            // Alice adds Carol to her chat with Bob.
            settings.findViewById(R.id.iv_dgroup_add).performClick();
            screens[1] = Robolectric.buildActivity(GroupChatAddContactFriendsActivity.class,
                    StandInUsers.started(settings, GroupChatAddContactFriendsActivity.class)).setup();
            GroupChatAddContactFriendsActivity picker = (GroupChatAddContactFriendsActivity) screens[1].get();
            ListView contacts = picker.findViewById(R.id.listview);
            ChatDevice.waitFor("the contacts are not listed", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
            for (int i = 0; i < 2; i++) if (carol.id.equals(picker.getMatchGroupMembers().get(i).getFriendId())) contacts.performItemClick(null, i, 0);
            picker.findViewById(R.id.tv_title_right).performClick();
            ChatDevice.waitFor("Alice's program did not keep the new discussion group",
                    () -> LitePal.where("userId = ? and groupType = ?", alice.id, "0").count(GroupChatDB.class) == 1);
            String group = LitePal.where("userId = ? and groupType = ?", alice.id, "0").findFirst(GroupChatDB.class).getIds();

            screens[2] = Robolectric.buildActivity(GroupChatSettingActivity.class, new Intent(app, GroupChatSettingActivity.class).putExtra("groupId", group)).setup();
            assertEquals("no upgrade button", View.VISIBLE, screens[2].get().findViewById(R.id.tv_group_chat_disup).getVisibility());
            screens[3] = Robolectric.buildActivity(DiscussiongGroupListActivity.class).setup();
            ListView discussions = screens[3].get().findViewById(R.id.listview);
            ChatDevice.waitFor("the discussion list misses the group", () -> discussions.getAdapter() != null && discussions.getAdapter().getCount() == 1);
        } finally {
            for (ActivityController<?> screen : screens) if (screen != null) screen.pause().stop().destroy();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", alice.id);
            LitePal.deleteAll(GroupChatDB.class, "userId = ?", alice.id);
        }
    }

    private static boolean named(String group, String name) {
        return LitePal.where("ids = ? and groupName = ?", group, name).count(GroupChatDB.class) > 0;
    }

    /** Alice's program online, with her chat with Bob open; its message list. */
    private RecyclerView openChatWithBob() throws Exception {
        JWebSocketManager.getInstance().initSocketClient();
        ChatDevice.waitFor("Alice's program is not online", () -> server.online(alice.id));
        chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                Conversation.ConversationType.Single, "bob", Long.parseLong(bob.id), "")).setup();
        return chatScreen.get().getConversationFragment().getRecyclerView();
    }

    @Test
    public void pictureFromBobShowsInTheOpenChat() throws Exception {
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) openChatWithBob().getAdapter();
        String picture = "http://127.0.0.1:" + server.port() + "/pics/beach.png";
        bobPhone.send("{\"event\":\"c.c.send\",\"fromId\":\"" + bob.id + "\",\"reqId\":\"pic-1\",\"msgType\":2,\"fromType\":0,\"targetId\":\""
                + alice.id + "\",\"targetType\":1,\"msgBody\":{\"mediaId\":\"" + picture + "\",\"mediaCondenseId\":\"" + picture
                + "\",\"width\":64,\"height\":48}}");
        ChatDevice.waitFor("Alice's chat does not show Bob's picture", () -> adapter.getMessages().stream()
                .anyMatch(m -> "pic-1".equals(m.message.msgUuid) && m.message.content instanceof ImageMessageContent));
    }

    @Test
    public void voiceFromBobPlaysWhenTapped() throws Exception {
        RecyclerView list = openChatWithBob();
        ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
        // Bob's device puts his recording in the media storage, as its upload does, and sends its URL.
        byte[] recording = "ID3 bob's voice".getBytes(StandardCharsets.UTF_8);
        String voice = "https://standin-media.oss-cn-hangzhou.aliyuncs.com/voice/bob-1.mp3";
        HttpURLConnection put = (HttpURLConnection) new URL(voice).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(recording);
        assertEquals(200, put.getResponseCode());
        bobPhone.send("{\"event\":\"c.c.send\",\"fromId\":\"" + bob.id + "\",\"reqId\":\"voice-1\",\"msgType\":9,\"fromType\":0,\"targetId\":\""
                + alice.id + "\",\"targetType\":1,\"msgBody\":{\"fileId\":\"" + voice + "\",\"dur\":3,\"format\":\"audio/*\",\"fsize\":"
                + recording.length + "}}");
        ChatDevice.waitFor("Alice's chat does not show Bob's voice message", () -> adapter.getMessages().stream()
                .anyMatch(m -> "voice-1".equals(m.message.msgUuid)));
        // Alice taps it: the program fetches the recording and plays it (the device's player takes it as 60 s long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.getMessages().size() - 1);
        row.itemView.findViewById(R.id.audioContentLayout).performClick();
        ChatDevice.waitFor("Bob's voice message did not play", () -> AudioPlayManager.getInstance().getPlayingUri() != null);
        assertArrayEquals(recording, java.nio.file.Files.readAllBytes(new File(AudioPlayManager.getInstance().getPlayingUri().getPath()).toPath()));
        AudioPlayManager.getInstance().stopPlay();
    }

    /** Opens the group's chat, as the contacts' group list does (no member count), once the program holds the group's mute-all as given, and the panel has read the group and Alice's place in it. */
    private ConversationInputPanel openGroupChat(String group, int muteAll) throws Exception {
        ChatDevice.waitFor("Alice's program did not store mute-all " + muteAll,
                () -> LitePal.where("ids = ? and forbiddenWordsStatus = ?", group, String.valueOf(muteAll)).count(GroupChatDB.class) > 0);
        if (chatScreen != null) chatScreen.destroy();
        chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                Conversation.ConversationType.Group, "team", Long.parseLong(group), "", 1)).setup();
        MessageViewModel model = new ViewModelProvider(chatScreen.get().getConversationFragment()).get(MessageViewModel.class);
        ChatDevice.waitFor("the chat did not read the group", () -> model.getGroupInfo().getValue() != null && model.getGroupMyInfo().getValue() != null);
        return chatScreen.get().getConversationFragment().getInputPanel();
    }

    @Test
    public void groupTextReachesTheOtherMembers() throws Exception {
        Account carol = server.accounts.create("carol", "pw");
        String group = StandInUsers.group(server, bob, "team", alice, carol);
        JWebSocketManager.getInstance().initSocketClient();
        ChatDevice.waitFor("Alice's program did not get the group and its members",
                () -> ChatHistoryTable.getInstance(app).getGroupMember(Long.parseLong(group), Long.parseLong(bob.id)) != null && named(group, "team"));

        // Bob turns mute-all on: Alice's text is refused; when he turns it off, her text is sent.
        StandInUsers.call(server, bob, "contracts/api/group/setGroupBase", null, "id", group, "forbiddenWordsStatus", "1");
        ConversationInputPanel panel = openGroupChat(group, 1);
        panel.editText.setText("may I?");
        panel.sendButton.performClick();
        StandInUsers.call(server, bob, "contracts/api/group/setGroupBase", null, "id", group, "forbiddenWordsStatus", "0");
        panel = openGroupChat(group, 0);
        ConversationActivity chat = chatScreen.get();
        Toolbar bar = chat.findViewById(R.id.toolbar);
        ShadowLooper.idleMainLooper();
        assertEquals("team(3)", bar.getTitle().toString()); // the member count, as the program stores it
        // "@" picks Carol from the group's members: her name goes into the text, her id into the message's atus.
        panel.editText.setText("hello all ");
        panel.editText.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<AitSelectActivity> pickerScreen = Robolectric.buildActivity(AitSelectActivity.class, pick.intent).setup();
        ListView members = pickerScreen.get().findViewById(R.id.listview);
        ChatDevice.waitFor("the group's members are not listed", () -> members.getAdapter() != null && members.getAdapter().getCount() > 0);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (carol.id.equals(((GroupMembersBean) members.getAdapter().getItem(i)).getUserId())) shadowOf(members).performItemClick(i);
        }
        shadowOf(chat).receiveResult(pick.intent, shadowOf(pickerScreen.get()).getResultCode(), shadowOf(pickerScreen.get()).getResultIntent());
        assertEquals("hello all @carol ", panel.editText.getText().toString());
        panel.sendButton.performClick();
        // Bob is online and gets it at once; Carol, offline, gets it when her device asks for the group messages.
        // The first group text Bob gets is the one sent after mute-all was lifted.
        JsonObject atBob = bobPhone.next("Bob got no group text", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1 && f.get("targetType").getAsInt() == 2);
        assertEquals("hello all @carol ", atBob.getAsJsonObject("msgBody").get("text").getAsString());
        assertEquals("GROUP@" + group, atBob.get("uniqueCode").getAsString());
        assertEquals("{\"" + carol.id + "\":0}", atBob.getAsJsonObject("refMsgBody").get("atus").toString());
        carolPhone = ChatDevice.connect(server, carol, "carol-phone");
        carolPhone.request("g.c.gimsg");
        JsonObject atCarol = carolPhone.next("Carol got no group text", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1);
        assertEquals(atBob.get("msgId"), atCarol.get("msgId"));
        assertEquals("hello all @carol ", atCarol.getAsJsonObject("msgBody").get("text").getAsString());

        // The settings button opens the group's settings.
        assertTrue("no settings button", bar.getMenu().performIdentifierAction(R.id.menu_conversation_info, 0));
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(group, settings.getStringExtra("groupId"));

        // Bob renames the group: the change (4/409) reaches Alice's program, which stores the new name.
        StandInUsers.call(server, bob, "contracts/api/group/setGroupBase", null, "id", group, "groupName", "team two");
        ChatDevice.waitFor("Alice's program kept the old group name", () -> named(group, "team two"));

        // The app signed in as Bob, who was not mentioned, lists the group's text unmarked; signed in as Carol, marked.
        chatScreen.destroy();
        chatScreen = null;
        assertEquals(0, groupRowAs(bob, group, "hello all @carol").appoint);
        assertEquals(1, groupRowAs(carol, group, "hello all @carol").appoint);
    }

    /** The group's row in the chat list of the app signed in as the user, once it holds the group's text. */
    private ConversationInfo groupRowAs(Account user, String group, String text) throws Exception {
        // A closing socket whose close arrives while a user is signed in reconnects, and its reconnect drops the next
        // user's queued connect: the next user signs in once the close is handled (state 0) with no one signed in.
        CountDownLatch closed = new CountDownLatch(1);
        JWebSocketStatusListener seen = type -> { if (type == 0) closed.countDown(); };
        JWebSocketStatusListenerFactory.getInstance().addListener(seen);
        ChatDevice.signOut();
        JWebSocketManager.getInstance().clearSocket();
        assertTrue("the previous user's socket did not close", closed.await(10, TimeUnit.SECONDS));
        JWebSocketStatusListenerFactory.getInstance().removeListener(seen);
        ChatDevice.signIn(server, user);
        JWebSocketManager.getInstance().initSocketClient();
        ConversationInfo[] row = new ConversationInfo[1];
        ChatDevice.waitFor(user.get("nickName") + "'s chat list does not show the group's text", () -> {
            row[0] = LastMessageTable.getInstance(app).findLastMessage(Long.parseLong(group));
            return row[0] != null && row[0].lastMessage != null && row[0].lastMessage.digest().contains(text);
        });
        return row[0];
    }

    @Test
    public void ownerMentionsEveryone() throws Exception {
        Account carol = server.accounts.create("carol", "pw");
        String group = StandInUsers.group(server, alice, "team", bob, carol);
        JWebSocketManager.getInstance().initSocketClient();
        ChatDevice.waitFor("Alice's program is not online", () -> server.online(alice.id));
        ConversationInputPanel panel = openGroupChat(group, 0);
        // As the group's owner, Alice's "@" picker offers everyone above the members.
        panel.editText.setText("hello ");
        panel.editText.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chatScreen.get()).getNextStartedActivityForResult();
        AitSelectActivity picker = Robolectric.buildActivity(AitSelectActivity.class, pick.intent).setup().get();
        picker.getHeaderview().findViewById(R.id.ll_group).performClick();
        shadowOf(chatScreen.get()).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("hello @everyone ", panel.editText.getText().toString());
        panel.sendButton.performClick();
        JsonObject got = bobPhone.next("Bob got no group text", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1 && f.get("targetType").getAsInt() == 2);
        assertTrue(got.getAsJsonObject("refMsgBody").getAsJsonObject("atus").has("all"));
        // Bob's and Carol's programs mark the group's row.
        chatScreen.destroy();
        chatScreen = null;
        assertEquals(1, groupRowAs(bob, group, "@everyone").appoint);
        assertEquals(1, groupRowAs(carol, group, "@everyone").appoint);
    }

    @Test
    public void memberSendsALinkInAGroupWithDefaultSettings() throws Exception {
        String group = StandInUsers.group(server, bob, "team", alice);
        JWebSocketManager.getInstance().initSocketClient();
        ChatDevice.waitFor("Alice's program is not online", () -> server.online(alice.id));
        ConversationInputPanel panel = openGroupChat(group, 0);
        panel.editText.setText("see http://example.com");
        panel.sendButton.performClick();
        JsonObject got = bobPhone.next("Bob got no group text", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1 && f.get("targetType").getAsInt() == 2);
        assertEquals("see http://example.com", got.getAsJsonObject("msgBody").get("text").getAsString());
    }

    @Test
    public void helpCentreOpensFromTheSupportChat() throws Exception {
        // TaskUtil's "9001" opens the chat with the business assistant.
        chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                Conversation.ConversationType.Single, app.getString(R.string.business_nick), ChatManager.Instance().getBusinessAssistant(), "")).setup();
        chatScreen.get().getConversationFragment().getInputPanel().tvHelpCenter.performClick();
        Intent web = shadowOf(chatScreen.get()).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, web).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page is a "#/help/helpcenter" route of the web host: the browser asks the host for its root.
        HttpURLConnection root = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, root.getResponseCode());
        assertEquals("text/html; charset=UTF-8", root.getContentType());
    }
}
