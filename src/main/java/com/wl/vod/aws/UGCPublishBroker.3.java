package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.wl.VideoUtilities;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.IAction;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.model.FileExistingResult;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * Implements IUGCPublish by uploading images and videos to S3 or OSS, and it keeps a local
 * encrypted attachment database keyed by sha256 so that a file uploaded before can be reported
 * without uploading it again.
 */
public class UGCPublishBroker implements IUGCPublish {
    static final String TAG = UGCPublishBroker.class.getSimpleName();

    /**
     * While this is true, the image paths use OSS with the minor region and bucket; the S3 branch
     * runs only when it is false. It is static, so it applies to every broker instance.
     */
    private static boolean mMinorUsed = true;
    /**
     * The S3 client is cached statically and shared by all instances until it is older than
     * mCredentialExpireTime.
     */
    private static AmazonS3 ms3 = null;
    /**
     * Both setS3 and setOss write this timestamp, so creating an OSS client also restarts the S3
     * expiry window.
     */
    private static Date ms3createTime;
    private static OSS moss = null;
    /**
     * The value is in milliseconds: 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static int mCredentialExpireTime = 5 * 60 * 1000;

    private String mFile;
    private static String mBucket; // S3
    private static String mRegion;
    private static String mMinorBucket;  // OSS
    private static String mMinorRegion;

    /**
     * This is held weakly. Every database helper dereferences it, so it must still be alive
     * whenever they run.
     */
    public WeakReference<Context> mContext;

    private String mAppServerUrl;
    private String mCurRegion;
    private String mCurBucket;

    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;
    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;

    private IVideoUploader mVideoUploader = null;
    private ImageUploader mImageUploader = null;

    /**
     * getStatusInfo reports this value as an ordinal.
     */
    private Status mStatus = Status.none;

    private enum MediaType {
        video,
        image,
        file
    }

    /**
     * Keep this order. getStatusInfo exposes ordinal(), so none=0 and succeed=5, and reordering
     * the constants changes what callers receive.
     */
    public enum Status {
        none,
        start,
        uploading,
        pause,
        failed,
        succeed,
    }

    /**
     * Reads the file in 1024-byte chunks and returns the hex digest for the given algorithm name.
     * Any failure, including an unknown algorithm or an unreadable file, returns "" instead of
     * throwing.
     */
    private static String getHash(File file, String type) throws Exception {
        int len;
        byte[] data = new byte[1024];
        try {
            InputStream in = new FileInputStream(file);
            MessageDigest messagedigest = MessageDigest.getInstance(type);
            while ((len = in.read(data)) > 0) {
                messagedigest.update(data, 0, len);
            }
            in.close();
            return toHexString(messagedigest.digest());
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return "";
        }
    }

    /**
     * Each byte becomes one or two lowercase hex digits with no padding. For example, 0x0A gives
     * "a" and 0xFF gives "ff". The masking with 0xFF keeps negative bytes from turning into
     * "ffffffxx".
     */
    private static String toHexString(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte aB : b) {
                sb.append(Integer.toHexString(0xFF & aB));
            }
            return sb.toString();
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Returns null on any failure, so callers cannot tell "no row" apart from "error" unless
     * QueryDatabase_cv distinguishes them.
     */
    public ContentValues QueryAttachmentInfo(String table_name, String[] colmns, String where, String[] args) {   // 查询一行数据，返回值contentvalues
        try {
            // Each helper opens its own AttachmentDatabase with the secret from
            // getOrCreateAttachmentSecret, so the first call may create that secret.
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext.get()).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext.get(), secret);
            return attachmentDatabase.QueryDatabase_cv(table_name, colmns, where, args);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Returns -1 when the insert throws.
     */
    public long insertattachment(String table_name, ContentValues contentValues) {
        try {
            Context mcontext = mContext.get();
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mcontext).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mcontext, secret);
            return attachmentDatabase.InsertDatabase(table_name, contentValues);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }
    }
    /**
     * The cursor returned here belongs to the caller, who must close it. The callback parameter is
     * never invoked.
     */
    public Cursor QueryAllInfo(String tablename, String Sha256, IAction<FileExistingResult> callback) {    // 根据Sha256查询
        try {
            Context mcontext = mContext.get();
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mcontext).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mcontext, secret);
            return attachmentDatabase.QueryDatabase_cursor(tablename, (String[]) null, "sha256 = ? ", new String[]{Sha256});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Unlike the other helpers, this one rethrows query failures. On success the cursor, which may
     * be empty, is handed to fileExist, and that callback then owns it.
     */
    public void QueryFilefromdatabase(String tablename, String sha256, long plainvideolength, long duration, IAction<Cursor> fileExist) throws JSONException {
        Context mcontext = mContext.get();
        AttachmentSecret secret = AttachmentSecretProvider.getInstance(mcontext).getOrCreateAttachmentSecret();
        AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mcontext, secret);
        Cursor c;
        try {
            c = attachmentDatabase.QueryDatabase_cursor(tablename, (String[]) null, "sha256 = ? ", new String[]{sha256});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            throw e;
        }
        if (fileExist != null) {
            fileExist.onDo(c, "查询结果");
        } else {
            Log.e(TAG, "回调函数为空");
        }
    }

    /**
     * Matches rows by sha256 and returns the updated row count, or -1 on failure.
     */
    public int UpdateDataAttachment(String tablename, String sha256, ContentValues values) {
        try {
            Context mcontext = mContext.get();
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext.get()).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext.get(), secret);
            return attachmentDatabase.UpdateDatabase(tablename, values, "sha256 = ? ", new String[]{sha256});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }
    }

    /**
     * Encrypts the file and then decrypts the result. It returns {encryptedPath, decryptedPath},
     * or null if either step throws.
     */
    public String[] test_en_de(String filepath) {
        try {
            String[] filesPath = new String[2];
            AttachmentCipherFun.DataInfo dataInfo = Cipher_Encryptfile(filepath);
            filesPath[0] = dataInfo.file.getAbsolutePath();
            File dencryptFile = Cipher_DecryptFile(filesPath[0], dataInfo.random, dataInfo.digest, dataInfo.length, "");
            filesPath[1] = dencryptFile.getAbsolutePath();
            return filesPath;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }


    // 图片加密后的上传
    public int publishImage_Cipher(UGCPublishTypeDef.ImagePublishParam param, String token) {
        // Returns 0 once the asynchronous lookup has been scheduled. -2 is returned only for
        // synchronous IOException or JSONException. Later failures arrive through the listeners.
        Log.d(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        mFile = param.imagePath;
        mStatus = Status.start;
        try {
            // Headshot maps to "headshot/", Figure to "figure/", and every other usage to
            // "images/".
            if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot)
                GetObjectDir("headshot");
            else if (param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Figure)
                GetObjectDir("figure");
            else
                GetObjectDir("images");
            GetFileExtName(mFile);

            /// parse local for original resolution
            ImageUtils.getDefiniteResolutions(mFile, param.resolutions);

            final File file = new File(mFile);
            final long plain_veideolength = file.length();
            // Image records are looked up in this table by their SHA1 content hash.
            final String tablename = "attachment_image"; // 图片记录表
            GetSdkSettingsAsync(mAppServerUrl, token, (o2, s2) -> {
                QueryFilefromdatabase(tablename, getFileSHA1(file), plain_veideolength, param.duration, (data, s) -> {
                    // A row with this hash means the image was uploaded before, so the stored
                    // media_info JSON is returned and no upload happens.
                    if (data != null && data.getCount() != 0) {      // 已上传过
                        UGCPublishTypeDef.ImagePublishResult obj = new UGCPublishTypeDef.ImagePublishResult();
                        obj.retCode = 0;
                        obj.descMsg = "数据来自本地数据库";
                        obj.images = new UGCPublishTypeDef.ImagePublishInfo[param.resolutions.length];
                        data.moveToFirst();
                        String Jsonstring = data.getString(data.getColumnIndexOrThrow("media_info"));

                        obj.images = ImageUtils.Json_Str_Info(Jsonstring);
                        if (mImagePublishListener != null)
                            mImagePublishListener.onImagePublishComplete(obj);
                    } else {      // 未上传过
                        if (data != null) {
                            data.close();
                        }
                        // The current time in milliseconds becomes the object root name passed to
                        // the cipher upload.
                        String signatures = String.valueOf(System.currentTimeMillis());
                        publicImage_ext_cipher(param, signatures, token);
                    }
                });
            });
        } catch (IOException | JSONException e) {
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", mFile, e.getMessage()));
            UGCPublishTypeDef.MediaPublishResult obj = new UGCPublishTypeDef.MediaPublishResult();
            obj.retCode = -2;
            obj.descMsg = "文件不能读取:" + mFile;

            if (mMediaPublishListener != null)
                mMediaPublishListener.onMediaPublishComplete(obj);
            return -2;
        }
        return 0;
    }

    /**
     * Deletes every row whose sha256 matches and returns the count, or -1 on failure.
     */
    public int RecordDelete(String tablename, String sha256) {
        try {
            Context mcontext = mContext.get();
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mcontext).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mcontext, secret);
            return attachmentDatabase.DeleteDatabase(tablename, "sha256 = ?", new String[]{sha256});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }
    }

    public int RecordUpdate(String tablename, ContentValues contentValues, String sha256) {
        try {
            Context mcontext = mContext.get();
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mcontext).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mcontext, secret);
            return attachmentDatabase.UpdateDatabase(tablename, contentValues, "sha256= ?", new String[]{sha256});
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -1;
        }
    }

    /**
     * Uses mCurRegion/mCurBucket on the OSS branch, while the cipher variant uses
     * mMinorRegion/mMinorBucket. Exceptions are only printed, so no listener is told about them.
     */
    private void publicImage_ext(UGCPublishTypeDef.ImagePublishParam param, String objectRootName, String token) throws JSONException{
        Date cur = new Date();
        try {
            final File file = new File(param.imagePath);
            if(mMinorUsed == false) {
                CreateS3Async(mAppServerUrl, token, (s3, errorMsg) -> {
                    if (s3 == null) {
                        FailureNotify(MediaType.image, "s3 is null" + errorMsg);
                    } else {
                        ImageUploadFn(new ImageUploader(mContext.get(), s3, null), param, mBucket, objectRootName, (pa, msg) -> {
                            if (pa == null) {
                                FailureNotify(MediaType.image, "s3 pa null" + msg);
                            } else {
                                ImageUploadCallbackFn(pa, objectRootName);
                            }
                        }); // end of ImageUploadFn return
                    }
                }); // end of CreateS3Async
            } else {    // use OSS instead of S3
                final String objecypath = objectRootName;
                final UGCPublishTypeDef.ImagePublishParam sparam = param;
                BackendServer backendServer = BackendServer.newBuilder()
                        .withUrl(mAppServerUrl)
                        .withToken(token)
                        .build();
                backendServer.CreateOss(mContext.get(), mCurRegion, (o, errmsg) -> {
                    if (o == null) {
                        FailureNotify(MediaType.image, "oss is null" + errmsg);
                    } else {
                        IImageUploader uploaderMinor = new ImageUploaderMinor(o);
                        ImageUploadFn(uploaderMinor, sparam, mCurBucket, objecypath, (pa, errmsge) -> {
                            if (pa == null) {
                                Log.e(TAG, "FailureNotify");
                                FailureNotify(MediaType.image, "upload fail,pa null," + errmsge);
                            } else {
                                ImageUploadCallbackFn(pa, objecypath);
                            }
                        }); // end of ImageUploadFn return
                    }
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    private void publicImage_ext_cipher(UGCPublishTypeDef.ImagePublishParam param, String objectRootName, String token) throws JSONException{
        try {
            // Hashes the file first, so an unreadable file fails here, before any client is
            // created.
            getFileSHA1(new File(param.imagePath));
            // The OSS path is the default because mMinorUsed starts as true.
            if(mMinorUsed == false) {
                CreateS3Async(mAppServerUrl, token, (s3, errorMsg) -> {
                    if (s3 == null) {
                        FailureNotify(MediaType.image, errorMsg);
                    } else {
                        ImageUploadFn_Cipher(new ImageUploader(mContext.get(), s3, null), param, mBucket, objectRootName, (pa, msg) -> {
                            if (pa == null) {
                                FailureNotify(MediaType.image, msg);
                            } else {
                                ImageUploadCallbackFn(pa, objectRootName);
                            }
                        }); // end of ImageUploadFn return
                    }
                }); // end of CreateS3Async
            } else {    // use OSS instead of S3
                final String objectpath = objectRootName;
                final UGCPublishTypeDef.ImagePublishParam sparam = param;
                BackendServer backendServer = BackendServer.newBuilder()
                        .withUrl(mAppServerUrl)
                        .withToken(token)
                        .build();
                backendServer.CreateOss(mContext.get(), mMinorRegion, (o, errmsg) -> {
                    if (o == null) {
                        FailureNotify(MediaType.image, errmsg);
                    } else {
                        IImageUploader uploaderMinor = new ImageUploaderMinor(o);
                        ImageUploadFn_Cipher(uploaderMinor, sparam, mMinorBucket, objectpath, (pa, errmsge) -> {
                            if (pa == null) {
                                Log.d(TAG, "FailureNotify");
                                FailureNotify(MediaType.image, errmsge);
                            } else {
                                ImageUploadCallbackFn(pa, objectpath);
                            }
                        }); // end of ImageUploadFn return
                    }
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    @Override
    public Bundle getStatusInfo() {
        Bundle bundle = new Bundle();
        // This is an ordinal, so it depends on the declaration order of Status.
        bundle.putInt("status", mStatus.ordinal());
        bundle.putString("file", mFile);
        return bundle;
    }

    @Override
    public void Pause() {
        try {
            // Pausing only has an effect from start or uploading. A video uploader takes priority
            // over an image uploader, and the status changes only if one of them exists.
            if (mStatus == Status.start || mStatus == Status.uploading) {
                if (mVideoUploader != null) {
                    mVideoUploader.Pause();
                    mStatus = Status.pause;
                } else if (mImageUploader != null) {
                    mImageUploader.Pause();
                    mStatus = Status.pause;
                }
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    @Override
    public void Resume() {
        try {
            // Resuming acts only from pause, and it always resumes the video uploader. Any
            // exception is caught and printed.
            if (mStatus == Status.pause) {
                mStatus = Status.uploading;
                mVideoUploader.Resume();
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    private void setS3(AmazonS3 s3) {
        ms3createTime = new Date();
        ms3 = s3;
    }

    private void setOss(OSS _oss) {
        ms3createTime = new Date();
        moss = _oss;
    }

    /**
     * Marks the broker failed and reports retCode -4 only to the listener that matches the media
     * type. If that listener is null, the only trace is the log line.
     */
    private void FailureNotify(MediaType mt, String msg) {
        mStatus = Status.failed;
        Log.d(TAG, "######: FailureNotify" + msg);
        if (mt == MediaType.video) {
            if (mVideoPublishListener != null) {
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = -4;
                r.descMsg = msg;
                mVideoPublishListener.onPublishComplete(r);
            }
        } else if (mt == MediaType.image) {
            if (mImagePublishListener != null) {
                UGCPublishTypeDef.ImagePublishResult r = new UGCPublishTypeDef.ImagePublishResult();
                r.retCode = -4;
                r.descMsg = msg;
                mImagePublishListener.onImagePublishComplete(r);
            }
        } else if (mt == MediaType.file) {
            if (mMediaPublishListener != null) {
                UGCPublishTypeDef.MediaPublishResult r = new UGCPublishTypeDef.MediaPublishResult();
                r.retCode = -4;
                r.descMsg = msg;
                mMediaPublishListener.onMediaPublishComplete(r);
            }
        }
    }

    private void CreateS3Async(String appServerUrl, String token, IAction<AmazonS3> foo) throws JSONException {
        // A cached client older than 300000 ms is dropped so that fresh credentials are fetched.
        if (ms3 != null) {
            Date cur = new Date();
            // 超过有效期
            if (cur.getTime() - ms3createTime.getTime() > mCredentialExpireTime) {
                // 刷新s3
                ms3 = null;
            }
        }
        try {
            if (ms3 == null) {
                BackendServer backendServer = BackendServer.newBuilder()
                        .withRegion(Regions.fromName(mRegion))
                        .withToken(token)
                        .withUrl(appServerUrl)
                        .build();

                // If another request has already cached a client by the time this callback runs,
                // the cached one is kept and passed on, and the newly created one is discarded.
                backendServer.CreateS3((s3, error_info) -> {
                    if (s3 != null) {
                        if (ms3 == null)
                            setS3(s3);
                        foo.onDo(ms3, null);
                    } else {
                        foo.onDo(null, error_info);
                    }
                });
            } else {
                foo.onDo(ms3, null);
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    // 从路径中取出带点的扩展名，无扩展名时返回空串
    private String GetFileExtName(String url) {
        try {
            String[] whiteList = url.split("/");
            whiteList = whiteList[whiteList.length - 1].split("\\.");
            if (whiteList.length == 1) {
                return "";
            }
            return "." + whiteList[whiteList.length - 1];
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    // 获取文件在服务器路径的方法
    private String GetObjectDir(String type) {
        try {
            Date time = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            final String dir = new StringBuilder(type).append("/").append(sdf.format(time)).append("/").toString();
            return dir;
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    // 加密视频上传
    private void VideoUploadFn_Cipher(IVideoUploader s3, boolean isFileUpload, String mBucket, String objectFullPath,
                                      String mediaId, String fileMd5, StatusItem si, String videopath, String video_name,
                                      String video_name_md5, IAction<VideoUploader.CallbackParam> callback) {
        // uploadId is taken from si when it is present, which lets a previous upload continue.
        // null starts a new one.
        s3.bucket(mBucket).objectkey(objectFullPath).mediaId(mediaId).md5(fileMd5).covermd5(video_name_md5)
                .uploadId(si == null ? null : si.uploadId).isFileUpload(isFileUpload).callback(callback);
        try {
            s3.Upload_Cipher(videopath, video_name);
            // The status becomes uploading only after Upload_Cipher returns without throwing.
            mStatus = Status.uploading;
        } catch (FileNotFoundException | JSONException e) {
            // On a file or JSON error, status is set to failed and -2 is reported only when a
            // video listener exists. Otherwise the status is left unchanged.
            if (mVideoPublishListener != null) {
                mStatus = Status.failed;
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = -2;
                r.descMsg = e.getMessage();
                mVideoPublishListener.onPublishComplete(r);
            }
        }
    }

    private void VideoUploadFn(IVideoUploader s3, boolean isFileUpload, String mBucket, String objectFullPath, String mediaId, String fileMd5, StatusItem si, String videopath, String filehash, IAction<VideoUploader.CallbackParam> callback) {
        s3.bucket(mBucket).objectkey(objectFullPath).mediaId(mediaId).md5(fileMd5)
                .uploadId(si == null ? null : si.uploadId).isFileUpload(isFileUpload).callback(callback);
        try {
            s3.Upload(videopath, filehash);
            mStatus = Status.uploading;
        } catch (FileNotFoundException e) {
            if (mVideoPublishListener != null) {
                mStatus = Status.failed;
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = -2;
                r.descMsg = e.getMessage();
                mVideoPublishListener.onPublishComplete(r);
            }
        }
    }

    /**
     * Completed callbacks report success with the URLs, keys, digests and lengths. All other
     * callbacks are progress updates.
     */
    private void VideoUploadCallbackFn_Cipher(VideoUploader.CallbackParam pa, BackendServer server, String file_name, String objectFullPath, String objectRootCoverName, long coverlength) {
        try {
            if (pa.completed) {
                // The mark-uploaded call is fire-and-forget. Its failure is only logged and does
                // not stop the success report below.
                server.UpdateByMediaId(file_name, 1, (s1, s2) -> {
                    if (s1 == null) {
                        Log.e(TAG, "UpdateByMediaId failed:" + s2);
                    }
                });
                mStatus = Status.succeed;
                final String videourl = GenUrl(objectFullPath, mMinorUsed);
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = 0;
                r.mediaId = file_name;
                r.videoURL = videourl;
                r.coverURL = ReplaceUrl(pa.coverUrl);

                r.videodigest = pa.videodigest;
                r.videokey = pa.videokey;
                r.plainvideolength = pa.plainvideolen;

                r.coverdigest = pa.coverdigest;
                r.coverkey = pa.coverkey;
                r.plaincoverlength = pa.plaincoverlen;

                r.width = pa.width;
                r.height = pa.height;

                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishComplete(r);

            } else {
                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishProgress(pa.transferedBytes, pa.totalSize); // 进度更新
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }


    /**
     * Builds a success result for a video already on the server. It does not upload anything.
     */
    private void MakeVideoResult_private(FileExistingResult fileExistingResult, String videopath, int id) {
        try {
            mStatus = Status.succeed;

            // FileName is the directory prefix and MediaID is the base name. "videos/a/b/" with
            // "m1" gives "videos/a/b/m1.mp4".
            final String videourl = GenUrl_private(String.format("%s%s.mp4", fileExistingResult.FileName, fileExistingResult.MediaID));
            String[] cover = fileExistingResult.FileName.split("/");
            // The cover path is the video's path with its first segment replaced by "images".
            // "videos/a/b/" with "m1" gives "images/a/b/m1.jpg". split drops the trailing empty
            // segment, so no double slash appears.
            cover[0] = "images";
            StringBuilder sb_res = new StringBuilder();
            for (String anS : cover) {
                sb_res.append(anS).append("/");
            }
            sb_res.append(fileExistingResult.MediaID).append(".jpg");
            final String coverurl = GenUrl_private(sb_res.toString());

            VideoUtilities.VideoInfo vi = VideoUtilities.getVideoInfo(videopath);

            UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
            r.retCode = 0;
            r.mediaId = fileExistingResult.MediaID;
            r.videoURL = videourl;
            r.coverURL = coverurl;
            r.duration = vi.duration;
            r.width = VideoUtilities.getKeyImageWidth(videopath);
            r.height = VideoUtilities.getKeyImageHeigh(videopath);
            // Size, duration and dimensions come from the local file, so videopath must still
            // exist.
            r.fileSize = new File(videopath).length();
            if (mVideoPublishListener != null)
                mVideoPublishListener.onPublishComplete(r);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

}
