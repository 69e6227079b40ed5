/*
 * Callback the app passes in through EwSdkBuilder to learn how the online config request ended.
 */
package cn.DorteMex.ew.arch;

/**
 * Told whether the online config request gave a config; key is the pref key it is stored under.
 */
public interface OnEwConfigFinishListener {
    void onFinish(boolean success, String key, String data);
}
