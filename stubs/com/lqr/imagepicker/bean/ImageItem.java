// Stand-in for the imagepicker module's bean.ImageItem (not served here): one picked picture.
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
