// Stand-in for PictureSelector 2.3 entity.LocalMedia (not served here): one picked media file with its compressed
// and cropped copies.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Keeps only the path, the compressed and cropped copies and the MIME type; the library's
 * LocalMedia also carries fields such as the duration.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;
    private String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCutPath() { return cutPath; }
    public void setCutPath(String cutPath) { this.cutPath = cutPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public boolean isCut() { return cut; }
    public void setCut(boolean cut) { this.cut = cut; }
    public String getMimeType() { return mimeType; }
}
