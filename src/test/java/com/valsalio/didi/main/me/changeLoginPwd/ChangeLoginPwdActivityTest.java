/*
 * Drives the change-password screen under Robolectric, opened with an intent that carries the
 * email channel and a code, against a loopback server that answers only pwd/updateV1 with success.
 * A table of four inputs is tapped through in order: too short, too long, mismatched, then valid.
 * Each row is expected to raise a named toast, and the request is sent only for the last one. The
 * sent body must hold the MD5 of the new password plus the channel and code from the intent.
 */
package com.valsalio.didi.main.me.changeLoginPwd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Change login password: 6-16 characters, both entries equal, then user/pwd/updateV1 with the code the safety dialog collected. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPwdActivityTest {

    @Test
    public void passwordRulesThenTheChangeIsSent() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Only pwd/updateV1 gets a success envelope with data true; other paths get an error
            // envelope.
            byte[] body = (path.endsWith("/api/user/pwd/updateV1") ? "{\"code\":\"200\",\"error\":false,\"data\":true}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setEmail("dan@example.com");
        SpUtil.writeUserBean(me);
        try {
            // SafeSetActivity opens this screen with the channel and code its verification dialog collected.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeLoginPwdActivity.class)
                    .putExtra("code_type", "email").putExtra("var_code", "112233");
            ChangeLoginPwdActivity screen = Robolectric.buildActivity(ChangeLoginPwdActivity.class, open).setup().get();
            // Each row holds the password, its repeat and the toast's string resource name.
            // Passwords of 5 and 17 characters both fall outside 6-16 and give my_safety_0027,
            // unequal entries give my_safety_0029, and equal valid ones give Universal_0106.
            String[][] cases = {{"abc12", "abc12", "my_safety_0027"}, {"abcdefgh123456789", "abcdefgh123456789", "my_safety_0027"},
                    {"newpass1", "newpass2", "my_safety_0029"}, {"newpass1", "newpass1", "Universal_0106"}};
            for (String[] c : cases) {
                ((EditText) screen.findViewById(R.id.et_pwd)).setText(c[0]);
                ((EditText) screen.findViewById(R.id.et_again_pwd)).setText(c[1]);
                // Reset so that the wait below stops only on a toast raised by this tap.
                ShadowToast.reset();
                Thread.sleep(510); // the submit button drops taps within 500 ms of the last
                screen.findViewById(R.id.btn_sure).performClick();
                // Advances the main looper in 20 ms steps, up to 200 of them, until a toast
                // appears.
                for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                assertNotNull(c[0] + "/" + c[1], ShadowToast.getLatestToast());
                // The resource name in the row is resolved through getIdentifier, so the table can
                // stay plain strings.
                assertEquals(c[0] + "/" + c[1], screen.getString(screen.getResources().getIdentifier(c[2], "string", screen.getPackageName())),
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());
                // The rows run in order, so the request map stays empty through the three refused
                // rows and holds the update only after the valid one.
                assertEquals(c[0] + "/" + c[1], c[2].equals("Universal_0106"), asked.containsKey("/api/user/pwd/updateV1"));
            }
            String sent = asked.get("/api/user/pwd/updateV1");
            // The password goes out as Md5Util.md5Decode of newpass1, while validCode and
            // validCodeType come from the var_code and code_type extras.
            assertTrue(sent, sent.contains("newPassword=" + Md5Util.md5Decode("newpass1")) && sent.contains("validCode=112233")
                    && sent.contains("validCodeType=email"));
        } finally {
            // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            // Made accessible so it can be zeroed. A zero value keeps another test's first tap
            // from landing inside the 500 ms window.
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
