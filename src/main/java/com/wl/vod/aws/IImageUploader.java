package com.wl.vod.aws;

import android.content.Context;

import com.wl.vod.UGCPublishTypeDef;
import com.wl.vod.common.IAction;

import java.io.IOException;

/**
 * Fluent builder for image uploads, where each setter returns the uploader so calls can be
 * chained.
 */
public interface IImageUploader {
    /**
     * 存储空间 bucket
     *
     * @return IImageUploader
     */
    IImageUploader bucket(String bucket);

    /**
     * 媒体 ID
     *
     * @return IImageUploader
     */
    IImageUploader mediaId(String mediaId);

    /**
     * 标签 tag
     *
     * @return IImageUploader
     */
    IImageUploader tag(String tagKey, String tagVal);

    /**
     * 成功回调
     *
     * @return IImageUploader
     */
    IImageUploader callback(IAction<ImageUploader.CallbackParam> callbackListener);

    /**
     * 上下文
     *
     * @return IImageUploader
     */
    IImageUploader context(Context context);

    /**
     * Both upload entry points take the same publish parameters. The names say that this one
     * applies a cipher.
     */
    void Upload_Cipher(UGCPublishTypeDef.ImagePublishParam imagePublishParam) throws IOException;

    void Upload(UGCPublishTypeDef.ImagePublishParam imagePublishParam) throws IOException;

}
