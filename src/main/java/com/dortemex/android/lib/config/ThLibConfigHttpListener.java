/*
 * Result callback for config requests. ThLibCommonConfig also calls fail itself, with code -1.
 */
package com.dortemex.android.lib.config;

/**
 * The answer of a config request.
 */
public interface ThLibConfigHttpListener {

    void onSuccess(String response);

    void fail(int code, String msg);
}
