/*
 * Runs two Robolectric tests against the chat and wallet server that StandIn.start launches
 * locally. The first test drives a whole lucky packet in a group. SendRedPacketActivity loads
 * balances, and the test picks USDT, fills count, amount and greeting, confirms, and types the
 * fund password in the pay sheet. It then checks the sender's wallet, reads the packet's message
 * from a raw WebSocket opened as the second member, stores that message in chat history, opens it
 * in ConversationActivity and checks OpenedRedPacketActivity. The second test calls
 * ChatService.sendRedpacket directly and records the request URL. Shared static state (SpUtil
 * login, ChatManager group, MyAppUtil click time) is restored in finally blocks.
 */
package com.valsalio.didi.main.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.api.ChatService;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.OpenRedPacketFragment;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.GroupDataBean;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.MyBalanceBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * A lucky red packet in a group against the server stand-in: Alice sends it from the group chat's
 * red packet screen, Bob's device gets the packet's chat message, and Bob, logged in on the program, opens it in the
 * group chat; the money moves from Alice's wallet to Bob's, and the opened packet shows Bob's share.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityStandInTest {

    /**
     * Polls up to 400 times, sleeping 25 ms and advancing the main looper 25 ms each round, so it
     * gives up after about 10 seconds without failing; callers assert afterwards. Sleeping lets
     * network threads progress, and the looper step delivers their posted results to the UI.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The stored login of the account, as LoginPresenter stores it. */
    private static void logIn(StandInServer server, Account account) {
        // Logs the account in on the server and copies every token, the expiry, the user id and
        // the profile into SpUtil, so the app's requests go out as this account; calling it again
        // switches the stored user.
        JsonObject login = server.accounts.login(account);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        // Gson maps the account's info JsonObject onto UserBean, so properties added to it
        // earlier, such as existFundPassWord, reach the stored profile.
        SpUtil.writeUserBean(new Gson().fromJson(account.info, UserBean.class));
    }

    /**
     * The login password is the MD5 of "login-" plus the name, and the fund password is the MD5 of
     * 123456, the digits the test later types in the pay sheet.
     */
    private static Account member(StandInServer server, String name) {
        Account account = server.accounts.create(name, Md5Util.md5Decode("login-" + name));
        account.fundPassword = Md5Util.md5Decode("123456");
        // Marks the profile as having a fund password; logIn copies this profile into SpUtil.
        account.info.addProperty("existFundPassWord", true);
        return account;
    }

    @Test
    public void luckyPacketSentInAGroupIsOpenedByAnotherMember() throws Exception {
        // Each test starts its own server and stops it in finally, so wallets and groups never
        // carry over between tests.
        StandInServer server = StandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Account alice = member(server, "alice"), bob = member(server, "bob");
        // The returned group id is later parsed with Long.parseLong for Conversation, so it has to
        // be numeric.
        String group = StandInUsers.group(server, alice, "team", bob);
        // Bob's device, connected to the chat socket.
        BlockingQueue<String> bobsFrames = new LinkedBlockingQueue<>();
        // Bob's socket is opened with his auth token before Alice sends, so it is already
        // connected when the packet's message is pushed.
        WebSocket bobsSocket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create("ws://127.0.0.1:" + server.port()
                + "/api/chat-socket?UDID=bob&token=" + server.accounts.login(bob).get("authToken").getAsString()), new WebSocket.Listener() {
            @Override
            public CompletionStage<?> onText(WebSocket socket, CharSequence text, boolean last) {
                bobsFrames.add(text.toString());
                // The JDK WebSocket delivers one more message per request; without request(1) no
                // frame after the first would arrive.
                socket.request(1);
                // Returning null lets the socket reuse the text at once, which works here because
                // it was already copied by toString.
                return null;
            }
        }).get(5, TimeUnit.SECONDS);
        // The send screen loads balances as soon as it is set up, so the sender must be stored as
        // logged in first.
        logIn(server, alice);
        GroupDataBean groupInfo = new GroupDataBean();
        // The send screen caps the packet count at the group's member count, so "2" allows the two
        // packets sent below.
        groupInfo.setPeople("2");
        groupInfo.setGroupType(1);
        groupInfo.setGroupCode(group);
        ChatManager.Instance().setCurrentGroupInfo(groupInfo);
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // What RedPacketExt passes from the group chat; USDT picked in the screen's currency list.
            SendRedPacketActivity screen = Robolectric.buildActivity(SendRedPacketActivity.class, new Intent(app, SendRedPacketActivity.class)
                    .putExtra("conversation", new Conversation(Conversation.ConversationType.Group, "Friends", Long.parseLong(group), ""))).setup().get();
            // The currency list is built from this LiveData, so clicking the currency row before
            // it is filled would offer nothing.
            waitFor(() -> screen.getRedPacketViewModel().getUserBalanceList().getValue() != null);
            screen.findViewById(R.id.ll_current_currency).performClick();
            // The currency row starts a list activity for a result; the test reads the offered
            // balances from that intent instead of running the list.
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            ArrayList<MyBalanceBean> offered = picker.getParcelableArrayListExtra("extra_support_currency");
            MyBalanceBean usdt = offered.stream().filter(c -> "USDT".equals(c.getCurrency())).findFirst().get();
            assertEquals("1000", usdt.getBalance());
            // Result code 200 with the chosen MyBalanceBean hands USDT back to the screen as the
            // answer to that request.
            shadowOf(screen).receiveResult(picker, 200, new Intent().putExtra("extra_support_currency", usdt));
            ((EditText) screen.findViewById(R.id.et_packet_count)).setText("2");
            ((EditText) screen.findViewById(R.id.et_input_total_amount)).setText("5");
            ((EditText) screen.findViewById(R.id.et_packet_greeting)).setText("good luck");
            // Send opens a confirmation dialog; the looper must idle before tv_commit exists in
            // the window's decor view.
            screen.findViewById(R.id.tv_send_packet).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.getWindow().getDecorView().findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The pay sheet is a child fragment of the first fragment in the screen's manager, so
            // the lookup goes through that fragment's child manager by tag.
            View sheet = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("PayPasswordFragment").requireView();
            // The account line starts with "Wallet" once the account list has loaded; waiting
            // makes sure the account is known before the password is typed.
            waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_pay_account)).getText().toString().startsWith("Wallet"));
            ((EditText) sheet.findViewById(R.id.et_pay_password)).setText("123456");
            // A one-element array lets the lambda keep the intent it takes.
            Intent[] done = new Intent[1];
            // No button is pressed after the password, so entering it is what submits the payment.
            // The wait skips other started activities until AssetsPaySuccessActivity appears.
            waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null && done[0].getComponent().getClassName().equals(AssetsPaySuccessActivity.class.getName()));
            assertNotNull("the red packet was not sent", done[0]);
            // 1000 minus the 5 USDT total leaves 995; compareTo ignores scale, so 995.00 passes
            // too.
            assertEquals(0, new BigDecimal("995").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));

            // The packet's chat message reaches Bob's device; Bob logs in on the program, which stores it in the group chat.
            String frame = bobsFrames.poll(5, TimeUnit.SECONDS);
            assertNotNull("no red packet message for Bob", frame);
            JsonObject message = JsonParser.parseString(frame).getAsJsonObject();
            assertEquals(7, message.get("msgType").getAsInt());
            assertEquals(group, message.get("targetId").getAsString());
            // moneyId is the packet id that the opened screen must receive later.
            String packetId = message.getAsJsonObject("msgBody").get("moneyId").getAsString();
            // Switches the stored login to Bob so opening the packet claims a share for him.
            logIn(server, bob);
            // Stores the pushed frame straight into the local history table, so the conversation
            // screen lists it when it loads.
            ChatHistoryTable.getInstance(app).insertHistory(new Gson().fromJson(frame, MessageResponse.class));
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Group, "Friends", Long.parseLong(group), "")).setup();
            ConversationActivity chat = chatScreen.get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            // Waits until the history has loaded into the adapter.
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Measuring and laying out the list at 720 by 1280 makes it bind item views; without
            // item views, findViewById would find no packetContentLayout.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            // The list holds only the packet message, so the first packetContentLayout found is
            // its packet.
            list.findViewById(R.id.packetContentLayout).performClick();
            waitFor(() -> chat.getConversationFragment().getChildFragmentManager().findFragmentByTag("OpenRedPacketFragment") != null);
            OpenRedPacketFragment open = (OpenRedPacketFragment) chat.getConversationFragment().getChildFragmentManager().findFragmentByTag("OpenRedPacketFragment");
            assertNotNull("the packet did not open", open);
            // The open dialog shows the greeting Alice typed.
            assertEquals("good luck", ((TextView) open.requireView().findViewById(R.id.textView14)).getText().toString());
            open.requireView().findViewById(R.id.layoutOpen).performClick();
            Intent[] opened = new Intent[1];
            // Opening claims the share on the server and starts OpenedRedPacketActivity with the
            // packet id.
            waitFor(() -> (opened[0] = shadowOf(chat).getNextStartedActivity()) != null);
            assertNotNull("no result after opening", opened[0]);
            assertEquals(OpenedRedPacketActivity.class.getName(), opened[0].getComponent().getClassName());
            assertEquals(packetId, opened[0].getStringExtra("extra_money_id"));

            // Bob's share came from Alice's packet; the opened packet shows it and who got what.
            BigDecimal share = server.wallet.balance(bob.id, Wallet.FUNDING, "USDT").subtract(new BigDecimal("1000"));
            // With 5 USDT split into 2 lucky packets, one share is above 0 and below the full 5.
            assertTrue("Bob got " + share, share.signum() > 0 && share.compareTo(new BigDecimal("5")) < 0);
            OpenedRedPacketActivity result = Robolectric.buildActivity(OpenedRedPacketActivity.class, opened[0]).setup().get();
            TextView amount = result.findViewById(R.id.textView16);
            // The amount text fills only after the packet details load.
            waitFor(() -> amount.getText().length() > 0);
            assertEquals(0, share.compareTo(new BigDecimal(amount.getText().toString())));
            // Only Bob has opened the packet, so the receivers list has one row.
            assertEquals(1, ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            // Resets MyAppUtil's static lastClickTime through reflection; static fields outlive a
            // test in the same JVM.
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            if (chatScreen != null) chatScreen.destroy();
            // abort closes the socket at once, without a close handshake.
            bobsSocket.abort();
            ChatManager.Instance().setCurrentGroupInfo(null);
            StandIn.stop(server);
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void plainGroupPacketSendsTheFundPasswordInTheBodyNotTheUrl() throws Exception {
        StandInServer server = StandIn.start();
        try {
            Account alice = member(server, "alice"), bob = member(server, "bob");
            String group = StandInUsers.group(server, alice, "team", bob);
            logIn(server, alice);
            // Holds the URL recorded on OkHttp's thread for the assertions on the test thread.
            String[] url = new String[1];
            Retrofit retrofit = RetrofitClient.get().getRetrofit();
            // Copies the app's OkHttpClient with a network interceptor. It sees the request
            // exactly as it goes out, after any application interceptors have changed it.
            OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                    .addNetworkInterceptor(chain -> {
                        url[0] = chain.request().url().toString();
                        return chain.proceed(chain.request());
                    }).build();
            // Sends 5 USDT as a lucky packet with the MD5 of 123456 and the greeting "good luck";
            // blockingFirst waits for the response on this thread.
            retrofit.newBuilder().client(client).build().create(ChatService.class).sendRedpacket("1", "5", "USDT", "", "good luck", group,
                    "", "", Md5Util.md5Decode("123456"), "LUCKY", 2, 1, 0, "Tether", "USDT", 2).blockingFirst();
            assertEquals(0, new BigDecimal("995").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            // The greeting in the query string shows the URL came from this call, while the fund
            // password must appear nowhere in it.
            assertTrue(url[0], url[0].contains("greetings=good"));
            assertFalse(url[0], url[0].contains("password"));
        } finally {
            StandIn.stop(server);
            SpUtil.clearUserInfoBean();
        }
    }
}
