/*
 * Tests SendRedPacketActivity's input checks and the request it sends. The tests run against a
 * com.sun HttpServer on a free local port that records each request body by path, answers the
 * balance, account-list and send paths with fixed JSON, and returns an error body for all other
 * paths. openWithUsdt opens the screen and picks the first offered currency; pay confirms and
 * types the fund password; decrypt reverses the DESede encryption of the send body with the key
 * and IV read from AndroidDes3Util. One test sends a lucky packet, then a delayed normal one,
 * checking count capping, range messages, every field and the signature. The other shows that an
 * amount of "." never reaches confirmation.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.GroupDataBean;
import com.valsalio.didi.model.MyBalanceBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.AndroidDes3Util;
import com.valsalio.didi.utils.HttpReqAddSignUtil;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Red packets in a group, lucky and normal: amounts and count are checked, then the signed, encrypted packet is sent. */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    /**
     * Reads a private static String of AndroidDes3Util by field name, so decrypt uses the app's
     * own key material; renaming the field makes this throw NoSuchFieldException.
     */
    private static String key(String name) throws Exception {
        Field f = AndroidDes3Util.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(null);
    }

    /**
     * Polls up to 400 times, sleeping 25 ms and advancing the main looper 25 ms each round, so it
     * gives up after about 10 seconds without failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Opens the screen as the group chat does and picks USDT in the currency list it offers. */
    private static SendRedPacketActivity openWithUsdt(Intent open, boolean normal) throws InterruptedException {
        // setup runs create, start and resume, so the balance request goes out right away.
        SendRedPacketActivity screen = Robolectric.buildActivity(SendRedPacketActivity.class, open).setup().get();
        waitFor(() -> screen.getRedPacketViewModel().getUserBalanceList().getValue() != null);
        // The normal toggle is clicked only when asked; the idle that follows lets work posted by
        // the switch run before the currency is picked.
        if (normal) screen.findViewById(R.id.tv_change_normal_packet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ll_current_currency).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<MyBalanceBean> offered = picker.getParcelableArrayListExtra("extra_support_currency");
        // offered.get(0) is USDT because the balance lists both servers answer hold only that
        // entry.
        shadowOf(screen).receiveResult(picker, 200, new Intent().putExtra("extra_support_currency", offered.get(0)));
        return screen;
    }

    /** Confirms the packet just sent, enters the fund password and returns the success screen's intent. */
    private static Intent pay(SendRedPacketActivity screen) throws InterruptedException {
        // The idle lets the confirmation dialog posted by send appear before tv_commit is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        screen.getWindow().getDecorView().findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pay sheet sits in the child manager of the screen's first fragment, under the tag
        // PayPasswordFragment.
        View sheet = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("PayPasswordFragment").requireView();
        waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_pay_account)).getText().toString().startsWith("Wallet"));
        ((EditText) sheet.findViewById(R.id.et_pay_password)).setText("123456");
        Intent[] done = new Intent[1];
        // Returns null if the success screen has not started within about 10 seconds; callers
        // assert it is not null.
        waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null && done[0].getComponent().getClassName().equals(AssetsPaySuccessActivity.class.getName()));
        return done[0];
    }

    /**
     * CBC with PKCS5 padding, key SECRET_KEY and IV IV as UTF-8 bytes. DESedeKeySpec throws if the
     * key has fewer than 24 bytes. The Base64 encryptedData field is decoded, decrypted and parsed
     * as JSON.
     */
    private static JsonObject decrypt(String request) throws Exception {
        Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key("SECRET_KEY").getBytes(UTF_8))),
                new IvParameterSpec(key("IV").getBytes(UTF_8)));
        String sent = JsonParser.parseString(request).getAsJsonObject().get("encryptedData").getAsString();
        return JsonParser.parseString(new String(des.doFinal(Base64.getDecoder().decode(sent)), UTF_8)).getAsJsonObject();
    }

    @Test
    public void luckyAndNormalPacketsAreCheckedSignedAndEncrypted() throws Exception {
        // A concurrent map, because the handler runs on server threads while the test reads it. A
        // later request to the same path overwrites the earlier body, so the second packet
        // replaces the first.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 takes any free port; the backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The send path answers with the packet id "RP-9"; any path other than these three
            // gets null data.
            String data = path.endsWith("/account/getMyBalanceList")
                    ? "[{\"currency\":\"USDT\",\"currencyName\":\"Tether\",\"symbol\":\"USDT\",\"balance\":\"50\",\"scale\":2,\"redEnvelopeMinVol\":\"0.01\",\"redEnvelopeMaxVol\":\"200\"}]"
                    : path.endsWith("/account/getTransferAmountList/didi") ? "[{\"accountName\":\"Wallet\",\"accountType\":1,\"amount\":\"50\"}]"
                    : path.endsWith("/redpacket/redpacket/sendRedpacketEncrypt") ? "\"RP-9\"" : null;
            // Unknown paths still get HTTP 200, with code 404 and error true only in the body.
            byte[] body = (data != null ? "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length must equal the byte count written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Switching HttpUrl.HTTPS_M to plain http, storing the local host and port as the base URL
        // and resetting RetrofitClient sends the app's requests to this server; finally restores
        // them.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        // The group chat has loaded its group: 10 members.
        GroupDataBean group = new GroupDataBean();
        // Ten members sets the most packets allowed.
        group.setPeople("10");
        group.setGroupType(1);
        group.setGroupCode("G3003");
        ChatManager.Instance().setCurrentGroupInfo(group);
        try {
            // What RedPacketExt passes from a group chat.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                    .putExtra("conversation", new Conversation(Conversation.ConversationType.Group, "Fans", 3003L, ""));
            SendRedPacketActivity screen = openWithUsdt(open, false);
            EditText total = screen.findViewById(R.id.et_input_total_amount), count = screen.findViewById(R.id.et_packet_count);
            count.setText("30");
            // Thirty typed is cut back to 10, the group's member count.
            assertEquals("no more packets than members", "10", count.getText().toString());
            // 0.05 split into 10 packets is 0.005 each, under the 0.01 minimum the balance list
            // sets, so send is refused.
            total.setText("0.05");
            screen.findViewById(R.id.tv_send_packet).performClick();
            // red_com_0017 is filled with the 0.01 minimum and 200 maximum from the balance list;
            // find walks the toast's view for that exact text.
            assertNotNull("no out-of-range message", find(ShadowToast.getLatestToast().getView(), screen.getString(R.string.red_com_0017, "0.01", "200")));
            // No confirmation dialog was added to the window.
            assertNull(screen.getWindow().getDecorView().findViewById(R.id.tv_commit));
            total.setText("5");
            ((EditText) screen.findViewById(R.id.et_packet_greeting)).setText("good luck");
            screen.findViewById(R.id.tv_send_packet).performClick();
            Intent done = pay(screen);
            assertNotNull("the red packet was not sent", done);
            // The success screen's address joins the conversation name with the group code in
            // parentheses.
            assertEquals("Fans(G3003)", done.getStringExtra("address"));
            assertTrue(screen.isFinishing());
            JsonObject packet = decrypt(asked.get("/api/redpacket/redpacket/sendRedpacketEncrypt"));
            // The amount is formatted to the currency's scale of 2 decimals.
            assertEquals("5.00", packet.get("amount").getAsString());
            // sendCount is the capped 10, not the 30 typed.
            assertEquals(10, packet.get("sendCount").getAsInt());
            // groupId is the conversation id 3003, not the group code G3003.
            assertEquals("3003", packet.get("groupId").getAsString());
            assertEquals("LUCKY", packet.get("redPacketType").getAsString());
            assertEquals("USDT", packet.get("currencyType").getAsString());
            assertEquals("1", packet.get("accountType").getAsString());
            assertEquals("good luck", packet.get("greetings").getAsString());
            assertEquals(1, packet.get("sendType").getAsInt());
            assertEquals(Md5Util.md5Decode("123456"), packet.get("password").getAsString());
            Map<String, Object> signed = new HashMap<>();
            // The signature covers every field except sign, redpacketId and sendUserId, each taken
            // as a string, so getPaySign over them must give the sent sign.
            for (String k : packet.keySet()) if (!k.equals("sign") && !k.equals("redpacketId") && !k.equals("sendUserId")) signed.put(k, packet.get(k).getAsString());
            assertEquals(HttpReqAddSignUtil.getPaySign(signed), packet.get("sign").getAsString());

            // A normal packet sent later: the amount typed is per packet, the total is checked against the limits.
            SendRedPacketActivity normal = openWithUsdt(open, true);
            ((EditText) normal.findViewById(R.id.et_packet_count)).setText("5");
            EditText each = normal.findViewById(R.id.et_input_total_amount);
            // Five packets of 45 make 225, above the 200 maximum, so red_com_0018 is shown.
            each.setText("45");
            normal.findViewById(R.id.tv_send_packet).performClick();
            assertNotNull("no out-of-range message", find(ShadowToast.getLatestToast().getView(), normal.getString(R.string.red_com_0018, "", "0.01", "200")));
            each.setText("0.5");
            // Sent with a delay: the delay is picked in the list the delay button opens.
            normal.findViewById(R.id.tv_delay_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The delay list is a RecyclerView in a dialog; it is measured with AT_MOST height and
            // laid out so its rows are bound and searchable.
            RecyclerView delays = normal.getWindow().getDecorView().findViewById(R.id.recyclerView);
            delays.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            delays.layout(0, 0, 720, delays.getMeasuredHeight());
            ((View) find(delays, normal.getString(R.string.red_com_0043, "10")).getParent()).performClick();
            assertNotNull("the normal packet was not sent", pay(normal));
            // The send path now holds the normal packet's body, since the map keeps only the
            // latest body per path.
            packet = decrypt(asked.get("/api/redpacket/redpacket/sendRedpacketEncrypt"));
            // 0.5 per packet is sent as 0.50 at scale 2.
            assertEquals("0.50", packet.get("amount").getAsString());
            assertEquals(5, packet.get("sendCount").getAsInt());
            assertEquals("ORDINARY", packet.get("redPacketType").getAsString());
            // sendType is 2 with delayTime 10 here, against 1 for the lucky packet sent at once.
            assertEquals(2, packet.get("sendType").getAsInt());
            assertEquals(10, packet.get("delayTime").getAsInt());
            assertEquals("3003", packet.get("groupId").getAsString());
        } finally {
            // Restores the server, URL, client and shared login state even when an assertion
            // fails.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            ChatManager.Instance().setCurrentGroupInfo(null);
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void luckyPacketWithAnAmountThatIsNoNumberIsNotSent() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only the balance list gets data here; every other path gets the error body.
            byte[] body = (path.endsWith("/account/getMyBalanceList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"50\",\"scale\":2,\"redEnvelopeMinVol\":\"0.01\",\"redEnvelopeMaxVol\":\"200\"}]}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        GroupDataBean group = new GroupDataBean();
        group.setPeople("10");
        group.setGroupType(1);
        group.setGroupCode("G3003");
        ChatManager.Instance().setCurrentGroupInfo(group);
        try {
            SendRedPacketActivity screen = openWithUsdt(new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                    .putExtra("conversation", new Conversation(Conversation.ConversationType.Group, "Fans", 3003L, "")), false);
            // A count typed and an amount that is no number: send does nothing.
            ((EditText) screen.findViewById(R.id.et_packet_count)).setText("3");
            ((EditText) screen.findViewById(R.id.et_input_total_amount)).setText(".");
            // The send button is enabled, so any refusal comes from checking the amount rather
            // than from a disabled button.
            assertTrue(screen.findViewById(R.id.tv_send_packet).isEnabled());
            screen.findViewById(R.id.tv_send_packet).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No confirmation dialog was added to the window.
            assertNull("a packet without a number for its amount went to confirmation", screen.getWindow().getDecorView().findViewById(R.id.tv_commit));
            // No send request reached the server.
            assertFalse(asked.containsKey("/api/redpacket/redpacket/sendRedpacketEncrypt"));
            // The screen stays open.
            assertFalse(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            ChatManager.Instance().setCurrentGroupInfo(null);
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares any CharSequence, so styled text matches too. Returns null when nothing matches.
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
