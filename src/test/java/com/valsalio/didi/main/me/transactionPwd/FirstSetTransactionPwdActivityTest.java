/*
 * Tests the fund-password screen against a local server that records each request body,
 * URL-decoded, by path; it succeeds only for fundpwd/set/firstV1 and fundpwd/resetV1. The stored
 * user bean decides which call the screen makes: firstV1 when no fund password is marked as
 * existing, resetV1 when one is. The intent extras code_type and var_code must come back in the
 * request as validCodeType and validCode. The password must be sent as its Md5Util.md5Decode
 * value. After a successful call each test expects the screen to finish with result code 102 and
 * the stored user to be marked as having a fund password.
 */
package com.valsalio.didi.main.me.transactionPwd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.valsalio.didi.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Fund password: exactly 6 characters, both entries equal, then user/fundpwd/set/firstV1 (or resetV1 when one exists); the stored user then has one. */
@RunWith(RobolectricTestRunner.class)
public class FirstSetTransactionPwdActivityTest {

    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void server() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The body is URL-decoded so the assertions can match parameters such as
            // validCode=445566 as plain text.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Any other path gets an error reply, so a call to the wrong endpoint would never
            // finish the screen.
            byte[] body = (path.endsWith("/api/user/fundpwd/set/firstV1") || path.endsWith("/api/user/fundpwd/resetV1") ? "{\"code\":\"200\",\"error\":false,\"data\":true}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
    }

    @After
    public void reset() {
        server.stop(0);
        HttpUrl.HTTPS_M = "https://mobile.";
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        // Clears the stored user written by each test, so existFundPassWord does not carry over
        // into the next test.
        SpUtil.clearUserInfoBean();
    }

    @Test
    public void sixCharactersRequiredThenTheFundPasswordIsSet() throws Exception {
        UserBean me = new UserBean();
        me.setMobile("81234567");
        // Only a mobile number is set and existFundPassWord is left unset, which leads the screen
        // to the first-time firstV1 call.
        SpUtil.writeUserBean(me);
        // SafeSetActivity opens this screen with the channel and code its verification dialog collected.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FirstSetTransactionPwdActivity.class)
                .putExtra("code_type", "mobile").putExtra("var_code", "445566");
        FirstSetTransactionPwdActivity screen = Robolectric.buildActivity(FirstSetTransactionPwdActivity.class, open).setup().get();
        // Each row holds the first entry, the second entry and the name of the string resource the
        // toast must show. Five and seven characters both give my_safety_0042, while two
        // six-character entries that differ give my_safety_0029.
        String[][] cases = {{"12345", "12345", "my_safety_0042"}, {"1234567", "1234567", "my_safety_0042"}, {"123456", "654321", "my_safety_0029"}};
        for (String[] c : cases) {
            ((EditText) screen.findViewById(R.id.et_pwd)).setText(c[0]);
            ((EditText) screen.findViewById(R.id.et_again_pwd)).setText(c[1]);
            // Clearing recorded toasts makes getLatestToast return the toast from this click and
            // not from the previous case.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_sure).performClick();
            // A plain idle is enough because these refusals need no server reply.
            shadowOf(Looper.getMainLooper()).idle();
            // The toast uses a custom view, so its text is read from tvShowToast. The failing pair
            // is used as the assertion message, and the resource is looked up by its name from the
            // table.
            assertEquals(c[0] + "/" + c[1], screen.getString(screen.getResources().getIdentifier(c[2], "string", screen.getPackageName())),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());
        }
        // None of the three refused cases may reach the server.
        assertFalse(asked.containsKey("/api/user/fundpwd/set/firstV1"));

        ((EditText) screen.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_again_pwd)).setText("123456");
        screen.findViewById(R.id.btn_sure).performClick();
        // Polls up to 200 rounds of 20 ms until the screen finishes after the server's reply.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String sent = asked.get("/api/user/fundpwd/set/firstV1");
        // String.valueOf makes the message print "null" when no request was recorded, instead of
        // failing on a null message.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("password=" + Md5Util.md5Decode("123456"))
                && sent.contains("validCode=445566") && sent.contains("validCodeType=mobile"));
        assertTrue(screen.isFinishing());
        // 102 is the result code the screen sets for its caller when the password was saved.
        assertEquals(102, shadowOf(screen).getResultCode());
        assertTrue(SpUtil.readUserBean().getExistFundPassWord());
        // After saving, the screen's last toast must be the Universal_0122 text.
        assertEquals(screen.getString(R.string.Universal_0122),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());
    }

    @Test
    public void anExistingFundPasswordIsReset() throws Exception {
        UserBean me = new UserBean();
        // Marking an existing fund password makes the screen take the reset path with email
        // verification.
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FirstSetTransactionPwdActivity.class)
                .putExtra("code_type", "email").putExtra("var_code", "778899");
        FirstSetTransactionPwdActivity screen = Robolectric.buildActivity(FirstSetTransactionPwdActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("987654");
        ((EditText) screen.findViewById(R.id.et_again_pwd)).setText("987654");
        screen.findViewById(R.id.btn_sure).performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        String sent = asked.get("/api/user/fundpwd/resetV1");
        assertTrue(String.valueOf(sent), sent != null && sent.contains("password=" + Md5Util.md5Decode("987654"))
                && sent.contains("validCode=778899") && sent.contains("validCodeType=email"));
        // The reset must replace the first-time call, not run alongside it.
        assertFalse(asked.containsKey("/api/user/fundpwd/set/firstV1"));
        assertEquals(102, shadowOf(screen).getResultCode());
        assertTrue(SpUtil.readUserBean().getExistFundPassWord());
    }
}
