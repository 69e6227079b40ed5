package com.dortemex.android.business.base.env;

/**
 * @Describe environment config change callback interface
 */

public interface IEnvironmentConfigChange {

    /**
     * Receives the env value from setApiEnvironment unchanged.
     */
    void envChange(int type);
}
