package com.dortemex.android.lib.permission.callback;

import com.dortemex.android.lib.permission.request.ExplainScope;

import java.util.List;

/**
 *
 * <p>
 * 解释原因时被调用
 */

@SuppressWarnings("unused")
public interface ExplainReasonCallbackWithBeforeParam {

    /**
     * 解释原因时被调用
     *
     * @param scope         here is an {@link ExplainScope} object
     * @param deniedList:   这次请求被拒绝的权限
     * @param beforeRequest 申请被拒前/后解释
     */
    void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest);
}
