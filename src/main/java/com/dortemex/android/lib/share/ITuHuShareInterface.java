/*
 * Declares two independent getters and holds no state; callers read each platform id through its
 * own method.
 */
package com.dortemex.android.lib.share;

/**
 * The app's share settings, found through THServiceManager (the app registers TuhuShareImpl):
 * the ids the app holds at the QQ and WeChat open platforms. A null id keeps the default.
 */
public interface ITuHuShareInterface {
    String getWXAppId();

    String getQQAppId();
}
