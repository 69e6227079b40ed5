/*
 * Results of excluding an asset: a synchronous OK or FAIL, an asynchronous pending marker, and a
 * listener that later reports success or an error message.
 */
package com.dortemex.rn.bundle.excludeAsset;

public interface ExcludeAssetResult {

    enum SyncExcludeAssetResult implements ExcludeAssetResult {
        RESULT_OK,
        RESULT_FAIL// 获取bundle失败
    }

    enum AsyncExcludeAssetResult implements ExcludeAssetResult {
        RESULT_ASYNC
    }

    interface ExcludeAssetResultListener {
        void onSuccess();

        void onError(String errorMessage);
    }


}
