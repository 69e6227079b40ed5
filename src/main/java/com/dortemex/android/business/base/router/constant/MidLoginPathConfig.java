/*
 * Package-private login route paths. Code outside this package reaches them through the public
 * MidRouterPathConfig, which implements this interface.
 */
package com.dortemex.android.business.base.router.constant;

interface MidLoginPathConfig {


    String LOGIN = "/login/login";


    // 选择店铺的路由地址
    String LOGIN_SELECT_STORE ="/login/selectStore";
    // 进入用户类型选择页面路由地址
    String LOGIN_SELECT_USERTYPE = "/login/selectUserType";

    //密码重置
    String LOGIN_RESET_PWD = "/login/resetPwd";


}
