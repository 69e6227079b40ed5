/*
 * Holds the page runtime and host listener shared by every thbridge API class and gives them
 * null-tolerant access to the page URL, back navigation, context and hosting activity. Either
 * field may be null; each helper then returns an empty or null result instead of failing.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.content.Context;
import android.content.MutableContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;

class BaseApi {

    /** the page the bridge serves: an H5 web view's or an RN page's */
    protected final IBridgePageRuntime mTHWebView;
    protected final IBridgeCallbackListener mBridgeCallBackListener;

    BaseApi(IBridgePageRuntime trWebView, IBridgeCallbackListener thBridgeListener) {
        this.mTHWebView = trWebView;
        this.mBridgeCallBackListener = thBridgeListener;
    }

    /**
     * Returns "" rather than null, so the string passed to trackBridgeEvent is never null.
     */
    protected String getPageUrl() {
        if (mTHWebView == null) {
            return "";
        }
        return mTHWebView.getPageUrl();
    }

    protected void backPage() {
        if (mTHWebView == null) {
            return;
        }
        mTHWebView.backPageIfPossible();
    }

    protected Context getContext() {
        return mTHWebView != null ? mTHWebView.getContext() : null;
    }

    /**
     * Unwraps one MutableContextWrapper level; any other non-activity context, such as an
     * Application context, yields null.
     */
    protected FragmentActivity getActivity() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) getContext();
        } else if (context instanceof MutableContextWrapper) {
            Context baseContext = ((MutableContextWrapper) context).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                return (FragmentActivity) baseContext;
            }
        }
        return null;
    }
}
