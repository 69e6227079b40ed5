/*
 * Concrete builder that creates its RVExposureHelper in the constructor, as the parent's setters
 * require. setRecyclerView binds a list to that helper, and build returns the same instance every
 * time.
 */
package com.dortemex.lib.track.exposure;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RVExposureHelperBuilder extends ExposureHelperBuilder {

   private static  final String TAG = "RVExposureHelperBuilder";




    public RVExposureHelperBuilder(Context context) {
        super(context);
        mExposureHelper = new RVExposureHelper(mContext);
    }

    @Override
    public RVExposureHelperBuilder setRecyclerView(RecyclerView recyclerView) {
        mExposureHelper.bindRecyclerView(recyclerView);
        return this;
    }



    @Override
    public RVExposureHelper buildRecyclerViewExposureHelper() {
        return (RVExposureHelper) mExposureHelper;
    }
}
