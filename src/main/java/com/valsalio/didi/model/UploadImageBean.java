/*
 * Data holder for a path, an int status, an opinion text, an int level and two certificate
 * strings; getters return what the setters stored, with no checks.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class UploadImageBean implements Serializable {
    private String path;
    /**
     * Plain int with no constants defined here; 0 when unset, which reads the same as a stored 0.
     */
    private int status;
    private String opinion;
    /**
     * Also a plain int that defaults to 0.
     */
    private int authLevel;
    private String certName;
    private String certNo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

}
