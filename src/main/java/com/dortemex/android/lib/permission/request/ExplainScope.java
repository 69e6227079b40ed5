package com.dortemex.android.lib.permission.request;

/**
 * 向用户解释申请理由的作用域，ExplainReasonCallback 的参数类型。
 */
public class ExplainScope {
}
