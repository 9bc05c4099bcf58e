package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import com.alibaba.sdk.android.oss.OSS;
import com.amazonaws.services.s3.AmazonS3;
import com.wl.VideoUtilities;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.IAction;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class UGCPublishBroker implements IUGCPublish {

    private enum MediaType {
        video,
        image,
        file
    }

    public enum Status {
        none,
        start,
        uploading,
        pause,
        failed,
        succeed
    }

    static final String TAG = UGCPublishBroker.class.getSimpleName();
    private static final int DefaultSdkSettingExpireTime = 30 * 60 * 1000;
    private static final int DefaultCredentialExpireTime = 5 * 60 * 1000;
    private static String mBucket;
    private static String mMinorBucket;
    private static String mRegion;
    private static String mMinorRegion;
    private static String mMinorPrivateBucket;
    private static String mMinorPrivateRegion;
    private static boolean mMinorUsed = true;
    private static boolean mMinorPrivate = false;
    private static String mReceiveProxy;
    private static String mMinorReceiveProxy;
    private static String mMinorPrivateReceiveProxy;
    private static Date mGetSdkSettingsTime;
    private static Date ms3createTime;
    private static AmazonS3 ms3 = null;
    private static OSS moss = null;
    private static int mCredentialExpireTime = DefaultCredentialExpireTime;
    private Timer mTimer = new Timer();
    private String mAppServerUrl;
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;
    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;
    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;
    private UGCPublishTypeDef.IFileDownLoadListener mFileDownLoadListener;
    UGCPublishTypeDef.IStreamDownLoadListener mStreamDownLoadListener;
    private String mCurAppServerUrl;
    private String mCurBucket;
    private String mCurReceiveProxy;
    private String mCurRegion;
    private AtomicBoolean canceled = new AtomicBoolean(false);
    private Status mStatus = Status.none;
    public WeakReference<Context> mContext;
    private Date startTime;
    private IVideoUploader mVideoUploader = null;
    private ImageUploader mImageUploader = null;
    private IMediaUploader mMediaUploader = null;
    private String mFile;

    public UGCPublishBroker(Context ctx) {
        mContext = new WeakReference<>(ctx);
    }


    public void setBucket(String bucket){mBucket = bucket;}
    public void setRegion(String region){mRegion = region;}

    public void setStatus(Status status){mStatus = status;}

    @Override
    public void setAppServerUrl(String appServerUrl) {
        this.mAppServerUrl = appServerUrl;
        this.mCurAppServerUrl = appServerUrl;
    }


    /**
     * The settings are shared through static fields by every broker. They are fetched again after
     * 30 minutes, or when the server URL differs from mCurAppServerUrl. That test uses != on
     * strings, which compares references, so an equal string in a different object also forces a
     * fetch.
     */
    private void GetSdkSettingsAsync(String appServerUrl, String token, IAction<Boolean> onExecuted) throws JSONException {
        Date now = new Date();
        // 如果还没获取过SDK配置，或者获取过SDK配置但已经超时，则请求重新获取SDK配置
        if (mGetSdkSettingsTime == null || now.getTime() - mGetSdkSettingsTime.getTime() > DefaultSdkSettingExpireTime || appServerUrl != mCurAppServerUrl) {
            Log.d(TAG, "######GetSdkSettingsAsync: timeout and reget the sdksetting");
            BackendServer server = BackendServer.newBuilder().withUrl(appServerUrl).withToken(token).build();
            try {
                server.GetSdkSettings((sdkSettings, errorMessage) -> {
                    if (errorMessage == null) {
                        // The timestamp is updated only on success, so a failed fetch is retried
                        // on the next call.
                        mGetSdkSettingsTime = now;
                        mBucket = sdkSettings.Vod.bucket;

                        mRegion = sdkSettings.Vod.region;
                        mReceiveProxy = sdkSettings.Vod.receive_proxy;

                        mMinorBucket = sdkSettings.Vod.minor.bucket;
                        mMinorRegion = sdkSettings.Vod.minor.region;
                        mMinorReceiveProxy = sdkSettings.Vod.minor.receive_proxy;

                        mMinorPrivateBucket = sdkSettings.Vod.minor.private_bucket;
                        mMinorPrivateRegion = sdkSettings.Vod.minor.private_region;
                        mMinorPrivateReceiveProxy = sdkSettings.Vod.minor.private_receive_proxy;
                    }

                    onExecuted.onDo(errorMessage == null, errorMessage);
                });
            } catch (Exception e) {
                Log.d(TAG, "######&&&&&GetSdkSettingsAsync: " + e.toString());
            }
        } else {
            Log.d(TAG, "#####GetSdkSettingsAsync: use the old setting");
            onExecuted.onDo(true, null);
        }
    }


    @Override
    public void setListener(UGCPublishTypeDef.IVideoPublishListener listener) {
        this.mVideoPublishListener = listener;
    }

    @Override
    public void setListener(UGCPublishTypeDef.IMediaPublishListener listener) {
        this.mMediaPublishListener = listener;
    }

    @Override
    public void setListener(UGCPublishTypeDef.IImagePublishListener listener) {
        this.mImagePublishListener = listener;
    }

    @Override
    public void setListener(UGCPublishTypeDef.IFileDownLoadListener listener) {
        this.mFileDownLoadListener = listener;
    }

    @Override
    public void setListener(UGCPublishTypeDef.IStreamDownLoadListener listener) {
        this.mStreamDownLoadListener = listener;
    }


    /**
     * Only a path whose text after the last dot is "mp4", in any case, is accepted. A path without
     * a dot is tested as a whole and fails.
     */
    private boolean checkVideoParam(UGCPublishTypeDef.VideoPublishParam param){
        if (param.videoPath==null || param.videoPath.equals("")) {
            Log.e(TAG, "videoPath");
            return false;
        } else {
            String [] s = param.videoPath.split("\\.");
            String source = s[s.length - 1].toLowerCase();
            if (!source.equals("mp4")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects null, empty, missing and zero-length files. It also hashes the whole file and
     * rejects it if hashing throws, so a readable large file costs a full read here.
     */
    private boolean checkpathfile(String pathfile)
    {
        if (pathfile==null || pathfile.equals("") || pathfile.length()<=0)
        {
            return false;
        }
        else
        {
            File file = new File(pathfile);
            long fileSizeInBytes = 0;
            if (file.exists()) {

                fileSizeInBytes = file.length();
                if (fileSizeInBytes > 0) {
                    try {
                        getFileSHA1(file);
                    }
                    catch (Exception e){
                        return false;}

                } else return false;
            }
            else
            {
                return false;
            }

        }
        return true;
    }
    /**
     * Joins segments 1 to n-2 with "/", dropping the first and last segments. For example
     * "/a/b/c.mp4" gives "/a/b". A relative path such as "x/y/z" also loses "x" and gives "/y".
     */
    public String getfiledir(String path){
        String [] str = path.split("/");
        String result = "";
        for (int i = 1; i < str.length - 1;i++){
            result = result + "/" + str[i];
        }
        return result;

    }

    /**
     * Private mode wins over minorUsed: while mMinorPrivate is set, the URL always goes through
     * the private receive proxy. Formatting a null proxy gives the text "null/objectID" and does
     * not throw.
     */
    private String GenUrl(String objectID, boolean minorUsed) {
        try {
            if (mMinorPrivate) return String.format("%s/%s", mMinorPrivateReceiveProxy, objectID);
            else {
                if (!minorUsed) return String.format("%s/%s", mReceiveProxy, objectID);
                else return String.format("%s/%s", mMinorReceiveProxy, objectID);
            }
        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return "";
        }

    }
    /**
     * Server types 1, 2 and 3 select the main, minor and private receive proxies. Any other value
     * is logged and yields an empty string.
     */
    private String GenUrl(String objectID,int mServerType) {
        try {
            switch(mServerType){
                case 1:return String.format("%s/%s", mReceiveProxy, objectID);

                case 2:  return String.format("%s/%s", mMinorReceiveProxy, objectID);

                case 3:   return String.format("%s/%s", mMinorPrivateReceiveProxy, objectID);

                default:  Log.d(TAG, "!!!!!GenUrl: error" + mServerType); return "";

            }
        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return "";
        }

    }


    /**
     * Builds the download URL on the private receive proxy whatever server type the caller uses.
     */
    private String GenUrl_private(String objectID) {
        try {
            return String.format("%s/%s", mMinorPrivateReceiveProxy, objectID);

        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return "";
        }
    }

    /**
     * Only type 1 selects the main proxy. Every other value, including 3, falls through to the
     * minor proxy.
     */
    private String GenUrl_public(String objectID,int mServerType) {
        try {
            switch(mServerType){
                case 1:
                    return String.format("%s/%s", mReceiveProxy, objectID);

                case 2:  return String.format("%s/%s", mMinorReceiveProxy, objectID);

                default:
                    return String.format("%s/%s", mMinorReceiveProxy, objectID);

            }
        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return "";
        }

    }

    /**
     * Turns an object key into its cover URL: the first path segment becomes "images" and the
     * extension of the last segment becomes ".jpg". For example "short_video/a/123.mp4" gives
     * "images/a/123.jpg". The proxy is chosen the same way as in GenUrl(String, boolean).
     */
    private String GenCoverKey(String key, boolean minorUsed) {

        try {
            String [] str = key.split("/");
            str[0] = "images";
            // Only the text before the first dot is kept, so "a.b.mp4" becomes "a.jpg".
            String file = str[str.length - 1].split("\\.")[0];
            file = file + ".jpg";
            str[str.length - 1] = file;
            StringBuilder result = new StringBuilder();
            result.append(str[0]);
            for (int i = 1; i < str.length;i++){
                result.append("/");
                result.append(str[i]);
            }
            String result1 = result.toString();
            if(mMinorPrivate) return String.format("%s/%s", mMinorPrivateReceiveProxy, result1);
            else{
                if (!minorUsed) return String.format("%s/%s", mReceiveProxy, result1);
                else return String.format("%s/%s", mMinorReceiveProxy, result1);

            }

        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return null;
        }

    }

    /**
     * Keeps only the path of the URL and puts it behind the active receive proxy. The URL is
     * returned unchanged if neither public proxy is set, or if the private proxy is unset. Null is
     * returned if the URL cannot be parsed.
     */
    private String ReplaceUrl(String url) {
        if (url == null) return null;
        if (mReceiveProxy == null && mMinorReceiveProxy == null) return url;
        if (mMinorPrivateReceiveProxy == null) return url;
        try {
            URI uri = URI.create(url);
            String path = uri.getPath();
            if (mMinorPrivate) return mMinorPrivateReceiveProxy + path;
            else{
                return mMinorUsed ? mMinorReceiveProxy + path : mReceiveProxy + path;
            }
        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
        }
        return null;
    }

    /**
     * Writes the encrypted copy next to the source as name_<millis>.ext, so repeated calls do not
     * overwrite each other. It returns null on any failure, including a path without a dot, where
     * substring gets -1.
     */
    public AttachmentCipherFun.DataInfo Cipher_Encryptfile(String path){
        AttachmentCipherFun.DataInfo dataInfo = null;
        try {
            String subpath = path.substring(0, path.lastIndexOf("."));
            String encrypt_path = GetFileExtName(path);
            //加密之后的文件
            encrypt_path = subpath+"_"+ System.currentTimeMillis() + encrypt_path;
            File encrypt_file = new File(encrypt_path);
            encrypt_file.createNewFile();
            dataInfo = AttachmentCipherFun.cipher_EncryInFilePath(encrypt_file, path, null);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
        return dataInfo;
    }

    public void UpLoadMediaThread(UGCPublishTypeDef.MediaPublishParam param, String token,int Privateflag){
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                try {
                    if (Privateflag == 1){
                        publishMedia_private(param, token);
                    }
                    else {
                        publishMedia_public(param, token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public void UpLoadMediaThread(UGCPublishTypeDef.MediaPublishParam param, String token){
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                try {
                        publishMedia_public(param, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    @Override
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token, boolean flag) throws JSONException {

        if  (!checkpathfile(param.mediaPath)) return -1;
        if (flag) return publishMedia_Cipher(param, token);
        else{
            return publishMedia(param,token);
        }
    }
    /**
     * This sets the static mMinorPrivate before the upload thread starts. Concurrent publishes on
     * any broker instance therefore share one mode, and the last call wins. It returns 0 at once;
     * results arrive through the listener.
     */
    @Override
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token, int flag) throws JSONException {
        if(flag == 1){
            mMinorPrivate = true;
            UpLoadMediaThread(param,token,flag);
        }
        else {
            mMinorPrivate = false;
            UpLoadMediaThread(param, token);

        }
        return 0;
    }


    public void UpLoadImageThread(UGCPublishTypeDef.ImagePublishParam param, String token,int Privateflag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Privateflag == 1){
                    publishImage_private(param, token);
                }
                else {
                    publishImage_public(param, token);
                }
            }
        }).start();
    }
    public void UpLoadImageThread(UGCPublishTypeDef.ImagePublishParam param, String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                publishImage_public(param, token);
            }
        }).start();
    }
    @Override
    public int publishImage(UGCPublishTypeDef.ImagePublishParam param, String token,boolean flag) {
        if  (!checkpathfile(param.imagePath)) return -1;
        if (flag) return publishImage_Cipher(param, token);
        else{
            return publishImage(param, token);
        }
    }

    /**
     * Unlike media and video, images run on the calling thread here; only the UpLoadImageThread
     * helpers spawn a thread.
     */
    @Override
    public int publishImage(UGCPublishTypeDef.ImagePublishParam param, String token, int privateFlag) {
        if (privateFlag == 1){
            mMinorPrivate = true;
            publishImage_private(param, token);
        }
        else {
            mMinorPrivate = false;
            publishImage_public(param, token);
        }
        return 0;
    }

    public void UpLoadVideoThread(UGCPublishTypeDef.VideoPublishParam param, String token,int Privateflag){
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                try {
                    if (Privateflag == 1){
                        publishVideo_private(param, token);
                    }
                    else {
                        publishVideo_public(param, token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    public void UpLoadVideoThread(UGCPublishTypeDef.VideoPublishParam param, String token){
        new Thread(new Runnable(){
            @Override
            public void run()
            {
                try {
                    publishVideo_public(param, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token,boolean flag) throws JSONException {
        if  (!checkpathfile(param.videoPath)) return -1;
        if (flag) return publishVideo_Cipher(param, token);
        else{
            return publishVideo(param, token);
        }
    }


    /**
     * Here 0 means public and any other value means private. The media overload uses the opposite
     * test: only 1 means private.
     */
    @Override
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token, int privateFlag) throws JSONException {
        if (privateFlag == 0) {
            mMinorPrivate = false;
            UpLoadVideoThread(param, token);


        }
        else {
            mMinorPrivate = true;
            UpLoadVideoThread(param,token,privateFlag);
        }
        return 0;
    }
    /**
     * Returns -1 for a bad parameter and -2 for local failures before the upload is queued. A
     * return of 0 only means the asynchronous settings, lookup and upload chain was started.
     */
    public int publishVideo_Cipher(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException {

        //参数检查
        if (!checkVideoParam(param)){
            return -1;
        }
        String coverPath = param.coverPath;//封面路径
        String videoPath = param.videoPath;//视频路径
        AttachmentCipherFun.DataInfo coverDataInfo ;
        String coverhash;
        //将封面或关键帧进行加密
        //封面路径是否存在
        if (coverPath == null || coverPath.equals("")) {//不存在时
            //取视频关键帧作为封面
            try {
                byte[] videoBytes = VideoUtilities.getKeyImage(videoPath);
                if (videoBytes == null) {
                    throw new NullPointerException("取原文异常");
                }
                //封面大小
                int coverSize;
                coverSize = videoBytes.length;
                //将数据存入本地
                File record = AttachmentCipherFun.writeToFile(videoBytes, "temp", ".jpg");
                //首先获取封面文件的hash值
                coverhash = getFileSHA1(record);

                //对文件进行加密
                coverDataInfo = Cipher_Encryptfile(record.getAbsolutePath());
                coverPath = coverDataInfo.file.getAbsolutePath();
                //删除临时文件
                record.delete();
            } catch (Exception e) {
                System.out.println("异常信息：" + e.toString());
                return -2;
            }
        } else {//封面路径存在
            try {
                File videoCover = new File(coverPath);
                //获得文件的hash值
                coverhash = getFileSHA1(videoCover);
                //获取文件大小
                long coverSize = videoCover.length();
                //加密封面
                coverDataInfo = Cipher_Encryptfile(coverPath);
                //删除原封面文件
                videoCover.delete();
            } catch (Exception e) {
                System.out.println("异常信息：" + e.toString());
                return -2;
            }
        }
        try {


            //视频相关数据获取
            VideoUtilities.getVideoDuration(videoPath);
            int height = VideoUtilities.getKeyImageHeigh(videoPath);
            int width = VideoUtilities.getKeyImageWidth(videoPath);
            //加密后的封面路径
            coverPath = coverDataInfo.file.getAbsolutePath();
            //加密视频，并对加密的数据进行处理
            AttachmentCipherFun.DataInfo videoDataInfo = Cipher_Encryptfile(videoPath);
            String videopath_cipher = videoDataInfo.file.getAbsolutePath();
            // mFile keeps the encrypted video path for later steps on this instance.
            mFile = videopath_cipher;
            //获取视频文件的hash值
            File videofile = new File(videoPath);
            String sha256 = getFileSHA1(videofile);
            //获取视频文件的大小,获取加密后的视频文件大小
            long videosize, videosize_cipher;
            // videosize is the plain length reported by the cipher. videosize_cipher is the length
            // on disk; zero means nothing was written.
            videosize = videoDataInfo.length;
            videosize_cipher = videoDataInfo.file.length();
            if (videosize_cipher == 0) {
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = -2;
                r.descMsg = "文件不能读取:" + param.videoPath;

                if (mVideoPublishListener != null) {
                    mVideoPublishListener.onPublishComplete(r);
                }
                return -2;
            }
            //请求前构建objectkey
            String uuid = GetObjectDir("short_video");
            final ContentValues c = new ContentValues();
            c.put("sha256", sha256);
            c.put("category_id", 1);
            // A duration of -1 is stored in the record, whatever param.duration is.
            c.put("duration_time", -1);
            c.put("file_ext", ".mp4");
            c.put("cipher_path", videopath_cipher);
            c.put("cipher_size", videosize_cipher);
            c.put("file_name", param.videoPath);
            c.put("file_size", videosize);
            c.put("data_random", videoDataInfo.random);
            c.put("digest", videoDataInfo.digest);

            c.put("width", width);
            c.put("height", height);
            c.put("cover_random", coverDataInfo.random);
            c.put("cover_digest", coverDataInfo.digest);
            c.put("cover_size", coverDataInfo.length);

            mStatus = Status.start;
            String  finalCover = coverPath;
            String finalCoverhash = coverhash;
            // isOK is not checked. On a failed refresh the lookup and upload still run with
            // whatever settings are already held.
            GetSdkSettingsAsync(mAppServerUrl, token, (isOK, errorMessage) -> {
                QueryFilefromdatabase("attachment_video", sha256, videosize, param.duration, (cour, mErrorStr) -> {
                    // Bucket, region and server type are read inside the callback, after the
                    // settings refresh, so they reflect the freshly fetched values. Server type 2
                    // marks minor and 3 marks the main store in this record.
                    c.put("bucket_name", mMinorUsed ? mMinorBucket : mBucket);
                    c.put("Region", mMinorUsed ? mMinorRegion : mRegion);
                    c.put("server_type", mMinorUsed ? 2 : 3);
                    if ((cour == null) || (cour.getCount() == 0)) {//cour为视频封面数据库查找结果的cursor
                        if (cour != null) cour.close();
                        //认为上次未上传成功的文件,将批次Id返回来



                        StatusItem item = Storage.getCache(sha256);
                        // A cached batch is resumed only if it was started against the same store
                        // now selected. Otherwise a new media id and object key are made.
                        boolean flag = item != null && ((mMinorUsed && item.serverType == 2) || (!mMinorUsed && item.serverType == 3));
                        if(flag) {
                            VideoUploadFn_Cipher(token, item, item.mediaId, item.objectKey, item.md5, videopath_cipher, videosize_cipher, finalCover, finalCoverhash);
                        }
                        else {
                            // The millisecond time is used as the media id, so two uploads started
                            // in the same millisecond would collide.
                            String mediaId = String.valueOf(System.currentTimeMillis());
                            String objectkey = uuid + mediaId + ".mp4";
                            c.put("video_url", GenUrl(objectkey, mMinorUsed));
                            c.put("media_id", mediaId);
                            c.put("objectid", objectkey);
                            c.put("cover_url", GenCoverKey(objectkey, mMinorUsed));
                            // A failed local insert is only logged; the upload still goes ahead.
                            if (insertattachment("attachment_video", c) < 0) {
                                Log.i(TAG, "插入本地数据库失败!!!");
                            }


                            VideoUploadFn_Cipher(token, null, mediaId, objectkey, sha256, videopath_cipher, videosize_cipher, finalCover, finalCoverhash);
                        }
                    } else {//在数据库中找的到视频封面上传结果
                        // A record already in the database means this content was uploaded before,
                        // so the stored result is reported instead of uploading again.
                        MakeVideoResult_Cipher(cour);
                    }
                });
            });

        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return -2;
        }
        return 0;
    }

    //上传加密后的视频文件到S3或OSS
    private void VideoUploadFn_Cipher(String token, StatusItem item,
                                      String mediaId, String objectkey, String videoHash, String videopath, long videosize, String coverpath, String cover_hash)
            throws JSONException {
        BackendServer server = BackendServer.newBuilder().withUrl(mAppServerUrl).withToken(token).build();
        try {
            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, token, (s3Ret, errorMessage) -> {
                    if (s3Ret == null) {
                        FailureNotify(MediaType.video, errorMessage);
                    } else {
                        // mContext is weak, so get() may return null if the context has been
                        // collected.
                        mVideoUploader = new VideoUploader(s3Ret, mContext.get());
                        VideoUploadFn_Cipher(mVideoUploader,false, mBucket, objectkey, mediaId, videoHash, item, videopath, coverpath, cover_hash, (cb, mErrormsg) -> {
                            if (cb == null) {
                                FailureNotify(MediaType.video, mErrormsg);
                            } else {
                                VideoUploadCallbackFn_Cipher(cb, server, mediaId, objectkey, videopath, videosize);
                            }
                        });
                    }
                });
            } else {
                server.CreateOss(mContext.get(), mMinorRegion, (oss, errorMessage) -> {
                    if (oss == null) {
                        FailureNotify(MediaType.video, errorMessage);
                    } else {
                        mVideoUploader = new VideoUploaderMinor(oss, mContext.get());
                        VideoUploadFn_Cipher(mVideoUploader,false, mMinorBucket, objectkey, mediaId, videoHash, item, videopath, coverpath, cover_hash, (cb, mErrormsg) -> {
                            if (cb == null) {
                                FailureNotify(MediaType.video, mErrormsg);
                            } else {
                                VideoUploadCallbackFn_Cipher(cb, server, mediaId, objectkey, videopath, videosize);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

}
