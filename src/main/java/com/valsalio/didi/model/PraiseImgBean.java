/*
 * Holds a list of image strings and a separate int count; the count is not derived from the list,
 * so the two can disagree.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class PraiseImgBean implements Serializable {
    private List<String> imgList;
    private int count;

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
