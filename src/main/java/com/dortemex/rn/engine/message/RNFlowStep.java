/*
 * Lists the key React Native flow steps that flow messages carry.
 */
package com.dortemex.rn.engine.message;

/**
 * RN关键流程的通信事件类型
 */

public enum  RNFlowStep {

    RN_REACT_CREATED,   //RN实例化完成
    RN_RUN_JS_BUNDLE_END  //runJsBundle执行结束
}
