/*
 * Tests the desktop QR-login screen in two flows, each against a local HttpServer that records the
 * decoded body of each path. In approval, StartThisAct gets a scanned login URL with uuid, device
 * name and a freshly generated public key. The screen checks it with scanCode, and on confirm with
 * the sync box ticked it sends scanCodeLoginV2 with a Base64 JSON body field. In logout,
 * MainActivity.pc_Login_Type is set to 1, and confirming the dialog sends logout/PC and clears the
 * flag. Each test restores the static URL, the client and the key or flag state it changed.
 */
package com.valsalio.didi.main.loginqr;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.whispersystems.libsignal.ecc.Curve;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** PC login by QR: the scanned code is checked with scanCode, then confirmed with scanCodeLoginV2 carrying our identity key sealed for the desktop when the sync box is ticked; a logged-in desktop is logged out with user/logout/PC. */
@RunWith(RobolectricTestRunner.class)
public class LoginQrResultActivityTest {

    @Test
    public void scannedDesktopIsApprovedWithTheIdentityKey() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Both scan paths answer status 1; every other path gets a "404" envelope.
            byte[] body = (path.endsWith("/api/user/login/scanCode") || path.endsWith("/api/user/login/scanCodeLoginV2")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"status\":1}}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Identity keys are generated and the signed pre-key flag is set on the application
        // context before the screen starts; finally undoes both.
        IdentityKeyUtil.generateIdentityKeys(app);
        TextSecurePreferences.setSignedPreKeyRegistered(app, true);
        try {
            // A fresh public key, Base64-encoded, is used as the desktop key carried in the
            // scanned URL.
            String pcKey = Base64.encodeBytes(Curve.generateKeyPair().getPublicKey().serialize());
            // StartThisAct starts the screen for a result, so the intent is read from
            // getNextStartedActivityForResult on this plain caller activity.
            Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
            LoginQrResultActivity.StartThisAct(scanner, "didi://login?uuid=U1&deviceName=win&pub_key=" + pcKey);
            Intent open = shadowOf(scanner).getNextStartedActivityForResult().intent;
            LoginQrResultActivity screen = Robolectric.buildActivity(LoginQrResultActivity.class, open).setup().get();
            TextView confirm = screen.findViewById(R.id.login_confirm);
            // Polls until the confirm label reads Universal_0054, which happens once the scanCode
            // answer has been handled.
            for (int i = 0; i < 200 && !screen.getString(R.string.Universal_0054).equals(confirm.getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Only the uuid from the scanned URL is sent to scanCode.
            assertEquals("uuid=U1", asked.get("/api/user/login/scanCode"));
            assertEquals(screen.getString(R.string.login_pc_0014), ((TextView) screen.findViewById(R.id.login_type)).getText().toString());
            assertEquals(screen.getString(R.string.Universal_0054), confirm.getText().toString());

            // The sync box is ticked before confirming; the sealed body checked below must then
            // hold pub_key and result fields.
            screen.findViewById(R.id.tongbu_checkbox).performClick();
            confirm.performClick();
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String sent = asked.get("/api/user/login/scanCodeLoginV2");
            assertNotNull("scanCodeLoginV2 never sent: " + asked.keySet(), sent);
            assertTrue(sent, sent.contains("uuid=U1") && sent.contains("body="));
            // Takes the text after "body=" up to the next "&", Base64-decodes it and reads it as
            // UTF-8 JSON text.
            String sealed = new String(Base64.decode(sent.substring(sent.indexOf("body=") + 5).split("&")[0]), UTF_8);
            assertTrue(sealed, sealed.contains("\"pub_key\"") && sealed.contains("\"result\""));
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            IdentityKeyUtil.clear(app);
            TextSecurePreferences.setSignedPreKeyRegistered(app, false);
        }
    }

    @Test
    public void loggedInDesktopIsLoggedOut() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.put(ex.getRequestURI().getPath(), URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Every path answers with data true, including the logout request.
            byte[] body = "{\"code\":\"200\",\"error\":false,\"data\":true}".getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // A static flag that the screen reads to offer logout instead of approval; it is set
        // before launch and reset to 0 in finally.
        MainActivity.pc_Login_Type = 1;
        try {
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            // This overload starts the screen normally, so the intent is read with
            // getNextStartedActivity.
            LoginQrResultActivity.StartThisAct(main, 1);
            LoginQrResultActivity screen = Robolectric.buildActivity(LoginQrResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(screen.getString(R.string.login_pc_0007), ((TextView) screen.findViewById(R.id.login_type)).getText().toString());
            screen.findViewById(R.id.login_out_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String out = asked.get("/api/user/logout/PC");
            // String.valueOf puts "null" in the failure message when the request never arrived.
            assertTrue(String.valueOf(out), out != null && out.contains("deviceName=Windows") && out.contains("logoutType=2"));
            // A successful logout sets the static flag back to 0.
            assertEquals(0, MainActivity.pc_Login_Type);
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            MainActivity.pc_Login_Type = 0;
        }
    }
}
