package com.dortemex.android.business.checkcar.config.viewgetter;

import android.app.Activity;
import android.app.Dialog;

/**
 * 自定义viewgetter接口
 */

public interface ViewConfig {

    /**
     * 自定义确认弹框
     */
    public Dialog getDialog(Activity activity);
}
