package com.wl.vod.aws;

/**
 * Receives the result of an image lookup on OSS: the object size, or a negative error code, with
 * the bucket and object key that were looked up.
 */
public  interface IimageDownload {

    void DownLoad(int fileSize, String bucket, String objectKey);
}
