package com.dortemex.android.business.checkcar.online2.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 检查项关联商品（pid）的信息：按调用方传来的 JSON 原样保存，加载与保存检查项时原样带回服务端
 */
public class OnlineRoutineCheckPidInfoModel extends JSONObject {
}
