package com.wl.vod.common.model;

/** Temporary S3 credentials returned by the file server's "cred" call. */
public class CreateS3CredResult {
    public String AccessKeyId;
    public String SecretAccessKey;
    public String SessionToken;
    public String Expiration;
}
