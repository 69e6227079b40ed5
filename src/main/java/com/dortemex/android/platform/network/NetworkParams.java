/*
 * Carries request settings built through the nested Builder: header values such as versions,
 * channel, device ID, user agent and operator info, a debug flag, and OkHttp pool, keep-alive,
 * ping, retry, IPv4-preference and timeout numbers. The constructor copies the builder's values
 * into its own fields, and the getters return them unchanged. A value never set on the builder
 * therefore reads as null, 0 or false.
 */
package com.dortemex.android.platform.network;

public class NetworkParams {

    /**
     * 接口版本号
     */
    String apiVersion;

    /**
     * 应用版本号
     */
    String appVersion;

    /**
     * 渠道
     */
    String umengChannel;

    /**
     * 设备ID
     */
    String deviceId;

    /**
     * User-Agent
     */
    String userAgent;

    /**
     * 当前角色
     */
    String currentOperatorInfoWithVersion;

    /**
     * debug
     */
    boolean isDebug;

    boolean isCanInterceptData;

    /**
     * These OkHttp tuning numbers are copied from the builder and are 0 when the builder never set
     * them; units follow the names, seconds where the name says so.
     */
    private int okHttpMaxIdleConnections;
    private int okHttpKeepAliveDurationSeconds;
    private int okHttpPingIntervalSeconds;
    private int okHttpRetryCount;
    private boolean firstUseIpv4;
    /**
     * Timeout values are stored as given, with no range check, so 0 or a negative number passes
     * through unchanged.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;

    /**
     * Public, so a params object can also be made from a Builder directly rather than through
     * builder(); the order of these assignments has no effect.
     */
    public NetworkParams(Builder builder) {
        this.apiVersion = builder.apiVersion;
        this.appVersion = builder.appVersion;
        this.umengChannel = builder.umengChannel;
        this.deviceId = builder.deviceId;
        this.userAgent = builder.userAgent;
        this.currentOperatorInfoWithVersion = builder.currentOperatorInfoWithVersion;
        this.isDebug = builder.isDebug;
        this.okHttpMaxIdleConnections=builder.okHttpMaxIdleConnections;
        this.okHttpKeepAliveDurationSeconds=builder.okHttpKeepAliveDurationSeconds;
        this.okHttpPingIntervalSeconds=builder.okHttpPingIntervalSeconds;
        this.okHttpRetryCount=builder.okHttpRetryCount;
        this.firstUseIpv4=builder.firstUseIpv4;
        this.writeTimeout = builder.writeTimeout;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCurrentOperatorInfoWithVersion() {
        return currentOperatorInfoWithVersion;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isCanInterceptData() {
        return isCanInterceptData;
    }

    public int getOkHttpMaxIdleConnections(){
        return okHttpMaxIdleConnections;
    }

    public int getOkHttpKeepAliveDurationSeconds(){
        return okHttpKeepAliveDurationSeconds;
    }

    public int getOkHttpPingIntervalSeconds(){
        return okHttpPingIntervalSeconds;
    }

    public int getOkHttpRetryCount(){
        return okHttpRetryCount;
    }


    public boolean isFirstUseIpv4(){
        return firstUseIpv4;
    }

    public int getConnectTimeout(){
        return connectTimeout;
    }

    public int getReadTimeout(){
        return readTimeout;
    }

    public int getWriteTimeout(){
        return writeTimeout;
    }

    /**
     * Mutable, chainable builder: each setter stores its argument as is and returns this, so calls
     * can come in any order and the last call for a field wins.
     */
    public static class Builder {

        /**
         * 接口版本号
         */
        String apiVersion;

        /**
         * 应用版本号
         */
        String appVersion;

        /**
         * 渠道
         */
        String umengChannel;

        /**
         * 设备ID
         */
        String deviceId;

        /**
         * User-Agent
         */
        String userAgent;

        /**
         * 当前角色
         */
        String currentOperatorInfoWithVersion;

        /**
         * debug
         */
        boolean isDebug;

        /**
         * Every OkHttp and timeout field keeps its default of 0 or false until its setter is
         * called.
         */
        private int okHttpMaxIdleConnections;

        private int okHttpKeepAliveDurationSeconds;

        private int okHttpPingIntervalSeconds ;

        private int okHttpRetryCount ;

        private boolean firstUseIpv4;

        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;


        /**
         * Starts with every field at null, 0 or false.
         */
        public Builder() {}

        /**
         * Package-private; seeds a new builder from an existing params object with its versions,
         * channel, device ID, user agent, operator info and debug flag.
         */
        Builder(NetworkParams params) {
            this.apiVersion = params.apiVersion;
            this.appVersion = params.appVersion;
            this.umengChannel = params.umengChannel;
            this.deviceId = params.deviceId;
            this.userAgent = params.userAgent;
            this.currentOperatorInfoWithVersion = params.currentOperatorInfoWithVersion;
            this.isDebug = params.isDebug;
        }

        public Builder setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setUmengChannel(String umengChannel) {
            this.umengChannel = umengChannel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setCurrentOperatorInfoWithVersion(String currentOperatorInfoWithVersion) {
            this.currentOperatorInfoWithVersion = currentOperatorInfoWithVersion;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }


        /**
         * The value is not checked, so 0 or a negative count is stored as given.
         */
        public Builder setOkHttpMaxIdleConnections(int okHttpMaxIdleConnections){
            this.okHttpMaxIdleConnections=okHttpMaxIdleConnections;
            return this;
        }

        public Builder setOkHttpKeepAliveDurationSeconds(int okHttpKeepAliveDurationSeconds){
            this.okHttpKeepAliveDurationSeconds=okHttpKeepAliveDurationSeconds;
            return this;
        }

        public Builder setOkHttpPingIntervalSeconds(int okHttpPingIntervalSeconds){
            this.okHttpPingIntervalSeconds=okHttpPingIntervalSeconds;
            return this;
        }

        /**
         * Stored as given; how the count is applied is up to the code that reads
         * getOkHttpRetryCount.
         */
        public Builder setOkHttpRetryCount(int okHttpRetryCount){
            this.okHttpRetryCount=okHttpRetryCount;
            return this;
        }


        /**
         * Only stores the flag; preferring IPv4 is left to whatever reads isFirstUseIpv4.
         */
        public Builder setFirstUseIpv4(boolean firstUseIpv4){
            this.firstUseIpv4=firstUseIpv4;
            return this;
        }

        /**
         * Stored without any unit conversion, so the getter returns exactly this number.
         */
        public Builder setConnectTimeout(int connectTimeout){
            this.connectTimeout=connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout){
            this.readTimeout=readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout){
            this.writeTimeout=writeTimeout;
            return this;
        }

        /**
         * Creates a new NetworkParams on each call, and later changes to this builder do not alter
         * objects already built, since the constructor copies each field.
         */
        public NetworkParams builder() {
            return new NetworkParams(this);
        }
    }
}
