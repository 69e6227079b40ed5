/*
 * Read-only holder for the domain, code, description and reason of a face-verification SDK error.
 * ThCertificationManager copies these values field by field, so callers never handle the SDK's own
 * error type.
 */
package com.dortemex.android.lib.certification;

public class ThCertificationError {

    /**
     * 域
     */
    private String domain;

    /**
     * 编码
     */
    private String code;

    /**
     * 提示
     */
    private String desc;

    /**
     * 原因
     */
    private String reason;

    public ThCertificationError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
