/*
 * Runs ConversationActivity against a StandInServer. ChatDevice signs the program in as alice and
 * connects a separate device as bob, and the test judges what the program sent by the frames bob's
 * device receives. The first test picks a file through FileSelectActivity and checks four things:
 * the upload, the msgType 6 message, the stored history row marked Sent, and a byte-for-byte
 * download through the UGCPublish client. It then clicks the same panel entry three more times and
 * hands the chat picker results directly: an oversized file, a video whose frame and metadata come
 * from ShadowMediaMetadataRetriever, and a tap while muted. The second test checks that a picture
 * file with an upper-case extension goes out as msgType 2.
 */
package com.valsalio.didi.main.im.message.extension;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.FileSelectActivity;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishFactory;
import com.wl.vod.UGCPublishTypeDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Account;
import server.StandInServer;

/**
 * Chat against the server stand-in: a picked file is uploaded, sent to Bob and downloaded from the
 * message's URL; a picked video is sent with its cover, which loads at the message's URL; a too-large file and a muted
 * member are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExtTest {

    @Test
    public void pickedFileIsUploadedSentAndDownloadedTooLargeIsRefused() throws Exception {
        // Each test starts its own server and stops it in its finally block, so accounts and
        // sessions are not shared between tests.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Alice becomes the program's signed-in user; bob only gets a separate connection whose
        // received frames the test reads.
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        // Bob's id is a numeric string on the server; the conversation and the history lookups
        // take it as a long.
        long bobId = Long.parseLong(bob.id);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker lists this directory, and the assertion below expects exactly one file. Any
        // other file left here would break the count.
        File dir = new File(Config.FILE_SAVE_DIR);
        dir.mkdirs();
        File doc = new File(dir, "report.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 quarterly numbers".getBytes(UTF_8));
        // Download target, kept apart from the original so the two can be compared byte for byte.
        File got = new File(app.getCacheDir(), "got-report.pdf");
        // Stays null if setup fails, so the finally block destroys only a screen that was built.
        ActivityController<ConversationActivity> screen = null;
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Opens the chat only after the server sees alice online, so sends go over a live
            // connection.
            ChatDevice.waitFor("Alice's program did not connect", () -> server.online(alice.id));
            screen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "bob", bobId, "")).setup();
            ConversationActivity chat = screen.get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.chat_0005));
            assertNotNull("no file entry in the chat's panel", entry);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The file entry starts the picker for a result; the picker's result is fed back
            // below.
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertNotNull("the file picker was not opened", pick);
            assertEquals(FileSelectActivity.class.getName(), pick.intent.getComponent().getClassName());

            // The picker is built from the intent the chat started, so it lists the same
            // directory.
            FileSelectActivity picker = Robolectric.buildActivity(FileSelectActivity.class, pick.intent).setup().get();
            ListView files = picker.findViewById(R.id.listview);
            assertEquals("the saved file is not listed", 1, files.getAdapter().getCount());
            // getView with no recycled view inflates a fresh row; clicking its select area marks
            // the one listed file.
            files.getAdapter().getView(0, null, files).findViewById(R.id.select_item_rl).performClick();
            picker.findViewById(R.id.send_message).performClick();
            assertTrue(picker.isFinishing());
            // Robolectric does not pass a result between activities built separately, so the
            // picker's code and intent are handed to the chat by hand.
            shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            // The file goes to the media storage (the stand-in's OSS, through the tunnel), then to Bob as a file message.
            JsonObject sent = bobPhone.next("Bob got no file message", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 6);
            assertEquals("report.pdf", sent.getAsJsonObject("msgBody").get("fname").getAsString());
            // The stored row is found by the reqId bob received, tying the message on the wire to
            // local history.
            Message stored = ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, sent.get("reqId").getAsString());
            assertTrue(String.valueOf(stored), stored != null && stored.content instanceof FileMessageContent);
            // Polled because the status changes asynchronously after the send.
            ChatDevice.waitFor("the file message was not marked sent",
                    () -> ChatHistoryTable.getInstance(app).findMessageByReqId(bobId, stored.msgUuid).status == MessageStatus.Sent);

            // Bob's program downloads it from the URL in the message, as the file row does (MessageViewModel.downloadMedia).
            IUGCPublish download = new UGCPublishFactory(app, "independence_android").create(UGCPublishFactory.CSP.aws);
            download.setAppServerUrl(HttpUrl.getFileSdkUrl());
            // 1 means not finished yet. The listener overwrites it with the result code, and 0 is
            // the success the test expects. An array is used because the listener can only capture
            // final variables.
            int[] result = {1};
            download.setListener(new UGCPublishTypeDef.IFileDownLoadListener() {
                @Override public void onDownLoadProgress(long bytes, long total) { }
                @Override public void onDownLoadComplete(UGCPublishTypeDef.IFileDownLoadResult r) { result[0] = r.retCode; }
            });
            // The message's fileId is what the download needs, so a correct message alone is
            // enough to fetch the file.
            download.OssFileDownLoad(sent.getAsJsonObject("msgBody").get("fileId").getAsString(), got.getPath());
            ChatDevice.waitFor("the file was not downloaded", () -> result[0] != 1);
            assertEquals(0, result[0]);
            assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(got.toPath()));

            // A file over 200 MB from the system picker is refused with a toast and nothing is stored.
            File big = new File(app.getCacheDir(), "huge.zip");
            // 201 × 1024 × 1024 = 210,763,776 bytes, just over 200 MB (209,715,200 bytes); only
            // the length is set, no content is written.
            try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(201L * 1024 * 1024); }
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pick = shadowOf(chat).getNextStartedActivityForResult();
            // Skips the picker: the chat reads only these extras, the select type, the local path
            // and the content URI, from the result.
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("selectType", 1).putExtra("storePath", big.getPath()).putExtra("uriStr", "content://x/huge.zip"));
            shadowOf(Looper.getMainLooper()).idle();
            // The toast's view is searched for the chat_0082 text, since the toast holds a custom
            // view.
            assertNotNull("no too-large message", find(ShadowToast.getLatestToast().getView(), app.getString(R.string.chat_0082)));
            // The newest stored message in the chat is still the earlier file, so the oversized
            // file left no row.
            assertEquals(stored.msgUuid, ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Single, bobId).msgUuid);
            big.delete();

            // A video from the system picker: the device's decoder (a host) gives its first frame, the broker uploads it
            // as the cover, and the cover loads on Bob's side at the URL the message carries.
            File clip = new File(app.getCacheDir(), "clip.mp4");
            // The bytes are not a real video; the shadow answers for this path from the frame and
            // metadata registered below.
            Files.write(clip.toPath(), "not really an mp4".getBytes(UTF_8));
            // Registers a 64 × 48 frame at time 1, with a 3000 ms duration and width and height
            // metadata that match it.
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pick = shadowOf(chat).getNextStartedActivityForResult();
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("selectType", 1).putExtra("storePath", clip.getPath()).putExtra("uriStr", "content://x/clip.mp4"));
            // The video message is recognised by the firstFrame object in its body, not by
            // msgType.
            JsonObject video = bobPhone.next("Bob got no video message", f -> f.has("msgBody") && f.getAsJsonObject("msgBody").has("firstFrame"));
            // The cover URL is the firstFrame's mediaCondenseId; an HTTP 200 with JPEG bytes shows
            // the uploaded cover can be fetched.
            HttpURLConnection cover = (HttpURLConnection) new URL(video.getAsJsonObject("msgBody").getAsJsonObject("firstFrame")
                    .get("mediaCondenseId").getAsString()).openConnection();
            assertEquals(200, cover.getResponseCode());
            byte[] jpeg = cover.getInputStream().readAllBytes();
            // 0xFF 0xD8 is the JPEG start-of-image marker; & 0xff turns the signed bytes into
            // 0–255 values before comparing.
            assertTrue("the cover is no JPEG", jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
            clip.delete();

            // A muted member gets a toast instead of the picker.
            chat.getConversationFragment().getMessageViewModel().getMuteMember().setValue(1);
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No picker request may be queued, because earlier picks were already taken from the
            // queue.
            assertNull("the picker opened while muted", shadowOf(chat).getNextStartedActivityForResult());
            assertNotNull("no muted message", find(ShadowToast.getLatestToast().getView(), app.getString(R.string.chat_0099)));
        } finally {
            // Runs pending main-looper work before the screen is destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            if (screen != null) screen.destroy(); // the video's cover download may end later: its row then writes nothing
            doc.delete();
            got.delete();
            // The socket is cleared before the server stops, so the program's client does not keep
            // running against a stopped server.
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            ChatDevice.signOut();
        }
    }

    @Test
    public void pickedPictureWithUpperCaseExtensionIsSentAsPicture() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The upper-case .PNG suffix is the case under test; the content is a real 400 × 300 PNG.
        File image = new File(app.getCacheDir(), "beach.PNG");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        try {
            JWebSocketManager.getInstance().initSocketClient();
            ChatDevice.waitFor("Alice's program did not connect", () -> server.online(alice.id));
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "bob", Long.parseLong(bob.id), "")).setup().get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.chat_0005));
            ((View) entry.getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            // The picture is handed over as a file-picker result, not through the gallery entry.
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("selectType", 1).putExtra("storePath", image.getPath()).putExtra("uriStr", "content://x/beach.PNG"));

            // A picture file picked as a file goes to Bob as a picture message, whatever the case of its extension.
            JsonObject sent = bobPhone.next("Bob got no message", f -> f.has("msgBody"));
            // msgType 2 is expected, as for a gallery picture; the frame is printed on failure.
            assertEquals(sent.toString(), 2, sent.get("msgType").getAsInt());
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
