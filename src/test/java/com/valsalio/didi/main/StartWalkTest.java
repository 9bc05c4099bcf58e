package com.valsalio.didi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.login.LoginActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.main.register.RegisterNewActivity;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.StandInServer;

/**
 * The way in by touch on a phone of 360x740 dp, drawn natively: the start screen, its register and log-in screens, the
 * log-in, the five tabs of the home screen and the drawer. On each screen every control the code listens to has a
 * size, lies on the screen (or in a list, pager or scroller that brings it there) and gets the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartWalkTest {

    @Test
    public void controlsFromTheStartAreThereAndTakeTheTouch() throws Exception {
        StandInServer server = StandIn.start();
        server.accounts.create("walker", Md5Util.md5Decode("walk1234"));
        try {
            SpUtil.setFirstTimeLogin(false);
            Robolectric.buildActivity(LauncherActivity.class).setup();
            Activity welcome = next(RegisterAccountActivity.class);
            touch(welcome, R.id.btn_register);
            next(RegisterNewActivity.class);
            touch(welcome, R.id.ll_to_login);
            LoginActivity login = (LoginActivity) next(LoginActivity.class);
            ((EditText) login.findViewById(R.id.et_email)).setText("walker");
            ((EditText) login.findViewById(R.id.et_pwd)).setText("walk1234");
            touch(login, R.id.btn_login_or_register);
            // The button runs reCAPTCHA (Play services, absent here); this is the call its callback makes.
            login.getPresenter().sendData("walker", "walk1234", "", "", "", "tok");
            MainActivity home = (MainActivity) next(MainActivity.class);
            int[] tabs = {R.id.tab_chats, R.id.tab_contacts, R.id.tab_opinion, R.id.tab_assets, R.id.tab_di_add};
            for (int i = 0; i < tabs.length; i++) {
                touch(home, tabs[i]);
                assertEquals(i, home.getCurrentTab());
                assertUsable(home);
            }
            touch(home, R.id.tab_contacts);
            DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
            boolean[] sliding = new boolean[1];
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                    sliding[0] |= newState == DrawerLayout.STATE_SETTLING;
                }
            });
            touch(home, home.getSupportFragmentManager().findFragmentByTag("tab1").requireView().findViewById(R.id.open_drawer));
            assertTrue("the drawer did not start to open", sliding[0]);
            // Robolectric draws no frames, which the drawer's slide moves on: it is set open at once.
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            assertUsable(home.findViewById(R.id.main_drawer));
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    /** The screen the program opened next (past permission requests), set up with the intent it gave; its controls are checked. */
    private static Activity next(Class<? extends Activity> screen) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 400 && (intent == null || intent.getComponent() == null); i++) {
            idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        assertUsable(activity);
        return activity;
    }

    /** A finger's tap at the control's centre, after the taps' double-click guards have let go. */
    private static void touch(Activity activity, int id) throws Exception {
        touch(activity, activity.findViewById(id));
    }

    private static void touch(Activity activity, View control) throws Exception {
        assertEquals("", faults(activity.getWindow().getDecorView(), control));
        Thread.sleep(600);
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void assertUsable(Activity activity) {
        assertUsable(activity.getWindow().getDecorView());
    }

    private static void assertUsable(View screen) {
        StringBuilder faults = new StringBuilder();
        collect(screen.getRootView(), screen, faults);
        assertEquals("", faults.toString());
    }

    private static void collect(View root, View view, StringBuilder faults) {
        if (!view.isShown()) return;
        if (view.hasOnClickListeners()) faults.append(faults(root, view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(root, ((ViewGroup) view).getChildAt(i), faults);
        }
    }

    /** What keeps a finger from the control: no size, a place off the screen, or another view over its centre. */
    private static String faults(View root, View control) {
        String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId()) : control.toString();
        if (control.getWidth() <= 0 || control.getHeight() <= 0) return name + " is 0 px; ";
        if (scrolled(control)) return "";
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) return name + " is off the screen; ";
        View touched = touched(root, x, y);
        for (View v = touched; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == control) return "";
        }
        return name + " is under " + (touched == null ? "nothing that takes a touch" : touched) + "; ";
    }

    /** In a list, pager or scroller, which brings the control on the screen. */
    private static boolean scrolled(View control) {
        for (Object p = control.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p instanceof RecyclerView || p instanceof ViewPager) return true;
        }
        return false;
    }

    /** The view that takes a touch at that point: the topmost clickable one, as a ViewGroup hands the touch down. */
    private static View touched(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) return child;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }
}
