package com.dortemex.android.lib.permission.request;

/**
 * 引导用户去设置页开启权限的作用域，ForwardToSettingsCallback 的参数类型。
 */
public class ForwardScope {
}
