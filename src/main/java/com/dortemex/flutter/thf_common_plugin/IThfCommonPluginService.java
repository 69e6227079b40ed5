/*
 * A generic hook in which a string key selects the operation, and the parameter and result are
 * untyped.
 */
package com.dortemex.flutter.thf_common_plugin;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IThfCommonPluginService {
    Object onCommonPlugin(String key, Object param);
}
