/*
 * One object answers both the base-service interface and the Flutter network plugin interface.
 * Account, user and shop values are read from TmsLoginInfo on every call, so they follow the
 * current login. Versions, flags and placeholder strings are constants. The two Flutter-route
 * calls look up IBusinessFlutterBaseDispatch on each use and forward to it.
 */
package com.talvivia.init;

import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.flutter.thf_network_plugin.IThfNetWorkPluginService;
import com.talvivia.model.TmsLoginInfo;

/**
 * The base service: the user and shop come from the login (TmsLoginInfo), the rest are fixed
 * answers, and getIsLogin always reports true.
 */
public class BusinessBaseServiceImpl implements IBusinessBaseService, IThfNetWorkPluginService {
    @Override
    public String getAppVersionNameWithoutSuffix() {
        // Same literal that AppCommonConfigInit.getAppVersion returns; changing one leaves the
        // other as it was.
        return "4.2.16";
    }

    @Override
    public int getTechId() {
        return 0;
    }

    @Override
    public int getAccountId() {
        return TmsLoginInfo.getInstance().getAccountId();
    }

    @Override
    public String getUserName() {
        return TmsLoginInfo.getInstance().getUserName();
    }

    @Override
    public String getShopName() {
        return TmsLoginInfo.getInstance().getOrgName();
    }

    /** the organisation signed in for; "0" (no shop) when nobody is */
    @Override
    public String getShopId() {
        return String.valueOf(TmsLoginInfo.getInstance().getOrgId());
    }

    @Override
    public boolean shopIsFactory() {
        return false;
    }

    @Override
    public String getTechAvatar() {
        return "";
    }

    @Override
    public boolean getIsLogin() {
        return true;
    }

    @Override
    public boolean isEmployeeLogin() {
        return false;
    }

    @Override
    public boolean getLoginIsFranchiseeType() {
        return false;
    }

    @Override
    public String getLoginName() {
        return "";
    }

    @Override
    public boolean currentIsTHEmployee() {
        return false;
    }

    @Override
    public String getApiVersionCode() {
        // Same text as getBuildVersionCode below, which builds it with String.valueOf from the int
        // 20250721 instead of a literal.
        return "20250721";
    }

    @Override
    public String getBuildVersionCode() {
        return String.valueOf(20250721);
    }

    @Override
    public boolean getAppIsDebugBuild() {
        return false;
    }

    @Override
    public boolean getAppCanChangeHost() {
        return false;
    }

    @Override
    public String getH5Version() {
        return "11";
    }

    @Override
    public boolean isPluginApp() {
        return false;
    }

    @Override
    public boolean isThFlutterRouter(String courtId, String json) {
        // The dispatch is looked up per call, so the route check and the page start both run in
        // whichever implementation is registered at that moment.
        return THServiceManager.get(IBusinessFlutterBaseDispatch.class).isThFlutterRouter(courtId, json);
    }

    @Override
    public void startFlutterPage(String courtId, String json) {
        THServiceManager.get(IBusinessFlutterBaseDispatch.class).startFlutterPage(courtId, json);
    }

}
