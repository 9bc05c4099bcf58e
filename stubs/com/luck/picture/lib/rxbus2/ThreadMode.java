// Stand-in for PictureSelector 2.3 rxbus2.ThreadMode (not served here): where a subscriber method runs.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD, MAIN, NEW_THREAD
}
