package com.valsalio.didi.main.forgetPwd.bi;

/**
 * The user's daily sign-in state: whether today is signed and the current streak in days.
 */
public class SignInfoBean {
    private boolean signStatus;
    private String keepSign;

    public boolean isSignStatus() {
        return signStatus;
    }

    public void setSignStatus(boolean signStatus) {
        this.signStatus = signStatus;
    }

    public String getKeepSign() {
        return keepSign == null ? "" : keepSign;
    }

    public void setKeepSign(String keepSign) {
        this.keepSign = keepSign;
    }
}
