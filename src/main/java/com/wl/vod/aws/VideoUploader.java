/*
 * Uploads a local file to an S3 bucket through the AWS SDK. Unless file-upload mode is set, a
 * cover image is uploaded first. Files up to 10 MiB go up with one put; larger files use a
 * multipart upload whose parts are sent in parallel, one task per part. Callers set up the
 * instance with chained setters and then call Upload or Upload_Cipher. Every network step runs on
 * MyAsyncTask's thread pool and reports progress, completion or failure through the IAction
 * callback. The part tasks and VideoUploadProgressListener share the part layout, a per-part map
 * and atomic byte and part counters; the multipart upload is finished by whichever part completion
 * brings the counted parts up to the total.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ListPartsRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ObjectTagging;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PartListing;
import com.amazonaws.services.s3.model.PartSummary;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.Tag;
import com.google.gson.annotations.Expose;
import com.wl.VideoUtilities;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.IAction;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

public class VideoUploader implements IVideoUploader {
    private static final String TAG = VideoUploader.class.getSimpleName();
    /**
     * Sizes up to and including 10,485,760 bytes go to DirectUpload; anything larger is split into
     * parts.
     */
    private static final int MAX_SINGLE_UPLOAD_SIZE = 1024 * 1024 * 10;//10 * 1024 * 1024 10M
    /**
     * Starting part size of 6,291,456 bytes; calculatePartSize raises it for very large files, and
     * the new value stays on the instance.
     */
    private static final int DEFAULT_PART_SIZE = 6 * 1024 * 1024;
    /**
     * Upper bound on the part count; calculatePartSize enlarges the part size once fileSize /
     * mPartSize reaches this number.
     */
    private static final int MAX_MULTIPART_UPLOAD_NUMBER = 10000;
    private AmazonS3 ms3;
    /**
     * When true, no cover is uploaded and no video/mp4 content type is set on the object.
     */
    private boolean mIsFileUpload = false;
    private String mFilePath;
    /**
     * Holds one pending task per part that still has to be sent; Pause cancels every entry and
     * drops the list.
     */
    private ArrayList<AsyncVideoUploadTask> mTasks;
    /**
     * mTotalParts and mLastPartSize are written only by calculatePartSize; the last part also
     * carries the remainder of the file.
     */
    private int mTotalParts;
    private int mLastPartSize;
    private int mPartSize = DEFAULT_PART_SIZE;
    /**
     * Running byte total shared by every part listener; it feeds the progress callbacks and drops
     * again when a part's bytes are rolled back.
     */
    private AtomicLong mUploadedBytes = new AtomicLong();
    /**
     * Count of finished parts; the completion that makes it equal mTotalParts finishes the upload.
     * Resume seeds it with the number of parts already on the server.
     */
    private AtomicInteger mUploadedParts = new AtomicInteger();
    private AtomicBoolean mUploadError = new AtomicBoolean();
    /**
     * Keyed by 1-based part number. Resume or MultipartUpload fills it before any part task
     * starts, and the listeners look parts up by their own number afterwards.
     */
    private HashMap<Integer, PartInfo> mPartInfoMap = new HashMap<>();
    @Expose
    private String md5;
    @Expose
    private String covermd5;
    @Expose
    private long mTotalSize;
    @Expose
    private String mUploadId;
    @Expose
    private String mObjcetKey;
    @Expose
    private String mMediaId;
    @Expose
    private String mBucket;
    @Expose
    private String mCoverUrl;
    @Expose
    private String mCoverKey;
    /**
     * Set by uploadId when the id is non-empty; for files over the single-put limit it chooses
     * Resume over starting a new multipart upload.
     */
    @Expose
    private boolean mResume = false;
    private Timer mTimer = new Timer();
    /**
     * Static, so all instances share it and each constructor overwrites it; the static
     * CallbackParam reaches the database through it.
     */
    private static Context mContext;
    private IAction<CallbackParam> mAction;
    /**
     * Only DirectUpload stores its task here, so that Pause can cancel a single-put upload as
     * well.
     */
    private MyAsyncTask myAsyncTask = null;

    public VideoUploader(AmazonS3 s3, Context context) {

        ms3 = s3;
        mContext = context;
    }

    @Override
    public VideoUploader bucket(String bucket) {
        mBucket = bucket;
        return this;
    }

    @Override
    public String getBucket() {
        return mBucket;
    }

    @Override
    public VideoUploader objectkey(String objectkey) {
        mObjcetKey = objectkey;
        // The cover key swaps the first path segment for "images" and keeps the file name up to
        // its first dot, adding ".jpg". For example, "video/u1/clip.mp4" becomes
        // "images/u1/clip.jpg". A key with no slash, such as "clip.mp4", gives "images.jpg",
        // because the first and last segments are the same element.
        String[] covers = objectkey.split("/");
        covers[0] = "images";
        // The split is on the first dot, so "a.b.mp4" yields "a.jpg".
        covers[covers.length - 1] = covers[covers.length - 1].split("\\.")[0] + ".jpg";
        StringBuilder path = new StringBuilder(covers[0]);
        for (int i = 1; i < covers.length; i++) {
            path.append("/").append(covers[i]);
        }
        mCoverKey = path.toString();
        return this;
    }

    @Override
    public VideoUploader mediaId(String mediaId) {
        mMediaId = mediaId;
        return this;
    }

    @Override
    public VideoUploader md5(String md5) {
        this.md5 = md5;
        return this;
    }

    @Override
    public IVideoUploader covermd5(String covermd5) {
        this.covermd5 = covermd5;
        return this;
    }

    public String getMd5() {
        return this.md5;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public VideoUploader uploadId(String uploadId) {
        this.mUploadId = uploadId;
        // A null or empty id leaves mResume as it was, so a true value set earlier is not cleared
        // here.
        if (mUploadId != null && !mUploadId.equals("")) {
            this.mResume = true;
        }
        return this;
    }

    /**
     * calculatePartSize divides by this value. With zero, the ArithmeticException is caught there
     * and the earlier part layout is kept.
     */
    @Override
    public VideoUploader partSize(int partSize) {
        this.mPartSize = partSize;
        return this;
    }


    /**
     * Replaces the client used by every later request, including parts that have not started yet.
     */
    public VideoUploader AmazonS3(AmazonS3 s3) {
        ms3 = s3;
        return this;
    }

    /**
     * Set this before any upload starts: every path, progress listeners included, calls mAction
     * without a null check.
     */
    @Override
    public VideoUploader callback(IAction<CallbackParam> callback) {
        mAction = callback;
        return this;
    }

    @Override
    public VideoUploader isFileUpload(boolean isFileUpload) {
        mIsFileUpload = isFileUpload;
        return this;
    }


    @Override
    public void Pause() {
        try {
            if (mTasks != null) {
                for (int i = mTasks.size() - 1; i >= 0; i--) {
                    mTasks.get(i).cancel(true);//停止异步任务
                }
                mTasks.clear();
                mTasks = null;
            }
            if (myAsyncTask != null) {
                myAsyncTask.cancel(true);
                myAsyncTask = null;
            }
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    /**
     * Delegates to getHash with SHA-256; an exception that escapes getHash turns into an empty
     * string.
     */
    private String getFileSHA256(File file) {
        try {
            return getHash(file, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On failure this returns null, and getFileSHA256 passes that null on as it is.
     */
    private String getHash(File file, String hashType) throws Exception {
        try {
            InputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance(hashType);
            int numRead = 0;
            // read returns -1 at end of file, so the loop stops there after feeding the digest in
            // chunks of up to 1 KiB.
            while ((numRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            inputStream.close();
            return toHexString(digest.digest());
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
            return null;
        }
    }

    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF turns a signed byte into 0-255 before formatting, so byte -1
            // prints as "ff" and not as a sign-extended value.
            sb.append(Integer.toHexString(b[i] & 0xFF));
        }
        return sb.toString();
    }

    @Override
    public void Resume() {
        try {
            new MyAsyncTask<Object, Void, String>() {
                @Override
                protected String doInBackground(Object param) {
                    ListPartsRequest listPartsRequest = new ListPartsRequest(mBucket, mObjcetKey, mUploadId);
                    PartListing partListing = ms3.listParts(listPartsRequest);
                    // Part numbers only line up with file offsets if mPartSize matches the value
                    // used when the upload was first started.
                    calculatePartSize(mTotalSize);
                    //初始化
                    for (int i = 1; i <= mTotalParts; i++) {
                        boolean isLastPart = (i == mTotalParts) ? true : false;
                        int size = isLastPart ? mLastPartSize : mPartSize;
                        PartInfo partInfo = new PartInfo(size);
                        partInfo.isDone = false;
                        partInfo.partETag = null;
                        partInfo.uploadedBytes = 0;
                        mPartInfoMap.put(i, partInfo);
                    }
                    // Counting server-held parts here means completed() reaches mTotalParts after
                    // only the remaining parts report.
                    mUploadedParts.set(partListing.getParts().size());
                    for (PartSummary partSummary : partListing.getParts()) {
                        int partNum = partSummary.getPartNumber();
                        PartInfo partInfo = mPartInfoMap.get(partNum);
                        partInfo.isDone = true;
                        // The server's ETag is kept because completion builds its part list from
                        // every entry in the map, including parts not sent in this run.
                        partInfo.partETag = new PartETag(partNum, partSummary.getETag());
                        partInfo.uploadedBytes = partSummary.getSize();
                        partInfo.partSize = partSummary.getSize();
                        // Bytes already on the server count toward progress, so the reported
                        // fraction starts above zero.
                        mUploadedBytes.addAndGet(partSummary.getSize());
                    }
                    StatusItem item = new StatusItem();
                    item.uploadId = mUploadId;
                    item.serverType = 3;
                    item.md5 = md5;
                    item.mediaId = mMediaId;
                    item.objectKey = mObjcetKey;
                    Storage.CacheStatus(item);
                    mTasks = new ArrayList<AsyncVideoUploadTask>();
                    int partNum = mPartInfoMap.size();
                    for (int i = 1; i <= partNum; i++) {
                        PartInfo partInfo = mPartInfoMap.get(i);
                        if (!partInfo.isDone) {
                            // With 6,291,456-byte parts, part 3 starts at offset 12,582,912.
                            long offset = (long) (i - 1) * mPartSize;
                            boolean isLastPart = (i == partNum) ? true : false;
                            AsyncVideoUploadTask task = new AsyncVideoUploadTask(
                                    new VideoUploadProgressListener(i), ms3, mBucket, mObjcetKey,
                                    offset, partInfo.partSize, i, mUploadId, isLastPart, mUploadError, mPartInfoMap);
                            mTasks.add(task);
                        }
                    }
                    // Tasks start only after the whole list is built, so Pause sees every task
                    // that can run.
                    for (AsyncVideoUploadTask task : mTasks) {
                        task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, mFilePath);
                    }
                    return null;
                }
            }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception ex) {
            Log.i(TAG, "Resume异常！");
            System.out.println("异常信息：" + ex.toString());
        }
    }

    @Override
    public void Upload(String filePath, String coverPath) {

        try {
            mUploadedParts.set(0);
            mFilePath = filePath;
            File file = new File(filePath);
            long fileSize = file.length();
            // File.length returns 0 for an empty or missing file. The exception is caught below
            // and printed, and the callback is not invoked.
            if (fileSize == 0) {
                throw new FileNotFoundException("文件不能读取:" + filePath);
            }
            mTotalSize = fileSize;
            if (mIsFileUpload) {
                if (fileSize <= MAX_SINGLE_UPLOAD_SIZE) {
                    DirectUpload(filePath, 3);
                } else {
                    if (mResume) {
                        Resume();
                    } else {
                        MultipartUpload(filePath, fileSize, 3);
                    }
                }
            } else {
                // The video upload starts inside the cover callback, so mCoverUrl is set before
                // the completion callback reads it. If the cover still fails after its retries,
                // mAction gets the error and this callback never runs.
                UploadCover(filePath, 3, (isOK, error) -> {
                    if (fileSize <= MAX_SINGLE_UPLOAD_SIZE) {
                        DirectUpload(filePath, 3);
                    } else {
                        if (mResume) {
                            Resume();
                        } else {
                            MultipartUpload(filePath, fileSize, 3);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    @Override
    public void Upload_Cipher(String filePath, String coverPath) {

        try {
            mUploadedParts.set(0);
            mFilePath = filePath;
            File file = new File(filePath);
            long fileSize = file.length();
            mTotalSize = fileSize;
            if (mIsFileUpload) {
                if (fileSize <= MAX_SINGLE_UPLOAD_SIZE) {
                    DirectUpload(filePath, 3);
                } else {
                    if (mResume) {
                        Resume();
                    } else {
                        MultipartUpload(filePath, fileSize, 3);
                    }
                }
            } else {
                //上传视频封面
                UploadCover_Cipher(coverPath, 3, (isOK, error) -> {
                    if (fileSize <= MAX_SINGLE_UPLOAD_SIZE) {
                        DirectUpload(filePath, 3);
                    } else {
                        if (mResume) {
                            Resume();
                        } else {
                            MultipartUpload(filePath, fileSize, 3);
                        }
                    }
                });
            }

        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }


    private void UploadCover_Cipher(String coverPath, int retryTimes, IAction<Boolean> action) {
        // Reads the whole cover file into memory and puts it at mCoverKey tagged public=1. It then
        // stores the object URL in mCoverUrl and calls action. An IOException starts a fresh
        // attempt on a new task.
        try {

            new MyAsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String filePath) throws JSONException {
                    try {
                        File file = new File(coverPath);
                        final FileInputStream inputStream = new FileInputStream(file);
                        byte[] byteArray = AttachmentCipherFun.readInputStreamFully(inputStream);
                        ObjectMetadata objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentType("image/jpg");
                        objectMetadata.setContentLength(byteArray.length);
                        List<Tag> tags = new ArrayList<>();
                        Tag singleTag = new Tag("public", "1");
                        tags.add(singleTag);
                        // the file stream has already been consumed, so upload the bytes read from it
                        PutObjectRequest request = new PutObjectRequest(mBucket, mCoverKey, new ByteArrayInputStream(byteArray), objectMetadata).withTagging(new ObjectTagging(tags));
                        ms3.putObject(request);
                        mCoverUrl = ms3.getUrl(mBucket, mCoverKey).toString();
                        action.onDo(true, null);
                    } catch (IOException ex) {
                        // Starting from 3, attempts run with 3, 2, 1 and 0, so the error goes to
                        // mAction only after the fourth failure.
                        if (retryTimes <= 0) {
                            mAction.onDo(null, ex.getMessage());
                            ex.printStackTrace();
                        } else {
                            UploadCover_Cipher(coverPath, retryTimes - 1, action);
                        }
                        return ex.getMessage();
                    }
                    return null;
                }
            }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, coverPath);
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    private void UploadCover(String filePath, int retryTimes, IAction<Boolean> action) {
        // Puts the image bytes that VideoUtilities.getKeyImage returns for the video at mCoverKey
        // with tag public=1. On an AmazonClientException it retries through a new task, with the
        // same count of four attempts as UploadCover_Cipher.
        try {
            new MyAsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String filePath) throws JSONException {
                    try {
                        byte[] byteArray = VideoUtilities.getKeyImage(filePath);
                        final ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
                        ObjectMetadata objectMetadata = new ObjectMetadata();
                        objectMetadata.setContentType("image/jpg");
                        objectMetadata.setContentLength(byteArray.length);
                        List<Tag> tags = new ArrayList<>();
                        Tag singleTag = new Tag("public", "1");
                        tags.add(singleTag);
                        PutObjectRequest request = new PutObjectRequest(mBucket, mCoverKey, inputStream, objectMetadata).withTagging(new ObjectTagging(tags));
                        ms3.putObject(request);
                        mCoverUrl = ms3.getUrl(mBucket, mCoverKey).toString();
                        action.onDo(true, null);
                    } catch (AmazonClientException ex) {
                        if (retryTimes <= 0) {
                            mAction.onDo(null, ex.getMessage());
                            ex.printStackTrace();
                        } else {
                            UploadCover(filePath, retryTimes - 1, action);
                        }
                        return ex.getMessage();
                    }
                    return null;
                }
            }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, filePath);
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    private void DirectUpload(String filePath, int retryTimes) {
        // Sends the whole file in one put to mObjcetKey. On an AmazonClientException it starts a
        // new task with one fewer retry, and each retry overwrites myAsyncTask, so Pause cancels
        // the latest attempt. After the last attempt fails, mAction gets the error message.
        try {
            myAsyncTask = new MyAsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String filePath) throws JSONException {
                    try {
                        File file = new File(filePath);
                        ObjectMetadata objectMetadata = new ObjectMetadata();
                        if (!mIsFileUpload) {
                            objectMetadata.setContentType("video/mp4");
                        }
                        objectMetadata.setContentLength(file.length());
                        // Progress is reported through the single-upload listener (part number
                        // -1). Completion is reported here once the put returns.
                        PutObjectRequest putObjectRequest = new PutObjectRequest(mBucket, mObjcetKey, file).withMetadata(objectMetadata).withGeneralProgressListener(new VideoUploadProgressListener(-1));
                        ms3.putObject(putObjectRequest);
                        mAction.onDo(new CallbackParam(mObjcetKey, mCoverUrl), null);
                        return null;
                    } catch (AmazonClientException ex) {
                        if (retryTimes <= 0) {
                            mAction.onDo(null, ex.getMessage());
                        } else {
                            DirectUpload(filePath, retryTimes - 1);
                        }
                        return ex.getMessage();
                    }
                }
            };
            myAsyncTask.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, filePath);
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    private void MultipartUpload(String filePath, long fileSize, int retryTimes) {
        // Starts a new multipart upload and stores its id in mUploadId. It then computes the part
        // layout, records the status, and launches one task per part. If initiation fails, it
        // sleeps one second on the pool thread and tries again on a new task, reporting the error
        // once the retries run out.
        try {
            new MyAsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String filePath) throws JSONException {
                    Log.d(TAG, "Begin create multipart upload");
                    ObjectMetadata objectMetadata = new ObjectMetadata();
                    if (!mIsFileUpload) {
                        objectMetadata.setContentType("video/mp4");
                    }
                    InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(mBucket, mObjcetKey, objectMetadata);
                    try {
                        InitiateMultipartUploadResult initiateMultipartUploadResult = ms3.initiateMultipartUpload(initiateMultipartUploadRequest);
                        mUploadId = initiateMultipartUploadResult.getUploadId();
                    } catch (AmazonClientException ex) {
                        if (retryTimes <= 0) {
                            mAction.onDo(null, ex.getMessage());
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MultipartUpload(filePath, fileSize, retryTimes - 1);
                        }
                        return null;
                    }
                    Log.d(TAG, "End create multipart upload");
                    // This uses the fileSize argument, not mTotalSize, so it matches the size that
                    // Upload measured.
                    calculatePartSize(fileSize);
                    StatusItem item = new StatusItem();
                    item.uploadId = mUploadId;
                    item.serverType = 3;
                    item.md5 = md5;
                    item.mediaId = mMediaId;
                    item.objectKey = mObjcetKey;
                    // Records the upload id, md5, media id and key through Storage before any part
                    // starts; VideoUploadProgressListener.completed deletes the record by md5 once
                    // all parts are done.
                    Storage.CacheStatus(item);
                    mTasks = new ArrayList<AsyncVideoUploadTask>();
                    for (int i = 1; i <= mTotalParts; i++) {
                        long offset = (long) (i - 1) * mPartSize;
                        boolean isLastPart = (i == mTotalParts) ? true : false;
                        int size = isLastPart ? mLastPartSize : mPartSize;
                        PartInfo partInfo = new PartInfo(size);
                        // The map entry must exist before its task starts, because that part's
                        // listener reads it on every progress event.
                        mPartInfoMap.put(i, partInfo);
                        AsyncVideoUploadTask task = new AsyncVideoUploadTask(
                                new VideoUploadProgressListener(i), ms3, mBucket, mObjcetKey,
                                offset, size, i, mUploadId, isLastPart, mUploadError, mPartInfoMap);
                        mTasks.add(task);
                    }
                    for (int j = 0; j < mTasks.size(); j++) {
                        AsyncVideoUploadTask task = mTasks.get(j);
                        task.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, filePath);
                    }
                    // The result only goes back to the task; callers learn the id through
                    // mUploadId.
                    return mUploadId;
                }

            }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR, filePath);
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    private void calculatePartSize(long fileSize) {
        // Splits fileSize into mTotalParts parts. Every part but the last has mPartSize bytes; the
        // last has mLastPartSize bytes, between half and one and a half parts. For example, with
        // 20,971,520 bytes and 6,291,456-byte parts, the remainder 2,097,152 is below half a part.
        // It joins the third part, which becomes 8,388,608 bytes, for 3 parts. With 23,068,672
        // bytes, the remainder 4,194,304 is at least half a part, so it becomes a fourth part.
        try {
            if ((fileSize / mPartSize) >= MAX_MULTIPART_UPLOAD_NUMBER) {
                // For 65,000,000,000 bytes the quotient is 10,331, so the part size becomes
                // 65,000,000,000 / 9,999 = 6,500,650. That gives 9,999 parts, and the 650-byte
                // remainder is folded into the last one.
                mPartSize = (int) (fileSize / (MAX_MULTIPART_UPLOAD_NUMBER - 1));
            }
            mTotalParts = (int) (fileSize / mPartSize);
            mLastPartSize = (int) (fileSize % mPartSize);
            // An exact multiple has remainder 0, so the last part is a full part and the count
            // stays at the quotient.
            if (mLastPartSize < (mPartSize / 2)) {
                mLastPartSize += mPartSize;
            } else {
                mTotalParts++;
            }
        } catch (Exception ex) {
            System.out.println("异常信息：" + ex.toString());
        }
    }

    //region 进度回调
    public static class CallbackParam {
        public byte[] coverkey;
        public long transferedBytes;
        public long totalSize;
        public boolean completed;

        public int width;
        public int height;
        public long plaincoverlen;
        public byte[] coverdigest;
        public long plainvideolen;
        public byte[] videodigest;
        public byte[] videokey;
        public String coverUrl;
        public String objectKey;

        public CallbackParam(long transfered, long total) {
            completed = false;
            transferedBytes = transfered;
            totalSize = total;
        }

        /**
         * coverUrl is null in file-upload mode, because no cover upload sets mCoverUrl there.
         */
        public CallbackParam(String objectKey, String coverUrl) {
            completed = true;
            this.objectKey = objectKey;
            this.coverUrl = coverUrl;
        }

        public CallbackParam(String objectKey, String coverUrl, byte[] videokey, byte[] videodigest, long plainvideolen,
                             byte[] coverkey, byte[] coverdigest, long plaincoverlen, int width, int height, int duration) {
            try {
                completed = true;
                this.objectKey = objectKey;
                this.coverUrl = coverUrl;
                this.videokey = videokey;
                this.videodigest = videodigest;
                this.plainvideolen = plainvideolen;
                this.coverkey = coverkey;
                this.coverdigest = coverdigest;
                this.plaincoverlen = plaincoverlen;
                this.width = width;
                this.height = height;
            } catch (Exception ex) {
                System.out.println("异常信息：" + ex.toString());
            }

        }

        /**
         * Looks up the first attachment_video row whose sha256 matches and copies the listed
         * columns into ContentValues under the same names. It returns null when there is no row,
         * the cursor is null, or anything throws. It relies on the static mContext, so a
         * VideoUploader must have been built first.
         */
        private ContentValues QueryDatabase(String fileSHA256) {
            try {
                AttachmentSecret attachmentSecret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
                AttachmentDatabase databaseAttachment = new AttachmentDatabase(mContext, attachmentSecret);
                String[] strings = {"data_random", "digest", "file_size", "cover_digest", "cover_random", "cover_size", "width", "height", "duration_time"};
                ContentValues contentValues = new ContentValues();
                Cursor c = databaseAttachment.QueryDatabase_cursor("attachment_video", strings, " sha256 = ? ", new String[]{fileSHA256});
                if (c != null && c.moveToFirst()) {
                    int width = c.getInt(c.getColumnIndexOrThrow("width"));
                    contentValues.put("width", width);
                    int height = c.getInt(c.getColumnIndexOrThrow("height"));
                    contentValues.put("height", height);
                    byte[] videokey = c.getBlob(c.getColumnIndexOrThrow("data_random"));
                    contentValues.put("data_random", videokey);
                    byte[] videodigest = c.getBlob(c.getColumnIndexOrThrow("digest"));
                    contentValues.put("digest", videodigest);
                    int plainvideolen = c.getInt(c.getColumnIndexOrThrow("file_size"));
                    contentValues.put("file_size", plainvideolen);
                    int plaincoverlen = c.getInt(c.getColumnIndexOrThrow("cover_size"));
                    contentValues.put("cover_size", plaincoverlen);
                    byte[] coverdigest = c.getBlob(c.getColumnIndexOrThrow("cover_digest"));
                    contentValues.put("cover_digest", coverdigest);
                    byte[] coverkey = c.getBlob(c.getColumnIndexOrThrow("cover_random"));
                    contentValues.put("cover_random", coverkey);
                    int duration = c.getInt(c.getColumnIndexOrThrow("duration_time"));
                    contentValues.put("duration_time", duration);
                    c.close();
                    return contentValues;
                }
            } catch (Exception ex) {
                System.out.println("异常信息：" + ex.toString());
            }
            return null;
        }
    }
    //endregion

    class PartInfo {
        @Expose
        public PartETag partETag;
        @Expose
        public long uploadedBytes = 0;
        @Expose
        public boolean isDone = false;
        @Expose
        public long partSize;

        public PartInfo(long partSize) {
            this.partSize = partSize;
        }
    }

    //region 上传进度回调
    class VideoUploadProgressListener implements ProgressListener, CompletedListener {
        private int mPartNum;

        public VideoUploadProgressListener(int partNum) {
            mPartNum = partNum;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            int eventType = progressEvent.getEventCode();
            // A negative part number marks the single-put path from DirectUpload, which has no
            // part map entry.
            if (mPartNum < 0) {
                if (eventType == 0) {
                    long bytes = progressEvent.getBytesTransferred();
                    long newValue = mUploadedBytes.addAndGet(bytes);
                    try {
                        mAction.onDo(new CallbackParam(newValue, mTotalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (eventType == 8) {
                    mUploadedBytes.set(0);
                    try {
                        mAction.onDo(new CallbackParam(0, mTotalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (eventType == 0) {
                    long bytes = progressEvent.getBytesTransferred();
                    PartInfo partInfo = mPartInfoMap.get(mPartNum);
                    // Each part keeps its own byte count, so that the total can be rolled back for
                    // just that part.
                    partInfo.uploadedBytes += bytes;
                    long newValue = mUploadedBytes.addAndGet(bytes);
                    try {
                        mAction.onDo(new CallbackParam(newValue, mTotalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (eventType == 4096) {
                    long bytes = mPartInfoMap.get(mPartNum).uploadedBytes;
                    mPartInfoMap.get(mPartNum).uploadedBytes = 0;
                    long newValue = mUploadedBytes.addAndGet(-bytes);
                    try {
                        mAction.onDo(new CallbackParam(newValue, mTotalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (eventType == 2048) {
                    Log.d("VideoUploadTask", "Completed partnum:" + mPartNum);
                }
            }
        }

        @Override
        public void completed(AmazonClientException ex) throws JSONException {
            if (ex == null) {
                PartInfo partInfo = mPartInfoMap.get(mPartNum);
                partInfo.isDone = true;
                // incrementAndGet is atomic, so only one completing thread sees the count equal
                // mTotalParts and sends the completion request.
                int uploadedPartsNum = mUploadedParts.incrementAndGet();
                if (uploadedPartsNum == mTotalParts) {
                    // The cached status is removed before the completion request is sent, so it is
                    // already gone even if that request fails.
                    Storage.DeleteStatus(md5);
                    // The list is built from HashMap values, so each part's ETag must have been
                    // filled in by its upload task before this point. Parts counted as done during
                    // resume take their ETag from the server listing.
                    Collection<PartInfo> partInfoCollection = mPartInfoMap.values();
                    List<PartETag> partETags = new LinkedList<PartETag>();
                    for (PartInfo parts : partInfoCollection) {
                        partETags.add(parts.partETag);
                    }
                    try {

                        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest();
                        completeMultipartUploadRequest.setBucketName(mBucket);
                        completeMultipartUploadRequest.setKey(mObjcetKey);
                        completeMultipartUploadRequest.setUploadId(mUploadId);
                        completeMultipartUploadRequest.setPartETags(partETags);
                        ms3.completeMultipartUpload(completeMultipartUploadRequest);
                        // Completion carries the object key and mCoverUrl, which stays null when
                        // no cover was uploaded.
                        mAction.onDo(new CallbackParam(mObjcetKey, mCoverUrl), null);
                    } catch (AmazonClientException ecp) {
                        mAction.onDo(null, ecp.getMessage());
                    }
                }
            } else {
                mAction.onDo(null, ex.getMessage());
            }
        }
    }
    //endregion

    interface CompletedListener {
        /**
         * Called with null on success or with the exception that ended the part.
         */
        void completed(AmazonClientException ex) throws JSONException;
    }

}
