/*
 * A Serializable record of one picked or uploaded blog picture. It holds a local path and name, an
 * id, several URL Strings, an upload type and flag, and pixel width and height. The setters store
 * values as given and nothing is derived.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class BlogPostPicBean implements Serializable {
    private String path;
    private String name;
    private String picId;
    private String url;
    /**
     * uploadUrl and uploadShortUrl are set separately; neither is derived from url.
     */
    private String uploadUrl;
    private String uploadShortUrl;
    private int uploadType;
    /**
     * Starts false; only setUpload changes it.
     */
    private boolean isUpload;
    /**
     * Width and height read 0 until set, so any ratio computed from them divides by zero before
     * they are filled.
     */
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadShortUrl() {
        return uploadShortUrl;
    }

    public void setUploadShortUrl(String uploadShortUrl) {
        this.uploadShortUrl = uploadShortUrl;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
