/*
 * Serializable holder for one news category, pairing a display name with its int newsType through
 * plain getters and setters.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class NewCategoryBean implements Serializable {
    /**
     * name : 最新
     * newsType : 0
     */

    private String name;
    private int newsType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }
}
