/*
 * Plain mutable holder for one image download request: source url, request id, target, callback,
 * downloaded bytes and where they are saved.
 */
package com.valsalio.didi.utils.oss

class OssImageInfo {
    var localPath: String? = null
    var url: String? = null
    var ossDownloadCallBack: OssDownloadCallBack? = null
    var bytes: ByteArray? = null
    var targetId: Long = 0
    var localCachePath = ""
    var reqId = ""
    var fileName = ""
    var quality = 0
    var isGif: Boolean = false
    var imageViewWidth = 0
    var downloadType = 0
    var positon = -1
}
