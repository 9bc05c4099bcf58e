/*
 * Recalls a sent message end to end with two clients of the server from StandIn.start(). Alice is
 * signed in on this app's socket, while Bob is a separate ChatDevice connection whose frames the
 * test reads. Alice opens a chat with Bob and sends "oops". The test waits for Bob to get the text
 * frame and for the local history to mark it Sent. It then finds that row on screen, long-presses
 * it and chooses the recall entry. Bob must then receive a msgType 24 frame carrying the same
 * reqId and Alice as sender. The finally block closes the screen, socket, Bob's device and server
 * in that order.
 */
package com.valsalio.didi.main.im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.ConversationInputPanel;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import server.Account;
import server.StandInServer;

/** Chat against the server stand-in: a message recalled from its menu reaches the other side as a recall. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewModelStandInTest {

    @Test
    public void recallReachesTheOtherSide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        StandInUsers.onTop(ConversationActivity.class.getName());
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Without this wait the send could happen before the app's socket is registered as
            // online.
            ChatDevice.waitFor("Alice's program did not connect", () -> server.online(alice.id));
            // The chat is keyed by Bob's numeric id, so his id string must parse as a long.
            long bobId = Long.parseLong(bob.id);
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(app,
                    Conversation.ConversationType.Single, "bob", bobId, "")).setup();
            ConversationInputPanel panel = chatScreen.get().getConversationFragment().getInputPanel();
            ((EditText) panel.findViewById(R.id.editText)).setText("oops");
            panel.findViewById(R.id.sendButton).performClick();
            // Skips Bob's frames until one has a msgBody and msgType 1, the text message.
            JsonObject sent = bobPhone.next("Bob got no text", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1);
            // The reqId links Bob's frame, the stored message and the row on screen.
            String reqId = sent.get("reqId").getAsString();
            // Looks the message up by Bob's id and reqId, and requires status Sent, not only
            // stored.
            ChatDevice.waitFor("Alice's message was not marked sent", () -> {
                Message m = ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, reqId);
                return m != null && m.status == MessageStatus.Sent;
            });

            RecyclerView list = chatScreen.get().getConversationFragment().getRecyclerView();
            ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
            // A one-element array lets the lambda set the found row.
            View[] row = new View[1];
            ChatDevice.waitFor("the chat does not show the message", () -> {
                // Only rows that are currently laid out are checked; if several match, the last
                // one checked wins.
                for (int i = 0; i < list.getChildCount(); i++) {
                    UiMessage m = adapter.getItem(list.getChildAdapterPosition(list.getChildAt(i)));
                    // On screen the reqId is held as msgUuid, and the row must also show the Sent
                    // status.
                    if (m != null && reqId.equals(m.message.msgUuid) && m.message.status == MessageStatus.Sent) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            });
            // The long press is tried on the row and its descendants until one handles it.
            assertTrue("the message has no long-press menu", longPress(row[0]));
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int recall = -1;
            // If the recall title appears more than once, the last index is used.
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (app.getString(R.string.recall).equals(String.valueOf(menu.getAdapter().getItem(i)))) recall = i;
            }
            assertTrue("no recall entry for my own message", recall >= 0);
            // The item click is made without a view, using the position as the id too.
            menu.performItemClick(null, recall, recall);

            JsonObject recalled = bobPhone.next("Bob got no recall", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 24);
            // The recall body names the original message by its reqId.
            assertEquals(reqId, recalled.getAsJsonObject("msgBody").get("reqId").getAsString());
            assertEquals(alice.id, recalled.get("fromId").getAsString());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // clears ChatManager's open-chat mark
            // Runs work posted during destroy before the socket is cleared.
            ShadowLooper.idleMainLooper();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            ChatDevice.signOut();
        }
    }

    /**
     * Depth-first, in child order: returns true at the first view that is long-clickable and whose
     * performLongClick returns true. For example, a row that isn't long-clickable but has a
     * long-clickable bubble child is pressed on the bubble. Non-group views end the loop at once,
     * and the method returns false if nothing handled the press.
     */
    private static boolean longPress(View view) {
        if (view.isLongClickable() && view.performLongClick()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPress(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
