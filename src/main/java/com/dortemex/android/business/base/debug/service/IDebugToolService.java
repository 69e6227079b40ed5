/*
 * Service the debug screen looks up for the build time and the web-view test screen; it also
 * extends the environment-change interface.
 */
package com.dortemex.android.business.base.debug.service;

import com.dortemex.android.business.base.env.IEnvironmentConfigChange;
import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IDebugToolService extends IEnvironmentConfigChange {
    void openEwTestActivity();

    String getBuildTime();
}
