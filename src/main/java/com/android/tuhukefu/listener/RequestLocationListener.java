/*
 * The app answers asynchronously by calling setLocation on the callback it receives.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.callback.RequestLocationCallback;

/** The chat asks the app for the user's location. */
public interface RequestLocationListener {
    void getLocation(RequestLocationCallback requestLocationCallback);
}
