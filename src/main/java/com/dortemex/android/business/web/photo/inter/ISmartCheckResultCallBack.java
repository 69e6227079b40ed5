/*
 * Callback that receives one smart-check outcome as three flags and a description.
 */
package com.dortemex.android.business.web.photo.inter;

public interface ISmartCheckResultCallBack {
    void smartResult(boolean isStop, boolean isWarning, boolean isAllError, String resultDesc);
}
