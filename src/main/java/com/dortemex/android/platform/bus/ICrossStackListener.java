/*
 * Callback receiving each delivered event together with the stack it came from.
 */
package com.dortemex.android.platform.bus;

public interface ICrossStackListener {
    void onCrossStackEvent(CrossStackPostedEvent event, CrossStackSource source);
}
