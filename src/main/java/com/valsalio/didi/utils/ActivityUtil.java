package com.valsalio.didi.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities, newest on top. BaseActivity adds itself on create and removes
 * itself on destroy; screens outside it may add themselves too.
 */
public class ActivityUtil {

    private static volatile ActivityUtil instance;

    public Stack<Activity> mActivityStack = new Stack<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityUtil.class) {
                if (instance == null) {
                    instance = new ActivityUtil();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
        }
    }

    /**
     * The newest open activity, or null when none is open. Every screen of the app is a
     * FragmentActivity (AppCompat), so it is handed out as one.
     */
    public FragmentActivity getCurrentActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        }
        Activity top = mActivityStack.lastElement();
        return top instanceof FragmentActivity ? (FragmentActivity) top : null;
    }

    /** The newest open activity of the class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity(Class<? extends T> cls) {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return (T) activity;
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** Finishes every open activity of the class, handing resultCode to its caller. */
    public void finishActivity(Class<?> cls, int resultCode) {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                activity.setResult(resultCode, new Intent());
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }

    public void exitApp() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
