// Stand-in for PictureSelector 2.3 rxbus2.RxBus (not served here): an event bus that calls the registered
// objects' @Subscribe methods: send(code) those of that code without parameters, send(code, event) those of that
// code taking the event, post(event) those without a code taking the event, on the thread their ThreadMode names.
package com.luck.picture.lib.rxbus2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {
    private static volatile RxBus defaultInstance;
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) defaultInstance = new RxBus();
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void send(int code) {
        dispatch(code, null, false);
    }

    public void send(int code, Object event) {
        dispatch(code, event, true);
    }

    public void post(Object event) {
        dispatch(-1, event, true);
    }

    private void dispatch(int code, Object event, boolean withEvent) {
        for (Object subscriber : subscribers) {
            for (Method m : methodsOf(subscriber.getClass())) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s.code() != code) continue;
                Class<?>[] params = m.getParameterTypes();
                if (withEvent) {
                    if (params.length != 1 || (event != null && !wrap(params[0]).isInstance(event))) continue;
                } else if (params.length != 0) {
                    continue;
                }
                Runnable call = () -> {
                    try {
                        if (withEvent) m.invoke(subscriber, event);
                        else m.invoke(subscriber);
                    } catch (Exception e) {
                        Log.e("RxBus", "subscriber failed: " + m, e);
                    }
                };
                switch (s.threadMode()) {
                    case MAIN:
                        // A MAIN subscriber runs at once when the send comes from the main thread,
                        // unlike the library's RxBus, which hands it to RxAndroid's main-thread
                        // scheduler and so delivers it later.
                        if (Looper.myLooper() == Looper.getMainLooper()) call.run();
                        else mainHandler.post(call);
                        break;
                    case NEW_THREAD:
                        new Thread(call).start();
                        break;
                    default:
                        call.run();
                }
            }
        }
    }

    private static List<Method> methodsOf(Class<?> type) {
        List<Method> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    m.setAccessible(true);
                    list.add(m);
                }
            }
        }
        return list;
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        return c;
    }
}
