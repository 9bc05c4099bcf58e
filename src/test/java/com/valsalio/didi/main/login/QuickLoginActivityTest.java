/*
 * Drives code-based login against the in-process server returned by StandIn.start(). That server
 * keeps accounts and the codes it issued, so the test can read the real code back. The quick-login
 * link on LoginActivity opens QuickLoginActivity. The test checks that an address without @ is
 * refused locally, that a wrong code is refused by the server, and that the right code creates the
 * account, stores its token and invite code and opens CreateKeyActivity. In finally, both
 * controllers are destroyed, the server is stopped and the stored login state is cleared.
 */
package com.valsalio.didi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.main.register.CreateKeyActivity;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Account;
import server.StandInServer;

/**
 * Log in with an e-mail code from the login screen's quick-login link, against the server stand-in: an address
 * without @ is refused, the code it sent is checked, a new e-mail gets an account, then key creation opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    @Test
    public void codeLoginMakesTheAccountAndOpensKeyCreation() throws Exception {
        StandInServer server = StandIn.start();
        // Declared outside try so finally can destroy whichever activities were built.
        ActivityController<LoginActivity> login = null;
        ActivityController<QuickLoginActivity> quick = null;
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup();
            login.get().findViewById(R.id.tv_quick_login).performClick();
            Intent open = shadowOf(login.get()).getNextStartedActivity();
            assertNotNull("the quick-login link opened nothing", open);
            assertEquals(QuickLoginActivity.class.getName(), open.getComponent().getClassName());

            quick = Robolectric.buildActivity(QuickLoginActivity.class, open).setup();
            QuickLoginActivity screen = quick.get();
            EditText email = screen.findViewById(R.id.et_email);
            email.setText("fay.example.com");
            screen.findViewById(R.id.btn_get_verification_code).performClick();
            assertTrue("an address without @ was not refused", ShadowToast.showedCustomToast(screen.getString(R.string.login_register_0005), R.id.tvShowToast));
            idle();
            // Idling first gives any request time to arrive; no code held for the address shows
            // that none was sent.
            assertNull(server.accounts.code("fay.example.com"));

            email.setText("fay@example.com");
            screen.findViewById(R.id.btn_get_verification_code).performClick();
            // Up to 200 idle rounds of 25 ms each, until the server holds a code for the address.
            for (int i = 0; i < 200 && server.accounts.code("fay@example.com") == null; i++) idle();
            String code = server.accounts.code("fay@example.com");
            assertNotNull("no code sent", code);
            // The server holds the code before its answer shows the "code sent" toast: wait for that, then reset the toasts.
            for (int i = 0; i < 200 && !ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0137), R.id.tvShowToast); i++) idle();

            EditText typed = screen.findViewById(R.id.et_email_ver_code);
            // Picks a six-digit code that differs from the issued one: 000001 when the issued code
            // is 000000, otherwise 000000.
            typed.setText(code.equals("000000") ? "000001" : "000000");
            ShadowToast.reset();
            screen.findViewById(R.id.btn_login_or_register).performClick();
            // Toasts were reset just before the click, so the first toast seen here is the
            // server's rejection.
            for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) idle();
            // The message is the server's literal text, not a string resource.
            assertEquals("Wrong verification code", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());

            typed.setText(code);
            screen.findViewById(R.id.btn_login_or_register).performClick();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull("no screen opened after the code login", next);
            assertEquals(CreateKeyActivity.class.getName(), next.getComponent().getClassName());
            Account fay = server.accounts.find("fay@example.com");
            // Inside the server, the stored access token maps to the new account's id, which ties
            // the saved session to that account.
            assertEquals(fay.id, server.userOfToken(SpUtil.getAccessToken()));
            assertEquals(fay.get("inviteCode"), SpUtil.readUserBean().getInviteCode());
            assertTrue(screen.isFinishing());
        } finally {
            if (quick != null) quick.destroy();
            if (login != null) login.destroy();
            StandIn.stop(server);
            SpUtil.clearUserInfoBean();
            SpUtil.setAccessToken("");
            SpUtil.setUserId("");
            SpUtil.setLastLoginUserAccount("");
        }
    }

    /**
     * Sleeps in real time so background network work can progress, then advances the main looper
     * by the same 25 ms to run the queued callbacks.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
