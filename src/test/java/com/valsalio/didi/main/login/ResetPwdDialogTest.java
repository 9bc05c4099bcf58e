/*
 * Walks the forgotten-password flow from the login screen's link, through ResetPwdDialog, to
 * InputNewPwdActivity against a local HttpServer. The handler stores each path's decoded body and
 * query joined by "&". The user-name lookup returns an e-mail only for carol01, the send-code and
 * check-code paths answer true, and the reset path answers with an empty object. The steps run in
 * order: an unknown user gets a toast, the lookup succeeds, a code is sent with a token, entering
 * the code opens the new-password screen, two bad password pairs are rejected locally, and a good
 * pair sends the reset. In finally, MyAppUtil's static last-tap time is cleared by reflection
 * along with the URL, client and user state.
 */
package com.valsalio.didi.main.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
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
import com.valsalio.didi.main.forgetPwd.InputNewPwdActivity;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.VerificationCodeInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Forgotten password: account lookup, emailed code, code check, then the new password (equal, 6+ chars) is sent. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdDialogTest {

    /**
     * Polls up to 300 times at 20 ms each (about 6 s), sleeping in real time and then running the
     * main looper. It returns silently on timeout, so the caller's next assertion reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Returns null when no toast has been shown yet, so it can also serve as an await condition.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }

    @Test
    public void codeCheckedThenNewPasswordIsReset() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // For a POST without a query the text ends in "&null", and for a GET with an empty
            // body it starts with "&". The contains-checks below work either way.
            String req = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8) + "&" + ex.getRequestURI().getRawQuery(), "UTF-8");
            asked.put(path, req);
            // nobody1 gets back a user name with no e-mail, and the dialog answers that with the
            // my_safety_0114 toast.
            String data = path.endsWith("/api/user/searchByUserName")
                    ? (req.contains("userName=carol01") ? "{\"userName\":\"carol01\",\"email\":\"carol@example.com\"}" : "{\"userName\":\"nobody1\"}")
                    : path.endsWith("/api/user/send/emailV1") || path.endsWith("/api/user/check/validcodeV1") ? "true"
                    : path.endsWith("/api/user/pwd/resetV1") ? "{}" : null;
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
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.forget_pwd).performClick();
            // The dialog may appear only after queued main-thread work, so the test waits for it.
            await(() -> ShadowDialog.getLatestDialog() instanceof ResetPwdDialog);
            ResetPwdDialog dialog = (ResetPwdDialog) ShadowDialog.getLatestDialog();
            assertNotNull("the forgotten-password dialog did not open", dialog);

            ((EditText) dialog.findViewById(R.id.et_email)).setText("nobody1");
            dialog.findViewById(R.id.next_one).performClick();
            await(() -> toast() != null);
            assertEquals(login.getString(R.string.my_safety_0114), toast());

            ((EditText) dialog.findViewById(R.id.et_email)).setText("carol01");
            dialog.findViewById(R.id.next_one).performClick();
            // Waits until the lookup answer for carol01 is stored on the dialog before the code is
            // sent.
            await(() -> dialog.getMUserAccountInfo() != null && "carol01".equals(dialog.getMUserAccountInfo().getUserName()));
            // The lookup runs reCAPTCHA (Play services, absent under Robolectric); this is the call its callback makes.
            dialog.sendCode("", "", "", "tok-6");
            await(() -> dialog.findViewById(R.id.code_ll).isShown());
            ((VerificationCodeInputView) dialog.findViewById(R.id.vciv_code)).getEditText().setText("135790");
            Intent[] next = new Intent[1];
            // The one-cell array lets the lambda keep the started intent.
            await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
            String sent = asked.get("/api/user/send/emailV1");
            // The code goes to the e-mail from the lookup, with template user_9 and the token
            // passed to sendCode.
            assertTrue(sent, sent.contains("email=carol@example.com") && sent.contains("templateCode=user_9") && sent.contains("recaptchaToken=tok-6"));
            String check = asked.get("/api/user/check/validcodeV1");
            assertTrue(check, check.contains("loginName=carol@example.com") && check.contains("validCode=135790") && check.contains("validCodeType=email"));
            assertNotNull("the new-password screen did not open", next[0]);
            assertEquals(InputNewPwdActivity.class.getName(), next[0].getComponent().getClassName());

            InputNewPwdActivity screen = Robolectric.buildActivity(InputNewPwdActivity.class, next[0]).setup().get();
            // Each row holds the password, its confirmation and the expected toast. "abc12" has 5
            // characters and fails the 6-character minimum, and newpass1/newpass2 fail the
            // equality check.
            String[][] cases = {{"abc12", "abc12", login.getString(R.string.my_safety_0028)}, {"newpass1", "newpass2", login.getString(R.string.my_safety_0029)}};
            for (String[] c : cases) {
                ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(c[0]);
                ((EditText) screen.findViewById(R.id.et_new_pwd1)).setText(c[1]);
                // Reset so that toast() reads only this click's toast; the password is used as the
                // assertion message.
                ShadowToast.reset();
                screen.findViewById(R.id.btn_sure).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(c[0], c[2], toast());
            }
            // Neither rejected pair may reach the server.
            assertTrue(!asked.containsKey("/api/user/pwd/resetV1"));
            ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("newpass1");
            ((EditText) screen.findViewById(R.id.et_new_pwd1)).setText("newpass1");
            screen.findViewById(R.id.btn_sure).performClick();
            await(screen::isFinishing);
            String reset = asked.get("/api/user/pwd/resetV1");
            assertNotNull("the reset request never arrived", reset);
            // The reset sends the e-mail as userName, the code checked earlier, and the MD5 of the
            // new password.
            assertTrue(reset, reset.contains("userName=carol@example.com") && reset.contains("validCodeType=email")
                    && reset.contains("validCode=135790") && reset.contains("password=" + Md5Util.md5Decode("newpass1")));
            assertTrue(screen.isFinishing());
            assertEquals(login.getString(R.string.Universal_0106), toast());
        } finally {
            // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            // With zero, the next tap in any later test counts as a first tap instead of a quick
            // repeat.
            lastTap.setLong(null, 0L);
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
