/*
 * Single no-argument notification for when a file finishes loading.
 */
package com.dortemex.prefetch;

public interface QuickJsFileLoadCallback {
    /** 文件加载完成 */
    void loadFinish();
}
