/*
 * Callback that delivers two unread counts at once: a sum and an ELKUnRead value.
 */
package com.dortemex.android.business.base.toolkit.kefu.inter;

public interface THKeFuUnreadCountCallback {
    void getUnreadCountSum(int sum, int ELKUnRead);
}
