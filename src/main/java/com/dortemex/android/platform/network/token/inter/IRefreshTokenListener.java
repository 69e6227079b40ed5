/*
 * Callback contract for token refresh: it supplies a Context and receives failure codes with a
 * description, while RefreshType groups int codes for logout and mutex cases.
 */
package com.dortemex.android.platform.network.token.inter;

import android.content.Context;

public interface IRefreshTokenListener {

    /**
     * 当前上下文（可为application）
     * @return
     */
    Context getContext();

    /**
     * 刷新token 失败
     * @param responseCode
     * @param error_description
     */
    void refreshTokenFailure(int responseCode, String error_description);

    interface RefreshType{
        /**
         * 互斥
         */
        int MUTEX_LOGOUT = 10001;

        /**
         * 刷新token失败
         */
        int AUTH_FAILED_LOGOUT = 10002;

        /**
         * 用户已被屏蔽
         */
        int SHIEIDING_LOGOUT = 20020;

        /**
         * 刷新token后，再次身份证校验
         */
        int TOKEN_MUTEX = 30020;

    }

}
