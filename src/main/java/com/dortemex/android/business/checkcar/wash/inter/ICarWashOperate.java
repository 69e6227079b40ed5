/*
 * Contract for refreshing content by path and for advancing to a next step.
 */
package com.dortemex.android.business.checkcar.wash.inter;

import android.app.Activity;

public interface ICarWashOperate {
    public void doRefresh(String path, boolean isRefsh);

    public void doNextStep(Activity activity, String path, String url, String fileId);
}
