// Stand-in for HMS Scan Kit's scanning screen (not served here): the zxing module stand-in's picture scanner
// (CaptureActivity2), answering with an HmsScan under ScanUtil.RESULT.
package com.huawei.hms.hmsscankit;

import android.content.Intent;

import com.google.zxingli.client.android.CaptureActivity2;
import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends CaptureActivity2 {
    @Override
    protected Intent result(String text) {
        return new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text));
    }
}
