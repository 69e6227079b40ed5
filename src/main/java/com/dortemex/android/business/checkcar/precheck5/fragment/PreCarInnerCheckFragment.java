/*
 * Drives the interior step of a car check. The factory puts the record, check and step ids into
 * the fragment arguments. initView creates the dialog controller, fixes zlLayout to 487 dp and
 * replays any dialog request that arrived earlier. showDialog either forwards to the controller
 * or, before initView, only records the request.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.dialog.LanhuDialogController;
import com.dortemex.android.lib.util.DensityUtils;

/**
 * @Description: 车内
 */
public class PreCarInnerCheckFragment extends CarCheckBaseFragmentV2 {

    private LanhuDialogController lanhuDialogController;

    private boolean isShowDialog;

    /**
     * itemId is stored under the key "stepId", not "itemId".
     */
    public static PreCarInnerCheckFragment newInstance(String recId, String checkId, String itemId) {
        PreCarInnerCheckFragment fragment = new PreCarInnerCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("checkId", checkId);
        bundle.putString("stepId", itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        //初始化兰湖的
        lanhuDialogController = new LanhuDialogController(parentActivity, mRecId, null);

        // Overrides whatever height the layout declares with 487 dp converted to pixels for the
        // current screen density.
        ViewGroup.LayoutParams layoutParams = zlLayout.getLayoutParams();
        layoutParams.height = DensityUtils.dip2px(487F);
        zlLayout.setLayoutParams(layoutParams);
        // Replays a request made through showDialog before the controller existed, always passing
        // false, so the earlier isLanHu value is not kept.
        if(isShowDialog){
            lanhuDialogController.showDialog(false);
        }
    }

    @Override
    protected void initCarBaseView() {
        // A ViewStub can be inflated only once, so later calls reuse the existing carBaseView
        // before the base class initializes it.
        if(carBaseView == null){
            ViewStub viewStub = view.findViewById(R.id.view_stub_car_exterior_base_view);
            viewStub.setLayoutResource(R.layout.business_checkcar_layout_inner_car_model_check);
            View viewStubView = viewStub.inflate();
            carBaseView = viewStubView.findViewById(R.id.car_exterior_base_view);
        }
        super.initCarBaseView();
    }

    /**
     * 警告弹窗
     * @param isLanHu 是否兰湖
     */
    public boolean showDialog(boolean isLanHu){
        // Before initView the controller is null, so the call returns true without showing
        // anything and sets the flag for initView.
        if(lanhuDialogController != null){
            return lanhuDialogController.showDialog(isLanHu);
        }else{
            isShowDialog = true;
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is null if the fragment is destroyed before initView ran.
        if(lanhuDialogController != null){
            lanhuDialogController.onDestory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_checkcar_fragment_pre_exterior_or_inner_check_layout;
    }

    @Override
    protected String getBuryPrefix() {
        return "\u5185\u9970 - ";
    }
}
