/*
 * Base fragment for the car-wash pages that gives a lazy load and shared receipt context.
 * onLazyLoadNew and then onLoadFinished run only after the view exists and the page has become
 * visible. On each later resume while visible, it replays that visibility so subclasses refetch.
 * It also holds the receipt, service and node ids plus the record status, moves the receipt to its
 * next node through CarWashHelper, and tells which record statuses count as finished.
 */
package com.dortemex.android.business.checkcar.wash.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.business.base.view.fragment.BaseFragment;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.dortemex.android.business.checkcar.wash.inter.ICarWashOperate;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * Fragment 父类
 */
public abstract class CarWashBaseFragment extends BaseFragment {

    private boolean isViewCreated;
    private boolean isUIVisible;
    /**
     * True until the first onResume after view creation; it is reset on onDestroyView and by
     * setFirstResume to skip the refetch on one resume.
     */
    private boolean isFirstResume = true;

    protected String mRecId;            //接待单id
    protected String mServiceId;        //服务单id
    protected String mNodeKey;          //节点key
    private String mRecordStatus;       //接待单状态

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoadNew();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isFirstResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on a change from hidden to visible; a repeated true while already visible
        // falls to the else branch and clears the flag instead.
        if(isVisibleToUser && !isUIVisible) {
            isUIVisible = true;
            lazyLoadNew();
        } else {
            isUIVisible = false;
        }
    }

    protected void lazyLoadNew() {
        // Both conditions are needed because setUserVisibleHint can arrive before onViewCreated;
        // whichever comes second triggers the load.
        if (isViewCreated && isUIVisible) {
            onLazyLoadNew();
            onLoadFinished();
            LogUtil.i(getClass().getSimpleName() + " 可见, 开始加载数据");
        }
    }

    @Override
    protected boolean getIsUIVisible() {
        return isUIVisible;
    }

    public void doSave() {}

    public void onLazyLoadNew() { }

    @Override
    public void onLoadFinished() { }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isUIVisible first lets setUserVisibleHint(true) pass its hidden-to-visible
        // check and run the lazy load again after returning from another screen.
        if(!isFirstResume) {
            if(isUIVisible) {
                isUIVisible = false;
                setUserVisibleHint(true);
            }
        } else {
            isFirstResume = false;
        }
    }

    public void setFirstResume(boolean firstResume) {
        isFirstResume = firstResume;
    }

    public final void setParams(String recId, String serviceId, String nodeKey) {
        mRecId = recId;
        mServiceId = serviceId;
        mNodeKey = nodeKey;
    }

    public final void setRecordStatus(String status) {
        this.mRecordStatus = status;
    }

    public String getRecordStatus() {
        return mRecordStatus;
    }

    /**
     * 根据不同节点前去操作
     */
    protected final void doGoNestStep() {
        // On success with a non-empty next node key, the hosting activity, if it implements
        // ICarWashOperate, refreshes and switches to that node's page; failures and empty keys
        // change nothing here.
        CarWashHelper.doGoNextStep(getActivity(), mRecId, mServiceId, mNodeKey, null, (success, resultNodeKey) -> {
            if (success) {
                if(CheckNull.checkNotNull(resultNodeKey)) {
                    //刷新数据, 需要切换界面
                    if(getActivity() instanceof ICarWashOperate) {
                        ((ICarWashOperate) getActivity()).doRefresh(resultNodeKey, true);
                    }
                }
            }
        });
    }

    /**
     * 接待单结束状态
     */
    protected final boolean isRecordFinishStatus() {
        // Exactly three status strings count as finished; a null or any other status returns
        // false.
        return TextUtils.equals("9Finished", mRecordStatus)
                || TextUtils.equals("3Closed", mRecordStatus)
                || TextUtils.equals("6Nondelivery", mRecordStatus);
    }
}
