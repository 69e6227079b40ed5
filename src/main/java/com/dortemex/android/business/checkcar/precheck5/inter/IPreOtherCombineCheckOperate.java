/*
 * Contract that lets an adapter hand one item's save to its host, which runs one callback after
 * saving and one on completion.
 */
package com.dortemex.android.business.checkcar.precheck5.inter;

import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;

public interface IPreOtherCombineCheckOperate {

    void saveOtherSingleCheck(PreCheckItemModel model, IDispatchNotResultCallback saveCallBack, IDispatchNotResultCallback complete);
}
