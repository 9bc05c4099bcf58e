/*
 * Shows toasts centered on screen, moving the work to the main thread when called from another
 * thread and swapping an application context for the current activity when one is tracked. Most
 * public entry points end in showMToastNew, which builds a custom MToast with a rounded layout;
 * showMToastPic adds an icon and showMToastOld uses the stock Toast. Context resolution is the
 * same in those three: an Application context becomes ActivityUtil's current activity, and if that
 * is null the application context from MainApp is used.
 */
package com.valsalio.didi.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.view.MToast;
import com.valsalio.didi.view.MToastConfig;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private static Toast toast;
    private static WeakReference<Toast> toastWeakReference;

    public static void showToast(String msg) {
        showMToastNew(MainApp.getContext(), msg);
    }

    public static void showToast(CharSequence msg) {
        showMToastNew(MainApp.getContext(), msg);
    }

    public static void showMToastNew(Context context, CharSequence msg) {
        // -1 marks no explicit duration; with it, empty text is dropped in the overload below.
        showMToastNew(context, msg, -1);
    }

    //Toast.LENGTH_SHORT  或 Toast.LENGTH_LONG
    public static void showMToastNew(Context context, CharSequence msg, int duration) {
        // Empty text is skipped only with duration -1; an explicit duration still shows an empty
        // toast.
        if (TextUtils.isEmpty(msg) && duration == -1) return;
        if (context instanceof Application) {
            context = ActivityUtil.getInstance().getCurrentActivity();
        }
        if (context == null) {
            context = MainApp.getInstance().getApplicationContext();
        }
        // A copy is needed because context is reassigned above and the lambda can only capture an
        // effectively final variable.
        Context finalContext = context;
        // Thread ids are compared to detect the main thread; from any other thread the toast is
        // posted through UIUtils.postTaskSafely, since toasts need a Looper thread.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            realToast(finalContext, msg, duration);
        } else {
            UIUtils.postTaskSafely(() -> realToast(finalContext, msg, duration));
        }

    }

    /**
     * Builds a centered MToast from toast_dialog_layout with corner radius 10, passing duration
     * through, including -1 from the two-argument overload.
     */
    private static void realToast(Context context, CharSequence msg, int duration) {
        Toast toast = MToast.makeTextShort(
                context, msg,
                new MToastConfig.Builder()
                        .setToastLayout(R.layout.toast_dialog_layout)
                        .setBackgroundCornerRadius(10)
                        .build(),
                duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showMToastPic(Context context, CharSequence msg, int imgRes) {
        // Off the main thread it re-posts itself with the same arguments and returns, so the rest
        // runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Context finalContext = context;
            UIUtils.postTaskSafely(() -> showMToastPic(finalContext, msg, imgRes));
            return;
        }
        if (context instanceof Application) {
            context = ActivityUtil.getInstance().getCurrentActivity();
        }
        if (context == null) {
            context = MainApp.getInstance().getApplicationContext();
        }
        // imgRes must be a valid drawable id; getDrawable throws Resources.NotFoundException
        // otherwise.
        Toast toast = MToast.makeTextShort(
                context, msg,
                new MToastConfig.Builder()
                        .setToastIcon(context.getResources().getDrawable(imgRes))
                        .setToastLayout(R.layout.toast_dialog_pic_layout)
                        .setBackgroundCornerRadius(10)
                        .build());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showMToastOld(Context context, CharSequence msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Context finalContext = context;
            UIUtils.postTaskSafely(() -> showMToastOld(finalContext, msg));
            return;
        }
        if (context instanceof Application) {
            context = ActivityUtil.getInstance().getCurrentActivity();
        }
        if (context == null) {
            context = MainApp.getInstance().getApplicationContext();
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Ignores a null context, then hops to the main thread through toastOnUIThread before showing.
     */
    public static void show(Context context, CharSequence character) {
        if (context == null) {
            return;
        }
        toastOnUIThread(context, character, Toast.LENGTH_SHORT);
    }

    public static void longCenterToast(Context context, CharSequence character) {
        if (context == null) {
            return;
        }
        toastOnUIThread(context, character, Toast.LENGTH_LONG);
    }

    public static void shortCenterToast(Context context, CharSequence character) {
        if (context == null) {
            return;
        }
        toastOnUIThread(context, character, Toast.LENGTH_SHORT);
    }

    private static void toastOnUIThread(final Context context, final CharSequence character, final int duration) {
        if (context == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {  //如果当前线程是主线程直接Toast
            toast(context, character, duration);
        } else {
            // A Handler on the main looper runs the toast there when the caller is on another
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(context, character, duration);
                }
            });
        }
    }

    private static void toast(Context context, CharSequence character, int duration) {
        if (context == null) {
            return;
        }
        // Shows through the two-argument showMToastNew, so an empty message is dropped there.
        showMToastNew(context, character);
    }

    /**
     * Cancels the toast held by toastWeakReference if it is still reachable, then clears the
     * static toast field.
     */
    public static void cancel() {
        if (toastWeakReference != null && toastWeakReference.get() != null) {
            toastWeakReference.get().cancel();
        }
        if (toast != null) {
            toast = null;
        }
    }

    /**
     * If showing throws, it prepares a Looper on the calling thread, shows again and enters
     * Looper.loop(), which does not return until that looper quits.
     */
    public static void newShow(Context context, String msg) {
        try {
            showMToastNew(context, msg);
        } catch (Exception e) {
            Looper.prepare();
            showMToastNew(context, msg);
            Looper.loop();
        }
    }
}
