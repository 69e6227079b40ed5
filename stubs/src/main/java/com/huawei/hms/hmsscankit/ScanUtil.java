// Stand-in for Huawei HMS Scan Kit's ScanUtil (not served): decode decodes a picture with an
// HmsScanAnalyzer (ZXing underneath) for the given formats, all codes in multi mode, else the first.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;
import com.huawei.hms.mlsdk.common.MLFrame;

public class ScanUtil {
    public static final int SUCCESS = 0;

    public static HmsScanResult decode(Context context, HmsScanFrame frame, HmsScanFrameOptions options) {
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(options.getScanTypes()).setPhotoMode(true).create());
        SparseArray<HmsScan> found = analyzer.analyseFrame(MLFrame.fromBitmap(frame.getBitmap()));
        int count = options.isMultiMode() ? found.size() : Math.min(found.size(), 1);
        HmsScan[] scans = new HmsScan[count];
        for (int i = 0; i < count; i++) {
            scans[i] = found.valueAt(i);
        }
        analyzer.destroy();
        return new HmsScanResult(SUCCESS, scans);
    }
}
