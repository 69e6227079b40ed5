/*
 * Answers the platform's login questions from the one TmsLoginInfo instance, which is read on
 * every call, so a new sign-in or a clear shows at once. Only the token, mobile, user name,
 * account, employee and organisation values come from it. Every other answer is a fixed empty
 * string, zero, false or a new empty list. The signed-in state has no field of its own: getIsLogin
 * derives it from the token, and the two setters keep nothing.
 */
package com.talvivia.init;

import android.app.Activity;
import android.text.TextUtils;

import com.dortemex.android.platform.dispatch.login.ILoginCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.talvivia.MainApplication;
import com.talvivia.model.TmsLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's login as ILoginDispatch: the values the Flutter login (accountInfo) put into TmsLoginInfo.
 * The staff member signs in for an organisation (the shop) as its employee; the login carries no
 * roles, shop secret, tech or ZhuQue ids, so those are empty.
 */
public class LoginDispatchImpl implements ILoginDispatch {

    /**
     * Nothing is cached here, so each getter reflects whatever the login or clearAll last left in
     * the shared info.
     */
    private static TmsLoginInfo info() {
        return TmsLoginInfo.getInstance();
    }

    @Override
    public void logout(Activity activity, ILoginCallback callBack) {
        MainApplication.getApplication().doLogout();
    }

    /** signed in while the login's token is held; logout clears it */
    @Override
    public boolean getIsLogin() {
        return !TextUtils.isEmpty(info().getTokenInfo());
    }

    /** the state follows the token (getIsLogin) */
    @Override
    public void setIsLogin(boolean isLogin) {
    }

    /** staff sign in with their mobile number */
    @Override
    public String getLoginName() {
        return info().getMobile();
    }

    @Override
    public String getMobile() {
        return info().getMobile();
    }

    @Override
    public String getUserName() {
        return info().getUserName();
    }

    @Override
    public int getAccountId() {
        return info().getAccountId();
    }

    @Override
    public String getBuryPostInfo() {
        return "";
    }

    @Override
    public boolean isEmployeeLogin() {
        // An employee id of 0 counts as no employee login, and isShopOwner returns the opposite,
        // so the two always disagree.
        return info().getEmployeeId() != 0;
    }

    /** the organisation signed in for; "0" when nobody is */
    @Override
    public String getShopId() {
        // The int id is turned into text, e.g. orgId 1024 gives "1024".
        return String.valueOf(info().getOrgId());
    }

    @Override
    public int getEmployeeId() {
        return info().getEmployeeId();
    }

    @Override
    public boolean isShopOwner() {
        return !isEmployeeLogin();
    }

    @Override
    public List<String> getRoleIds() {
        // A fresh list on each call, so a caller that adds to it changes nothing shared.
        return new ArrayList<>();
    }

    @Override
    public String getShopSecret() {
        return "";
    }

    @Override
    public int getShopNum() {
        return 0;
    }

    @Override
    public String getTechAvatar() {
        return "";
    }

    @Override
    public int getTechId() {
        return 0;
    }

    @Override
    public String getShopName() {
        return info().getOrgName();
    }

    @Override
    public String getCurrentOperator() {
        // The current operator is the signed-in user's name, the same value getUserName returns.
        return info().getUserName();
    }

    @Override
    public String getZhuQueShopId() {
        return "";
    }

    /** the organisation's type, as PlatformToolServiceListener sends it for the shop type */
    @Override
    public int getShopTypeValue() {
        return info().getOrgType();
    }

    @Override
    public long getLoginDate() {
        return 0;
    }

    @Override
    public void setLoginDate(long logindate) {
    }

    @Override
    public void clearLoginInfo(boolean resetRoleInfo) {
        // Everything goes through clearAll on the shared info, and the getters above then read
        // whatever it leaves.
        info().clearAll();
    }

    @Override
    public boolean getLoginIsFranchiseeType() {
        return false;
    }

    @Override
    public boolean isNormalVerifyShop() {
        return false;
    }

    @Override
    public boolean shopIsFactory() {
        return false;
    }

    @Override
    public boolean currentIsTHEmployee() {
        return false;
    }

    @Override
    public String getTenantRegionId() {
        return "";
    }

    @Override
    public boolean isHKG() {
        return false;
    }
}
