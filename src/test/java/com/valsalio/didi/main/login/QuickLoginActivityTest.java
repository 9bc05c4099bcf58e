package com.valsalio.didi.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Account;
import server.StandInServer;

/** Log in with an e-mail code (A4) against the server stand-in: the code it sent is checked, a new e-mail gets an account, then key creation opens. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    @Test
    public void codeLoginMakesTheAccountAndOpensKeyCreation() throws Exception {
        StandInServer server = StandIn.start();
        try {
            QuickLoginActivity screen = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_email)).setText("fay@example.com");
            screen.findViewById(R.id.btn_get_verification_code).performClick();
            for (int i = 0; i < 200 && server.accounts.code("fay@example.com") == null; i++) idle();
            String code = server.accounts.code("fay@example.com");
            assertNotNull("no code sent", code);

            EditText typed = screen.findViewById(R.id.et_email_ver_code);
            typed.setText(code.equals("000000") ? "000001" : "000000");
            ShadowToast.reset();
            screen.findViewById(R.id.btn_login_or_register).performClick();
            for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) idle();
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
            assertEquals(fay.id, server.userOfToken(SpUtil.getAccessToken()));
            assertEquals(fay.get("inviteCode"), SpUtil.readUserBean().getInviteCode());
            assertTrue(screen.isFinishing());
        } finally {
            StandIn.stop(server);
            SpUtil.clearUserInfoBean();
            SpUtil.setAccessToken("");
            SpUtil.setUserId("");
            SpUtil.setLastLoginUserAccount("");
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
