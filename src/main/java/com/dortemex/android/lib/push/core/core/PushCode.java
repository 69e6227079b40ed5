/*
 * Shared integer codes: RESULT_OK 200 and RESULT_ERROR 400 for outcomes, and type codes 2021
 * through 2027 for client operations. These are the kinds of values PushMessageRepeater packs as
 * the PushCommand type and code.
 */
package com.dortemex.android.lib.push.core.core;

 public interface PushCode {

     /**
      * 操作成功reasonCode
      */
     int RESULT_OK = 200;

     /**
      * 操作失败reasonCode
      */
     int RESULT_ERROR = 400;

     /**
      * 开启push服务
      */
     int TYPE_REGISTER = 2021;

     /**
      * 关闭push服务
      */
     int TYPE_UNREGISTER = 2022;

     /**
      * 添加tag
      */
     int TYPE_ADD_TAG = 2023;

     /**
      * 删除tag
      */
     int TYPE_DEL_TAG = 2024;

     /**
      * 绑定别名
      */
     int TYPE_BIND_ALIAS = 2025;

     /**
      * 解绑定别名
      */
     int TYPE_UNBIND_ALIAS = 2026;




     int TYPE_AND_OR_DEL_TAG = 2027;



}
