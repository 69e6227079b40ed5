package com.dortemex.android.platform.dispatch.login;

import android.app.Activity;

import java.util.List;

/**
 * Current login state plus the account, shop and employee details of the signed-in user.
 * setIsLogin and setLoginDate change that state, and clearLoginInfo drops it; its flag says
 * whether role info is reset too.
 */
public interface ILoginDispatch {

    /**
     * 退出登录
     * @param activity
     * @param callBack
     */
    void logout(Activity activity, ILoginCallback callBack);

    /**
     * 是否已经登录
     * @return
     */
    boolean getIsLogin();

    /**
     * Sets only the flag that getIsLogin returns. Ending a session is done by logout and
     * clearLoginInfo, which are separate calls.
     */
    void setIsLogin(boolean isLogin);

    /**
     * 获取登录名
     * @return
     */
    String getLoginName();

    /**
     * 登录手机号
     * @return
     */
    String getMobile();
    //用户名（员工的姓名）
    String getUserName();

    /**
     * 用户帐号id
     * @return
     */
    int getAccountId();

    String getBuryPostInfo();

    /**
     * 是否是员工
     * @return
     */
    boolean isEmployeeLogin();

    String getShopId();

    /**
     * 获取员工id
     * @return
     */
    int getEmployeeId();

    /**
     * 是否是门店的老板
     * @return
     */
    boolean isShopOwner();


    /**
     * 获取员工角色ID
     * @return
     */
    List<String> getRoleIds();

    String getShopSecret();

    /**
     * 获取门店号
     * @return
     */
    int getShopNum();

    String getTechAvatar();

    /**
     * 获取技师id
     * @return
     */
    int getTechId();

    String getShopName();

    String getCurrentOperator();

    /**
     * 朱雀门店id
     * @return
     */
    String getZhuQueShopId();


    /**
     * 门店类型
     */
    int getShopTypeValue();

    /**
     * 登录日期
     */
    long getLoginDate();

    /**
     * 设置登录日期
     */
    void setLoginDate(long logindate);

    /**
     * 清除登录信息
     */
    void clearLoginInfo(boolean resetRoleInfo);

    //加盟账户类型。
    boolean getLoginIsFranchiseeType();

    /**
     * 是否为正式门店
     * @return true 是正式门店
     */
    boolean isNormalVerifyShop();

    /*
    门店是否为工厂店铺
     */
    boolean shopIsFactory();

    /*
    当前是否为TH员工
     */
    boolean currentIsTHEmployee();

    // 租户，用于进行租户判断
    String getTenantRegionId();

    /**
     * 是否为香港租户
     */
    boolean isHKG();
}
