/*
 * Methods an app implements for login authorization: register takes a Context, login takes the
 * callback that receives the outcome, and the getters return identifiers as strings.
 */
package com.dortemex.android.platform.wework;

import android.content.Context;

/**
 * 企业微信授权: register the app's schema with WeWork, ask for an authorization code, unregister.
 * The implementing app gives its WeWork schema, corp app id and agent id.
 */
public interface IWeWorkAuthorization {

    void register(Context context);

    void unRegister();

    void login(AuthorizationInterface authorizationInterface);

    String getWeWorkSchema();

    String getWeWorkAppId();

    String getWeWorkAgentId();

    /**
     * The answer to login: the code on success, or cancel / fail, or any other WeWork error code
     * with its message.
     */
    interface AuthorizationInterface {
        void success(String code);

        void cancel();

        void fail();

        /**
         * The error code and message both arrive as strings.
         */
        void onResp(String errCode, String errMsg);
    }
}
