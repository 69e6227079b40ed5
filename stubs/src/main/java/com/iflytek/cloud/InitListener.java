// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud, not served): an engine's init result, 0 = ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
