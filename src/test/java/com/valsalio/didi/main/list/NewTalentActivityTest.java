package com.valsalio.didi.main.list;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Account;
import server.StandInServer;

/**
 * The talent board against the server stand-in: Bob invited Dave today, Alice invited Carol and Erin long ago;
 * the day's board lists Bob, the history board Alice first; Bob's area puts him on the Asia board.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTalentActivityTest {

    private static ListView list(NewTalentActivity screen, String region) {
        NewTalentListFragment page = (NewTalentListFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewTalentListFragment && region.equals(f.requireArguments().getString("type"))).findFirst().get();
        return page.requireView().findViewById(R.id.listView);
    }

    @Test
    public void periodSwitchChangesTheBoard() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Dave registered with Bob's code today; Carol and Erin with Alice's, 40 days ago.
        StandInUsers.invited(server, bob, 0, "dave");
        StandInUsers.invited(server, alice, 40L * 86_400_000L, "carol", "erin");
        StandInUsers.call(server, bob, "user/set/userArea", null, "areaCountryCode", "CN", "areaCityCode", "CN-BJ");
        StandInUsers.logIn(server, alice);
        ActivityController<NewTalentActivity> board = null;
        try {
            // As the Di+ header opens it: no extras. The global page shows the day's board.
            board = Robolectric.buildActivity(NewTalentActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewTalentActivity.class)).setup();
            NewTalentActivity screen = board.get();
            StandInUsers.await(() -> list(screen, "GLOBAL").getAdapter().getCount() == 1);
            ListView global = list(screen, "GLOBAL");
            assertEquals(1, global.getAdapter().getCount());
            assertEquals("bob", name(global, 0));
            ListView asia = list(screen, "ASIA");
            StandInUsers.await(() -> asia.getAdapter().getCount() == 1);
            assertEquals("bob", name(asia, 0));

            screen.findViewById(R.id.history).performClick();
            StandInUsers.await(() -> global.getAdapter().getCount() == 2);
            assertEquals(2, global.getAdapter().getCount());
            assertEquals("alice", name(global, 0));
            assertEquals("20 ", ((TextView) global.getAdapter().getView(0, null, global).findViewById(R.id.money)).getText().toString());
            assertEquals("bob", name(global, 1));
        } finally {
            if (board != null) board.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.name)).getText().toString();
    }
}
