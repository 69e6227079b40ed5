/*
 * A single no-argument hook, registered through setNativeBackListener, for back presses.
 */
package com.dortemex.android.platform.web.inter;

public interface INativeBackListener {
    void backPressed();
}
