/*
 * Opens the ZhuQue customer service through IQplCustomerServiceDispatch, but only when
 * BusinessWebInit.isZhuQueYUN() is true. The argument is ignored.
 */
package com.dortemex.android.business.web.message.task;

import android.app.Activity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.message.MessageTask;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

public class zhuQueYunOnLineServiceTask<T> implements MessageTask<T> {
    @Override
    public void task(T url) {
        // When the flag is false the task does nothing, even though the factory still builds it
        // for this key.
        if (BusinessWebInit.isZhuQueYUN()) {
            Activity activity =  BaseApplication.getInstance().getTopActivity();
            if (null == activity) {
                return;
            }
            // 竺鹊云
            IQplCustomerServiceDispatch qplDispatch = THServiceManager.get(IQplCustomerServiceDispatch.class);
            if (null == qplDispatch) return;
            // Always passes the fixed tag "zhuqueyun"; a missing activity or dispatch makes the
            // method return before this call.
            qplDispatch.openQplCustomerServiceForZhuQue(activity,"zhuqueyun");
        }
    }
}
