package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ExplainScope;

import java.util.List;

/**
 * 解释原因时被调用（申请权限被拒绝后调用）
 *
 */
@SuppressWarnings("unused")
public interface ExplainReasonCallback {

    /**
     * 解释原因时被调用
     *
     * @param scope       here is an {@link ExplainScope} object
     * @param deniedList: 这次请求被拒绝的权限
     */
    void onExplainReason(ExplainScope scope, List<String> deniedList);
}
