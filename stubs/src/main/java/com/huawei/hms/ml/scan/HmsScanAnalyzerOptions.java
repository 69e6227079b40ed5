// Stand-in for Huawei HMS Scan Kit's HmsScanAnalyzerOptions (not served): the formats (an
// HmsScan.*_SCAN_TYPE mask; 0 means all) and photo mode of an analyzer.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    final int scanTypes;
    final boolean photoMode;

    private HmsScanAnalyzerOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        photoMode = creator.photoMode;
    }

    public static class Creator {
        private int scanTypes;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = type;
            for (int more : moreTypes) {
                scanTypes |= more;
            }
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
