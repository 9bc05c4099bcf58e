/*
 * Holds the payload for a QR login confirmation with key sync. pub_key is the Base64 public key of
 * the one-time pair, and result is the Base64 ciphertext. Gson turns it into JSON before upload.
 */
package com.valsalio.didi.main.loginqr;

import java.io.Serializable;

public class ResultModel implements Serializable {

    private String pub_key;
    private String result;

    public String getPub_key() {
        return pub_key;
    }

    public void setPub_key(String pub_key) {
        this.pub_key = pub_key;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
