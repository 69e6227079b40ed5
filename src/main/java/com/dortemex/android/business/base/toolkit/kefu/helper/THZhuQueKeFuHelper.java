/*
 * Thin delegate: each method passes its arguments unchanged to the THKeFuHelper singleton, so
 * behaviour, callbacks and errors are exactly those of that helper.
 */
package com.dortemex.android.business.base.toolkit.kefu.helper;

import android.app.Activity;

import com.dortemex.android.business.base.toolkit.kefu.inter.THKeFuSessionCallback;

/**
 * The customer-service entry of the ZhuQue cloud build (BusinessWebInit.isZhuQueYUN()): the same
 * chat SDK sessions and common chat as {@link THKeFuHelper}, which holds the SDK keys and login.
 */
public class THZhuQueKeFuHelper {

    /**
     * Created by the first getInstance call and returned on every later call. The private
     * constructor stops other classes from making another instance.
     */
    private static THZhuQueKeFuHelper instance;

    private THZhuQueKeFuHelper() {
    }

    public static THZhuQueKeFuHelper getInstance() {
        if (instance == null) {
            instance = new THZhuQueKeFuHelper();
        }
        return instance;
    }

    /** The chat sessions of the signed-in shop account; null when there are none. */
    public void getTHKeFuSessionList(THKeFuSessionCallback callback) {
        // The result arrives through callback, not as a return value.
        THKeFuHelper.getInstance().getTHKeFuSessionList(callback);
    }

    /** Opens the common chat with the skill group the shop gateway names. */
    public void startCommonChart(Activity activity, String sourceText, String sourceUrl) {
        THKeFuHelper.getInstance().startCommonChart(activity, sourceText, sourceUrl);
    }
}
