package com.valsalio.didi.main.loginqr;

import java.io.Serializable;

/**
 * The identity key pair (Base64) handed over, encrypted, to a desktop that logs in by QR code.
 */
public class KeyModel implements Serializable {

    private String myPrivateKey;
    private String myPublicKey;

    public String getMyPrivateKey() {
        return myPrivateKey;
    }

    public void setMyPrivateKey(String myPrivateKey) {
        this.myPrivateKey = myPrivateKey;
    }

    public String getMyPublicKey() {
        return myPublicKey;
    }

    public void setMyPublicKey(String myPublicKey) {
        this.myPublicKey = myPublicKey;
    }
}
