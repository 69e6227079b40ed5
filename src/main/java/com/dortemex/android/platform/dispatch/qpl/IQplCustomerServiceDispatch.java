/*
 * Two ways into the customer service chat: a plain one, or one tagged with a source string.
 */
package com.dortemex.android.platform.dispatch.qpl;

import android.app.Activity;

/**
 * QPL online customer service.
 */
public interface IQplCustomerServiceDispatch {

    void openOnlyCustomerService(Activity activity);

    void openQplCustomerServiceForZhuQue(Activity activity, String source);
}
