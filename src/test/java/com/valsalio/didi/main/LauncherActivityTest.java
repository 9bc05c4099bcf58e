/*
 * Tests two start-up paths. The first is the launcher's choice of first screen, driven only by
 * values stored through SpUtil: the first-time flag, the user id, the register tab and the stored
 * user's invite code. The second is the database upgrade that adds the conversation list's column
 * to every per-user table. Each launch() consumes one started intent, so every stored change is
 * followed by its own launch and check.
 */
package com.valsalio.didi.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.db.MyDataBase;
import com.valsalio.didi.main.guide.GuidePageActivity;
import com.valsalio.didi.main.register.CompleteDealPwdActivity;
import com.valsalio.didi.main.register.CompleteEmailActivity;
import com.valsalio.didi.main.register.CompleteGoogleActivity;
import com.valsalio.didi.main.register.LtPassActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The start: MainApp is the application, LauncherActivity opens the screen that the stored state leads to. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Sets up a fresh LauncherActivity and runs the main looper for two seconds, so that
     * navigation posted with a delay also runs. It then takes the next started intent from the
     * application's queue, which can be null if nothing was started.
     */
    private Intent launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Compares class names of the expected screen and the intent's component, so next must be a
     * non-null intent with an explicit component.
     */
    private void assertOpens(Class<?> screen, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherOpensTheScreenOfTheStoredState() {
        SpUtil.setFirstTimeLogin(true);
        assertOpens(GuidePageActivity.class, launch());

        // With the first-time flag off and no user id stored yet, the launcher goes to account
        // registration.
        SpUtil.setFirstTimeLogin(false);
        assertOpens(RegisterAccountActivity.class, launch());

        SpUtil.setUserId("9001");
        // Indexed by register tab minus one: tabs 1 and 2 both lead to LtPassActivity. Tab 3, for
        // example, reads steps[2] and expects CompleteEmailActivity.
        Class<?>[] steps = {LtPassActivity.class, LtPassActivity.class, CompleteEmailActivity.class,
                CompleteGoogleActivity.class, CompleteDealPwdActivity.class};
        for (int step = 1; step <= 5; step++) {
            SpUtil.setRegisterTab(step);
            assertOpens(steps[step - 1], launch());
        }

        // Tab 0 ends the registration steps, so the stored user bean decides. A user with an id
        // but no invite code is sent to LtPassActivity with login_check set to "invitecode".
        SpUtil.setRegisterTab(0);
        UserBean user = new UserBean();
        user.setId("1001");
        SpUtil.writeUserBean(user);
        Intent invite = launch();
        assertOpens(LtPassActivity.class, invite);
        assertEquals("invitecode", invite.getStringExtra("login_check"));

        // The bean is written again so the stored copy carries the code; only then does the
        // launcher open MainActivity.
        user.setInviteCode("ABC123");
        SpUtil.writeUserBean(user);
        assertOpens(MainActivity.class, launch());
    }

    /** An older database gets the conversation list's new column in every user's table, also after one that has it. */
    @Test
    public void anUpgradeAddsTheNewColumnToEveryConversationTable() throws Exception {
        // Drops any LitePal helper left by an earlier test, so the hand-made file below is the one
        // that gets opened.
        Connector.clearLitePalOpenHelperInstance();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("didi_message.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Table 9001 already has is_robot and table 9002 lacks it. The upgrade must skip the
            // first without stopping before the second.
            old.execSQL("create table last_msg_9001 (target_id INTEGER, is_robot INTEGER default 0)");
            old.execSQL("create table last_msg_9002 (target_id INTEGER)");
            // Version 25 marks the file as older, so opening it through MyDataBase runs the
            // upgrade.
            old.setVersion(25);
        }
        // The current user is 9001, whose table needs nothing. The check is on 9002, so the
        // upgrade must cover tables of users other than the signed-in one.
        SpUtil.setUserId("9001");
        MyDataBase db = MyDataBase.open(RuntimeEnvironment.getApplication());
        try {
            // Opening the writable database is what triggers the upgrade.
            db.getDb(true);
            ChatDevice.waitFor("the second user's table has no is_robot column", () -> {
                try (Cursor c = db.getDb(false).rawQuery("pragma table_info(last_msg_9002)", null)) {
                    while (c.moveToNext()) if ("is_robot".equals(c.getString(1))) return true;
                    return false;
                }
            });
        } finally {
            db.close();
            Connector.clearLitePalOpenHelperInstance();
            ChatDevice.signOut();
        }
    }
}
