package com.dortemex.rn.error;

/**
 * Only ENGINE_ERROR and RUNTIME_ERROR set monitor flags. Other types only reach listeners.
 */
public enum RNErrorType {

    ENGINE_ERROR,      //引擎错误
    PACKAGE_UNZIP,     //RN bundle解压缩异常
    PACKAGE_LOAD,      //RN加载某个包 异常
    RUNTIME_ERROR,     //运行时错误
    RUNTIME_EXCEPTION, // 线程池任务异常
    BRIDGE_EXCEPTION,  //  bridge通信异常
    JS_ERROR,         //js 错误
    JS_UNKNOWN_TAG_ERROR //js 未知组件错误
}
