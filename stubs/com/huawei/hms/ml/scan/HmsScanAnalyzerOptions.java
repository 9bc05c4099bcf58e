// Stand-in for HMS Scan Kit ml.scan.HmsScanAnalyzerOptions (not served here): the scan options; the scanning
// screen reads whatever code zxing finds in the picked picture, so they carry nothing.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
