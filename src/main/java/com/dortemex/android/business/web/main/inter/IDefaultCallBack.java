/*
 * Single-method callback that reports a success flag, a type string and a fastjson JSONObject.
 */
package com.dortemex.android.business.web.main.inter;

import com.alibaba.fastjson.JSONObject;

public interface IDefaultCallBack {
    void defaultCallBack(boolean isSuccess, String type, JSONObject obj);
}
