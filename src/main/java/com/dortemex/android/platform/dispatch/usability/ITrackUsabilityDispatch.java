/*
 * Reporting hooks for three usability signals; each takes a location (a throwable, url or path)
 * and a free text.
 */
package com.dortemex.android.platform.dispatch.usability;

/**
 * Usability tracking: code errors, missing data and repeated operations.
 */
public interface ITrackUsabilityDispatch {

    void trackCodeError(Throwable throwable, String extra);

    void trackDataMissing(String url, String message);

    void trackRepeatOperation(String path, String message);
}
