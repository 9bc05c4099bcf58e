/*
 * Uploads videos, images and other files for publishing, and downloads stored objects back,
 * choosing among a main S3 store and minor and minor-private OSS stores. Each publish first
 * refreshes the cached SDK settings (buckets, regions and receive-proxy prefixes held in static
 * fields). It then either registers the upload with the backend through ApplyUpload_v2 or, on the
 * encrypted paths, looks the file's SHA-256 up in the local attachment database. A hit is answered
 * at once; otherwise an uploader is built from a fresh or cached client and its callbacks feed
 * progress and results to the listener for that media type. Downloads split a URL into bucket and
 * key and choose HTTP or OSS by matching its host against the proxies.
 */
package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Size;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.Range;
import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest;
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.wl.AudioTranscoder.AudioTranscoder;
import com.wl.VideoUtilities;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.AttachmentCipherFun;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.IAction;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.common.model.CreateUploadRequest;
import com.wl.vod.common.model.FileExistingResult;
import com.wl.vod.common.model.MediaInfoData;
import com.wl.vod.database.AttachmentCipherInputStream;
import com.wl.vod.database.AttachmentDatabase;
import com.wl.vod.database.AttachmentSecret;
import com.wl.vod.database.AttachmentSecretProvider;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;

/**
 * Implements IUGCPublish by uploading images and videos to S3 or OSS, and it keeps a local
 * encrypted attachment database keyed by sha256 so that a file uploaded before can be reported
 * without uploading it again.
 * Publishes media files through a backend upload application followed by an S3 or OSS upload. A
 * return of 0 only means the work was started; the final outcome arrives through
 * mMediaPublishListener.
 */
public class UGCPublishBroker implements IUGCPublish {

    /**
     * Only selects which listener and result type FailureNotify uses: video goes to
     * mVideoPublishListener with a PublishResult, image to mImagePublishListener with an
     * ImagePublishResult, and file to mMediaPublishListener with a MediaPublishResult.
     */
    private enum MediaType {
        video, image, file
    }

    /**
     * getStatusInfo publishes mStatus.ordinal(), so the declaration order is the number callers
     * receive: none=0, start=1, uploading=2, pause=3, failed=4, succeed=5. Inserting or reordering
     * constants changes those numbers for every caller.
     */
    public enum Status {
        none,    //no task
        start,   //启动
        uploading,    //上传中
        pause,
        failed,     //失败
        succeed,    //完成
    }

    static final String TAG = UGCPublishBroker.class.getSimpleName();
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; GetSdkSettingsAsync reuses settings fetched
     * within this window for the same server URL and fetches again after it.
     */
    private static final int DefaultSdkSettingExpireTime = 30 * 60 * 1000;
    /**
     * 5 * 60 * 1000 = 300,000 ms; the starting value of mCredentialExpireTime, the age after which
     * CreateS3Async drops the cached S3 client and GetUrlInfo drops the cached OSS client.
     */
    private static final int DefaultCredentialExpireTime = 5 * 60 * 1000;
    /**
     * These bucket and region fields are static, so every instance shares them and the last
     * assignment wins.
     */
    // public app server
    private static String mBucket; // S3
    /**
     * setBucket and setRegion also write mBucket and mRegion. CreateS3Async passes mRegion to
     * Regions.fromName, so it must hold a valid region name whenever the S3 branch runs.
     */
    private static String mRegion;
    // minor app server
    private static String mMinorBucket;  // OSS
    /**
     * Region given to CreateOss for the minor store, the store recorded as server type 2, on both
     * the upload and the download paths.
     */
    private static String mMinorRegion;
    // minor private app server
    private static String mMinorPrivateBucket;
    /**
     * Region used for every private-store request (ServerType 4 in backend requests) and for the
     * OSS client GetUrlInfo creates.
     */
    private static String mMinorPrivateRegion;
    /**
     * These static settings are shared by all broker instances. mMinorUsed selects the OSS/minor
     * servers and defaults to true.
     * Starts true, so uploads go to the minor bucket and region (server type 2) unless something
     * clears it before the settings callback reads it.
     * While this is true, the image paths use OSS with the minor region and bucket; the S3 branch
     * runs only when it is false. It is static, so it applies to every broker instance.
     */
    private static boolean mMinorUsed = true;
    /**
     * Selects the private receive proxy in GenUrl, GenCoverKey and ReplaceUrl ahead of mMinorUsed.
     * Each publish entry point rewrites it, and GetCurProxyType sets it on a private match.
     * Because it is static, a publish started on one broker changes the URLs another broker builds
     * while that broker's upload is still running.
     */
    private static boolean mMinorPrivate = false;
    /**
     * Receive-proxy prefixes are joined to object keys as "<proxy>/<key>", so they are expected
     * without a trailing slash. GetCurProxyType also compares them, ignoring case, with the
     * scheme-and-host part getProxy extracts from a URL, so they must have that same form to
     * match.
     */
    private static String mReceiveProxy;
    private static String mMinorReceiveProxy;
    private static String mMinorPrivateReceiveProxy;
    /**
     * Set only after a successful settings fetch, to the time the request began; null forces the
     * next GetSdkSettingsAsync call to fetch.
     */
    private static Date mGetSdkSettingsTime;
    /**
     * Written only by setS3 and setOss. CreateS3Async reads it only while ms3 is non-null, and
     * GetUrlInfo treats null as expired.
     */
    private static Date ms3createTime;
    /**
     * Cached S3 client shared by every instance; CreateS3Async hands it out until it is older than
     * mCredentialExpireTime.
     */
    private static AmazonS3 ms3 = null;
    /**
     * Cached OSS client shared by every instance. s3downloadinterface, FindImageFileOnOss and
     * StepDownloadThread read it directly, so setOss or GetUrlInfo must have stored a client
     * before they run.
     */
    private static OSS moss = null;
    private static int mCredentialExpireTime = DefaultCredentialExpireTime;
    private Timer mTimer = new Timer();
    /**
     * Backend base URL for every BackendServer this class builds; it stays null until
     * setAppServerUrl is called, so that call must come before any publish or download.
     */
    private String mAppServerUrl;
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;
    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;
    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;
    private UGCPublishTypeDef.IFileDownLoadListener mFileDownLoadListener;
    UGCPublishTypeDef.IStreamDownLoadListener mStreamDownLoadListener;
    /**
     * GetSdkSettingsAsync compares the URL it is given with this field using !=, so a different
     * String reference triggers a fetch even inside the 30-minute window.
     */
    private String mCurAppServerUrl;
    /**
     * mCurBucket, mCurReceiveProxy and mCurRegion describe the store for the current operation.
     * publishVideo_public and _private, uploadImage_public and _private, uploadVideo_private and
     * GetCurProxyType set them. The OSS branch of publicImage_ext, the S3 branch of
     * VideoUploadFn_private, s3downloadinterface and the download threads read them later, so they
     * must be assigned first.
     */
    private String mCurBucket;
    private String mCurReceiveProxy;
    private String mCurRegion;
    private AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Moves from none to start when a publish begins, and to uploading once Upload_Cipher returns
     * without throwing.
     * getStatusInfo reports this value as an ordinal.
     */
    private Status mStatus = Status.none;
    /**
     * The context is held weakly, so get() returns null once it has been collected; every uploader
     * and the transcode cache path read it at call time.
     * This is held weakly. Every database helper dereferences it, so it must still be alive
     * whenever they run.
     */
    public WeakReference<Context> mContext;
    private Date startTime;
    /**
     * Newest video or plain-file uploader; Pause and Resume act only on this field, so each new
     * upload replaces the target of a later Pause.
     */
    private IVideoUploader mVideoUploader = null;
    private ImageUploader mImageUploader = null;
    private IMediaUploader mMediaUploader = null;
    /**
     * Path that getStatusInfo reports under "file". Each publish sets it at its start; the
     * encrypted video path sets it to the encrypted copy.
     */
    private String mFile;

    /**
     * Only the context is stored here. Settings, clients and listeners come later, and every
     * BackendServer is built from mAppServerUrl, which setAppServerUrl supplies.
     */
    public UGCPublishBroker(Context ctx) {
        mContext = new WeakReference<>(ctx);
    }


    /**
     * Both setters write static fields, so the values also apply to every other broker; a later
     * successful settings fetch overwrites them.
     */
    public void setBucket(String bucket){mBucket = bucket;}
    public void setRegion(String region){mRegion = region;}

    /**
     * Sets the state directly. Pause and Resume test mStatus, so setting pause here lets the next
     * Resume call mVideoUploader.Resume.
     */
    public void setStatus(Status status){mStatus = status;}

    @Override
    public void setAppServerUrl(String appServerUrl) {
        // Both fields receive the same reference, which keeps the != test in GetSdkSettingsAsync
        // false for this URL until the settings age out.
        this.mAppServerUrl = appServerUrl;
        this.mCurAppServerUrl = appServerUrl;
    }


    /**
     * Refreshes the static bucket, region and proxy fields at most once per 30 minutes, then calls
     * onExecuted. Cached settings answer synchronously with (true, null). A fetch answers from
     * GetSdkSettings' callback, with true only when errorMessage is null. The fields and
     * mGetSdkSettingsTime change only on success, so a failed fetch keeps the old values and the
     * next call tries again. If GetSdkSettings throws, the exception is logged and onExecuted is
     * not called, so the caller's continuation never runs.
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
                        // now was captured before the request, so the 30-minute window is measured
                        // from when the fetch began, not from when it answered.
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

                    // None of the continuations in this class test the first argument, so they run
                    // after a failed fetch too, with whatever values the static fields held
                    // before.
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
     * Accepts only a non-empty path whose text after the last dot is mp4 in any case.
     * "/v/clip.MP4" ends in "MP4" and passes, and "/v/clip.mov" fails. A path with no dot yields
     * the whole path as its last piece, so it fails unless that path is exactly "mp4".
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
     * True only for a non-empty path naming an existing file longer than zero bytes. The file is
     * also read once through getFileSHA256. That method catches its own exceptions, so the result
     * depends on the existence and length tests.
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
                        getFileSHA256(file);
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
     * Drops the first and last '/'-separated pieces and rejoins the rest, each with a leading '/'.
     * "/a/b/c.txt" splits into "", "a", "b" and "c.txt", which gives "/a/b"; a path of fewer than
     * three pieces gives "".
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
     * Builds "<proxy>/<objectID>". The static mMinorPrivate wins over the argument; otherwise
     * minorUsed true picks the minor proxy and false the main one. With mMinorPrivate false,
     * minorUsed true and "other/x/42.mp3", the result is mMinorReceiveProxy + "/other/x/42.mp3".
     * String.format writes a null proxy as the text "null".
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
     * Maps server type 1 to the main proxy, 2 to the minor proxy and 3 to the private proxy; any
     * other number is logged and gives "". This numbering is used only for URLs and differs from
     * the ServerType sent to the backend, where private uploads use 4.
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
     * Always uses the private proxy, whatever mMinorPrivate holds, so private results stay on the
     * private host even after another call has cleared the flag.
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
     * Type 1 uses the main proxy and every other value, including 3, uses the minor proxy, so this
     * never yields a private URL.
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
     * Derives the cover URL from a video key. The first path piece becomes "images", the file name
     * is cut at its first dot and given ".jpg", and the proxy is chosen as in GenUrl.
     * "short_video/x/y/1234.mp4" becomes "images/x/y/1234.jpg" with that proxy in front. A key
     * that cannot be processed, such as null, gives null.
     */
    private String GenCoverKey(String key, boolean minorUsed) {

        try {
            String [] str = key.split("/");
            str[0] = "images";
            String file = str[str.length - 1].split("\\.")[0];
            file = file + ".jpg";
            str[str.length - 1] = file;
            StringBuilder result = new StringBuilder();
            result.append(str[0]);
            for (int i = 1; i < str.length;i++){
                result.append("/");
                result.append(str[i]);
            }
            String coverKey = result.toString();
            if(mMinorPrivate) return String.format("%s/%s", mMinorPrivateReceiveProxy, coverKey);
            else{
                if (!minorUsed) return String.format("%s/%s", mReceiveProxy, coverKey);
                else return String.format("%s/%s", mMinorReceiveProxy, coverKey);

            }

        } catch (Exception localException) {
            System.out.println("异常信息：" + localException.toString());
            return null;
        }

    }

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
     * Writes an encrypted copy beside the input as "<path before last dot>_<current
     * millis><extension>", so "/d/v.mp4" gives "/d/v_<millis>.mp4". It returns
     * AttachmentCipherFun's DataInfo, whose file, length, random and digest the callers store. A
     * path without a dot makes substring throw; the exception is caught and null is returned.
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

    /**
     * Runs the publish on a new thread so publishMedia can return 0 at once; the int results of
     * publishMedia_private and publishMedia_public are not passed on. Only Privateflag 1 takes the
     * private path, and a JSONException is printed without reaching a listener.
     */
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
    /**
     * Same thread pattern as the three-argument form, always on the public path.
     */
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
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token, boolean cipher) throws JSONException {

        // The plain branch goes to publishMedia(param, token), which runs publishMedia_public on
        // this thread and returns 0 whatever that method returned; the cipher branch validates the
        // path again inside publishMedia_Cipher.
        if  (!checkpathfile(param.mediaPath)) return -1;
        if (cipher) return publishMedia_Cipher(param, token);
        else{
            return publishMedia(param,token);
        }
    }
    @Override
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token, int privateFlag) throws JSONException {
        // mMinorPrivate is set on the calling thread before the worker starts, and the worker's
        // publish method then sets it to the same value. The method always returns 0, so the real
        // outcome arrives through mMediaPublishListener.
        if(privateFlag == 1){
            mMinorPrivate = true;
            UpLoadMediaThread(param,token,privateFlag);
        }
        else {
            mMinorPrivate = false;
            UpLoadMediaThread(param, token);

        }
        return 0;
    }


    /**
     * Same thread pattern as UpLoadMediaThread for images; publishImage(param, token, privateFlag)
     * does not use it and runs on the caller's thread instead.
     */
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
    public int publishImage(UGCPublishTypeDef.ImagePublishParam param, String token,boolean cipher) {
        // The plain branch goes to publishImage(param, token), which runs publishImage_public on
        // this thread and returns 0 whatever that method returned.
        if  (!checkpathfile(param.imagePath)) return -1;
        if (cipher) return publishImage_Cipher(param, token);
        else{
            return publishImage(param, token);
        }
    }

    @Override
    public int publishImage(UGCPublishTypeDef.ImagePublishParam param, String token, int privateFlag) {
        // Unlike the media and video forms, this runs on the calling thread. It returns 0 even
        // when publishImage_private or publishImage_public returned -1, -2 or -6.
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

    /**
     * Runs the video publish on a new thread. Privateflag 1 takes publishVideo_private and every
     * other value publishVideo_public; a JSONException is printed and not reported to a listener.
     */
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
    /**
     * Same pattern, always on the public path.
     */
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
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token,boolean cipher) throws JSONException {
        // The plain branch goes to publishVideo(param, token), which starts publishVideo_public on
        // its own thread and returns 0.
        if  (!checkpathfile(param.videoPath)) return -1;
        if (cipher) return publishVideo_Cipher(param, token);
        else{
            return publishVideo(param, token);
        }
    }


    @Override
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token, int privateFlag) throws JSONException {
        // Only privateFlag 0 counts as public here, while UpLoadVideoThread treats only 1 as
        // private. A value such as 2 sets mMinorPrivate to true here and then runs
        // publishVideo_public, which sets it back to false.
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
     * Encrypts the cover, or a key frame, and the video, and builds an attachment_video row keyed
     * by the plain video's SHA-256. It then either answers from an existing row or uploads the
     * encrypted video and cover. Returns -1 for a bad param, -2 for cover or encryption errors,
     * and 0 once the asynchronous part has started; the outcome reaches mVideoPublishListener.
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
                // The key-frame bytes stand in for the cover: they are written to a temporary
                // .jpg, hashed, and encrypted beside it. The plain temporary file is then deleted,
                // so only the encrypted copy stays on disk.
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
                coverhash = getFileSHA256(record);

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
                // The hash is taken from the plain cover before encryption. The caller's cover
                // file is then deleted, leaving only the encrypted copy that coverDataInfo points
                // to.
                File videoCover = new File(coverPath);
                //获得文件的hash值
                coverhash = getFileSHA256(videoCover);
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
            // Width and height come from the key frame and are stored in the row, so a later local
            // hit can answer without reading the video again.
            int height = VideoUtilities.getKeyImageHeigh(videoPath);
            int width = VideoUtilities.getKeyImageWidth(videoPath);
            //加密后的封面路径
            coverPath = coverDataInfo.file.getAbsolutePath();
            //加密视频，并对加密的数据进行处理
            AttachmentCipherFun.DataInfo videoDataInfo = Cipher_Encryptfile(videoPath);
            // mFile now names the encrypted copy, so getStatusInfo reports that path rather than
            // the caller's file.
            String videopath_cipher = videoDataInfo.file.getAbsolutePath();
            mFile = videopath_cipher;
            //获取视频文件的hash值
            File videofile = new File(videoPath);
            // The lookup key is the SHA-256 of the plain video, so the same source file maps to
            // the same attachment_video row however many encrypted copies have been written.
            String sha256 = getFileSHA256(videofile);
            //获取视频文件的大小,获取加密后的视频文件大小
            long videosize, videosize_cipher;
            // videosize is the plain length reported by the cipher step and videosize_cipher the
            // encrypted file's length on disk. A zero encrypted length is treated as an unreadable
            // source and reported as -2.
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
            // These columns are known now. Bucket, region, server type, URLs, media_id and
            // objectid are added inside the callback, because they depend on the settings and on
            // whether a cached upload is resumed. duration_time is stored as -1, and
            // MakeVideoResult_Cipher later reports that value as the duration.
            final ContentValues c = new ContentValues();
            c.put("sha256", sha256);
            c.put("category_id", 1);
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
            // The continuation runs on this thread when cached settings are reused, and on the
            // thread that delivers the backend's answer otherwise.
            GetSdkSettingsAsync(mAppServerUrl, token, (isOK, errorMessage) -> {
                QueryFilefromdatabase("attachment_video", sha256, videosize, param.duration, (cour, mErrorStr) -> {
                    // server_type records 2 for the minor OSS store and 3 for the main S3 store,
                    // the numbering that the resume tests and MakeFileResult_Cipher read.
                    c.put("bucket_name", mMinorUsed ? mMinorBucket : mBucket);
                    c.put("Region", mMinorUsed ? mMinorRegion : mRegion);
                    c.put("server_type", mMinorUsed ? 2 : 3);
                    // A null or empty cursor means this SHA-256 was never recorded. An empty
                    // cursor is closed here; a non-empty one goes to MakeVideoResult_Cipher, which
                    // closes it after reading the first row.
                    if ((cour == null) || (cour.getCount() == 0)) {//cour为视频封面数据库查找结果的cursor
                        if (cour != null) cour.close();
                        //认为上次未上传成功的文件,将批次Id返回来



                        StatusItem item = Storage.getCache(sha256);
                        // A cached item is resumed only when it was written for the store selected
                        // now: type 2 with mMinorUsed true, or type 3 with it false. For example,
                        // an item with serverType 3 while mMinorUsed is true is ignored and a
                        // fresh upload starts.
                        boolean resumeCached = item != null && ((mMinorUsed && item.serverType == 2) || (!mMinorUsed && item.serverType == 3));
                        if(resumeCached) {
                            // When resuming, no row is inserted and the cached mediaId, objectKey
                            // and md5 are reused, so the transfer continues under the key it
                            // started with.
                            VideoUploadFn_Cipher(token, item, item.mediaId, item.objectKey, item.md5, videopath_cipher, videosize_cipher, finalCover, finalCoverhash);
                        }
                        else {
                            // The media id is the current time in milliseconds, so the key reads
                            // like "short_video/<yyyy>/<MM>/<dd>/<millis>.mp4".
                            String mediaId = String.valueOf(System.currentTimeMillis());
                            String objectkey = uuid + mediaId + ".mp4";
                            c.put("video_url", GenUrl(objectkey, mMinorUsed));
                            c.put("media_id", mediaId);
                            c.put("objectid", objectkey);
                            c.put("cover_url", GenCoverKey(objectkey, mMinorUsed));
                            // The row is inserted before the upload starts; a negative result is
                            // only logged and the upload goes ahead.
                            if (insertattachment("attachment_video", c) < 0) {
                                Log.i(TAG, "插入本地数据库失败!!!");
                            }


                            VideoUploadFn_Cipher(token, null, mediaId, objectkey, sha256, videopath_cipher, videosize_cipher, finalCover, finalCoverhash);
                        }
                    } else {//在数据库中找的到视频封面上传结果
                        // A local hit answers with the stored URLs, keys and digests and uploads
                        // nothing.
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
        // Chooses the store by mMinorUsed: false gets an S3 client through CreateS3Async, and true
        // asks the backend for an OSS client in mMinorRegion. Either way a new uploader replaces
        // mVideoUploader and is set up for the main or minor bucket with isFileUpload false. Its
        // events go to VideoUploadCallbackFn_Cipher. A missing client or a null callback parameter
        // ends in FailureNotify with -4.
        BackendServer server = BackendServer.newBuilder().withUrl(mAppServerUrl).withToken(token).build();
        try {
            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, token, (s3Ret, errorMessage) -> {
                    if (s3Ret == null) {
                        FailureNotify(MediaType.video, errorMessage);
                    } else {
                        // mContext.get() is read inside the asynchronous callback, so the context
                        // must still be alive when the client arrives.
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

    //加密文件上传
    public int publishMedia_Cipher(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        // mFile is set before validation, so getStatusInfo names this path even when -1 is
        // returned.
        mFile = param.mediaPath;
        if(!checkpathfile(param.mediaPath)) return -1;

        String medianame = param.mediaPath;
        // The suffix is the text after the last dot of the file name only: "/r/a.WAV" gives "WAV",
        // and a name without a dot gives "", which never matches wav.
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
                // The output goes to a fixed name in the cache directory, tmp-outpath.mp3, and
                // publishMedia_ext_cipher then hashes and uploads that file; this method returns 0
                // before transcoding ends. A failed transcode reaches the listener as -1, a cancel
                // reports nothing, and a null context or a throwing transcoder returns -4.
                transcoder.transcodeAudio(medianame, ctx.getCacheDir().getPath() + "/tmp-outpath.mp3", new AudioTranscoder.Listener() {
                    @Override
                    public void onTranscodeProgress(double v) {

                    }

                    @Override
                    public void onTranscodeCompleted(String outPath) throws JSONException {
                        Log.i(TAG, "transcode audio complete.");
                        publishMedia_ext_cipher(outPath, param.duration, token);
                    }

                    @Override
                    public void onTranscodeCanceled() {

                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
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
                return -4;

            }

        }
        else
        {
            // Other files, and wav files without isVoice, go through the cipher upload path
            // unchanged; publishMedia_ext_cipher's int result is not returned.
            publishMedia_ext_cipher(medianame, param.duration, token);
        }
        return 0;
    }

    @Override
    public int publishMedia(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        //公共文件上传
        publishMedia_public(param,token);
        // 0 is returned even when publishMedia_public returned -1, -2 or -3.
        return 0;
    }
    /**
     * Plain, unencrypted upload to the public store. A voice wav is first transcoded to an .mp3
     * beside it and that file is uploaded; anything else goes directly to publishMedia_ext.
     * Returns -1 for a bad path or an mp3 name that cannot be formed, -3 when starting the
     * transcode throws, and 0 otherwise; later outcomes arrive through mMediaPublishListener.
     */
    public int publishMedia_public(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        mFile = param.mediaPath;
        if(!checkpathfile(param.mediaPath)) return -1;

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
            // GenMp3WithSourceFile returns null unless the file is an existing non-empty .wav, so
            // "/r/a.wav" is transcoded to "/r/a.mp3" in the same directory.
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
                        // The transcoder's outPath is what gets hashed and uploaded, not the
                        // source wav.
                        publishMedia_ext(outPath, param.duration, token);
                    }

                    @Override
                    public void onTranscodeCanceled() {

                    }

                    @Override
                    public void onTranscodeFailed(Exception e) {
                        if(mMediaPublishListener != null) {
                            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
                            // Transcode failures use -6 on this path, against -1 on the cipher
                            // path.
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

    /**
     * Swaps a .wav extension, in any case, for .mp3 in the same directory, so "/r/a.WAV" gives
     * "/r/a.mp3". Returns null for an empty path, a missing or empty file, another extension, or a
     * name without a dot; in that last case substring throws and the exception is caught.
     */
    public String GenMp3WithSourceFile(String sfile)
    {
        if(sfile.isEmpty() || sfile.length() ==0 ) return null;
        File tmpFile = new File(sfile);
        if(!tmpFile.exists() || tmpFile.length() == 0 ) return null;

        String tmpFileName = tmpFile.getName();
        try {
            String suffix = tmpFileName.substring(tmpFileName.lastIndexOf("."));
            if(!suffix.equalsIgnoreCase(".wav")) return null;
            int pathlen = tmpFileName.length() - suffix.length();
            String outbasename = tmpFileName.substring(0,pathlen);
            return tmpFile.getParent() + File.separator + outbasename + ".mp3";
        }catch (Exception ex)
        {
            System.out.println(ex.toString());
            return null;
        }
    }


    /**
     * Registers a plain file with the backend and uploads it if the backend asks for that. The MD5
     * from ImageUtils.CalculateMd5 is both the backend's lookup key and the resume-cache key.
     * Returns -2, also sent to the listener, when the file cannot be hashed or is empty; -1 if
     * setup throws; and 0 once the request is on its way.
     */
    private int publishMedia_ext(String medianame, long duration_m, String token) throws JSONException {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", medianame, mBucket));
        String tmpMd5 = "";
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
            // Objects go under "other/<yyyy>/<MM>/<dd>/", and the backend's MediaID plus the
            // file's extension complete the key, for example that prefix + "42" + ".mp3".
            String objectKeyPrefix = GetObjectDir("other");
            String extname = GetFileExtName(medianame);
            final String md5 = tmpMd5;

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
                // FileName carries the directory prefix, not the local file name; MakeFileResult
                // rebuilds the URL from FileName + MediaID + extension.
                req.FileName = objectKeyPrefix;
                req.FileSize = tmpfile.length();
                // Region, bucket and ServerType follow mMinorUsed: true gives the minor OSS store
                // with type 2, false the main S3 store with type 3.
                req.Region = mMinorUsed?mMinorRegion:mRegion;
                req.BucketName = mMinorUsed?mMinorBucket:mBucket;
                req.ServerType = (mMinorUsed ? 2 : 3);
                MediaInfoData mediaInfoData = new MediaInfoData();
                mediaInfoData.FileExt = extname;
                req.MediaInfo = mediaInfoData;
                req.StorageDuration = ((int)duration_m);

                backend.ApplyUpload_v2(req, (createUploadResponse, applyError) -> {

                    // A null response or a negative Status is reported through FailureNotify as -4
                    // with the backend's message.
                    if (createUploadResponse == null) {
                        FailureNotify(MediaType.file, applyError);
                        return;
                    }
                    if (createUploadResponse.Status < 0) {
                        FailureNotify(MediaType.file, applyError);
                        return;
                    }
                    // Status 0 means an upload is needed; any other non-negative Status means the
                    // backend already holds the content, so only the URL is rebuilt.
                    if (createUploadResponse.Status == 0) {//需要上传
                        StatusItem statusItem = Storage.getCache(md5);
                        // The parentheses group the test as (mMinorUsed with type 2) or (not
                        // mMinorUsed with type 3), behind the null check, so only an entry written
                        // for the current store is resumed.
                        boolean resumeCached = statusItem != null && (mMinorUsed && statusItem.serverType == 2 || !mMinorUsed && statusItem.serverType == 3);

                        if (resumeCached) {//之前上传过,可以进行续传
                            // A resumed upload keeps the cached media id and object key; the
                            // MediaID in this response is not used for it.
                            FileUploadFn(token, statusItem, statusItem.mediaId, statusItem.objectKey, statusItem.md5, medianame, fileLength);
                        } else {
                            String objectKey = objectKeyPrefix + createUploadResponse.MediaID + extname;
                            FileUploadFn(token, null, createUploadResponse.MediaID, objectKey, md5, medianame, fileLength);
                        }
                    } else {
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
        // The encrypted path looks only in the local attachment_file table, by SHA-256, and sends
        // no ApplyUpload_v2 request. Returns -2 if this block throws, -3 if starting the chain
        // throws, and 0 otherwise.
        String md5 = "";
        long fileLength = 0;
        try {
            String tmpFileSHA = null; //加密文件SHA
            File tmpfile = new File(medianame);

            // getFileSHA256 computes SHA-256. That digest is the deduplication key
            // for encrypted files.
            tmpFileSHA = getFileSHA256(tmpfile);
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
            // The continuation is built first and handed to GetSdkSettingsAsync, so the database
            // lookup happens only after the settings are current or reused.
            IAction<Boolean> next = (aBoolean, errorMessage) -> {
                QueryFilefromdatabase("attachment_file", md5hex, llen, duration_m, (cursor, queryError) -> {

                    if (cursor == null || cursor.getCount() == 0) {
                        // No cached item is passed, so FileUploadFn_Cipher starts a fresh upload
                        // with no uploadId; the object key and media id come back from the
                        // uploader in its callback.
                        FileUploadFn_Cipher(token, null, md5hex, medianame);

                    }
                    else {//求秒传
                        // On a hit, the stored media id, object id and key material are returned
                        // and nothing is uploaded; MakeFileResult_Cipher closes the cursor.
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

    /**
     * Gets an S3 client when mMinorUsed is false, or a minor-region OSS client, builds a
     * MediaUploader or MediaUploaderMinor and starts an encrypted upload. The uploader's callback
     * parameter supplies mediaid, objectKey and totalSize, which FileUploadCallbackFn_Cipher turns
     * into progress or the final result.
     */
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

                    // This uploader is kept in mMediaUploader, not mVideoUploader, so Pause and
                    // Resume do not reach it.
                    mMediaUploader = new MediaUploader(amazonS3, mContext.get());
                    FileUploadFn_Cipher(mMediaUploader, mBucket, md5, statusItem, medianame, (callbackParam, uploadError) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, uploadError);
                            return;
                        }
                        String mediaid = callbackParam.mediaid;
                        String objectKey = callbackParam.objectKey;
                        long fileLength = callbackParam.totalSize;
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
                    FileUploadFn_Cipher(mMediaUploader, mMinorBucket, md5, statusItem, medianame, (callbackParam, uploadError) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, uploadError);
                            return;
                        }
                        String mediaid = callbackParam.mediaid;
                        String objectKey = callbackParam.objectKey;
                        long fileLength = callbackParam.totalSize;
                        FileUploadCallbackFn_Cipher(callbackParam, backend, mediaid, objectKey, medianame, fileLength,md5);
                    });
                });
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Sets the uploader up through its fluent setters and starts it. The region is always
     * mMinorRegion, on the S3 branch as well. A cached statusItem supplies the uploadId to
     * continue, and null starts anew. A FileNotFoundException or JSONException is reported as -2,
     * and mStatus becomes failed only when a media listener is registered.
     */
    private void FileUploadFn_Cipher(IMediaUploader uploader, String bucket, String md5, StatusItem statusItem,
                                     String medianame, IAction<MediaUploader.CallbackParam> action) {

        uploader.bucket(bucket)
                .md5(md5)
                .region(mMinorRegion)
                .uploadId(statusItem == null ? null : statusItem.uploadId)
                .callback(action);
        try {
            uploader.Upload_Cipher(medianame);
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


    /**
     * Uploads an unencrypted file through the video uploaders with isFileUpload true, and sends
     * completion to FileUploadCallbackFn. The store follows mMinorUsed as in the other helpers.
     * The S3 branch passes null as the md5 argument and the OSS branch an empty string.
     */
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

                    // The uploader is kept in mVideoUploader, so Pause and Resume can reach a
                    // plain file upload.
                    mVideoUploader = new VideoUploader(amazonS3, mContext.get());
                    VideoUploadFn(mVideoUploader, true, mBucket, objectKey, mediaid, null, statusItem, medianame, null, (callbackParam, uploadError) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, uploadError);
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
                    VideoUploadFn(mVideoUploader, true, mMinorBucket, objectKey, mediaid, "", statusItem, medianame, null, (callbackParam, uploadError) -> {
                        if (callbackParam == null) {
                            FailureNotify(MediaType.file, uploadError);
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

    /**
     * Mirror of publishMedia_public for the private store: it sets mMinorPrivate to true and
     * continues through publishMedia_ext_private. The return codes are the same, -1, -3 or 0, and
     * a failed transcode reaches the listener as -6.
     */
    public int publishMedia_private(UGCPublishTypeDef.MediaPublishParam param, String token)
            throws JSONException {
        mFile = param.mediaPath;
        if(!checkpathfile(param.mediaPath)) return -1;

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
    /**
     * Same flow as publishMedia_ext, but the request always names the private region and bucket
     * with ServerType 4. A cached item is resumed only if its serverType is 4, and stored content
     * is answered through MakeFileResult_v3 with a private URL.
     */
    private int publishMedia_ext_private(String medianame, long duration_m, String token) throws JSONException {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", medianame, mBucket));
        String tmpMd5 = "";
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
                req.FileSize = tmpfile.length();
                // Region and bucket here do not depend on mMinorUsed.
                req.Region = mMinorPrivateRegion;
                req.BucketName = mMinorPrivateBucket;
                req.ServerType = 4;
                MediaInfoData mediaInfoData = new MediaInfoData();
                mediaInfoData.FileExt = extname;
                req.MediaInfo = mediaInfoData;
                req.StorageDuration = ((int) duration_m);

                backend.ApplyUpload_v2(req, (createUploadResponse, applyError) -> {

                    if (createUploadResponse == null) {
                        FailureNotify(MediaType.file, applyError);
                        return;
                    }
                    if (createUploadResponse.Status < 0) {
                        FailureNotify(MediaType.file, applyError);
                        return;
                    }
                    if (createUploadResponse.Status == 0) {//需要上传
                        StatusItem statusItem = Storage.getCache(md5);
                        boolean resumeCached = statusItem != null && statusItem.serverType == 4;

                        if (resumeCached) {//之前上传过,可以进行续传
                            FileUploadFn_private(token, statusItem, statusItem.mediaId, statusItem.objectKey, statusItem.md5, medianame, fileLength);
                        } else {
                            String objectKey = objectKeyPrefix + createUploadResponse.MediaID + extname;
                            FileUploadFn_private(token, null, createUploadResponse.MediaID, objectKey, md5, medianame, fileLength);
                        }
                    } else {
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
    /**
     * Always uses OSS in the private region, whatever mMinorUsed holds, and hands completion to
     * FileUploadCallbackFn_v3, which builds the URL on the private proxy.
     */
    private void FileUploadFn_private(String token, StatusItem statusItem, String mediaid, String objectKey, String sign,
                              String medianame, long fileLength) throws JSONException {
        Date FilegoTime = new Date();    //开始操作的时间
        mMinorPrivate = true;
        BackendServer backend = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();
        try {
            backend.CreateOss(mContext.get(), mMinorPrivateRegion, (oss, errorMessage) -> {
                if (oss == null) {
                    FailureNotify(MediaType.file, errorMessage);
                    return;
                }

                mVideoUploader = new VideoUploaderMinor(oss, mContext.get());
                VideoUploadFn(mVideoUploader, true, mMinorPrivateBucket, objectKey, mediaid, "", statusItem, medianame, null, (callbackParam, uploadError) -> {
                    if (callbackParam == null) {
                        FailureNotify(MediaType.file, uploadError);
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
     * Returns the hex SHA-256 of the file's bytes, or an empty string when reading fails, so
     * callers must not take "" for a real digest.
     */
    private static String getFileSHA256(File file) {
        String hashName = "";
        try {
            hashName = getHash(file, "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashName;
    }

    /**
     * Streams the file through MessageDigest in 1 KiB reads, so memory use does not grow with file
     * size. Any failure, including an unknown algorithm name, is printed and answered with an
     * empty string.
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
     * Each byte is masked with 0xFF to a value from 0 to 255 and appended with
     * Integer.toHexString, so 0xAB adds "ab" and 0x1F adds "1f".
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
     * Opens the attachment database with the attachment secret, which is created on first use, and
     * returns QueryDatabase_cv's result for the table, columns, where clause and arguments, or
     * null on any exception.
     */
    public ContentValues QueryAttachmentInfo(String table_name, String[] colmns, String where, String[] args) {   // 查询一行数据，返回值contentvalues
        try {
            AttachmentSecret secret = AttachmentSecretProvider.getInstance(mContext.get()).getOrCreateAttachmentSecret();
            AttachmentDatabase attachmentDatabase = new AttachmentDatabase(mContext.get(), secret);
            return attachmentDatabase.QueryDatabase_cv(table_name, colmns, where, args);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    /**
     * Builds a fresh AttachmentDatabase with the attachment secret for each insert and returns
     * InsertDatabase's result, or -1 on any exception; publishVideo_Cipher logs a negative value
     * and carries on.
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
     * Returns a cursor over every column of the rows whose sha256 equals the argument, or null on
     * an exception; the caller must close the cursor.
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
     * Runs the sha256 lookup synchronously and passes the cursor to fileExist on the same thread;
     * from then on the callback owns the cursor and must close it. A query exception is printed
     * and rethrown to the caller.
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
     * Updates the rows whose sha256 matches and returns UpdateDatabase's result, or -1 on any
     * exception.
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
     * Round-trips a file: encrypts it with Cipher_Encryptfile, then decrypts that copy, using the
     * returned random, digest and plain length, into a third file named by Cipher_DecryptFile's
     * default rule. Returns {encrypted path, decrypted path}, or null when either step fails,
     * because a null DataInfo or File makes the dereference throw.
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
        // An encrypted image whose plain SHA-256 is already recorded in attachment_image is
        // answered from that row. Otherwise a millisecond timestamp becomes the object root name
        // and publicImage_ext_cipher uploads the image. Returns 0 once the chain starts and -2 on
        // IOException or JSONException; that failure goes to mMediaPublishListener, not the image
        // listener.
        Log.d(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        mFile = param.imagePath;
        mStatus = Status.start;
        try {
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
            // Image records are looked up in this table by their SHA-256 content hash.
            final String tablename = "attachment_image"; // 图片记录表
            GetSdkSettingsAsync(mAppServerUrl, token, (settingsLoaded, settingsError) -> {
                // The hash is taken inside the callback, after the settings step, and it alone
                // selects the row.
                QueryFilefromdatabase(tablename, getFileSHA256(file), plain_veideolength, param.duration, (data, s) -> {
                    if (data != null && data.getCount() != 0) {      // 已上传过
                        UGCPublishTypeDef.ImagePublishResult obj = new UGCPublishTypeDef.ImagePublishResult();
                        obj.retCode = 0;
                        obj.descMsg = "数据来自本地数据库";
                        // The array sized from the requested resolutions is replaced by what
                        // Json_Str_Info parses from the stored media_info, so the reply lists the
                        // resolutions recorded at upload time, not the ones just requested.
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
                        // This timestamp is both the object root name given to the uploader and
                        // the media id that ImageUploadCallbackFn later passes to UpdateByMediaId.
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
     * Deletes every row whose sha256 matches, so the next publish of that content uploads again
     * instead of answering from the table; returns DeleteDatabase's result or -1 on any exception.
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

    /**
     * Same update as UpdateDataAttachment, with a "sha256= ?" clause; -1 on any exception.
     */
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
     * Uploads a plain image once the backend has given objectRootName as its media id. The S3
     * branch uses mBucket. The OSS branch uses mCurRegion and mCurBucket, which uploadImage_public
     * or uploadImage_private set just before calling here, so this method must not run before one
     * of them. Completion goes to ImageUploadCallbackFn with the media id; a missing client or a
     * failed upload reaches FailureNotify.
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
                        // ImageUploadFn's parameter named token receives the bucket here, and the
                        // object root name goes in as its media id.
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

    /**
     * Encrypted counterpart of publicImage_ext. Its OSS branch reads mMinorRegion and mMinorBucket
     * directly instead of the mCur fields, and publishImage_Cipher does not set those fields.
     */
    private void publicImage_ext_cipher(UGCPublishTypeDef.ImagePublishParam param, String objectRootName, String token) throws JSONException{
        try {
            getFileSHA256(new File(param.imagePath));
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
        // Bundle keys: "status" holds the Status ordinal, for example 2 while uploading, and
        // "file" the path last stored in mFile, which is null before any publish.
        Bundle bundle = new Bundle();
        bundle.putInt("status", mStatus.ordinal());
        bundle.putString("file", mFile);
        return bundle;
    }

    @Override
    public void Pause() {
        try {
            // Only start and uploading can pause. The video uploader takes priority over the image
            // uploader, and mStatus changes to pause only when one of them exists, so a call with
            // neither leaves the state as it was.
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
            // Acts only from pause and always resumes mVideoUploader; mStatus is set to uploading
            // before that call.
            if (mStatus == Status.pause) {
                mStatus = Status.uploading;
                mVideoUploader.Resume();
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Both setS3 and setOss stamp ms3createTime, so creating an OSS client also resets the age
     * check for the cached S3 client, and the reverse.
     */
    private void setS3(AmazonS3 s3) {
        ms3createTime = new Date();
        ms3 = s3;
    }

    private void setOss(OSS _oss) {
        ms3createTime = new Date();
        moss = _oss;
    }

    /**
     * Marks mStatus failed even when no listener is registered, then sends retCode -4 with msg to
     * the listener matching mt.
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

    /**
     * Hands out the cached S3 client while it is younger than mCredentialExpireTime, 300,000 ms by
     * default; otherwise asks the backend for a new one in the region named by mRegion. On success
     * the new client is stored only if none was stored meanwhile, and the stored client is passed
     * on. On failure the callback gets null and the error text. If building the request throws,
     * for example when Regions.fromName rejects mRegion, the exception is printed and the callback
     * is not called.
     */
    private void CreateS3Async(String appServerUrl, String token, IAction<AmazonS3> callback) throws JSONException {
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

                backendServer.CreateS3((s3, error_info) -> {
                    if (s3 != null) {
                        if (ms3 == null)
                            setS3(s3);
                        callback.onDo(ms3, null);
                    } else {
                        callback.onDo(null, error_info);
                    }
                });
            } else {
                callback.onDo(ms3, null);
            }
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }

    // 从路径中取出带点的扩展名，无扩展名时返回空串
    private String GetFileExtName(String url) {
        // Only the last '/' piece is examined, and only its last dot counts: "a.b/c" gives "", and
        // "x/y.tar.gz" gives ".gz". A null url gives null.
        try {
            String[] parts = url.split("/");
            parts = parts[parts.length - 1].split("\\.");
            if (parts.length == 1) {
                return "";
            }
            return "." + parts[parts.length - 1];
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    // 获取文件在服务器路径的方法
    private String GetObjectDir(String type) {
        try {
            // Builds "<type>/<yyyy>/<MM>/<dd>/" from the device's current date in the default time
            // zone. The result always ends in '/', so callers append the media id and extension
            // directly.
            Date time = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return new StringBuilder(type).append("/").append(sdf.format(time)).append("/").toString();
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
            return null;
        }
    }

    // 加密视频上传
    private void VideoUploadFn_Cipher(IVideoUploader s3, boolean isFileUpload, String mBucket, String objectFullPath,
                                      String mediaId, String fileMd5, StatusItem si, String videopath, String video_name,
                                      String video_name_md5, IAction<VideoUploader.CallbackParam> callback) {
        // The cover travels with the video: covermd5 gets the cover's SHA-256, and Upload_Cipher
        // gets the encrypted video path and the encrypted cover path. A cached StatusItem
        // contributes its uploadId so the transfer continues. mStatus becomes uploading as soon as
        // Upload_Cipher returns, before any bytes are confirmed.
        s3.bucket(mBucket).objectkey(objectFullPath).mediaId(mediaId).md5(fileMd5).covermd5(video_name_md5)
                .uploadId(si == null ? null : si.uploadId).isFileUpload(isFileUpload).callback(callback);
        try {
            s3.Upload_Cipher(videopath, video_name);
            mStatus = Status.uploading;
        } catch (FileNotFoundException | JSONException e) {
            // The -2 report and the failed state both depend on a registered video listener.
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
     * Plain twin of VideoUploadFn_Cipher. Its last string argument goes straight to Upload, and
     * callers pass the cover path for videos and null for plain files. Only FileNotFoundException
     * is caught, and it is reported to the video listener as -2 even during a plain file upload.
     */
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
     * Handles each uploader event. Intermediate events forward transferedBytes and totalSize as
     * progress. The completed event marks the media done on the backend (state 1), sets succeed,
     * and returns the URLs plus the per-file keys, digests and plain lengths needed to decrypt
     * later. The backend update runs asynchronously and is only logged on failure, so the listener
     * hears of success before the update is confirmed.
     */
    private void VideoUploadCallbackFn_Cipher(VideoUploader.CallbackParam pa, BackendServer server, String file_name, String objectFullPath, String objectRootCoverName, long coverlength) {
        try {
            if (pa.completed) {
                server.UpdateByMediaId(file_name, 1, (updateResult, updateError) -> {
                    if (updateResult == null) {
                        Log.e(TAG, "UpdateByMediaId failed:" + updateError);
                    }
                });
                mStatus = Status.succeed;
                final String videourl = GenUrl(objectFullPath, mMinorUsed);
                UGCPublishTypeDef.PublishResult r = new UGCPublishTypeDef.PublishResult();
                r.retCode = 0;
                r.mediaId = file_name;
                r.videoURL = videourl;
                // The cover URL reported by the uploader is moved onto the receive proxy by
                // ReplaceUrl.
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
     * Answers for a video the private store already holds, without uploading. The video key is
     * FileName + MediaID + ".mp4". The cover key swaps the first directory for "images" and adds
     * MediaID + ".jpg", so FileName "short_video/x/y/" with MediaID "42" gives
     * "images/x/y/42.jpg". Duration, size and key-frame dimensions are read from the local file.
     */
    private void MakeVideoResult_private(FileExistingResult fileExistingResult, String videopath, int id) {
        try {
            mStatus = Status.succeed;

            final String videourl = GenUrl_private(String.format("%s%s.mp4", fileExistingResult.FileName, fileExistingResult.MediaID));
            String[] cover = fileExistingResult.FileName.split("/");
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
            r.fileSize = new File(videopath).length();
            if (mVideoPublishListener != null)
                mVideoPublishListener.onPublishComplete(r);
        } catch (Exception e) {
            System.out.println("异常信息：" + e.toString());
        }
    }


    /**
     * Same as MakeVideoResult_private, but both URLs come from GenUrl_public with type 2, the
     * minor proxy, whatever mMinorUsed holds; publishVideo_public calls it when the backend
     * reports Status 1.
     */
    private void MakeVideoResult(FileExistingResult r, String file ){
        try {
            mStatus = Status.succeed;
            String videopath = GenUrl_public(String.format("%s%s.mp4", r.FileName, r.MediaID), 2);
            // The cover lives under "images" instead of the first directory of the video path
            String[] coverbase = r.FileName.split("/");
            coverbase[0] = "images";
            StringBuilder coverbaseb = new StringBuilder();
            for(String base : coverbase){
                coverbaseb.append(base);
                coverbaseb.append("/");
            }
            String coverfilename = r.MediaID + ".jpg";
            String coverpath = GenUrl_public(coverbaseb.append(coverfilename).toString(), 2);

            VideoUtilities.VideoInfo vinfo = VideoUtilities.getVideoInfo(file);
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            retResult.retCode = 0;
            retResult.mediaId = r.MediaID;
            retResult.videoURL = videopath;
            retResult.coverURL = coverpath;
            retResult.duration = vinfo.duration;
            retResult.width = VideoUtilities.getKeyImageWidth(file);
            retResult.height = VideoUtilities.getKeyImageHeigh(file);
            File _file = new File(file);
            retResult.fileSize = _file.length();
            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }
    /**
     * Answers a locally recorded encrypted video from the first cursor row: the URLs, media id and
     * sizes stored by publishVideo_Cipher, the cover and video digests, and the random values
     * returned as coverkey and videokey. duration_time was stored as -1, so the reported duration
     * is -1.
     */
    private void MakeVideoResult_Cipher(Cursor c ){
        try {
            mStatus = Status.succeed;
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            if(c !=null & c.moveToFirst())
            {

                retResult.retCode = 0;
                retResult.mediaId = c.getString(c.getColumnIndexOrThrow("media_id"));
                retResult.videoURL = c.getString(c.getColumnIndexOrThrow("video_url"));
                retResult.coverURL = c.getString(c.getColumnIndexOrThrow("cover_url"));
                retResult.duration = c.getInt(c.getColumnIndexOrThrow("duration_time"));
                retResult.width = c.getInt(c.getColumnIndexOrThrow("width"));
                retResult.height = c.getInt(c.getColumnIndexOrThrow("height"));
                retResult.fileSize = c.getInt(c.getColumnIndexOrThrow("file_size"));

                retResult.plaincoverlength = c.getInt(c.getColumnIndexOrThrow("cover_size"));
                retResult.coverdigest  = c.getBlob(c.getColumnIndexOrThrow("cover_digest"));
                retResult.coverkey = c.getBlob(c.getColumnIndexOrThrow("cover_random"));
                retResult.videodigest = c.getBlob(c.getColumnIndexOrThrow("digest"));
                retResult.videokey = c.getBlob(c.getColumnIndexOrThrow("data_random"));
                c.close();
            }
            Log.i(TAG, "url:" + retResult.videoURL);

            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }
    /**
     * Completion for encrypted files. On the completed event it reports the URL from GenUrl with
     * mMinorUsed, the uploader's digest and key (in the field named ramdom) and the plain length.
     * Unlike the plain handlers it makes no UpdateByMediaId call.
     */
    private void FileUploadCallbackFn_Cipher( MediaUploader.CallbackParam cbparam, BackendServer server, String mediaId, String objectId, String md5, long filesize, String mediaTypeStr ){
        try {
            if( cbparam.completed ) {
                mStatus = Status.succeed;
                String _url = GenUrl(objectId,mMinorUsed);
                UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
                vresult.retCode = 0;
                vresult.mediaId = mediaId;
                vresult.mediaURL = _url;
                vresult.fileSize = filesize;
                vresult.contentType= "application/octet-stream";
                vresult.digest = cbparam.filedigest;
                vresult.ramdom = cbparam.filekey;
                vresult.plainfile_size = cbparam.plainfilelen;

                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishComplete(vresult);
                }
            }
            else {
                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishProgress(cbparam.transferedBytes, cbparam.totalSize);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }
    /**
     * Completion for plain files: marks the media id done on the backend (state 1), then reports
     * the URL from GenUrl_public with type 2 when mMinorUsed is true and 1 otherwise. contentType
     * is always application/octet-stream, whatever the file holds.
     */
    private void FileUploadCallbackFn( VideoUploader.CallbackParam cbparam, BackendServer server, String mediaId, String objectId, String md5, long filesize ){
        try {
            if( cbparam.completed ) {
                server.UpdateByMediaId(mediaId, 1, (res, msg) -> {
                    if (res == null) {
                        Log.e(TAG, "UpdateByMediaId failed:" + msg);
                    }
                });


                mStatus = Status.succeed;
                int urltype = 1;
                if(mMinorUsed){
                    urltype=2;
                }
                String _url = GenUrl_public(objectId, urltype);
                UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
                vresult.retCode = 0;
                vresult.mediaId = mediaId;
                vresult.mediaURL = _url;
                vresult.fileSize = filesize;
                vresult.contentType= "application/octet-stream";
                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishComplete(vresult);
                }
            }
            else {
                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishProgress(cbparam.transferedBytes, cbparam.totalSize);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }
    /**
     * Private-store variant of FileUploadCallbackFn: the same backend update, with the URL always
     * built on the private proxy.
     */
    private void FileUploadCallbackFn_v3( VideoUploader.CallbackParam cbparam, BackendServer server, String mediaId, String objectId, String md5, long filesize ){
        //上传
        try {
            if( cbparam.completed ) {
                server.UpdateByMediaId(mediaId, 1, (res, msg) -> {
                    if (res == null) {
                        Log.e(TAG, "UpdateByMediaId failed:" + msg);
                    }
                });

                mStatus = Status.succeed;
                String _url = GenUrl_private(objectId);
                UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
                vresult.retCode = 0;
                vresult.mediaId = mediaId;
                vresult.mediaURL = _url;
                vresult.fileSize = filesize;
                vresult.contentType= "application/octet-stream";
                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishComplete(vresult);
                }
            }
            else {
                if( mMediaPublishListener != null ) {
                    mMediaPublishListener.onMediaPublishProgress(cbparam.transferedBytes, cbparam.totalSize);
                }
            }

        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }

    /**
     * Answers an encrypted file from its attachment_file row. server_type 2 selects the minor
     * proxy and any other value the main one, though GenUrl still prefers the private proxy when
     * mMinorPrivate is set. fileSize is the local file's current length and plainfile_size the
     * stored file_size; digest and data_random are returned as the decryption material. A null
     * cursor sends nothing.
     */
    private void MakeFileResult_Cipher( Cursor c, String file ){
        try {
            mStatus = Status.succeed;
            if(c != null) {
                c.moveToFirst();
                int servertype = c.getInt(c.getColumnIndexOrThrow("server_type"));
                boolean usesourcefile = false;
                if(servertype == 2){
                    usesourcefile = true;
                }
                String _url = GenUrl(c.getString(c.getColumnIndexOrThrow("objectid")), usesourcefile);
                UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
                vresult.retCode = 0;
                vresult.mediaId = c.getString(c.getColumnIndexOrThrow("media_id"));
                vresult.mediaURL = _url;
                File _file = new File(file);
                vresult.fileSize = _file.length();
                vresult.contentType= "application/octet-stream";
                vresult.digest = c.getBlob(c.getColumnIndexOrThrow("digest"));
                vresult.ramdom = c.getBlob(c.getColumnIndexOrThrow("data_random"));
                vresult.plainfile_size = c.getLong(c.getColumnIndexOrThrow("file_size"));
                c.close();

                if (mMediaPublishListener != null) {
                    mMediaPublishListener.onMediaPublishComplete(vresult);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }

    /**
     * Builds the URL for content the backend already holds: FileName + MediaID + extension on the
     * minor proxy. The extension comes from the backend's MediaInfo when present, else from the
     * local path; FileName "other/x/y/" with MediaID "42" and ".mp3" gives "other/x/y/42.mp3".
     */
    private void MakeFileResult( FileExistingResult r, String file ){
        try {
            mStatus = Status.succeed;
            String ext;

            if(r.MediaInfo != null && r.MediaInfo.FileExt != null) {
                ext = r.MediaInfo.FileExt;
            } else {
                ext = GetFileExtName(file);
            }

            String _url = GenUrl_public(String.format("%s%s%s", r.FileName, r.MediaID, ext), 2);

            UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
            vresult.retCode = 0;
            vresult.mediaId = r.MediaID;
            vresult.mediaURL = _url;
            File _file = new File(file);
            vresult.fileSize = _file.length();
            vresult.contentType= "application/octet-stream";

            if( mMediaPublishListener != null ) {
                mMediaPublishListener.onMediaPublishComplete(vresult);
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }
    /**
     * Private twin of MakeFileResult: the same key rule, on the private proxy.
     */
    private void MakeFileResult_v3( FileExistingResult r, String file ){
        try {
            mStatus = Status.succeed;
            String ext;

            if(r.MediaInfo != null && r.MediaInfo.FileExt != null) {
                ext = r.MediaInfo.FileExt;
            } else {
                ext = GetFileExtName(file);
            }

            String _url = GenUrl_private(String.format("%s%s%s", r.FileName, r.MediaID, ext));

            UGCPublishTypeDef.MediaPublishResult vresult = new UGCPublishTypeDef.MediaPublishResult();
            vresult.retCode = 0;
            vresult.mediaId = r.MediaID;
            vresult.mediaURL = _url;
            File _file = new File(file);
            vresult.fileSize = _file.length();
            vresult.contentType= "application/octet-stream";

            if( mMediaPublishListener != null ) {
                mMediaPublishListener.onMediaPublishComplete(vresult);
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }

    /**
     * Sets up an image uploader with the bucket (passed in the parameter named token), the context
     * and the media id, then starts it. An IOException is sent to the image listener as -2, and
     * mStatus is set to uploading after the try.
     */
    private void ImageUploadFn(IImageUploader uploader, UGCPublishTypeDef.ImagePublishParam param, String token, String mediaId, IAction<ImageUploader.CallbackParam> callback){
        uploader.bucket(token).context(mContext.get()).mediaId(mediaId).callback(callback);
        try {
            uploader.Upload(param);
        } catch (IOException e) {
            if( mImagePublishListener != null ) {
                UGCPublishTypeDef.ImagePublishResult retResult = new UGCPublishTypeDef.ImagePublishResult();
                retResult.retCode = -2;
                retResult.descMsg = e.getMessage();
                mImagePublishListener.onImagePublishComplete(retResult);
            }
        }
        mStatus = Status.uploading;
        return;
    }
    /**
     * Same as ImageUploadFn but calls Upload_Cipher instead of Upload.
     */
    private void ImageUploadFn_Cipher(IImageUploader uploader, UGCPublishTypeDef.ImagePublishParam param, String token, String mediaId, IAction<ImageUploader.CallbackParam> callback){
        uploader.bucket(token).context(mContext.get()).mediaId(mediaId).callback(callback);
        try {
            uploader.Upload_Cipher(param);
        } catch (IOException e) {
            if( mImagePublishListener != null ) {
                UGCPublishTypeDef.ImagePublishResult retResult = new UGCPublishTypeDef.ImagePublishResult();
                retResult.retCode = -2;
                retResult.descMsg = e.getMessage();
                mImagePublishListener.onImagePublishComplete(retResult);
            }
        }
        mStatus = Status.uploading;
        return;
    }
    /**
     * Completion handler that sets failed or succeed from the uploader's retCode, moves each
     * non-null image URL onto the receive proxy and forwards the result; it makes no backend
     * update.
     */
    private void ImageUploadCallbackFn_Cipher( ImageUploader.CallbackParam cbparam, String mediaId, String objectId, String md5 ){
        try {
            ContentValues values = new ContentValues();
            if( cbparam.completed ) {
                if(cbparam.result.retCode < 0){
                    mStatus = Status.failed;
                }else{
                    mStatus = Status.succeed;
                }
                for ( UGCPublishTypeDef.ImagePublishInfo info : cbparam.result.images){
                    if (info.url != null) {
                        info.url = ReplaceUrl(info.url);
                    }
                }
                
                if( mImagePublishListener != null ) {
                    mImagePublishListener.onImagePublishComplete(cbparam.result);
                }
            }
            else {
                if( mImagePublishListener != null ) {
                    mImagePublishListener.onImagePublishProgress(cbparam.transferedBytes, cbparam.totalSize);
                }
            }
        }
        catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
        }
    }



    /**
     * Decrypts inputpath into outputpath or, when outputpath is empty, into "<input without
     * extension>-<millis><extension>" beside it, so "/d/v_<t>.mp4" gives "/d/v_<t>-<millis>.mp4".
     * filesize is the plain length, and data_random and digest are the values saved at encryption.
     * The whole plaintext is read into memory before it is written. On any failure the output file
     * is deleted and null is returned.
     */
    @Override
    public File Cipher_DecryptFile(String inputpath, byte[] data_random, byte[] digest, long filesize, String outputpath){
        File inputfile = new File(inputpath);
        if(outputpath == null || outputpath.equals("")){
            int dotindex = inputpath.lastIndexOf(".");
            String _outputpath = dotindex >= 0 ? inputpath.substring(0, dotindex) : inputpath;
            String extname = GetFileExtName(inputpath);
            outputpath = _outputpath + "-" + String.valueOf(System.currentTimeMillis()) + extname;
        }
        File outputfile = new File(outputpath);
        try {
            outputfile.createNewFile();
            InputStream srcinput = AttachmentCipherInputStream.createForAttachment(inputfile, filesize, data_random, digest);
            byte[] reallycontent = AttachmentCipherFun.readInputStreamFully(srcinput);
            FileOutputStream outputStream = new FileOutputStream(outputfile);
            outputStream.write(reallycontent);
            srcinput.close();
            outputStream.close();
        }
        catch (Exception ex){
            outputfile.delete();
            System.out.println("异常信息："+ex.toString());
            return null;
        }
        return outputfile;
    }

    @Override
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException{
        // Always takes the public path on a new thread; the 0 only means the thread was started.
        UpLoadVideoThread(param,token);

        return 0;
    }

    /**
     * Plain video publish to the public store. After local checks it computes the file's MD5,
     * refreshes the settings and registers the upload with the backend, ServerType 2 for minor OSS
     * or 3 for main S3. Content the backend already holds (Status 1) is answered at once;
     * otherwise the file is uploaded, resuming a cached transfer for the same store. Returns -1
     * for bad input, -2 for an unreadable or empty file, and 0 once started.
     */
    public int publishVideo_public(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException {
        if (!checkVideoParam(param)) {
            return -1;
        }
        if (!checkpathfile(param.videoPath)) {
            return -1;
        }
        mFile = param.videoPath;
        mMinorPrivate = false;

        String filePath = param.videoPath;
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", filePath, mBucket));
        String md5;
        try {
            md5 = ImageUtils.CalculateMd5(filePath);
        } catch (IOException e) {
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", filePath, e.getMessage()));
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            retResult.retCode = -2;
            retResult.descMsg = "文件不能读取:"+param.videoPath;
            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
            return -2;
        }
        File file = new File(filePath);
        long filesize = file.length();
        if(filesize == 0){
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            retResult.retCode = -2;
            retResult.descMsg = "文件不能读取:"+param.videoPath;
            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
            return -2;
        }
        // The object key becomes "short_video/<yyyy>/<MM>/<dd>/" + MediaID + ".mp4".
        String objectFileName = GetObjectDir("short_video");

        final BackendServer server = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();


        mStatus = Status.start;
        try {
            GetSdkSettingsAsync(mAppServerUrl, token, (success, settingsMsg) -> {
                mCurBucket =  mMinorUsed ? mMinorBucket : mBucket;
                mCurReceiveProxy =  mMinorUsed ? mMinorReceiveProxy : mReceiveProxy;
                mCurRegion =  mMinorUsed ? mMinorReceiveProxy : mReceiveProxy;
                final CreateUploadRequest reqv = new CreateUploadRequest();
                reqv.Md5 = md5;
                reqv.CategoryId = 1;
                reqv.MediaType = "video";
                reqv.FileName = objectFileName;
                reqv.FileSize = file.length();
                reqv.Region = mMinorUsed ? mMinorRegion : mRegion;
                reqv.BucketName = mMinorUsed ? mMinorBucket : mBucket;
                reqv.ServerType = mMinorUsed ? 2 : 3;
                MediaInfoData mediainfo = new MediaInfoData();
                mediainfo.FileExt = ".mp4";
                reqv.MediaInfo = mediainfo;

                server.ApplyUpload_v2(reqv, (result, msg) -> {
                    if (result == null) {
                        FailureNotify(MediaType.video,msg );
                        return;
                    }
                    if (result.Status < 0) {
                        FailureNotify(MediaType.video, msg);
                        return;
                    }

                    // Status 1 means the backend already stores this MD5; the URLs are rebuilt and
                    // nothing is uploaded.
                    if (result.Status == 1) {
                        MakeVideoResult(result, param.videoPath);
                    } else {
                        // Resume a cached upload only if it went to the same server type
                        StatusItem statusvideo = Storage.getCache(md5);
                        boolean ischange = false;
                        if(statusvideo != null){
                            if ((mMinorUsed && statusvideo.serverType == 2) || (!mMinorUsed && statusvideo.serverType == 3)){
                                ischange = true;
                            }
                        }
                        if (ischange) {
                            // Resuming keeps the cached mediaId and objectKey; the MediaID in this
                            // response is set aside.
                            VideoUploadFn(token, statusvideo, statusvideo.mediaId, statusvideo.objectKey, statusvideo.md5, param.videoPath, filesize, param.coverPath);
                        }
                        else{
                            String objectKey = objectFileName + result.MediaID + ".mp4";
                            VideoUploadFn(token, null, result.MediaID, objectKey, md5, param.videoPath, filesize, param.coverPath);
                        }
                    }
                });
            });
        } catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
            return -1;
        }
        return 0;
    }

    /**
     * Private-store version of publishVideo_public. The settings are refreshed, the mCur fields
     * point at the private bucket, proxy and region, and the request uses ServerType 4. A Status 1
     * reply is answered by MakeVideoResult_private; otherwise VideoUploadFn_private uploads the
     * file, resuming only a cached item whose serverType is 4.
     */
    public int publishVideo_private(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException {
        if(!checkVideoParam(param)){
            return -1;
        }
        if(!checkpathfile(param.videoPath)){
            return -1;
        }
        mFile = param.videoPath;
        // Unlike publishVideo_public, this sets the flag to true and uses the private bucket;
        // the flag is static, so it is shared by every broker instance.
        mMinorPrivate=true;

        String filePath = param.videoPath;
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", filePath, mBucket));
        String md5;
        try {
            md5 = ImageUtils.CalculateMd5(filePath);
        } catch (IOException e) {
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", filePath, e.getMessage()));
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            retResult.retCode = -2;
            retResult.descMsg = "文件不能读取:"+param.videoPath;
            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
            return -2;
        }
        File file = new File(filePath);
        long filesize = file.length();
        if(filesize == 0){
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            retResult.retCode = -2;
            retResult.descMsg = "文件不能读取:"+param.videoPath;
            if( mVideoPublishListener != null ) {
                mVideoPublishListener.onPublishComplete(retResult);
            }
            return -2;
        }
        String objectFileName = GetObjectDir("short_video");

        final BackendServer server = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken(token)
                .build();


        mStatus = Status.start;
        try {
            GetSdkSettingsAsync(mAppServerUrl, token, (success, settingsMsg) -> {
                mCurBucket = mMinorPrivateBucket;
                mCurReceiveProxy = mMinorPrivateReceiveProxy;
                mCurRegion = mMinorPrivateRegion;
                final CreateUploadRequest reqv = new CreateUploadRequest();
                reqv.Md5 = md5;
                reqv.CategoryId = 1;
                reqv.MediaType = "video";
                reqv.FileName = objectFileName;
                reqv.FileSize = file.length();
                reqv.Region = mMinorPrivateRegion;
                reqv.BucketName = mMinorPrivateBucket;
                reqv.ServerType = 4;
                MediaInfoData mediainfo = new MediaInfoData();
                mediainfo.FileExt = ".mp4";
                reqv.MediaInfo = mediainfo;

                server.ApplyUpload_v2(reqv, (result, msg) -> {
                    if (result == null) {
                        FailureNotify(MediaType.video,msg );
                        return;
                    }
                    if (result.Status < 0) {
                        FailureNotify(MediaType.video, msg);
                        return;
                    }

                    if (result.Status == 1) {
                        MakeVideoResult_private(result, param.videoPath, 3);
                    } else {
                        // Resume a cached upload only if it went to the same server type
                        StatusItem statusvideo = Storage.getCache(md5);
                        boolean ischange = false;
                        if(statusvideo != null){
                            // Only a cache entry written for the private server type is
                            // resumed.
                            if (statusvideo.serverType == 4){
                                ischange = true;
                            }
                        }
                        if (ischange) {
                            VideoUploadFn_private(token, statusvideo, statusvideo.mediaId, statusvideo.objectKey, statusvideo.md5, param.videoPath, filesize, param.coverPath);
                        }
                        else{
                            String objectKey = objectFileName + result.MediaID + ".mp4";
                            VideoUploadFn_private(token, null, result.MediaID, objectKey, md5, param.videoPath, filesize, param.coverPath);
                        }
                    }
                });
            });
        } catch (Exception ex) {
            System.out.println("异常信息："+ex.toString());
            return -1;
        }
        return 0;
    }

    // Runs once the SDK settings are loaded: registers the private video upload and starts it.
    public void uploadVideo_private(String md5, String objectDir, File file, String extName,
                                    BackendServer server, String imagePath, UGCPublishTypeDef.VideoPublishParam param,
                                    long fileSize, Boolean ok, String errMsg) throws JSONException {
        // Only a null response counts as failure. Status 1 is answered by MakeVideoResult_private,
        // and every other value uploads, resuming only a cached item of serverType 4. The object
        // key is objectDir + MediaID + extName.
        mCurBucket = mMinorPrivateBucket;
        mCurReceiveProxy = mMinorPrivateReceiveProxy;
        mCurRegion = mMinorPrivateRegion;
        CreateUploadRequest req = new CreateUploadRequest();
        req.Md5 = md5;
        req.CategoryId = 1;
        req.MediaType = "video";
        req.FileName = objectDir;
        req.FileSize = file.length();
        req.Region = mMinorPrivateRegion;
        req.BucketName = mMinorPrivateBucket;
        req.ServerType = 4;
        MediaInfoData mediaInfoData = new MediaInfoData();
        mediaInfoData.FileExt = extName;
        req.MediaInfo = mediaInfoData;

        server.ApplyUpload_v2(req, (createUploadResponse, applyError) -> {
            if(createUploadResponse == null) {
                FailureNotify(MediaType.video, applyError);
                return;
            }
            if (createUploadResponse.Status!=1){
                StatusItem videoItem = Storage.getCache(md5);
                boolean hasCache = videoItem != null && videoItem.serverType == 4;
                if (hasCache) {
                    VideoUploadFn_private(imagePath, videoItem, videoItem.mediaId, videoItem.objectKey, videoItem.md5, param.videoPath, fileSize, param.coverPath);
                } else {
                    String objectKey = objectDir + createUploadResponse.MediaID + extName;
                    VideoUploadFn_private(imagePath, null, createUploadResponse.MediaID, objectKey, md5, param.videoPath, fileSize, param.coverPath);
                }
            }
            else {
                MakeVideoResult_private(createUploadResponse,param.videoPath,3);
            }
        });
    }

    /**
     * Gets a client and starts the private video upload. With mMinorUsed false it uses S3 and
     * mCurBucket, which publishVideo_private pointed at the private bucket. With mMinorUsed true
     * it creates an OSS client in the private region, caches it with setOss, and uses the private
     * bucket. The BackendServer here has no token; completion goes to
     * VideoUploadCallbackFn_private.
     */
    private void VideoUploadFn_private(String imagePath,StatusItem videoItem,String mediaId,String objectKey,String md5,String videoPath,long fileSize,String coverPath){
        try {

        BackendServer mServer = BackendServer
                .newBuilder()
                .withUrl(mAppServerUrl)
                .build();

            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, null, (s3, errMsg) -> {
                    if (s3 == null) {
                        FailureNotify(MediaType.video, errMsg);
                        return;
                    } else {
                        mVideoUploader = new VideoUploader(s3, mContext.get());

                        VideoUploadFn(mVideoUploader,false,mCurBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                        ,(callbackParam, uploadError) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, uploadError);
                                        return;
                                    } else {
                                        VideoUploadCallbackFn_private( callbackParam,mServer, mediaId, objectKey, videoPath, fileSize);
                                    }
                                });
                    }
                });
            }
            else {
                mServer.CreateOss(mContext.get(), mMinorPrivateRegion, (ossStruct, errMsg) -> {
                    if (ossStruct == null) {
                        FailureNotify(MediaType.video, errMsg);
                        return;
                    } else {
                        setOss(ossStruct);
                        mVideoUploader = new VideoUploaderMinor(ossStruct, mContext.get());
                        VideoUploadFn(mVideoUploader,false,mMinorPrivateBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                                ,(callbackParam, uploadError) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, uploadError);
                                        return;
                                    } else {
                                        VideoUploadCallbackFn_private( callbackParam,mServer, mediaId, objectKey, videoPath, fileSize);
                                    }
                                });
                    }
                });
            }

        } catch (Exception e){
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Public counterpart. It uses S3 with mBucket when mMinorUsed is false, otherwise OSS in
     * mMinorRegion with mMinorBucket, caching that client with setOss. The cover path goes to the
     * uploader with the video, and completion goes to VideoUploadCallbackFn_public.
     */
    private void VideoUploadFn(String imagePath,StatusItem videoItem,String mediaId,String objectKey,String md5,String videoPath,long fileSize,String coverPath){
        try {

            BackendServer mServer = BackendServer
                    .newBuilder()
                    .withUrl(mAppServerUrl)
                    .build();

            if (!mMinorUsed) {
                CreateS3Async(mAppServerUrl, null, (s3, errMsg) -> {
                    if (s3 == null) {
                        FailureNotify(MediaType.video, errMsg);
                        return;
                    } else {
                        mVideoUploader = new VideoUploader(s3, mContext.get());
                        VideoUploadFn(mVideoUploader,false,mBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                        ,(callbackParam, uploadError) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, uploadError);
                                        return;
                                    } else {
                                        VideoUploadCallbackFn_public( callbackParam,mServer, mediaId, objectKey, videoPath, fileSize);
                                    }
                                });
                    }
                });
            }
            else {
                mServer.CreateOss(mContext.get(), mMinorRegion, (ossStruct, errMsg) -> {

                    if (ossStruct == null) {
                        FailureNotify(MediaType.video, errMsg);
                        return;
                    } else {
                        setOss(ossStruct);
                        mVideoUploader = new VideoUploaderMinor(ossStruct, mContext.get());
                        VideoUploadFn(mVideoUploader,false, mMinorBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                                ,(callbackParam, uploadError) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, uploadError);
                                        return;
                                    } else {
                                        VideoUploadCallbackFn_public( callbackParam,mServer, mediaId, objectKey, videoPath, fileSize);
                                    }
                                });
                    }
                });
            }

        } catch (Exception e){
            System.out.println("异常信息：" + e.toString());
        }
    }

    /**
     * Private image publish. It checks the file, picks the headshot, figure or images directory by
     * usage, and computes the MD5 and the actual size of each requested resolution. It then
     * refreshes the settings and continues in uploadImage_private. Returns -1 for a bad path or a
     * gif not requested as original, -6 when sizes or MD5 are missing, -2 on IOException or
     * JSONException (sent to mMediaPublishListener), and 0 once started.
     */
    public int publishImage_private(UGCPublishTypeDef.ImagePublishParam param, String token) {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        if (!checkpathfile(param.imagePath)) {
            return -1;
        }
        mFile = param.imagePath;
        mMinorPrivate = true;
        mStatus = Status.start;

        try {
            String objectDir;
            if(param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot) {
                objectDir = GetObjectDir("headshot");
            }
            else if(param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Figure) {
                objectDir = GetObjectDir("figure");
            }
            else {
                objectDir = GetObjectDir("images");
            }

            String md5 = ImageUtils.CalculateMd5(mFile);
            final Size[] definiteResolutions = ImageUtils.getDefiniteResolutions(mFile, param.resolutions);
            if (null == definiteResolutions || md5 == null) {
                return -6;
            }

            File file = new File(mFile);
            // A gif is accepted only when the first requested resolution is named original, in any
            // case; resized gif renditions are refused with -1.
            if(GetFileExtName(param.imagePath).toLowerCase().equals(".gif")
                    && !param.resolutions[0].name.toLowerCase().equals("original")) {
                Log.i(TAG, "输入参数有误,gif请用原图方式上传!");
                return -1;
            }
            final String extName = GetFileExtName(param.imagePath);
            long fileSize = file.length();

            BackendServer server = BackendServer
                    .newBuilder()
                    .withUrl(mAppServerUrl)
                    .withToken(token)
                    .build();

            // The settings call passes a null token, while the caller's token is handed on for the
            // upload step.
            GetSdkSettingsAsync(mAppServerUrl, null, (ok, errMsg) ->
                    uploadImage_private(param, definiteResolutions, md5, objectDir, file, extName, server, token, ok, errMsg));
        } catch (IOException | JSONException e) {
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", mFile, e.getMessage()));
            UGCPublishTypeDef.MediaPublishResult res = new UGCPublishTypeDef.MediaPublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+mFile;
            if (mMediaPublishListener!=null){
                mMediaPublishListener.onMediaPublishComplete(res);
            }
            return res.retCode;
        }

        return 0;
    }

    // Runs once the SDK settings are loaded: registers the private image upload and publishes it.
    public void uploadImage_private(UGCPublishTypeDef.ImagePublishParam param, Size[] definiteResolutions,
                                    String md5, String objectDir, File file, String extName,
                                    BackendServer server, String token, Boolean ok, String errMsg) throws JSONException {
        // Get all image representations.
        mMinorPrivate = true;
        // The mCur fields are set first because publicImage_ext reads mCurRegion and mCurBucket
        // for its OSS client and bucket.
        mCurBucket = mMinorPrivateBucket;
        mCurReceiveProxy = mMinorPrivateReceiveProxy;
        mCurRegion = mMinorPrivateRegion;

        // One group per requested resolution, pairing its name with the size measured at the same
        // index, so definiteResolutions needs at least as many entries as param.resolutions. A
        // rendition named thumb measured at 200x150 becomes {Name "thumb", 200, 150}.
        final MediaInfoData.ImageGroup[] groups = new MediaInfoData.ImageGroup[param.resolutions.length];
        for(int i = 0; i < param.resolutions.length; ++i) {
            MediaInfoData.Resolution resolution = new MediaInfoData.Resolution();
            resolution.width = definiteResolutions[i].getWidth();
            resolution.height = definiteResolutions[i].getHeight();
            MediaInfoData.ImageGroup group = new MediaInfoData.ImageGroup();
            group.Name = param.resolutions[i].name;
            group.Resolution = resolution;
            groups[i] = group;
        }
        CreateUploadRequest req = new CreateUploadRequest();

        req.Md5 = md5;
        req.CategoryId = 1;
        req.MediaType = "image";
        req.FileName = objectDir;
        req.FileSize = file.length();
        req.Region = mMinorPrivateRegion;
        req.BucketName = mMinorPrivateBucket;
        req.ServerType = mMinorUsed ? 2 : 3;
        // A zero duration is sent as null rather than 0.
        if (param.duration == 0){
            req.StorageDuration = null;
        }else {
            req.StorageDuration = param.duration;
        }
        MediaInfoData mediaInfo = new MediaInfoData();
        mediaInfo.FileExt = extName;
        mediaInfo.ImageGroup = groups;
        req.MediaInfo = mediaInfo;

        server.ApplyUpload_v2(req, (writeRecord, write_err)->{
            if(writeRecord == null) {
                FailureNotify(MediaType.image, write_err);
                return;
            }
            // Any Status other than 1 starts an upload under the MediaID just assigned. Only
            // Status 1, content already stored, leads to the comparison with the stored
            // renditions.
            if (writeRecord.Status != 1) {
                publicImage_ext(param,writeRecord.MediaID, null);
            }else {
                //如果宽高有一个不对请求删除原有的，图片重新上传
                boolean needUpdate = false;
                // The stored record is rejected if it is not an image or has no groups. needUpdate
                // then short-circuits the next test, so a null MediaInfo is never dereferenced.
                if (!writeRecord.MediaType.toLowerCase().equals("image") || writeRecord.MediaInfo == null || writeRecord.MediaInfo.ImageGroup == null || writeRecord.MediaInfo.ImageGroup.length == 0) {
                    Log.e(TAG, "media info on server is invalid,need to upload again!");
                    needUpdate = true;
                }

                if (needUpdate || writeRecord.MediaInfo.ImageGroup.length != groups.length) {
                    needUpdate = true;
                }else if (!writeRecord.MediaInfo.FileExt.equalsIgnoreCase(extName.toLowerCase()) ) {
                    needUpdate = true;
                    Log.d(TAG, "####&&&&publishImage_private: extName:"+extName);
                } else {
                    // Groups are compared by index, so the same sizes requested in a different
                    // order also count as a mismatch.
                    for (int i = 0; i < groups.length; i++){
                        if (writeRecord.MediaInfo.ImageGroup[i].Resolution.width != groups[i].Resolution.width ||
                                writeRecord.MediaInfo.ImageGroup[i].Resolution.height != groups[i].Resolution.height){
                            needUpdate = true;
                        }
                    }

                }

                if (needUpdate){
                    Log.d(TAG, "######publishImage_private: UpdateByMediaId MediaID:"+writeRecord.MediaID);
                    // The stale record is deleted (second argument 1 here, 0 in the public flow)
                    // without waiting for a reply, and the same request is sent again; the fresh
                    // MediaID names the upload.
                    server.DeleteByMediaId(writeRecord.MediaID, 1, null);
                    server.ApplyUpload_v2(req, (result, applyError) -> {
                        if(result == null) {
                            FailureNotify(MediaType.image, applyError);
                            return;
                        }
                        publicImage_ext(param,result.MediaID, token);
                    });

                }else{
                    UGCPublishTypeDef.ImagePublishResult result = new UGCPublishTypeDef.ImagePublishResult();
                    result.retCode = 0;
                    result.images = new UGCPublishTypeDef.ImagePublishInfo[writeRecord.MediaInfo.ImageGroup.length];
                    for (int idx = 0; idx < writeRecord.MediaInfo.ImageGroup.length; idx++) {
                        String name = writeRecord.MediaInfo.ImageGroup[idx].Name;
                        int width = writeRecord.MediaInfo.ImageGroup[idx].Resolution.width;
                        int height = writeRecord.MediaInfo.ImageGroup[idx].Resolution.height;
                        // A stored zero width or height ends the whole reply with FailureNotify,
                        // even if the other renditions are fine.
                        if(width == 0 || height == 0) {
                            FailureNotify(MediaType.image, "error:width or height is 0");
                            return;
                        }

                        // Only the original rendition keeps the stored extension, and all others
                        // use ".jpg". For FileName "images/x/y/", MediaID "42" and an 800x600
                        // thumb, the key is "images/x/y/42_800x600.jpg", served from the private
                        // proxy.
                        String fileExt = name.toLowerCase().equals("original") ? writeRecord.MediaInfo.FileExt : ".jpg";
                        String objectKey = String.format("%s%s_%dx%d%s", writeRecord.FileName, writeRecord.MediaID, width, height, fileExt);
                        String url = String.format("%s/%s", mMinorPrivateReceiveProxy, objectKey);
                        result.images[idx] = new UGCPublishTypeDef.ImagePublishInfo(name, width, height, writeRecord.MediaID, url, null,0L,null,null);
                    }

                    if (mImagePublishListener != null) {
                        mImagePublishListener.onImagePublishComplete(result);
                    }
                }
            }
        });
    }

    @Override
    public int publishImage(UGCPublishTypeDef.ImagePublishParam param, String token) {
        publishImage_public(param,token);
        return 0;
    }

    /**
     * Public counterpart of publishImage_private, with the same checks and return codes, except
     * that an IOException or JSONException reaches mImagePublishListener as -2. It clears
     * mMinorPrivate and continues in uploadImage_public.
     */
    public int publishImage_public(UGCPublishTypeDef.ImagePublishParam param, String token) {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        if (!checkpathfile(param.imagePath)) {
            return -1;
        }
        mFile = param.imagePath;
        mStatus = Status.start;
        mMinorPrivate = false;

        try {
            String objectDir;
            if(param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot) {
                objectDir = GetObjectDir("headshot");
            }
            else if(param.usage == UGCPublishTypeDef.ImagePublishParam.USAGE.Figure) {
                objectDir = GetObjectDir("figure");
            }
            else {
                objectDir = GetObjectDir("images");
            }

            String md5 = ImageUtils.CalculateMd5(mFile);
            final Size[] definiteResolutions = ImageUtils.getDefiniteResolutions(mFile, param.resolutions);
            if (null == definiteResolutions || md5 == null) {
                return -6;
            }

            File file = new File(mFile);
            if(GetFileExtName(param.imagePath).toLowerCase().equals(".gif")
                    && !param.resolutions[0].name.toLowerCase().equals("original")) {
                Log.i(TAG, "输入参数有误,gif请用原图方式上传!");
                return -1;
            }
            final String extName = GetFileExtName(param.imagePath);
            long fileSize = file.length();

            BackendServer server = BackendServer
                    .newBuilder()
                    .withUrl(mAppServerUrl)
                    .withToken(token)
                    .build();

            GetSdkSettingsAsync(mAppServerUrl, null, (ok, errMsg) ->
                    uploadImage_public(param, definiteResolutions, md5, objectDir, file, extName, server, token, ok, errMsg));
        } catch (IOException | JSONException e) {
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", mFile, e.getMessage()));
            UGCPublishTypeDef.ImagePublishResult res = new UGCPublishTypeDef.ImagePublishResult();
            res.retCode = -2;
            res.descMsg = "文件不能读取:"+mFile;
            if (mImagePublishListener!=null){
                mImagePublishListener.onImagePublishComplete(res);
            }
            return res.retCode;
        }

        return 0;
    }

    // Runs once the SDK settings are loaded: registers the public image upload and publishes it.
    public void uploadImage_public(UGCPublishTypeDef.ImagePublishParam param, Size[] definiteResolutions,
                                   String md5, String objectDir, File file, String extName,
                                   BackendServer server, String token, Boolean ok, String errMsg) throws JSONException {
        // Get all image representations.
        mCurBucket = mMinorUsed ? mMinorBucket : mBucket;
        // The mCur fields follow mMinorUsed, so the OSS branch of publicImage_ext uses the minor
        // region and bucket.
        mCurReceiveProxy = mMinorUsed ? mMinorReceiveProxy : mReceiveProxy;
        mCurRegion = mMinorUsed ? mMinorRegion : mRegion;

        final MediaInfoData.ImageGroup[] groups = new MediaInfoData.ImageGroup[param.resolutions.length];
        for(int i = 0; i < param.resolutions.length; ++i) {
            MediaInfoData.Resolution resolution = new MediaInfoData.Resolution();
            resolution.width = definiteResolutions[i].getWidth();
            resolution.height = definiteResolutions[i].getHeight();
            MediaInfoData.ImageGroup group = new MediaInfoData.ImageGroup();
            group.Name = param.resolutions[i].name;
            group.Resolution = resolution;
            groups[i] = group;
        }
        CreateUploadRequest req = new CreateUploadRequest();

        req.Md5 = md5;
        req.CategoryId = 1;
        req.MediaType = "image";
        req.FileName = objectDir;
        req.FileSize = file.length();
        req.Region = mMinorUsed ? mMinorRegion : mRegion;
        req.BucketName = mMinorUsed ? mMinorBucket : mBucket;
        req.ServerType = mMinorUsed ? 2 : 3;
        MediaInfoData mediaInfo = new MediaInfoData();
        mediaInfo.FileExt = extName;
        mediaInfo.ImageGroup = groups;
        req.MediaInfo = mediaInfo;
        req.StorageDuration = param.duration;

        server.ApplyUpload_v2(req, (writeRecord, write_err)->{
            if(writeRecord == null) {
                FailureNotify(MediaType.image, write_err);
                return;
            }
            // A negative Status is a backend failure. Any other value except 1 means an upload is
            // needed, and 1 means the content is stored, so its renditions are checked as in
            // uploadImage_private.
            if (writeRecord.Status < 0){
                    FailureNotify(MediaType.image, write_err);
                    return;
            } else if (writeRecord.Status != 1) {
                publicImage_ext(param,writeRecord.MediaID, null);
            }else {
                //如果宽高有一个不对请求删除原有的，图片重新上传
                boolean needUpdate = false;
                if (!writeRecord.MediaType.toLowerCase().equals("image") || writeRecord.MediaInfo == null || writeRecord.MediaInfo.ImageGroup == null || writeRecord.MediaInfo.ImageGroup.length == 0) {
                    Log.e(TAG, "media info on server is invalid,need to upload again!");
                    needUpdate = true;
                }

                if (needUpdate || writeRecord.MediaInfo.ImageGroup.length != groups.length) {
                    needUpdate = true;
                }else if (!writeRecord.MediaInfo.FileExt.equalsIgnoreCase(extName.toLowerCase()) ) {
                    needUpdate = true;
                    Log.d(TAG, "#####extname is not same："+extName);
                } else {
                    for (int i = 0; i < groups.length; i++){
                        if (writeRecord.MediaInfo.ImageGroup[i].Resolution.width != groups[i].Resolution.width ||
                                writeRecord.MediaInfo.ImageGroup[i].Resolution.height != groups[i].Resolution.height){
                            needUpdate = true;
                        }
                    }

                }

                if (needUpdate){
                    server.DeleteByMediaId(writeRecord.MediaID, 0, null);
                    server.ApplyUpload_v2(req, (result, applyError) -> {
                        if(result == null) {
                            FailureNotify(MediaType.image, applyError);
                            return;
                        }
                        publicImage_ext(param,result.MediaID, token);
                    });

                }else{
                    UGCPublishTypeDef.ImagePublishResult result = new UGCPublishTypeDef.ImagePublishResult();
                    result.retCode = 0;
                    result.images = new UGCPublishTypeDef.ImagePublishInfo[writeRecord.MediaInfo.ImageGroup.length];
                    for (int idx = 0; idx < writeRecord.MediaInfo.ImageGroup.length; idx++) {
                        String name = writeRecord.MediaInfo.ImageGroup[idx].Name;
                        int width = writeRecord.MediaInfo.ImageGroup[idx].Resolution.width;
                        int height = writeRecord.MediaInfo.ImageGroup[idx].Resolution.height;
                        if(width == 0 || height == 0) {
                            FailureNotify(MediaType.image, "error:width or height is 0");
                            return;
                        }

                        String fileExt = name.toLowerCase().equals("original") ? writeRecord.MediaInfo.FileExt : ".jpg" ;
                        String objectKey = String.format("%s%s_%dx%d%s", writeRecord.FileName, writeRecord.MediaID, width, height, fileExt);
                        // The proxy follows the ServerType stored with the record, 3 for the main
                        // proxy and anything else for the minor one. A record made under the other
                        // mMinorUsed setting therefore still gets a URL on the store that holds
                        // it.
                        String url = String.format("%s/%s", writeRecord.ServerType == 3 ? mReceiveProxy : mMinorReceiveProxy, objectKey);
                        result.images[idx] = new UGCPublishTypeDef.ImagePublishInfo(name, width, height, writeRecord.MediaID, url, null,0L,null,null);
                    }

                    if (mImagePublishListener != null) {
                        mImagePublishListener.onImagePublishComplete(result);
                    }
                }
            }
        });
    }

    /**
     * Completion for private video uploads. It marks the media done on the backend and reports the
     * private URL and the cover moved by ReplaceUrl. Duration, size and key-frame dimensions are
     * read from the local file. An exception while building the result reaches the video listener
     * as -3.
     */
    private void VideoUploadCallbackFn_private(VideoUploader.CallbackParam param, BackendServer server, String mediaId,
                                               String objectKey, String videoPath, long fileSize) {
        try {
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn_private: ");
                server.UpdateByMediaId(mediaId, 1, (updated, errMsg) -> {
                    if (updated == null) {
                        Log.e(TAG, "UpdateByMediaId failed:" + errMsg);
                    }
                });
                mStatus = Status.succeed;
                String videoUrl = GenUrl_private(objectKey);
                VideoUtilities.VideoInfo videoInfo = VideoUtilities.getVideoInfo(videoPath);
                UGCPublishTypeDef.PublishResult result = new UGCPublishTypeDef.PublishResult();
                result.retCode = 0;
                result.mediaId = mediaId;
                result.videoURL = videoUrl;
                result.coverURL = ReplaceUrl(param.coverUrl);
                result.duration = videoInfo.duration;
                result.height = VideoUtilities.getKeyImageHeigh(videoPath);
                result.width = VideoUtilities.getKeyImageWidth(videoPath);
                result.fileSize = fileSize;
                if (mVideoPublishListener != null) {
                    mVideoPublishListener.onPublishComplete(result);
                }
            } else if (mVideoPublishListener != null) {
                mVideoPublishListener.onPublishProgress(param.transferedBytes, param.totalSize);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            if (mVideoPublishListener != null) {
                UGCPublishTypeDef.PublishResult result = new UGCPublishTypeDef.PublishResult();
                result.retCode = -3;
                result.descMsg = "error info:" + e.toString();
                mVideoPublishListener.onPublishComplete(result);
            }
        }
    }

    /**
     * Public twin: the URL comes from GenUrl_public with 2 when mMinorUsed is true and 1
     * otherwise, so the proxy matches the store the upload went to.
     */
    private void VideoUploadCallbackFn_public(VideoUploader.CallbackParam param, BackendServer server, String mediaid, String fileName, String localVideoPath,long filesize	) {
        try {
            //--1 上传--//
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn_public: " );
                server.UpdateByMediaId(mediaid, 1, (integer, msg) -> {
                    if(null == integer) Log.e(TAG, "UpdateByMediaId failed:"+msg);
                });
                mStatus = Status.succeed;
                boolean minorUsed = mMinorUsed ? true: false;
                String url_public = GenUrl_public(fileName, minorUsed ? 2 : 1);
                VideoUtilities.VideoInfo videoInfo = VideoUtilities.getVideoInfo(localVideoPath);

                UGCPublishTypeDef.PublishResult videoPublishResult = new UGCPublishTypeDef.PublishResult();
                videoPublishResult.retCode = 0;
                videoPublishResult.mediaId = mediaid;
                videoPublishResult.videoURL = url_public;
                videoPublishResult.coverURL = ReplaceUrl(param.coverUrl);
                videoPublishResult.duration = videoInfo.duration;
                videoPublishResult.height = VideoUtilities.getKeyImageHeigh(localVideoPath);
                videoPublishResult.width = VideoUtilities.getKeyImageWidth(localVideoPath);
                videoPublishResult.fileSize =  filesize;
                // 返回
                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishComplete(videoPublishResult);
            } else {
                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishProgress(param.transferedBytes, param.totalSize);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            if (mVideoPublishListener != null) {
                // 返回
                UGCPublishTypeDef.PublishResult videoPublishResult = new UGCPublishTypeDef.PublishResult();
                videoPublishResult.retCode = -3;
                videoPublishResult.descMsg = "error info:"+e.toString();
                mVideoPublishListener.onPublishComplete(videoPublishResult);
            }
        }
    }
    /**
     * Chooses the proxy from both flags: mMinorPrivate gives type 3, otherwise mMinorUsed gives 2,
     * otherwise 1. Errors are printed only, with no listener call.
     */
    private void VideoUploadCallbackFn(VideoUploader.CallbackParam param, BackendServer server, String mediaid, String fileName, String localVideoPath,long filesize	) {
        try {
            //--1 上传--//
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn: " );
                server.UpdateByMediaId(mediaid, 1, (integer, msg) -> {
                    if(null == integer) Log.e(TAG, "UpdateByMediaId failed:"+msg);
                });
                mStatus = Status.succeed;
                boolean minorPrivate = mMinorPrivate ? true: false;
                boolean minorUsed = mMinorUsed ? true: false;
                String url = GenUrl(fileName,minorPrivate ? 3: minorUsed ? 2 : 1);
                VideoUtilities.VideoInfo videoInfo = VideoUtilities.getVideoInfo(localVideoPath);
                UGCPublishTypeDef.PublishResult videoPublishResult = new UGCPublishTypeDef.PublishResult();
                videoPublishResult.retCode = 0;
                videoPublishResult.mediaId = mediaid;
                videoPublishResult.videoURL = url;
                videoPublishResult.coverURL = ReplaceUrl(param.coverUrl);
                videoPublishResult.duration = videoInfo.duration;
                videoPublishResult.height = VideoUtilities.getKeyImageHeigh(localVideoPath);
                videoPublishResult.width = VideoUtilities.getKeyImageWidth(localVideoPath);
                videoPublishResult.fileSize =  filesize;
                // 返回
                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishComplete(videoPublishResult);
            } else {
                if (mVideoPublishListener != null)
                    mVideoPublishListener.onPublishProgress(param.transferedBytes, param.totalSize);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    /**
     * On completion, reports the outcome to the backend by media id: state 2 when the result is
     * missing or negative and 1 otherwise, without waiting for a reply. Image URLs of a successful
     * result are moved onto the receive proxy before the listener sees them; intermediate events
     * go out as progress.
     */
    private void ImageUploadCallbackFn(ImageUploader.CallbackParam param, String mediaId) {
        try {
            if (param.completed) {
                BackendServer server =
                        BackendServer.newBuilder()
                                .withUrl(mAppServerUrl)
                                .build();
                if(null == param.result || param.result.retCode < 0) {    //封装好的结果判断
                    server.UpdateByMediaId(mediaId, 2, (integer, msg) -> { });
                    mStatus = Status.failed;

                }else {
                    mStatus = Status.succeed;
                    server.UpdateByMediaId(mediaId, 1, (integer, msg) -> { });
                    for (UGCPublishTypeDef.ImagePublishInfo image : param.result.images) {
                        if(null != image.url) image.url = ReplaceUrl(image.url);
                    }
                }
                if (mImagePublishListener != null){
                    Log.d(TAG, "##### (line2212)ImageUploadCallbackFn: " + param.result.retCode);
                    Log.d(TAG, "##### (line2213)url: \n" + param.result.images[0].url);
                    mImagePublishListener.onImagePublishComplete(param.result);
                }
            } else {
                if (mImagePublishListener != null)
                    mImagePublishListener.onImagePublishProgress(param.transferedBytes, param.totalSize);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }


    /**
     *  s3downloadinterface()方法实现解密过程
     *  需要调用AttachmentCipherInputStream类
     */
    public File s3downloadinterface(byte[] key,long length,byte[] iv,String s3key){
        // Keys of one character or fewer are refused with null. The encrypted and decrypted copies
        // share the name <millis><extension> under cacheDir/cipherpath and cacheDir/plainpath. The
        // download reads moss and mCurBucket directly, so both must be set before this is called.
        if(s3key.length() <= 1) return null;
        String extname = GetFileExtName(s3key);
        long l = System.currentTimeMillis();
        String decode_outpath = mContext.get().getCacheDir() + "/plainpath/" + String.valueOf(l)+extname;
        String s3key_outpath = mContext.get().getCacheDir() + "/cipherpath/" + String.valueOf(l)+extname;
        File decode_outfile = new File(s3key_outpath);
        File out_plain_file = new File(decode_outpath);
        try{
            // The object at s3key is fetched from the current bucket into the cipherpath file,
            // which is then read and decrypted with key and iv into the plainpath file.
            decode_outfile.getParentFile().mkdirs();
            out_plain_file.getParentFile().mkdirs();
            InputStream cipherInputStream = moss.getObject(new GetObjectRequest(mCurBucket, s3key)).getObjectContent();
            FileOutputStream cipherOs = new FileOutputStream(decode_outfile);
            cipherOs.write(AttachmentCipherFun.readInputStreamFully(cipherInputStream));
            cipherInputStream.close();
            cipherOs.close();
            InputStream attachmentCipherInputStream  = AttachmentCipherInputStream.createForAttachment(decode_outfile,length,iv,key);
            FileOutputStream os = new FileOutputStream(out_plain_file);
            byte[] bytes = new byte[1024];
            int b;
            while ((b = attachmentCipherInputStream.read(bytes)) != -1) {
                os.write(bytes, 0, b);
            }
            attachmentCipherInputStream.close();
            os.close();
        }catch (Exception e){
            // A failed download or decryption answers null, and no partial plaintext is left.
            out_plain_file.delete();
            return null;
        }
        return out_plain_file;
    }

    //取文件名
    public  String GetFileName(String filepath){
        // Returns the last name component through File.getName, so "images/x/42.jpg" gives
        // "42.jpg"; an empty path or an empty name gives null.
        if(filepath.isEmpty() || filepath.length() == 0){
            return null;
        }
        File file = new File(filepath);
        String filename = file.getName();
        if(filename.length() == 0){
            return null;
        }
        return  filename;
    }

    //oss的支持断点续传---适用于文件较大
    public synchronized void ResumeDownLoad(String filepath, String bucketname, OSS oss, String savePath) {
        // The method is synchronized, but the transfer itself runs asynchronously, so only its
        // setup is serialized. The target is savePath + the object's file name, so savePath must
        // end with '/'. With no savePath, "images/x/42.jpg" is saved as "<root>/images/x/42.jpg"
        // through GetLocalPath.
        String localfile;
        try {
            String fileName = GetFileName(filepath);
            if (fileName == null || fileName == "") {
                Log.d(TAG, "!!!!error,getfilename error!!!!");
            }
            if (savePath == null || savePath == "") {
                savePath = GetLocalPath(filepath);
            }
            localfile = savePath + fileName;
            Log.d(TAG, "####path+filename: " + localfile);
            ResumableDownloadRequest request = new ResumableDownloadRequest(bucketname, filepath, localfile);
            // 设置是否开启断点续传
            request.setEnableCheckPoint(true);
            // 设置分片大小
            request.setPartSize(100 * 1024L);    //单位是byte
            // The part size above is 100 * 1024 = 102,400 bytes, and the checkpoint data is kept
            // in the save directory so an interrupted download can continue.
            Log.d(TAG, "#####:location: " + localfile);
            /**断点下载**/
            request.setCheckPointFilePath(savePath);
            // 设置对象的crc校验
            request.setCRC64(OSSRequest.CRC64Config.YES);
            try{
                // 设置下载进度回调
                request.setProgressListener(new OSSProgressCallback<ResumableDownloadRequest>() {
                    @Override
                    public void onProgress(ResumableDownloadRequest request, long currentSize, long totalSize) {
                        if (totalSize <= 0){
                            Log.d(TAG, "####filesize issue: " );
                        }
                        if (mFileDownLoadListener != null) {
                            mFileDownLoadListener.onDownLoadProgress(currentSize, totalSize);
                        }
                    }
                });
            }catch (Exception e) {
                Log.d(TAG, "!!!!!setProgressListener"+e.toString());
            }


            long before=System.currentTimeMillis();
            // 异步调用断点续传接口
            oss.asyncResumableDownload(request, new OSSCompletedCallback<ResumableDownloadRequest, ResumableDownloadResult>() {
                @Override
                public void onSuccess(ResumableDownloadRequest request, ResumableDownloadResult result) {
                    // 断点下载成功，在这里处理逻辑。
                    Log.d(TAG, "onSuccess: "+result.getMetadata().toString());
                    UGCPublishTypeDef.IFileDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IFileDownLoadResult();
                    //封装查询结果的返回值。
                    fileDownLoadResult.retCode = 0;
                    fileDownLoadResult.descMsg = "success";
                    // Both outcomes report localfile, so a failure still names the path that may
                    // hold partial data.
                    fileDownLoadResult.loadfile = localfile;
                    if (mFileDownLoadListener != null)
                        mFileDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
                @Override
                public void onFailure(ResumableDownloadRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    Log.d("clientException", "####download fail!");
                    UGCPublishTypeDef.IFileDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IFileDownLoadResult();
                    //封装查询结果的返回值。
                    fileDownLoadResult.retCode = -1;
                    fileDownLoadResult.descMsg = "failure";
                    fileDownLoadResult.loadfile = localfile;
                    if (mFileDownLoadListener != null)
                        mFileDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
            });
        }catch (Exception e){
            Log.d(TAG, "########！！！run: "+ e.toString());
        }
    }
    //取文件本地路径 ---》
    public String GetLocalPath(String filepath){
        // 获取保存文件的根路径
        String sdCard_path;

        // The object's directory is mirrored below a storage root: the external storage root below
        // Android 10 (API 29), otherwise the app's private files directory. "images/x/42.jpg" maps
        // to "<root>/images/x/", created if missing, and a key without '/' maps to "<root>/".
        String filepath_local = Getfilepath(filepath);

        // Android 10 以下使用外部存储
        int sdk_num = Build.VERSION.SDK_INT;
        if( sdk_num < Build.VERSION_CODES.Q){
            sdCard_path = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath_local;
        } else {
            sdCard_path = mContext.get().getApplicationContext().getFilesDir().getAbsolutePath() + filepath_local;
        }
        File file = new File(sdCard_path);
        if (!file.exists()){
            file.mkdirs();
        }
        return sdCard_path;
    }

    //--check region and bucket
    public int GetCurProxyType(String proxy){
        // Matches a scheme-and-host string, as getProxy produces, against the receive proxies
        // ignoring case, and points the mCur fields at the matching store. Returns 1 for the
        // private proxy, 2 for the minor one, and 0 for anything else, which falls back to the
        // main store. Only the private branch writes mMinorPrivate; the other two keep its
        // previous value, which the download callers then test.
        if(proxy.equalsIgnoreCase(mMinorPrivateReceiveProxy)) {
            mCurReceiveProxy = mMinorPrivateReceiveProxy;
            mCurRegion = mMinorPrivateRegion;
            mCurBucket = mMinorPrivateBucket;
            mMinorPrivate = true;
            return 1;
        } else if (proxy.equalsIgnoreCase(mMinorReceiveProxy)) {
            mCurReceiveProxy = mMinorReceiveProxy;
            mCurRegion = mMinorRegion;
            mCurBucket = mMinorBucket;
            return 2;
        }else {
            mCurReceiveProxy = mReceiveProxy;
            mCurRegion = mRegion;
            mCurBucket = mBucket;
            return 0;
        }
    }

    /**
     * Streams an OSS image to mStreamDownLoadListener. FindImageFileOnOss first checks existence
     * and, for png, jpeg and jpg, the size, using the cached moss client; the GET itself uses the
     * oss argument. A negative size is passed on as retCode. On success, retCode is the content
     * length cast to int and instream the open object stream, which the listener must read and
     * close.
     */
    public void ImagesStreamDownLoad(String filepath, String bucketname, OSS oss, String resizeParam, String qualityParam) {
        if (filepath == null || filepath == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
            return;
        }
        String fileName = GetFileName(filepath);
        if (fileName == null || fileName == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
            return;
        }
        // 获取文件后缀名
        String extName = GetFileExtName(filepath).toLowerCase();     //.jpg
        if (extName.isEmpty() || extName.equals("")) {
            Log.e(TAG, "####&&&: extname is null");
            return;
        }

        if (bucketname == null) {
            Log.d(TAG, "#####bucket is null in SimpleDownLoad: " );
            return ;
        }

        FindImageFileOnOss(filepath,bucketname,(fileSize, bucket,key)-> {
            if(fileSize < 0){
                if (mStreamDownLoadListener != null) {
                    UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                    //封装查询结果的返回值。
                    fileDownLoadResult.retCode = fileSize;
                    fileDownLoadResult.descMsg = "-1:file not exist;-2:client error;-3:server oerror" ;
                    fileDownLoadResult.instream = null;
                    mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
                return ;
            }
            // Create a GetObjectRequest with a bucketname and objectKey
            String processParam = "";
            // 20971520 = 20 * 1024 * 1024 bytes, or 20 MiB. Images up to that size are converted
            // to interlaced jpg with the optional resize and quality steps. A size of 0, which
            // FindImageFileOnOss reports for non-image extensions, or anything larger is fetched
            // unprocessed.
            int gif_maxsize = 20971520;
            if(fileSize != 0 && fileSize <= gif_maxsize){
                String resizeArg = "",qualityArg = "";
                // resizeParam and qualityParam must not be null; an empty string leaves out that step.
                // With "w_200" and "90" this gives
                // "image/format,jpg/interlace,1/resize,w_200/quality,90".
                if(!resizeParam.isEmpty()){
                    resizeArg = "/resize,"+resizeParam;
                }
                if(!qualityParam.isEmpty()) {
                    qualityArg = "/quality,"+qualityParam;
                }
                String ArgParam = resizeArg + qualityArg;
                processParam = "image/format,jpg/interlace,1";
                processParam += ArgParam;
            }
            String objectKey = filepath;    //全路径+文件名
            try {
                GetObjectRequest getobjectrequest = new GetObjectRequest(bucketname, objectKey);
                //设置随机读
                getobjectrequest.setRange(new Range(0, -1));

                //---> set 处理参数jpg 转 jpg
                if(!processParam.equals("")){
                    getobjectrequest.setxOssProcess(processParam);
                }else{
                    Log.d(TAG, "#####normal download:" + fileSize);
                }
                // 回调参数设定
                getobjectrequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize,long totalSize) {
                        if (totalSize <= 0) {
                            Log.d(TAG, "&&&&####filesize issue: ");
                            return;
                        }
                        if (mStreamDownLoadListener != null) {
                            mStreamDownLoadListener.onDownLoadProgress(currentSize, totalSize);
                        }
                    }
                });

                oss.asyncGetObject(getobjectrequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException,ServiceException serviceException) {
                        // Client and service errors are reported separately, so when both are
                        // present the listener gets two completions, -1 and then -6.
                        if (clientException != null) {
                            if (mStreamDownLoadListener != null) {
                                UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                                //封装查询结果的返回值。
                                fileDownLoadResult.retCode = -1;
                                fileDownLoadResult.descMsg = clientException.toString();
                                fileDownLoadResult.instream = null;
                                mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                            }
                        }

                        //可以查看服务端返回的错误码和错误消息
                        if (serviceException != null) {
                            if (mStreamDownLoadListener != null) {
                                UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                                //封装查询结果的返回值。
                                fileDownLoadResult.retCode = -6;
                                fileDownLoadResult.descMsg = serviceException.toString();
                                fileDownLoadResult.instream = null;
                                mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                            }
                        }
                    }   //download success: retCode = contLen;
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        InputStream xIn = result.getObjectContent();
                        long contLen = result.getContentLength();
                        Log.d(TAG, "&&&&####success load file size: " + contLen);

                        if (mStreamDownLoadListener != null) {
                            UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                            fileDownLoadResult.retCode = (int)contLen;
                            fileDownLoadResult.instream = xIn;
                            mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                            Log.d(TAG, "&&&&####load call onDownLoadComplete ");
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "&&&&#######Images Stream DownLoad: " + e.toString());
                if (mStreamDownLoadListener != null) {  //返回异常信息。
                    UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                    fileDownLoadResult.retCode = -1;
                    fileDownLoadResult.descMsg = e.toString();
                    fileDownLoadResult.instream = null;
                    mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
            }
        });
    }
    //function: StreamStepDownload
    public void ImageStreamStepDownload(String filepath, String bucketname, OSS oss, String savePath, String resizeParam, String qualityParam) {
        // Checks existence synchronously on the oss argument, reads the size with a head request,
        // then streams the object. Only .jpg and .jpeg get the jpg/interlace processing with
        // optional resize and quality; .gif and other types are fetched as stored. filelength is a
        // one-element array so the anonymous head callback can store the size this method reads
        // afterwards.
        int[] filelength = {0};   //文件封装大小
        if (filepath == null || filepath == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
            return;
        }
        String fileName = GetFileName(filepath);
        if (fileName == null || fileName == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
            return;
        }

        // 获取文件后缀名
        String extName = GetFileExtName(filepath).toLowerCase();     //.jpg
        if (extName.isEmpty() || extName.equals("")) {
            Log.e(TAG, "####&&&: extname is null");
            return;
        }
        if (bucketname == null) {
            Log.d(TAG, "#####bucket is null in SimpleDownLoad: " );
            return ;
        }

        // Create a GetObjectRequest with a bucketname and objectKey
        String processParam = "";
        switch (extName) {
            case ".jpg":
            case ".jpeg": {
                String resizeArg = "",qualityArg = "";
                if(!resizeParam.isEmpty()){
                    resizeArg = "/resize,"+resizeParam;
                }
                if(!qualityParam.isEmpty()) {
                    qualityArg = "/quality,"+qualityParam;
                }
                String ArgParam = resizeArg + qualityArg;
                processParam = "image/format,jpg/interlace,1";
                processParam += ArgParam;
            }
            break;
            case ".gif": {
            }
            break;
            default: {
                Log.d(TAG, "####ImagesStreamDownLoad: use default para is null ");
            }
        }

        String objectKey =filepath;    //全路径+文件名
        Date startdate = new Date();
        boolean exists = false;
        try {
            exists = oss.doesObjectExist(bucketname, objectKey);
            if (exists) {
                Log.d( "doesObjectExist","object exist.");
            } else {
                Log.d("doesObjectExist", "object does not exist.");
                if (mStreamDownLoadListener != null) {
                    UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                    fileDownLoadResult.retCode = -3;
                    fileDownLoadResult.descMsg = "file not exist error--"+objectKey;
                    fileDownLoadResult.instream = null;
                    mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
                return;
            }
        }  catch (ClientException e) {
            // 处理异常
            e.printStackTrace();
            if (mStreamDownLoadListener != null) {
                UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                fileDownLoadResult.retCode = -5;
                fileDownLoadResult.descMsg = e.toString();
                fileDownLoadResult.instream = null;
                mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
            }
            return;
        } catch (ServiceException e) {
            // 异常处理
            if (mStreamDownLoadListener != null) {
                UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                fileDownLoadResult.retCode = -6;
                fileDownLoadResult.descMsg = e.toString();
                fileDownLoadResult.instream = null;
                mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
            }
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            return;
        }
        Date existCheckedDate=new Date();
        long ttime = existCheckedDate.getTime() - startdate.getTime();
        Log.d(TAG, "####the get file exit process use "+ttime+" MS" );

        // 同步获取文件大小
        oss.asyncHeadObject(new HeadObjectRequest(bucketname, objectKey), new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                filelength[0] = (int) result.getMetadata().getContentLength();
                Log.d("headObject", "object Size: " + result.getMetadata().getContentLength());
                Log.d("headObject", "object Content Type: " + result.getMetadata().getContentType());
            }
            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException,ServiceException serviceException) {
                String msg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    msg = clientException.toString();
                    clientException.printStackTrace();}
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msg = serviceException.toString();
                }
                if (mStreamDownLoadListener != null) {
                    UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                    fileDownLoadResult.retCode = -6;
                    fileDownLoadResult.descMsg = msg;
                    fileDownLoadResult.instream = null;
                    mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                }
            }
        }).waitUntilFinished();

        // waitUntilFinished above blocks this thread until the head request completes, so
        // filelength[0] holds the size here, or still 0 if that request failed. Objects over
        // 20971520 bytes (20 MiB) skip processing.
        try{
            GetObjectRequest getobjectrequest = new GetObjectRequest(bucketname, objectKey);
            //设置随机读
            getobjectrequest.setRange(new Range(0, -1));
            // 文件过大时不做图片处理
            if(filelength[0] > 20971520){
                processParam = "";
            }
            //---> set 处理参数jpg 转 jpg
            if(!processParam.equals("")){
                getobjectrequest.setxOssProcess(processParam);
            }else{
                Log.d(TAG, "#####the file is too long:" );
            }

            // 回调参数设定
            getobjectrequest.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize,long totalSize) {
                    if (totalSize <= 0) {
                        Log.d(TAG, "&&&&####filesize issue: ");
                        return;
                    }
                    if (mStreamDownLoadListener != null) {
                        mStreamDownLoadListener.onDownLoadProgress(currentSize, totalSize);
                    }
                }
            });
            oss.asyncGetObject(getobjectrequest, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream xIn = result.getObjectContent();
                    long contLen = result.getContentLength();
                    Log.d(TAG, "&&&&####success load file size: " + contLen);
                    if (mStreamDownLoadListener != null) {
                        UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                        fileDownLoadResult.retCode = (int)contLen;
                        fileDownLoadResult.instream = xIn;
                        mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                        Log.d(TAG, "&&&&####load call onDownLoadComplete ");
                    }
                }
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException,ServiceException serviceException) {
                    if (mStreamDownLoadListener != null) {
                        UGCPublishTypeDef.IStreamDownLoadResult fileDownLoadResult = new UGCPublishTypeDef.IStreamDownLoadResult();
                        //封装查询结果的返回值。
                        fileDownLoadResult.retCode = -1;
                        String msg = "";
                        msg = clientException != null ? clientException.toString() : serviceException.toString();
                        fileDownLoadResult.descMsg = msg;
                        fileDownLoadResult.instream = null;
                        mStreamDownLoadListener.onDownLoadComplete(fileDownLoadResult);
                    }
                    if (null != clientException) Log.d(TAG, "####clientException: "+clientException.toString());
                    if (null != serviceException){
                        Log.d(TAG, "#####serviceException: "+serviceException.toString());
                        Log.e("ErrorCode", serviceException.getErrorCode());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "&&&&#######Images Stream DownLoad: " + e.toString());
        }
    }

    /**
     * Runs StreamDownLoad on a new thread, passing mCurBucket in place of the bucketname argument,
     * so GetCurProxyType or a publish must already have pointed mCurBucket at the bucket holding
     * filepath.
     */
    public void StreamDownLoadThread(String filepath, String bucketname, OSS oss, String savePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载文件处理
                StreamDownLoad(filepath,mCurBucket,oss,savePath);
            }
        }).start();
    }

    public static String getmBucket() {
        return mBucket;
    }

    public String[] getBucketname(String url) {
        if (url.isEmpty() || url.length() == 0) {
            return null;
        }
        String[] ret = {"", ""};
        try {
            int pos = url.indexOf("//");
            String tempurl = url.substring(pos + 2);
            String third = tempurl.substring(tempurl.indexOf(".") + 1);
            String filepath = tempurl.substring(tempurl.indexOf("/") + 1);
            int afterBucketLength = third.length();
            int urlLength = tempurl.length();
            int bucketNameLength = urlLength - (afterBucketLength + 1);
            String bucketname = tempurl.substring(0, bucketNameLength);
            ret[0] = bucketname;
            ret[1] = filepath;
            return ret;
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    public String getProxy(String url) {
        int size = 0;
        if (url.isEmpty() || url.length() == 0) {
            return null;
        }
        try {
            int pos = url.indexOf("//");
            String tempurl = url.substring(pos + 2);
            int proxyallsize = url.length();
            int proxyappsize = tempurl.length();
            String ProxyApp = url.substring(0, proxyallsize - proxyappsize);
            String ThirdApp = tempurl.substring(tempurl.indexOf("/"));
            int Thirdappsize = ThirdApp.length();
            int tempurlsize = tempurl.length();
            size = tempurlsize - Thirdappsize;
            String ProxyThird = tempurl.substring(0, size);
            return ProxyApp + ProxyThird;
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Returns the directory part with a leading '/', so "images/x/42.jpg" gives "/images/x/" and a
     * name without '/' gives "/".
     */
    public String Getfilepath(String filename) {
        int pos = filename.indexOf("/");
        if (pos == -1) {
            return "/";
        }
        try {
            int posname = filename.lastIndexOf("/");
            String tempfilepath = filename.substring(posname + 1);
            String fp = filename.substring(0, filename.length() - tempfilepath.length());
            return "/" + fp;
        } catch (Exception e) {
            return "/";
        }
    }

    /**
     * Downloads filepath from Bucket with the given OSS client into a local file. Results and
     * progress go to mFileDownLoadListener, while parameter and existence errors go to
     * mStreamDownLoadListener. The local name is GetLocalPath(filepath) + file name when localfile
     * is empty, localfile + file name when it ends with '/', and localfile itself otherwise.
     */
    public void StreamDownLoad(String filepath, String Bucket, OSS moss_para, String localfile) {
        int errorcode = 0;
        String localfilename = "";
        if (filepath == null || filepath == "") {
            Log.e(TAG, "#####error:filepath is null: ");
            errorcode = -1;
        }
        if (Bucket == null) {
            Log.e(TAG, "#####error:bucket is null ");
            errorcode = -1;
        }
        String filename = GetFileName(filepath);
        if (localfile == null || localfile == "") {
            localfilename = GetLocalPath(filepath) + filename;
        } else {
            if (localfile.endsWith("/")) {
                File path = new File(localfile);
                if (!path.exists()) {
                    path.mkdir();
                }
                localfilename = localfile + filename;
                Log.d(TAG, "##### localfile=" + localfilename);
            } else {
                File file = new File(localfile);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "######StreamDownLoad: " + e.toString());
                    errorcode = -1;
                }
                localfilename = localfile;
            }

        }
        Log.d(TAG, "####localfile:" + localfilename);
        final String finalfilename = localfilename;
        if (filename == null || filename == "") {
            Log.e(TAG, "####!!!!error,getfilename error!!!!");
            errorcode = -1;
        }
        if (errorcode == -1 && mStreamDownLoadListener != null) {
            UGCPublishTypeDef.IStreamDownLoadResult res = new UGCPublishTypeDef.IStreamDownLoadResult();
            res.retCode = -2;
            res.descMsg = "参数异常错误！";
            res.instream = null;
            mStreamDownLoadListener.onDownLoadComplete(res);
        }
        try {
            boolean exist = moss_para.doesObjectExist(Bucket, filepath);
            if (exist) {
                Log.d("doesObjectExist", "object exist.");
            } else {
                Log.d("#####doesObjectExist", "object does not exist.");
                if (mStreamDownLoadListener != null) {
                    UGCPublishTypeDef.IStreamDownLoadResult res = new UGCPublishTypeDef.IStreamDownLoadResult();
                    res.retCode = -3;
                    res.descMsg = "####file not exist" + filepath;
                    res.instream = null;
                    mStreamDownLoadListener.onDownLoadComplete(res);
                }
            }
        } catch (ClientException e) {
            e.printStackTrace();
            if (mStreamDownLoadListener != null) {
                UGCPublishTypeDef.IStreamDownLoadResult res = new UGCPublishTypeDef.IStreamDownLoadResult();
                res.retCode = -5;
                res.descMsg = e.toString();
                res.instream = null;
                mStreamDownLoadListener.onDownLoadComplete(res);
            }
            return;
        } catch (ServiceException e) {
            if (mStreamDownLoadListener != null) {
                UGCPublishTypeDef.IStreamDownLoadResult res = new UGCPublishTypeDef.IStreamDownLoadResult();
                res.retCode = -6;
                res.descMsg = e.toString();
                res.instream = null;
                mStreamDownLoadListener.onDownLoadComplete(res);
            }
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            return;
        }
        try {
            GetObjectRequest get = new GetObjectRequest(Bucket, filepath);
            get.setRange(new Range(0, -1));
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    if (totalSize <= 0) {
                        Log.e(TAG, "&&&&####filesize issue: ");
                    } else {
                        if (mFileDownLoadListener != null) {
                            mFileDownLoadListener.onDownLoadProgress(currentSize, totalSize);
                        }
                    }
                }
            });

            moss_para.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    long datasize = 0;
                    datasize = result.getContentLength();
                    Log.d(TAG, "&&&&####success load file size: " + datasize);
                    int dataread = 0;
                    File exitfile = new File(finalfilename);
                    // An existing local file of exactly the remote length is kept, not rewritten,
                    // and reported as "file exist" with retCode 0. Otherwise a positive length is
                    // copied in 10 KiB reads and reported as 0 when the byte count matches, -2
                    // when it does not, and -6 on an exception. A zero-length object with no
                    // matching local file produces no completion.
                    if ((exitfile.exists()) && (exitfile.length() == datasize)) {
                        //文件已经存在，且与远端文件大小一致
                        if (mFileDownLoadListener != null) {
                            UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                            res.retCode = 0;
                            res.descMsg = "file exist";
                            res.loadfile = finalfilename;
                            mFileDownLoadListener.onDownLoadComplete(res);
                            Log.e(TAG, "&&&&####load file exist onDownLoadComplete ");
                        }

                    } else if (datasize > 0) {
                        //文件不存在，或者与远端文件大小不一致
                        Log.d(TAG, "&&&&####load  and save a new file to the location");
                        byte[] buffer = new byte[1024 * 10];
                        int offset = 0;
                        int totallen = 0;
                        try {
                            FileOutputStream out = new FileOutputStream(finalfilename);
                            dataread = result.getObjectContent().read(buffer, offset, buffer.length);
                            while (dataread != -1) {
                                out.write(buffer, offset, dataread);
                                totallen += dataread;
                                dataread = result.getObjectContent().read(buffer, offset, buffer.length);
                            }
                            out.close();

                            if (totallen == datasize) {
                                //download all has read
                                if (mFileDownLoadListener != null) {
                                    UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                                    res.retCode = 0;
                                    res.descMsg = "success";
                                    res.loadfile = finalfilename;
                                    mFileDownLoadListener.onDownLoadComplete(res);
                                }
                                Log.d(TAG, "&&&&#####" + finalfilename + " download complete ");
                            } else {
                                Log.e(TAG, "&&&&#####" + finalfilename + " downloadded " + totallen);
                                if (mFileDownLoadListener != null) {
                                    UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                                    res.retCode = -2;
                                    res.descMsg = "####read data error:not the all length(" + datasize + ")";
                                    res.loadfile = finalfilename;
                                    mFileDownLoadListener.onDownLoadComplete(res);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "######onSuccess: error" + dataread + e.toString());
                            if (mFileDownLoadListener != null) {
                                UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                                res.retCode = -6;
                                res.descMsg = "read data Exception:" + e.toString();
                                res.loadfile = finalfilename;
                                mFileDownLoadListener.onDownLoadComplete(res);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    Log.e(TAG, "onFailure: failure cause:" + (clientException != null ? clientException.toString() : serviceException.toString()));
                    if (mFileDownLoadListener != null) {
                        UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                        res.retCode = -1;
                        res.descMsg = "failure cause:" + (clientException != null ? clientException.toString() : serviceException.toString());
                        res.loadfile = finalfilename;
                        mFileDownLoadListener.onDownLoadComplete(res);
                    }
                    if (clientException != null) {
                        Log.e(TAG, "####clientException: " + clientException.toString());
                    }
                    if (serviceException != null) {
                        Log.e(TAG, "#####serviceException: " + serviceException.toString());
                        Log.e("ErrorCode", serviceException.getErrorCode());
                    }


                }
            });
        } catch (Exception e) {
            Log.e(TAG, "&&&&#######StreamDownLoad: " + e.toString());
        }

    }

    /**
     * Image download by URL. The URL is split into bucket and key, and after a settings refresh
     * its scheme-and-host part is compared with the receive proxies. A main-store or unknown host
     * is fetched over HTTP with the resize and quality options. A minor or private host gets an
     * OSS client for its region, cached with setOss, and StepDownloadThread streams the key from
     * mCurBucket. Returns 0 once the settings call is made, and -1 if parsing or that call throws.
     */
    public int OssImageDownLoad(String fileurl, String para_resize, String para_quality) {
        BackendServer server = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken("")
                .build();
        String filekey;
        String Bucket = null;

        Log.d(TAG, "#####in OssImageDownLoad: ");

        try {
            String[] pairstr = getBucketname(fileurl);
            if (pairstr.length == 2) {
                Bucket = pairstr[0];
                filekey = pairstr[1];
            } else {
                return -1;
            }
            String proxyulr = getProxy(fileurl);
            try {
                GetSdkSettingsAsync(mAppServerUrl, "", (success, message) -> {
                    int proxytype = 0;
                    proxytype = GetCurProxyType(proxyulr);

                    if (proxytype == 0) {
                        HttpStreamDLThread(fileurl, para_resize, para_quality);
                    } else {
                       // mMinorPrivate here is whatever GetCurProxyType left it: true after a
                       // private match, otherwise the value from the last publish or match.
                       if(mMinorPrivate == true){
                            server.CreateOss(mContext.get(),mMinorPrivateRegion,(credentialProvider,errmsg)->{
                                if(credentialProvider == null){
                                    FailureNotify(MediaType.file,errmsg);
                                }
                                setOss(credentialProvider);
                                StepDownloadThread(filekey, para_resize, para_quality);
                            });
                        }else{
                           server.CreateOss(mContext.get(),mMinorRegion,(credentialProvider,errmsg)->{
                               if(credentialProvider == null){
                                   FailureNotify(MediaType.file,errmsg);
                               }
                               setOss(credentialProvider);
                               StepDownloadThread(filekey, para_resize, para_quality);
                           });
                        }


                    }

                });
                return 0;
            } catch (Exception e) {
                Log.d(TAG, "######&&&&GetSdkSettingsAsync: " + e.toString());
                return -1;
            }
        } catch (Exception e) {
            Log.d(TAG, "#####&&&&&OssImageDownLoad: " + e.toString());
            return -1;
        }
    }

    @Override
    public int OssFileDownLoad(String fileurl, String localpath) {
        // File counterpart of OssImageDownLoad. Main-store hosts go to HttpDownLoad.HttpDLThread,
        // into localpath or, when that is empty, the external storage root below Android 10 and
        // the app files directory from Android 10 on. Minor and private hosts are streamed from
        // OSS by StreamDownLoadThread into localpath.
        BackendServer server = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken("")
                .build();
        String filePath;
        String Bucket;

        try {
            String[] pairstr = getBucketname(fileurl);
            if (pairstr.length == 2) {
                Bucket = pairstr[0];
                filePath = pairstr[1];
            } else {
                return -1;
            }
            String proxyulr = getProxy(fileurl);
            try {
                GetSdkSettingsAsync(mAppServerUrl, "", (success, message) -> {
                    int proxytype = 0;
                    proxytype = GetCurProxyType(proxyulr);

                    if (proxytype == 0) {
                        Log.d(TAG, "####use http download");
                        String localfilepath = localpath;
                        if (localfilepath == null || localfilepath.equals("")) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                                localfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                            else
                                localfilepath = mContext.get().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                        }

                        HttpDownLoad.HttpDLThread(fileurl, localfilepath);
                    } else {

                        if (mMinorPrivate == true){
                            server.CreateOss(mContext.get(),mMinorPrivateRegion,(credentialProvider,errmsg)->{
                                if(credentialProvider == null){
                                    FailureNotify(MediaType.file,"private oss is null"+errmsg);
                                }
                                setOss(credentialProvider);
                                StreamDownLoadThread(filePath, mCurBucket, credentialProvider, localpath);
                            });

                        }else{
                            server.CreateOss(mContext.get(),mMinorRegion,(credentialProvider,errmsg)->{
                                if(credentialProvider == null){
                                    FailureNotify(MediaType.file,"public oss is null"+errmsg);
                                }
                                setOss(credentialProvider);
                                StreamDownLoadThread(filePath, mCurBucket, credentialProvider, localpath);
                            });
                        }

                    }

                });
                return 0;
            } catch (Exception e) {
                Log.d(TAG, "######&&&&GetSdkSettingsAsync: " + e.toString());
                return -1;
            }
        } catch (Exception e) {
            Log.d(TAG, "#####&&&&&OssFileDownLoad fail: " + e.toString());
            return -1;
        }
    }

    /**
     * 下载oss中的图片文件，参数交由OssImageDownLoad处理
     *
     * @param fileurl
     * @param resize
     * @param quality
     */
    @Override
    public int OssFileDownLoad(String fileurl, String resize, String quality) {
        // OssImageDownLoad's -1 is not passed on; this always returns 0.
        OssImageDownLoad(fileurl, resize, quality);
        return 0;
    }

    /**
     * 检查远端oss上的文件是否存在，若为图片文件，则通过idl回传文件大小
     *
     * @param fileobjectkey 需要检测的文件
     * @param Bucket        oss存储的bucket
     * @param idl           结果回调
     */
    public void FindImageFileOnOss(String fileobjectkey, String Bucket, IimageDownload idl) {
        // Existence is checked synchronously with the shared moss client, so setOss must already
        // have run. The callback receives -3 when the object is missing and -5 or -6 for client or
        // service errors. For .png, .jpeg and .jpg the size then comes from an asynchronous head
        // request, with -2 or -3 on failure; any other extension gets 0 at once.
        String fileext = GetFileExtName(fileobjectkey).toLowerCase();
        String filename = GetFileName(fileobjectkey);
        if (filename == null || filename == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
        }

        Date curdate = new Date();

        try {
            boolean exist = moss.doesObjectExist(Bucket, fileobjectkey);
            if (!exist) {
                Log.e("doesObjectExist", "object exist.");
                //返回错误信息，文件不存在
                idl.DownLoad(-3, Bucket, fileobjectkey);
                return;
            }
        } catch (ClientException e) {
            e.printStackTrace();
            idl.DownLoad(-5, Bucket, fileobjectkey);
            return;
        } catch (ServiceException e) {
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            idl.DownLoad(-6, Bucket, fileobjectkey);
            return;
        }

        //判断当前文件是否是图片，是才走下一步
        String tempext = fileext.toLowerCase();
        switch (tempext) {
            case ".png":
            case ".jpeg":
            case ".jpg":
                HeadObjectRequest fileinfo = new HeadObjectRequest(Bucket, fileobjectkey);
                moss.asyncHeadObject(fileinfo, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                    @Override
                    public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                        int datasize = (int) result.getMetadata().getContentLength();
                        Log.d("headObject", "object Size: " + result.getMetadata().getContentLength());
                        Log.d("headObject", "object Content Type: " + result.getMetadata().getContentType());
                        idl.DownLoad(datasize, Bucket, fileobjectkey);
                    }

                    @Override
                    public void onFailure(HeadObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                            idl.DownLoad(-2, Bucket, fileobjectkey);
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            idl.DownLoad(-3, Bucket, fileobjectkey);
                        }
                    }
                });
                break;
            default:
                idl.DownLoad(0, Bucket, fileobjectkey);
                Log.d(TAG, "####ImagesStreamDownLoad: use default para is null ");
                break;
        }
        Date senddate = new Date();
        long difftime = senddate.getTime() - curdate.getTime();
        Log.d(TAG, "####the get file exit process use " + difftime + " MS");
    }

    /* **********************************************************************
     *功能：获取指定对象的临时授权URL
     *参数：bucket,oss存储的bucket
     *          fileobjectkey,对象的key
     * 返回值：临时授权URL，失败时为null
     **********************************************************************
     */
    @Override
    public String GetUrlInfo(String bucket, String fileobjectkey) {
        String nosignedurl = null;
        BackendServer server = BackendServer.newBuilder()
                .withUrl(mAppServerUrl)
                .withToken("")
                .build();

        // An unset ms3createTime counts as expired. The cached client is dropped once it is
        // older than mCredentialExpireTime, which is 300*1000 ms, or 5 minutes.
        long  mbetweendata = ms3createTime == null ? Long.MAX_VALUE : new Date().getTime() - ms3createTime.getTime();
        if(mbetweendata > mCredentialExpireTime){
            moss = null;
        }
        // The OSS client here is always created for the private region. Its callback may set moss
        // after CreateOss returns, and moss is tested right after, so a newly created client
        // yields a URL on this call only if the callback has already run; otherwise null is
        // returned. The new client is not stored through setOss, so ms3createTime keeps its
        // previous value.
        if(moss ==null){
            try {
                server.CreateOss(mContext.get(), mMinorPrivateRegion, (credentialProvider, errmsg) -> {
                    if(credentialProvider == null){
                        Log.d(TAG,"####oss create fail!");
                    }else {
                        moss = credentialProvider;
                    }
                });
                if(moss != null){
                    nosignedurl = moss.presignConstrainedObjectURL(bucket,fileobjectkey,300*1000);
                }
            }catch (Exception e){
                Log.d(TAG,"create oss fail: " + e.toString());
            }
        }else{
            try {
                nosignedurl = moss.presignConstrainedObjectURL(bucket,fileobjectkey,300*1000);
            }catch (Exception e){
                Log.d(TAG,"####GetUrlInfo, error:"+e.toString());
            }
        }
        return nosignedurl;
    }

    /**
     * Runs ImagesStreamDownLoad on a new thread with mCurBucket and the shared moss, so both must
     * be set first; OssImageDownLoad calls setOss just before.
     */
    public void StepDownloadThread(String filepath, String para_resize, String para_quality) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImagesStreamDownLoad(filepath, mCurBucket, moss, para_resize, para_quality);
            }
        }).start();
    }

    /**
     * Runs HttpStreamDL on a new thread, off the caller's thread.
     */
    public void HttpStreamDLThread(String fileurl, String para_resize, String para_quality) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpStreamDL(fileurl, para_resize, para_quality);
            }
        }).start();
    }

    /**
     * Downloads the image at fileurl over plain HTTP (a proxy URL) and hands the open stream to
     * mStreamDownLoadListener; resize and quality are passed as the same OSS image-processing
     * parameters the OSS path uses. retCode is the content length on success and -1 on failure.
     */
    private void HttpStreamDL(String fileurl, String para_resize, String para_quality) {
        try {
            String url = fileurl;
            String args = "";
            // The processing parameter is added only when resize or quality is given. With "w_200"
            // and no quality, the URL gains
            // "?x-oss-process=image/format,jpg/interlace,1/resize,w_200", or the same after "&" if
            // it already has a query.
            if (para_resize != null && !para_resize.isEmpty()) args += "/resize," + para_resize;
            if (para_quality != null && !para_quality.isEmpty()) args += "/quality," + para_quality;
            if (!args.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + "x-oss-process=image/format,jpg/interlace,1" + args;
            }
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Allows 10,000 ms to connect and 30,000 ms for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            UGCPublishTypeDef.IStreamDownLoadResult result = new UGCPublishTypeDef.IStreamDownLoadResult();
            if (code == java.net.HttpURLConnection.HTTP_OK) {
                long contLen = conn.getContentLength();
                result.retCode = (int) contLen;
                result.instream = conn.getInputStream();
                if (mStreamDownLoadListener != null) {
                    // Progress is reported once, with the full length for both values, because the
                    // body is left for the listener, which must read and close instream.
                    mStreamDownLoadListener.onDownLoadProgress(contLen, contLen);
                }
            } else {
                result.retCode = -1;
                result.descMsg = "http status " + code;
                result.instream = null;
                conn.disconnect();
            }
            if (mStreamDownLoadListener != null) {
                mStreamDownLoadListener.onDownLoadComplete(result);
            }
        } catch (Exception e) {
            Log.d(TAG, "#####HttpStreamDL: " + e.toString());
            if (mStreamDownLoadListener != null) {
                UGCPublishTypeDef.IStreamDownLoadResult result = new UGCPublishTypeDef.IStreamDownLoadResult();
                result.retCode = -1;
                result.descMsg = e.toString();
                result.instream = null;
                mStreamDownLoadListener.onDownLoadComplete(result);
            }
        }
    }
}
