/*
 * Exterior step of the pre-check: it supplies the layout and the tracking prefix, builds the car
 * diagram from a ViewStub when data first arrives, and shows or hides the first-use guide from the
 * stored showPreCheckGuide flag before the base class wires part clicks.
 */
package com.dortemex.android.business.checkcar.precheck5.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck2.view.CarCheckBaseView;
import com.dortemex.android.lib.util.PreferenceUtil;

public class PreCarExteriorCheckFragment extends CarCheckBaseFragmentV2 {
    /**
     * Stores the ids under the keys that onCreateView reads back: orderNo becomes recId and
     * operationId becomes stepId.
     */
    public static PreCarExteriorCheckFragment newInstance(String orderNo, String checkId, String operationId) {
        PreCarExteriorCheckFragment modelListFragment = new PreCarExteriorCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId", orderNo);
        bundle.putString("checkId", checkId);
        bundle.putString("stepId", operationId);
        modelListFragment.setArguments(bundle);
        return modelListFragment;
    }

    @Override
    protected void initCarBaseView() {
        // The stub can be inflated only once, because it leaves the hierarchy afterwards; the null
        // check makes later loads reuse the diagram found the first time.
        if(carBaseView == null){
            ViewStub viewStubCarExteriorBaseView = view.findViewById(R.id.view_stub_car_exterior_base_view);
            View inflateView = viewStubCarExteriorBaseView.inflate();
            carBaseView = inflateView.findViewById(R.id.car_exterior_base_view);
        }

        // The guide shows until hideGuideAnimation stores false, and the default true covers a
        // flag that was never stored.
        boolean showPreCheckGuide = PreferenceUtil.getBoolean(getActivity(), "showPreCheckGuide", true);
        if (showPreCheckGuide) {
            View exterior_guide = carBaseView.getTextHintView();
            if (exterior_guide != null) {
                exterior_guide.setVisibility(View.VISIBLE);
            }

            mLottieAnimationView = carBaseView.getLottieAnimationView();
            if (mLottieAnimationView != null) {
                mLottieAnimationView.setVisibility(View.VISIBLE);
                mLottieAnimationView.playAnimation();
            }
            viewTransparentOverlay.setVisibility(View.VISIBLE);
        } else {
            hideGuideAnimation();
        }
        // Called last, so carBaseView is already assigned when the base class attaches the part
        // click listener.
        super.initCarBaseView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_checkcar_fragment_pre_exterior_or_inner_check_layout;
    }

    @Override
    protected String getBuryPrefix() {
        return "外饰 - ";
    }
}
