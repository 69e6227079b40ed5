/*
 * Base class for the exposure helpers handed to callers. It holds the context, the data processor
 * and two switches, auto collecting and auto upload, which subclasses read in lifecycle callbacks.
 * When the context is a FragmentActivity, the helper registers itself as a lifecycle observer, so
 * onResume and onPause reach it without extra calls.
 */
package com.dortemex.lib.track.exposure;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 提供给外界使用的代理
 *
 */
public abstract class ExposureHelper implements IExposurePageState, IExposureDataChange, DefaultLifecycleObserver {


    private static final String TAG = "RVExposureHelper";
    //是否打开自动采集，如开放自动采集，则在onResume时采集一次
    protected boolean mIsOpenAutoCollecting;
    //是否打开自动上传，如自动上传则在onPause时上传，否则在外界调用upload
    protected boolean mIsOpenAutoUpload;
    /**
     * May stay null. RVExposureHelper checks it before each use.
     */
    protected IExposureDataProcessing mExposureDataProcessing;
    protected Context mContext;


    /**
     * Package-private, so only builders in this package create helpers.
     */
    ExposureHelper(Context context) {
        mContext = context;
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public  abstract void  bindRecyclerView(RecyclerView recyclerView);

    public void setExposureDataProcessing(IExposureDataProcessing exposureDataProcessing) {
        mExposureDataProcessing = exposureDataProcessing;
    }

    public void setIsOpenAutoCollecting(boolean isOpenAutoCollecting) {
        mIsOpenAutoCollecting = isOpenAutoCollecting;
    }

    public void setIsOpenAutoUpload(boolean isOpenAutoUpload) {
        mIsOpenAutoUpload = isOpenAutoUpload;
    }


}
