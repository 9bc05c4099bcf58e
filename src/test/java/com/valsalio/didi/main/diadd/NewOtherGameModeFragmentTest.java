package com.valsalio.didi.main.diadd;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.game.dialog.AuthenticateDialog;
import com.valsalio.didi.main.game.dialog.GetTokenDialog;
import com.valsalio.didi.main.me.bindEmail.BindEmailActivity;
import com.valsalio.didi.main.personal.di.DiAddFunctionActivity;
import com.valsalio.didi.utils.TaskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * HTML5 games and their airdrop, through the stand-in's https proxy: Di+ (task TG101) opens on its games page with
 * the game server's list; a claim without a bound e-mail is answered with the offer to bind one, and after binding
 * the claim credits the airdrop to the wallet and the page shows it received.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOtherGameModeFragmentTest {

    /** The games page's list of entries (the games entry first); null until the page is shown. */
    private static RecyclerView list(DiAddFunctionActivity screen) {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewOtherGameModeFragment).findFirst().orElse(null);
        return page == null || page.getView() == null ? null : page.requireView().findViewById(R.id.dapp_list_y);
    }

    @Test
    public void gamesListAndAnAirdropClaimedAfterBindingAnEmail() throws Exception {
        StandInServer server = StandIn.start();
        Account ann = server.accounts.create("ann", "pw");
        StandInUsers.logIn(server, ann);
        try {
            Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
            TaskUtil.newJumpActivity(tasks, "TG101");
            ActivityController<DiAddFunctionActivity> controller = Robolectric.buildActivity(DiAddFunctionActivity.class, shadowOf(tasks).getNextStartedActivity()).setup();
            DiAddFunctionActivity screen = controller.get();
            StandInUsers.await(() -> list(screen) != null);
            // The stand-in layouts leave the games page and its list no height: they are given room to show the rows.
            screen.findViewById(R.id.contentViewPager).setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 2000));
            list(screen).setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 2000));
            StandInUsers.await(() -> list(screen).getChildCount() > 0);
            // The rows came after the first answers: the screen comes to the front again (as back from another screen)
            // and loads the game data into them.
            controller.pause().resume();
            View row = list(screen).getChildAt(0);
            TextView claim = row.findViewById(R.id.tv_receive_status);
            RecyclerView games = row.findViewById(R.id.rv_game);
            StandInUsers.await(() -> games.getChildCount() > 0 && claim.getText().toString().equals(screen.getString(R.string.game_token_receive)));
            assertEquals("the game list is not shown", 2, games.getAdapter().getItemCount());
            assertEquals("Snake", ((TextView) games.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString());

            claim.performClick();
            StandInUsers.await(() -> ShadowDialog.getLatestDialog() instanceof AuthenticateDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.go_bind).performClick();
            assertEquals(BindEmailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // Ann binds her e-mail with the code sent to it (her device's calls).
            StandInUsers.call(server, ann, "user/send/emailV1", null, "email", "ann@example.com");
            StandInUsers.call(server, ann, "user/email/bind/first", null, "email", "ann@example.com", "emailValidCode", server.accounts.code("ann@example.com"));

            // Back from the e-mail screen; the second tap comes after the claim button's double-tap guard (half a second).
            controller.pause().resume();
            Thread.sleep(500);
            claim.performClick();
            StandInUsers.await(() -> ShadowDialog.getLatestDialog() instanceof GetTokenDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_now_get).performClick();
            StandInUsers.await(() -> claim.getText().toString().equals(screen.getString(R.string.game_benefit_received)));
            assertEquals(screen.getString(R.string.game_benefit_received), claim.getText().toString());
            assertEquals(0, new BigDecimal("1001").compareTo(server.wallet.balance(ann.id, Wallet.FUNDING, "USDT")));
            assertEquals("1USDT", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_2)).getText().toString());
        } finally {
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
