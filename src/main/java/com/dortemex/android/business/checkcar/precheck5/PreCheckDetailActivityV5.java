/*
 * Runs a five-page vehicle pre-check flow: a ViewPager of check fragments kept in step with a
 * THStepView, whose points come from a step-status list fetched from the shop gateway. initData
 * reads the ids and calls queryStructs. The first successful response builds the pages through
 * updateView, and later responses only refresh the step points through updateStepData. currentPos
 * is the one index shared by the pager, the step view, the fragment list and the status list, and
 * it is saved across recreation. Fragments move between steps through IPreCheckDetailOperate, and
 * the current page is asked to save before the user leaves a step or the screen.
 */
package com.dortemex.android.business.checkcar.precheck5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.activity.RxBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck5.fragment.PreBaseFragment;
import com.dortemex.android.business.checkcar.precheck5.fragment.PreCarExteriorCheckFragment;
import com.dortemex.android.business.checkcar.precheck5.fragment.PreCarInnerCheckFragment;
import com.dortemex.android.business.checkcar.precheck5.fragment.PreCheckCustomerDescriptionFragment;
import com.dortemex.android.business.checkcar.precheck5.fragment.PreOtherCombineCheckFragment;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;
import com.dortemex.android.business.checkcar.precheck5.inter.IPreCheckDetailOperate;
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckStructModel;
import com.dortemex.android.business.checkcar.precheck5.model.PreCheckStructResponseModel;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.uikit.steps.THStepView;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;
import com.dortemex.android.lib.uikit.steps.model.THStepPointModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.SoftKeyBoardFixerForFullScreen;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.tool.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreCheckDetailActivityV5 extends RxBaseActivity implements IPreCheckDetailOperate {
    private THStepView thStepView;
    /**
     * Points shown in thStepView, rebuilt by updateStepData with one point for each non-null entry
     * of mStructModelList.
     */
    private final List<THStepPointModel> stepPointModels = new ArrayList<>();
    /**
     * Pager pages in a fixed order (arrive-shop info, customer description, exterior, interior,
     * other), indexed by currentPos and filled only by updateView.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Index of the selected step and page; it must stay valid for fragments, stepPointModels and
     * mStructModelList at the same time.
     */
    private int currentPos = 0;
    private String checkId;
    private String recId;
    private PreCheckStructResponseModel mPreCheckMainModel;
    private List<PreCheckStructModel> mStructModelList;
    /**
     * Stays true until the first updateStepData finishes. While it is true, the status list may
     * move currentPos to the first unfinished step, and a query response builds the pages instead
     * of only refreshing the steps.
     */
    private boolean mFirstAutoJump = true;
    private boolean isFirst = true;
    /**
     * Set when currentPos came from saved state.
     */
    private boolean isActivityRestore = false;
    /**
     * Set by the arrive-shop fragment's callback; it blocks all touch input while true.
     */
    private boolean isShowPopover;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super drops every touch for the whole activity while the
        // popover flag is set.
        if (isShowPopover) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.business_checkcar_activity_pre_check_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so currentPos and isActivityRestore already hold the
        // restored values during everything super.onCreate runs.
        if (savedInstanceState != null && savedInstanceState.containsKey("startPos")) {
            currentPos = savedInstanceState.getInt("startPos");
            isActivityRestore = true;
        }
        super.onCreate(savedInstanceState);
        SoftKeyBoardFixerForFullScreen.assistActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the selected step across recreation; onCreate reads it back under the same key.
        outState.putInt("startPos", currentPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews(Context context, View rootView) {
        initTitleBar();
        viewPager = findViewById(R.id.view_pager);
        thStepView = findViewById(R.id.sv_stepView);
    }

    @Override
    public void bindListener() {
        thStepView.setOnStepClickListener((stepView, stepPosition, view, tHStepPointModel) -> {
            // A click moves only to a different step whose point is not NOT_START, so steps not
            // yet reached cannot be opened from the step bar.
            if (currentPos != stepPosition && tHStepPointModel != null && THStepPointStatus.NOT_START != tHStepPointModel.getStepPointStatus()) {
                // Saves the page being left, because currentPos still points at it here.
                doSaveData();
                currentPos = stepPosition;
                stepView.setStepSelected(currentPos);
                viewPager.setCurrentItem(currentPos);
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                checkId = getIntent().getExtras().getString("checkId");
                recId = getIntent().getExtras().getString("recId");
            }
            if (!isActivityRestore) {
                getIntent().getExtras().getInt("startPos", 0);
            }
        }
        queryStructs();
    }

    public static void startCheckActivity(Activity activity, String checkId, String recId, int requestCode) {
        Intent intent = new Intent(activity, PreCheckDetailActivityV5.class);
        intent.putExtra("checkId", checkId);
        intent.putExtra("recId", recId);
        activity.startActivityForResult(intent, requestCode);
    }

    private void queryStructs() {
        Map<String, Object> params = new HashMap<>();
        params.put("checkId", checkId);

        // Loads the step-status list for checkId with a loading indicator; each later call,
        // including retries and doNextStep, goes through the same success branch.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_per_check_struct_status))
                .params(params)
                .loading(true)
                .response(new THHttpPlatFormResponse<PreCheckStructResponseModel>() {
                    @Override
                    public void success(PreCheckStructResponseModel mPreCheckMainModel) {
                        PreCheckDetailActivityV5.this.mPreCheckMainModel = mPreCheckMainModel;
                        // On the first response the pages are built. After that only the steps are
                        // refreshed, and the pager is moved to currentPos because updateStepData
                        // may have clamped it.
                        if (mFirstAutoJump) {
                            updateView(PreCheckDetailActivityV5.this.mPreCheckMainModel);
                        } else {
                            updateStepData(PreCheckDetailActivityV5.this.mPreCheckMainModel);
                            viewPager.setCurrentItem(currentPos);
                        }
                    }

                    @Override
                    public void failed(int code, String data, String msg) {
                        // Shows an error view whose button reissues the same query.
                        failedLoadView("提示", data, "再试一次", view -> {
                            queryStructs();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    }
                })
                .build()
                .get();
    }

    private void initTitleBar() {
        findViewById(R.id.tv_back_text).setOnClickListener(view -> {
            doFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        setTitleBarColor(findViewById(R.id.status_bar), R.color.th_color_white);
    }

    private void updateView(PreCheckStructResponseModel mPreCheckMainModel) {
        // Cleared first so repeated calls do not append a second set of five pages.
        fragments.clear();
        updateStepData(mPreCheckMainModel);
        IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
        //到店接车
        Fragment arriveShopEditCarInfoFragment =
                getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.view_pager, 0));
        // The tag lookup finds a fragment the FragmentManager kept after recreation. It is reused
        // only when its class matches the one the service supplies; otherwise a new one is
        // created.
        if (arriveShopEditCarInfoFragment == null
                || arriveShopEditCarInfoFragment.getClass() != service.getArriveShopEditCarInfoFragmentClass()) {
            // The callback records whether the fragment is showing its popover, which
            // dispatchTouchEvent then uses.
            arriveShopEditCarInfoFragment = service.getArriveShopEditCarInfoFragment(recId, 3, "-1", new IDispatchOneResultCallback<Boolean>() {
                @Override
                public void callback(Boolean aBoolean) {
                    isShowPopover = aBoolean;
                }
            });
            fragments.add(arriveShopEditCarInfoFragment);
        } else {
            service.setArriveShopEditCarInfoFragmentData(arriveShopEditCarInfoFragment, recId, 3, "-1", new IDispatchOneResultCallback<Boolean>() {
                @Override
                public void callback(Boolean aBoolean) {
                    isShowPopover = aBoolean;
                }
            });
            fragments.add(arriveShopEditCarInfoFragment);//第一个
        }

        // Each remaining page follows the same pattern: a restored fragment of the expected type
        // gets fresh parameters through setParams, and any other case creates a new instance.
        Fragment customerDescription = getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.view_pager, 1));
        if (customerDescription instanceof PreCheckCustomerDescriptionFragment) {
            PreCheckCustomerDescriptionFragment descriptionFragment = (PreCheckCustomerDescriptionFragment) customerDescription;
            descriptionFragment.setParams(recId, "-2", checkId);
            fragments.add(customerDescription);
        } else {
            PreCheckCustomerDescriptionFragment preCheckCustomerDescriptionFragment = PreCheckCustomerDescriptionFragment.newInstance(recId, "-2");
            fragments.add(preCheckCustomerDescriptionFragment);
        }

        // 车身检查
        Fragment carExteriorFragment = getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.view_pager, 2));
        if (carExteriorFragment instanceof PreCarExteriorCheckFragment) {
            PreCarExteriorCheckFragment descriptionFragment = (PreCarExteriorCheckFragment) carExteriorFragment;
            descriptionFragment.setParams(recId, "4", checkId);
            fragments.add(carExteriorFragment);
        } else {
            PreCarExteriorCheckFragment carExteriorCheckFragment = PreCarExteriorCheckFragment.newInstance(recId, checkId, "4");
            fragments.add(carExteriorCheckFragment);
        }

        //车厢内部检查
        Fragment innerFragment = getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.view_pager, 3));
        if (innerFragment instanceof PreCarInnerCheckFragment) {
            PreCarInnerCheckFragment descriptionFragment = (PreCarInnerCheckFragment) innerFragment;
            descriptionFragment.setParams(recId, "3", checkId);
            fragments.add(innerFragment);
        } else {
            PreCarInnerCheckFragment innerCheckFragment = PreCarInnerCheckFragment.newInstance(recId, checkId, "3");
            fragments.add(innerCheckFragment);
        }

        // 其他合并项
        Fragment otherFragment = getSupportFragmentManager().findFragmentByTag(makeFragmentName(R.id.view_pager, 4));
        if (otherFragment instanceof PreOtherCombineCheckFragment) {
            PreOtherCombineCheckFragment otherCombineCheckFragment = (PreOtherCombineCheckFragment) otherFragment;
            otherCombineCheckFragment.setParams(recId, "5", checkId);
            fragments.add(otherFragment);
        } else {
            // 其他合并项
            PreOtherCombineCheckFragment carExteriorCheckFragment = PreOtherCombineCheckFragment.newInstance(recId, checkId, "5");
            fragments.add(carExteriorCheckFragment);
        }

        // Setting a new adapter replaces the pages; currentPos was already set by updateStepData.
        viewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(currentPos);

        // Covers landing directly on the interior page, because the page-change listener below
        // only fires on later moves.
        if (fragments.get(currentPos) instanceof PreCarInnerCheckFragment)
            ((PreCarInnerCheckFragment) fragments.get(currentPos)).showDialog(false);

        // A new listener is added on each updateView call; in the shown code, updateView runs only
        // while mFirstAutoJump is true.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (fragments.get(position) instanceof PreCarInnerCheckFragment)
                    ((PreCarInnerCheckFragment) fragments.get(position)).showDialog(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Maps each struct to a point: done becomes FINISH with an ICON, the first undone becomes
     * IN_PROGRESS, and the rest stay NOT_START with a NUMBER. Example: five steps with the first
     * two done gives FINISH, FINISH, IN_PROGRESS, NOT_START, NOT_START, and on first entry
     * currentPos becomes 2.
     */
    private void updateStepData(PreCheckStructResponseModel mPreCheckMainModel) {
        stepPointModels.clear();
        if (mPreCheckMainModel != null) {
            mStructModelList = mPreCheckMainModel.getStructStatusList();
            if (CheckNull.checkNotNull(mStructModelList)) {
                boolean hasStartProcess = false;
                for (int i = 0; i < mStructModelList.size(); i++) {
                    PreCheckStructModel structStatusListBean = mStructModelList.get(i);
                    if (structStatusListBean != null) {
                        THStepPointStatus mTHStepPointStatus = THStepPointStatus.NOT_START;
                        THStepPointType mTHStepPointType = THStepPointType.NUMBER;
                        if (structStatusListBean.getHasDone()) {
                            mTHStepPointStatus = THStepPointStatus.FINISH;
                            mTHStepPointType = THStepPointType.ICON;

                        } else if (!hasStartProcess) {
                            //第一次进来时默认跳转到第一项未检查的
                            if (mFirstAutoJump) {
                                // Only the first load jumps automatically; later refreshes keep
                                // the position the user is on.
                                currentPos = i;
                            }
                            // hasStartProcess ensures only one step is marked in progress, even
                            // when several are undone.
                            mTHStepPointStatus = THStepPointStatus.IN_PROGRESS;
                            hasStartProcess = true;
                        }
                        stepPointModels.add(new THStepPointModel(structStatusListBean.getDisplayName(),
                                mTHStepPointStatus,
                                mTHStepPointType));
                    }
                }
                //如果准备阶段全部完成，没有进行中的，而且是第一次进入
                if (!hasStartProcess && mFirstAutoJump) {
                    // When every step is done on first entry, currentPos is set past the end (5
                    // for five steps), and the clamp below turns it into the last step, 4.
                    currentPos = mStructModelList.size();
                }
            }
        }
        thStepView.setStepData(stepPointModels);
        // Keeps currentPos inside the point list, for example a restored value of 6 with five
        // points becomes 4.
        if (currentPos >= stepPointModels.size()) {
            currentPos = stepPointModels.size() - 1;
        }
        thStepView.setStepSelected(currentPos);
        // After this, responses no longer move currentPos or rebuild the pages.
        mFirstAutoJump = false;
    }

    @Override
    public void onBackPressed() {
        doFinishActivity();
    }

    private void doFinishActivity() {
        doSaveData();
        finishTransparent();
    }

    private void doSaveData() {
        // Guards against saving before the pages exist or with an out-of-range position; only
        // PreBaseFragment pages know how to save.
        if (fragments != null && fragments.size() > currentPos) {
            Fragment fragment = fragments.get(currentPos);
            if (fragment instanceof PreBaseFragment) {
                ((PreBaseFragment) fragment).doSave();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean temp = isFirst;
        isFirst = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished child flow reporting success closes this screen too, passing its signType on
        // to this activity's caller.
        if (requestCode == StandardPreCheckHelper.REFRESH_PRE_CHECK_MAIN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Defaults to -1 when the extra is absent; with no data, the activity still
                // finishes but no result is set here.
                int signType = data.getIntExtra("signType", -1);
                Intent intent = new Intent();
                intent.putExtra("signType", signType);
                setResult(Activity.RESULT_OK, intent);
            }
            finishTransparent();
        }
    }

    /**
     * Mirrors the tag format FragmentPagerAdapter gives the fragments it adds, so pages restored
     * after recreation can be found by position.
     */
    private String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Accepts a navigation request only when the caller's stepId matches the struct at currentPos,
     * so calls from a page that is not current are ignored.
     */
    private boolean validityCheck(String stepId) {
        if (mStructModelList != null && mStructModelList.size() > currentPos) {
            PreCheckStructModel structModel = mStructModelList.get(currentPos);
            return structModel != null && TextUtils.equals(structModel.getStepId(), stepId);
        }
        return false;
    }

    @Override
    public void backToPreStep(String stepId) {
        if (!validityCheck(stepId)) {
            return;
        }
        // Stops at the first step; saving is left to the fragment here.
        if (currentPos > 0) {
            currentPos--;
            thStepView.setStepSelected(currentPos);
            viewPager.setCurrentItem(currentPos);
        }
    }

    @Override
    public void doNextStep(String stepId) {
        if (!validityCheck(stepId)) {
            return;
        }

        // Stops at the last step of the status list; the interior page can veto the move when
        // showDialog(true) returns false.
        if (currentPos < mStructModelList.size() - 1) {
            Fragment fragment = fragments.get(currentPos);
            if (fragment instanceof PreCarInnerCheckFragment) {
                if (!((PreCarInnerCheckFragment) fragment).showDialog(true))
                    return;
            }

            currentPos++;
            thStepView.setStepSelected(currentPos);
            viewPager.setCurrentItem(currentPos);
            // Refreshes the step statuses so the step just left can show as finished; the success
            // branch keeps currentPos.
            queryStructs();
        }

    }

}
