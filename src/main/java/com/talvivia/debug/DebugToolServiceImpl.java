/*
 * Debug-tool hooks that open the EW test screen, switch the API environment and log out, and
 * report an empty build time.
 */
package com.talvivia.debug;

import android.content.Context;
import android.content.Intent;

import cn.DorteMex.ew.arch.EWSDK;

import com.talvivia.MainApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.web.main.ew.test.EWTestActivity;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.file.reader.FileReaderUtils;

public class DebugToolServiceImpl implements IDebugToolService {

    private String URL_TYPE = "URL_TYPE";

    @Override
    public void openEwTestActivity() {
        Context context = ContextHolder.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because the held context need not be an Activity, and
        // Android refuses to start an activity from a non-Activity context without it.
        context.startActivity(new Intent(context, EWTestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void envChange(int envType) {
        // The two PreferenceUtil statics are set first so that they govern the two writes that
        // follow. envType 4 stores true under TEST_CONFIG_NO_LOGIN, and any other value stores
        // false.
        PreferenceUtil.needClearOldSp = false;
        PreferenceUtil.pf_key = "FlutterSharedPreferences";
        PreferenceUtil.setBoolean(ContextHolder.getContext(), "TEST_CONFIG_NO_LOGIN", (envType == 4));
        PreferenceUtil.setInt(ContextHolder.getContext(), "SP_ENV_CHOOSE_TYPE", envType);

        if (envType == 3) {
            LanHuGlobal.isDebug = false;
        } else {
            LanHuGlobal.isDebug = true;
        }

        // DebugType and both hosts are refreshed before doLogout, so the file reader and the EW
        // SDK already use the host read after the switch.
        LanHuGlobal.DebugType = EnvironmentConfig.getInstance().getInitApiEnvironment().getCode();
        FileReaderUtils.fileReaderHost = LanHuGlobal.getShopGateWayHost();
        //易维的
        EWSDK.getInstance().initEWSenario(LanHuGlobal.getShopGateWayHost());

        MainApplication.getApplication().doLogout();
        MainApplication.firstLogout = true;
    }

    @Override
    public String getBuildTime() {
        return "";
    }
}
