/*
 * Declares the hook that receives a ForwardScope and this request's denied permissions, so the
 * user can be sent to the settings page.
 */
package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ForwardScope;

import java.util.List;

/**
 *
 * <p> 这个callback会在 deniedList 参数不为空的时候被调用 <br>
 * 权限被永久拒绝,去设定页面进行手动设定
 */
@SuppressWarnings("unused")
public interface ForwardToSettingsCallback {

    void onForwardToSettings(ForwardScope scope, List<String> deniedList);
}
