package com.wl.vod.aws;

import com.wl.vod.common.IAction;

import java.io.FileNotFoundException;

import org.json.JSONException;

/**
 * Fluent builder for multipart media uploads. The uploadId identifies the resumable upload
 * session.
 */
public interface IMediaUploader {
    /**
     * 区域 region
     *
     * @return IMediaUploader
     */
    IMediaUploader region(String region);

    /**
     * 存储空间 bucket
     *
     * @return IMediaUploader
     */
    IMediaUploader bucket(String bucket);

    /**
     * 断点续传 Token
     *
     * @return IMediaUploader
     */
    IMediaUploader uploadId(String uploadId);

    /**
     * Part 大小
     *
     * @return IMediaUploader
     */
    IMediaUploader partSize(int partSize);

    /**
     * 文件路径
     */
    String getFilePath();

    /**
     * Sets the MD5 the uploader is given, returning the builder for chaining.
     */
    IMediaUploader md5(String md5);

    /**
     * 成功回调
     *
     * @return IMediaUploader
     */
    IMediaUploader callback(IAction<MediaUploader.CallbackParam> callbackListener);


    String getBucket();


    /**
     * 视频上传
     *
     * @throws FileNotFoundException
     * @throws JSONException
     */
    void Upload_Cipher(String filePath) throws FileNotFoundException, JSONException;
}
