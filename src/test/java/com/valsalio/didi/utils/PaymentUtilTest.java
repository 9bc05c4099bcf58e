package com.valsalio.didi.utils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConfirmOrderActivity;
import com.valsalio.didi.main.me.safeSet.SafeSetActivity;
import com.valsalio.didi.model.CurrencyInfoBean;
import com.valsalio.didi.model.OrderBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.view.BuyVipCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Wallet payment gate: a payment without a fund password goes to SafeSet, with one the pay-password step opens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentUtilTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void payingAnOrderNeedsAFundPassword() throws Exception {
        AtomicInteger orders = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean order = ex.getRequestURI().getPath().endsWith("/api/contracts/api/groupExpand/createOrder");
            if (order) orders.incrementAndGet();
            byte[] body = (order ? "{\"code\":\"200\",\"error\":false,\"data\":{\"businessCode\":\"B1\",\"bizType\":\"1\"}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            // The extras GoUpGroupActivity.toConfirmOrderActivity passes.
            CurrencyInfoBean usdt = new CurrencyInfoBean();
            usdt.setCurrency("USDT");
            usdt.setTotalAmount("10");
            usdt.setIsDefault(1);
            OrderBean orderBean = new OrderBean();
            orderBean.setOrderId("order-1");
            orderBean.setListCost(Collections.singletonList(usdt));
            Intent intent = new Intent().putExtra("orderBean", orderBean).putExtra("groupName", "g")
                    .putExtra("groupCapacity", 300).putExtra("expandCapacity", 100).putExtra("businessType", 1);

            for (boolean fundPassword : new boolean[]{false, true}) {
                UserBean user = new UserBean();
                user.setId("1001");
                user.setExistFundPassWord(fundPassword);
                SpUtil.writeUserBean(user);
                ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class,
                        new Intent(intent).setClass(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)).setup().get();
                Dialog before = ShadowDialog.getLatestDialog();
                screen.findViewById(R.id.submit).performClick();
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyVipCommitDialog && ShadowDialog.getLatestDialog() != before);
                Dialog confirm = ShadowDialog.getLatestDialog();
                assertTrue("no confirm dialog after createOrder", confirm instanceof BuyVipCommitDialog && confirm != before);
                confirm.findViewById(com.didi.message.R.id.tv_commit).performClick();
                shadowOf(Looper.getMainLooper()).idle();

                if (!fundPassword) {
                    Dialog gate = ShadowDialog.getLatestDialog();
                    assertTrue("no fund-password dialog", gate != confirm && gate.isShowing());
                    gate.findViewById(com.didi.message.R.id.btn_sure).performClick();
                    Intent next = shadowOf(screen).getNextStartedActivity();
                    assertEquals(SafeSetActivity.class.getName(), next.getComponent().getClassName());
                    assertNull(screen.getSupportFragmentManager().findFragmentByTag("PayPasswordFragment"));
                } else {
                    assertNotNull("pay-password step not opened",
                            screen.getSupportFragmentManager().findFragmentByTag("PayPasswordFragment"));
                    assertNull(shadowOf(screen).getNextStartedActivity());
                }
            }
            assertEquals(2, orders.get());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
