/*
 * Holds a list of group id strings; the field is package-private, so same-package code can reach
 * it directly.
 */
package com.valsalio.didi.model;

import java.util.List;

public class LimitGroupBean {
    List<String> limitGroupId;

    public List<String> getLimitGroupId() {
        return limitGroupId;
    }

    public void setLimitGroupId(List<String> limitGroupId) {
        this.limitGroupId = limitGroupId;
    }
}
