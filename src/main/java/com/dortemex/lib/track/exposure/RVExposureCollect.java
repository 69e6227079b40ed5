package com.dortemex.lib.track.exposure;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用采集类
 *
 */
public abstract class RVExposureCollect {
     /**
      * Both are set by bindRecyclerView. startCollecting relies on mRecyclerView being set.
      */
     protected   ExposureCollectCallback mExposureCollectCallback;
     protected   RecyclerView mRecyclerView;
    /**
     * 绑定recyclerView,callback
     * @param recyclerView 列表
     * @param exposureCollectCallback 采集回调,获取采集数据
     */
    public abstract void bindRecyclerView(RecyclerView recyclerView, ExposureCollectCallback exposureCollectCallback);

    /**
     * 开始进行采集数据
     * @param scene 触发采集的场景
     */
    public abstract void startCollecting(String scene);
}
