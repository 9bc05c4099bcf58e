/*
 * Drives a whole chat transfer through the app's screens against a running StandInServer, then
 * checks the server's wallet balances and what the receiving user's own socket receives. A
 * java.net.http WebSocket logged in as bob collects text frames in a queue while the app runs as
 * alice: her login goes into SpUtil and bob is saved as her ContactFriendsDB friend before
 * ConversationActivity opens. Robolectric only records started activities, so the test builds each
 * next screen from the recorded intent and feeds the currency picker's result back by hand. The
 * finally block undoes the shared state (chat screen, socket, server, contact row, friend cache,
 * stored user) so it does not carry into later tests.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.main.im.groupchat.RedPacketCurrencySelectActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * A transfer to a friend in a 1:1 chat against the server stand-in: a wrong fund password is refused and
 * the sheet stays for another try; with the right one the money moves to the friend, whose device gets the transfer
 * message and finds the transfer in the friend's records.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTransferActivityStandInTest {

    /**
     * Each round sleeps 25 ms of real time so server and network threads can progress, then
     * advances the paused Robolectric main looper by 25 ms so posted callbacks run. It gives up
     * silently after 400 rounds (about 10 s), so callers must assert the condition themselves
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The stored login of the account, as LoginPresenter stores it. */
    private static void logIn(StandInServer server, Account account) {
        // The login JSON from the server's accounts supplies the four token strings; a missing key
        // makes get return null and getAsString throw a NullPointerException.
        JsonObject login = server.accounts.login(account);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        // The account's info JSON becomes the stored UserBean, so the existFundPassWord flag set
        // in user() reaches the app through it.
        SpUtil.writeUserBean(new Gson().fromJson(account.info, UserBean.class));
    }

    /**
     * The login password is the MD5 of "login-" plus the name, and the fund password is the MD5 of
     * "123456", the same digest form the other transfer test finds in the sent payment.
     */
    private static Account user(StandInServer server, String name) {
        Account account = server.accounts.create(name, Md5Util.md5Decode("login-" + name));
        account.fundPassword = Md5Util.md5Decode("123456");
        account.info.addProperty("existFundPassWord", true);
        return account;
    }

    @Test
    public void transferInAChatMovesTheMoneyAfterTheFundPassword() throws Exception {
        // The returned server's port is used both for bob's socket and for the record request at
        // the end.
        StandInServer server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Account alice = user(server, "alice"), bob = user(server, "bob");
        // Bob's login is taken straight from the server and kept only in this local, because
        // SpUtil holds a single login and that one has to be alice's.
        JsonObject bobsLogin = server.accounts.login(bob);
        BlockingQueue<String> bobsFrames = new LinkedBlockingQueue<>();
        // The socket URL carries bob's authToken; get(5, SECONDS) blocks until the handshake
        // completes or throws a TimeoutException, so the test stops here if bob cannot connect.
        WebSocket bobsSocket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port()
                + "/api/chat-socket?UDID=bob&token=" + bobsLogin.get("authToken").getAsString()), new WebSocket.Listener() {
            @Override
            public CompletionStage<?> onText(WebSocket socket, CharSequence text, boolean last) {
                // Each text callback is queued as its own entry, even when it is one fragment of a
                // longer message.
                bobsFrames.add(text.toString());
                // java.net.http only delivers as many messages as have been requested, so without
                // this the listener would receive nothing after the first frame.
                socket.request(1);
                // Returning null signals that the text may be released at once.
                return null;
            }
        }).get(5, TimeUnit.SECONDS);
        // Alice is logged in only after bob's socket is open; from here on, every request the app
        // makes is as alice.
        logIn(server, alice);
        // Bob as Alice's contact sync stores him.
        ContactFriendsDB friend = new ContactFriendsDB();
        friend.setUserId(alice.id);
        friend.setFriendId(bob.id);
        friend.setFriendNickName("bob");
        // Bob's invite code goes into the contact row; the other transfer test shows it being sent
        // as the payment address.
        friend.setInviteCode(bob.get("inviteCode"));
        friend.save();
        // Declared outside the try block so finally destroys the activity only if it was actually
        // built.
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // The chat is opened as a Single conversation with bob's numeric id, so bob.id must
            // parse as a long; setup() runs the activity through create, start and resume.
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "bob", Long.parseLong(bob.id), "")).setup();
            ConversationActivity chat = chatScreen.get();
            // extImageView opens the extension panel; idling lets its pages be built before find
            // searches the ViewPager for the transfer label.
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((View) find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.transfer_0001)).getParent()).performClick();
            // The transfer entry's click only records a started-for-result intent, which is then
            // used to build SignTransferActivity directly.
            Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
            SignTransferActivity screen = Robolectric.buildActivity(SignTransferActivity.class, open).setup().get();
            // The balance list arrives asynchronously from the server; the currency picker is
            // opened only once the view model holds it.
            waitFor(() -> screen.getRedPacketViewModel().getUserBalanceList().getValue() != null);
            screen.findViewById(R.id.layoutCurrency).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            RedPacketCurrencySelectActivity select = Robolectric.buildActivity(RedPacketCurrencySelectActivity.class, picker).setup().get();
            RecyclerView currencies = select.findViewById(R.id.recyclerView);
            // Under Robolectric the RecyclerView is not laid out by a window, so it is measured
            // and laid out at 720x1280 by hand; without this it has no child rows for find to
            // search.
            currencies.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            currencies.layout(0, 0, 720, 1280);
            ((View) find(currencies, "USDT").getParent()).performClick();
            // The picker's result intent is handed back to the transfer screen with code 200, as
            // if the picker had finished.
            shadowOf(screen).receiveResult(picker, 200, shadowOf(select).getResultIntent());
            ((EditText) screen.findViewById(R.id.etNum)).setText("12.5");
            ((EditText) screen.findViewById(R.id.etNotes)).setText("rent");
            // The transfer button brings up a confirm view; idling lets it appear before tv_commit
            // is looked up in the screen's own window.
            screen.findViewById(R.id.transferButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.getWindow().getDecorView().findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The password field lives in the PayPasswordFragment nested inside the screen's first
            // fragment; requireView throws if that fragment has no view yet.
            EditText password = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                    .findFragmentByTag("PayPasswordFragment").requireView().findViewById(R.id.et_pay_password);
            // A wrong fund password: the stand-in refuses it, nothing moves, the sheet is cleared for another try.
            password.setText("111111");
            // The field being emptied is the sign that the refusal came back; the assertion that
            // follows catches the case where waitFor ran out of time.
            waitFor(() -> password.length() == 0);
            assertEquals(0, password.length());
            assertNotNull(find(ShadowToast.getLatestToast().getView(), "Wrong fund password"));
            // compareTo is used rather than equals so that a scale difference such as 1000 against
            // 1000.00 does not matter; alice's FUNDING USDT balance must still be 1000.
            assertEquals(0, new BigDecimal("1000").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            // Entering the six digits is the last step: no submit click follows before the test
            // waits for the success screen.
            password.setText("123456");
            // A one-element array lets the lambda store the intent; each round pulls the next
            // started intent and keeps waiting until one names AssetsPaySuccessActivity.
            Intent[] done = new Intent[1];
            waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null && done[0].getComponent().getClassName().equals(AssetsPaySuccessActivity.class.getName()));
            assertNotNull("the transfer did not complete", done[0]);
            // Both sides started at 1000: alice's 1000 - 12.5 = 987.5 and bob's 1000 + 12.5 =
            // 1012.5, so exactly the entered amount moved between them.
            assertEquals(0, new BigDecimal("987.5").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            assertEquals(0, new BigDecimal("1012.5").compareTo(server.wallet.balance(bob.id, Wallet.FUNDING, "USDT")));

            // Bob's device gets the transfer message, and the record it names is Bob's incoming 12.5 USDT from Alice.
            String frame = bobsFrames.poll(5, TimeUnit.SECONDS);
            assertNotNull("no transfer message for Bob", frame);
            JsonObject message = JsonParser.parseString(frame).getAsJsonObject();
            assertEquals(alice.id, message.get("fromId").getAsString());
            assertEquals(bob.id, message.get("targetId").getAsString());
            JsonObject body = message.getAsJsonObject("msgBody");
            assertEquals("12.5", body.get("amount").getAsString());
            assertEquals("rent", body.get("remark").getAsString());
            // The record is requested as bob, with his accessToken in the Authorization header and
            // an empty POST body, using the toWaterId named in the message.
            HttpResponse<String> detail = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port()
                            + "/api/account/getAppRecordDetail?waterId=" + body.get("toWaterId").getAsString()))
                    .header("Authorization", bobsLogin.get("accessToken").getAsString()).POST(HttpRequest.BodyPublishers.noBody()).build(),
                    HttpResponse.BodyHandlers.ofString(UTF_8));
            JsonObject record = JsonParser.parseString(detail.body()).getAsJsonObject().getAsJsonObject("data");
            assertEquals("0", record.get("paymentType").getAsString());
            assertEquals("12.5", record.get("amount").getAsString());
            // transactionParty names alice as the other side of bob's record.
            assertEquals("alice", record.get("transactionParty").getAsString());
            // After a successful transfer the screen has finished itself.
            assertTrue(screen.isFinishing());
        } finally {
            // Destroys the chat first, then closes bob's socket and stops the server, and last
            // removes the contact row, ChatManager's cached friend and the stored user, so alice's
            // login and bob as a friend do not leak into later tests.
            if (chatScreen != null) chatScreen.destroy();
            bobsSocket.abort();
            StandIn.stop(server);
            LitePal.deleteAll(ContactFriendsDB.class, "friendId = ?", bob.id);
            ChatManager.Instance().removeFriendCache(bob.id);
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * (contentEquals also matches styled CharSequences), or null when none does, so callers either
     * assert not-null or fail on the null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
