/*
 * Lists the built-in crash categories, each with the lowercase string used in crash logs and
 * reports. isIncluded lets ThCrash stop custom exception types from reusing one of these strings.
 */
package com.dortemex.android.lib.dt.crash;

/**
 * @description 错误类别枚举
 */
public enum CrashTypeEnum {

    /**
     * Java 原生错误异常
     */
    JAVA("java"),

    /**
     * Native 异常
     */
    NATIVE("native"),

    /**
     * flutter 异常错误异常
     */
    FLUTTER("flutter"),

    /**
     * ANR 错误
     */
    ANR("anr");

    private String value;

    CrashTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 判断抓取的异常是否包括该枚举
     *
     * @param value 异常类型
     */
    public static boolean isIncluded(String value) {
        // The match is exact and case-sensitive: "anr" gives true, but "ANR" and null give false,
        // because equals(null) is false.
        CrashTypeEnum[] values = CrashTypeEnum.values();
        boolean isContain = false;
        for (CrashTypeEnum tempEnum : values) {
            if (tempEnum.getValue().equals(value)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
