/*
 * Callback a host implements to run its own logic whenever a CommonEWActivity resumes.
 */
package com.dortemex.android.business.web.main.ew;

import androidx.annotation.NonNull;

/**
 * 宿主侧自定义行为：CommonEWActivity 恢复时由宿主实现的回调。
 */
public interface ICommonEwActivityHostDelegate {

    void onCommonEwActivityResumed(@NonNull CommonEWActivity activity);
}
