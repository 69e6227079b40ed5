/*
 * Builds an activity from the IInitViews steps, run in a fixed order during onCreate. It also
 * offers helpers to start another activity with an alpha transition and to hide the soft keyboard.
 */
package com.dortemex.android.business.base.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.dortemex.android.business.base.inter.IInitViews;
import com.dortemex.android.lib.util.android.CustomUtils;

abstract public class RxBaseActivity extends TuhuShopBaseActivity implements
        IInitViews {
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestFeature only works before any content is set, so it must come before
            // setContentView; any error is printed and creation continues.
            if (!hasActionBar()) {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout is set first, then views, listeners and data are initialised, in that order.
        setContentView(getLayoutId());
        initViews(this, null);
        bindListener();
        initData();
        // The input manager is fetched last, so hideInputWindow does nothing if it is called
        // during the setup steps above.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    protected boolean hasActionBar() {
        return false;
    }

    public static void startAlphaAnimationActivity(Intent intent,
            Activity activity) {
        activity.startActivity(intent);
        CustomUtils.alphaOpenTransparent(activity);
    }

    public void hideInputWindow() {
        if (imm != null && imm.isActive()) {
            // Without a focused view there is no window token to hide the keyboard from.
            if (getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
