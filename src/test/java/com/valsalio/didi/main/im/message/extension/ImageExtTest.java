/*
 * Checks the chat's gallery entry against a StandInServer. ChatDevice signs the program in as
 * alice and connects bob as a separate device. Clicking the entry starts an ACTION_GET_CONTENT
 * request, and the test answers it with a file Uri to a generated PNG. The test then requires
 * bob's device to receive a msgType 2 message carrying mediaId and mediaCondenseId. It also
 * requires a local history row holding ImageMessageContent, and an image that decodes from the
 * message's URL.
 */
package com.valsalio.didi.main.im.message.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import server.Account;
import server.StandInServer;

/**
 * Chat against the server stand-in: a picture picked through the chat's gallery entry is stored as a sending
 * image message, uploaded, and reaches Bob's device with its URL, where the picture is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageExtTest {

    @Test
    public void pickedPictureIsUploadedAndReachesBob() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real 400 × 300 PNG, so both the upload and the decoding at the end have an actual
        // image to work with.
        File image = new File(app.getCacheDir(), "beach.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Waits until the server sees alice online before opening the chat.
            ChatDevice.waitFor("Alice's program did not connect", () -> server.online(alice.id));
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "bob", Long.parseLong(bob.id), "")).setup().get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The gallery entry is found by its label text; its parent is the clickable cell.
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.Universal_0281));
            assertNotNull("no gallery entry in the chat's panel", entry);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertNotNull("the gallery was not opened", pick);
            // The entry opens the system content picker rather than an in-app screen.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

            // The picture goes to the media storage (the stand-in's OSS, through the tunnel), then to Bob with its URLs.
            JsonObject sent = bobPhone.next("Bob got no picture message", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 2);
            Message stored = ChatHistoryTable.getInstance(app).findMessageByReqId(Long.parseLong(bob.id), sent.get("reqId").getAsString());
            assertTrue(String.valueOf(stored), stored != null && stored.content instanceof ImageMessageContent);
            JsonObject body = sent.getAsJsonObject("msgBody");
            // Both media ids must be present; mediaCondenseId is the one fetched below.
            assertTrue(body.toString(), body.has("mediaId") && body.has("mediaCondenseId"));
            // Bob's side fetches the picture at the URL the message carries, as his chat row shows it.
            BufferedImage shown = ImageIO.read(new URL(body.get("mediaCondenseId").getAsString()));
            assertNotNull("the message's URL holds no picture", shown);
        } finally {
            // Runs pending main-looper work before the socket is cleared and the server stops.
            shadowOf(Looper.getMainLooper()).idle();
            image.delete();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            ChatDevice.signOut();
        }
    }

    /**
     * Returns the first TextView, searching depth-first, whose text equals the given string, or
     * null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
