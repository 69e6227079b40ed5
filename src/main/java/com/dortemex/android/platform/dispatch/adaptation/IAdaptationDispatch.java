/*
 * Declares the single entry the fitting module offers: opening its car list screen with extras.
 */
package com.dortemex.android.platform.dispatch.adaptation;

import android.app.Activity;
import android.os.Bundle;

/**
 * Fitting (adaptation) screens.
 */
public interface IAdaptationDispatch {
    void goFitCarListActivity(Activity activity, Bundle bundle);
}
