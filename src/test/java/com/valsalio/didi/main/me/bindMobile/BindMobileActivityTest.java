/*
 * Drives the bind-mobile screen under Robolectric against a loopback HttpServer that records each
 * request body by path, serves a one-entry country list and answers the first-bind and rebind
 * paths with an accessToken. The test waits for the +65 default from that list and checks the
 * empty-number toast. It then binds a number and checks the sent fields, toast, result code,
 * stored number and token. A second screen, opened once the number is stored, changes it, and
 * finally restores the static HTTP settings, the stored user and the token.
 */
package com.valsalio.didi.main.me.bindMobile;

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

/** Bind mobile: the +65 default from the country list, the empty-number toast, then user/mobile/bind/first and the stored number; a user with a mobile changes it through user/mobile/rebind. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    @Test
    public void emptyNumberIsRefusedThenTheMobileIsBoundAndChanged() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Picks the data by path: the country list for countryList, an accessToken for the two
            // bind paths, and null for anything else.
            String data = path.endsWith("/api/user/mobile/countryList") ? "[{\"name\":\"Singapore\",\"code\":\"SG\",\"areaCode\":\"+65\"}]"
                    : path.endsWith("/api/user/mobile/bind/first") || path.endsWith("/api/user/mobile/rebind") ? "{\"accessToken\":\"AT2\"}" : null;
            // A null data becomes an error envelope; otherwise the data is wrapped as a success,
            // still with HTTP status 200.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // The stored user starts with no mobile, so the first tap takes the first-bind path.
        SpUtil.writeUserBean(new UserBean());
        try {
            BindMobileActivity screen = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
            TextView area = screen.findViewById(R.id.tv_area_code);
            // The area code fills in only after the country list answer arrives, so the main
            // looper is advanced in 20 ms steps, up to 200 of them, until it reads +65.
            for (int i = 0; i < 200 && !"+65".equals(area.getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("+65", area.getText().toString());
            // Asking for a code while the number field is empty must raise the login_register_0006
            // toast.
            screen.findViewById(R.id.btn_get_mobile_verification_code).performClick();
            assertEquals(screen.getString(R.string.login_register_0006), toast());

            ((EditText) screen.findViewById(R.id.cet_mobile)).setText("81234567");
            ((EditText) screen.findViewById(R.id.et_mobile_var_code)).setText("123456");
            assertTrue(screen.findViewById(R.id.btn_bind).isEnabled());
            ShadowToast.reset();
            Thread.sleep(510); // the bind button drops taps within 500 ms of the last
            screen.findViewById(R.id.btn_bind).performClick();
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String bind = asked.get("/api/user/mobile/bind/first");
            assertNotNull("the bind request never arrived", bind);
            // countryCode=SG and areaCode=+65 come from the single country-list entry, not from
            // typed input.
            assertTrue(bind, bind.contains("mobile=81234567") && bind.contains("countryCode=SG") && bind.contains("areaCode=+65")
                    && bind.contains("mobileValidCode=123456"));
            assertEquals(screen.getString(R.string.Universal_0132), toast());
            assertEquals(300, shadowOf(screen).getResultCode());
            assertEquals("81234567", SpUtil.readUserBean().getMobile());
            // AT2 is the accessToken from the bind answer, so the screen stores the token it
            // receives.
            assertEquals("AT2", SpUtil.getAccessToken());

            // SafeSetActivity opens the same screen (after its verification dialog) for a user who has a mobile: that changes it.
            BindMobileActivity change = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
            ((EditText) change.findViewById(R.id.cet_mobile)).setText("87654321");
            ((EditText) change.findViewById(R.id.et_mobile_var_code)).setText("654321");
            // Waits past the 500 ms tap guard again before the change screen's bind tap.
            Thread.sleep(510);
            change.findViewById(R.id.btn_bind).performClick();
            for (int i = 0; i < 200 && !change.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String rebind = asked.get("/api/user/mobile/rebind");
            // String.valueOf makes the failure message read null when no rebind request arrived.
            assertTrue(String.valueOf(rebind), rebind != null && rebind.contains("mobile=87654321") && rebind.contains("mobileValidCode=654321"));
            // The change replaces the stored number with the new one.
            assertEquals("87654321", SpUtil.readUserBean().getMobile());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // Clearing the user and the token keeps the bound number and AT2 out of other tests.
            SpUtil.clearUserInfoBean();
            SpUtil.setAccessToken("");
        }
    }

    private static String toast() {
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }
}
