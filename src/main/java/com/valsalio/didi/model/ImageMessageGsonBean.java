/*
 * Holds a local image path with its width and height. The sizes are ints that stay 0 until set, so
 * a ratio such as width / height throws ArithmeticException if height was never set.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class ImageMessageGsonBean implements Serializable {
    private String localImagePath;
    private int width;
    private int height;

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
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

}
