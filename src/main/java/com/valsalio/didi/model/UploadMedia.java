/*
 * Mutable data holder describing one media file: identifiers, remote and local URLs, names and
 * paths, type and format strings, size and dimensions, a duration, a first-frame string and a
 * selection flag. It only stores fields, one getter and setter each; nothing is derived, so
 * related fields such as fileSize and fsize, or fileName and realFileName, are not kept in step by
 * this class.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class UploadMedia implements Serializable {
    /**
     * id, fileId and mediaId are three separate strings; setting one never fills the others.
     */
    private String id;
    private String fileId;
    private String mediaId;
    /**
     * fileUrl, localUrl and thumbUrl are independent strings; none is derived from filePath or
     * from another URL field.
     */
    private String fileUrl;
    private String localUrl;
    private String thumbUrl;
    private String contentType;
    private String fileName;
    private String realFileName;
    private String filePath;
    private String fileNo;
    private String fileType;
    /**
     * An int in whatever unit the caller uses, so it cannot hold a value above Integer.MAX_VALUE.
     */
    private int fileSize;
    /**
     * Width and height both default to 0 when unset.
     */
    private int fileWidth;
    private int fileHeight;
    /**
     * Int with no unit fixed here; 0 when not set.
     */
    private int duration;
    private String firstFrame;
    /**
     * State flag with the JavaBean boolean accessor isSelected; this class never sets it on its
     * own.
     */
    private boolean selected;
    /**
     * A second int size, separate from fileSize; neither setter touches the other.
     */
    private int fsize;
    private String format;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(int fileWidth) {
        this.fileWidth = fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(int fileHeight) {
        this.fileHeight = fileHeight;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFsize() {
        return fsize;
    }

    public void setFsize(int fsize) {
        this.fsize = fsize;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}
