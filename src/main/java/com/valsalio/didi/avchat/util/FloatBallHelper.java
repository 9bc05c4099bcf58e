/*
 * Shows the minimised call window as a system overlay and removes it again in response to
 * EventFloatView events on EventBus. startBall creates an instance that registers itself, and
 * updateView, run on the main thread, adds or removes the FloatCallView. stopBall removes the view
 * and unregisters. The overlay starts at the lastX/lastY position stored in CallingInfo.
 */
package com.valsalio.didi.avchat.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.ui.view.FloatCallView;
import com.valsalio.didi.model.EventFloatView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 呼叫时最小化
 */
public class FloatBallHelper {
    private static final String TAG = "FloatBallHelper";
    /**
     * The window manager, params and view are all created in createFloatView and stay null until
     * the first open event.
     */
    WindowManager mWindowManager;
    WindowManager.LayoutParams wmParams;
    FloatCallView mFloatLayout;
    private Context context;

    /**
     * Registration is guarded so a single instance is never registered twice.
     */
    private FloatBallHelper(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * Removes the view only when it is attached and a window manager exists. It keeps the
     * mFloatLayout reference.
     */
    private void removeCallView() {
        if (mFloatLayout != null) {
            if (ViewCompat.isAttachedToWindow(mFloatLayout)) {
                if (mWindowManager != null) {
                    mWindowManager.removeView(mFloatLayout);
                }
            }

        }
    }

    private void createFloatView() {
        // Clears any previous overlay first so repeated open events do not stack windows.
        removeCallView();
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Android O and later use the application overlay type; older versions use the system
        // alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With the START|TOP gravity, x and y are offsets from the top-left corner.
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = AvChatManager.Companion.getInstance().getCallingInfo().lastX;
        wmParams.y = AvChatManager.Companion.getInstance().getCallingInfo().lastY;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout = new FloatCallView(context);
        mFloatLayout.setId(R.id.float_call_window);
        // The view receives the same manager and params that are used to add it.
        mFloatLayout.setWindowManager(mWindowManager, wmParams);
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
    }

    public static FloatBallHelper startBall(Context context) {
        return new FloatBallHelper(context);
    }


    public FloatCallView getFloatLayout() {
        return mFloatLayout;
    }

    /**
     * Unlike a close event, this leaves mFloatLayout set, so getFloatLayout can still return the
     * detached view.
     */
    public void stopBall() {
        removeCallView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(EventFloatView eventFloatView) {
        if (eventFloatView.isOpen) {
            createFloatView();
        } else {
            removeCallView();
            // Dropping the reference makes getFloatLayout return null until the next open event.
            mFloatLayout =null;
        }
    }

}
