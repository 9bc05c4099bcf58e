/*
 * Drives the Di+ games page through PK mode and a staked challenge against the StandIn server and
 * its wallet. Lists are read directly because the layouts give them no room. firstRow forces a
 * layout and returns a list's first row. fragment finds a shown fragment of a type at the top or
 * one level down. started waits for the app's next started screen of a class. stake types an
 * amount, confirms it and enters the fund password. The test shows a pay sheet for a 5000 BTC
 * stake that ends on the deposit screen, and for a 0.5 BTC stake that opens the game. It then
 * checks the wallet, the game's list as another account sees it, and the game record.
 */
package com.valsalio.didi.main.diadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.game.GameWebGetTokenBean;
import com.valsalio.didi.main.game.mode.PkModeActivity;
import com.valsalio.didi.main.game.mode.PrincipalBettingActivity;
import com.valsalio.didi.main.game.mode.SelectGameCurrencyActivity;
import com.valsalio.didi.main.game.record.GameRecordActivity;
import com.valsalio.didi.main.game.record.GameRecordFragment;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1;
import com.valsalio.didi.main.personal.di.DiAddFunctionActivity;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Collections;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * A staked 1-vs-1 challenge on the stand-in's game server: the PK badge of a game in the games list opens PK mode
 * (Alice's stored PK choice for the game, which nothing in the program writes); she posts a stake in a coin she picks.
 * One beyond her balance leads to the deposit screen; one within it is paid with the fund password and opens the game
 * with its order; Bob sees her stake on the game's list, and her game record lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOtherGameModeFragmentPkTest {

    /** Gives a list room to lay out (the stand-in layouts leave it none); its first row, or null. */
    private static View firstRow(View list) {
        // Anything that is not a RecyclerView, null included, gives null, so an await on this
        // result keeps polling until the list exists.
        if (!(list instanceof RecyclerView)) return null;
        // Measures at an exact 1080 by 1920 so the list binds rows even where its layout gives it
        // zero size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // After layout, child 0 is the first bound row; zero children means the adapter has no
        // items yet.
        return ((RecyclerView) list).getChildCount() > 0 ? ((RecyclerView) list).getChildAt(0) : null;
    }

    /**
     * Depth 0 checks only top-level fragments, and any other depth checks only their direct
     * children; a match counts only once its view exists.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type, int depth) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment g : depth == 0 ? Collections.singletonList(f) : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(g) && g.getView() != null) return type.cast(g);
            }
        }
        return null;
    }

    /**
     * Each getNextStartedActivity() call takes one intent off the queue, so intents for other
     * screens seen while waiting are dropped. The assert afterwards fails with the last class
     * seen, or null, if the wait ran out.
     */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        StandInUsers.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        assertEquals(screen.getName(), next[0] == null ? null : next[0].getComponent().getClassName());
        return next[0];
    }

    /** Confirms the stake (past the double-tap guard) and types the fund password in the pay sheet. */
    private static void stake(PrincipalBettingActivity bet, String amount) throws InterruptedException {
        ((EditText) bet.findViewById(R.id.et_amount)).setText(amount);
        // Sleeps past the confirm button's double-tap guard; without it the click could be
        // ignored.
        Thread.sleep(600);
        bet.findViewById(R.id.btn_confirm).performClick();
        PayPasswordFragment[] pay = new PayPasswordFragment[1];
        // The pay sheet is a top-level fragment of the betting screen, hence depth 0.
        StandInUsers.await(() -> (pay[0] = fragment(bet, PayPasswordFragment.class, 0)) != null);
        assertNotNull("the pay sheet did not open", pay[0]);
        ((EditText) pay[0].requireView().findViewById(R.id.et_pay_password)).setText("123456");
    }

    @Test
    public void stakeIsPaidWithinTheBalanceAndRecorded() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Account alice = server.accounts.create("alice", "pw");
            // The stored fund password is the MD5 result for "123456", the same digits stake()
            // types into the pay sheet.
            alice.fundPassword = Md5Util.md5Decode("123456");
            StandInUsers.logIn(server, alice);
            // Alice's stored choice of PK mode for the game G1 (SpUtil.putUserIdAndGameCodeMap has no caller in the program)
            SpUtil.putUserIdAndGameCodeMap(Collections.singletonMap(alice.id + "G1", true));

            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            DiAddFunctionActivity.Companion.startDiAddActivity(caller, 1);
            ActivityController<DiAddFunctionActivity> screen = Robolectric.buildActivity(DiAddFunctionActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
            DiAddFunctionActivity di = screen.get();
            // Runs pending main-looper work so the pages exist before the tab is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            ((TabLayout) di.findViewById(R.id.tab_center_add)).getTabAt(1).view.performClick();
            View[] rows = new View[2];
            // The games fragment sits one level down, under a top-level fragment; the wait ends
            // once its list has a first row.
            StandInUsers.await(() -> {
                NewOtherGameModeFragment games = fragment(di, NewOtherGameModeFragment.class, 1);
                return (rows[0] = games == null ? null : firstRow(games.requireView().findViewById(R.id.dapp_list_y))) != null;
            });
            // The games row was bound only now (the stand-in layouts leave the list no room), after its games had come:
            // Alice leaves the screen and comes back, which loads them again.
            screen.pause().resume();
            // rows[0] is the games entry; rv_game inside it holds the games, reloaded by the
            // resume just above.
            StandInUsers.await(() -> (rows[1] = firstRow(rows[0].findViewById(R.id.rv_game))) != null);
            assertNotNull("the games list is empty", rows[1]);
            rows[1].findViewById(R.id.tv_play_mode_pk).performClick();
            // started() consumes the PK intent, so the next started() call sees only later
            // screens.
            PkModeActivity pk = Robolectric.buildActivity(PkModeActivity.class, started(PkModeActivity.class)).setup().get();
            pk.findViewById(R.id.tv_issue_challenge).performClick();
            PrincipalBettingActivity bet = Robolectric.buildActivity(PrincipalBettingActivity.class, started(PrincipalBettingActivity.class)).setup().get();
            TextView coin = bet.findViewById(R.id.tv_currency);
            // Waits for the screen to load its default coin, USDT, before the coin picker is
            // opened.
            StandInUsers.await(() -> coin.getText().toString().equals("USDT"));
            Thread.sleep(600);
            coin.performClick();
            Intent pickOpen = started(SelectGameCurrencyActivity.class);
            SelectGameCurrencyActivity pick = Robolectric.buildActivity(SelectGameCurrencyActivity.class, pickOpen).setup().get();
            ((ListView) pick.findViewById(R.id.listview)).performItemClick(null, 1, 1);
            // Hands the picker's result to the betting screen by hand, because separately built
            // activities do not pass results to each other here; picking row 1 gives BTC.
            shadowOf(bet).receiveResult(pickOpen, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            assertEquals("BTC", coin.getText().toString());

            stake(bet, "5000");
            // Waits until a dialog is showing, since the dialog only shows once the server has
            // answered the 5000 stake.
            StandInUsers.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog's positive button opens the deposit screen for the coin that was staked.
            assertEquals("BTC", started(AssetsCollectionActivity1.class).getStringExtra("currency"));

            stake(bet, "0.5");
            Intent web = started(MyWebViewActivity.class);
            // The paid stake is the first finished wallet order with bizType GAME0001; null means
            // no such order was settled.
            Wallet.Order paid = server.wallet.orders.values().stream().filter(o -> o.done && o.bizType.equals("GAME0001")).findFirst().orElse(null);
            assertNotNull("the stake was not paid", paid);
            assertEquals(paid.id, ((GameWebGetTokenBean) web.getSerializableExtra("newGameToken")).getGameId());
            assertEquals("https://game-service.example/api/game2/page/G1", web.getStringExtra("url"));
            // 999.5 is the BTC funding balance after the 0.5 stake, so the account held 1000
            // before, below the earlier 5000.
            assertEquals(0, new BigDecimal("999.5").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "BTC")));
            // Bob is created only here and asks for G1's list, so the topId shows that Alice's
            // order is visible to another account.
            JsonObject top = StandInUsers.call(server, server.accounts.create("bob", "pw"), "game2/top", "{\"code\":\"G1\"}")
                    .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
            assertEquals(paid.id, top.get("topId").getAsString());

            // Tapping the games entry's name opens the game record screen.
            firstRow(fragment(di, NewOtherGameModeFragment.class, 1).requireView().findViewById(R.id.dapp_list_y)).findViewById(R.id.tv_dapp_name).performClick();
            GameRecordActivity record = Robolectric.buildActivity(GameRecordActivity.class, started(GameRecordActivity.class)).setup().get();
            // Switches the record screen to its issued-challenge tab.
            record.findViewById(R.id.ll_issue_challenge).performClick();
            View[] row = new View[1];
            StandInUsers.await(() -> {
                for (Fragment f : record.getSupportFragmentManager().getFragments()) {
                    // Only the GameRecordFragment whose tabTag argument is the issued-challenge
                    // tab is read; other record tabs are skipped.
                    if (f instanceof GameRecordFragment && f.requireArguments().getInt("tabTag") == GameRecordFragment.TAB_ISSUE_CHALLENGE) {
                        row[0] = firstRow(f.requireView().findViewById(R.id.rv_record));
                    }
                }
                return row[0] != null;
            });
            assertNotNull("the game record is empty", row[0]);
            // The record row names the game G1 as "Snake".
            assertEquals("Snake", ((TextView) row[0].findViewById(R.id.tv_game_name)).getText().toString());
        } finally {
            // Logs out before stopping the server, so the app's session is cleared even when an
            // assertion failed.
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
