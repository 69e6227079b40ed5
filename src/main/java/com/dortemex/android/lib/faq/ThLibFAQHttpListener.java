package com.dortemex.android.lib.faq;

/**
 * Both methods update views in the pages, so deliver them on the main thread.
 */
public interface ThLibFAQHttpListener {
    //请求成功 result 返回结果
    void onSuccess(String result);
    //请求错误 errorCode 返回错误码 errorInfo 返回错误信息
    void fail(int errorCode,String errorInfo);
}
