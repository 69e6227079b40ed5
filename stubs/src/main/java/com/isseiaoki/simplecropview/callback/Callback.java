// Stand-in for SimpleCropView (com.isseiaoki:simplecropview, not served).
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
