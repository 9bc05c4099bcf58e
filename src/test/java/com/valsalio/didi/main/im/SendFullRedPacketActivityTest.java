/*
 * Walks SendFullRedPacketActivity through its input checks, its confirm dialog and its
 * pay-password sheet. A local HttpServer serves the minimum amount, the balances, the transfer
 * accounts and the send call, and keeps each request body by path. When AssetsPaySuccessActivity
 * opens, the test decrypts the body sent to sendFullSiteRedPacketEncryp with
 * DESede/CBC/PKCS5Padding and checks the packet fields. The key and IV bytes are read by
 * reflection from AndroidDes3Util. The stored UserBean has a fund password, so the flow asks for
 * one; the finally block stops the server and clears the base URL, the client and the user.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.AndroidDes3Util;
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
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Site-wide red packet: an amount under the minimum and a bad packet count are refused; a valid one is paid and sent encrypted. */
@RunWith(RobolectricTestRunner.class)
public class SendFullRedPacketActivityTest {

    /**
     * Polls up to 300 rounds of 25 ms sleep plus 25 ms of looper time; a timeout returns silently
     * and the next assertion reports it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Reads a private static String field of AndroidDes3Util by name and returns its UTF-8 bytes,
     * so decryption uses the app's own key material rather than a copy in the test.
     */
    private static byte[] key(String name) throws Exception {
        Field f = AndroidDes3Util.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((String) f.get(null)).getBytes(UTF_8);
    }

    @Test
    public void fullSitePacketIsCheckedPaidAndSent() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // redStackMin sets a 20 USDT minimum, the USDT balance and the Wallet account both
            // hold 50, and the send call returns "RP-1"; any other path gets an error body.
            String data = path.endsWith("/comm/red/envelopes/redStackMin") ? "[{\"currency\":\"USDT\",\"redEnvelopeMinVol\":\"20\"}]"
                    : path.endsWith("/account/getMyBalanceList")
                    ? "[{\"currency\":\"USDT\",\"currencyName\":\"Tether\",\"symbol\":\"USDT\",\"balance\":\"50\",\"scale\":2,\"redEnvelopeMinVol\":\"0.01\",\"redEnvelopeMaxVol\":\"200\"}]"
                    : path.endsWith("/account/getTransferAmountList/didi") ? "[{\"accountName\":\"Wallet\",\"accountType\":1,\"amount\":\"50\"}]"
                    : path.endsWith("/redpacket/redpacket/sendFullSiteRedPacketEncryp") ? "\"RP-1\"" : null;
            byte[] body = (data != null ? "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setId("1001");
        // With a fund password on record, paying opens the password sheet instead of another path.
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        try {
            // The group lists and the Di+ grid open it without extras.
            SendFullRedPacketActivity screen = Robolectric.buildActivity(SendFullRedPacketActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SendFullRedPacketActivity.class)).setup().get();
            TextView balance = screen.findViewById(R.id.tv_balance_usdt);
            waitFor(() -> "50".contentEquals(balance.getText()));
            assertEquals("the USDT balance is not shown", "50", balance.getText().toString());
            EditText amount = screen.findViewById(R.id.et_input_usdt_total_amount), count = screen.findViewById(R.id.et_packet_count);
            amount.setText("10");
            count.setText("5");
            screen.findViewById(R.id.tv_send_packet).performClick();
            // 10 is under the 20 minimum, so the send is refused with red_com_0018 formatted with
            // USDT, 20 and 50.
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.red_com_0018, "USDT", "20", "50"), R.id.tvShowToast));
            amount.setText("25");
            count.setText("0");
            screen.findViewById(R.id.tv_send_packet).performClick();
            // A count of 0 is refused with red_com_0030, whose arguments give the range 1 to 2500.
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.red_com_0030, "1", "2500"), R.id.tvShowToast));
            // 25 USDT over 10 packets passes both checks; the three clicks reuse the same fields.
            count.setText("10");
            ((EditText) screen.findViewById(R.id.et_packet_greeting)).setText("hello all");
            screen.findViewById(R.id.tv_send_packet).performClick();
            // The confirm dialog is looked up in the window's decor view and is awaited because it
            // appears after the click.
            waitFor(() -> screen.getWindow().getDecorView().findViewById(R.id.tv_commit) != null);
            screen.getWindow().getDecorView().findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The password sheet is a child fragment tagged PayPasswordFragment under the first
            // fragment of the activity's manager.
            View sheet = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("PayPasswordFragment").requireView();
            // The account line fills only once getTransferAmountList has answered, so the password
            // is typed after it shows Wallet.
            waitFor(() -> ((TextView) sheet.findViewById(R.id.tv_pay_account)).getText().toString().startsWith("Wallet"));
            ((EditText) sheet.findViewById(R.id.et_pay_password)).setText("123456");
            Intent[] done = new Intent[1];
            waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null);
            assertNotNull("the red packet was not sent", done[0]);
            assertEquals(AssetsPaySuccessActivity.class.getName(), done[0].getComponent().getClassName());
            assertEquals("hello all", done[0].getStringExtra("pay_remark"));
            assertTrue(screen.isFinishing());
            // The send request carries one field, encryptedData, holding Base64 ciphertext.
            String sent = JsonParser.parseString(asked.get("/api/redpacket/redpacket/sendFullSiteRedPacketEncryp")).getAsJsonObject().get("encryptedData").getAsString();
            Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key("SECRET_KEY"), "DESede"), new IvParameterSpec(key("IV")));
            JsonObject packet = JsonParser.parseString(new String(des.doFinal(Base64.getDecoder().decode(sent)), UTF_8)).getAsJsonObject();
            // The decrypted packet has 10 packets, sendType "1", the greeting and one USDT entry
            // of exactly 25.0.
            assertEquals(10, packet.get("sendCount").getAsInt());
            assertEquals("1", packet.get("sendType").getAsString());
            assertEquals("hello all", packet.get("greetings").getAsString());
            JsonObject coin = packet.getAsJsonArray("currencies").get(0).getAsJsonObject();
            assertEquals(1, packet.getAsJsonArray("currencies").size());
            assertEquals("USDT", coin.get("currencyType").getAsString());
            assertEquals(25.0, coin.get("receiveAmount").getAsDouble(), 0.0);
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
