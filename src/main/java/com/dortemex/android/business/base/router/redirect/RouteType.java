/*
 * Sorts a route string into one of four kinds, each holding a lowercase text value that toString
 * also returns. detect tries its rules in a fixed order, and the first rule that matches decides
 * the kind.
 */
package com.dortemex.android.business.base.router.redirect;

public enum  RouteType{
    NATIVE( "native"),
    H5("h5"),
    EW( "ew"),
    UNKNOWN( "unknown");

    private final String value;

    RouteType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static RouteType detect(String url) {
        if (url == null || url.isEmpty()) {
            return UNKNOWN;
        }

        // 1. 判断是否是H5（包含http/https前缀或特定H5关键词）
        if (url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.contains("/common/h5") ||
                url.contains("/h5/commonOrigin") ||
                url.contains("/h5/common")) {
            return H5;
        }

        // 2. 判断是否是增强版web容器（包含特定关键词）
        if (url.contains("enhancedWebView") ||
                url.contains("/web/ew")) {
            return EW;
        }

        // 3. 判断是否是原生跳转（以特定协议开头或以/开头）
        if (url.startsWith("tuhushop://") ||
                url.startsWith("/")) {
            return NATIVE;
        }

        return UNKNOWN;
    }


    @Override
    public String toString() {
        return value;
    }

}
