/*
 * Single-method callback that delivers the chosen check item as a string.
 */
package com.dortemex.android.business.checkcar.online2.inter;

public interface ISelectCheckItemCallBack {
    void onSelectCheckItemCallBack(String selectItem);
}
