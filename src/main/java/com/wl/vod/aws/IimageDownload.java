package com.wl.vod.aws;

/**
 * Downloads an image from a URL and writes it to a local save path.
 */
public  interface IimageDownload {

    void DownLoad(int width, String url, String savePath);
}
