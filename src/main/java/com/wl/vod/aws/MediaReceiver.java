/*
 * Hands callers an AmazonS3 client through a callback, building it with BackendServer from the app
 * server URL. The client and its creation time are cached in static fields shared by every
 * instance. The cached client is reused until it is older than the expiry window, then rebuilt.
 * Image and video URL lookups return null.
 */
package com.wl.vod.aws;

import com.amazonaws.services.s3.AmazonS3;
import com.wl.vod.IMediaReceiver;
import com.wl.vod.common.BackendServer;
import com.wl.vod.common.ClientException;
import com.wl.vod.common.IAction;

import java.util.Date;

import org.json.JSONException;

public class MediaReceiver implements IMediaReceiver{

    /**
     * Compared with Date.getTime differences, so this is 3000000 milliseconds, which is 50
     * minutes.
     */
    private static final int DefaultCredentialExpireTime = 3000000;
    private static int mCredentialExpireTime =  DefaultCredentialExpireTime;
    @Override
    public void setAppServerUrl(String url){
        mUrl=url;
    }
    private String mUrl;
    private static AmazonS3 ms3;
    private static Date ms3createTime;
    private void setS3(AmazonS3 s3){
        ms3createTime = new Date();
        ms3 = s3;
    }

    private void CreateS3Async(String backendurl,final IAction<AmazonS3> cb) throws JSONException {
        Date now = new Date();
        // drop the cached client once its credentials are considered expired
        if(ms3 != null) {
            // A client created 3000001 ms ago is dropped and rebuilt, while one created exactly
            // 3000000 ms ago is still reused.
            if (now.getTime() - ms3createTime.getTime() > mCredentialExpireTime) {
                ms3 = null;
            }
        }
        AmazonS3 s3 = ms3;
        if(s3 == null) {
            BackendServer.newBuilder()
                    .withUrl(backendurl)
                    .build()
                    .CreateS3((created, err)->{
                        if (err != null) {
                            cb.onDo(null, err);
                        } else {
                        // Another request may have stored a client while this one was being built,
                        // so the first stored client is kept and passed on.
                        if(ms3 == null) {
                            setS3(created);
                        }
                        cb.onDo(ms3, null);
                        }
                    });
        } else {
            cb.onDo(s3, null);
        }
    }


    @Override
    public String getImageUrlById(String imagekey) throws ClientException {
        return null;
    }

    @Override
    public String getVideoUrlById(String videokey) throws ClientException {
        return null;
    }
}
