/*
 * Runs one background job per instance. executeOnExecutor moves the task from PENDING to RUNNING,
 * calls onPreExecute on the calling thread and runs doInBackground on the executor. The result is
 * then posted to the main looper, where the status becomes FINISHED and either onCancelled or
 * onPostExecute receives it. Cancellation is a flag plus an optional interrupt of the worker
 * thread recorded in mThread. A thrown exception is logged, and the callbacks get null.
 */
package com.wl.vod.aws;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small AsyncTask: doInBackground takes one parameter and may throw; its result is handed to
 * onPostExecute on the main thread unless the task was cancelled.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    private static final String TAG = "MyAsyncTask";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 8 CPUs there are max(2, min(7, 4)) = 4 core threads and a maximum of 17; tasks beyond
     * the core threads wait in the unbounded queue.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            Math.max(2, Math.min(CPU_COUNT - 1, 4)), CPU_COUNT * 2 + 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private static Handler sHandler;

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private volatile Thread mThread;

    protected abstract Result doInBackground(Params param) throws Exception;

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Returns true only for the first call; the flag is set even when the task has already
        // finished.
        boolean first = mCancelled.compareAndSet(false, true);
        Thread t = mThread;
        if (mayInterruptIfRunning && t != null) t.interrupt();
        return first;
    }

    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params param) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        exec.execute(() -> {
            mThread = Thread.currentThread();
            Result result = null;
            try {
                // A task cancelled before it starts skips doInBackground and reaches onCancelled
                // with null.
                if (!isCancelled()) result = doInBackground(param);
            } catch (Exception e) {
                Log.e(TAG, "doInBackground failed: " + e);
            } finally {
                // Cleared so that a later cancel(true) cannot interrupt the pool thread while it
                // runs some other task.
                mThread = null;
            }
            final Result r = result;
            post(() -> {
                mStatus = Status.FINISHED;
                if (isCancelled()) onCancelled(r);
                else onPostExecute(r);
            });
        });
        return this;
    }

    private static synchronized void post(Runnable runnable) {
        // One Handler on the main looper is created lazily and shared by all tasks; the method is
        // synchronized so that concurrent first posts create only one.
        if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
        sHandler.post(runnable);
    }
}
