/*
 * The answering half of RequestLocationListener.getLocation: the app calls setLocation with its
 * location string.
 */
package com.android.tuhukefu.callback;

/** Takes the location the app answers with. */
public interface RequestLocationCallback {
    void setLocation(String location);
}
