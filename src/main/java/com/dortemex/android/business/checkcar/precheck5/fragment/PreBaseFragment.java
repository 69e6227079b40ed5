/*
 * Holds the record, step and check ids shared by pre-check step fragments. On every resume except
 * the first, it passes the current UI visibility back through setUserVisibleHint.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import com.dortemex.android.business.base.view.fragment.BaseFragment;

public class PreBaseFragment extends BaseFragment {

    private boolean isFirstResume = true;

    protected String mRecId;
    protected String mStepId;
    protected String mCheckId;

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstResume) {
            setUserVisibleHint(getIsUIVisible());
        } else {
            isFirstResume = false;
        }
    }

    /**
     * Sets the ids directly; in CarCheckBaseFragmentV2, non-null arguments read in onCreateView
     * overwrite them.
     */
    public final void setParams(String recId, String stepId, String checkId) {
        mRecId = recId;
        mStepId = stepId;
        mCheckId = checkId;
    }

    public void doSave() {

    }
}
