/*
 * Holds the logged-in session in one in-memory, process-wide instance. That covers the token,
 * user, account, organisation, channel and employee ids. Login code fills the fields through the
 * setters. `CommonInterceptor` reads the fields on every request to build its headers, and
 * `clearAll` resets them on logout and also drops `TokenKeeper`'s temporary token. Nothing here
 * writes the fields to storage; the private preference helpers are separate from the fields.
 */
package com.talvivia.model;

import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.platform.network.token.TokenKeeper;

public class TmsLoginInfo {

    //用来保存登录返回包含token信息的对象帐号信息等
    private String userName;
    /**
     * `CommonInterceptor` sends this as the `authorization` header only when it is non-empty.
     */
    private String tokenInfo;
    private String mobile;
    //用来保存登录接口中用户id
    private String userId;
    //用来保存登录接口中accountId
    private int accountId;
    //用来保存登录接口中orgType
    private int orgType;
    //用来保存登录接口中orgId
    private int orgId;
    //用来保存登录接口中orgName
    private String orgName;
    //用来保存登录接口中appChannelCode
    private String appChannelCode;
    //用来保存登录后返回的员工Id
    private int employeeId;


    /**
     * The private constructor and the holder class below together make `getInstance` the only way
     * to reach the session.
     */
    private TmsLoginInfo() {

    }

    /**
     * The holder class is loaded on the first `getInstance` call, and JVM class initialisation
     * creates `INSTANCE` exactly once, even when threads race.
     */
    public static TmsLoginInfo getInstance() {
        return TmsLoginInfoHolder.INSTANCE;
    }

    private static class TmsLoginInfoHolder {
        public static TmsLoginInfo INSTANCE = new TmsLoginInfo();
    }


    //region 登录信息属性
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(String tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAppChannelCode() {
        return appChannelCode;
    }

    public void setAppChannelCode(String appChannelCode) {
        this.appChannelCode = appChannelCode;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Logout: the session the login filled goes, the token as "" rather than null, and with it
     * TokenKeeper's copy.
     */
    public void clearAll() {
        tokenInfo = "";
        userName = mobile = userId = orgName = appChannelCode = null;
        // Once cleared, `CommonInterceptor` still sends `orgId`, `orgType` and the `accountId`
        // user header, now as 0. It leaves out `appChannelCode` and `authorization`, because those
        // are null or empty.
        accountId = orgType = orgId = employeeId = 0;
        clearConstant();
    }

    private void clearConstant() {
        // Resets the token held by `TokenKeeper`, a separate store from `tokenInfo`. Clearing only
        // the fields above would leave that copy in place.
        TokenKeeper.getInstance().clearTempToken();
    }


    //endregion


    //region util

    private String getString(String key) {
        // Each preference helper reads or writes the shared preferences through `ContextHolder`'s
        // context. The getters fall back to fixed defaults: false for booleans and 0 for longs.
        return PreferenceUtil.getString(ContextHolder.getContext(), key, "");
    }

    private void setString(String key, String value) {
        PreferenceUtil.setString(ContextHolder.getContext(), key, value);
    }

    private Boolean getBoolean(String key) {
        return PreferenceUtil.getBoolean(ContextHolder.getContext(), key, false);
    }

    private void setBoolean(String key, boolean value) {
        PreferenceUtil.setBoolean(ContextHolder.getContext(), key, value);
    }

    /**
     * Unlike the other getters, `getInt` takes its fallback from the caller.
     */
    private int getInt(String key, int defaultValue) {
        return PreferenceUtil.getInt(ContextHolder.getContext(), key, defaultValue);
    }

    private void setInt(String key, int value) {
        PreferenceUtil.setInt(ContextHolder.getContext(), key, value);
    }

    private long getLong(String key) {
        return PreferenceUtil.getLong(ContextHolder.getContext(), key, 0L);
    }

    private void setLong(String key, long value) {
        PreferenceUtil.setLong(ContextHolder.getContext(), key, value);
    }


    //endregion

}
