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
import com.alibaba.sdk.android.oss.model.Range;
import com.wl.vod.IUGCPublish;
import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

public class UGCPublishBroker implements IUGCPublish {
    static final String TAG = UGCPublishBroker.class.getSimpleName();
    public WeakReference<Context> mContext;
    private String mAppServerUrl;
    private String mCurBucket;

    private static String mBucket;
    private   static String mMinorPrivateRegion;
    private   static String mMinorRegion;
    private   static boolean mMinorPrivate = false;
    private UGCPublishTypeDef.IFileDownLoadListener mFileDownLoadListener;
    UGCPublishTypeDef.IStreamDownLoadListener mStreamDownLoadListener;
    private static Date ms3createTime;
    private   static OSS moss = null;
    private   static int mCredentialExpireTime = 300*1000;

    public static String getmBucket() {
        return mBucket;
    }

    public String[] getBucketname(String url) {
        if (url.isEmpty() || url.length() == 0) {
            return null;
        }
        // Both entries are filled only on success. Any exception, such as a missing "." in the
        // host, returns null instead of a partly filled array.
        String[] ret = {"", ""};
        try {
            int pos = url.indexOf("//");
            String tempurl = url.substring(pos + 2);
            String third = tempurl.substring(tempurl.indexOf(".") + 1);
            // The object key is everything after the first "/" following the host, with no leading
            // slash. That is the form doesObjectExist and GetObjectRequest take.
            String filepath = tempurl.substring(tempurl.indexOf("/") + 1);
            int pos1 = third.length();
            int pos2 = tempurl.length();
            int pos3 = pos2 - (pos1 + 1);
            String bucketname = tempurl.substring(0, pos3);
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
            // If no "/" follows the host, indexOf gives -1 and substring throws. The catch then
            // returns null.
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

    public String Getfilepath(String filename) {
        int pos = filename.indexOf("/");
        if (pos == -1) {
            return "/";
        }
        try {
            // Returns the directory part with a leading and trailing slash. Example: "a/b/c.png"
            // gives tempfilepath "c.png", fp "a/b/" and the result "/a/b/". A name without any "/"
            // gives "/".
            int posname = filename.lastIndexOf("/");
            String tempfilepath = filename.substring(posname + 1);
            String fp = filename.substring(0, filename.length() - tempfilepath.length());
            return "/" + fp;
        } catch (Exception e) {
            return "/";
        }
    }

    /**
     * Pre-check outcomes go to mStreamDownLoadListener: -2 for bad parameters, -3 when the object
     * is missing, -5 for a client exception and -6 for a service exception. Progress and the final
     * file result go to mFileDownLoadListener instead. A caller needs both listeners set to see
     * every outcome.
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
            // A localfile ending in "/" is treated as a directory, and the remote file name is
            // appended to it. Any other value is used as the exact target file, created empty
            // first if absent.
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
        // This is copied into a final variable because the anonymous callbacks below can only
        // capture effectively final locals.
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
            // doesObjectExist is a blocking network call. This method should run off the main
            // thread, as StreamDownLoadThread is named to do.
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
            // The client and service branches return before any GET is issued. The "object does
            // not exist" branch only reports and does not return.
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
            // Range(0, -1) asks for the whole object, from byte 0 to the end.
            get.setRange(new Range(0, -1));
            get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                @Override
                public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                    // totalSize can be 0 or negative when the server sends no length. Progress is
                    // not forwarded then, which avoids a divide-by-zero in listeners that compute
                    // a percentage.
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
                    // A local file whose length equals the remote Content-Length counts as already
                    // downloaded. It is reported as success without reading the body. Matching on
                    // size alone means a same-size file with different content is kept.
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
                        // The body is copied in 10 KB chunks. The running total is compared with
                        // Content-Length afterwards, so a short read is reported as -2 rather than
                        // success.
                        byte[] buffer = new byte[1024 * 10];
                        int offset = 0;
                        int totallen = 0;
                        try {
                            // The stream is closed only on the normal path. An exception inside
                            // the loop skips out.close() and goes to the -6 report.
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
                public void onFailure(GetObjectRequest request, ClientException e2, ServiceException e1) {
                    // onFailure receives at most one useful exception. The client exception is
                    // preferred in the message, and the service one is used only when the client
                    // one is null.
                    Log.e(TAG, "onFailure: failure cause:" + (e2 != null ? e2.toString() : e1.toString()));
                    if (mFileDownLoadListener != null) {
                        UGCPublishTypeDef.IFileDownLoadResult res = new UGCPublishTypeDef.IFileDownLoadResult();
                        res.retCode = -1;
                        res.descMsg = "failure cause:" + (e2 != null ? e2.toString() : e1.toString());
                        res.loadfile = finalfilename;
                        mFileDownLoadListener.onDownLoadComplete(res);
                    }
                    if (e2 != null) {
                        Log.e(TAG, "####clientException: " + e2.toString());
                    }
                    if (e1 != null) {
                        Log.e(TAG, "#####serviceException: " + e1.toString());
                        Log.e("ErrorCode", e1.getErrorCode());
                    }


                }
            });
        } catch (Exception e) {
            Log.e(TAG, "&&&&#######StreamDownLoad: " + e.toString());
        }

    }

    /**
     * The return value only says whether the request was queued. 0 is returned before the download
     * runs, and the real outcome arrives later through the listeners or FailureNotify.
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
            // getBucketname returns null on a malformed URL, so .length throws here. The outer
            // catch turns that into -1.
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

                    // Proxy type 0 means a plain HTTP download of the URL. Any other value goes
                    // through an OSS client built for the minor region, and mMinorPrivate picks
                    // the private or the public region.
                    if (proxytype == 0) {
                        HttpStreamDLThread(fileurl, para_resize, para_quality);
                    } else {
                       if(mMinorPrivate == true){
                            server.CreateOss(mContext.get(),mMinorPrivateRegion,(credentialProvider,errmsg)->{
                                if(credentialProvider == null){
                                    FailureNotify(MediaType.file,errmsg);
                                }
                                // setOss and the download still run after FailureNotify, with a
                                // null provider, because there is no return in this branch.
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
                // GetSdkSettingsAsync refreshes the settings before the proxy type is read.
                // GetCurProxyType therefore runs inside the callback and not before it.
                GetSdkSettingsAsync(mAppServerUrl, "", (success, message) -> {
                    int proxytype = 0;
                    proxytype = GetCurProxyType(proxyulr);

                    if (proxytype == 0) {
                        Log.d(TAG, "####use http download");
                        String localfilepath = localpath;
                        if (localfilepath == null || localfilepath.equals("")) {
                            // Before Android Q (API 29) the file goes to shared external storage.
                            // From Q on, scoped storage applies, so the app-private files
                            // directory is used instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                                localfilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                            else
                                localfilepath = mContext.get().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                        }

                        HttpDLThread(fileurl, localfilepath);
                    } else {

                        if (mMinorPrivate == true){
                            server.CreateOss(mContext.get(),mMinorPrivateRegion,(credentialProvider,errmsg)->{
                                if(credentialProvider == null){
                                    FailureNotify(MediaType.file,"private oss is null"+errmsg);
                                }
                                setOss(credentialProvider);
                                // localpath is passed as given, even when empty, and
                                // StreamDownLoad then derives the path itself. The HTTP branch
                                // above resolves a default directory instead.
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
        // The result of OssImageDownLoad is dropped, so this overload always returns 0.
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
        String fileext = GetFileExtName(fileobjectkey).toLowerCase();
        String filename = GetFileName(fileobjectkey);
        if (filename == null || filename == "") {
            Log.d(TAG, "!!!!error,getfilename error!!!!");
        }

        Date curdate = new Date();

        try {
            // This uses the shared static moss client, so it must be set by setOss or GetUrlInfo
            // before this call.
            boolean exist = moss.doesObjectExist(Bucket, fileobjectkey);
            if (!exist) {
                Log.e("doesObjectExist", "object exist.");
                //返回错误信息，文件不存在
                idl.DownLoad(-3, Bucket, fileobjectkey);
            }
        } catch (ClientException e) {
            e.printStackTrace();
            idl.DownLoad(-5, Bucket, fileobjectkey);
        } catch (ServiceException e) {
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
            idl.DownLoad(-6, Bucket, fileobjectkey);
        }

        //判断当前文件是否是图片，是才走下一步
        String tempext = fileext.toLowerCase();
        switch (tempext) {
            case ".png":
            case ".jpeg":
            case ".jpg":
                // Only .png, .jpeg and .jpg get a HEAD request. On success the object's
                // Content-Length is passed back as the size.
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

        // ms3createTime must be set before the first call. The cached client is dropped once it is
        // older than mCredentialExpireTime, which is 300*1000 ms, or 5 minutes.
        long  mbetweendata = new Date().getTime() - ms3createTime.getTime();
        if(mbetweendata > mCredentialExpireTime){
            moss = null;
        }
        if(moss ==null){
            try {
                // The new client is installed only inside the callback. A URL is produced on this
                // call only if CreateOss has completed that callback by the time the check below
                // runs. Otherwise null is returned, and a later call uses the cached moss.
                server.CreateOss(mContext.get(), mMinorPrivateRegion, (credentialProvider, errmsg) -> {
                    if(credentialProvider == null){
                        Log.d(TAG,"####oss create fail!");
                    }else {
                        moss = credentialProvider;
                    }
                });
                if(moss != null){
                    // The same 300*1000 value is passed as the signed URL's lifetime.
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

    private enum MediaType {
        video, image, file
    }

    /**
     * This runs the image download on a new thread each time, using the shared moss and mCurBucket
     * at the moment run() executes, not at the moment of the call.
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
     * This starts a separate thread per request so the HTTP download never blocks the
     * GetSdkSettingsAsync callback thread.
     */
    public void HttpStreamDLThread(String fileurl, String para_resize, String para_quality) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpStreamDL(fileurl, para_resize, para_quality);
            }
        }).start();
    }
}
