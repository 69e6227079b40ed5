/*
 * Callback pair with one method for the app coming to the front and one for it going to the back.
 */
package com.dortemex.android.platform.tool.inter;

public interface IAppFrontBackListener {

    void onAppFront();

    void onAppBack();
}
