package com.dortemex.android.lib.permission.callback;

import java.util.List;

/**
 *
 * <p> 申请结果回调
 */
@SuppressWarnings("unused")
public interface RequestCallback {

    /**
     * 申请结果回调
     *
     * @param allGranted 是否全部被授权
     * @param grantedList 申请授权通过的权限
     * @param deniedList 申请被拒绝的权限
     */
    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
