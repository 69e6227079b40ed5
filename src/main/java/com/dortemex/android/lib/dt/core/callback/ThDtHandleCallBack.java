/*
 * Defines the hooks the app implements so the SDK can read the current user, add fields to a crash
 * log and learn when a log was reported.
 */
package com.dortemex.android.lib.dt.core.callback;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the app gives the monitoring SDK (InitParameter.setDtHandleCallBack): the signed-in user,
 * extra text appended to each crash log, and a notice after a crash log was reported.
 */
public interface ThDtHandleCallBack {

    String getUserId();

    /** The parsed crash log (TombstoneParser keys, e.g. "Crash type"). */
    void onCrash(Map<String, String> crashInfo);

    /** Appended to the crash log before it is reported; null adds nothing. */
    JSONObject onExtraMessageInfo();
}
