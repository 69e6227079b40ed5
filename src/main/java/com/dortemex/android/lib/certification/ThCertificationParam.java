/*
 * Carries the inputs the face-verification SDK needs and is built only through ParamBuilder, since
 * the constructor is private. The builder's constructor takes the seven required values. Optional
 * setters override the app version (default 1.0.0), the compare type (default null) and the verify
 * mode (default GRADE). build copies every field into a new instance that exposes getters only.
 */
package com.dortemex.android.lib.certification;

import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

public class ThCertificationParam {
    /**
     * 刷脸sdk必传参数
     */
    private String faceId;
    private String agreementNo;
    private String openApiAppId;
    private String openApiNonce;
    private String openApiUserId;
    private String openApiSign;
    private String keyLicence;
    /**
     * 刷脸sdk含默认值的参数
     */
    private String compareType;
    private String openApiAppVersion;
    private FaceVerifyStatus.Mode verifyMode;

    public String getFaceId() {
        return faceId;
    }

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getOpenApiAppId() {
        return openApiAppId;
    }

    public String getOpenApiAppVersion() {
        return openApiAppVersion;
    }

    public String getOpenApiNonce() {
        return openApiNonce;
    }

    public String getOpenApiUserId() {
        return openApiUserId;
    }

    public String getOpenApiSign() {
        return openApiSign;
    }

    public FaceVerifyStatus.Mode getVerifyMode() {
        return verifyMode;
    }

    public String getKeyLicence() {
        return keyLicence;
    }

    public String getCompareType() {
        return compareType;
    }

    /**
     * Copies each builder field once; the values are Strings and an enum, so later builder calls
     * do not alter an instance already built.
     */
    private ThCertificationParam(ParamBuilder builder) {
        this.faceId = builder.faceId;
        this.agreementNo = builder.agreementNo;
        this.openApiAppId = builder.openApiAppId;
        this.openApiNonce = builder.openApiNonce;
        this.openApiUserId = builder.openApiUserId;
        this.openApiSign = builder.openApiSign;
        this.verifyMode = builder.verifyMode;
        this.keyLicence = builder.keyLicence;
        this.openApiAppVersion = builder.openApiAppVersion;
        this.compareType = builder.compareType;
    }


    public static class ParamBuilder {
        /**
         * These defaults apply when the matching optional setter is never called.
         */
        private String openApiAppVersion = "1.0.0";
        private FaceVerifyStatus.Mode verifyMode = FaceVerifyStatus.Mode.GRADE;
        /**
         * Null by default; the manager sends ID_CARD in that case and also when the value is an
         * empty string.
         */
        private String compareType;
        private String faceId;
        private String agreementNo;
        private String openApiAppId;
        private String openApiNonce;
        private String openApiUserId;
        private String openApiSign;
        private String keyLicence;

        /**
         *
         * @param faceId        序列号
         * @param agreementNo   协议号
         * @param openApiAppId  开放API AppID
         * @param openApiNonce  调用获取faceId、openApiSign、agreementNo请求时生成的nonce字符
         * @param openApiUserId 服务方定义，直接透传
         * @param openApiSign   基于调用获取faceId、agreementNo请求参数时签名返回的值
         * @param keyLicence    授权号
         */
        public ParamBuilder(String faceId, String agreementNo, String openApiAppId,
                            String openApiNonce, String openApiUserId,
                            String openApiSign, String keyLicence) {
            // No value is checked here; nulls are stored as given and reach the SDK unchanged.
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.keyLicence = keyLicence;
        }

        /**
         * 开放API AppID 版本号
         *
         * @param openApiAppVersion 版本号，默认1.0.0
         */
        public ParamBuilder openApiAppVersion(String openApiAppVersion) {
            // Passing null replaces the 1.0.0 default with null; no fallback is applied later.
            this.openApiAppVersion = openApiAppVersion;
            return this;
        }

        /**
         * 设置校验类型
         *
         * @param compareType ThCertificationConstants#ID_CARD 或者 ThCertificationConstants#NONE
         *                    未设置时为idCard
         */
        public ParamBuilder compareType(String compareType) {
            // Values are not checked against ThCertificationConstants; the manager passes any
            // non-empty string to the SDK as it is.
            this.compareType = compareType;
            return this;
        }

        /**
         * 设置启动方式
         *
         * @param verifyMode 默认Mode.GRADE
         */
        public ParamBuilder verifyMode(FaceVerifyStatus.Mode verifyMode) {
            // Passing null overwrites the GRADE default with null.
            this.verifyMode = verifyMode;
            return this;
        }


        /**
         * May be called more than once; each call returns a new instance holding the builder's
         * current values.
         */
        public ThCertificationParam build() {
            return new ThCertificationParam(this);
        }
    }
}
