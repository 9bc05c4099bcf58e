package com.wl.vod.common.model;

/** Answer of upload_update / upload_delete / file_info_update. */
public class MediaUpdateResult {
    public Integer Status;
}
