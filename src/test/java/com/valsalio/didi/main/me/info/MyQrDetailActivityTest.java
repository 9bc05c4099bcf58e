/*
 * Drives the profile screen's QR row into the card screen and then checks the card, against a
 * local HTTP server that answers every request with an error body. The QR bitmap on the card is
 * read back as pixels and decoded with ZXing. Its text must equal the share URL followed by the
 * stored invite code. The share button's picture entry is then followed until a
 * ShareImgAlertDialog appears. The content resolver must record exactly one image insert, and the
 * output stream registered for that row must have received bytes. The server, base URL, client and
 * stored user are set up before the try block and undone in finally.
 */
package com.valsalio.didi.main.me.info;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.ShareImgAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My QR card: the profile's QR row opens my card, whose code holds my share link; sharing it as a picture saves the card. */
@RunWith(RobolectricTestRunner.class)
public class MyQrDetailActivityTest {

    /**
     * Searches the dialog's whole decor view with the platform's text search and returns the first
     * match, or null if there is none. Returning null lets the caller fail with its own message
     * instead of on an index error.
     */
    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void cardHoldsMyLinkAndIsSavedAsPicture() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getAddress reads back for the base URL. A
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path gets an error body inside an HTTP 200 reply, so any request the screens
            // make completes with the same error result.
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Scheme and host are pointed at the local server; for example, port 5432 gives the base
        // host plus ":5432". The client reset follows so later requests use it. Finally writes the
        // old values back and resets again.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // The stored id and profile supply the nickname alice and the invite code ABC123 that the
        // checks below expect.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("alice");
        me.setInviteCode("ABC123");
        SpUtil.writeUserBean(me);
        // Storage permissions are granted up front so the save step is not held at a permission
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try {
            // keep records each controller so that finally can destroy every screen even when an
            // assertion fails midway.
            InfoActivity info = keep(screens, Robolectric.buildActivity(InfoActivity.class).setup());
            info.findViewById(R.id.ll_qr_code).performClick();
            // The click only queues an intent. The card screen is then built from that same
            // intent, so any extras it carries reach the card.
            Intent open = shadowOf(info).getNextStartedActivity();
            assertNotNull("the QR row opened nothing", open);
            assertEquals(MyQrDetailActivity.class.getName(), open.getComponent().getClassName());

            MyQrDetailActivity card = keep(screens, Robolectric.buildActivity(MyQrDetailActivity.class, open).setup());
            assertEquals("alice", ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
            // The cast to BitmapDrawable requires the QR view to hold a plain bitmap. Its ARGB
            // pixels are copied out row by row, with a stride equal to the width, for ZXing.
            Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            // PURE_BARCODE tells the reader the image holds only the code, so it skips locating
            // it. With invite code ABC123, the decoded text must be the share URL with ABC123
            // appended.
            String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            assertEquals(HttpUrl.UNIFIED_SHARE_URL() + "ABC123", link);

            // The gallery entry the card is written to (the first this screen inserts) takes the picture's bytes.
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            shadowOf(card.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), picture);
            card.findViewById(R.id.btn_share).performClick();
            // Idling runs the work the click posted, so the share sheet exists before it is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            View asPicture = withText(ShadowDialog.getLatestDialog(), card.getString(R.string.Universal_0077));
            assertNotNull("the share sheet has no picture entry", asPicture);
            ((View) asPicture.getParent()).performClick();
            // Saving takes real time, so each round sleeps 25 ms and then advances the paused main
            // looper by the same amount. The 200 rounds cap the wait near 5 s, and the assertion
            // after the loop reports a timeout.
            for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ShareImgAlertDialog); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertTrue("the saved card is not offered for sharing", ShadowDialog.getLatestDialog() instanceof ShareImgAlertDialog);
            // Exactly one insert must be recorded, into the external images table, with a display
            // name starting with the nickname alice followed by shareQrInvitation. The registered
            // stream holding bytes shows the picture went to that first row.
            List<ShadowContentResolver.InsertStatement> saved = shadowOf(card.getContentResolver()).getInsertStatements();
            assertEquals(1, saved.size());
            ContentValues values = saved.get(0).getContentValues();
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
            assertTrue(values.toString(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("aliceshareQrInvitation"));
            assertTrue("no picture was written", picture.size() > 0);
        } finally {
            // Controllers were added at the front of the list, so the newest screen is destroyed
            // first.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Inserting at index 0 keeps the list newest-first, and the built activity is returned for the
     * caller to use.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
