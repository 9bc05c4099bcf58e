/*
 * Checks joining a group by its code against a StandInServer with three accounts, Alice logged in.
 * Alice creates a group that already holds Bob. The test clicks "invite code" on
 * InviteIntoGroupActivity until the started intent carries a code, and opens
 * InvitationGroupActivity with it to compare the shown code with the server's record. Carol then
 * looks the group up by that code and joins through direct API calls, and Bob's member query must
 * list all three users.
 */
package com.valsalio.didi.main.contact;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

/** Invite into a group by its code on the server stand-in: the owner shows the code, a third user joins with it. */
@RunWith(RobolectricTestRunner.class)
public class InviteIntoGroupStandInTest {

    @Test
    public void thirdUserJoinsWithTheShownCode() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        Account carol = server.accounts.create("carol", "c1");
        StandInUsers.logIn(server, alice);
        try {
            String groupId = StandInUsers.group(server, alice, "Chess club", bob);
            InviteIntoGroupActivity invite = Robolectric.buildActivity(InviteIntoGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), InviteIntoGroupActivity.class).putExtra("groupId", groupId)).setup().get();
            String[] shown = new String[1];
            // The click is repeated inside the wait because the code may not be loaded yet. Each
            // round takes the next started intent and succeeds only once it carries a non-empty
            // groupCode.
            await(() -> {
                invite.findViewById(R.id.ll_add_invite_code).performClick();
                Intent next = shadowOf(invite).getNextStartedActivity();
                shown[0] = next == null ? null : next.getStringExtra("groupCode");
                return shown[0] != null && !shown[0].isEmpty();
            });
            Intent byCode = new Intent(RuntimeEnvironment.getApplication(), InvitationGroupActivity.class).putExtra("groupCode", shown[0]);
            InvitationGroupActivity card = Robolectric.buildActivity(InvitationGroupActivity.class, byCode).setup().get();
            String code = ((TextView) card.findViewById(R.id.tv_invitation_code)).getText().toString();
            // The code on the card must equal the groupCode that StandInServer stores for the
            // group, not just any text.
            assertEquals(server.contacts.groups.info(groupId).get("groupCode").getAsString(), code);

            // Carol's lookup by code must resolve to the same group id before she joins it.
            JsonObject found = StandInUsers.call(server, carol, "contracts/api/group/queryGroupByCode", null, "groupCode", code);
            assertEquals(groupId, found.getAsJsonObject("data").get("id").getAsString());
            JsonObject joined = StandInUsers.call(server, carol, "contracts/api/group/addGroupByQr", null, "groupId", groupId);
            assertEquals(joined.toString(), "200", joined.get("code").getAsString());
            JsonArray members = StandInUsers.call(server, bob, "contracts/api/group/inner/queryGroupMembers", null, "gId", groupId).getAsJsonArray("data");
            // Three members: Alice the owner, Bob added at creation, and Carol who just joined.
            assertEquals(3, members.size());
            boolean carolIn = false;
            // ORs a match over every member row, so Carol's position in the list does not matter.
            for (JsonElement m : members) carolIn |= carol.id.equals(m.getAsJsonObject().get("userId").getAsString());
            assertTrue("Carol is not a member", carolIn);
        } finally {
            // Stops the server and logs out even when an assertion failed, so the next test starts
            // logged out.
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
