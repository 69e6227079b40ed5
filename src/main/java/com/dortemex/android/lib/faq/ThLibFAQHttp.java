package com.dortemex.android.lib.faq;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Host hooks that the FAQ pages call for requests, tool switches, customer service, tracking,
 * theme color and app id.
 */
public interface ThLibFAQHttp {

    //数据获取方法,接口入参 result接口请求参数  jsonObject 具体参数
    void requestUrl(String result, JSONObject jsonObject, ThLibFAQHttpListener thNetWorkListener);
    //是否开启网络工具
    boolean isNetWorkOn();
    //是否开启客服
    boolean isKefu();
    //打开客服页面
    void openKefu(Activity activity);
    //是否开启日志上传工具
    boolean isUpLoadLogOn();
    //日志上传方法
    void uploadLog();
    //网络状态
    void network();
    //神策埋点
    void track(String title,String page_id,String page_name,String event_name);
    //faq要使用的主题色
    int getAppColor();
    //获取应用id
    String getAppId();

}
