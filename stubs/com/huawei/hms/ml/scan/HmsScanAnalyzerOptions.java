// Stand-in for HMS Scan Kit ml.scan.HmsScanAnalyzerOptions (not served here): which code types to read.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int[] scanTypes;

    private HmsScanAnalyzerOptions(int[] scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int[] scanTypes = {HmsScan.QRCODE_SCAN_TYPE};

        public Creator setHmsScanTypes(int type, int... more) {
            int[] all = new int[more.length + 1];
            all[0] = type;
            System.arraycopy(more, 0, all, 1, more.length);
            scanTypes = all;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
