/*
 * Puts a WaterView into a Robolectric activity and hands it one reward. It then advances the main
 * looper in 500 ms steps and compares a coin's y position: the position must be unchanged across a
 * step after onStop and changed across a step after onResume. Posted work in the test runs only
 * when the looper is idled, so each idle call is what lets layout and movement happen.
 */
package com.valsalio.didi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valsalio.didi.model.RewardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The mining coins of the reward screen: they float while the screen is shown, and stand still while it is stopped. */
@RunWith(RobolectricTestRunner.class)
public class WaterViewTest {

    @Test
    public void coinsStandStillWhileTheScreenIsStoppedAndFloatAgainOnResume() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        WaterView water = new WaterView(screen);
        screen.setContentView(water, new ViewGroup.LayoutParams(1080, 1200));
        // Runs the pending layout so the view has its 1080×1200 size before setWaters is called.
        shadowOf(Looper.getMainLooper()).idle();
        RewardBean reward = new RewardBean("1", "1.5");
        reward.setCurrencyCode("USDT");
        ArrayList<RewardBean> rewards = new ArrayList<>();
        rewards.add(reward);
        water.setWaters(rewards, new View(screen), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View coin = water.getChildAt(0);
        water.onStop();
        float stoppedAt = coin.getY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A delta of 0 demands exactly the same position, so any movement while stopped fails.
        assertEquals(stoppedAt, coin.getY(), 0f);
        water.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(stoppedAt, coin.getY(), 0f);
    }
}
