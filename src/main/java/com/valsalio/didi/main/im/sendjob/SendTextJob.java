/*
 * Declares a PushSendJob subclass for sending text, constructible only from Job.Parameters within
 * its package or by subclasses. It declines a retry for every exception, and serialize and
 * getFactoryKey return null.
 */
package com.valsalio.didi.main.im.sendjob;

import com.valsalio.didi.services.jobmanager.Data;
import com.valsalio.didi.services.jobmanager.Job;
import com.valsalio.didi.services.jobs.PushSendJob;

public class SendTextJob extends PushSendJob {

    protected SendTextJob(Job.Parameters parameters) {
        super(parameters);
    }

    @Override
    protected void onPushSend() throws Exception {

    }

    @Override
    protected boolean onShouldRetry(Exception exception) {
        return false;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public Data serialize() {
        return null;
    }

    @Override
    public String getFactoryKey() {
        return null;
    }
}
