package com.dortemex.android.platform.dispatch.home;

import android.app.Activity;

/**
 * Home page functions.
 */
public interface IHomeDispatch {

    /**
     * @return true when the home page handled the click itself
     */
    boolean judgeFunctionState(Activity activity);
}
