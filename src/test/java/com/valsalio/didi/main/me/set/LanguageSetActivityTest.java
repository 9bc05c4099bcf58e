/*
 * Runs the language screen against a local HTTP server that answers the language list with two
 * entries and every other path with an error body. The stored language is set to en first, so the
 * first row is the current one. After the list fills and is laid out, the test checks its
 * selection marks and clicks the second row. It then checks the stored language and the start of
 * the home screen. The previous language is stored and reapplied to the app context in finally.
 */
package com.valsalio.didi.main.me.set;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.utils.AppLanguageUtils;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;

/** Language: the server's languages are listed with the current one marked; picking another stores it and restarts the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSetActivityTest {

    @Test
    public void pickedLanguageIsStoredAndHomeRestarts() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only the suffix base/manyLanguage/list is matched. Its entries are English with code
            // en and Japanese with code ja-JP.
            byte[] body = (ex.getRequestURI().getPath().endsWith("base/manyLanguage/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"languageName\":\"English\",\"languageCode\":\"en\"},{\"languageName\":\"Japanese\",\"languageCode\":\"ja-JP\"}]}"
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
        // The current value is kept so that finally can store it again and apply it to the app,
        // because the pick below changes the stored language.
        String before = SpUtil.getAppLanguage();
        SpUtil.setAppLanguage("en");
        try {
            LanguageSetActivity screen = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recy_view_language);
            // Polls in 20 ms steps, for up to about 4 s, until the adapter has items.
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals(2, list.getAdapter().getItemCount());
            // A RecyclerView has no child rows until it is measured and laid out. A width of
            // exactly 1080 and a height of at most 1920 give room for both rows, so getChildAt(0)
            // and getChildAt(1) are the two entries.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // The en row, which matches the stored language, shows the mark, and the ja-JP row
            // hides it.
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_sel_country).getVisibility());
            assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_sel_country).getVisibility());

            list.getChildAt(1).performClick();
            // The list sent ja-JP, but the stored value read back must be ja.
            assertEquals("ja", SpUtil.getAppLanguage());
            // Advances the paused clock by 1.1 s before looking for the started home screen. The
            // language screen must also be finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setAppLanguage(before);
            AppLanguageUtils.changeAppLanguage(MainApp.getContext(), before);
            RetrofitClient.get().reset();
        }
    }
}
