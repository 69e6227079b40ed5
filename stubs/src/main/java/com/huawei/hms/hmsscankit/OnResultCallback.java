// Stand-in for Huawei HMS Scan Kit (not served): the callback a RemoteView gives its decodes to.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
