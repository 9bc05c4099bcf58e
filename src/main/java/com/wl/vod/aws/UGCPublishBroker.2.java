package com.wl.vod.aws;
import android.content.Context;
import android.util.Log;
import com.wl.AudioTranscoder.AudioTranscoder;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.IAction;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.common.model.CreateUploadRequest;
import com.wl.vod.common.model.MediaInfoData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;

/**
 * Publishes media files through a backend upload application followed by an S3 or OSS upload. A
 * return of 0 only means the work was started; the final outcome arrives through
 * mMediaPublishListener.
 */
public class UGCPublishBroker implements IUGCPublish {
    static final String TAG = UGCPublishBroker.class.getSimpleName();
    /**
     * The context is held weakly, so get() returns null once it has been collected; every uploader
     * and the transcode cache path read it at call time.
     */
    public WeakReference<Context> mContext;
    private String mFile;
    private String mAppServerUrl;

    /**
     * These bucket and region fields are static, so every instance shares them and the last
     * assignment wins.
     */
    private static String mBucket;
    private static String mRegion;

    private static String mMinorBucket;
    private static String mMinorRegion;
    /**
     * Starts true, so uploads go to the minor bucket and region (server type 2) unless something
     * clears it before the settings callback reads it.
     */
    private static boolean mMinorUsed = true;

    private static String mMinorPrivateBucket;
    private static String mMinorPrivateRegion;
    /**
     * Static and shared, so a public publish and a private publish running together overwrite each
     * other's value.
     */
    private static boolean mMinorPrivate = false;


    /**
     * Moves from none to start when a publish begins, and to uploading once Upload_Cipher returns
     * without throwing.
     */
    private Status mStatus = Status.none;
    private IVideoUploader mVideoUploader = null;
    private IMediaUploader mMediaUploader = null;

    private enum MediaType {
        video,
        image,
        file,
    }


    public enum Status {
        none,
        start,
        uploading,
        pause,
        failed,
        succeed,
    }

    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;

    //加密文件上传
    public int publishMedia_Cipher(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        mFile = param.mediaPath;
        // On failure this returns synchronously and the listener is not called.
        if(!checkpathfile(param.mediaPath)) return -1;

        String medianame = param.mediaPath;
        // Takes the extension from the last path segment. For "/x/rec.part.WAV" the suffix is
        // "WAV", and a name without a dot gives "".
        String pp[] = medianame.split("/");
        String nn[] = pp[pp.length-1].split("\\.");
        String suffix = "";
        if(nn.length > 1){
            suffix = nn[nn.length-1];
        }

        if(param.isVoice && suffix.toLowerCase().equals("wav"))
        {//转码为缓存目录下的mp3
            Log.i(TAG, "begin transcode audio.");
            AudioTranscoder transcoder = AudioTranscoder.getInstance();
            Context ctx = mContext.get();
            try {
                // The output path is fixed, so each cipher transcode overwrites the MP3 left by
                // the previous one.
                transcoder.transcodeAudio(medianame, ctx.getCacheDir().getPath() + "/tmp-outpath.mp3", new AudioTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double v) {

                    }

                    @Override
                    public void onTranscodeCompleted(String outPath) throws JSONException {
                        Log.i(TAG, "transcode audio complete.");
                        // Runs on the transcoder's callback, and its return code is dropped, so
                        // failures are reported only through the listener.
                        publishMedia_ext_cipher(outPath, param.duration, token);
                    }

                    @Override
                    public void onTranscodeCanceled() {

                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
                        // Transcode failure is reported with retCode -1 in this path and -6 in the
                        // public and private paths.
                        if(mMediaPublishListener != null) {
                            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
                            res.retCode = -1;
                            res.descMsg = "transcode audio failed!";
                            mMediaPublishListener.onMediaPublishComplete(res);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                System.out.println("异常信息：" + e.toString());
                Log.i(TAG, "出现异常");
                // This is reached only when transcodeAudio throws synchronously; asynchronous
                // failures go to onTranscodeFailed instead.
                return -4;

            }

        }
        else
        {
            publishMedia_ext_cipher(medianame, param.duration, token);
        }
        return 0;
    }

    @Override
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        //公共文件上传
        publishMedia_public(param,token);
        return 0;
    }
    public int publishMedia_public(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        mFile = param.mediaPath;
        if(!checkpathfile(param.mediaPath)) return -1;

        // This must be set before the asynchronous upload chain starts, because the shared flag
        // selects the bucket.
        mMinorPrivate = false;  //公共桶上传

        String medianame = param.mediaPath;
        String pp[] = medianame.split("/");
        String nn[] = pp[pp.length-1].split("\\.");
        String suffix = "";
        if(nn.length > 1){
            suffix = nn[nn.length-1];
        }

        if(param.isVoice && suffix.toLowerCase().equals("wav"))
        {//先生成mp3
            // The MP3 is written beside the source. A null result, meaning the file is missing,
            // empty, has no extension or is not .wav, ends the call with -1.
            String outpath = GenMp3WithSourceFile(param.mediaPath);
            if(outpath == null) return -1;
            Log.i(TAG, "begin transcode audio.");
            AudioTranscoder transcoder = AudioTranscoder.getInstance();
            Context ctx = mContext.get();
            try {
                transcoder.transcodeAudio(medianame, outpath, new AudioTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double v) {

                    }

                    @Override
                    public void onTranscodeCompleted(String outPath) throws JSONException {
                        Log.i(TAG, "transcode audio complete.");
                        publishMedia_ext(outPath, param.duration, token);
                    }

                    @Override
                    public void onTranscodeCanceled() {

                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
                        if(mMediaPublishListener != null) {
                            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
                            res.retCode = -6;
                            res.descMsg = "transcode audio failed!";
                            mMediaPublishListener.onMediaPublishComplete(res);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Log.i(TAG, "出现异常");
                System.out.println("异常信息：" + e.toString());
                return -3;

            }

        }
        else
        {
            publishMedia_ext(medianame, param.duration, token);
        }
        return 0;
    }

    public String GenMp3WithSourceFile(String sfile)
    {
        // Both checks test the same condition. A null argument is not handled and throws.
        if(sfile.isEmpty() || sfile.length() ==0 ) return null;
        File tmpFile = new File(sfile);
        if(!tmpFile.exists() || tmpFile.length() == 0 ) return null;

        String tmpFileName = tmpFile.getName();
        try {
            // If the name has no dot, lastIndexOf returns -1 and substring throws; the catch then
            // returns null.
            String suffix = tmpFileName.substring(tmpFileName.lastIndexOf("."));
            if(!suffix.equalsIgnoreCase(".wav")) return null;
            // For "rec.WAV" this is 7 - 4 = 3, so the base name is "rec" and the output is
            // "<parent>/rec.mp3".
            int pathlen = tmpFileName.length() - suffix.length();
            String outbasename = tmpFileName.substring(0,pathlen);
            String outpath = tmpFile.getParent() + File.separator + outbasename + ".mp3";
            return outpath;
        }catch (Exception ex)
        {
            System.out.println(ex.toString());
            return null;
        }
    }


    private int publishMedia_ext(String medianame, long duration_m, String token) throws JSONException {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", medianame, mBucket));
        String tmpMd5 = "";
        try {
            // The MD5 is the deduplication key sent to the backend and the key of the resume
            // cache.
            tmpMd5 = ImageUtils.CalculateMd5(medianame);
        }catch (IOException e){
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", medianame, e.getMessage()));
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+medianame;
            if(mMediaPublishListener!=null)
                mMediaPublishListener.onMediaPublishComplete(res);
            return -2;
        }
        File tmpfile = new File(medianame);
        long fileLength = tmpfile.length();
        // A file that is empty or missing has length 0 and is reported as unreadable with retCode
        // -2.
        if(fileLength == 0){
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+medianame;
            if(mMediaPublishListener!=null)
                mMediaPublishListener.onMediaPublishComplete(res);
            return -2;
        }
        try {
            String objectKeyPrefix = GetObjectDir("other");
            String extname = GetFileExtName(medianame);
            final String md5 = tmpMd5;
            final File file1 = tmpfile;

            BackendServer backend = BackendServer.newBuilder()
                    .withUrl(mAppServerUrl)
                    .withToken(token)
                    .build();
            mStatus = Status.start;
            // The boolean result of the settings call is ignored, so the request is built and sent
            // even if loading the settings failed.
            GetSdkSettingsAsync(mAppServerUrl, token, (aBoolean, errorMessage) -> {

                final CreateUploadRequest req = new CreateUploadRequest();
                req.Md5 = md5;
                req.CategoryId = 1;
                req.MediaType = "other";
                req.FileName = objectKeyPrefix;
                req.FileSize = file1.length();
                // These are read inside the callback, so they reflect any values
                // GetSdkSettingsAsync has just set, not the values at the time of the call.
                req.Region = mMinorUsed?mMinorRegion:mRegion;
                req.BucketName = mMinorUsed?mMinorBucket:mBucket;
                // Server type 2 marks the minor store (OSS) and 3 marks the S3 store. The resume
                // check below relies on the same numbers.
                req.ServerType = (mMinorUsed ? 2 : 3);
                MediaInfoData mediaInfoData = new MediaInfoData();
                mediaInfoData.FileExt = extname;
                req.MediaInfo = mediaInfoData;
                // The long duration is cast to int, so values beyond the int range wrap around.
                req.StorageDuration = ((int)duration_m);

                backend.ApplyUpload_v2(req, (createUploadResponse, errorMessage1) -> {

                    if (createUploadResponse == null) {
                        FailureNotify(MediaType.file, errorMessage1);
                        return;
                    }
                    // A negative Status is a refusal. Zero means the file has to be uploaded, and
                    // any positive value is completed without an upload.
                    if (createUploadResponse.Status < 0) {
                        FailureNotify(MediaType.file, errorMessage1);
                        return;
                    }
                    if (createUploadResponse.Status == 0) {//需要上传
                        StatusItem statusItem = Storage.getCache(md5);
                        // A cached upload state is resumed only if it was recorded against the
                        // store now in use. A state from the other store would carry an upload ID
                        // that this store does not know.
                        boolean vailed = statusItem != null && (mMinorUsed && statusItem.serverType == 2 || !mMinorUsed && statusItem.serverType == 3);

                        if (vailed) {//之前上传过,可以进行续传
                            FileUploadFn(token, statusItem, statusItem.mediaId, statusItem.objectKey, statusItem.md5, medianame, fileLength);
                        } else {
                            // The object key is the directory prefix, then the server's MediaID,
                            // then the extension, for example prefix + "123" + extname.
                            String objectKey = objectKeyPrefix + createUploadResponse.MediaID + extname;
                            FileUploadFn(token, null, createUploadResponse.MediaID, objectKey, md5, medianame, fileLength);
                        }
                    } else {
                        // The server already has this content, so a result is produced without
                        // transferring any bytes.
                        MakeFileResult(createUploadResponse, medianame);
                    }
                });
            });
        }
        catch(Exception e){
            System.out.println("异常信息："+ e.toString());
            return -1;

        }
        return 0;
    }
    //加密文件上传
    private int publishMedia_ext_cipher(String medianame, long duration_m, String token) throws JSONException {
        String md5 = "";
        long fileLength = 0;
        try {
            String tmpFileSHA = null; //加密文件SHA
            File tmpfile = new File(medianame);

            // Despite its name, getFileSHA1 computes SHA-256. That digest is the deduplication key
            // for encrypted files.
            tmpFileSHA = getFileSHA1(tmpfile);
            fileLength = tmpfile.length();
            md5 = tmpFileSHA;
        }catch (Exception ex){
            Log.e(TAG, String.format("%s 取sha256 failed. %s", medianame, ex.getMessage()));
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+medianame;
            if(mMediaPublishListener!=null)
                mMediaPublishListener.onMediaPublishComplete(res);
            return -2;
        }

        try {
            mStatus = Status.start;
            final String md5hex = md5;
            final long llen = fileLength;
            IAction<Boolean> next = (aBoolean, errorMessage) -> {
                // Deduplication here goes through a local "attachment_file" query instead of
                // ApplyUpload_v2.
                QueryFilefromdatabase("attachment_file", md5hex, llen, duration_m, (cursor, errorMessage1) -> {

                    // A null cursor or an empty cursor both lead to a full upload; any matching
                    // row gives an instant result.
                    if (cursor == null || cursor.getCount() == 0) {
                        FileUploadFn_Cipher(token, null, md5hex, medianame);

                    }
                    else {//求秒传
                        MakeFileResult_Cipher(cursor,medianame);
                    }

                });
            };
            GetSdkSettingsAsync(mAppServerUrl, token, next);
        }
        catch(Exception e){
            System.out.println("异常信息："+ e.toString());
            return -3;

        }
        return 0;
    }

    private void FileUploadFn_Cipher(String token, StatusItem statusItem, String md5, String medianame) throws JSONException {

        BackendServer backend = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();
        try {
            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, token, (amazonS3, errorMessage) -> {
                    if (amazonS3 == null) {
                        FailureNotify(MediaType.file, errorMessage);
                        return;
                    }

                    // The uploader is kept in a field so that it can still be reached after this
                    // callback returns.
                    mMediaUploader = new MediaUploader(amazonS3, mContext.get());
                    FileUploadFn_Cipher(mMediaUploader, mBucket, md5, statusItem, medianame, (callbackParam, errorMessage1) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, errorMessage1);
                            return;
                        }
                        String mediaid = callbackParam.mediaid;
                        String objectKey = callbackParam.objectKey;
                        // totalSize is cast to long, which drops any fractional part.
                        long fileLength = (long) callbackParam.totalSize;
                        FileUploadCallbackFn_Cipher(callbackParam, backend, mediaid, objectKey, medianame, fileLength,md5);
                    });
                });
            } else {
                backend.CreateOss(mContext.get(), mMinorRegion, (oss, errorMessage) -> {
                    if (oss == null) {
                        FailureNotify(MediaType.file, errorMessage);
                        return;
                    }

                    mMediaUploader = new MediaUploaderMinor(oss, mContext.get());
                    FileUploadFn_Cipher(mMediaUploader, mMinorBucket, md5, statusItem, medianame, (callbackParam, errorMessage1) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, errorMessage1);
                            return;
                        }
                        String mediaid = callbackParam.mediaid;
                        String objectKey = callbackParam.objectKey;
                        long fileLength = (long) callbackParam.totalSize;
                        FileUploadCallbackFn_Cipher(callbackParam, backend, mediaid, objectKey, medianame, fileLength,md5);
                    });
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    private void FileUploadFn_Cipher(IMediaUploader uploader, String bucket, String md5, StatusItem statusItem,
                                     String medianame, IAction<MediaUploader.CallbackParam> action) {

        // Every call to this helper passes mMinorRegion as the region, including the S3 path.
        uploader.bucket(bucket)
                .md5(md5)
                .region(mMinorRegion)
                .uploadId(statusItem == null ? null : statusItem.uploadId)
                .callback(action);
        try {
            uploader.Upload_Cipher(medianame);
            // This is set only after Upload_Cipher returns without throwing.
            mStatus = Status.uploading;
        } catch (FileNotFoundException | JSONException e) {
            if (mMediaPublishListener != null) {
                mStatus = Status.failed;
                UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
                res.retCode = -2;
                res.descMsg = e.getMessage();
                mMediaPublishListener.onMediaPublishComplete(res);
            }
        }
    }


    private void FileUploadFn(String token, StatusItem statusItem, String mediaid, String objectKey, String sign,
                              String medianame, long fileLength) throws JSONException {
        Date FilegoTime = new Date();    //开始操作的时间

        BackendServer backend = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();
        try {
            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, token, (amazonS3, errorMessage) -> {
                    if (amazonS3 == null) {
                        FailureNotify(MediaType.file, errorMessage);
                        return;
                    }

                    mVideoUploader = new VideoUploader(amazonS3, mContext.get());
                    VideoUploadFn(mVideoUploader, true, mBucket, objectKey, mediaid, null, statusItem, medianame, null, (callbackParam, errorMessage1) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, errorMessage1);
                            return;
                        }
                        FileUploadCallbackFn(callbackParam, backend, mediaid, objectKey, medianame, fileLength);
                    });
                });
            } else {
                backend.CreateOss(mContext.get(), mMinorRegion, (oss, errorMessage) -> {
                    if (oss == null) {
                        FailureNotify(MediaType.file, errorMessage);
                        return;
                    }

                    mVideoUploader = new VideoUploaderMinor(oss, mContext.get());
                    // The OSS path passes "" where the S3 path passes null for the same argument.
                    VideoUploadFn(mVideoUploader, true, mMinorBucket, objectKey, mediaid, "", statusItem, medianame, null, (callbackParam, errorMessage1) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, errorMessage1);
                            return;
                        }
                        FileUploadCallbackFn(callbackParam, backend, mediaid, objectKey, medianame, fileLength);
                    });
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    public int publishMedia_private(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        mFile = param.mediaPath;
        if(!checkpathfile(param.mediaPath)) return -1;

        // Marks the shared flag for a private bucket upload, which is server type 4.
        mMinorPrivate = true;  //私有桶上传

        String medianame = param.mediaPath;
        String pp[] = medianame.split("/");
        String nn[] = pp[pp.length-1].split("\\.");
        String suffix = "";
        if(nn.length > 1){
            suffix = nn[nn.length-1];
        }

        if(param.isVoice && suffix.toLowerCase().equals("wav"))
        {//先生成mp3
            String outpath = GenMp3WithSourceFile(param.mediaPath);
            if(outpath == null) return -1;
            Log.i(TAG, "begin transcode audio.");
            AudioTranscoder transcoder = AudioTranscoder.getInstance();
            Context ctx = mContext.get();
            try {
                transcoder.transcodeAudio(medianame, outpath, new AudioTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double v) {

                    }

                    @Override
                    public void onTranscodeCompleted(String outPath) throws JSONException {
                        Log.i(TAG, "transcode audio complete.");
                        publishMedia_ext_private(outPath, param.duration, token);
                    }

                    @Override
                    public void onTranscodeCanceled() {

                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
                        if(mMediaPublishListener != null) {
                            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
                            res.retCode = -6;
                            res.descMsg = "transcode audio failed!";
                            mMediaPublishListener.onMediaPublishComplete(res);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Log.i(TAG, "出现异常");
                System.out.println("异常信息：" + e.toString());
                return -3;

            }

        }
        else
        {
            publishMedia_ext_private(medianame, param.duration, token);
        }
        return 0;
    }
    private int publishMedia_ext_private(String medianame, long duration_m, String token) throws JSONException {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", medianame, mBucket));
        String tmpMd5 = "";
        // Set again here because the transcode callback can arrive after another publish has
        // changed the shared flag.
        mMinorPrivate = true;
        try {
            tmpMd5 = ImageUtils.CalculateMd5(medianame);
        }catch (IOException e){
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", medianame, e.getMessage()));
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+medianame;
            if(mMediaPublishListener!=null)
                mMediaPublishListener.onMediaPublishComplete(res);
            return -2;
        }
        File tmpfile = new File(medianame);
        long fileLength = tmpfile.length();
        if(fileLength == 0){
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+medianame;
            if(mMediaPublishListener!=null)
                mMediaPublishListener.onMediaPublishComplete(res);
            return -2;
        }
        try {
            String objectKeyPrefix = GetObjectDir("other");
            String extname = GetFileExtName(medianame);
            final String md5 = tmpMd5;
            final File file1 = tmpfile;
            BackendServer backend = BackendServer.newBuilder()
                    .withUrl(mAppServerUrl)
                    .withToken(token)
                    .build();
            mStatus = Status.start;
            GetSdkSettingsAsync(mAppServerUrl, token, (aBoolean, errorMessage) -> {
                final CreateUploadRequest req = new CreateUploadRequest();
                req.Md5 = md5;
                req.CategoryId = 1;
                req.MediaType = "other";
                req.FileName = objectKeyPrefix;
                req.FileSize = file1.length();
                req.Region = mMinorPrivateRegion;
                req.BucketName = mMinorPrivateBucket;
                // Private uploads always use server type 4 and the private region and bucket,
                // whatever mMinorUsed says.
                req.ServerType = 4;
                MediaInfoData mediaInfoData = new MediaInfoData();
                mediaInfoData.FileExt = extname;
                req.MediaInfo = mediaInfoData;
                req.StorageDuration = ((int) duration_m);

                backend.ApplyUpload_v2(req, (createUploadResponse, errorMessage1) -> {

                    if (createUploadResponse == null) {
                        FailureNotify(MediaType.file, errorMessage1);
                        return;
                    }
                    if (createUploadResponse.Status < 0) {
                        FailureNotify(MediaType.file, errorMessage1);
                        return;
                    }
                    if (createUploadResponse.Status == 0) {//需要上传
                        StatusItem statusItem = Storage.getCache(md5);
                        // Only a cached state recorded for server type 4 is resumed, so state from
                        // a public upload is never reused here.
                        boolean vailed = statusItem != null && statusItem.serverType == 4;

                        if (vailed) {//之前上传过,可以进行续传
                            FileUploadFn_private(token, statusItem, statusItem.mediaId, statusItem.objectKey, statusItem.md5, medianame, fileLength);
                        } else {
                            String objectKey = objectKeyPrefix + createUploadResponse.MediaID + extname;
                            FileUploadFn_private(token, null, createUploadResponse.MediaID, objectKey, md5, medianame, fileLength);
                        }
                    } else {
                        // Private uploads that need no transfer use the v3 result builder, which
                        // sets them apart from public ones.
                        MakeFileResult_v3(createUploadResponse, medianame);
                    }
                });
            });
        }
        catch(Exception e){
            System.out.println("异常信息："+ e.toString());
            return -1;

        }
        return 0;
    }
    private void FileUploadFn_private(String token, StatusItem statusItem, String mediaid, String objectKey, String sign,
                              String medianame, long fileLength) throws JSONException {
        Date FilegoTime = new Date();    //开始操作的时间
        mMinorPrivate = true;
        BackendServer backend = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();
        try {
            // Private uploads always go through OSS with the private region; there is no S3 branch
            // here.
            backend.CreateOss(mContext.get(), mMinorPrivateRegion, (oss, errorMessage) -> {
                if (oss == null) {
                    FailureNotify(MediaType.file, errorMessage);
                    return;
                }

                mVideoUploader = new VideoUploaderMinor(oss, mContext.get());
                VideoUploadFn(mVideoUploader, true, mMinorPrivateBucket, objectKey, mediaid, "", statusItem, medianame, null, (callbackParam, errorMessage1) -> {
                    if (callbackParam == null) {
                        FailureNotify(MediaType.file, errorMessage1);
                        return;
                    }
                    FileUploadCallbackFn_v3(callbackParam, backend, mediaid, objectKey, medianame, fileLength);
                });
            });
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Any exception is printed and swallowed, so the caller's catch never sees it and receives the
     * initial value of hashName instead.
     */
    private static String getFileSHA1(File file) {
        String hashName = "";
        try {
            hashName = getHash(file, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashName;
    }

}
