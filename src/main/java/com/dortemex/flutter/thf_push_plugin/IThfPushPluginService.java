/*
 * Lets the push plugin ask the host to open its start-up screen, passing Intent flags.
 */
package com.dortemex.flutter.thf_push_plugin;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IThfPushPluginService {
    void goStartUpActivity(Activity activity, int flag);
}
