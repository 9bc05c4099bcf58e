package com.wl.vod.common.model;

/** Answer of a media query by id. */
public class MediaInfo {
    public int Status;
    public String MediaID;
    public String FileName;
    public String MediaType;
    public long FileSize;
    public String MediaInfoStr;
}
