/*
 * Runs a five-page car-wash workflow in which a ViewPager of fragments is kept in step with a step
 * bar and a title bar. After the router injects the record, service and node key from the Intent,
 * initData requests the node list. The first response builds the fragments, reusing any the
 * FragmentManager still holds under the pager's switcher tags. Later responses only push the new
 * record status and rebuild the step bar. currentPos is the shared index into fragments,
 * stepPointModels and mCarWashNodeList, so all three are assumed to line up position by position.
 */
package com.dortemex.android.business.checkcar.wash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.tuhuutils.CarPlateUtil;
import com.dortemex.android.business.base.view.activity.RxBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarConstants;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashAcceptanceFragment;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashBaseFragment;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashOtherFragment;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashPreCheckFragment;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashWorkFragment;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.dortemex.android.business.checkcar.wash.inter.ICarWashOperate;
import com.dortemex.android.business.checkcar.wash.model.CarWashCommonDialog;
import com.dortemex.android.business.checkcar.wash.model.CarWashNextStepModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashNodeModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashServiceNodeListModel;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition;
import com.dortemex.android.lib.uikit.popover.THPopoverListModel;
import com.dortemex.android.lib.uikit.steps.THStepView;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;
import com.dortemex.android.lib.uikit.steps.model.THStepPointModel;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.tool.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车流程主页面
 */
public class CarWashMainActivity extends RxBaseActivity implements ICarWashOperate {
    private TextView tv_title_text;
    private TextView tv_title_right_text;
    private ViewPager viewPager;
    private THStepView thStepView;
    /**
     * These three are assigned by the generated router injector in the same package, which is why
     * they are protected rather than private.
     */
    protected String mRecId;
    protected String mServiceId;
    /**
     * Also used as the jump target for the next step-bar rebuild; updateStepData resets it to an
     * empty string afterwards, so a later refresh only jumps if a new key is set.
     */
    protected String mNodeKey;
    /**
     * Taken from the latest node-list response and pushed into every fragment, either at creation
     * or through updateRecordStatus.
     */
    private String mRecordStatus;
    /**
     * 接口返回的所有流程节点
     */
    private List<CarWashNodeModel> mCarWashNodeList;
    //所有步骤数据
    private final List<THStepPointModel> stepPointModels = new ArrayList<>();
    /**
     * Selected page and step. It can become -1 when the step bar has no points, because of the
     * clamp in updateStepData.
     */
    private int currentPos = 0; //当前位置
    /**
     * Step the user tapped, held while an asynchronous pre-check query runs. handleStepClick
     * commits it to currentPos, and a passed motorcycle pre-check increments it first.
     */
    private int mStepTempPos = 0;

    /**
     * 首次进入时，请求数据后自动判断跳转到哪个节点中
     */
    private boolean mFirstAutoJump = true;

    /**
     * true:更新时需要跳转到nodeKey传进来的节点
     */
    private boolean mNeedJumpToSomeNode = false;

    /**
     * 是否自动弹出创建订单弹窗
     */
    protected boolean mFirstShowCreateOrderDialog;

    //fragments
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Wires the back, history and more buttons. Back saves the current fragment before finishing.
     */
    private void initTitleBar() {
        findViewById(R.id.tv_back_text).setOnClickListener(v -> {
            doFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //设置status_bar颜色 title_bar背景色
        setTitleBarColor(findViewById(R.id.status_bar), R.color.th_color_white);
        tv_title_text = findViewById(R.id.tv_title_text);
        tv_title_right_text = findViewById(R.id.tv_title_right_text);
        tv_bccwma_right_more = findViewById(R.id.tv_bccwma_right_more);

        // If the check-car service is unavailable the tap only records the click. shopId is
        // appended only when the login dispatch service is present.
        tv_title_right_text.setOnClickListener(v -> {
            StringBuilder url = new StringBuilder();
            url.append("/h5/lanhu/#/order-history?deviceId=");
            url.append(LanHuGlobal.deviceId);
            url.append("&recId=");
            url.append(mRecId);

            IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
            if (service != null) {
                ILoginDispatch impl = THServiceManager.get(ILoginDispatch.class);
                if (impl != null) {
                    url.append("&shopId=");
                    url.append(impl.getShopId());
                }
                // For recId R1 and shop S2 the address is the H5 host followed by
                // /h5/lanhu/#/order-history?deviceId=<deviceId>&recId=R1&shopId=S2.
                service.goWebActivity(CarWashMainActivity.this, getH5Host() + url, "历史订单", true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //更多
        tv_bccwma_right_more.setOnClickListener(v -> {
            // The popover is rebuilt on every tap, so any earlier instance is dismissed before the
            // new one is shown below the more button.
            initPopoverView();
            if (CheckNull.checkNotNull(mPopover)) {
                mPopover.show(tv_bccwma_right_more, -THUiKitDensityUtil.dp2px(10.0F), -THUiKitDensityUtil.dp2px(10.0F));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Lets onResume skip its pre-check refresh on the first resume, so the refresh only runs when
     * the user comes back to this screen.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the YJ node at position 1 is current. A motorcycle-in-progress status is
        // ignored here, whereas checkPreCheckStepStatus redirects to the motorcycle screen in that
        // case.
        if (!isFirst && currentPos == 1 && CheckNull.checkNotNull(mCarWashNodeList) && mCarWashNodeList.size() > currentPos) {
            CarWashNodeModel node = mCarWashNodeList.get(currentPos);
            if (TextUtils.equals(node.getNodeKey(), "YJ")) {
                queryPreCheckNodeStatus((pass, status) -> {
                    if (pass && !TextUtils.equals(status, "PRE_CHECK_CHECKING_MOTOR")) {
                        // 通知预检的页面跟新页面
                        notifyFragmentPreCheckStatus(pass, status);
                    }
                });
            }
        }
        isFirst = false;
    }

    /**
     * 更新Title状态以显示最新的Node名称，右上角是否显示历史订单
     *
     * @param node 需要显示的Node
     */
    private void updateTitleBar(CarWashNodeModel node) {
        // Null hides the title and history link, but leaves the more button as it is. The JD case
        // likewise leaves the more button unchanged.
        if (node != null) {
            tv_title_text.setText(node.getNodeName());
            tv_title_text.setVisibility(View.VISIBLE);
            if (TextUtils.equals(node.getNodeKey(), "JD")) {
                tv_title_right_text.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(node.getNodeKey(), "YJ")) {
                tv_title_right_text.setVisibility(View.GONE);
                tv_bccwma_right_more.setVisibility(View.GONE);
            } else {
                tv_title_right_text.setVisibility(View.GONE);
                tv_bccwma_right_more.setVisibility(View.GONE);
            }
        } else {
            tv_title_text.setVisibility(View.GONE);
            tv_title_right_text.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews(Context context, View rootView) {
        //注入参数
        RouterHelper.inject(this);
        initTitleBar();
        viewPager = findViewById(R.id.view_pager);
        //步骤条
        thStepView = findViewById(R.id.sv_stepView);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Whenever the selected page changes to the pre-check page, by swipe or by
                // setCurrentItem, its dialog is shown. This relies on fragments already being
                // built for that position.
                if (fragments.get(position) instanceof CarWashPreCheckFragment) {
                    ((CarWashPreCheckFragment) fragments.get(position)).showDialog();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private TextView tv_bccwma_right_more;//更多按钮
    private THPopover mPopover;

    /**
     * Each call discards the previous popover. The one-item menu ignores which item was tapped and
     * always opens the refuse-pre-check confirmation.
     */
    private void initPopoverView() {
        if (mPopover != null) {
            if (mPopover.isShowing()) {
                mPopover.dismiss();
            }
            mPopover = null;
        }
        List<THPopoverListModel> list = new ArrayList<>();
        list.add(new THPopoverListModel("more", "客户拒绝预检"));
        mPopover = THPopover.builder(this).popoverArrowPosition(THPopoverArrowPosition.TOP_RIGHT).menuList(list)
                .onPopoverMenuItemClickListener((position, title, model) -> {
                    showRefusePreCheckDialog();
                    return;
                }).build();
    }

    @Override
    public void bindListener() {
        thStepView.setOnStepClickListener((v, position, stepView, stepPointModel) -> {
            // Taps on the current step, on a null model, or on a step that has not started are
            // ignored.
            if (currentPos == position
                    || stepPointModel == null
                    || stepPointModel.getStepPointStatus() == THStepPointStatus.NOT_START) return;
            mStepTempPos = position;
            // Tapping the YJ step at position 1 waits for the server status. A motorcycle check in
            // progress opens the motorcycle screen, and the page switch then waits for
            // onActivityResult. Any other status switches pages and informs the fragment. A failed
            // query or a null status does nothing.
            if (position == 1
                    && CheckNull.checkNotNull(mCarWashNodeList)
                    && mCarWashNodeList.size() > position
                    && TextUtils.equals(mCarWashNodeList.get(position).getNodeKey(), "YJ")) {
                queryPreCheckNodeStatus((status, s) -> {
                    if (status && s != null) {
                        if (TextUtils.equals(s, "PRE_CHECK_CHECKING_MOTOR")) {
                            checkMotorCyclePreCheck(mRecId, mServiceId, REQUEST_CODE_MOTOR_PRE_CHECK_ENTER);
                        } else {
                            handleStepClick();
                            // 通知预检的页面跟新页面
                            notifyFragmentPreCheckStatus(status, s);
                        }
                    }
                });
            } else {
                handleStepClick();
            }
        });
    }

    /**
     * Saving must happen before currentPos changes, because doSaveData reads currentPos to pick
     * the fragment that is being left.
     */
    private void handleStepClick() {
        //选择其他流程时，判断当前Fragment是否有需要保存的数据。
        doSaveData();
        currentPos = mStepTempPos;
        thStepView.setStepSelected(currentPos);
        if (CheckNull.checkNotNull(mCarWashNodeList) && mCarWashNodeList.size() > currentPos) {
            updateTitleBar(mCarWashNodeList.get(currentPos));
        }
        viewPager.setCurrentItem(currentPos);
        // Hidden on every step change. The pre-check fragment can show it again through the
        // visibility controller installed in updateView.
        tv_bccwma_right_more.setVisibility(View.GONE);
        queryCarPlateRecognition();
    }

    @Override
    public void initData() {
        queryServiceNodes(false);
    }

    /**
     * 点击结束此页面
     */
    private void doFinishActivity() {
        doSaveData();
        finishTransparent();
    }

    /**
     * 根据nodes更新View，仅首次调用
     */
    private void updateView(List<CarWashNodeModel> nodes) {
        // Always builds exactly five pages, whatever the length of nodes: 0 JD order page, 1 YJ
        // pre-check, 2 SG work, 3 YS acceptance, 4 JS order page. The nodes list only feeds the
        // step bar.
        fragments.clear();

        IBusinessCheckCarService service;
        Fragment fragment;
        // Looks for a fragment the FragmentManager still holds under the switcher tag for page 0,
        // so an existing instance is refilled instead of duplicated.
        Fragment carWashSettlementFragment = getSupportFragmentManager()
                .findFragmentByTag(makeFragmentName(R.id.view_pager, 0));
        service = THServiceManager.get(IBusinessCheckCarService.class);
        if (service != null) {
            // Reuse only happens when the held fragment's class equals the class the service
            // reports for slot 0. Without the service, a placeholder page is used instead.
            if (carWashSettlementFragment != null
                    && carWashSettlementFragment.getClass() == service.getCarWashOrderDependentFragmentClass(0)) {
                service.setCarWashOrderDependentFragmentData(carWashSettlementFragment, mRecId, mServiceId,
                        "JD", mRecordStatus, mFirstShowCreateOrderDialog, 0);
                fragment = carWashSettlementFragment;
            } else {
                fragment = service.getCarWashOrderDependentFragment(this, mRecId, mServiceId,
                        "JD", mRecordStatus, mFirstShowCreateOrderDialog, 0);
            }
        } else {
            fragment = CarWashOtherFragment.newInstance("结算");
        }
        fragments.add(fragment);

        Fragment carWashPreCheckFragment = getSupportFragmentManager()
                .findFragmentByTag(makeFragmentName(R.id.view_pager, 1));
        // A held pre-check fragment gets its params, status and visibility controller set again,
        // so its more-button callback reaches this activity's title view.
        if (CheckNull.checkNotNull(carWashPreCheckFragment)
                && carWashPreCheckFragment instanceof CarWashPreCheckFragment) {
            ((CarWashPreCheckFragment) carWashPreCheckFragment).setParams(mRecId,
                    mServiceId, "YJ");
            ((CarWashPreCheckFragment) carWashPreCheckFragment).setRecordStatus(mRecordStatus);
            ((CarWashPreCheckFragment) carWashPreCheckFragment).setViewVisibilityController(new CarWashPreCheckFragment.ViewVisibilityController() {
                @Override
                public void updateMoreButtonVisibility(int visibility) {
                    tv_bccwma_right_more.setVisibility(visibility);
                }
            });
            fragments.add(carWashPreCheckFragment);
        } else {
            CarWashPreCheckFragment preCheckFragment = CarWashPreCheckFragment.newInstance(mRecId, mServiceId,
                    "YJ");
            preCheckFragment.setRecordStatus(mRecordStatus);
            preCheckFragment.setViewVisibilityController(new CarWashPreCheckFragment.ViewVisibilityController() {
                @Override
                public void updateMoreButtonVisibility(int visibility) {
                    tv_bccwma_right_more.setVisibility(visibility);
                }
            });
            fragments.add(preCheckFragment);
        }

        Fragment carWashWorkFragment = getSupportFragmentManager()
                .findFragmentByTag(makeFragmentName(R.id.view_pager, 2));
        if (CheckNull.checkNotNull(carWashWorkFragment)
                && carWashWorkFragment instanceof CarWashWorkFragment) {
            ((CarWashWorkFragment) carWashWorkFragment).setParams(mRecId,
                    mServiceId, "SG");
            ((CarWashWorkFragment) carWashWorkFragment).setRecordStatus(mRecordStatus);
            fragments.add(carWashWorkFragment);
        } else {
            CarWashWorkFragment workFragment = CarWashWorkFragment.newInstance(mRecId, mServiceId,
                    "SG");
            workFragment.setRecordStatus(mRecordStatus);
            fragments.add(workFragment);
        }

        Fragment carWashAcceptanceFragment = getSupportFragmentManager()
                .findFragmentByTag(makeFragmentName(R.id.view_pager, 3));
        if (CheckNull.checkNotNull(carWashAcceptanceFragment)
                && carWashAcceptanceFragment instanceof CarWashAcceptanceFragment) {
            ((CarWashAcceptanceFragment) carWashAcceptanceFragment).setParams(mRecId,
                    mServiceId, "YS");
            ((CarWashAcceptanceFragment) carWashAcceptanceFragment).setRecordStatus(mRecordStatus);
            fragments.add(carWashAcceptanceFragment);
        } else {
            CarWashAcceptanceFragment acceptanceFragment = CarWashAcceptanceFragment.newInstance(mRecId, mServiceId,
                    "YS");
            acceptanceFragment.setRecordStatus(mRecordStatus);
            fragments.add(acceptanceFragment);
        }

        Fragment carWashCheckoutFragment = getSupportFragmentManager()
                .findFragmentByTag(makeFragmentName(R.id.view_pager, 4));
        // Same reuse rule as page 0, but with slot index 1 and node key JS.
        if (service != null) {
            if (carWashCheckoutFragment != null
                    && carWashCheckoutFragment.getClass() == service.getCarWashOrderDependentFragmentClass(1)) {
                service.setCarWashOrderDependentFragmentData(carWashCheckoutFragment, mRecId, mServiceId,
                        "JS", mRecordStatus, mFirstShowCreateOrderDialog, 1);
                fragment = carWashCheckoutFragment;
            } else {
                fragment = service.getCarWashOrderDependentFragment(this, mRecId, mServiceId,
                        "JS", mRecordStatus, mFirstShowCreateOrderDialog, 1);
            }
        } else {
            fragment = CarWashOtherFragment.newInstance("验收");
        }
        fragments.add(fragment);
        // The adapter must be set before updateStepData, because updateStepData ends with
        // setCurrentItem on the pager.
        viewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        updateStepData(nodes);
    }

    private void getFragment(int i, CarWashNodeModel node) {
    }

    /**
     * 更新步骤条 按顺序
     */
    private void updateStepData(List<CarWashNodeModel> list) {
        // Node active values map to steps as follows: 2 finished with an icon, 1 in progress,
        // anything else not started. Null nodes add no step point.
        stepPointModels.clear();
        if (CheckNull.checkNotNull(list)) {
            int defaultSelectedPos = -1; //默认选中的位置
            int firstInProgressPos = -1; //第一个进行中的位置
            int firstNoStartPos = -1; //第一个未开始的位置

            int length = list.size();
            for (int i = 0; i < length; i++) {
                CarWashNodeModel node = list.get(i);
                if (node != null) {
                    if (CheckNull.checkNotNull(mNodeKey)
                            && TextUtils.equals(mNodeKey, node.getNodeKey())) {
                        defaultSelectedPos = i; //如果传了nodeKey就跳转到此界面
                    }
                    THStepPointStatus status = THStepPointStatus.NOT_START;
                    THStepPointType type = THStepPointType.NUMBER;
                    if (node.getActive() == 2) {
                        status = THStepPointStatus.FINISH;
                        type = THStepPointType.ICON;
                    } else if (node.getActive() == 1) {
                        if (firstInProgressPos < 0) {
                            firstInProgressPos = i;
                        }
                        status = THStepPointStatus.IN_PROGRESS;
                    } else {
                        if (firstNoStartPos < 0) {
                            firstNoStartPos = i;
                        }
                    }
                    stepPointModels.add(new THStepPointModel(node.getNodeName(), status, type));
                }
            }

            //如果传了nodeKey，就跳转到此界面
            if (defaultSelectedPos >= 0) {
                currentPos = defaultSelectedPos;
            }

            //首次进入或需要跳转时：优先第一个进行中的节点，其次第一个未开始的节点，否则最后一个节点
            if (defaultSelectedPos < 0 && (mFirstAutoJump || mNeedJumpToSomeNode)) {
                if (firstInProgressPos > -1) {
                    currentPos = firstInProgressPos;
                } else if (firstNoStartPos > -1) {
                    currentPos = firstNoStartPos;
                } else {
                    currentPos = list.size() - 1;
                }
            }
        }

        thStepView.setStepData(stepPointModels);
        // Clamps currentPos when there are fewer step points than the previous index. With no
        // points this yields -1.
        if (currentPos >= stepPointModels.size()) {
            currentPos = stepPointModels.size() - 1;
        }
        checkPreCheckStepStatus();
        // Clearing the key and the first-jump flag makes the next response take the refresh path
        // in queryServiceNodes and stops a stale key from pulling the view back.
        mNodeKey = "";
        mFirstAutoJump = false;
    }

    /**
     * 如果是预检就查询预检节点状态
     */
    private void checkPreCheckStepStatus() {
        // If the start position lands on the YJ node, the selection waits for the server status. A
        // motorcycle check in progress launches the motorcycle screen with the EXIT code and shows
        // page 0 meanwhile.
        if (currentPos == 1 && CheckNull.checkNotNull(mCarWashNodeList)
                && mCarWashNodeList.size() > currentPos) {
            CarWashNodeModel node = mCarWashNodeList.get(currentPos);
            if (TextUtils.equals(node.getNodeKey(), "YJ")) {
                queryPreCheckNodeStatus((pass, status) -> {
                    // 摩托车预检进行中
                    if (pass && TextUtils.equals(status, "PRE_CHECK_CHECKING_MOTOR")) {
                        checkMotorCyclePreCheck(mRecId, mServiceId, REQUEST_CODE_MOTOR_PRE_CHECK_EXIT);
                        currentPos = 0;
                    }
                    // 通知预检的页面跟新页面
                    notifyFragmentPreCheckStatus(pass, status);
                    updateSelectStep();
                });
            } else {
                updateSelectStep();
            }
        } else {
            updateSelectStep();
        }
    }

    /**
     * Applies currentPos to the step bar, the title and the pager, then checks the plate for that
     * step.
     */
    private void updateSelectStep() {
        thStepView.setStepSelected(currentPos);
        //左上角标题
        if (CheckNull.checkNotNull(mCarWashNodeList) && mCarWashNodeList.size() > currentPos) {
            //状态栏
            updateTitleBar(mCarWashNodeList.get(currentPos));
        }
        //指向
        viewPager.setCurrentItem(currentPos);
        queryCarPlateRecognition();
    }

    /**
     * For example, a view id of V and position 2 give android:switcher:V:2.
     */
    private String makeFragmentName(int viewPagerId, long position) {
        return "android:switcher:" + viewPagerId + ":" + position;
    }

    /**
     * 查询洗车的流程Node
     */
    private void queryServiceNodes(boolean ifLastNeedRefresh) {
        // The flag picks the alternate nodes endpoint. A null model changes nothing. The first
        // successful response builds the pages, and later ones only refresh the status and the
        // step bar.
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", mServiceId);
        params.put("recId", mRecId);
        THHttpPlatFormRequest.builder(this, ifLastNeedRefresh ?
                LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_wash_service_nodes_from_write)
                : LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_wash_service_nodes))
                .params(params).loading(true)
                .response(new THHttpPlatFormResponse<CarWashServiceNodeListModel>() {
                    @Override
                    public void success(CarWashServiceNodeListModel carWashServiceNodeListModel) {
                        if (carWashServiceNodeListModel != null) {
                            mCarWashNodeList = carWashServiceNodeListModel.getNodeList();
                            mRecordStatus = carWashServiceNodeListModel.getRecordStatus();
                            if (mFirstAutoJump) {
                                updateView(mCarWashNodeList);
                            } else {
                                updateRecordStatus();
                                updateStepData(mCarWashNodeList);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String allMsg) {
                        // Retrying always uses the default endpoint, whatever the failed call
                        // used.
                        failedLoadView("提示", msg, "再试一次", v -> {
                            queryServiceNodes(false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                })
                .build().get();
    }

    /**
     * 更新所有Fragment的recordStatus
     */
    private void updateRecordStatus() {
        // Pages from this module take the status directly. Any other page is handed to the
        // service, which does nothing when the service is absent.
        if (CheckNull.checkNotNull(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CarWashBaseFragment) {
                    ((CarWashBaseFragment) fragment).setRecordStatus(mRecordStatus);
                } else {
                    IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
                    if (service != null) {
                        service.setCarWashOrderDependentFragmentRecordStatus(fragment, mRecordStatus);
                    }
                }
            }
        }
    }

    /**
     * 展示拒绝预检的警示弹窗
     */
    private void showRefusePreCheckDialog() {
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel("取消",
                (dialog, obj) -> dialog.dismiss()));
        // The confirm button dismisses the dialog before sending the refusal, so a second tap
        // cannot reach the same dialog.
        buttonList.add(new THDialogButtonModel("确认客户拒绝",
                getResources().getColor(R.color.gray500),
                (dialog, obj) -> {
                    dialog.dismiss();
                    //请求网络
                    refusePreCheck(mRecId, mServiceId);
                }));
        new THDialog()
                .setTitleText("确认客户拒绝预检吗？")
                .setContentLongText("预检可记录车辆进店前问题，规避施工风险。一旦操作将无法撤回，并会触发客户通知。")
                .setCancelable(true)
                .setContentTextGravity(Gravity.LEFT)
                .setButtonList(buttonList)
                .show(this);
    }

    /**
     * 向服务端发送拒绝预检的消息
     *
     * @param recId     记录id
     * @param serviceId 服务id
     */
    private void refusePreCheck(String recId, String serviceId) {
        // If the server answers with a dialog, that dialog is shown and the workflow does not
        // advance. Otherwise the YJ node is advanced. A failure only shows the message as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("recId", recId);
        params.put("serviceId", serviceId);
        THHttpPlatFormRequest.builder(this,
                getApi(LanHuGlobal.getShopGateWayHost(), R.string.business_check_car_wash_pre_check_refuse))
                .params(params)
                .response(new THHttpPlatFormResponse<CarWashNextStepModel>() {
                    @Override
                    public void success(CarWashNextStepModel nextStepModel) {
                        if (nextStepModel != null && nextStepModel.getDialog() != null) {
                            CarWashHelper.showCarWashCommonDialog((Activity) context, nextStepModel.getDialog(), recId, serviceId, "YJ", null, null);
                        } else {
                            doGoNestStep();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String allMsg) {
                        ToastUtil.getInstance().showShort(context, msg);
                    }
                })
                .build().postBody();
    }

    /**
     * 预检拒绝之后，就调用前进到下一步
     */
    protected final void doGoNestStep() {
        // The workflow is rebuilt only when the step succeeds and returns a non-empty next node
        // key, which then becomes the jump target.
        CarWashHelper.doGoNextStep(CarWashMainActivity.this, mRecId, mServiceId,
                "YJ", null, (status, nodeKey) -> {
                    if (status && CheckNull.checkNotNull(nodeKey)
                            && CarWashMainActivity.this instanceof ICarWashOperate) {
                        ((ICarWashOperate) CarWashMainActivity.this).doRefresh(nodeKey, true);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.business_checkcar_car_wash_main_activity;
    }

    /**
     * 在跳转到其他步骤（节点）和结束时保存当前fragment数据
     */
    private void doSaveData() {
        // Guards against currentPos being -1 and against pages not yet being built. Only
        // CarWashBaseFragment pages are saved here.
        if (currentPos >= 0 && fragments != null && fragments.size() > currentPos) {
            Fragment fragment = fragments.get(currentPos);
            if (fragment instanceof CarWashBaseFragment) {
                ((CarWashBaseFragment) fragment).doSave();
            }
        }
    }

    /**
     * 完成该步骤并进行下一步
     */
    @Override
    public void doNextStep(Activity activity, String recId, String serviceId, String nodeKey) {
        // On success the page list is rebuilt and the view jumps to the node the server returns.
        CarWashHelper.doGoNextStep(activity, recId, serviceId,
                nodeKey, null, (status, nestNode) -> {
                    if (status) {
                        doRefresh(nestNode, true);
                    }
                });
    }

    @Override
    public void doRefresh(String nestNode, boolean ifLastNeedRefresh) {
        // Nothing in this class sets mNeedJumpToSomeNode back to false. After the first call,
        // every rebuild without a matching key therefore jumps to the first in-progress node.
        mNodeKey = nestNode;
        // 标识当前需要跳转到nodeKey对应的节点中，通常用于完成当前节点后进入下一个节点
        mNeedJumpToSomeNode = true;
        queryServiceNodes(ifLastNeedRefresh);
    }

    /**
     * Kept in a field so the photo-recognition callback reads the scene chosen by the latest call.
     */
    private String scene = "";

    private void queryCarPlateRecognition() {
        // Positions 2, 3 and 4 map to scenes "3", "5" and "6". Other positions skip the check and
        // leave scene unchanged.
        switch (currentPos) {
            case 2:
                scene = "3";
                break;
            case 3:
                scene = "5";
                break;
            case 4:
                scene = "6";
                break;
            default:
                break;
        }
        if (currentPos == 2 || currentPos == 3 || currentPos == 4) {
            // The first callback refreshes the nodes. The second opens plate photo recognition,
            // and its OK result returns through onActivityResult with CODE_CAR_PLATE_RECOGNITION.
            CarPlateUtil.getReceiveCarPlateAbnormalWarn(
                    this,
                    scene,
                    "",
                    mRecId,
                    () -> doRefresh(mNodeKey, true),
                    () -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("processChannel", "INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS");
                        bundle.putString("scene", scene);
                        bundle.putString("recId", mRecId);
                        RouterHelper.goAnyActivityByRouterWithBundle(this,
                                "/checkCar/plateTakePhotoRecognition",
                                bundle,
                                CheckCarConstants.CODE_CAR_PLATE_RECOGNITION);
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CheckCarConstants.CODE_CAR_PLATE_RECOGNITION:
                    // 车牌识别完成后重新刷新界面
                    doRefresh(mNodeKey, true);
                    break;
                // Only launched from a tap on position 1, so incrementing mStepTempPos moves the
                // view past pre-check. A tap on step 1 that passes lands on page 2.
                case REQUEST_CODE_MOTOR_PRE_CHECK_ENTER:
                    if (data != null && data.hasExtra("result")) {
                        boolean checkPassed = data.getBooleanExtra("result", false);
                        if (checkPassed) {
                            mStepTempPos++;
                            handleStepClick();
                        }
                    }
                    break;
                // If the result is not a pass or carries no extra, the pager falls back to page 0
                // and runs the plate check for it.
                case REQUEST_CODE_MOTOR_PRE_CHECK_EXIT:
                    if (data != null && data.hasExtra("result")) {
                        boolean checkPassed = data.getBooleanExtra("result", false);
                        if (checkPassed) {
                            // 预检通过之后就直接跳转到下一步
                            doGoNestStep();
                        } else {
                            currentPos = 0;
                            viewPager.setCurrentItem(currentPos);
                            queryCarPlateRecognition();
                        }
                    } else {
                        currentPos = 0;
                        viewPager.setCurrentItem(currentPos);
                        queryCarPlateRecognition();
                    }
                    break;
                default:
                    break;
            }
        }
        // Handled separately from the OK switch. A cancelled screen may return a common dialog to
        // show against the YJ node.
        if (resultCode == RESULT_CANCELED && data != null && data.hasExtra("carWashCommonDialog")) {
            CarWashCommonDialog carWashCommonDialog = (CarWashCommonDialog) data.getSerializableExtra("carWashCommonDialog");
            if (carWashCommonDialog != null) {
                CarWashHelper.showCarWashCommonDialog(CarWashMainActivity.this, carWashCommonDialog, mRecId, mServiceId, "YJ", null, null);
            }
        }
    }

    /**
     * 查询当前的预检节点状态
     */
    private void queryPreCheckNodeStatus(IDispatchTwoResultCallback<Boolean, String> callback) {
        // A null callback is allowed; the query still runs and its result is dropped.
        CarWashHelper.queryNodeStatus(this, mRecId, mServiceId, "YJ", (pass, status) -> {
            if (callback != null) {
                callback.callback(pass, status);
            }
        });
    }

    private void notifyFragmentPreCheckStatus(boolean pass, String status) {
        CarWashPreCheckFragment fragment = getPreCheckFragment();
        if (fragment != null) {
            fragment.handlePreCheckStatus(pass, status);
        }
    }

    /**
     * 寻找到预检的Fragment
     */
    private CarWashPreCheckFragment getPreCheckFragment() {
        // Returns the first pre-check page found, or null before updateView has filled the list.
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CarWashPreCheckFragment) {
                    return (CarWashPreCheckFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * The two codes tell a tapped entry into pre-check apart from the automatic redirect made
     * while loading.
     */
    private final static int REQUEST_CODE_MOTOR_PRE_CHECK_ENTER = 7104;
    private final static int REQUEST_CODE_MOTOR_PRE_CHECK_EXIT = 7105;

    /**
     * 跳转摩托车预检页面
     */
    private void checkMotorCyclePreCheck(String recId, String serviceId, int requestCode) {
        // The started screen returns its result to onActivityResult under the request code passed
        // in.
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("serviceId", serviceId);
        bundle.putString("operateScene", "0");
        RouterHelper.goAnyActivityByRouterWithBundle(this,
                "/checkCar/preCheck/motorcycleTransit",
                bundle, requestCode);
    }
}
