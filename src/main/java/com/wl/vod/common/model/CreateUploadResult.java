package com.wl.vod.common.model;

/** Answer of upload_request: the media id the server assigned. */
public class CreateUploadResult {
    public int Status;
    public String MediaID;
    public String FileName;
    public String Message;
}
