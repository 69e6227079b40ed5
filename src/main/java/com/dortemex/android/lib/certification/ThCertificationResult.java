/*
 * Read-only outcome of a face certification: a success flag, the SDK's sign, live rate, similarity
 * and user image string, and an optional error. After a login failure all the strings are null;
 * after verification they hold whatever the SDK returned.
 */
package com.dortemex.android.lib.certification;

public class ThCertificationResult {
    /**
     * False both when SDK login fails and when verification fails.
     */
    private boolean isSuccess;
    /**
     * 签名，用于服务端校验刷脸结果
     */
    private String sign;
    /**
     * 活体分数
     */
    private String liveRate;
    /**
     * 相似度
     */
    private String similarity;
    /**
     * 用户照片
     */
    private String userImageString;

    /**
     * 异常
     */
    private ThCertificationError error;

    public ThCertificationResult(boolean isSuccess, String sign, String liveRate,
                                 String similarity, String userImageString, ThCertificationError error) {
        this.isSuccess = isSuccess;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.userImageString = userImageString;
        this.error = error;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public ThCertificationError getError() {
        return error;
    }
}
