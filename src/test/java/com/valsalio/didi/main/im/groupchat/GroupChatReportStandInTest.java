/*
 * Runs the same report flow against a StandInServer instead of a raw HTTP handler, then checks the
 * report the server keeps. Two accounts are created and alice is logged in before any screen is
 * built, and alice reports bob. The finally block stops the server and logs out.
 */
package com.valsalio.didi.main.im.groupchat;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;
import server.StandInServer;

/** Report a user on the server stand-in: the reasons are the stand-in's, and the report is kept. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatReportStandInTest {

    @Test
    public void reportIsKept() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            GroupChatReportActivity reasons = Robolectric.buildActivity(GroupChatReportActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatReportActivity.class)
                            .putExtra("type", "1").putExtra("othersId", bob.id)).setup().get();
            ListView list = reasons.findViewById(R.id.listview);
            // Waits for a non-empty adapter because the reasons come from the server. Clicking
            // position 1 then picks the server's second reason, which the kept report records as
            // impeachOpinionId 2.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 1, 1);
            SendGroupChatReportActivity form = Robolectric.buildActivity(SendGroupChatReportActivity.class,
                    shadowOf(reasons).getNextStartedActivity()).setup().get();
            ((EditText) form.findViewById(R.id.post_content)).setText("Sends spam links");
            form.findViewById(R.id.tv_title_right).performClick();
            await(form::isFinishing);

            assertEquals("the report is not kept", 1, server.contacts.reports.size());
            JsonObject report = server.contacts.reports.get(0);
            // The kept reporterId must be the logged-in account, alice, while othersId is bob's id
            // from the Intent extra.
            assertEquals(alice.id, report.get("reporterId").getAsString());
            assertEquals(bob.id, report.get("othersId").getAsString());
            assertEquals("2", report.get("impeachOpinionId").getAsString());
            assertEquals("Sends spam links", report.get("content").getAsString());
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
