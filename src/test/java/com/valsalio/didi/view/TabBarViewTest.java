/*
 * Each test starts a StandInServer, creates Alice and logs her in, and sets the first-login flag
 * to false and the register tab to 0 before any screen is built. home sets up LauncherActivity,
 * idles two seconds of main-looper time, requires that the next started activity is MainActivity,
 * and builds that screen from the intent. Tests that need pushes from the server also open the
 * chat socket and wait until the server reports Alice online. Later screens are built from the
 * intents that home or another screen started, as Android would start them. After each test, the
 * socket is cleared, the server stopped, the user logged out and the static pc_Login_Type set back
 * to 0.
 */
package com.valsalio.didi.view;

import static com.valsalio.didi.StandInUsers.await;
import static com.valsalio.didi.StandInUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.LauncherActivity;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.contact.AddNewFriendsActivity;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.loginqr.LoginQrResultActivity;
import com.valsalio.didi.main.opinion.BlogSearchActivity;
import com.valsalio.didi.main.opinion.PostBlogActivity;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.whispersystems.libsignal.ecc.Curve;

import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/**
 * The main tabs' top bar against the server stand-in, from the start: the contacts tab's message icon opens
 * the new friends, the opinion tab's icons post and search blogs, and a desktop's scanned login code is approved, shown
 * by the desktop icon while logged in and logged out from the screen that icon opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarViewTest {

    /**
     * One server and one account per test, made in start and released in stop.
     */
    private StandInServer server;
    private Account alice;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        alice = server.accounts.create("alice", "a1");
        StandInUsers.logIn(server, alice);
        SpUtil.setFirstTimeLogin(false);
        SpUtil.setRegisterTab(0);
    }

    @After
    public void stop() throws Exception {
        // The socket is cleared before the server stops; pc_Login_Type is static, so a value set
        // by one test must not reach the next.
        JWebSocketManager.getInstance().clearSocket();
        StandIn.stop(server);
        StandInUsers.logOut();
        MainActivity.pc_Login_Type = 0;
    }

    /** The program started as Android starts it, with Alice logged in: the main screen on the given tab. */
    private MainActivity home(int tab) {
        // Only the launcher is built here; the MainActivity it starts is read from the
        // application's started intents, so it must be the next one there.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Two seconds of looper time lets posted and delayed work of the launcher run before its
        // started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tests use tab 1 for contacts and tab 2 for opinion.
        home.showTab(tab);
        return home;
    }


    @Test
    public void contactsMessageIconOpensTheNewFriends() throws Exception {
        // Bob exists only on the server; his request is sent through a server call made as him.
        Account bob = server.accounts.create("bob", "b1");
        MainActivity home = home(1);
        JWebSocketManager.getInstance().initSocketClient();
        // Waits until the server sees Alice's socket, so the push for Bob's request has a
        // connection to reach.
        await(() -> server.online(alice.id));
        StandInUsers.call(server, bob, "contracts/api/friendsapply/add", null,
                "userId", bob.id, "friendId", alice.id, "content", "Hi, I am Bob", "applyStatus", "-1", "friendNotes", "Ally");
        // Bob's request (4/212) lights the contacts tab's new-friend dot.
        View bar = home.findViewById(R.id.contact_list_bar);
        // The dot lights up asynchronously, after the push arrives, so the test waits for it
        // before asserting.
        await(() -> bar.findViewById(R.id.iv_tips_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_tips_dot).getVisibility());
        bar.findViewById(R.id.message).performClick();
        // started gives the intent home started for AddNewFriendsActivity, and the screen is built
        // from it.
        AddNewFriendsActivity requests = Robolectric.buildActivity(AddNewFriendsActivity.class, started(home, AddNewFriendsActivity.class)).setup().get();
        ListView list = requests.findViewById(R.id.listview);
        // The list fills after the screen opens, so the wait expects exactly one row, Bob's
        // request.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row shows Bob's account name, bob, not the notes sent with the request.
        assertEquals("bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_name)).getText().toString());
    }

    @Test
    public void opinionIconsOpenThePostEditorAndTheBlogSearch() throws Exception {
        MainActivity home = home(2);
        View bar = home.findViewById(R.id.opinion_bar);
        bar.findViewById(R.id.publish).performClick();
        // Each started screen only has to set up without throwing; nothing else is checked.
        Robolectric.buildActivity(PostBlogActivity.class, started(home, PostBlogActivity.class)).setup();
        bar.findViewById(R.id.search_root).performClick();
        Robolectric.buildActivity(BlogSearchActivity.class, started(home, BlogSearchActivity.class)).setup();
    }

    @Test
    public void scannedDesktopIsApprovedShownAndLoggedOut() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Camera permission is granted before the qr click, which starts the scanner for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Identity keys and the signed-prekey flag are set here and undone in finally with
        // IdentityKeyUtil.clear and a false flag.
        IdentityKeyUtil.generateIdentityKeys(app);
        TextSecurePreferences.setSignedPreKeyRegistered(app, true);
        try {
            // The desktop shows its code; the program's chat socket is up (the job service's start).
            String uuid = server.accounts.security.desktopCode("win");
            // The scanned text joins uuid, deviceName and a fresh Curve public key,
            // Base64-encoded, as name=value pairs.
            String code = "uuid=" + uuid + "&deviceName=win&pub_key=" + Base64.encodeBytes(Curve.generateKeyPair().getPublicKey().serialize());
            MainActivity home = home(1);
            JWebSocketManager.getInstance().initSocketClient();
            await(() -> server.online(alice.id));
            View bar = home.findViewById(R.id.contact_list_bar);
            // No desktop is logged in yet, so the pc icon starts hidden.
            assertEquals(View.GONE, bar.findViewById(R.id.pc).getVisibility());

            // The bar's scanner; its camera result (the host's part) is the desktop's code.
            bar.findViewById(R.id.qr).performClick();
            // The scanner activity is never built; its result, carrying the code under
            // CaptureIsbn, is handed straight back to home.
            Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", code));
            // The approval screen is the next activity home started for a result once it received
            // the code.
            LoginQrResultActivity approve = Robolectric.buildActivity(LoginQrResultActivity.class,
                    shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
            TextView confirm = approve.findViewById(R.id.login_confirm);
            String ok = approve.getString(R.string.Universal_0054);
            // contentEquals compares the button's CharSequence text with the string by content.
            await(() -> ok.contentEquals(confirm.getText()));
            confirm.performClick();
            // Both the screen finishing and the pc icon showing must be seen before the checks
            // below.
            await(() -> approve.isFinishing() && bar.findViewById(R.id.pc).getVisibility() == View.VISIBLE);
            // The server now records this uuid as Alice's desktop.
            assertEquals(uuid, server.accounts.security.desktop(alice.id));
            assertEquals(1, MainActivity.pc_Login_Type);
            assertEquals(View.VISIBLE, bar.findViewById(R.id.pc).getVisibility());

            // The desktop icon opens its management screen; logging out there ends the session.
            bar.findViewById(R.id.pc).performClick();
            Intent manage = started(home, LoginQrResultActivity.class);
            // type is 1 here, against a default of 0, for the screen opened from the pc icon.
            assertEquals(1, manage.getIntExtra("type", 0));
            LoginQrResultActivity screen = Robolectric.buildActivity(LoginQrResultActivity.class, manage).setup().get();
            screen.findViewById(R.id.login_out_confirm).performClick();
            // Idles so that the confirmation AlertDialog is showing before its positive button is
            // clicked.
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Logging out must finish the screen and hide the icon; the server record then reads
            // null and pc_Login_Type reads 0.
            await(() -> screen.isFinishing() && bar.findViewById(R.id.pc).getVisibility() == View.GONE);
            assertNull(server.accounts.security.desktop(alice.id));
            assertEquals(0, MainActivity.pc_Login_Type);
            assertEquals(View.GONE, bar.findViewById(R.id.pc).getVisibility());
        } finally {
            JWebSocketManager.getInstance().clearSocket();
            IdentityKeyUtil.clear(app);
            TextSecurePreferences.setSignedPreKeyRegistered(app, false);
        }
    }
}
