/*
 * Per-page lifecycle callbacks over a host of type T; onDestroy also receives the page instance
 * id.
 */
package com.dortemex.rn.container;

import android.os.Bundle;

/**
 * rn生命周期容器
 */

public interface IRNPageDelegateManager<T> {
    void onCreated(T host, Bundle bundle);

    void onStop(T host);

    void onPause(T host);

    void onResume(T host);

    void onDestroy(T host,String pageInstanceId);
}
