/*
 * Sends a single part of an S3 multipart upload: a slice of a local file, given by offset and
 * partSize, under the upload ID the caller obtained. On success, the part's ETag is stored in the
 * map shared by all tasks of that upload, and the listener is told with completed(null). Network
 * failures are retried by doUpload calling itself after a sleep that lengthens per attempt. A
 * shared AtomicBoolean stops the remaining tasks once any part fails, and the listener hears that
 * failure only from the task that flips it.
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

public class AsyncVideoUploadTask extends MyAsyncTask<String, Integer, PartETag> {
    private final static String TAG = AsyncVideoUploadTask.class.getSimpleName();
    private ProgressListener mProgressListener;
    private VideoUploader.CompletedListener mCompletedListener;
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
     * Shared across every part task of one upload; each task writes only the entry for its own
     * part number, which must be present beforehand.
     */
    HashMap<Integer, VideoUploader.PartInfo> mPartInfos;
    private final static int Max_Retry_Times = 8;

    public AsyncVideoUploadTask(ProgressListener listener, AmazonS3 s3, String bucket, String objectKey, long offsetOfFile, long partSize, int partNum, String uploadId, boolean isLastPart, AtomicBoolean uploadError, HashMap<Integer, VideoUploader.PartInfo> partInfos) {
        mProgressListener = listener;
        // The constructor's listener is used twice: as the SDK ProgressListener on the request
        // and, through this cast, as the completion callback. It must implement both.
        mCompletedListener = (VideoUploader.CompletedListener) listener;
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
     * Intentionally does nothing; the part map and completion callback carry the outcome instead.
     */
    @Override
    protected void onPostExecute(PartETag partETag) {
    }

    private PartETag doUpload(String path, int retryTimes) throws JSONException {
        PartETag result;
        // Tested before every attempt, so a part still retrying gives up quietly once another part
        // has failed.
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
            // The part number in the service's result selects the map entry; a missing entry here
            // throws NullPointerException outside the catch below.
            mPartInfos.get(result.getPartNumber()).partETag = result;
            mCompletedListener.completed(null);
            return result;
        } catch (AmazonClientException ace) {
            Log.e(TAG, ace.getMessage());
            Throwable innerExp = ace.getCause();
            boolean isRetryable = false;
            // A service error or any other cause counts as permanent; only the three network
            // exceptions qualify for a retry.
            if (innerExp instanceof SocketTimeoutException || innerExp instanceof ConnectException || innerExp instanceof UnknownHostException) {
                isRetryable = true;
            }

            // On attempt n the wait is 500 × (n + 1) ms, so the fourth attempt (retryTimes 3)
            // waits 2000 ms. An unknown host waits a flat 500 ms each time.
            int multiplier = 500;
            if (!(innerExp instanceof UnknownHostException)) {
                multiplier *= (retryTimes + 1);
            }
            if (isRetryable) {

                // With a limit of 8, a part gets up to nine attempts before the upload is marked
                // failed.
                if (retryTimes < Max_Retry_Times) {

                    try {
                        Thread.sleep(multiplier);
                    } catch (InterruptedException e) {
                    }

                    return doUpload(path, retryTimes + 1);
                } else {
                    //Do not upload err message repeat
                    if (mUploadError.compareAndSet(false, true)) {
                        mCompletedListener.completed(ace);
                    }
                }
            } else {
                //Do not upload err message repeat
                if (mUploadError.compareAndSet(false, true)) {
                    mCompletedListener.completed(ace);
                }
            }
        }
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
