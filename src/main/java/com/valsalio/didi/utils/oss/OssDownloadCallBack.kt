package com.valsalio.didi.utils.oss

interface OssDownloadCallBack {

    /**
     * Called with the image info once a download succeeds.
     */
    fun onLoadImage(ossImageInfo: OssImageInfo)

    /**
     * Called with the same image info when the download fails (null when there is none).
     */
    fun onLoadImageError(ossImageInfo: OssImageInfo?)

}
