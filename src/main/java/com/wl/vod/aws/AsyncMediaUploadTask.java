/*
 * Uploads one part of a multipart S3 upload, reading partSize bytes from a local file at a given
 * offset. The returned ETag is recorded in a part map shared with the caller. doInBackground hands
 * the path to doUpload, which calls itself after a growing sleep on network errors. Tasks of one
 * upload share an AtomicBoolean: once it is set, later attempts return null without sending, and
 * only the task that set it reports the failure. The constructor's listener serves as the SDK
 * progress listener and as the completion callback, receiving completed(null) per finished part or
 * completed(ace) on failure.
 */
package com.wl.vod.aws;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class AsyncMediaUploadTask extends MyAsyncTask<String, Integer, PartETag> {
    private final static String TAG = AsyncMediaUploadTask.class.getSimpleName();
    private ProgressListener mProgressListener;
    private MediaUploader.CompletedListener mCompletedListener;
    private long mOffsetOfFile;
    private int mPartNum;
    private long mPartSize;
    private boolean mIsLastPart;
    private String mUploadId;
    private String mBucket;
    private String mObjectKey;
    AmazonS3 mS3;
    AtomicBoolean mUploadError;
    /**
     * Keyed by part number. An entry for mPartNum must already exist before the upload succeeds,
     * because the ETag is written into it rather than added as a new entry.
     */
    HashMap<Integer, MediaUploader.PartInfo> mPartInfos;
    private final static int Max_Retry_Times = 8;

    public AsyncMediaUploadTask(ProgressListener listener, AmazonS3 s3, String bucket, String objectKey, long offsetOfFile, long partSize, int partNum, String uploadId, boolean isLastPart, AtomicBoolean uploadError, HashMap<Integer, MediaUploader.PartInfo> partInfos) {
        mProgressListener = listener;
        // The listener must also implement CompletedListener, otherwise this cast throws
        // ClassCastException at construction.
        mCompletedListener = (MediaUploader.CompletedListener) listener;
        mBucket = bucket;
        mOffsetOfFile = offsetOfFile;
        mPartSize = partSize;
        mPartNum = partNum;
        mUploadId = uploadId;
        mIsLastPart = isLastPart;
        mObjectKey = objectKey;
        mS3 = s3;
        mUploadError = uploadError;
        mPartInfos = partInfos;
    }


    /**
     * Left empty: results reach the caller through mCompletedListener and mPartInfos, not through
     * this callback.
     */
    @Override
    protected void onPostExecute(PartETag partETag) {
    }

    private PartETag doUpload(String path, int retryTimes) throws JSONException {
        PartETag result;
        if (mUploadError.get()) {
            return null;
        }

        File file = new File(path);

        UploadPartRequest request = new UploadPartRequest()
                .withBucketName(mBucket)
                .withUploadId(mUploadId)
                .withFile(file)
                .withFileOffset(mOffsetOfFile)
                .withPartSize(mPartSize)
                .withPartNumber(mPartNum)
                .withLastPart(mIsLastPart)
                .withKey(mObjectKey)
                .withGeneralProgressListener(mProgressListener);

        Log.d(TAG, String.format("PartNum:%d retryTimes:%d", mPartNum, retryTimes));
        try {
            UploadPartResult uploadPartResult = mS3.uploadPart(request);
            result = uploadPartResult.getPartETag();
            mPartInfos.get(result.getPartNumber()).partETag = result;
            mCompletedListener.completed(null);
            return result;
        } catch (AmazonClientException ace) {
            Log.e(TAG, ace.getMessage());
            Throwable innerExp = ace.getCause();
            boolean isRetryable = false;

            // Only timeouts, refused connections and unknown hosts are retried; any other client
            // error fails the whole upload at once.
            if (innerExp instanceof SocketTimeoutException || innerExp instanceof ConnectException || innerExp instanceof UnknownHostException) {
                isRetryable = true;
            }

            int multiplier = 500;
            if (!(innerExp instanceof UnknownHostException)) {
                multiplier *= (retryTimes + 1);
            }
            if (isRetryable) {

                // retryTimes 0 through 7 retry, so a part gets up to nine attempts. The sleep
                // grows 500, 1000, … 4000 ms, or stays at 500 ms for an unknown host.
                if (retryTimes < Max_Retry_Times) {

                    try {
                        Thread.sleep(multiplier);
                    } catch (InterruptedException e) {
                    }

                    return doUpload(path, retryTimes + 1);
                } else {

                    if (mUploadError.compareAndSet(false, true)) {
                        mCompletedListener.completed(ace);
                    }
                }
            } else {

                if (mUploadError.compareAndSet(false, true)) {
                    mCompletedListener.completed(ace);
                }
            }
        }
        // Reached in two cases: after the shared flag was set by this or another task, and after
        // this task's failure has been reported. Either way the part yields no ETag.
        return null;
    }


    @Override
    protected PartETag doInBackground(String path) throws JSONException {
        PartETag result = null;
        if (path == null) {
            Log.e(TAG, "Argument is invalid.");
        } else {
            result = doUpload(path, 0);
        }
        return result;
    }
}
