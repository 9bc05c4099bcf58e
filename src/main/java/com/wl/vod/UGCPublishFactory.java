/*
 * Builds a publisher for a chosen storage provider. create maps a CSP value to an IUGCPublish: it
 * returns a UGCPublishBroker built from the stored Android Context for aws, returns null for
 * aliyun or tencent, and throws on null. The other members hold settings through setters, but
 * create passes only the Context to the broker, so the app ID, bucket, region and custom key do
 * not reach it this way.
 */
package com.wl.vod;

import android.content.Context;

import com.wl.vod.aws.UGCPublishBroker;

import java.util.Date;

public class UGCPublishFactory {
    private String mAppId;
    private String mBucket;
    private Context mContext;
    private String mCustomKey;
    private String mS3Region;
    /**
     * Defaults to cn-shanghai until setVodRegion replaces it.
     */
    private String mVodRegion = "cn-shanghai";
    private boolean mVodRecordUploadProgressEnable = true;
    private static String mReceiveProxy;
    private static Date mUpdateTime;

    public UGCPublishFactory(Context mContext, String customKey) {
        this.mContext = mContext;
        mCustomKey = customKey;
    }

    public IUGCPublish create(CSP serverName) {
        if (serverName == null) {
            throw new IllegalArgumentException("serverName");
        } else if (serverName == CSP.tencent) {
            // Callers must null-check the result, because two of the three providers yield null.
            return null;
        } else {
            if (serverName == CSP.aliyun) {
                return null;
            }else if (serverName == CSP.aws) {
                return new UGCPublishBroker(mContext);

            }
            else
                return null;

        }
    }

    public String getVodRegion() {
        return this.mVodRegion;
    }

    public void setVodRegion(String mVodRegion) {
        this.mVodRegion = mVodRegion;
    }

    public boolean isVodRecordUploadProgressEnable() {
        return this.mVodRecordUploadProgressEnable;
    }

    public void setVodRecordUploadProgressEnable(boolean mVodRecordUploadProgressEnable) {
        this.mVodRecordUploadProgressEnable = mVodRecordUploadProgressEnable;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    private void getSDKSettings() {
    }

    public void setBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    public void setS3Region(String mS3Region) {
        this.mS3Region = mS3Region;
    }

    public enum CSP {
        aliyun,
        tencent,
        aws

    }
}
