package com.wl.vod;

import com.wl.vod.common.ClientException;

/**
 * Resolves stored media IDs into URLs by way of an app server whose address is set first.
 */
public interface IMediaReceiver {
     /**
      * 通过设置app服务器URL，获取媒体文件信息
      * @param url  app服务器URL
     */
     void setAppServerUrl(String url);
    /**
     * 获取存储的视频的URL
     * @param mediaId 要获取的视频的ID
     * @return 视频的URL
     */
    String getVideoUrlById(String mediaId) throws ClientException;
    /**
     * Image counterpart of getVideoUrlById; failures are reported through ClientException.
     */
    String getImageUrlById(String mediaId) throws ClientException;
}
