package com.dortemex.android.business.base.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IBusinessBaseService {

    /**
     * 当前登录用户是否是员工
     *
     * @return 是否是员工
     */
    boolean currentIsTHEmployee();

    /**
     * h5版本号
     *
     * @return h5 版本号
     */
    String getH5Version();

    boolean isThFlutterRouter(String tag, String reqcode);

    /**
     * 获取技师ID
     * @return 技师ID
     */
    int getTechId();

    /**
     * 获取技师头像
     * @return 头像
     */
    String getTechAvatar();

    /**
     * 获取登录名
     * @return 登录名
     */
    String getLoginName();

    /**
     * 获取账户ID
     */
    int getAccountId();

    /**
     * 获取 shopId
     * @return String
     */
    String getShopId();

    /**
     * 获取门店名字
     * @return String
     */
    String getShopName();

    /**
     * 当前门店是否是车厂
     * @return boolean
     */
    boolean shopIsFactory();

    /**
     * 是否发布plugin版本
     *
     * @return boolean
     */
    boolean isPluginApp();

    String getBuildVersionCode();

    String getApiVersionCode();

    boolean getAppCanChangeHost();


    // 获取不带后缀的版本名
    String getAppVersionNameWithoutSuffix();

    /**
     * 是否 debug
     *
     * @return boolean
     */
    boolean getAppIsDebugBuild();

    String getUserName();

    /**
     * LoginInterceptor calls this on every route to decide which pages can open.
     */
    boolean getIsLogin();

    boolean isEmployeeLogin();

    boolean getLoginIsFranchiseeType();


    /**
     * FlutterPageInterceptor does not use this. It opens pages through
     * IBusinessFlutterBaseDispatch with the route alone.
     */
    void startFlutterPage(String route, String params);


}
