/*
 * Runs jobs one at a time on a single daemon scheduler thread. add either schedules a job at once
 * or, before beginJobLoop, parks it in the pending list, which beginJobLoop drains in the order
 * jobs were added. Each run increments the job's attempt count and turns a thrown exception into
 * FAILURE. A RETRY is scheduled again with a delay that grows with the attempt count; a job that
 * fails or runs out of attempts gets onFailure. running and pending are guarded by this object's
 * monitor, while runJob touches only the job it was given.
 */
package com.valsalio.didi.services.jobmanager;

import android.app.Application;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs in the background. Jobs added before {@link #beginJobLoop()} wait until the loop
 * starts; a job asking for a retry runs again after its backoff until its attempts run out.
 */
public class JobManager {

    private static final String TAG = Log.tag(JobManager.class);

    private final Application application;
    private final ScheduledExecutorService executor;
    private final List<Job> pending = new ArrayList<>();
    private boolean running;

    public JobManager(@NonNull Application application) {
        this.application = application;
        // One core thread means jobs never run at the same time as each other; the daemon flag
        // keeps the loop from holding the process open.
        this.executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "signal-job-loop");
            thread.setDaemon(true);
            return thread;
        });
    }

    public @NonNull Application getApplication() {
        return application;
    }

    public synchronized void beginJobLoop() {
        // A repeated call does nothing, so jobs parked in pending are scheduled only once.
        if (running) return;
        running = true;
        Log.i(TAG, "Job loop started, pending jobs: " + pending.size());
        for (Job job : pending) {
            schedule(job, 0);
        }
        // Emptied after scheduling; from now on add sends jobs straight to the executor, so
        // nothing would ever drain this list again.
        pending.clear();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void add(@NonNull Job job) {
        if (running) {
            schedule(job, 0);
        } else {
            pending.add(job);
        }
    }

    private void schedule(Job job, long delayMillis) {
        executor.schedule(() -> runJob(job), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void runJob(Job job) {
        job.incrementRunAttempt();
        Job.Result result;
        try {
            result = job.run();
        } catch (Exception e) {
            Log.w(TAG, "Job " + job.getFactoryKey() + " threw", e);
            result = Job.Result.FAILURE;
        }
        Job.Parameters parameters = job.getParameters();
        // Example with backoff 1000 ms and max 3: after attempt 1 the retry waits 1000 ms, after
        // attempt 2 it waits 2000 ms, and a RETRY on attempt 3 fails the check 3 < 3 and falls
        // through to onFailure. With UNLIMITED the attempt check is skipped.
        if (result == Job.Result.RETRY
                && (parameters.getMaxAttempts() == Job.Parameters.UNLIMITED || job.getRunAttempt() < parameters.getMaxAttempts())) {
            schedule(job, parameters.getBackoffMillis() * job.getRunAttempt());
        } else if (result != Job.Result.SUCCESS) {
            job.onFailure();
        }
    }
}
