/*
 * Single-method callback that reports whether a save happened, as a boolean.
 */
package com.dortemex.android.business.checkcar.online2.inter;

public interface ISaveItemCallBack {
    void onSaveItemCallBack(boolean isSaved);
}
