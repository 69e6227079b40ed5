/*
 * Callback that receives the result map of an asynchronous native call.
 */
package com.dortemex.flutter.thf_libbase_plugin;

import java.util.HashMap;

public interface ThfLibBasePluginResultListener {
    void onSuccess(HashMap<String, Object> map);
}
