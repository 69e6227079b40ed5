/*
 * Seeds one default in WLSharedPreferencesMgr, writing 300000 ms only when no value is stored.
 */
package com.dortemex.mpos.charge.pos.utils;

import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

/**
 * The SDK's settings. No config server is named in this code, so the settings stay at their
 * defaults: the waiting notice's timeout (alert_dialog_timeout) is 5 minutes unless already set.
 */
public class GetConfigs {
    public static void getConfigs() {
        // -1 stands for unset. Before init, getLong gives -1 and putLong writes nothing.
        if (WLSharedPreferencesMgr.getLong("alert_dialog_timeout", -1) < 0) {
            WLSharedPreferencesMgr.putLong("alert_dialog_timeout", 300000);
        }
    }
}
