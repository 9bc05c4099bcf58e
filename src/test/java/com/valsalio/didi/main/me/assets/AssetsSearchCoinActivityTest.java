/*
 * Drives the add/remove-coin screen under Robolectric. The first test uses a local HttpServer that
 * joins the queries of repeated calls to the same path with ";". That test checks that the token
 * tab lists the coins and that each row's button adds a coin not in the wallet and removes one
 * that is. It then checks that the search screen refuses an empty keyword, adds a found coin and
 * offers a deposit through AssetsCollectionActivity1. The second test logs alice into a
 * StandInServer and checks the contract tab's rows and that adding one is recorded on the server.
 * Both tests restore the global client state in finally.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.CurrencyListBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;

/**
 * Add or remove coins: the token tab lists every coin, its button adds a coin not in the wallet and removes one that is; the search finds and adds one.
 * Against the server stand-in, the contract tab lists the token contracts, not the coins, and adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsSearchCoinActivityTest {

    /**
     * Polls up to 200 times at 25 ms each, letting network threads run and then idling the main
     * looper 25 ms. It returns without failing on timeout, so an assert follows.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void coinsAreAddedAndRemoved() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge keeps every call, joined by ";", so the two tabs' list requests both stay
            // visible. String.valueOf turns a missing query into "null".
            asked.merge(path, String.valueOf(ex.getRequestURI().getRawQuery()), (a, b) -> a + ";" + b);
            // ETH arrives outside the wallet (isCurrencyFlag false) and BTC inside it (true), so
            // their buttons must send add and delete respectively.
            String reply = path.endsWith("/api/account/getCurrencyList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"ETH\",\"currencyName\":\"Ether\",\"isCurrencyFlag\":false},"
                    + "{\"currency\":\"BTC\",\"currencyName\":\"Bitcoin\",\"isCurrencyFlag\":true}]}"
                    : path.endsWith("/api/account/addCurrency") || path.endsWith("/api/account/delCurrency")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean user = new UserBean();
        user.setId("1001");
        SpUtil.writeUserBean(user);
        try {
            // The wallet's "+" (AssetsActivity2) opens it without extras.
            AssetsSearchCoinActivity screen = Robolectric.buildActivity(AssetsSearchCoinActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsSearchCoinActivity.class)).setup().get();
            // Both tabs ask for their list (the contract tab with currencyType=2), in either order.
            waitFor(() -> String.valueOf(asked.get("/api/account/getCurrencyList")).contains("currencyType=1"));
            // The map dump is the failure message, so a miss shows every recorded request.
            assertTrue(asked.toString(), String.valueOf(asked.get("/api/account/getCurrencyList")).contains("currencyType=1"));
            // The class is compared exactly because tab() casts the contract tab's fragment to
            // SearchCoinFragment, so instanceof would match both tabs.
            SearchCoinFragment tokens = (SearchCoinFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == SearchCoinFragment.class).findFirst().get();
            ListView list = tokens.requireView().findViewById(R.id.listview);
            waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
            // getView with a null convert view builds a fresh row bound to item 0. Its button acts
            // on that item even though the row is not attached to the list.
            View eth = list.getAdapter().getView(0, null, list);
            assertEquals("ETH", ((TextView) eth.findViewById(R.id.tv_asstes_type)).getText().toString());
            // ETH's flag is false, so its button sends addCurrency with currency=ETH and the token
            // tab's currencyType=1.
            eth.findViewById(R.id.iv_assets_statue).performClick();
            waitFor(() -> asked.containsKey("/api/account/addCurrency"));
            assertTrue(asked.toString(), asked.get("/api/account/addCurrency").contains("currency=ETH") && asked.get("/api/account/addCurrency").contains("currencyType=1"));
            // BTC's flag is true, so its button sends delCurrency.
            list.getAdapter().getView(1, null, list).findViewById(R.id.iv_assets_statue).performClick();
            waitFor(() -> asked.containsKey("/api/account/delCurrency"));
            assertTrue(asked.toString(), asked.containsKey("/api/account/delCurrency") && asked.get("/api/account/delCurrency").contains("currency=BTC"));
            // After the answers the buttons flip: ETH is now in the wallet (removable), BTC is not. The server has the
            // requests before their answers reach the main looper, so wait for the rows to take them.
            waitFor(() -> ((CurrencyListBean) list.getAdapter().getItem(0)).getCurrencyFlag() && !((CurrencyListBean) list.getAdapter().getItem(1)).getCurrencyFlag());
            assertTrue("ETH added, BTC removed", ((CurrencyListBean) list.getAdapter().getItem(0)).getCurrencyFlag() && !((CurrencyListBean) list.getAdapter().getItem(1)).getCurrencyFlag());
            // Dropping the earlier delete makes the next wait see only a new delCurrency call.
            asked.remove("/api/account/delCurrency");
            // The same ETH row view, built before the flip, now sends a delete. Its listener reads
            // the item's flag at click time, not at binding time.
            eth.findViewById(R.id.iv_assets_statue).performClick();
            waitFor(() -> asked.containsKey("/api/account/delCurrency"));
            assertTrue(asked.toString(), asked.containsKey("/api/account/delCurrency") && asked.get("/api/account/delCurrency").contains("currency=ETH"));

            // The search field: an empty keyword is refused; a found coin is added, then a deposit is offered.
            screen.findViewById(R.id.tv_coin_search).performClick();
            // Builds the search screen from the intent the search field started, the only way the
            // test reaches it.
            AssetsSearchCoinAndTreatyActivity search = Robolectric.buildActivity(AssetsSearchCoinAndTreatyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            EditText keyword = search.findViewById(R.id.et_search);
            // An empty keyword is refused with the wallet_search_0004 toast.
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(ShadowToast.showedCustomToast(search.getString(R.string.wallet_search_0004), R.id.tvShowToast));
            // Clears the map so the assertions below see only the search's requests.
            asked.clear();
            keyword.setText("eth");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AbsListView found = search.findViewById(R.id.listview);
            // The server ignores the keyword and returns both coins, so 2 rows are expected.
            waitFor(() -> found.getAdapter().getCount() == 2);
            // The keyword is sent as typed, in lower case, followed by the token type.
            assertTrue(asked.toString(), asked.get("/api/account/getCurrencyList").contains("currencySearch=eth&currencyType=1"));
            // Row 0 is ETH, still marked outside the wallet in this fresh list, so it is added and
            // an alert dialog follows.
            found.getAdapter().getView(0, null, found).findViewById(R.id.iv_assets_statue).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertTrue(asked.toString(), asked.get("/api/account/addCurrency").contains("currency=ETH"));
            // The positive button starts the deposit screen for the added coin.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The deposit intent is taken from the search screen, which started it, not from the
            // coin screen.
            Intent deposit = shadowOf(search).getNextStartedActivity();
            assertEquals(AssetsCollectionActivity1.class.getName(), deposit.getComponent().getClassName());
            assertEquals("ETH", deposit.getStringExtra("currency"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }

    /**
     * Finds the fragment of exactly the given class. It casts to SearchCoinFragment because both
     * tabs are of that type, then returns that tab's list view.
     */
    private static ListView tab(AssetsSearchCoinActivity screen, Class<?> page) {
        return ((SearchCoinFragment) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f.getClass() == page).findFirst().get())
                .requireView().findViewById(R.id.listview);
    }

    @Test
    public void contractTabListsContractsOnTheStandIn() throws Exception {
        // Starts a StandInServer, creates alice and logs the app in as her before the screen is
        // built.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw");
        StandInUsers.logIn(server, alice);
        org.robolectric.android.controller.ActivityController<AssetsSearchCoinActivity> search = null;
        try {
            search = Robolectric.buildActivity(AssetsSearchCoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsSearchCoinActivity.class)).setup();
            AssetsSearchCoinActivity screen = search.get();
            // Both tabs load on their own, so this waits until each has at least one row.
            StandInUsers.await(() -> tab(screen, SearchTreatyFragment.class).getAdapter().getCount() > 0 && tab(screen, SearchCoinFragment.class).getAdapter().getCount() > 0);
            ListView contracts = tab(screen, SearchTreatyFragment.class);
            // The contract tab lists the two contracts DDT and GLD, while the coin tab starts with
            // USDT. The tabs show different lists.
            assertEquals(2, contracts.getAdapter().getCount());
            View first = contracts.getAdapter().getView(0, null, contracts);
            assertEquals("DDT", ((TextView) first.findViewById(R.id.tv_asstes_type)).getText().toString());
            assertEquals("GLD", ((TextView) contracts.getAdapter().getView(1, null, contracts).findViewById(R.id.tv_asstes_type)).getText().toString());
            assertEquals("USDT", ((TextView) tab(screen, SearchCoinFragment.class).getAdapter().getView(0, null, contracts).findViewById(R.id.tv_asstes_type)).getText().toString());
            // DDT is not yet added, so its button sends the add.
            first.findViewById(R.id.iv_assets_statue).performClick();
            // Asks the server directly, as alice, for the contract list and reads the first row's
            // flag. In the wait below, a failing call counts as not yet added.
            java.util.concurrent.Callable<Boolean> added = () -> StandInUsers.call(server, alice, "account/getCurrencyList", null, "currencyType", "2")
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("isCurrencyFlag").getAsBoolean();
            StandInUsers.await(() -> {
                try {
                    return added.call();
                } catch (Exception e) {
                    return false;
                }
            });
            assertTrue("the contract was not added", added.call());
        } finally {
            // Finishes the activity's lifecycle before logging out and stopping the server, so no
            // request is left pointing at a stopped server. The null check covers a failed setup.
            if (search != null) search.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
