package com.wl.vod.aws;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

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
import com.wl.VideoUtilities;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.BackendServer;
import com.wl.vod.database.AttachmentCipherInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;

public class UGCPublishBroker implements IUGCPublish {
    static final String TAG = UGCPublishBroker.class.getSimpleName();

    private static boolean mMinorUsed = true;
    private static boolean mMinorPrivate = false;
    private static String mReceiveProxy;
    private static String mRegion;
    private static String mBucket;
    private static String mMinorReceiveProxy;
    private static String mMinorRegion;
    private static String mMinorBucket;
    private static String mMinorPrivateReceiveProxy;
    private static String mMinorPrivateRegion;
    private static String mMinorPrivateBucket ;
    private String mCurReceiveProxy;
    private String mCurRegion;
    private String mCurBucket;
    private Status mStatus = Status.none;
    private String mAppServerUrl;
    public WeakReference<Context> mContext;
    public enum Status {
        none,    //no task
        start,   //启动
        uploading,    //上传中
        pause,
        failed,     //失败
        succeed,    //完成
    }
    private UGCPublishTypeDef.IVideoPublishListener mVideoPublishListener;

    private void VideoUploadCallbackFn_public(VideoUploader.CallbackParam param, BackendServer server, String mediaid, String fileName, String localVideoPath,long filesize	) {
        try {
            //--1 上传--//
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn_public: " );
                // The media record is updated with status 1 on completion; the callback only logs
                // a null result and does not change mStatus.
                server.UpdateByMediaId(mediaid, 1, (integer, msg) -> {
                    if(null == integer) Log.e(TAG, "UpdateByMediaId failed:"+msg);
                });
                mStatus = Status.succeed;
                // The URL level is 2 when the minor proxy set is in use, else 1.
                boolean level1 = mMinorUsed ? true: false;
                String url_public = GenUrl_public(fileName, level1 ? 2 : 1);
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
                // Any exception while building the result is reported as retCode -3, unlike
                // VideoUploadCallbackFn, which only prints it.
                videoPublishResult.retCode = -3;
                videoPublishResult.descMsg = "error info:"+e.toString();
                mVideoPublishListener.onPublishComplete(videoPublishResult);
            }
        }
    }
    private void VideoUploadCallbackFn(VideoUploader.CallbackParam param, BackendServer server, String mediaid, String fileName, String localVideoPath,long filesize	) {
        try {
            //--1 上传--//
            if (param.completed) {
                Log.d(TAG, "####VideoUploadCallbackFn: " );
                server.UpdateByMediaId(mediaid, 1, (integer, msg) -> {
                    if(null == integer) Log.e(TAG, "UpdateByMediaId failed:"+msg);
                });
                mStatus = Status.succeed;
                boolean level1 = mMinorPrivate ? true: false;
                boolean level2 = mMinorUsed ? true: false;
                // Level priority: the private minor set gives 3, then the minor set gives 2,
                // otherwise 1; mMinorPrivate is set only by GetCurProxyType.
                String url = GenUrl(fileName,level1 ? 3: level2 ? 2 : 1);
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

    private UGCPublishTypeDef.IImagePublishListener mImagePublishListener;
    private void ImageUploadCallbackFn(ImageUploader.CallbackParam param, String mediaId) {
        try {
            if (param.completed) {
                BackendServer server =
                        BackendServer.newBuilder()
                                .withUrl(mAppServerUrl)
                                .build();
                // A null result or a negative retCode marks the media as status 2 (failed);
                // otherwise status 1 and each image URL goes through ReplaceUrl.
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
                    // param.result is dereferenced here even on the failure branch, so a null
                    // result throws and is caught below, and the listener is not called.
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
        // Keys of length 0 or 1 give null; a null s3key throws.
        if(s3key.length() <= 1) return null;
        String extname = GetFileExtName(s3key);
        long l = System.currentTimeMillis();
        // Both paths share the current millisecond as a name, so two calls in the same millisecond
        // write the same files.
        String decode_outpath = "/tmp/plainpath/" + String.valueOf(l)+extname;
        String s3key_outpath = "/tmp/cipherpath/" + String.valueOf(l)+extname;
        File decode_outfile = new File(s3key_outpath);
        File out_plain_file = new File(decode_outpath);
        try{
            // The cipher file at the cipherpath location is read and decrypted with key and iv
            // into the plainpath file.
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
        }
        // The plaintext File is returned even if decryption threw, so callers may get a missing or
        // partial file.
        return out_plain_file;
    }

    //取文件名
    public  String GetFileName(String filepath){
        // A null path throws here rather than returning null.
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
        String localfile;
        try {
            String fileName = GetFileName(filepath);
            // A null name is only logged, so localfile below becomes savePath + "null".
            if (fileName == null || fileName == "") {
                Log.d(TAG, "!!!!error,getfilename error!!!!");
            }
            // An empty or null savePath falls back to a local directory built from the object
            // path; == compares references, so only the literal "" instance matches.
            if (savePath == null || savePath == "") {
                savePath = GetLocalPath(filepath);
            }
            // savePath is joined to the name without a separator, so it must end with a path
            // separator.
            localfile = savePath + fileName;
            Log.d(TAG, "####path+filename: " + localfile);
            ResumableDownloadRequest request = new ResumableDownloadRequest(bucketname, filepath, localfile);
            // 设置是否开启断点续传
            request.setEnableCheckPoint(true);
            // 设置分片大小
            request.setPartSize(100 * 1024L);    //单位是byte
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

        String filepath_local = Getfilepath(filepath);

        // Android 10 以下使用外部存储
        int sdk_num = Build.VERSION.SDK_INT;
        // Below Android 10 (Q) files go under external storage; from Q on, the app's private files
        // directory is used, which needs mContext to still be alive.
        if( sdk_num < Build.VERSION_CODES.Q){
            sdCard_path = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath_local;
        } else {
            sdCard_path = mContext.get().getApplicationContext().getFilesDir().getAbsolutePath() + filepath_local;
        }
        File file = new File(sdCard_path);
        // mkdirs creates any missing parent directories; its result is not checked.
        if (!file.exists()){
            file.mkdirs();
        }
        return sdCard_path;
    }

    //--check region and bucket
    public int GetCurProxyType(String proxy){
        // Matching is case-insensitive and checks the private minor proxy first; the default set
        // is used for any other value, including an unset proxy field.
        if(proxy.equalsIgnoreCase(mMinorPrivateReceiveProxy)) {
            mCurReceiveProxy = mMinorPrivateReceiveProxy;
            mCurRegion = mMinorPrivateRegion;
            mCurBucket = mMinorPrivateBucket;
            // mMinorPrivate is static and is never reset here, so once set it affects URL levels
            // for all later uploads in the process.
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

    private UGCPublishTypeDef.IFileDownLoadListener mFileDownLoadListener;
    UGCPublishTypeDef.IStreamDownLoadListener mStreamDownLoadListener;

    public void ImagesStreamDownLoad(String filepath, String bucketname, OSS oss, String extpara1, String exptpara2) {
        // == compares references, so only the literal "" instance counts as empty; a null path
        // does return here.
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
        // An object key without an extension is rejected before any network call.
        if (extName.isEmpty() || extName.equals("")) {
            Log.e(TAG, "####&&&: extname is null");
            return;
        }

        if (bucketname == null) {
            Log.d(TAG, "#####bucket is null in SimpleDownLoad: " );
            return ;
        }

        // The size lookup runs first, and the download is started only from inside its callback.
        FindImageFileOnOss(filepath,bucketname,(fileSize, value1,value2)-> {
            // Negative sizes are passed straight through as retCode, using the codes listed in
            // descMsg: -1 not found, -2 client error, -3 server error.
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
            int gif_maxsize = 20971520;
            // Processing parameters are added only for a known, non-zero size up to 20971520 bytes
            // (20 MiB); size 0 or anything larger is downloaded unchanged.
            if(fileSize != 0 && fileSize <= gif_maxsize){
                String para1 = "",para2 = "";
                // extpara1 and exptpara2 must not be null; an empty string leaves out that step.
                // With "w_200" and "90" this gives
                // "image/format,jpg/interlace,1/resize,w_200/quality,90".
                if(!extpara1.isEmpty()){
                    para1 = "/resize,"+extpara1;
                }
                if(!exptpara2.isEmpty()) {
                    para2 = "/quality,"+exptpara2;
                }
                String ArgParam = para1 + para2;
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
                        // Client and service exceptions are reported separately, so if both are
                        // set the listener gets two completion calls, -1 then -6.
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
                            // retCode carries the content length on success, cast to int, so any
                            // non-negative value means success and negative values are error
                            // codes.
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
    public void ImageStreamStepDownload(String filepath, String bucketname, OSS oss, String savePath, String extpara1, String exptpara2) {
        // A one-element array so the anonymous head callback can write the object size back into
        // this method.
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
        // Only .jpg and .jpeg get format, resize and quality processing; .gif and other types are
        // downloaded unchanged.
        switch (extName) {
            case ".jpg":
            case ".jpeg": {
                String para1 = "",para2 = "";
                if(!extpara1.isEmpty()){
                    para1 = "/resize,"+extpara1;
                }
                if(!exptpara2.isEmpty()) {
                    para2 = "/quality,"+exptpara2;
                }
                String ArgParam = para1 + para2;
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
            // doesObjectExist is a blocking network call made on the caller's thread, and a
            // missing object ends the method with retCode -3 before any download starts.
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
        Date dateexist2=new Date();
        long ttime = dateexist2.getTime() - startdate.getTime();
        Log.d(TAG, "####the get file exit process use "+ttime+" MS" );

        // 同步获取文件大小
        oss.asyncHeadObject(new HeadObjectRequest(bucketname, objectKey), new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                // The length is cast to int, so a size above Integer.MAX_VALUE wraps; it is only
                // compared against the 20 MiB limit.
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
                        // Same convention as the stream download: a non-negative retCode is the
                        // content length, and the caller owns and must close instream.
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
                        // At least one exception is expected to be set; serviceException is
                        // dereferenced when clientException is null.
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

    public void StreamDownLoadThread(String filepath, String bucketname, OSS oss, String savePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载文件处理
                StreamDownLoad(filepath,mCurBucket,oss,savePath);
            }
        }).start();
    }

}
