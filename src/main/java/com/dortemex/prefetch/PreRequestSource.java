/*
 * Lists the two ways a pre-request gets its parameters, each carrying the string that config
 * values are compared against.
 */
package com.dortemex.prefetch;

/**
 * 预请求获取参数的方式
 */
public enum PreRequestSource {

    NATIVE("native"), // 通过原生获取参数
    QUICKJS("quickjs");

    private final String source;

    PreRequestSource(String source) {
        this.source =source;
    }

    public String getSource() {
        return source;
    }
}
