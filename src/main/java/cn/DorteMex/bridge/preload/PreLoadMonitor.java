/*
 * Base class for a page that waits on its package. Preloader sets isNotify before calling
 * onComplete, and the no-arg onComplete turns the SDK's current status into a load type for the
 * two-argument form.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.ew.arch.EWSDK;

/**
 * Waits for a package to be usable before a page opens. isNotify turns true once the monitor has
 * been answered (by the check, a download, the preloader or the time-out), so it is answered once.
 */
public abstract class PreLoadMonitor {
    public boolean isNotify;

    /**
     * The package can be loaded; tells onComplete(loadType, isLatest) where it is served from:
     * "cache" (downloaded packages, the latest) or "asset" (the bundled fallback).
     */
    public void onComplete() {
        // Status 1 selects downloaded packages. Any other value falls back to the bundled assets.
        boolean cache = EWSDK.getInstance().getEWCurrentStatus() == 1;
        onComplete(cache ? "cache" : "asset", cache);
    }

    /**
     * Empty by default, so subclasses override this form rather than the no-arg one to learn where
     * the page is served from.
     */
    public void onComplete(String loadType, boolean isLatest) {
    }

    public abstract void onFailed(String errorMsg);

    /**
     * The page is to be loaded from another url (empty: rebuild the local one).
     */
    public void onLoadTypeChange(String url) {
    }
}
