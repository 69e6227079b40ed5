/*
 * Single-method callback that hands a report model to whoever implements it.
 */
package com.dortemex.android.business.checkcar.online2.inter;

import com.dortemex.android.business.checkcar.online2.model.OnlineCheckGenerateReportModel;

public interface IGenerateReportCallBack {
    void onGenerateReportCallBack(OnlineCheckGenerateReportModel model);
}
