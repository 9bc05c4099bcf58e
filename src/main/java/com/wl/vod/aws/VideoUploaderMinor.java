/*
 * Uploads a local file to an OSS bucket and, in video mode, uploads a cover image before it.
 * Progress, completion and failure are all reported through one IAction callback. Callers fill
 * bucket, object key (from which the cover key is derived), media id, hash and file/video mode
 * through the fluent setters, then call Upload for a plain file or Upload_Cipher for a file whose
 * result must carry key material read from the local attachment database. Files up to 10 MiB go as
 * one put and larger ones as a resumable multipart upload whose status is cached through Storage.
 * Every upload schedules a watchdog on the shared mTimer that cancels a stalled task.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.annotations.Expose;
import com.wl.VideoUtilities;
import com.wl.vod.common.IAction;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class VideoUploaderMinor implements IVideoUploader {
    private static final String TAG = VideoUploaderMinor.class.getSimpleName();
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; a file of exactly this size still goes as a single put,
     * and one byte more switches to a multipart upload.
     */
    private static final int MAX_SINGLE_UPLOAD_SIZE = 10 * 1024 * 1024;
    private OSS mOss;
    @Expose
    private String mBucket;
    private Context mContext;
    public String mCoverpath;
    @Expose
    private String mFilePath;
    @Expose
    private String mMediaId;
    @Expose
    private boolean mIsFileUpload = true;
    @Expose
    private String mObjcetKey;
    @Expose
    private String mCoverKey;
    private IAction<VideoUploader.CallbackParam> mAction;
    /**
     * One Timer is shared by every watchdog of this instance. Completion and failure callbacks
     * cancel it, and a cancelled java.util.Timer rejects later schedule calls with
     * IllegalStateException, which is why the cover success paths leave it running for the video
     * upload that follows.
     */
    private Timer mTimer = new Timer();
    /**
     * Bytes of the running multipart upload that the SDK has reported sent (it reports each part
     * as it completes); the watchdog compares it between its checks.
     */
    private volatile long mUploadedSize;
    /**
     * Matched against the sha256 column when the attachment_video row is read or deleted, stored
     * in the cached multipart status, and used as the key when that status is deleted.
     */
    @Expose
    private String md5;
    @Expose
    private String covermd5;

    public VideoUploaderMinor(OSS oss, Context context) {
        mOss = oss;
        mContext = context;
    }

    /**
     * Opens the attachment database with the secret from AttachmentSecretProvider (created on
     * first use) and returns a cursor over every row of table whose sha256 matches, or null if
     * anything throws; the caller owns and must close the cursor.
     */
    private Cursor QueryDatabase_all(String table, String sha256) {
        try {
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase db = new AttachmentDatabase(mContext, secret);
            return db.QueryDatabase_cursor(table, null, " sha256 = ? ", new String[]{sha256});

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }

    }

    /**
     * Reads the first attachment_video row whose sha256 equals the argument and copies nine
     * columns (dimensions, duration, file and cover sizes, and the random and digest blobs for
     * file and cover) into a ContentValues. Returns null when no row matches or on any exception,
     * including a missing column reported by getColumnIndexOrThrow. A new AttachmentDatabase is
     * opened on each call.
     */
    private ContentValues QueryDatabase(String sha256) {
        try {
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase db = new AttachmentDatabase(mContext, secret);
            ContentValues ret = new ContentValues();
            Cursor cursor = db.QueryDatabase_cursor("attachment_video", null, " sha256 = ? ", new String[]{sha256});
            if (cursor != null && cursor.moveToFirst()) {
                ret.put("width", cursor.getInt(cursor.getColumnIndexOrThrow("width")));
                ret.put("height", cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                ret.put("data_random", cursor.getBlob(cursor.getColumnIndexOrThrow("data_random")));
                ret.put("digest", cursor.getBlob(cursor.getColumnIndexOrThrow("digest")));
                ret.put("file_size", cursor.getInt(cursor.getColumnIndexOrThrow("file_size")));
                ret.put("cover_size", cursor.getInt(cursor.getColumnIndexOrThrow("cover_size")));
                ret.put("cover_digest", cursor.getBlob(cursor.getColumnIndexOrThrow("cover_digest")));
                ret.put("cover_random", cursor.getBlob(cursor.getColumnIndexOrThrow("cover_random")));
                ret.put("duration_time", cursor.getInt(cursor.getColumnIndexOrThrow("duration_time")));

                cursor.close();
                return ret;
            }
            return null;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }

    }

    /**
     * Deletes rows of table matching selection, with where as its single bound argument, and
     * returns the database call's result, or -1 if opening or deleting throws.
     */
    private int DeleteDatabase(String table, String selection, String where) {
        try {
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase db = new AttachmentDatabase(mContext, secret);
            return db.DeleteDatabase(table, selection, new String[]{where});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }
    }

    /**
     * Applies values to the rows matching selection and returns the database call's result, or -1
     * when an exception is thrown.
     */
    private int UpdateDatabase(String table, ContentValues values, String selection, String[] selectionArgs) {
        try {
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext).getOrCreateAttachmentSecret();
            AttachmentDatabase db = new AttachmentDatabase(mContext, secret);
            return db.UpdateDatabase(table, values, selection, selectionArgs);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }

    }

    /**
     * Returns this without storing size; MultipartUpload sets its own 6 MiB part size and the
     * cipher variant leaves the SDK default.
     */
    @Override
    public VideoUploaderMinor partSize(int size) {
        return this;
    }

    @Override
    public VideoUploaderMinor uploadId(String id) {
        return this;
    }

    @Override
    public VideoUploaderMinor bucket(String bucket) {
        mBucket = bucket;
        return this;
    }

    @Override
    public String getBucket() {
        return mBucket;
    }

    /**
     * Stores the video key and derives the cover key by replacing the first path segment and the
     * last segment's extension. Example: 'video/u1/clip.mp4' splits into [video, u1, clip.mp4],
     * becomes [images, u1, clip.jpg] and joins to 'images/u1/clip.jpg'. Only the text before the
     * first dot is kept, so 'a.b.mp4' ends as 'a.jpg'. A key without '/' is itself the first
     * segment, so 'clip.mp4' becomes 'images.jpg'. A null key throws inside the try, and the
     * method then returns null instead of this.
     */
    @Override
    public VideoUploaderMinor objectkey(String key) {
        try {
            mObjcetKey = key;
            // The cover key mirrors the object key under "images/" with a .jpg extension
            String[] items = key.split("/");
            items[0] = "images";
            String[] pre = items[items.length - 1].split("\\.");
            items[items.length - 1] = pre[0] + ".jpg";
            StringBuilder builder = new StringBuilder(items[0]);
            for (int i = 1; i < items.length; ++i) {
                builder.append("/").append(items[i]);
            }
            mCoverKey = builder.toString();
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }

        return this;
    }

    @Override
    public VideoUploaderMinor mediaId(String mediaId) {
        mMediaId = mediaId;
        return this;
    }

    /**
     * The stored value is later matched against the sha256 column of attachment_video and used as
     * the Storage status key.
     */
    @Override
    public VideoUploaderMinor md5(String md5) {
        this.md5 = md5;
        return this;
    }

    @Override
    public VideoUploaderMinor covermd5(String md5) {
        this.covermd5 = md5;
        return this;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public VideoUploaderMinor callback(IAction<VideoUploader.CallbackParam> action) {
        mAction = action;
        return this;
    }

    @Override
    public VideoUploaderMinor isFileUpload(boolean isfileUpload) {
        mIsFileUpload = isfileUpload;
        return this;
    }

    /**
     * This returns a SHA-256 hex string. It returns "" only if getHash throws,
     * and getHash itself returns null on read failure.
     */
    private String getFileSHA256(File file) {
        try {
            return this.getHash(file, "SHA-256");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Streams the file through the named MessageDigest in 1024-byte chunks until read returns no
     * more bytes, then hex-encodes the digest. Any failure, such as a missing file or an unknown
     * algorithm name, prints the exception and returns null rather than throwing.
     */
    private String getHash(File file, String type) throws Exception {
        try {
            InputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest complete = MessageDigest.getInstance(type);
            while ((numRead = fis.read(buffer)) > 0) {
                complete.update(buffer, 0, numRead);
            }
            fis.close();

            return toHexString(complete.digest());
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }

    }

    private String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255 before formatting; for example,
            // byte -85 becomes 171 and is written as 'ab'.
            sb.append(Integer.toHexString((aByte & 0xFF)));
        }
        return sb.toString();
    }

    /**
     * Entry point for a plain file. File.length() is 0 for a missing file, so both missing and
     * empty files throw FileNotFoundException here. In video mode the key-frame cover is uploaded
     * first, and the video upload starts only from its success callback. Either way the 10 MiB
     * threshold picks a direct or a multipart upload, and later failures arrive through mAction
     * rather than as exceptions.
     */
    @Override
    public void Upload(String filepath, String mdhash) throws FileNotFoundException {
        mFilePath = filepath;
        File file = new File(mFilePath);
        long uploadLength = file.length();
        if (uploadLength <= 0) {
            throw new FileNotFoundException("文件不能读取:" + mFilePath);
        }
        try {
            if (!mIsFileUpload) {
                UploadCover(filepath, 3, (success, message) -> {
                    if (!success) {
                        mAction.onDo(null, "cover upload failed.");
                    } else {
                        if (uploadLength <= MAX_SINGLE_UPLOAD_SIZE) {
                            DirectUpload(filepath, 3);
                        } else {
                            MultipartUpload(filepath, uploadLength, 3);
                        }

                    }
                });
            } else {
                // Clearing the key makes DirectUpload and MultipartUpload report a null cover URL,
                // because they test mCoverKey rather than mIsFileUpload.
                mCoverKey = null;
                if (uploadLength <= MAX_SINGLE_UPLOAD_SIZE) {
                    DirectUpload(filepath, 3);
                } else {
                    MultipartUpload(filepath, uploadLength, 3);
                }
            }
        } catch (Exception e) {
            System.out.println("发生异常：" + e.toString());
        }
    }

    /**
     * Entry point for an encrypted file, with the same order as Upload: cover first in video mode,
     * then a direct or multipart upload chosen by the 10 MiB threshold. Here the mdhash argument
     * is passed as the cover's local file path. mCoverKey is not cleared in file mode; the cipher
     * success callbacks test mIsFileUpload instead before building a cover URL.
     */
    @Override
    public void Upload_Cipher(String filepath, String mdhash) throws FileNotFoundException {
        mFilePath = filepath;
        File file = new File(mFilePath);
        long uploadLength = file.length();
        if (uploadLength == 0) {
            throw new FileNotFoundException("文件不能读取:" + mFilePath);
        }
        // Final local copy of the path, read by the cover callback when it later runs on an SDK
        // thread, in place of the mutable mFilePath field.
        final String localfilepath = mFilePath;

        try {
            if (!mIsFileUpload) {
                UploadCover_Cipher(mdhash, 3, (success, message) -> {
                    if (!success) {
                        mAction.onDo(null, "cover upload failed.");
                    } else {
                        if (uploadLength <= MAX_SINGLE_UPLOAD_SIZE) {
                            DirectUpload_Cipher(localfilepath, 3);
                        } else {
                            MultipartUpload_Cipher(localfilepath, uploadLength, 3);
                        }

                    }
                });
            } else {
                if (uploadLength <= MAX_SINGLE_UPLOAD_SIZE) {
                    DirectUpload_Cipher(localfilepath, 3);
                } else {
                    MultipartUpload_Cipher(localfilepath, uploadLength, 3);
                }
            }
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }


    /**
     * Puts the cover from a local file, not from extracted bytes, to mCoverKey as image/jpg, with
     * the file length as content length. Success reports true to action without cancelling mTimer,
     * so the video upload can still schedule its watchdog. Failure cancels the timer and reports
     * false with the client exception's message when there is one, otherwise the service
     * exception's message.
     */
    private void UploadCover_Cipher(String filepath, int retry, IAction<Boolean> action) {
        try {
            File file = new File(filepath);
            ObjectMetadata md = new ObjectMetadata();
            md.setContentType("image/jpg");
            md.setContentLength(file.length());

            PutObjectRequest request = new PutObjectRequest(mBucket, mCoverKey, filepath, md);

            OSSAsyncTask task = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    try {
                        action.onDo(true, "成功上传封面");
                    } catch (org.json.JSONException e) {
                        Log.i(TAG, "上传封面异常");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    mTimer.cancel();
                    try {
                        action.onDo(false, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            mTimer.schedule(new UploadTimerTask(task), 180000L);
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }

    /**
     * Single put of the encrypted file to mObjcetKey, with each progress report forwarded to
     * mAction as a (current, total) pair. On success the result is assembled from the
     * attachment_video row keyed by md5, plus the cover URL in video mode. On failure that row is
     * deleted before the error message is passed on.
     */
    private void DirectUpload_Cipher(String filepath, int retry) {
        try {
            File file = new File(filepath);
            long len = file.length();

            ObjectMetadata md = new ObjectMetadata();

            if (!mIsFileUpload) {
                md.setContentType("video/mp4");
            }
            md.setContentLength(len);

            PutObjectRequest request = new PutObjectRequest(mBucket, mObjcetKey, filepath, md);

            request.setProgressCallback((progressRequest, currentSize, totalSize) -> {
                try {
                    mAction.onDo(new VideoUploader.CallbackParam(currentSize, totalSize), null);
                } catch (JSONException e) {
                    Log.i(TAG, "直接上传出现异常!");
                    e.printStackTrace();
                }

            });

            OSSAsyncTask task = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    mTimer.cancel();
                    // Splitting on '?' and keeping urls[0] drops any query string from the
                    // presigned URL; a URL ending in 'clip.jpg?x=1' keeps only the part ending in
                    // 'clip.jpg'.
                    String strUrl = mIsFileUpload ? null : mOss.presignPublicObjectURL(mBucket, mCoverKey);
                    String[] urls = mIsFileUpload ? null : strUrl.split("\\?");
                    // File size, the data random and digest blobs, and duration are always read.
                    // Cover fields, width and height are read only in video mode and are otherwise
                    // left null or 0. file_size was stored with getInt, and getAsLong widens it.
                    ContentValues descriptor = QueryDatabase(md5);
                    long file_size = descriptor.getAsLong("file_size");
                    byte[] randomkey = descriptor.getAsByteArray("data_random");
                    byte[] digest = descriptor.getAsByteArray("digest");
                    byte[] cover_random = mIsFileUpload ? null : descriptor.getAsByteArray("cover_random");
                    byte[] cover_digest = mIsFileUpload ? null : descriptor.getAsByteArray("cover_digest");
                    long cover_size = mIsFileUpload ? 0 : descriptor.getAsLong("cover_size");
                    int width = mIsFileUpload ? 0 : descriptor.getAsInteger("width");
                    int height = mIsFileUpload ? 0 : descriptor.getAsInteger("height");
                    int duration_time = descriptor.getAsInteger("duration_time");
                    Log.i(TAG, "the upload objectkey:" + mObjcetKey + "\n" + "cover url:" + strUrl);
                    try {
                        mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, mIsFileUpload ? null : urls[0], randomkey, digest, file_size, cover_random, cover_digest, cover_size, width, height, duration_time), "success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    mTimer.cancel();
                    // Removes the metadata row for md5 after a failed put; the returned count is
                    // not checked.
                    int delete_size = DeleteDatabase("attachment_video", "sha256 = ? ", md5);
                    try {
                        mAction.onDo(null, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // One-shot watchdog: it fires once after 180000 ms and cancels the put only if the put
            // has neither completed nor been cancelled.
            mTimer.schedule(new UploadTimerTask(task), 180000L);
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }

    /**
     * Resumable upload of an encrypted file. Progress state is kept in wl_oss_record (on external
     * storage below Android 10, in the app's files directory from Android 10 on), so an
     * interrupted upload of the same file and key can continue from saved parts.
     */
    private void MultipartUpload_Cipher(String filepath, long len, int retry) {
        try {
            String recordDirectory = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/wl_oss_record/" :
                    mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/wl_oss_record/";

            File recordDir = new File(recordDirectory);
            // The SDK writes its part record into this directory, so it is created before the
            // request; the mkdirs result is not checked.
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }

            File file = new File(filepath);
            ObjectMetadata md = new ObjectMetadata();
            if (!mIsFileUpload) {
                md.setContentType("video/mp4");
            }
            md.setContentLength(file.length());

            // No part size is set here, so the SDK default applies, unlike the 6 MiB parts of
            // MultipartUpload.
            ResumableUploadRequest request = new ResumableUploadRequest(mBucket, mObjcetKey, filepath, md, recordDirectory);

            request.setProgressCallback((progressRequest, currentSize, totalSize) -> {
                // Written on the SDK callback thread and read by the watchdog on the Timer thread,
                // hence the volatile field.
                mUploadedSize = currentSize;
                try {
                    mAction.onDo(new VideoUploader.CallbackParam(currentSize, totalSize), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });

            OSSAsyncTask resumeTask = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    mTimer.cancel();
                    String strUrl = mIsFileUpload ? null : mOss.presignPublicObjectURL(mBucket, mCoverKey);
                    String[] urls = mIsFileUpload ? null : strUrl.split("\\?");
                    Log.i(TAG, "url:" + (mIsFileUpload ? null : urls[0]));
                    // Builds the same eleven-field result as the direct cipher path, but passes
                    // null rather than 'success' as the message.
                    ContentValues descriptor = QueryDatabase(md5);

                    byte[] randomkey = descriptor.getAsByteArray("data_random");
                    byte[] digest = descriptor.getAsByteArray("digest");
                    long file_size = descriptor.getAsLong("file_size");
                    byte[] cover_random = mIsFileUpload ? null : descriptor.getAsByteArray("cover_random");
                    byte[] cover_digest = mIsFileUpload ? null : descriptor.getAsByteArray("cover_digest");
                    long cover_size = mIsFileUpload ? 0 : descriptor.getAsLong("cover_size");
                    int width = mIsFileUpload ? 0 : descriptor.getAsInteger("width");
                    int height = mIsFileUpload ? 0 : descriptor.getAsInteger("height");
                    int duration_time = descriptor.getAsInteger("duration_time");

                    try {
                        mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, mIsFileUpload ? null : urls[0], randomkey, digest, file_size, cover_random, cover_digest, cover_size, width, height, duration_time), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    mTimer.cancel();
                    try {
                        mAction.onDo(null, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Repeating watchdog: it first checks after 180000 ms and then every 180000 ms,
            // cancelling the upload only when no progress was reported between two checks.
            mTimer.schedule(new UploadTimerTask(resumeTask), 180000L, 180000L);
            // Caches a status entry (server type 2, media id, object key) through Storage right
            // after the upload starts; unlike MultipartUpload, no md5 is set on it.
            StatusItem item = new StatusItem();
            item.serverType = 2;
            item.mediaId = mMediaId;
            item.objectKey = mObjcetKey;
            Storage.CacheStatus(item);
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }


    @Override
    public void Pause() {

    }

    @Override
    public void Resume() {

    }

    /**
     * Extracts a key frame from the video and puts its bytes to mCoverKey as image/jpg. As with
     * the cipher cover, success reports (true, null) without cancelling mTimer, so the video's
     * watchdog can still be scheduled.
     */
    private void UploadCover(String filepath, int retry, IAction<Boolean> action) {
        try {
            // The cover is a key frame extracted in memory from the video and sent as bytes, so no
            // temporary image file is involved. An empty result reports false to action and then
            // throws, which is only printed.
            byte[] data = VideoUtilities.getKeyImage(filepath);
            if (data == null || data.length <= 0) {
                action.onDo(false, "封面不能读取");

                // This throw happens after action has already reported false, so its only effect
                // is to skip the request and print through the outer catch.
                throw new FileNotFoundException("封面不能读取");
            }

            ObjectMetadata md = new ObjectMetadata();
            md.setContentType("image/jpg");
            md.setContentLength(data.length);
            // The byte[] form of PutObjectRequest uploads from memory, with the frame's byte count
            // as content length.
            PutObjectRequest request = new PutObjectRequest(mBucket, mCoverKey, data, md);
            OSSAsyncTask task = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    try {
                        action.onDo(true, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    mTimer.cancel();
                    try {
                        action.onDo(false, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            mTimer.schedule(new UploadTimerTask(task), 180000L);
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }

    /**
     * Single put of the plain file. On success the callback reports the object key and, when a
     * cover key is set, its query-free URL. An empty file throws FileNotFoundException, which the
     * outer catch only prints, so mAction is not called in that case.
     */
    private void DirectUpload(String filepath, int retry) {
        try {
            File file = new File(filepath);

            if (file.length() > 0) {
                long len = file.length();

                ObjectMetadata md = new ObjectMetadata();

                if (!mIsFileUpload) {
                    md.setContentType("video/mp4");
                }
                md.setContentLength(len);

                PutObjectRequest request = new PutObjectRequest(mBucket, mObjcetKey, filepath, md);
                // The SDK calls this during the transfer, and each report reaches mAction as a
                // progress-only CallbackParam with a null message.
                request.setProgressCallback((progressRequest, currentSize, totalSize) -> {
                    try {
                        mAction.onDo(new VideoUploader.CallbackParam(currentSize, totalSize), null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                });
                OSSAsyncTask task = mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        mTimer.cancel();
                        try {
                            if (mCoverKey != null) {
                                String strUrl = mOss.presignPublicObjectURL(mBucket, mCoverKey);
                                String[] urls = strUrl.split("\\?");
                                mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, urls[0]), null);
                            } else {
                                mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, null), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        mTimer.cancel();
                        try {
                            mAction.onDo(null, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mTimer.schedule(new UploadTimerTask(task), 180000L);
            } else {
                throw new FileNotFoundException("不能读取文件");
            }
        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }

    /**
     * Resumable upload of the plain file, with its part record kept under oss_record so that an
     * interrupted upload of the same file and key can continue. Below Android 10 that directory is
     * on external storage; from Android 10 on it is in the app's files directory.
     */
    private void MultipartUpload(String filepath, long len, int retry) {
        try {
            String recordDirectory = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/" :
                    mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/oss_record/";

            File recordDir = new File(recordDirectory);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }

            File file = new File(filepath);
            ObjectMetadata md = new ObjectMetadata();
            if (!mIsFileUpload) {
                md.setContentType("video/mp4");
            }

            // An empty file is rejected with IllegalArgumentException, which the outer catch only
            // prints, so mAction hears nothing in that case.
            if(file.length() <= 0 || recordDirectory == null || recordDirectory == "") {
                throw new IllegalArgumentException("######Record directory must exist, and it should be a directory!");
            }

            md.setContentLength(file.length());

            ResumableUploadRequest request = new ResumableUploadRequest(mBucket, mObjcetKey, filepath, md, recordDirectory);
            // Parts are 6291456 bytes and the last carries the remainder; a 12000000-byte file is
            // sent as one 6291456-byte part and one 5708544-byte part.
            request.setPartSize(6 * 1024 * 1024L);

            request.setProgressCallback((progressRequest, currentSize, totalSize) -> {
                mUploadedSize = currentSize;
                try {
                    mAction.onDo(new VideoUploader.CallbackParam(currentSize, totalSize), null);
                } catch (JSONException e) {
                    System.out.println("######异常信息：" + e.toString());
                    e.printStackTrace();
                }

            });

            OSSAsyncTask resumeTask = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    mTimer.cancel();
                    try {
                        // The status entry cached under md5 when the upload started is removed
                        // before success is reported.
                        Storage.DeleteStatus(md5);
                        Log.d(TAG, "######video onSuccess: ");
                        if (mCoverKey != null) {
                            String strUrl = mOss.presignPublicObjectURL(mBucket, mCoverKey);
                            String[] urls = strUrl.split("\\?");
                            mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, urls[0]), null);
                        } else {
                            mAction.onDo(new VideoUploader.CallbackParam(mObjcetKey, null), null);
                        }
                    } catch (JSONException e) {
                        // A JSONException from the success report is sent once more as a failure
                        // (null, message); if that call also throws, the exception is only logged.
                        try {
                            mAction.onDo(null, e.toString());
                        } catch (Exception e1) {
                            Log.d(TAG, "##### in success " + e1.toString());
                        }
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    mTimer.cancel();
                    Log.d(TAG, "#####video onFailure: ");
                    try {
                        mAction.onDo(null, clientException != null ? clientException.getMessage() : serviceException.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The same repeating 3-minute stall check as the cipher multipart upload.
            mTimer.schedule(new UploadTimerTask(resumeTask), 180000L, 180000L);

            // Unlike the cipher variant, this entry also carries md5, which is the key onSuccess
            // passes to Storage.DeleteStatus.
            StatusItem item = new StatusItem();
            item.serverType = 2;
            item.md5 = md5;
            item.mediaId = mMediaId;
            item.objectKey = mObjcetKey;
            Storage.CacheStatus(item);

        } catch (Exception e) {
            System.out.println("出现异常：" + e.toString());
        }
    }

    /**
     * Watchdog scheduled 180000 ms (3 minutes) after an upload starts. If the task has not
     * finished or been cancelled by then, it is cancelled. A multipart upload's watchdog checks
     * again every 3 minutes and cancels it only once a check finds no part sent since the last.
     * The cancellation then reaches the SDK's failure callback, not this class directly.
     */
    class UploadTimerTask<T extends OSSResult> extends TimerTask {
        private OSSAsyncTask<T> mResult;
        /**
         * Captured from the outer mUploadedSize when the watchdog is created, and the first check
         * compares against it; for example, 0 at the start against 6291456 after one 6 MiB part
         * counts as progress.
         */
        private long mCheckedSize = mUploadedSize;

        public UploadTimerTask(OSSAsyncTask<T> task) {
            mResult = task;
        }

        @Override
        public void run() {
            Log.d(TAG, "#####call upload video timeout#####!");
            // A multipart upload that sent more since the last check is still moving. Otherwise
            // tasks that already ended are skipped, so a timeout firing after completion does
            // nothing.
            if (mUploadedSize != mCheckedSize) {
                mCheckedSize = mUploadedSize;
            } else if (!mResult.isCanceled() && !mResult.isCompleted()) {
                mResult.cancel();
            }
        }
    }
}
