/*
 * Reports whether a bundle configuration request succeeded or failed.
 */
package com.dortemex.rn.bundle;

public interface RequestConfigListener {

    void onSuccess();

    void onFail();
}
