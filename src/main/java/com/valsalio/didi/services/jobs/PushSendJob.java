/*
 * Template for push sends: run calls onPushSend and maps a normal return to SUCCESS; a thrown
 * exception becomes RETRY or FAILURE, as onShouldRetry decides. The exception itself never reaches
 * JobManager.
 */
package com.valsalio.didi.services.jobs;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.jobmanager.Job;
import com.valsalio.didi.services.logging.Log;

/**
 * Base of jobs that send a message over the push channel.
 */
public abstract class PushSendJob extends Job {

    private static final String TAG = Log.tag(PushSendJob.class);

    protected PushSendJob(Job.Parameters parameters) {
        super(parameters);
    }

    /**
     * Final, so a subclass cannot replace this mapping from exceptions to results.
     */
    @Override
    public final @NonNull Result run() {
        try {
            onPushSend();
            return Result.SUCCESS;
        } catch (Exception e) {
            Log.w(TAG, "Push send failed", e);
            return onShouldRetry(e) ? Result.RETRY : Result.FAILURE;
        }
    }

    protected abstract void onPushSend() throws Exception;

    protected abstract boolean onShouldRetry(Exception exception);
}
