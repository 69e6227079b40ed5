/*
 * Public mutable statics shared across the process. Both flags start false, and the defaults give
 * 30 s to connect and 60 s each to read and write.
 */
package com.dortemex.android.platform.upload;

/**
 * Upload network settings. isAloneRequest: upload on UploadHttpClient's own client instead of the
 * shared ThHttp one; isUseNetWork: apply the timeouts below (milliseconds) to each upload.
 */
public class UploadConstant {
    public static boolean isAloneRequest = false;
    public static boolean isUseNetWork = false;
    public static long connectTimeout = 30 * 1000;
    public static long readTimeout = 60 * 1000;
    public static long writeTimeout = 60 * 1000;
}
