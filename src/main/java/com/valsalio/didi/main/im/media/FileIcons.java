package com.valsalio.didi.main.im.media;

import com.valsalio.didi.R;

/** The big icon shown for a file in a chat or a file list. */
public class FileIcons {

    /** One icon serves every file type: the app ships no per-type file icons. */
    public static int bigIcon(String fileName) {
        return R.mipmap.ic_func_file;
    }
}
