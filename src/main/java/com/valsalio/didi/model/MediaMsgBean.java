/*
 * Describes one media item with its ids, locations, names, format, sizes, dimensions and a
 * duration. The ids cover the media and its condensed form, the locations are local and remote,
 * and the names cover the file name and number. A nested FirstFrameBean has its own ids, format,
 * size and dimensions. No field is derived from another, so the class keeps no invariant between
 * them. Both types are Serializable, so a whole item, first frame included, can go through Java
 * serialization.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class MediaMsgBean implements Serializable {
    private String fileId;
    /**
     * mediaId and mediaCondenseId are separate ids; setting one leaves the other unchanged, and
     * either may be null.
     */
    private String mediaId;
    private String mediaCondenseId;
    /**
     * localUrl, localImagePath, fileUrl and filePath are four independent strings; nothing here
     * keeps them pointing at the same file.
     */
    private String localUrl;
    private String localImagePath;
    /**
     * fname and fileName are two separate fields, as are fsize and fileSize below. Writing one of
     * a pair does not fill the other, so a reader using the other name sees null or 0.
     */
    private String fname;
    private String fileName;
    private String fileNo;
    private String fileUrl;
    private String filePath;
    private String contentType;
    private String format;
    /**
     * Sizes are ints, so a value above Integer.MAX_VALUE, 2147483647, cannot be held, and 0 also
     * stands for never set.
     */
    private int fsize;
    private int fileSize;
    private int width;
    private int height;
    /**
     * dur is an int with no unit fixed in this class; it is 0 until set.
     */
    private int dur;
    private FirstFrameBean firstFrame;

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

    public String getMediaCondenseId() {
        return mediaCondenseId;
    }

    public void setMediaCondenseId(String mediaCondenseId) {
        this.mediaCondenseId = mediaCondenseId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getFsize() {
        return fsize;
    }

    public void setFsize(int fsize) {
        this.fsize = fsize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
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

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public FirstFrameBean getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(FirstFrameBean firstFrame) {
        this.firstFrame = firstFrame;
    }

    /**
     * Has the same field names as MessageResponse.MsgBodyBean.FirstFrameBean but is a distinct
     * type, so one cannot be assigned to the other without copying each field. It is Serializable
     * for the outer item's sake.
     */
    public static class FirstFrameBean implements Serializable {
        private String mediaId;
        private String mediaCondenseId;
        private String format;
        private int width;
        private int height;
        private int fsize;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaCondenseId() {
            return mediaCondenseId;
        }

        public void setMediaCondenseId(String mediaCondenseId) {
            this.mediaCondenseId = mediaCondenseId;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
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

        public int getFsize() {
            return fsize;
        }

        public void setFsize(int fsize) {
            this.fsize = fsize;
        }

    }

}
