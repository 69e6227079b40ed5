/*
 * Ties a scroll-based collector to a data processor for one RecyclerView. Each finished collection
 * pass hands its visible items to the processor, which caches them. A pass starts on page-visible,
 * on data-change, and on lifecycle resume when auto collecting is on. Upload runs on
 * page-invisible, and also on lifecycle pause when auto upload is on. bindRecyclerView must come
 * before any of these calls, because they use the collector it creates without a null check.
 */
package com.dortemex.lib.track.exposure;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用RecycleView 曝光统计方案
 */
public class RVExposureHelper extends ExposureHelper implements ExposureCollectCallback {

    private static final String TAG = RVExposureHelper.class.getSimpleName();

    private RVExposureCollect mRVExposureCollect;

    RVExposureHelper(Context context) {
        super(context);
    }

    /**
     * 绑定Recycle
     * 注意：1.使用新的RecyclerView ，需要重新调用该方法
     *      2.只有实现 IExposureItem 接口的ViewHolder 会被采集
     */
    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {

        //滑动停止时采集
        mRVExposureCollect = new RVExposureScrollCollect();
        // Each call builds a new collector with this object as its callback, so results arrive in
        // onExposureCollectEnd.
        mRVExposureCollect.bindRecyclerView(recyclerView, this);
    }

    @Override
    public void onExposureCollectEnd(List<ExposureItemEntity> exposureItemEntityList) {
        Log.d(TAG, "onExposureCollectEnd :" + exposureItemEntityList.size());

        // Without a processor, the collected list is dropped.
        if (mExposureDataProcessing != null) {
            mExposureDataProcessing.putExposureItemEntityList(exposureItemEntityList);
        }
    }

    /**
     * 该方法触发描述：
     * 首次进入界面，在界面的所有Item bind 结束后触发，一般在Activity#onCreate() 、Fragment#onCreateView、Fragment#onResume() 、Fragment#onHiddenChanged()
     * 或者Activity#onResume() 、Fragment#onResume()调用后调用该方法。
     */
    @Override
    public void onPageVisible() {
        Log.d(TAG, " onPageVisible ");
        // Scene names only label log lines. They do not change how a pass runs.
        mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_4);
    }

    /**
     * 该方法触发描述：
     * 页面不可见，一般在Activity#onPause() 、Fragment#onPause() 、Fragment#onHiddenChanged()
     * 或者Activity#onPause() 、Fragment#onPause()调用后调用该方法。
     */
    @Override
    public void onPageInvisible() {
        Log.d(TAG, " onPageInvisible ");

        // Unlike onPause, this upload does not depend on mIsOpenAutoUpload.
        if (mExposureDataProcessing != null) {
            //正常的使用上传统计的逻辑
            mExposureDataProcessing.upload();
        }

    }

    @Override
    public void onDataChange() {
        Log.d(TAG, " onDataChange ");
        mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_2);
    }


    @Override
    public void onResume(LifecycleOwner owner) {
        Log.d(TAG, " onResume ");
        //开启自动采集时，在Activity的onResume中执行采集操作
        if (mIsOpenAutoCollecting) {
            // Runs only when the context was a FragmentActivity, since only then is this helper a
            // lifecycle observer.
            mRVExposureCollect.startCollecting(RVExposureScrollCollect.COLLECTING_SCENE_3);
        }
    }


    @Override
    public void onPause(LifecycleOwner owner) {
        Log.d(TAG, " onPause ");
        //配置自动上传逻辑
        if (mIsOpenAutoUpload) {
            if (mExposureDataProcessing != null) {
                //正常的使用上传统计的逻辑
                mExposureDataProcessing.upload();
            }
        }

    }


}
