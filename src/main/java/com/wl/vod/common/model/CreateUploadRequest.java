package com.wl.vod.common.model;

import com.wl.vod.common.annotations.Required;

/**
 * Form fields of upload_request / upload_query_v2. Every non-null public field is sent under its
 * own name; MediaInfo is sent as JSON.
 */
public class CreateUploadRequest {
    @Required
    public String Md5;
    @Required
    public Integer CategoryId;
    @Required
    public String MediaType;
    @Required
    public String FileName;
    @Required
    public Long FileSize;
    public String Region;
    public String BucketName;
    public Integer ServerType;
    public Integer StorageDuration;
    public MediaInfoData MediaInfo;
}
