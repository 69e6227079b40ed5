/*
 * The contract a platform client class must declare directly for PushContext to accept it.
 * PushContext calls init with the application context, then forwards register, alias and tag
 * calls.
 */
package com.dortemex.android.lib.push.core.core;

import android.content.Context;

public interface IPushClient {


    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 注册
     */
    void register();

    /**
     * 注销
     */
    void unRegister();


    /**
     * 绑定别名
     */
    void bindAlias(String alias);

    /**
     * 解绑定
     */
    void unBindAlias(String alias);

    /**
     * 添加tag
     */
    void addTag(String tag);

    /**
     * 移除tag
     */
    void deleteTag(String tag);
}
