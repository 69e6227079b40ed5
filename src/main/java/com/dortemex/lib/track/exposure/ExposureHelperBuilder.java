/*
 * Builder base whose setters write each option both to a field here and straight into
 * mExposureHelper. A subclass must therefore create mExposureHelper in its constructor before any
 * setter runs, or the setters throw NullPointerException. The abstract methods bind a RecyclerView
 * and return the finished helper, and they are typed to the RecyclerView variants.
 */
package com.dortemex.lib.track.exposure;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 建造者模式
 *
 */
public abstract class ExposureHelperBuilder {
    protected Context mContext;
    protected boolean mIsOpenAutoCollecting;
    protected boolean mIsOpenAutoUpload;
    protected ExposureHelper mExposureHelper;
    protected IExposureDataProcessing mExposureDataProcessing;

    public ExposureHelperBuilder(Context context) {
        mContext = context;
    }

    public ExposureHelperBuilder setOpenAutoCollecting(boolean openAutoCollecting) {
        mIsOpenAutoCollecting = openAutoCollecting;
        mExposureHelper.setIsOpenAutoCollecting(openAutoCollecting);
        return this;
    }

    public ExposureHelperBuilder setOpenAutoUpload(boolean openAutoUpload) {
        mIsOpenAutoUpload = openAutoUpload;
        mExposureHelper.setIsOpenAutoUpload(openAutoUpload);
        return this;
    }

    public ExposureHelperBuilder setExposureDataProcessing(IExposureDataProcessing processing) {
        mExposureDataProcessing = processing;
        mExposureHelper.setExposureDataProcessing(processing);
        return this;
    }

    public abstract RVExposureHelperBuilder setRecyclerView(RecyclerView recyclerView);
    public abstract RVExposureHelper buildRecyclerViewExposureHelper();
}
