/*
 * Opens only the customer service through the IQplCustomerServiceDispatch found in
 * THServiceManager, attached to the top activity. The argument is ignored.
 */
package com.dortemex.android.business.web.message.task;

import android.app.Activity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.web.message.MessageTask;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQplCustomerServiceDispatch;

public class QPLOnlineServiceTask<T> implements MessageTask<T> {
    @Override
    public void task(T url) {
        Activity activity = BaseApplication.getInstance().getTopActivity();
        if (null == activity) {
            return;
        }
        IQplCustomerServiceDispatch customerService = THServiceManager.get(IQplCustomerServiceDispatch.class);
        // Returns quietly when no implementation is registered, just as it does when there is no
        // activity.
        if (null == customerService) return;
        customerService.openOnlyCustomerService(activity);
    }
}
