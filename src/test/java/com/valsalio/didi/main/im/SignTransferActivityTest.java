/*
 * Runs the chat-to-transfer path against a local HttpServer that stores the last request body for
 * each path and answers three endpoints with canned JSON. Beyond the flow itself, it checks the
 * amount-range rule taken from the balance list, the retry after a refused fund password, and the
 * payment's contents. The payment body is decrypted with the key and IV read by reflection from
 * AndroidDes3Util, and its sign is recomputed with HttpReqAddSignUtil. The base URL,
 * HttpUrl.HTTPS_M, RetrofitClient, the stored user and the contact row are changed before the flow
 * and restored in finally.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.groupchat.RedPacketCurrencySelectActivity;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.AndroidDes3Util;
import com.valsalio.didi.utils.HttpReqAddSignUtil;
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

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Transfer to a friend in a 1:1 chat: the amount is checked against the limits, then the signed, encrypted payment is sent. */
@RunWith(RobolectricTestRunner.class)
public class SignTransferActivityTest {

    /**
     * Reads a private static String field of AndroidDes3Util by reflection; if the field is
     * renamed, getDeclaredField throws NoSuchFieldException and the test fails instead of
     * decrypting with the wrong key.
     */
    private static String key(String name) throws Exception {
        Field f = AndroidDes3Util.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(null);
    }

    @Test
    public void transferIsRangeCheckedSignedAndEncrypted() throws Exception {
        // The map keeps only the last body for each path, so the payment entry ends up holding the
        // second, accepted payment, which is the one decrypted below.
        Map<String, String> asked = new ConcurrentHashMap<>();
        AtomicInteger payments = new AtomicInteger();
        // Port 0 lets the OS choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The balance list offers USDT with a balance of 500, scale 2 and a transfer range of
            // 1 to 100; getBizId returns "BIZ-7" and the payment returns true.
            String data = path.endsWith("/account/getMyBalanceList")
                    ? "[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"500\",\"scale\":2,\"minTransferVol\":\"1\",\"maxTransferVol\":\"100\"}]"
                    : path.endsWith("/account/getBizId") ? "\"BIZ-7\"" : path.endsWith("/account/payAccountByEncryp") ? "true" : null;
            // The first payment is made with a wrong fund password.
            boolean wrong = path.endsWith("/account/payAccountByEncryp") && payments.incrementAndGet() == 1;
            // The refusal carries error true and a msg that the app shows as its toast; any path
            // without data gets a code 404 body, though still with HTTP status 200.
            byte[] body = (wrong ? "{\"code\":\"010310\",\"error\":true,\"msg\":\"wrong fund password\"}"
                    : data != null ? "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The exact body length is sent as the Content-Length, and close() ends the exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // User 1001 is stored with existFundPassWord true, both as the user id and inside the
        // stored UserBean.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        // The friend as the contact sync stores him.
        ContactFriendsDB bob = new ContactFriendsDB();
        bob.setUserId("1001");
        bob.setFriendId("2002");
        bob.setFriendNickName("Bob");
        // "INV2002" comes back as the payment's address field in the decrypted body.
        bob.setInviteCode("INV2002");
        bob.save();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2002L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((View) find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.transfer_0001)).getParent()).performClick();
            Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
            // The transfer entry in the chat panel must start SignTransferActivity.
            assertEquals(SignTransferActivity.class.getName(), open.getComponent().getClassName());

            SignTransferActivity screen = Robolectric.buildActivity(SignTransferActivity.class, open).setup().get();
            // Polls up to 200 rounds of 25 ms (about 5 s) until the balance list has loaded.
            for (int i = 0; i < 200 && screen.getRedPacketViewModel().getUserBalanceList().getValue() == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            // The user picks USDT in the currency list the screen opens.
            screen.findViewById(R.id.layoutCurrency).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            RedPacketCurrencySelectActivity select = Robolectric.buildActivity(RedPacketCurrencySelectActivity.class, picker).setup().get();
            RecyclerView currencies = select.findViewById(R.id.recyclerView);
            currencies.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            currencies.layout(0, 0, 720, 1280);
            ((View) find(currencies, "USDT").getParent()).performClick();
            // Choosing a currency sets result code 200 on the picker.
            assertEquals(200, shadowOf(select).getResultCode());
            shadowOf(screen).receiveResult(picker, 200, shadowOf(select).getResultIntent());
            EditText amount = screen.findViewById(R.id.etNum);
            // 0.5 is below minTransferVol 1, so the app shows transfer_0008 filled with "1" and
            // "100", and no tv_commit exists, meaning the confirm view never opened.
            amount.setText("0.5");
            screen.findViewById(R.id.transferButton).performClick();
            assertNotNull("no out-of-range message", find(ShadowToast.getLatestToast().getView(), screen.getString(R.string.transfer_0008, "1", "100")));
            assertNull(screen.getWindow().getDecorView().findViewById(R.id.tv_commit));
            // 12.5 lies inside the 1 to 100 range and below the balance of 500, so this time the
            // confirm view opens.
            amount.setText("12.5");
            ((EditText) screen.findViewById(R.id.etNotes)).setText("rent");
            screen.findViewById(R.id.transferButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.getWindow().getDecorView().findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText password = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                    .findFragmentByTag("PayPasswordFragment").requireView().findViewById(R.id.et_pay_password);
            // This password reaches the server's first payment call, which is refused.
            password.setText("111111");
            for (int i = 0; i < 200 && password.length() > 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("the sheet keeps open for another try", 0, password.length());
            assertNotNull(find(ShadowToast.getLatestToast().getView(), "wrong fund password"));
            password.setText("123456");

            // Started intents other than AssetsPaySuccessActivity are dropped; the loop gives up
            // after 400 rounds of 25 ms.
            Intent done = null;
            for (int i = 0; i < 400 && done == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                done = shadowOf(screen).getNextStartedActivity();
                if (done != null && !done.getComponent().getClassName().equals(AssetsPaySuccessActivity.class.getName())) done = null;
            }
            assertNotNull("the transfer did not complete", done);
            // Trailing zeros are stripped before comparing, so "12.50" at scale 2 or "12.500" both
            // become "12.5".
            assertEquals("12.5", done.getStringExtra("pay_money").replaceAll("0+$", ""));
            assertTrue(screen.isFinishing());

            // The payment body decrypts with the program's key to what the user entered, signed.
            String sent = JsonParser.parseString(asked.get("/api/account/payAccountByEncryp")).getAsJsonObject().get("encryptedData").getAsString();
            // DESede in CBC mode with PKCS5 padding; the key and IV are the UTF-8 bytes of
            // AndroidDes3Util's SECRET_KEY and IV, and the sent text is Base64-decoded before
            // decryption.
            Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key("SECRET_KEY").getBytes(UTF_8))),
                    new IvParameterSpec(key("IV").getBytes(UTF_8)));
            JsonObject pay = JsonParser.parseString(new String(des.doFinal(Base64.getDecoder().decode(sent)), UTF_8)).getAsJsonObject();
            JsonObject body = pay.getAsJsonObject("payBody");
            assertEquals("12.5", body.get("amount").getAsString());
            assertEquals("INV2002", body.get("address").getAsString());
            assertEquals("USDT", body.get("currency").getAsString());
            assertEquals("BIZ-7", body.get("bizId").getAsString());
            assertEquals("rent", body.get("remark").getAsString());
            // The password travels as the MD5 of the entered digits, not as the digits themselves.
            assertEquals(Md5Util.md5Decode("123456"), pay.get("accountPassword").getAsString());
            assertEquals("TS0001", pay.get("bizType").getAsString());
            // Exactly two payment calls were made: the refused one and the accepted one.
            assertEquals(2, payments.get());
            // The five top-level fields are taken as strings and payBody as its JSON text; the
            // sent sign must equal what getPaySign computes from these six values.
            Map<String, Object> signed = new HashMap<>();
            for (String k : new String[]{"accountPassword", "bizType", "businessCode", "orderExpireTime", "random"}) signed.put(k, pay.get(k).getAsString());
            signed.put("payBody", body.toString());
            assertEquals(HttpReqAddSignUtil.getPaySign(signed), pay.get("sign").getAsString());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
            // Restores the URL scheme and base URL, then resets RetrofitClient again so later
            // tests do not reach the stopped server.
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            LitePal.deleteAll(ContactFriendsDB.class, "friendId = ?", "2002");
            ChatManager.Instance().removeFriendCache("2002");
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Same depth-first text search as in the other transfer test: returns the first TextView whose
     * text equals the string, or null.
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
