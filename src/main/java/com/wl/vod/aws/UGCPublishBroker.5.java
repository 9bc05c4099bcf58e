package com.wl.vod.aws;

import android.content.Context;
import android.util.Log;
import android.util.Size;
import com.wl.VideoUtilities;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.ImageUtils;
import com.wl.vod.common.PublishStatus.StatusItem;
import com.wl.vod.common.PublishStatus.Storage;
import com.wl.vod.common.model.CreateUploadRequest;
import com.wl.vod.common.model.MediaInfoData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class UGCPublishBroker implements IUGCPublish {
    static final String TAG = UGCPublishBroker.class.getSimpleName();

    // public app server
    private String mAppServerUrl;
    private static String mRegion;
    private static String mBucket;
    private static String mReceiveProxy;

    private String mCurRegion;
    private String mCurBucket;
    private String mCurReceiveProxy;

    // minor app server
    private static String mMinorRegion;
    private static String mMinorBucket;
    private static String mMinorReceiveProxy;
    /**
     * These static settings are shared by all broker instances. mMinorUsed selects the OSS/minor
     * servers and defaults to true.
     */
    private static boolean mMinorUsed = true;

    // minor private app server
    private static String mMinorPrivateRegion;
    private static String mMinorPrivateBucket;
    private static String mMinorPrivateReceiveProxy;
    private static boolean mMinorPrivate = false;

    public WeakReference<Context> mContext;

    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;
    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;

    private String mFile;
    private Status mStatus = Status.none;

    public enum Status {
        none, start, uploading, pause, failed, succeed
    }
    private IVideoUploader mVideoUploader = null;

    private enum MediaType {
        video,
        image,
        file
    }

    // Runs once the SDK settings are loaded: registers the private video upload and starts it.
    public void uploadVideo_private(String md5, String objectDir, File file, String extName,
                                    BackendServer server, String imagePath, UGCPublishTypeDef.VideoPublishParam param,
                                    long fileSize, Boolean ok, String errMsg) throws JSONException {
        // The mCur* fields are set before the request so later steps in this flow read the private
        // bucket, proxy and region. They are instance fields, so a second publish started on the
        // same broker overwrites them.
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

        // Status 1 means the server already holds a finished record for this md5, so the result is
        // built from it and nothing is uploaded again. Any other status needs an upload.
        server.ApplyUpload_v2(req, (result1, errMsg1) -> {
            if(result1 == null) {
                FailureNotify(MediaType.video, errMsg1);
                return;
            }
            if (result1.Status!=1){
                StatusItem videoItem = Storage.getCache(md5);
                // A cached item is reused only if it was made for server type 4, the private video
                // type set on the request above. This lets an interrupted private upload resume
                // under its earlier mediaId and objectKey.
                boolean hasCache = videoItem != null && videoItem.serverType == 4;
                if (hasCache) {
                    VideoUploadFn_private(imagePath, videoItem, videoItem.mediaId, videoItem.objectKey, videoItem.md5, param.videoPath, fileSize, param.coverPath);
                } else {
                    // The new object key is the directory, then the server's MediaID, then the
                    // extension. For example "videos/" + "123" + ".mp4" gives "videos/123.mp4".
                    String objectKey = objectDir + result1.MediaID + extName;
                    VideoUploadFn_private(imagePath, null, result1.MediaID, objectKey, md5, param.videoPath, fileSize, param.coverPath);
                }
            }
            else {
                MakeVideoResult_private(result1,param.videoPath,3);
            }
        });
    }

    /**
     * Picks the transport from the static mMinorUsed flag. When it is false, an S3 client is used
     * with the current bucket. When it is true, an OSS client is used with the private region and
     * bucket. Either way, completion goes to VideoUploadCallbackFn_private.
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

                        // This call resolves to the VideoUploadFn overload that takes an uploader
                        // and a callback, not to the eight-argument method in this class.
                        VideoUploadFn(mVideoUploader,false,mCurBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                        ,(callbackParam, errMsg2) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, errMsg2);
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
                        // setOss is called before the uploader is built, so the OSS settings are
                        // stored before any transfer starts.
                        setOss(ossStruct);
                        mVideoUploader = new VideoUploaderMinor(ossStruct, mContext.get());
                        VideoUploadFn(mVideoUploader,false,mMinorPrivateBucket, objectKey, mediaId, md5,videoItem,videoPath, coverPath
                                ,(callbackParam, errMsg2) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, errMsg2);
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
     * This is the public counterpart of VideoUploadFn_private. It uses mBucket or mMinorBucket and
     * mMinorRegion, and it completes through VideoUploadCallbackFn_public.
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
                        ,(callbackParam, errMsg2) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, errMsg2);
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
                                ,(callbackParam, errMsg2) -> {
                                    if (callbackParam == null) {
                                        FailureNotify(MediaType.video, errMsg2);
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
     * Returns -1 for a bad path, or for a GIF whose first resolution is not "original". Returns -6
     * when the md5 or the resolutions cannot be computed, and -2 when the file cannot be read.
     * Returns 0 once the async chain has started, so 0 does not mean the image was published.
     */
    public int publishImage_private(UGCPublishTypeDef.ImagePublishParam param, String token) {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        if (!checkpathfile(param.imagePath)) {
            return -1;
        }
        mFile = param.imagePath;
        // This sets a static flag, so it affects every broker instance, not only this one.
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
            // A GIF may only be uploaded as the original. Only resolutions[0] is checked, so an
            // empty resolutions array would throw here.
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

            // The upload is deferred until the SDK settings arrive. The ok and errMsg values from
            // that callback are passed on as they are.
            GetSdkSettingsAsync(mAppServerUrl, null, (ok, errMsg) ->
                    uploadImage_private(param, definiteResolutions, md5, objectDir, file, extName, server, token, ok, errMsg));
        } catch (IOException | JSONException e) {
            // The catch covers both a failed md5 read and a JSON error. Both are reported as -2,
            // "file cannot be read".
            Log.e(TAG, String.format("%s calculateMd5 failed. %s", mFile, e.getMessage()));
            UGCPublishTypeDef.MediaPublishResult result1 = new UGCPublishTypeDef.MediaPublishResult();
            result1.retCode = -2;
            result1.descMsg = "文件不能读取:"+mFile;
            if (mMediaPublishListener!=null){
                mMediaPublishListener.onMediaPublishComplete(result1);
            }
            return result1.retCode;
        }

        return 0;
    }

    // Runs once the SDK settings are loaded: registers the private image upload and publishes it.
    public void uploadImage_private(UGCPublishTypeDef.ImagePublishParam param, Size[] definiteResolutions,
                                    String md5, String objectDir, File file, String extName,
                                    BackendServer server, String token, Boolean ok, String errMsg) throws JSONException {
        // Get all image representations.
        mMinorPrivate = true;
        mCurBucket = mMinorPrivateBucket;
        mCurReceiveProxy = mMinorPrivateReceiveProxy;
        mCurRegion = mMinorPrivateRegion;

        // The groups follow the order of param.resolutions. The server comparison below matches
        // entries by index, so the order must stay stable.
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
        // Server type 2 is used for the minor server and 3 otherwise. Region and bucket, however,
        // are always the private ones here.
        req.ServerType = mMinorUsed ? 2 : 3;
        // A duration of 0 is sent as null, meaning no storage duration. The public path sends the
        // value unchanged instead.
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
            // A status other than 1 means there is no complete record yet, so the image is
            // published fresh.
            if (writeRecord.Status != 1) {
                publicImage_ext(param,writeRecord.MediaID, null);
            }else {
                //如果宽高有一个不对请求删除原有的，图片重新上传
                boolean needUpdate = false;
                // Any mismatch with the stored record marks it as stale. That includes the media
                // type, the group count, the extension (compared ignoring case) or any width or
                // height.
                if (!writeRecord.MediaType.toLowerCase().equals("image") || writeRecord.MediaInfo == null || writeRecord.MediaInfo.ImageGroup == null || writeRecord.MediaInfo.ImageGroup.length == 0) {
                    Log.e(TAG, "media info on server is invalid,need to upload again!");
                    needUpdate = true;
                }

                if (writeRecord.MediaInfo.ImageGroup.length != groups.length) {
                    needUpdate = true;
                }else if (!writeRecord.MediaInfo.FileExt.equalsIgnoreCase(extName.toLowerCase()) ) {
                    needUpdate = true;
                    Log.d(TAG, "####&&&&publishImage_private: extName:"+extName);
                } else {
                    for (int i = 0; i < groups.length; i++){
                        if (writeRecord.MediaInfo.ImageGroup[i].Resolution.width != groups[i].Resolution.width ||
                                writeRecord.MediaInfo.ImageGroup[i].Resolution.height != groups[i].Resolution.height){
                            needUpdate = true;
                        }
                    }

                }

                if (needUpdate){
                    Log.d(TAG, "######publishImage_private: UpdateByMediaId MediaID:"+writeRecord.MediaID);
                    // The stale record is deleted, with argument 1 on this private path, without
                    // waiting for a result. The same request is then applied again. The new upload
                    // is not ordered after the delete.
                    server.DeleteByMediaId(writeRecord.MediaID, 1, null);
                    server.ApplyUpload_v2(req, (result, errMsg1) -> {
                        if(result == null) {
                            FailureNotify(MediaType.image, errMsg1);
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
                        // A zero width or height in any group aborts the whole result with a
                        // failure, and no partial image list is delivered.
                        if(width == 0 || height == 0) {
                            FailureNotify(MediaType.image, "error:width or height is 0");
                            return;
                        }

                        // Only the "original" group keeps the stored extension; every other size
                        // is addressed as ".jpg".
                        String fileExt = name.toLowerCase().equals("original") ? writeRecord.MediaInfo.FileExt : ".jpg";
                        // The key is FileName, then MediaID, then "_WxH", then the extension. For
                        // example "images/" + "42" + 640x480 + ".jpg" gives
                        // "images/42_640x480.jpg".
                        String objectKey = String.format("%s%s_%dx%d%s", writeRecord.FileName, writeRecord.MediaID, width, height, fileExt);
                        // Private image URLs always use the private receive proxy.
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

    public int publishImage_public(UGCPublishTypeDef.ImagePublishParam param, String token) {
        Log.i(TAG, String.format("Uploading %s to S3 bucket %s...", param.imagePath, mBucket));
        if (!checkpathfile(param.imagePath)) {
            return -1;
        }
        mFile = param.imagePath;
        mStatus = Status.start;
        // This clears the static private flag for every instance, so it cannot overlap with a
        // private publish.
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
            UGCPublishTypeDef.ImagePublishResult result1 = new UGCPublishTypeDef.ImagePublishResult();
            result1.retCode = -2;
            result1.descMsg = "文件不能读取:"+mFile;
            if (mImagePublishListener!=null){
                mImagePublishListener.onImagePublishComplete(result1);
            }
            return result1.retCode;
        }

        return 0;
    }

    // Runs once the SDK settings are loaded: registers the public image upload and publishes it.
    public void uploadImage_public(UGCPublishTypeDef.ImagePublishParam param, Size[] definiteResolutions,
                                   String md5, String objectDir, File file, String extName,
                                   BackendServer server, String token, Boolean ok, String errMsg) throws JSONException {
        // Get all image representations.
        mCurBucket = mMinorUsed ? mMinorBucket : mBucket;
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
            // A negative status is treated as a server-side failure before the other status
            // checks.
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

                if (writeRecord.MediaInfo.ImageGroup.length != groups.length) {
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
                    // Deletion here passes 0, where the private path passes 1. It is
                    // fire-and-forget, the same as on the private path.
                    server.DeleteByMediaId(writeRecord.MediaID, 0, null);
                    server.ApplyUpload_v2(req, (result, errMsg1) -> {
                        if(result == null) {
                            FailureNotify(MediaType.image, errMsg1);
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
                        // The URL proxy follows the server type stored in the record, not the
                        // current flag. Type 3 maps to mReceiveProxy and any other type maps to
                        // mMinorReceiveProxy.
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
     * Called for both progress and completion. An incomplete param only forwards transferred and
     * total bytes.
     */
    private void VideoUploadCallbackFn_private(VideoUploader.CallbackParam param, BackendServer server, String mediaId,
                                               String objectKey, String videoPath, long fileSize) {
        try {
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn_private: ");
                // The server record update is not awaited. Its failure is only logged and does not
                // stop the success result.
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
                // Height and width come from the key image, while the duration comes from the
                // video info.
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
}
