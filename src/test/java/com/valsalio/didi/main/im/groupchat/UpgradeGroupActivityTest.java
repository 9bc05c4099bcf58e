package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.im.message.PayViewModel;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Upgrade a group's package (E12): the package and balance load, the fund password is asked, upgradeGroup is paid and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeGroupActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void groupIsUpgradedAfterTheFundPassword() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8"));
            String reply = path.endsWith("group/queryGroupPackage")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"id\":\"p1\",\"number\":300,\"currency\":\"USDT\",\"amount\":\"0\"},"
                    + "{\"id\":\"p2\",\"number\":1000,\"currency\":\"USDT\",\"amount\":\"50\"}]}"
                    : path.endsWith("getTransferAmountList/didi")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"accountName\":\"Funding\",\"accountType\":2,\"amount\":\"80\"}]}"
                    : path.endsWith("group/upgradeGroup") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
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
        UserBean me = new UserBean();
        me.setId("1001");
        me.setExistFundPassWord(true);
        SpUtil.writeUserBean(me);
        try {
            UpgradeGroupActivity screen = Robolectric.buildActivity(UpgradeGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UpgradeGroupActivity.class).putExtra("groupId", "5010").putExtra("maxPeople", 300)).setup().get();
            TextView number = screen.findViewById(R.id.tv_group_num);
            PayViewModel payModel = new ViewModelProvider(screen).get(PayViewModel.class); // the screen's own; commit reads its balances
            await(() -> "1000".contentEquals(number.getText()) && payModel.getAccountBalances().getValue() != null);
            assertEquals("50.0", ((TextView) screen.findViewById(R.id.tv_cash_money)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screen.findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().orElse(null);
            assertNotNull("fund password not asked", pay);
            await(() -> ((TextView) pay.requireView().findViewById(R.id.tv_pay_account)).getText().length() > 0);
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
            await(screen::isFinishing);
            assertEquals("groupId=5010&afterPackageId=p2&accountType=2&password=" + Md5Util.md5Decode("654321"),
                    asked.get("/api/contracts/api/group/upgradeGroup"));
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.chat_comm_set_0018), R.id.tvShowToast));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
