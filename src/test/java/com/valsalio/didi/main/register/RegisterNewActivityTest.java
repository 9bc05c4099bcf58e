/*
 * Drives the registration screen against a local HTTP server that answers each API path with
 * canned JSON and records the decoded request it got, keyed by path. Each test opens the screen
 * from the start screen and fills the fields. It then makes the call the captcha callback would
 * make, directly on the screen or its presenter, and polls the main looper until the next activity
 * starts. A shared helper checks the stored token, user id and invite code and the key upload.
 * Setup and teardown switch the static scheme and base host to the local server and back, and
 * reset the client after each switch.
 */
package com.valsalio.didi.main.register;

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
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.VerificationCodeInputView;

import org.junit.After;
import org.junit.Before;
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

/** Register: the password length rule, then code request, register request, user info, key upload, LtPassActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterNewActivityTest {

    /**
     * Holds the last request seen per path, as the decoded body plus "&" plus the query. A later
     * request to the same path replaces the earlier one, so after a wrong code and then a right
     * one the register entry holds the right one. The map is concurrent because the server's
     * thread writes it while the test thread reads it.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void server() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base host is set; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String req = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8) + "&" + ex.getRequestURI().getRawQuery(), "UTF-8");
            asked.put(path, req);
            // Picks the payload by path suffix; any other path gets null and so the 404 error
            // envelope below.
            String data = path.endsWith("/api/user/send/code/register") ? "\"ok\""
                    : path.endsWith("/api/user/register/standard/accountV1")
                    ? "{\"accessToken\":\"AT9\",\"authToken\":\"AU9\",\"refreshToken\":\"RT9\",\"expiresAt\":\"1\",\"userId\":\"u77\"}"
                    : path.endsWith("/api/user/home/page/info") ? "{\"id\":\"u77\",\"inviteCode\":\"INV9\",\"nickName\":\"bob\"}"
                    : path.endsWith("/api/signal/api/keys/setKeys") ? "{\"deviceEq\":true,\"devices\":[]}"
                    : path.endsWith("/api/user/mobile/countryList") ? "[]" : null;
            // The code 111111 is tested before the path, so any request carrying it gets the error
            // envelope with msg "wrong code" whatever its path; 246810 on the register path gets
            // the token data instead. Success and failure both go out with HTTP 200, and only the
            // JSON tells them apart.
            byte[] body = (req.contains("validCode=111111") ? "{\"code\":\"010150\",\"error\":true,\"msg\":\"wrong code\"}"
                    : data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Scheme and host are static, so every request the screen makes goes to this server until
        // the teardown puts them back.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // Comes after both values change, and again after they are restored in the teardown, so
        // the requests of each phase are made with the address current at that point.
        RetrofitClient.get().reset();
    }

    @After
    public void reset() throws Exception {
        // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
        Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Zero makes the guard see the last tap as long past, so the first tap of the next test is
        // not taken for a double tap.
        lastTap.setLong(null, 0L);
        server.stop(0);
        HttpUrl.HTTPS_M = "https://mobile.";
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        // Without this, the user stored by one test would still be there for the next test's user
        // id and invite code checks.
        SpUtil.clearUserInfoBean();
    }

    /**
     * Taps register on the start screen and builds the new screen from the very Intent it started,
     * so whatever that Intent carries reaches the screen as it would in the app.
     */
    private static RegisterNewActivity openFromTheStartScreen() {
        RegisterAccountActivity start = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        start.findViewById(R.id.btn_register).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(RegisterNewActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterNewActivity.class, open).setup().get();
    }

    /** Waits for the registered user's next screen (the permission request the screen makes at start is skipped), then checks what was stored. */
    private void assertRegisteredAndLtPassOpened(RegisterNewActivity screen) throws InterruptedException {
        // Runs at most 400 rounds of 25 ms, about 10 s. Each round sleeps so the HTTP thread can
        // answer, then advances the main looper's clock by the same amount so posted callbacks
        // run. Intents with no component, such as the permission request, are passed over.
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next = started;
        }
        assertNotNull("no screen opened after registering", next);
        assertEquals(LtPassActivity.class.getName(), next.getComponent().getClassName());
        // The key upload must carry the userId that the register response gave (u77), which shows
        // it ran after registering.
        assertTrue(asked.get("/api/signal/api/keys/setKeys"), asked.get("/api/signal/api/keys/setKeys").contains("\"userId\":\"u77\""));
        assertEquals("AT9", SpUtil.getAccessToken());
        assertEquals("u77", SpUtil.getUserId());
        // INV9 comes only from the user info response, so this shows that request's result was
        // stored too.
        assertEquals("INV9", SpUtil.readUserBean().getInviteCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerWithEmailStoresTheUserAndOpensLtPass() throws Exception {
        RegisterNewActivity screen = openFromTheStartScreen();
        ((EditText) screen.findViewById(R.id.et_email)).setText("bob@example.com");
        // Two passwords, one shorter (5 characters) and one longer (17) than the 8-character one
        // used later. Each must raise the same toast.
        for (String bad : new String[]{"12345", "12345678901234567"}) {
            ((EditText) screen.findViewById(R.id.et_pwd_register)).setText(bad);
            // Cleared before each tap so that the toast read below is the one this tap raised.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_register).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(bad, ShadowToast.getLatestToast());
            assertEquals(bad, screen.getString(R.string.my_safety_0028),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());
        }
        // No code request reached the server, so the length check stops the flow before any
        // network call.
        assertTrue(asked.keySet().toString(), !asked.containsKey("/api/user/send/code/register"));

        ((EditText) screen.findViewById(R.id.et_pwd_register)).setText("secret12");
        screen.findViewById(R.id.btn_register).performClick();
        // The button runs reCAPTCHA (Play services, absent under Robolectric); this is the call its callback makes.
        screen.getVerCode(screen.getMAccount(), screen.getMInviteCode(), "", "", "", "", "", null, "tok-9");
        // Polls up to 200 rounds of 25 ms, about 5 s, for a dialog that holds the code input.
        VerificationCodeInputView code = null;
        for (int i = 0; i < 200 && code == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (ShadowDialog.getLatestDialog() != null) code = ShadowDialog.getLatestDialog().findViewById(R.id.vciv_code);
        }
        assertNotNull("no code dialog after the code request", code);
        ShadowToast.reset();
        // Six digits fill the input and submit the code; 111111 makes the server answer with the
        // wrong-code error.
        code.getEditText().setText("111111");
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals("wrong code", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());
        // A refused code clears the input and stores no user, so the second try starts from empty.
        assertEquals("", code.getEditText().getText().toString());
        assertEquals("", SpUtil.getUserId());
        code.getEditText().setText("246810");
        assertRegisteredAndLtPassOpened(screen);
        String sent = asked.get("/api/user/send/code/register");
        // The code request must carry the captcha token handed to getVerCode and templateCode
        // user_3.
        assertTrue(sent, sent.contains("email=bob@example.com") && sent.contains("templateCode=user_3") && sent.contains("recaptchaToken=tok-9"));
        String reg = asked.get("/api/user/register/standard/accountV1");
        // The password goes out as Md5Util.md5Decode of the typed text, never as typed. asked
        // holds the last register request, which is the one with 246810.
        assertTrue(reg, reg.contains("userName=bob@example.com") && reg.contains("validCode=246810") && reg.contains("validCodeType=email")
                && reg.contains("password=" + Md5Util.md5Decode("secret12")) && reg.contains("email=bob@example.com"));
    }

    @Test
    public void emailCodeRegistrationSendsTheGeetestAnswerUnderItsOwnNames() throws Exception {
        // Same email flow as above, but the captcha answer comes as three strings with no token.
        // The register request must carry them as geetest_challenge, geetest_seccode and
        // geetest_validate.
        RegisterNewActivity screen = openFromTheStartScreen();
        ((EditText) screen.findViewById(R.id.et_email)).setText("bob@example.com");
        ((EditText) screen.findViewById(R.id.et_pwd_register)).setText("secret12");
        screen.findViewById(R.id.btn_register).performClick();
        // The call the Geetest captcha callback makes (other channels): challenge, seccode, validate.
        screen.getVerCode(screen.getMAccount(), screen.getMInviteCode(), "", "", "chal-1", "sec-2", "val-3", null, null);
        VerificationCodeInputView code = null;
        for (int i = 0; i < 200 && code == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (ShadowDialog.getLatestDialog() != null) code = ShadowDialog.getLatestDialog().findViewById(R.id.vciv_code);
        }
        assertNotNull("no code dialog after the code request", code);
        code.getEditText().setText("246810");
        assertRegisteredAndLtPassOpened(screen);
        String reg = asked.get("/api/user/register/standard/accountV1");
        assertTrue(reg, reg.contains("validCode=246810") && reg.contains("geetest_challenge=chal-1"));
        assertTrue(reg, reg.contains("geetest_seccode=sec-2") && reg.contains("geetest_validate=val-3"));
    }

    @Test
    public void registerWithUserNameNeedsNoCode() throws Exception {
        RegisterNewActivity screen = openFromTheStartScreen();
        // This tap switches the form to user-name mode, in which the et_email field holds the user
        // name.
        screen.findViewById(R.id.ll_user_name_register).performClick();
        ((EditText) screen.findViewById(R.id.et_email)).setText("bobby99");
        ((EditText) screen.findViewById(R.id.et_pwd_register)).setText("secret12");
        ((EditText) screen.findViewById(R.id.et_invite_code)).setText("FRIEND1");
        screen.findViewById(R.id.btn_register).performClick();
        // The reCAPTCHA callback's call for a user name.
        screen.getPresenter().sendData(3, screen.getMAccount(), "", "secret12", screen.getMInviteCode(), "", "", "", "", "", "tok-3");
        assertRegisteredAndLtPassOpened(screen);
        assertTrue(asked.keySet().toString(), !asked.containsKey("/api/user/send/code/register"));
        String reg = asked.get("/api/user/register/standard/accountV1");
        // validCodeType account and the absence of an email field tell this request apart from the
        // email one.
        assertTrue(reg, reg.contains("userName=bobby99") && reg.contains("validCodeType=account") && reg.contains("inviteCode=FRIEND1")
                && reg.contains("password=" + Md5Util.md5Decode("secret12")) && reg.contains("recaptchaToken=tok-3") && !reg.contains("email="));
    }
}
