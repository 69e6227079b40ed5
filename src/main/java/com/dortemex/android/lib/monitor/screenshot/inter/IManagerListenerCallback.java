package com.dortemex.android.lib.monitor.screenshot.inter;

/**
 * Told by {@link com.dortemex.android.lib.monitor.screenshot.ScreenshotManager} when the system saves a screenshot.
 */
public interface IManagerListenerCallback {

    /**
     * @param path the file path of the new screenshot
     */
    void notifyScreenshot(String path);
}
