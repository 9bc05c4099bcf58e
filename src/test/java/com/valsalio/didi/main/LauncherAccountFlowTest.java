package com.valsalio.didi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.login.LoginActivity;
import com.valsalio.didi.main.me.bindEmail.BindEmailActivity;
import com.valsalio.didi.main.me.changeLoginPwd.ChangeLoginPwdActivity;
import com.valsalio.didi.main.me.info.ChangeNicknameActivity;
import com.valsalio.didi.main.me.safeSet.SafeSetActivity;
import com.valsalio.didi.main.me.set.SetActivity;
import com.valsalio.didi.main.register.CompleteDealPwdActivity;
import com.valsalio.didi.main.register.CompleteEmailActivity;
import com.valsalio.didi.main.register.CompleteGoogleActivity;
import com.valsalio.didi.main.register.LtPassActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.main.register.RegisterAccountActivityTest;
import com.valsalio.didi.main.register.RegisterNewActivity;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.OtherLoginUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.VerificationCodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;

/**
 * The account jobs from the start against the server stand-in: register, complete the profile, log out,
 * log in again (a wrong password refused), change the nickname and bind an e-mail with the code the stand-in sent; the
 * settings' key row sends the keys again; a first Google login goes to profile completion, a mobile
 * registration keeps its +65, and the login password changes after the old one is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherAccountFlowTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() throws Exception {
        StandIn.stop(server);
        Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        SpUtil.clearUserInfoBean();
        SpUtil.setAccessToken("");
        SpUtil.setUserId("");
        SpUtil.setRegisterTab(0);
        OtherLoginUtils.INSTANCE.setActivity(null);
    }

    @Test
    public void registerCompleteProfileLogOutLogInRenameAndBindEmail() throws Exception {
        RegisterAccountActivity welcome = welcome();

        // Register with a user name (no code is needed for one).
        RegisterNewActivity register = register(welcome);
        register.findViewById(R.id.ll_user_name_register).performClick();
        ((EditText) register.findViewById(R.id.et_email)).setText("erin01");
        ((EditText) register.findViewById(R.id.et_pwd_register)).setText("secret12");
        register.findViewById(R.id.btn_register).performClick();
        // The button runs reCAPTCHA (Play services, absent under Robolectric); this is the call its callback makes.
        register.getPresenter().sendData(3, register.getMAccount(), "", "secret12", register.getMInviteCode(), "", "", "", "", "", "tok");
        LtPassActivity profile = open(LtPassActivity.class, started(register));
        Account erin = server.accounts.find("erin01");
        assertEquals(erin.id, SpUtil.getUserId());

        // Complete the profile: nickname (with the default avatar), skip e-mail and authenticator, set the fund password.
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("Erin");
        profile.findViewById(R.id.btn_agreement).performClick();
        CompleteEmailActivity emailStep = open(CompleteEmailActivity.class, started(profile));
        emailStep.findViewById(R.id.tv_jump).performClick();
        CompleteGoogleActivity googleStep = open(CompleteGoogleActivity.class, started(emailStep));
        googleStep.findViewById(R.id.tv_jump).performClick();
        CompleteDealPwdActivity dealStep = open(CompleteDealPwdActivity.class, started(googleStep));
        ((EditText) dealStep.findViewById(R.id.et_pwd)).setText("135790");
        ((EditText) dealStep.findViewById(R.id.et_again_pwd)).setText("135790");
        dealStep.findViewById(R.id.btn_sure).performClick();
        MainActivity home = open(MainActivity.class, started(dealStep));
        assertEquals("Erin", erin.get("nickName"));
        assertEquals("true", erin.get("existFundPassWord"));

        // The settings' key row sends the keys again: the pre-key that another user took is there again.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        Account bob = server.accounts.create("bob01", "");
        String device = "{\"userId\":\"" + erin.id + "\",\"udid\":\"" + SpUtil.getDeviceId() + "\"}";
        int preKeys = preKeys(bob, device);
        StandInUsers.call(server, bob, "signal/api/keys/getKeys", device);
        assertEquals(preKeys - 1, preKeys(bob, device));
        settings.findViewById(R.id.inside_test_rl).performClick();
        waitFor(() -> preKeys(bob, device) == preKeys);

        // Log out from the settings: the home screen drops the user and opens the start screen.
        settings.findViewById(R.id.btn_logout).performClick();
        welcome = open(RegisterAccountActivity.class, started(home));
        assertEquals("", SpUtil.getUserId());

        // Log in again: a wrong password is refused with the stand-in's message, the right one opens the home screen.
        welcome.findViewById(R.id.ll_to_login).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(welcome).getNextStartedActivity());
        ShadowToast.reset();
        login.getPresenter().sendData("erin01", "secret13", "", "", "", "tok");
        waitFor(() -> toast() != null);
        assertEquals("Wrong account or password", toast());
        assertEquals("", SpUtil.getUserId());
        login.getPresenter().sendData("erin01", "secret12", "", "", "", "tok");
        open(MainActivity.class, started(login));
        assertEquals(erin.id, SpUtil.getUserId());
        assertEquals("Erin", SpUtil.readUserBean().getNickName());
        assertTrue(SpUtil.readUserBean().getExistFundPassWord());

        // Change the nickname, with the token near its end: the program first refreshes it at the stand-in's OAuth host.
        String authToken = SpUtil.getAuthToken();
        SpUtil.setExpiresAt(String.valueOf(System.currentTimeMillis() + 60_000L));
        ChangeNicknameActivity rename = Robolectric.buildActivity(ChangeNicknameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChangeNicknameActivity.class).putExtra(ChangeNicknameActivity.CHANGE_NICKNAME_KEY, ChangeNicknameActivity.CHANGE_NICKNAME_VALUE_NICKNAME)).setup().get();
        ((EditText) rename.findViewById(R.id.et_nickname_or_sign)).setText("Erin B");
        rename.findViewById(R.id.tv_title_right).performClick();
        waitFor(rename::isFinishing);
        assertEquals("Erin B", erin.get("nickName"));
        assertFalse(authToken.equals(SpUtil.getAuthToken()));
        assertEquals(erin.id, server.userOfToken(SpUtil.getAuthToken()));
        assertTrue(Long.parseLong(SpUtil.getExpiresAt()) > System.currentTimeMillis() + 3_600_000L);

        // Bind an e-mail from the security screen with the code the stand-in "sent" (a wrong one first).
        SafeSetActivity security = Robolectric.buildActivity(SafeSetActivity.class).setup().get();
        idle(20);
        security.findViewById(R.id.ll_bind_email).performClick();
        BindEmailActivity bind = open(BindEmailActivity.class, shadowOf(security).getNextStartedActivity());
        ((EditText) bind.findViewById(R.id.cet_email)).setText("erin@example.com");
        // The code button runs reCAPTCHA too; this is its callback's call.
        bind.getPresenter().getEmailVerCode("erin@example.com", "", "", "", "tok");
        waitFor(() -> server.accounts.code("erin@example.com") != null);
        String code = server.accounts.code("erin@example.com");
        ((EditText) bind.findViewById(R.id.et_email_var_code)).setText(code.equals("000000") ? "000001" : "000000");
        ShadowToast.reset();
        Thread.sleep(510); // the bind button drops taps within 500 ms of the last
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(() -> "Wrong verification code".equals(toast()));
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.et_email_var_code)).setText(code);
        Thread.sleep(510);
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(bind::isFinishing);
        assertEquals("erin@example.com", erin.get("email"));
        assertEquals("erin@example.com", SpUtil.readUserBean().getEmail());
    }

    /** How many one-time pre-keys the stand-in holds for the device, as another user asks. */
    private int preKeys(Account asker, String device) {
        try {
            return StandInUsers.call(server, asker, "signal/api/keys/getKeysCount", device).get("data").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(shadows = RegisterAccountActivityTest.PlayServicesPresent.class)
    public void firstGoogleLoginGoesToProfileCompletion() throws Exception {
        RegisterAccountActivity welcome = welcome();
        welcome.findViewById(R.id.google_login).performClick();
        ShadowActivity.IntentForResult google = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(google.intent, shadowOf(welcome).getNextStartedActivity()); // the same start, in the other list
        // Google's sign-in screen (a host) answers with the signed-in account and its token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-7\",\"tokenId\":\"google-token-7\",\"email\":\"gina@example.com\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[\"profile\",\"email\"],"
                + "\"obfuscatedIdentifier\":\"g-7\"}");
        shadowOf(welcome).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        open(LtPassActivity.class, started(welcome));
        assertEquals("google_", server.accounts.get(SpUtil.getUserId()).get("userName").substring(0, 7));
    }

    @Test
    public void mobileRegistrationStoresTheAreaCode() throws Exception {
        RegisterNewActivity register = register(welcome());
        register.findViewById(R.id.ll_user_phone_register).performClick();
        TextView area = register.findViewById(R.id.tv_area_code);
        waitFor(() -> "+65".equals(area.getText().toString()));
        ((EditText) register.findViewById(R.id.et_phone)).setText("81234567");
        ((EditText) register.findViewById(R.id.et_pwd_register)).setText("secret12");
        register.findViewById(R.id.btn_register).performClick();
        // The button runs reCAPTCHA (Play services, absent under Robolectric); this is the call its callback makes.
        register.getVerCode(register.getMPhone(), register.getMInviteCode(), area.getText().toString(), register.getCountryCode(), "", "", "", null, "tok");
        // A loading dialog may come first: wait for the one that asks for the code.
        waitFor(() -> server.accounts.code("81234567") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.vciv_code) != null);
        VerificationCodeInputView code = ShadowDialog.getLatestDialog().findViewById(R.id.vciv_code);
        code.getEditText().setText(server.accounts.code("81234567"));
        open(LtPassActivity.class, started(register));
        Account made = server.accounts.find("81234567");
        assertEquals("+65", made.get("areaCode"));
        assertEquals("SG", made.get("countryCode"));
    }

    @Test
    public void theLoginPasswordChangesAfterTheOldOneIsConfirmed() throws Exception {
        Account dora = server.accounts.create("dora", Md5Util.md5Decode("oldpass1"));
        dora.info.addProperty("email", "dora@example.com");
        StandInUsers.logIn(server, dora);
        SafeSetActivity security = Robolectric.buildActivity(SafeSetActivity.class).setup().get();
        idle(20);
        security.findViewById(R.id.ll_change_login_pwd).performClick();
        idle(2);
        // The safety dialog's "use the login password" branch, confirmed with the old password.
        Dialog check = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.tv_tips_email).performClick();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("oldpass1");
        check.findViewById(R.id.tv_login_password_commit).performClick();
        ChangeLoginPwdActivity change = open(ChangeLoginPwdActivity.class, started(security));
        ((EditText) change.findViewById(R.id.et_pwd)).setText("newpass1");
        ((EditText) change.findViewById(R.id.et_again_pwd)).setText("newpass1");
        change.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> Md5Util.md5Decode("newpass1").equals(dora.password));
    }

    /** The start screen that LauncherActivity opens for a user who is not logged in. */
    private static RegisterAccountActivity welcome() {
        SpUtil.setFirstTimeLogin(false);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return open(RegisterAccountActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static RegisterNewActivity register(RegisterAccountActivity welcome) {
        welcome.findViewById(R.id.btn_register).performClick();
        return open(RegisterNewActivity.class, shadowOf(welcome).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull("no screen opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity opens (waiting for the stand-in's answers), skipping permission requests. */
    private static Intent started(Activity from) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            idle(1);
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) idle(1);
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tvShowToast);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
