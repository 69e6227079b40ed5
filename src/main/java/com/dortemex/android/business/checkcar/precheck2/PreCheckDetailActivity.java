/*
 * Runs a multi-step vehicle pre-check screen. A horizontal step list sits on top, and a ViewPager
 * below holds five step fragments. Both are kept in line by the shared currentPos index. initData
 * reads the intent extras, then builds the pager, the step list and the scan-event subscription in
 * that order, because initWorkFlowList ends in setCurrentStep, which needs the pager and the
 * fragments. When the buttons or the step list move between steps, they first call saveCheck on
 * the current fragment and change currentPos only in its completion callback. Once every step
 * except the last is marked done, the check is submitted and a result screen is opened.
 */
package com.dortemex.android.business.checkcar.precheck2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.service.IScannerService;
import com.dortemex.android.business.base.view.activity.RxBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainModel;
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckStepAdapter;
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckViewPagerAdapter;
import com.dortemex.android.business.checkcar.precheck2.fragment.CarExteriorCheckFragment;
import com.dortemex.android.business.checkcar.precheck2.fragment.CarInnerCheckFragment;
import com.dortemex.android.business.checkcar.precheck2.fragment.CustomerDesFragment;
import com.dortemex.android.business.checkcar.precheck2.fragment.EquipmentWatchFaceFragment;
import com.dortemex.android.business.checkcar.precheck2.fragment.PreCheckBaseFragment;
import com.dortemex.android.business.checkcar.precheck2.helper.DrawLineHelper;
import com.dortemex.android.business.checkcar.precheck2.helper.SmoothScrollerHelper;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.util.transfer.JKMsgBus;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class PreCheckDetailActivity extends RxBaseActivity implements View.OnClickListener {

    /**
     * Version toggle. It is shown only when the current fragment's getCanChangeVersion is true,
     * and its label follows that fragment's getIsNewVersion.
     */
    private TextView tvSwitch;
    private View llSwitch;

    /**
     * Set when a next press would land on the last step. It triggers the completeness check and
     * submission. updateBtn clears it whenever currentPos drops below 4.
     */
    private boolean isPreview = false;
    /**
     * Lets onResume skip its reload the first time it runs; later resumes refetch data for steps 2
     * and 3.
     */
    private boolean isFirst = true;
    /**
     * Passed through unchanged to the result screen opened after submission.
     */
    private boolean fromTakeSendCar;

    /**
     * Supplies the checkId, the ordered check steps and the user and car info. Step index i lines
     * up with fragment i and pager page i.
     */
    private PreCheckMainModel mPreCheckMainModel;

    private RecyclerView workFlowList;

    private View popAlert;

    private PreCheckStepAdapter mStepAdapter;

    /**
     * Holds the scan-event subscription from initEventMsg. onDestroy clears it and sets it to
     * null, and initEventMsg checks for that null.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private THButton nextButton;

    private String recId;
    private ViewPager viewPager;

    /**
     * The five pager fragments, in page order. initViewPager fills it, and every
     * fragments.get(currentPos) relies on the index matching the step position.
     */
    private final List<PreCheckBaseFragment> fragments = new ArrayList<>();
    /**
     * The single index shared by the step list, the pager, the fragment list and the button label.
     * setCurrentStep keeps it non-negative.
     */
    private int currentPos = 0;
    /**
     * Request code for the VIN scan route. onActivityResult adds plateNoRegion to the result for
     * this code and for 30001.
     */
    private final int VIN_CODE = 9090;
    // true when the position was restored from a saved instance state
    private boolean isActivityRestore = false;


    /**
     * Packs the extras that initData reads back under the same keys. When autoChangeStartPos is
     * true and a model is present, calCurrentPos replaces startPos with the first unfinished step.
     */
    public static void startCheckActivity(Context context, PreCheckMainModel mainModel, String recId, boolean fromTakeSendCar, int startPos, boolean autoChangeStartPos) {
        Intent intent = new Intent(context, PreCheckDetailActivity.class);
        intent.putExtra("mainModel", mainModel);
        intent.putExtra("recId", recId);
        intent.putExtra("fromTakeSendCar", fromTakeSendCar);
        intent.putExtra("startPos", startPos);
        intent.putExtra("auto", autoChangeStartPos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A saved position outranks the startPos extra. isActivityRestore tells initData to keep
        // the restored value instead of reading the intent.
        if (savedInstanceState != null && savedInstanceState.containsKey("startPos")) {
            currentPos = savedInstanceState.getInt("startPos");
            isActivityRestore = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews(Context context, View rootView) {

        initTitleBar();
        setBottomButtonsUI();

        // The app bar whose first child gets new scroll flags from changeScrollFlags on every step
        // change.
        appBarLayout = findViewById(R.id.app_bar);
        popAlert = findViewById(R.id.popup_alert);

        View layout_title = findViewById(R.id.title_layout);
        View view_status = findViewById(R.id.status_bar);
        View pageBg = findViewById(R.id.pageBg);

        // Color.parseColor throws IllegalArgumentException if the configured primary color string
        // cannot be parsed.
        layout_title.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        view_status.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        pageBg.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
        appBarLayout.setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));

        llSwitch = findViewById(R.id.ll_switch);
        tvSwitch = findViewById(R.id.tv_switch);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_bcpcfbb_pre_btn).setOnClickListener(this);
        // nextButton is assigned by setBottomButtonsUI inside initViews. initViews must therefore
        // run before bindListener, or this line throws NullPointerException.
        nextButton.setOnClickListener(this);

        llSwitch.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // With no extras at all, the model stays null and calCurrentPos(0) sets currentPos to 0.
        // initWorkFlowList then returns early, so no step is shown.
        if (getIntent() != null && getIntent().getExtras() != null) {

            mPreCheckMainModel = (PreCheckMainModel) getIntent().getExtras().getSerializable("mainModel");
            recId = getIntent().getExtras().getString("recId");
            fromTakeSendCar = getIntent().getExtras().getBoolean("fromTakeSendCar", false);
            // Starts from the restored currentPos. A fresh launch replaces it with the startPos
            // extra, which defaults to 0.
            int startPos = currentPos;
            if (!isActivityRestore) {
                startPos = getIntent().getExtras().getInt("startPos", 0);
            }

            // The auto extra defaults to true when absent, so only an explicit false keeps
            // startPos exactly as given.
            if (getIntent().getExtras().getBoolean("auto", true)) {
                calCurrentPos(startPos);
            } else {
                currentPos = startPos;
            }
        }
        else {
            calCurrentPos(0);
        }

        initViewPager();
        initWorkFlowList();
        initEventMsg();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same key that onCreate checks, so a recreated activity resumes on the
        // same step.
        outState.putInt("startPos", currentPos);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves to the first unfinished step, never to the last (preview) step.
     */
    private void calCurrentPos(int startPos) {
        // With a model, startPos is ignored. For example, done flags [true, true, false, false,
        // false, false] give currentPos 2. If every step is done, the loop assigns nothing and
        // currentPos keeps its earlier value.
        if (CheckNull.checkNotNull(mPreCheckMainModel)) {
            for (int i = 0; i < mPreCheckMainModel.getCheckSteps().size(); i++) {
                if (!mPreCheckMainModel.getCheckSteps().get(i).getHasDone()) {
                    currentPos = i;
                    break;
                }
            }
            // With six steps where only the last is unfinished, the loop yields 5, and this check
            // moves it back to 4.
            if (currentPos == mPreCheckMainModel.getCheckSteps().size() - 1) {
                currentPos = mPreCheckMainModel.getCheckSteps().size() - 2;
            }

        } else {
            currentPos = startPos;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.business_checkcar_layout_container;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.back) {
            finish();
            CustomUtils.finishTransparent(this);
        }
        else if (v.getId() == R.id.btn_bcpcfbb_pre_btn) {
            // On the first step there is nothing to go back to. The click is tracked here because
            // the return skips the tracking call at the end of onClick.
            if (currentPos < 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            final String checkId = mPreCheckMainModel.getCheckId();
            final String stepId = mPreCheckMainModel.getCheckSteps().get(currentPos).getStepId();
            // Saves the current step. Only after the save completes is the step marked done and
            // the view moved back one step, without the popup.
            fragments.get(currentPos).saveCheck(checkId, stepId, recId, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    mStepAdapter.getData().get(currentPos).setHasDone(true);
                    // The decrement happens before the call, so setCurrentStep gets the previous
                    // index; it clamps the index to 0 if needed.
                    setCurrentStep(--currentPos,false);

                    return null;
                }
            });

            // Runs right away, not after the save. showPop(0) only hides the popup, because only
            // position 2 shows it.
            showPop(0);

        }
        else if (v.getId() == R.id.btn_bcpcfbb_next_btn) {

            if (currentPos < 0 || currentPos >= mPreCheckMainModel.getCheckSteps().size()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Only positions 0 to 4 have a fragment in the five-entry list, so this check keeps
            // fragments.get(currentPos) within range.
            if (currentPos < 5) {
                final String checkId = mPreCheckMainModel.getCheckId();
                final String stepId = mPreCheckMainModel.getCheckSteps().get(currentPos).getStepId();
                fragments.get(currentPos).saveCheck(checkId, stepId, recId, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        mStepAdapter.getData().get(currentPos).setHasDone(true);
                        // For example, with six steps: from position 3, currentPos becomes 4 and
                        // the next step is shown with its popup. From position 4, it becomes 5,
                        // which equals the last index, so it drops back to 4 and isPreview is set.
                        if (currentPos < mPreCheckMainModel.getCheckSteps().size() - 1) {
                            currentPos++;
                            // the last step is the report, stay on the step before it
                            if (currentPos == mPreCheckMainModel.getCheckSteps().size() - 1) {
                                currentPos--;
                                isPreview = true;
                            }
                            setCurrentStep(currentPos,true);
                        }
                        // In preview mode, every item except the last must be done. The first
                        // unfinished one shows a one-button dialog and stops before submitting.
                        if (isPreview) {
                            for (int index = 0; index < mStepAdapter.getData().size() - 1; index++) {
                                if (!mStepAdapter.getData().get(index).getHasDone()) {
                                    THDialogHelper.showOneButtonDialog(PreCheckDetailActivity.this, "\u63d0\u793a",
                                            "\u9884\u68c0\u672a\u5b8c\u6210,\u6682\u672a\u751f\u6210\u62a5\u544a", "\u6211\u77e5\u9053\u4e86", false, baseDialog -> baseDialog.dismiss());
                                    return null;
                                }
                            }
                            // Submits the pre-check. The callback receives isDone and picks the
                            // screen to open.
                            CarCheckHelper.getInstance().getSubmitProcess(PreCheckDetailActivity.this, recId,
                                    mPreCheckMainModel.getCheckId(), CarCheckEnum.PRE_CHECK.getCode(), new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean isDone) {
                                            // In the isHKG branch, the router page opens and this
                                            // activity finishes only when isDone is true. The
                                            // other branch always opens the native result screen
                                            // and passes isDone along.
                                            if (isHKG()) {
                                                if (isDone) {
                                                    RouterHelper.goActivityByRouterAndH5Url(
                                                            PreCheckDetailActivity.this,
                                                            "tuhushop:///common/enhancedWebView?id=shop-service&path=%2FshopRecord%2FpreCheckSheet%3FisEntrance%3Dtrue%26checkId%3D" +
                                                            mPreCheckMainModel.getCheckId()
                                                    );
                                                    finish();
                                                }
                                            } else {
                                                IMainDispatch mainDispatch = THServiceManager.get(IMainDispatch.class);
                                                mainDispatch.goPreCheckDetailActivityV2Activity(PreCheckDetailActivity.this, mPreCheckMainModel.getCheckId(),
                                                        recId, fromTakeSendCar, isDone, true);
                                            }
                                            return null;
                                        }

                                    });

                        }

                        return null;
                    }
                });

            }

        } else if (v.getId() == R.id.ll_switch) {

            // Flips the current fragment's version view, then refreshes the toggle label to match
            // the fragment's new state.
            if (fragments != null && fragments.size() > currentPos) {
                fragments.get(currentPos).updateVersionView();
                updateSwitchView();
            }

        }
        // Records the click for tracking on every path that did not return early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void initTitleBar() {

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("\u9884\u68c0");
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    private void initWorkFlowList() {
        // Without a model or step list, the method returns before the adapter is built and before
        // the first setCurrentStep.
        if (!CheckNull.checkNotNull(mPreCheckMainModel) || !CheckNull.checkNotNull(mPreCheckMainModel.getCheckSteps())) {
            return;
        }
        workFlowList = findViewById(R.id.pre_check_work_flow_list);
        workFlowList.setFocusableInTouchMode(false);
        // A horizontal layout manager whose canScrollHorizontally override always returns true.
        workFlowList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });

        mStepAdapter = new PreCheckStepAdapter(mPreCheckMainModel.getCheckSteps());
        workFlowList.setAdapter(mStepAdapter);

        // Any touch on the step list hides the popup. Returning false lets the RecyclerView still
        // handle the touch and scroll.
        workFlowList.setOnTouchListener((v, event) -> {
            showPop(0);

            return false;
        });

        // Saves the current step before switching; the last item submits the check
        mStepAdapter.setOnItemClickListener((adapter, view, pos) -> {
            if(currentPos < 0 || currentPos >= mPreCheckMainModel.getCheckSteps().size()){
                return ;
            }

            String checkId = mPreCheckMainModel.getCheckId();
            String stepId = mPreCheckMainModel.getCheckSteps().get(currentPos).getStepId();

            // Tapping the last item never moves the view. It only checks completeness and submits,
            // saving the current step first when a different step is open.
            if (mStepAdapter.getData() != null && pos == mStepAdapter.getData().size() - 1) {

                // The save runs only when the open step differs from the tapped last item. Its
                // callback marks that step done before checking the others, so the just-saved step
                // counts as finished.
                if (currentPos >= 0 && currentPos < mStepAdapter.getData().size() && currentPos != pos) {
                    fragments.get(currentPos).saveCheck(checkId, stepId, recId, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            mStepAdapter.getData().get(currentPos).setHasDone(true);
                            for (int index = 0; index < mStepAdapter.getData().size() - 1; index++) {
                                if (!mStepAdapter.getData().get(index).getHasDone()) {
                                    THDialogHelper.showOneButtonDialog(PreCheckDetailActivity.this, "\u63d0\u793a",
                                            "\u9884\u68c0\u672a\u5b8c\u6210,\u6682\u672a\u751f\u6210\u62a5\u544a", "\u6211\u77e5\u9053\u4e86", false, baseDialog -> baseDialog.dismiss());
                                    return null;
                                }
                            }

                            CarCheckHelper.getInstance().getSubmitProcess(PreCheckDetailActivity.this, recId,
                                    mPreCheckMainModel.getCheckId(), CarCheckEnum.PRE_CHECK.getCode(), new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean isDone) {
                                            IMainDispatch mainDispatch = THServiceManager.get(IMainDispatch.class);
                                            mainDispatch.goPreCheckDetailActivityV2Activity(PreCheckDetailActivity.this, mPreCheckMainModel.getCheckId(),
                                                    recId, fromTakeSendCar, isDone, true);
                                            return null;
                                        }
                                    });

                            return null;
                        }
                    });
                    return;
                }

                // Reached when the last item is tapped while currentPos already equals it. The
                // completeness check runs without saving anything.
                for (int index = 0; index < mStepAdapter.getData().size() - 1; index++) {
                    if (!mStepAdapter.getData().get(index).getHasDone()) {
                        THDialogHelper.showOneButtonDialog(PreCheckDetailActivity.this, "\u63d0\u793a",
                                "\u9884\u68c0\u672a\u5b8c\u6210,\u6682\u672a\u751f\u6210\u62a5\u544a", "\u6211\u77e5\u9053\u4e86", false, baseDialog -> baseDialog.dismiss());
                        return;
                    }
                }

                CarCheckHelper.getInstance().getSubmitProcess(PreCheckDetailActivity.this, recId,
                        mPreCheckMainModel.getCheckId(), CarCheckEnum.PRE_CHECK.getCode(), new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean isDone) {
                                IMainDispatch mainDispatch = THServiceManager.get(IMainDispatch.class);
                                mainDispatch.goPreCheckDetailActivityV2Activity(PreCheckDetailActivity.this, mPreCheckMainModel.getCheckId(),
                                        recId, fromTakeSendCar, isDone, true);
                                return null;
                            }
                        });
                return;

            }


            // For any other item, the open step is saved and marked done before currentPos
            // changes. Only then does the view jump to the tapped position with the popup hidden.
            if (currentPos >= 0 && currentPos < mPreCheckMainModel.getCheckSteps().size()) {

                fragments.get(currentPos).saveCheck(checkId, stepId, recId, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // This runs while currentPos still points at the step just saved, so it
                        // marks that step done, not the tapped one.
                        mStepAdapter.getData().get(currentPos).setHasDone(true);

                        currentPos = pos;
                        setCurrentStep(currentPos,false);

                        showPop(0);
                        return null;
                    }
                });
            }
        });

        setCurrentStep(currentPos,false);
    }

    /**
     * Set by setCurrentStep. The scroll listener reads it once the list becomes idle, so the popup
     * is placed only after the smooth scroll has settled the item views.
     */
    private boolean mIsShowPop = false;

    /**
     * Clamps a negative pos to 0, then updates currentPos before updateBtn, which reads it. Next
     * come the scroll flags, the adapter highlight, the pager page, the version toggle, a delayed
     * scroll, and finally the data fetch for the new step.
     */
    private void setCurrentStep(int pos, boolean isShowPop) {
        int tempCurrentPos = Math.max(pos, 0);
        currentPos = tempCurrentPos;
        mIsShowPop = isShowPop;
        updateBtn();
        changeScrollFlags(tempCurrentPos);
        // Marks the step as edited so the adapter can show it as visited; notifyDataSetChanged
        // below redraws every item with the new current position.
        mStepAdapter.getData().get(tempCurrentPos).setHasEdit(true);
        mStepAdapter.setCurrentPos(currentPos);
        mStepAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPos);
        if (fragments != null && fragments.size() > currentPos) {
            // The toggle is hidden for fragments that cannot change version; the label is
            // refreshed only when it can apply.
            llSwitch.setVisibility(fragments.get(currentPos).getCanChangeVersion() ? View.VISIBLE : View.GONE);
            updateSwitchView();
        }

        workFlowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d("showPop\uff1anewState: " + newState + ", currentPos = " + currentPos);
                // Fires once per request: the flag is cleared after the popup is shown at the
                // current step.
                if (mIsShowPop && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPop(currentPos);
                    mIsShowPop = false;
                }
            }
        });
        new DrawLineHelper(mStepAdapter).drawSetpLines(mPreCheckMainModel.getCheckSteps());

        // tempCurrentPos is captured, so the scroll runs 100 ms later toward this call's position
        // even if currentPos changes in the meantime.
        postDelayed(() -> {
            workFlowList.smoothScrollToPosition(tempCurrentPos);
            SmoothScrollerHelper smoothScroller = new SmoothScrollerHelper(this);
            smoothScroller.setTargetPosition(tempCurrentPos);
            if (workFlowList.getLayoutManager() != null) {
                workFlowList.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }, 100);


        // Runs last, after currentPos is final, so the request and its stale-response check use
        // the new step.
        getData();
    }

    private void updateSwitchView() {

        if (fragments != null && fragments.size() > currentPos) {
            // Picks one of two string resources based on the current fragment's getIsNewVersion
            // flag.
            if (fragments.get(currentPos).getIsNewVersion()) {
                tvSwitch.setText(getString(R.string.business_check_car_switch_to_old_version));
            } else {
                tvSwitch.setText(getString(R.string.business_check_car_switch_to_new_version));
            }
        }

    }

    private void updateBtn() {

        // Positions 4 and above show one of two finish labels chosen by isHKG. Below 4, the next
        // label is shown and isPreview is cleared, so stepping back from 4 to 3 leaves preview
        // mode.
        if (currentPos >= 4) {
            if (isHKG()) {
                nextButton.setText("\u5b8c\u6210\u9884\u68c0");
            } else {
                nextButton.setText("\u751f\u6210\u9884\u89c8\u62a5\u544a");
            }

        }
        if (currentPos < 4) {
            nextButton.setText("\u4e0b\u4e00\u9879");
            isPreview = false;
        }
    }

    private boolean isHKG() {
        // Returns false when no ILoginDispatch service is registered; otherwise defers to that
        // service's isHKG.
        return THServiceManager.get(ILoginDispatch.class) != null &&
               THServiceManager.get(ILoginDispatch.class).isHKG();
    }


    private AppBarLayout appBarLayout;

    private void initViewPager() {

        viewPager = findViewById(R.id.content_vp);
        // Clearing first keeps exactly five entries, even if this method runs again.
        fragments.clear();
        // reuse fragments the FragmentManager restored for the ViewPager
        final Fragment oldF1 = getSupportFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.content_vp, 0));
        if (oldF1 instanceof CustomerDesFragment) {
            fragments.add((CustomerDesFragment) oldF1);
        } else {
            fragments.add(CustomerDesFragment.Companion.newInstance());
        }

        final Fragment oldF2 = getSupportFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.content_vp, 1));
        if (oldF2 instanceof EquipmentWatchFaceFragment) {
            fragments.add((EquipmentWatchFaceFragment) oldF2);
        } else {
            fragments.add(EquipmentWatchFaceFragment.Companion.newInstance());
        }

        // Defaults to false without a model. The same value is passed as both arguments to the two
        // check fragments below.
        boolean switchNewFlag = false;
        if (mPreCheckMainModel != null) {
            switchNewFlag = mPreCheckMainModel.getSwitchNewFlag();
        }

        final Fragment oldF3 = getSupportFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.content_vp, 2));
        if (oldF3 instanceof CarInnerCheckFragment) {
            fragments.add((CarInnerCheckFragment) oldF3);
        } else {
            fragments.add(CarInnerCheckFragment.Companion.newInstance(switchNewFlag, switchNewFlag));
        }

        final Fragment oldF4 = getSupportFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.content_vp, 3));
        if (oldF4 instanceof CarExteriorCheckFragment) {
            fragments.add((CarExteriorCheckFragment) oldF4);
        } else {
            fragments.add(CarExteriorCheckFragment.Companion.newInstance(switchNewFlag, switchNewFlag));
        }

        final Fragment oldF5 = getSupportFragmentManager().
                findFragmentByTag(makeFragmentName(R.id.content_vp, 4));
        // Slot 4 reuses the EquipmentWatchFaceFragment type from slot 1, but as its own instance
        // under its own tag.
        if (oldF5 instanceof EquipmentWatchFaceFragment) {
            fragments.add((EquipmentWatchFaceFragment) oldF5);
        } else {
            fragments.add(EquipmentWatchFaceFragment.Companion.newInstance());
        }

        viewPager.setAdapter(new PreCheckViewPagerAdapter(getSupportFragmentManager(), fragments));
    }

    private void getData() {

        // Fetches the item data for the current step and hands it to that step's fragment with the
        // checkId, stepId, recId and plate region.
        if (currentPos >= 0 && currentPos < mPreCheckMainModel.getCheckSteps().size()) {
            final String checkId = mPreCheckMainModel.getCheckId();
            final String stepId = mPreCheckMainModel.getCheckSteps().get(currentPos).getStepId();

            // requestPos freezes the step this request belongs to, so the callback can compare it
            // with the live currentPos.
            final int requestPos = currentPos;
            PreCheckHelper.Companion.getInstance().getItemData(PreCheckDetailActivity.this, checkId, stepId, new Function1<PreCheckItemModel, Unit>() {
                @Override
                public Unit invoke(PreCheckItemModel preCheckItemModel) {
                    // The position, stepId and checkId were fixed when the request was made. Data
                    // for a step that is no longer current is dropped.
                    if (requestPos != currentPos) {
                        return null;
                    }
                    fragments.get(requestPos).updateItemContent(preCheckItemModel, stepId, checkId, recId,
                            mPreCheckMainModel.getUserAndCarInfo().getPlateNoRegion());
                    return null;
                }
            });
        }

    }

    /**
     * Shows the pop hint above the step item at {@code pos}; only step 2 has one.
     */
    private void showPop(int pos) {
        // getChildAt indexes the attached child views, not adapter positions. If no view exists at
        // that index, the popup is shown without being moved.
        if (pos == 2) {
            popAlert.setVisibility(View.VISIBLE);
            View itemView = workFlowList.getChildAt(pos);
            if (itemView != null) {
                if (popAlert.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    int[] itemLocation = new int[2];
                    itemView.getLocationOnScreen(itemLocation);
                    // Mode 0 is UNSPECIFIED, so the popup is measured at its natural width before
                    // centring.
                    popAlert.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int popAlertWidth = popAlert.getMeasuredWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popAlert.getLayoutParams();
                    // Centres the popup over the item in screen coordinates. For example, an item
                    // at x 300 with width 120 and a popup 200 wide gives 300 + 60 - 100 = 260. The
                    // top margin is the item's top minus one item height.
                    layoutParams.leftMargin = itemLocation[0] + itemView.getWidth() / 2 - popAlertWidth / 2;
                    layoutParams.topMargin = itemLocation[1] - itemView.getHeight();
                    popAlert.setLayoutParams(layoutParams);

                    LogUtil.d("showPop: itemLocation[0]\uff1a" + itemLocation[0] + "\uff0citemLocation[1]\uff1a" + itemLocation[1]);
                    LogUtil.d("showPop: layoutParams.leftMargin\uff1a" + layoutParams.leftMargin +
                              "\uff0clayoutParams.topMargin\uff1a" + layoutParams.topMargin);
                    LogUtil.d("showPop: itemView.getWidth() / 2\uff1a" + itemView.getWidth() / 2 +
                              "\uff0cpopAlertWidth / 2\uff1a" + popAlertWidth / 2);

                }
            }
        } else {
            popAlert.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {

        // Clearing drops the bus subscription so scan events stop reaching this activity. The
        // field is then nulled, and initEventMsg checks for that null.
        if (this.compositeDisposable != null && !compositeDisposable.isDisposed()) {
            this.compositeDisposable.clear();
        }
        this.compositeDisposable = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Steps 2 and 3 refetch their data when the user returns to this screen, but not on the
        // first resume.
        if (!isFirst && (currentPos == 2 || currentPos == 3)) {
            getData();
        }

        isFirst = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VIN_CODE:
            case 30001:
            case 8001:
            case 8002:
            case 8003:
                // For the two scan request codes, the plate region is added to the result. A null
                // data intent or missing model is caught and printed, and the result is then
                // forwarded unchanged.
                if(requestCode == VIN_CODE || requestCode  == 30001){
                    try {
                        data.putExtra("plateNoRegion", mPreCheckMainModel.getUserAndCarInfo().getPlateNoRegion());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Only the current fragment receives the result, and only when currentPos indexes
                // an existing fragment.
                if(currentPos >= 0 && currentPos < fragments.size()){
                    fragments.get(currentPos).onResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    private void changeScrollFlags(int currentPos) {

        // The cast assumes the app bar's first child uses AppBarLayout.LayoutParams; any other
        // type throws ClassCastException.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();

        // Steps 2 and 3 let the header scroll away, re-enter on any downward scroll and snap.
        // Every other step pins it in place with flags set to 0.
        if (currentPos == 2 || currentPos == 3) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                        | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                                        | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                                        | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            layoutParams.setScrollFlags(0);
        }

    }


    private void setBottomButtonsUI() {

        nextButton = findViewById(R.id.btn_bcpcfbb_next_btn);
    }

    private String makeFragmentName(int viewId, long id) {
        // For example, viewId X and id 3 give "android:switcher:X:3", the tag initViewPager looks
        // up for slot 3.
        return "android:switcher:" + viewId + ":" + id;
    }

    private void initEventMsg() {

        if (compositeDisposable != null) {
            // Each vin_scan message on the check_car channel opens a scanner, with repeated taps
            // ignored by isFastDoubleClick. Channel 0 uses the IScannerService. Other channels
            // route to the VIN scan page and ask for a VIN_CODE result, which onActivityResult
            // forwards.
            compositeDisposable.add(JKMsgBus.getInstance().register("check_car", "vin_scan").subscribe((msg) -> {
                if (CheckCarInit.getInstance().getAppChannel() == 0) {
                    if (!FastClickUtils.isFastDoubleClick()) {
                        THServiceManager.get(IScannerService.class).openScanner(PreCheckDetailActivity.this,
                                null, 2, "ZHUQUE-CAR-INFO-VIN",true);
                        openTransparent();
                    }
                } else {
                    if (!FastClickUtils.isFastDoubleClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPreCheck", true);
                        bundle.putString("recId", recId);
                        RouterHelper.goActivityByRouterWithBundle(PreCheckDetailActivity.this, "/selectCar/vINBeginScan", bundle, VIN_CODE);
                        openTransparent();
                    }
                }
            }));
        }

    }
}
