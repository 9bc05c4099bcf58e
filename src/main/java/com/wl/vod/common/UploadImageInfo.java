/*
 * Public-field record for one image upload: bytes, size, pixel dimensions, done flag, key, publish
 * info.
 */
package com.wl.vod.common;

import com.wl.vod.UGCPublishTypeDef;

public class UploadImageInfo {
    public long fileSize;
    public byte[] data;
    public boolean isDone;
    public int width;
    public int height;
    public String objectKey;
    public UGCPublishTypeDef.ImagePublishInfo pinfo;
}
