/*
 * Callback pair for starting and ending a loading indicator.
 */
package com.dortemex.android.business.base.inter;

public interface ILoadingCallback {

    void loading();
    void dismissLoading();

}
