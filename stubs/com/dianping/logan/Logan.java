// Stand-in for Logan 1.2 (com.dianping.logan.Logan, not served here; the real one writes through JNI): keeps no
// log files, so the file list is empty.
package com.dianping.logan;

import java.util.HashMap;
import java.util.Map;

public final class Logan {
    private Logan() {
    }

    /** Log file date to size; empty, since nothing is written. */
    public static Map<String, Long> getAllFilesInfo() {
        return new HashMap<>();
    }
}
