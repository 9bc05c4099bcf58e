package com.valsalio.didi.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Listing of saved files for the file picker. */
public class FileDataUtils {

    /** The files directly in dir, newest first; empty when the folder is missing. */
    public static List<File> listFileSortByModifyTime(String dir) {
        List<File> files = new ArrayList<>();
        File[] list = dir == null ? null : new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    /** A modification time (epoch millis) as "yyyy-MM-dd HH:mm". */
    public static String getFileTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
