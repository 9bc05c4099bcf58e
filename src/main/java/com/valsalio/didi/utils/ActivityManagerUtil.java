package com.valsalio.didi.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Weak registry of the MVP screens (main.home.BaseActivity), newest last. Entries are matched
 * by the activity they refer to, so a new WeakReference to the same activity removes it.
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(WeakReference<Activity> ref) {
        if (ref != null && ref.get() != null) {
            activities.add(ref);
        }
    }

    public synchronized void removeActivity(WeakReference<Activity> ref) {
        Activity target = ref == null ? null : ref.get();
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity == target) {
                it.remove();
            }
        }
    }

    /** Class name of the newest registered activity still alive, or "" when none. */
    public synchronized String getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity.getClass().getName();
            }
        }
        return "";
    }
}
