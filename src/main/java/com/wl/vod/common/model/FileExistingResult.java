package com.wl.vod.common.model;

/**
 * Answer of upload_query / upload_query_v2. Status &lt; 0 refuses, 0 asks for an upload, a
 * positive value names a file the server already holds. MediaInfoStr is URL-encoded JSON that
 * the backend decodes into MediaInfo.
 */
public class FileExistingResult {
    public int Status;
    public String MediaID;
    public String FileName;
    public String MediaType;
    public int ServerType;
    public long FileSize;
    public String MediaInfoStr;
    public transient MediaInfoData MediaInfo;
}
