/*
 * Uploads one in-memory JPEG to an S3 bucket as a single tagged PutObject request, run as a
 * background task. The task returns null on success and an error message otherwise. doInBackground
 * starts doUpload at retry count 0, and doUpload calls itself with a higher count after a sleep.
 * Tasks built with the same AtomicInteger share one stop flag: once it reads 1, each task reports
 * onError(null) and quits without sending. The same listener receives SDK progress events for the
 * request and the error reports.
 */
package com.wl.vod.aws;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.amazonaws.AbortedException;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ObjectTagging;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.Tag;
import com.wl.vod.common.UploadImageInfo;

import java.io.ByteArrayInputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class AsyncImageUploadTask extends MyAsyncTask<UploadImageInfo, Integer, String> {

    /**
     * Holds only the tag passed to the constructor; the list is attached to each request as object
     * tagging.
     */
    private List<Tag> mTag = new ArrayList<Tag>();
    private static final String TAG = AsyncImageUploadTask.class.getSimpleName();
    private ImageUploader.ImageUploadProgressListener mListener;

    private static final int Max_Retry_Times = 5;
    private AmazonS3 ms3;
    private String mBucket;
    /**
     * Shared stop flag that is 0 while uploads may continue. It becomes 1 only through
     * compareAndSet(0, 1) when a task runs out of retries on an unknown host.
     */
    private AtomicInteger fetalErrors;

    public AsyncImageUploadTask(ImageUploader.ImageUploadProgressListener progressListener, AtomicInteger errors, String bucket, Tag tag, AmazonS3 s3) {
        mListener = progressListener;
        mBucket = bucket;
        mTag.add(tag);
        ms3 = s3;
        fetalErrors = errors;
    }


    @Override
    protected String doInBackground(UploadImageInfo info) throws JSONException, ClientException {
        if (info != null) {
            return doUpload(info, 0);
        } else {
            return "Argument is invalid.";
        }
    }

    private String doUpload(UploadImageInfo info, int retryTimes) throws JSONException, ClientException {

        // Checked on every attempt, retries included, so a task stops once any sibling has set the
        // flag.
        if (fetalErrors.get() == 1) {
            mListener.onError(null);
            return null;
        }
        Log.d(TAG, "Upload Task" + info.pinfo.name);
        String objectKey = info.objectKey;

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        // The length comes from info.fileSize, not data.length, so the two must agree for the
        // whole stream to be sent.
        metadata.setContentLength(info.fileSize);

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(info.data);
            PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket,
                    objectKey, bais, metadata).withTagging(new ObjectTagging(mTag)).withGeneralProgressListener(mListener);
            PutObjectResult putObjectResult = ms3.putObject(putObjectRequest);
            Log.d(TAG, putObjectResult.toString());
            return null;
        } catch (AmazonClientException ace) {
            Log.e(TAG, ace.getMessage());
            Throwable innerExp = ace.getCause();
            boolean isRetryable = false;
            if (ace instanceof AbortedException) {
                Log.d(TAG, "task has been aborted!");
            }

            // aborted tasks are only retried when the cause is a network error
            if (!(ace instanceof AbortedException) || innerExp instanceof SocketTimeoutException || innerExp instanceof ConnectException || innerExp instanceof UnknownHostException) {
                isRetryable = true;
            }
            Log.e(TAG, "isRetryable=" + isRetryable);
            // The delay is 500 ms times the attempt number, so retryTimes 2 gives 1500 ms; an
            // unknown host keeps a flat 500 ms.
            int multiplier = 500;
            if (!(innerExp instanceof UnknownHostException)) {
                multiplier *= (retryTimes + 1);
            }
            if (isRetryable && (fetalErrors.get() == 0)) {
                Log.e(TAG, "retryTime = " + retryTimes);
                // Retries run for retryTimes 0 through 4, so at most six attempts are made before
                // the error is reported.
                if (retryTimes >= Max_Retry_Times) {
                    // DNS failure is the only cause that stops sibling tasks; only the task that
                    // wins the compareAndSet logs the change.
                    if (innerExp instanceof UnknownHostException && fetalErrors.compareAndSet(0, 1)) {

                        Log.d(TAG, "fetalErrors set 1");
                    }
                    mListener.onError(ace);
                    Log.e(TAG, "Max_Retry_Times");
                    return ace.getMessage();
                } else {
                    Log.e(TAG, "retry---" + objectKey);
                    try {
                        Thread.sleep(multiplier);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return doUpload(info, retryTimes + 1);
                }
            } else {
                mListener.onError(ace);
                return ace.getMessage();
            }
        }
    }
}
