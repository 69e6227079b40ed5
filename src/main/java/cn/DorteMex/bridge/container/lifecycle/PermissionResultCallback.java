/*
 * Two-outcome callback keyed by the request code the permission request was made with.
 */
package cn.DorteMex.bridge.container.lifecycle;

/**
 * Receives the result of a permission request made for a page.
 */
public interface PermissionResultCallback {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
