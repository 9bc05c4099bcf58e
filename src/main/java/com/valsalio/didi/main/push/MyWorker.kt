/*
 * Runs as a WorkManager background job that only writes a debug log line and reports success,
 * without reading input or returning output data.
 */
package com.valsalio.didi.main.push

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")
        return Result.success()
    }

    companion object {
        private var TAG = "MyWorker"
    }
}
