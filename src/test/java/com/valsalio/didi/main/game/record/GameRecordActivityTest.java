package com.valsalio.didi.main.game.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.valsalio.didi.R;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

/** Game records: a pull-to-refresh whose request fails (the game server cannot be reached) ends the refresh. */
@RunWith(RobolectricTestRunner.class)
public class GameRecordActivityTest {

    @Test
    public void failedRefreshEndsTheRefresh() throws Exception {
        // The game server is reached through a proxy on a port where nothing listens.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        ActivityController<GameRecordActivity> screen = null;
        try {
            screen = Robolectric.buildActivity(GameRecordActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            SmartRefreshLayout refresh = null;
            for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof GameRecordFragment && f.requireArguments().getInt("tabTag") == GameRecordFragment.TAB_CHALLENGE) {
                    refresh = f.requireView().findViewById(R.id.refresh_layout);
                }
            }
            assertNotNull("no challenge tab", refresh);
            refresh.autoRefresh();
            for (int i = 0; i < 200 && !headerText(refresh).equals("Refresh completed"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("Refresh completed", headerText(refresh));
        } finally {
            if (screen != null) screen.destroy();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }

    /** The line the pull-down header shows. */
    private static String headerText(SmartRefreshLayout refresh) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ClassicsHeader) {
                return ((TextView) ((ClassicsHeader) refresh.getChildAt(i)).getChildAt(1)).getText().toString();
            }
        }
        return "";
    }
}
