// Stand-in for Huawei HMS Scan Kit's HmsScanFrameOptions (not served): formats and multi-code mode
// for ScanUtil.decode.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    private final int scanTypes;
    private final boolean multiMode;

    private HmsScanFrameOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        multiMode = creator.multiMode;
    }

    public int getScanTypes() {
        return scanTypes;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public static class Creator {
        private int scanTypes;
        private boolean multiMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = type;
            for (int more : moreTypes) {
                scanTypes |= more;
            }
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(this);
        }
    }
}
