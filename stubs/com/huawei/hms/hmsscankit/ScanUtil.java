// Stand-in for HMS Scan Kit hmsscankit.ScanUtil (not served here): starts the scanning screen, which answers with
// an HmsScan under RESULT.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public final class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";
    public static final int SUCCESS = 0;
    public static final int ERROR_ABNORMAL_RESTRICTED = 1;

    private ScanUtil() {
    }

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        try {
            activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
            return SUCCESS;
        } catch (Exception e) {
            return ERROR_ABNORMAL_RESTRICTED;
        }
    }
}
