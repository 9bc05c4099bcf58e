package com.wl.vod.aws;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class UGCPublishBroker implements IUGCPublish {
    final static String TAG = UGCPublishBroker.class.getSimpleName();

    public enum Status{
        none,
        start,
        uploading,
        pause,
        failed,
        succeed
    }

    private enum MediaType {
        video,
        image,
        file
    }

    private Status  mStatus = Status.none;
    private String mFile;
    
    private String mCurBucket;
    private String mCurRegion;
    private String mCurReceiveProxy;
    
    private static String mBucket;
    private static String mMinorBucket;
    private static String mRegion;
    private static String mMinorRegion;
    private static String mReceiveProxy;
    private static String mMinorReceiveProxy;
    private static boolean mMinorUsed = true;
    private static boolean mMinorPrivate = false;
    private String mAppServerUrl;
    public WeakReference<Context> mContext;
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;
    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;
    private UGCPublishTypeDef.IMediaPublishListener mMediaPublishListener;


    /**
     * Builds the result for a video the server already has, using the name and id from the
     * existing-file result and local file metadata.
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

            // Duration, size and dimensions come from the local file rather than the server, so
            // the file must still exist at this point.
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
     * Builds a video result from one cached row that carries the encryption key and digest
     * material.
     */
    private void MakeVideoResult_Cipher(Cursor c ){
        try {
            mStatus = Status.succeed;
            UGCPublishTypeDef.PublishResult retResult = new UGCPublishTypeDef.PublishResult();
            // The non-short-circuit & still evaluates moveToFirst when c is null, which throws;
            // the catch below then swallows it and the listener is never called.
            if(c !=null & c.moveToFirst())
            {

                retResult.retCode = 0;
                retResult.mediaId = c.getString(c.getColumnIndexOrThrow("media_info"));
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
                // The cursor is closed only when a row was found; when the cursor is empty the
                // listener still receives a result with retCode left at its default.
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
     * Called for both progress and completion; on completion the digest, key and plain length from
     * the uploader go into the result.
     */
    private void FileUploadCallbackFn_Cipher( MediaUploader.CallbackParam cbparam, BackendServer server, String mediaId, String objectId, String md5, long filesize, String mediaTypeStr ){
        try {
            if( cbparam.completed ) {
                mStatus = Status.succeed;
                // The URL kind follows the current static mMinorUsed, not the bucket the upload
                // actually went to.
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
     * On completion the server is told the media id finished; that call's result is only logged,
     * so a failure still reports success to the listener.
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
                // URL type 2 goes with the minor bucket and 1 with the main one.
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
     * Same as FileUploadCallbackFn, except the URL is built by GenUrl_private.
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
     * The cursor's server_type picks the URL kind: 2 uses the source-file form, as in publish
     * where 2 marks the minor bucket.
     */
    private void MakeFileResult_Cipher( Cursor c, String file ){
        try {
            mStatus = Status.succeed;
            if(c != null) {
                // moveToFirst's result is ignored, so an empty cursor makes the column reads
                // throw, and the catch keeps the listener from being called.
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
                // fileSize is the length of the local file given, while plainfile_size comes from
                // the stored row.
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

    private void MakeFileResult( FileExistingResult r, String file ){
        try {
            mStatus = Status.succeed;
            String ext;

            // The stored extension is preferred and includes its dot, for example ".mp4";
            // otherwise it is taken from the local path.
            if(r.MediaInfo != null && r.MediaInfo.FileExt != null) {
                ext = r.MediaInfo.FileExt;
            } else {
                ext = GetFileExtName(file);
            }

            // URL = FileName + MediaID + extension, for example "dir/" + "123" + ".pdf".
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
     * The uploader is configured before Upload, because the callback has to be in place before any
     * progress can arrive.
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
        // This runs even after an IOException has already reported -2, so mStatus ends at
        // uploading in both cases.
        mStatus = Status.uploading;
        return;
    }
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
    private void ImageUploadCallbackFn_Cipher( ImageUploader.CallbackParam cbparam, String mediaId, String objectId, String md5 ){
        try {
            ContentValues values = new ContentValues();
            if( cbparam.completed ) {
                // A negative retCode inside a completed callback counts as failure, but image URLs
                // are still rewritten and the listener is still notified.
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



    @Override
    public File Cipher_DecryptFile(String inputpath, byte[] data_random, byte[] digest, long filesize, String outputpath){
        File inputfile = new File(inputpath);
        // With no output path, the name becomes input-without-extension + "-" + current millis +
        // extension, for example "a/v.mp4" becomes "a/v-1700000000000.mp4".
        if(outputpath == null || outputpath.equals("")){
            int dotindex = inputpath.lastIndexOf(".");
            String _outputpath = dotindex >= 0 ? inputpath.substring(0, dotindex) : inputpath;
            String extname = GetFileExtName(inputpath);
            outputpath = _outputpath + "-" + String.valueOf(System.currentTimeMillis()) + extname;
        }
        File outputfile = new File(outputpath);
        try {
            outputfile.createNewFile();
            // filesize is passed to the cipher stream together with the key and digest.
            InputStream srcinput = AttachmentCipherInputStream.createForAttachment(inputfile, filesize, data_random, digest);
            // The whole decrypted content is read into memory before anything is written, so
            // memory use grows with the file size.
            byte[] reallycontent = AttachmentCipherFun.readInputStreamFully(srcinput);
            FileOutputStream outputStream = new FileOutputStream(outputfile);
            outputStream.write(reallycontent);
            srcinput.close();
            outputStream.close();
        }
        catch (Exception ex){
            // On any failure the partial output is deleted and null is returned; streams opened
            // before the failure are not closed here.
            outputfile.delete();
            System.out.println("异常信息："+ex.toString());
            return null;
        }
        return outputfile;
    }

    @Override
    public int publishVideo(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException{
        // Upload goes through UpLoadVideoThread and always returns 0 immediately, so the outcome
        // is reported only through the listener.
        UpLoadVideoThread(param,token);

        return 0;
    }

    public int publishVideo_public(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException {
        if (!checkVideoParam(param)) {
            return -1;
        }
        if (!checkpathfile(param.videoPath)) {
            return -1;
        }
        mFile = param.videoPath;
        // This static flag is shared by all instances, so a private publish started on any broker
        // changes it for this one as well.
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
        // Zero length counts as unreadable and gets the same -2 result as a failed md5 read; the
        // md5 is computed first, so an empty file still reaches that step.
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


        // Returning 0 here only means the request was started; success or failure arrives later
        // through the listener.
        mStatus = Status.start;
        try {
            GetSdkSettingsAsync(mAppServerUrl, token, (success, settingsMsg) -> {
                // Bucket, proxy and region are chosen inside the settings callback, so they follow
                // whatever mMinorUsed holds once the settings call returns rather than when
                // publishing started.
                mCurBucket =  mMinorUsed ? mMinorBucket : mBucket;
                mCurReceiveProxy =  mMinorUsed ? mMinorReceiveProxy : mReceiveProxy;
                // mCurRegion is taken from the receive-proxy fields, not the region fields, so it
                // carries the same value as mCurReceiveProxy.
                mCurRegion =  mMinorUsed ? mMinorReceiveProxy : mReceiveProxy;
                final CreateUploadRequest reqv = new CreateUploadRequest();
                reqv.Md5 = md5;
                reqv.CategoryId = 1;
                reqv.MediaType = "video";
                reqv.FileName = objectFileName;
                reqv.FileSize = file.length();
                // The request's region and bucket come from the static fields, not the mCur copies
                // made above.
                reqv.Region = mMinorUsed ? mMinorRegion : mRegion;
                reqv.BucketName = mMinorUsed ? mMinorBucket : mBucket;
                // Server type 2 goes with the minor bucket and 3 with the main one; the resume
                // check below and MakeFileResult_Cipher read these same codes back.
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

                    // A Status of 1 means the server already holds a file with this md5, so the
                    // result is built without uploading anything.
                    if (result.Status == 1) {
                        MakeVideoResult(result, param.videoPath);
                    } else {
                        // Resume a cached upload only if it went to the same server type
                        StatusItem statusvideo = Storage.getCache(md5);
                        boolean ischange = false;
                        if(statusvideo != null){
                            // A cached entry is reused only when its serverType matches the bucket
                            // now selected (2 for minor, 3 for main); otherwise the upload
                            // restarts under a fresh object key.
                            if ((mMinorUsed && statusvideo.serverType == 2) || (!mMinorUsed && statusvideo.serverType == 3)){
                                ischange = true;
                            }
                        }
                        if (ischange) {
                            VideoUploadFn(token, statusvideo, statusvideo.mediaId, statusvideo.objectKey, statusvideo.md5, param.videoPath, filesize, param.coverPath);
                        }
                        else{
                            // The new key is directory + media id + ".mp4", the same layout
                            // MakeVideoResult uses when it rebuilds the video URL.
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

    public int publishVideo_private(UGCPublishTypeDef.VideoPublishParam param, String token) throws JSONException {
        if(!checkVideoParam(param)){
            return -1;
        }
        if(!checkpathfile(param.videoPath)){
            return -1;
        }
        mFile = param.videoPath;
        // The only visible difference from publishVideo_public is that this flag is set to true;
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

                    if (result.Status == 1) {
                        MakeVideoResult(result, param.videoPath);
                    } else {
                        // Resume a cached upload only if it went to the same server type
                        StatusItem statusvideo = Storage.getCache(md5);
                        boolean ischange = false;
                        if(statusvideo != null){
                            // The same server-type rule as the public path: a cache entry written
                            // for the other bucket is never resumed.
                            if ((mMinorUsed && statusvideo.serverType == 2) || (!mMinorUsed && statusvideo.serverType == 3)){
                                ischange = true;
                            }
                        }
                        if (ischange) {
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

}
