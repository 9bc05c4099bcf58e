/*
 * Drives the bind-email screen under Robolectric against a loopback HttpServer that records each
 * request body by path and answers only the two bind paths with success. Empty and malformed
 * addresses must be refused by toast. A user stored with an empty email then binds an address, and
 * a second screen, opened once that address is stored, submits a new one with both codes. Static
 * HTTP settings and the stored user are set before the screens open and restored in finally.
 */
package com.valsalio.didi.main.me.bindEmail;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Bind email: empty / malformed address toasts, then user/email/bind/first for a user without email and the stored address; changing it sends both codes to user/email/rebind. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {

    @Test
    public void badAddressIsRefusedThenTheEmailIsBound() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Any path other than the two bind paths gets an error envelope, though the HTTP
            // status is still 200.
            byte[] body = (path.endsWith("/api/user/email/bind/first") || path.endsWith("/api/user/email/rebind") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"accessToken\":\"AT3\"}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Together with the base URL and the reset below, this sends the app's requests over plain
        // HTTP to the loopback port.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setEmail(""); // how the profile answer marks "no email" (a null reads as "--")
        SpUtil.writeUserBean(me);
        try {
            BindEmailActivity screen = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
            EditText email = screen.findViewById(R.id.cet_email);
            screen.findViewById(R.id.btn_get_email_verification_code).performClick();
            assertEquals(screen.getString(R.string.my_safety_0031), toast());
            email.setText("dan.example.com");
            screen.findViewById(R.id.btn_get_email_verification_code).performClick();
            assertEquals(screen.getString(R.string.login_register_0005), toast());

            email.setText("dan@example.com");
            ((EditText) screen.findViewById(R.id.et_email_var_code)).setText("654321");
            assertTrue(screen.findViewById(R.id.btn_bind).isEnabled());
            // Cleared so that the toast read after binding is the one the bind raised.
            ShadowToast.reset();
            Thread.sleep(510); // the bind button drops taps within 500 ms of the last
            screen.findViewById(R.id.btn_bind).performClick();
            // Runs up to 200 rounds of 20 ms: the real sleep lets the network thread answer, and
            // idleFor runs what is posted to the paused main looper. The loop ends once the
            // activity finishes.
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String bind = asked.get("/api/user/email/bind/first");
            assertNotNull("the bind request never arrived", bind);
            assertTrue(bind, bind.contains("email=dan@example.com") && bind.contains("emailValidCode=654321"));
            assertEquals(screen.getString(R.string.Universal_0132), toast());
            assertEquals(300, shadowOf(screen).getResultCode());
            // The stored user now holds this address, which the second screen sees when it opens.
            assertEquals("dan@example.com", SpUtil.readUserBean().getEmail());

            // Changing the bound address: the SMS code sent to the user's own mobile goes with the e-mail code.
            BindEmailActivity change = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
            ((EditText) change.findViewById(R.id.et_mobile_var_code)).setText("112233");
            ((EditText) change.findViewById(R.id.cet_email)).setText("dan@example.org");
            ((EditText) change.findViewById(R.id.et_email_var_code)).setText("445566");
            Thread.sleep(510);
            change.findViewById(R.id.btn_bind).performClick();
            for (int i = 0; i < 200 && !change.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String rebind = asked.get("/api/user/email/rebind");
            assertNotNull("the change request never arrived", rebind);
            // The mobile code typed on the change screen travels with the new address and its
            // email code.
            assertTrue(rebind, rebind.contains("email=dan@example.org") && rebind.contains("emailValidCode=445566") && rebind.contains("mobileValidCode=112233"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // Clears the stored user and the token so that none of this test's state reaches other
            // tests.
            SpUtil.clearUserInfoBean();
            SpUtil.setAccessToken("");
        }
    }

    /**
     * Toasts carry a custom view, so the text comes from its tvShowToast field. The null check
     * turns a missing toast into a named failure.
     */
    private static String toast() {
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }
}
