/*
 * Declares an uploader configured through chained calls: the bucket, object key, media id,
 * callback, hash and part size setters each return an IVideoUploader. Upload or Upload_Cipher then
 * starts the transfer from a file path.
 */
package com.wl.vod.aws;

import com.wl.vod.common.IAction;

import java.io.FileNotFoundException;

import org.json.JSONException;

public interface IVideoUploader {


    String getFilePath();

    String getBucket();

    IVideoUploader bucket(String bucket);

    IVideoUploader objectkey(String objkey);

    IVideoUploader mediaId(String mediaId);

    IVideoUploader callback(IAction<VideoUploader.CallbackParam> cb);

    IVideoUploader uploadId(String uploadId);

    IVideoUploader md5(String md5);

    IVideoUploader covermd5(String md5);

    IVideoUploader partSize(int mb);

    IVideoUploader isFileUpload(boolean isUploadMp4);

    void Pause();

    void Resume();

    void Upload(String filepath, String uploadId) throws FileNotFoundException;

    /**
     * Unlike Upload, this variant can also throw JSONException.
     */
    void Upload_Cipher(String filePath, String UploadId) throws FileNotFoundException,JSONException;

}
