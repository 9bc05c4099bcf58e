package com.valsalio.didi.main.fragments;

import static com.valsalio.didi.StandInUsers.await;
import static com.valsalio.didi.StandInUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.LauncherActivity;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import server.Account;
import server.StandInServer;

/**
 * Opening a chat from the chats tab: the read receipt it sends (23/410) takes the newest stored message's
 * order as its id, yet all of Bob's messages show, whichever of the stored history and the receipt reaches the list first,
 * and the receipt shows no row of its own; Bob gets it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentStandInTest {

    @Test
    public void openedChatShowsAllOfBobsMessagesAndNoReadReceipt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        StandInUsers.logIn(server, alice);
        SpUtil.setFirstTimeLogin(false);
        SpUtil.setRegisterTab(0);
        StandInUsers.Socket bobPhone = StandInUsers.socket(server, bob);
        // The home screen is the top task, as the device reports it to the notification check of received messages.
        StandInUsers.onTop(MainActivity.class.getName());
        ActivityController<MainActivity> home = null;
        ActivityController<ConversationActivity> chat = null;
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            JWebSocketManager.getInstance().initSocketClient();
            // The program's first sync is done (it stamps the contacts' time), so Bob's messages come live.
            await(() -> !TextUtils.isEmpty(SpUtil.getFdsTime()));

            // Bob sends a picture, a video, a voice message and a file from his device.
            String media = "http://127.0.0.1:" + server.port() + "/media?id=";
            List<String> sent = Arrays.asList("picture", "video", "voice", "file");
            String[] bodies = {"\"msgType\":2,\"msgBody\":{\"mediaId\":\"" + media + "1\",\"mediaCondenseId\":\"" + media + "1\",\"width\":64,\"height\":48}",
                    "\"msgType\":10,\"msgBody\":{\"fileId\":\"" + media + "2\",\"firstFrame\":{\"mediaId\":\"" + media + "1\"}}",
                    "\"msgType\":9,\"msgBody\":{\"fileId\":\"" + media + "3\",\"dur\":3,\"format\":\"audio/*\",\"fsize\":10}",
                    "\"msgType\":6,\"msgBody\":{\"fileId\":\"" + media + "4\",\"fname\":\"report.pdf\",\"fsize\":10}"};
            for (int i = 0; i < bodies.length; i++) {
                bobPhone.send("{\"event\":\"c.c.send\",\"fromId\":\"" + bob.id + "\",\"reqId\":\"" + sent.get(i) + "\",\"fromType\":0,\"targetId\":\""
                        + alice.id + "\",\"targetType\":1," + bodies[i] + "}");
            }
            // Alice's chats tab names the file as Bob's last message.
            RecyclerView chats = home.get().findViewById(R.id.recyclerView);
            await(() -> chats.getChildCount() > 0
                    && ((TextView) chats.getChildAt(0).findViewById(R.id.contentTextView)).getText().toString().contains("report.pdf"));
            ShadowLooper.idleMainLooper(); // the program is done with the file before the chat opens

            // The stored history reaches the list first: the receipt waits on the send thread until it is shown.
            CountDownLatch shown = new CountDownLatch(1);
            ChatManager.Instance().getSendMsgHandler().post(() -> {
                try {
                    shown.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            chats.getChildAt(0).performClick();
            Intent open = started(home.get(), ConversationActivity.class);
            chat = Robolectric.buildActivity(ConversationActivity.class, open).setup();
            ConversationMessageAdapter rows = (ConversationMessageAdapter) chat.get().getConversationFragment().getRecyclerView().getAdapter();
            await(() -> rows.getItemCount() >= sent.size());
            shown.countDown();
            assertNotNull("Bob got no read receipt", bobPhone.next(23, 410));
            ShadowLooper.idleMainLooper(); // the receipt went to the list before it was sent
            assertEquals(sent, rows.getMessages().stream().map(m -> m.message.msgUuid).collect(Collectors.toList()));

            // The receipt reaches the list first: it is sent before the main looper takes up the history.
            chat.destroy();
            chat = Robolectric.buildActivity(ConversationActivity.class, open).create().start();
            assertNotNull("Bob got no read receipt", bobPhone.next(23, 410)); // the main looper has not run: the history waits for it
            chat.postCreate(null).resume().visible();
            ConversationMessageAdapter again = (ConversationMessageAdapter) chat.get().getConversationFragment().getRecyclerView().getAdapter();
            await(() -> again.getItemCount() >= sent.size());
            assertEquals(sent, again.getMessages().stream().map(m -> m.message.msgUuid).collect(Collectors.toList()));
        } finally {
            if (chat != null) chat.destroy();
            if (home != null) home.destroy();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    /** A message that comes live while the opened chat reads its history is in both; it shows once (seen once above). */
    @Test
    public void historyReadAfterALiveMessageShowsItOnce() {
        ConversationMessageAdapter rows = new ConversationMessageAdapter(null);
        rows.addNewMessage(row("file"));
        rows.addMessagesAtHead(Arrays.asList(row("voice"), row("file")));
        assertEquals(Arrays.asList("voice", "file"), rows.getMessages().stream().map(m -> m.message.msgUuid).collect(Collectors.toList()));
    }

    private static UiMessage row(String msgUuid) {
        Message message = new Message();
        message.msgUuid = msgUuid;
        return new UiMessage(message);
    }
}
