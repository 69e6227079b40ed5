/*
 * One no-argument callback, invoked by whichever code holds the listener.
 */
package com.dortemex.android.lib.share.inter;

/**
 * 用于点击后跳转到登陆页面后再回来继续分享
 */
public interface OnLoginClickListener {
    void onClick();
}
