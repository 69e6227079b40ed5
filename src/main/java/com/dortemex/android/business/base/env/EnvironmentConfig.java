/*
 * Chooses which API environment the app uses. A lazily created singleton reads a preference-stored
 * integer only in debug builds, and non-debug builds are pinned to production. setApiEnvironment
 * does not store a choice; it only hands the value to the caller's callback.
 */
package com.dortemex.android.business.base.env;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

public class EnvironmentConfig {

    private EnvironmentConfig() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so one instance is created
     * lazily by the JVM's class-initialisation guarantee.
     */
    private static class SingleTonHolder {
        private static final EnvironmentConfig environmentConfig = new EnvironmentConfig();
    }

    public static EnvironmentConfig getInstance() {
        return SingleTonHolder.environmentConfig;
    }

    /**
     * @param callBack
     * @Describe choose environment interface
     */

    public void setApiEnvironment(final int env, final IEnvironmentConfigChange callBack) {

        // Nothing is persisted here, and a null callback makes the call a no-op.
        if (callBack != null) {
            callBack.envChange(env);
        }

    }

    /**
     * @return initial environment
     * @Describe initial environment interface
     */
    public ApiEnvironment getInitApiEnvironment() {
        // Outside debug builds the stored preference is ignored.
        if (!THServiceManager.get(IBusinessBaseService.class).getAppIsDebugBuild()) {
            return ApiEnvironment.Environment_PRODUCTION;
        }
        // A missing preference defaults to 2, TUHUTEST. Values 4 and any unknown value also map to
        // TUHUTEST, while 1 yields UT.
        int envType = PreferenceUtil.getInt(BaseApplication.getInstance(), SP_ENV_CHOOSE_TYPE, 2);
        switch (envType) {
            case 0:
                return ApiEnvironment.Environment_WORK;
            case 1:
                return ApiEnvironment.Environment_UT;
            case 2:
                return ApiEnvironment.Environment_TUHUTEST;
            case 3:
                return ApiEnvironment.Environment_PRODUCTION;
            case 4:
                return ApiEnvironment.Environment_TUHUTEST;
            default:
                return ApiEnvironment.Environment_TUHUTEST;
        }

    }

    /**
     * True only for a debug build whose LanHuGlobal.DebugType is not 100.
     */
    public boolean isDebug() {
        if (!THServiceManager.get(IBusinessBaseService.class).getAppIsDebugBuild()) {
            return false;
        } else if (LanHuGlobal.DebugType == 100){
            return false;
        }
        return true;
    }

    public static final String TEST_CONFIG_NO_LOGIN = "TEST_CONFIG_NO_LOGIN";
    public static final String CHOOSE_CONDITION_FOR_DEBUG = "CHOOSE_CONDITION";
    public static final String SP_ENV_CHOOSE_TYPE = "SP_ENV_CHOOSE_TYPE";
}
