/*
 * Carries one boolean result, which stays false until setSensitiveWord is called.
 */
package com.valsalio.didi.model;

public class SensitiveWordBean {

    /**
     *  "sensitiveWord": true // true:敏感词; false:非敏感词
     */

    private boolean sensitiveWord;

    public boolean isSensitiveWord() {
        return sensitiveWord;
    }

    public void setSensitiveWord(boolean sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }
}
