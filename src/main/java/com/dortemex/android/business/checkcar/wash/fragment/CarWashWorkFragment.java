/*
 * Shows the work step of a car-wash service record: the suggested and elapsed work time, the core
 * work points with their standards, the service photo items, and a button that confirms the work
 * is done. Lazy loading, pull-to-refresh and the empty view's refresh button all call getData,
 * which sends three independent GET requests; each callback updates only its own part of the
 * cached root view. While the work status is 1, the elapsed time is a live clock: mHandler adds 60
 * to mWorkTimeModel's total each minute and blinks the minute digit. onPause clears those posts,
 * and so does each work-time response. The tab bar and the sticky scroll view keep each other in
 * sync in both directions.
 */
package com.dortemex.android.business.checkcar.wash.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.checkcar.wash.adapter.CarWashWorkCorePointAdapter;
import com.dortemex.android.business.checkcar.wash.adapter.CarWashWorkServiceAdapter;
import com.dortemex.android.business.checkcar.wash.adapter.CarWashWorkStandardAdapter;
import com.dortemex.android.business.checkcar.wash.helper.TimeConverterDaysHoursMinutes;
import com.dortemex.android.business.checkcar.wash.inter.ICarWashWorkOperate;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkDataModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkItemModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkServiceInsurancePhotosModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashWorkTimeModel;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.button.THButtonType;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.smartrefresh.THSmartRefreshLayout;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshFooter;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshHeader;
import com.dortemex.android.lib.uikit.tabselect.THTabBar;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.StickyScrollView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements ICarWashWorkOperate because the core-point adapter receives this fragment through
 * setWashWorkOperate and can call back into preViewImg.
 */
public class CarWashWorkFragment extends CarWashBaseFragment implements ICarWashWorkOperate {

  /**
   * Page path sent with the click event that is tracked when the completion dialog is confirmed.
   */
  private final String buryPageUrl = "/checkCar/carWashMain/Work";

  // ==================================工时相关数据==================================
  /**
   * 建议工时
   */
  private THTextView tv_suggest_work_time;
  /**
   * 累计工时
   */
  private FrameLayout fl_work_time_layout;
  /**
   * 施工状态
   */
  private THTextView tv_work_status;

  /**
   * Wraps the whole work-time block; it is hidden when the work-time request fails or returns no
   * model.
   */
  private View include_working_time;
  /**
   * Latest work-time model; scheduleTask advances its total locally between responses, and
   * completeConstruction compares that total with the suggested time.
   */
  private CarWashWorkTimeModel mWorkTimeModel;

  // ==================================施工标准相关数据==================================
  private StickyScrollView sticky_scrollview;
  /**
   * One tab per core work point; tab index equals adapter position because both come from the same
   * response list in the same order.
   */
  private THTabBar thTabBar;
  /**
   * Its layout manager cannot scroll, so the outer sticky scroll view does all scrolling, and the
   * scroll listener reads this list's child positions to pick the tab.
   */
  private RecyclerView rv_work_core_point;
  private THEmptyView empty_work_core_point;//核心施工点为空
  private CarWashWorkCorePointAdapter workCorePointAdapter;

  /**
   * Shown only when the standards response has more than one work point; with a single item the
   * tab bar would add nothing.
   */
  private View fl_tab_bar_work_core_point;

  /**
   * Project names, rebuilt on every standards response in adapter order so tab positions line up
   * with list positions.
   */
  private final List<String> mTabBarValues = new ArrayList<>();

  // ==================================服务项拍照相关数据==================================
  private CarWashWorkServiceAdapter serviceAdapter;

  /**
   * view caches the inflated root across onCreateView calls; ll_bottom_operate and iv_shadow are
   * hidden together once the record is finished.
   */
  private View view, ll_bottom_operate, iv_shadow;
  private THButton tb_bottom_operate;
  /**
   * Holds only the most recently opened standards popup; each open replaces it.
   */
  private THBottomPopup mBottomPopup;
  private View th_take_photo_tip;

  /**
   * Last photo list from the server; null or empty counts as every photo uploaded in
   * updateBottomLayout.
   */
  private List<CarWashWorkServiceInsurancePhotosModel> mInsurancePhotosModel;
  private THEmptyView emptyView;
  private THSmartRefreshLayout smartRefreshLayout;
  private View group_not_empty_view;
  private boolean isShowDialog = true;
  /**
   * At most one blink animator exists at a time, because startFlashAnimation cancels the previous
   * one before creating the next.
   */
  private ObjectAnimator mMinuteAnimator;
  /**
   * Suggested duration text built in updateWorkTimeView and reused in the dialog warning, e.g. day
   * 0, hour 1, minute 30 gives "1时30分钟".
   */
  private String mSuggestDayHourAndMinuteHint = "";
  /**
   * Set when a tab is tapped so the scroll listener stops reselecting tabs during the programmatic
   * scroll; the listener clears it on a scroll event for which isHasNotDoneActionDown returns
   * false.
   */
  private boolean mClickThTabBar = false;

  /**
   * Window y of the scroll view, measured lazily on first use and then cached; 0 means not
   * measured yet.
   */
  private int nestedScrollViewTop = 0;

  public CarWashWorkFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root is inflated and the arguments are read only on the first call; later calls return
    // the same tree, so initView and its listeners are set up once.
    super.onCreateView(inflater, container, savedInstanceState);
    if (view == null) {
      view = LayoutInflater.from(getActivity())
          .inflate(R.layout.business_checkcar_fragment_car_wash_work, null);
      Bundle bundle = getArguments();
      if (bundle != null) {
        mRecId = bundle.getString("recId");
        mServiceId = bundle.getString("serviceId");
        mNodeKey = bundle.getString("nodeKey");
      }
      initView();
    }
    return view;
  }

  /**
   * The argument keys must match those read in onCreateView, or the ids stay unset and every
   * request stops at the serviceId check.
   */
  public static CarWashWorkFragment newInstance(String recId, String serviceId, String nodeKey) {
    CarWashWorkFragment fragment = new CarWashWorkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("recId", recId);
    bundle.putString("serviceId", serviceId);
    bundle.putString("nodeKey", nodeKey);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * 初始化界面
   */
  private void initView() {
    emptyView = view.findViewById(R.id.empty_view);
    group_not_empty_view = view.findViewById(R.id.group_not_empty_view);
    smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
    smartRefreshLayout.setRefreshHeader(new LanHuRefreshHeader(getActivity()));
    smartRefreshLayout.setRefreshFooter(new LanHuRefreshFooter(getActivity()));
    smartRefreshLayout.setEnableLoadmore(false);
    // Pull-to-refresh reloads all three sections, but only the photo request's callbacks, on
    // success or failure, end the refresh animation.
    smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
      isShowDialog = false;
      getData(mServiceId, mRecId);
    });
    include_working_time = view.findViewById(R.id.include_working_time);
    tv_suggest_work_time = view.findViewById(R.id.tv_suggest_work_time);
    tv_work_status = view.findViewById(R.id.tv_work_status);
    fl_work_time_layout = view.findViewById(R.id.fl_work_time_layout);

    fl_tab_bar_work_core_point = view.findViewById(R.id.fl_tab_bar_work_core_point);

    thTabBar = view.findViewById(R.id.th_tab_bar_work_core_point);
    // A tab tap scrolls to that item's name view. For example, with the name view at window y
    // 1400, height 60 and the scroll view top at 300, distance is 1340 and the scroll offset
    // becomes 1040. If the adapter has no view bound for that position, nothing scrolls.
    thTabBar.setOnSelectTabListener(position -> {
      // Must be set before scrolling starts so the scroll listener does not reselect a different
      // tab while the scroll is still moving.
      mClickThTabBar = true;
      View nameView = workCorePointAdapter.getViewByPosition(position, R.id.tv_name);
      if (nameView != null) {
        int[] location = new int[2];
        nameView.getLocationInWindow(location);
        int distance = location[1] - nameView.getMeasuredHeight();
        scrollByDistance(distance);
      }
    });

    sticky_scrollview = view.findViewById(R.id.sticky_scrollview);

    sticky_scrollview.setOnScrollChangeListener(
        (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
          // Tabs are synced only on scroll events for which isHasNotDoneActionDown returns true
          // and no tab tap is in progress; the first event with a false result ends the tab-tap
          // guard.
          if (sticky_scrollview.isHasNotDoneActionDown()) {
            if (!mClickThTabBar) {
              if (nestedScrollViewTop == 0) {
                int[] location = new int[2];
                sticky_scrollview.getLocationInWindow(location);
                nestedScrollViewTop = location[1];
              }
              //nestedScrollView距离屏幕顶部的距离
              int top = nestedScrollViewTop;
              //nestedScrollView距离屏幕底部的距离
              int bottom = top + v.getHeight();
              //nestedScrollView中展示的view
              for (int i = 0; i < rv_work_core_point.getChildCount(); i++) {
                View childView = rv_work_core_point.getChildAt(i);
                int[] location = new int[2];
                childView.getLocationInWindow(location);
                //childView距离屏幕顶部的距离
                int childTop = location[1];
                //childView距离屏幕底部的距离
                int childBottom = childTop + childView.getHeight();
                if (childTop > 0 && childTop < bottom && childBottom > top) {
                  int position = rv_work_core_point.getChildAdapterPosition(childView);
                  // Reselects only on a change, so repeated scroll events for the same item do not
                  // re-trigger the tab bar.
                  if (position != thTabBar.getSelectedPosition()) {
                    thTabBar.setSelected(position);
                  }
                  return;
                }
              }
            }
          } else {
            mClickThTabBar = false;
          }
        });
    rv_work_core_point = view.findViewById(R.id.rv_work_core_point);
    // Vertical scrolling is disabled so the inner list never consumes drag gestures meant for the
    // sticky scroll view.
    LinearLayoutManager rvWorkCorePointLinearLayoutManager = new LinearLayoutManager(getActivity()) {

      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };

    rv_work_core_point.setLayoutManager(rvWorkCorePointLinearLayoutManager);
    workCorePointAdapter = new CarWashWorkCorePointAdapter();
    // Binding the adapter to this list lets getViewByPosition in the tab listener find the item's
    // tv_name view.
    workCorePointAdapter.bindToRecyclerView(rv_work_core_point);
    workCorePointAdapter.setWashWorkOperate(this);
    empty_work_core_point = view.findViewById(R.id.empty_work_core_point);
    rv_work_core_point.setAdapter(workCorePointAdapter);

    workCorePointAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      // The position bounds check guards against clicks that arrive after the data has been
      // replaced; only the standard-detail button opens the popup.
      if (position >= 0 && position < adapter.getData().size() && view.getId()
          == R.id.tb_see_work_standard_detail) {
        CarWashWorkDataModel carWashWorkDataModel = (CarWashWorkDataModel) adapter.getData()
            .get(position);
        if (carWashWorkDataModel != null) {
          // The popup title wraps the project name in corner brackets, and the popup lists that
          // item's work standards.
          showWorkStandard("「" + carWashWorkDataModel.getProjectName() + "」施工标准",
              carWashWorkDataModel.getWorkStandardList());
        }
      }
    });

    th_take_photo_tip = view.findViewById(R.id.th_take_photo_tip);
    RecyclerView rv_service_photo = view.findViewById(R.id.rv_service_photo);
    LinearLayoutManager rvServicePhotoLinearLayoutManager = new LinearLayoutManager(getActivity()) {

      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    rv_service_photo.setLayoutManager(rvServicePhotoLinearLayoutManager);
    serviceAdapter = new CarWashWorkServiceAdapter();
    serviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      if (position >= 0 && position < adapter.getData().size()) {
        int id = view.getId();
        // Taking a photo and viewing photos both open the same insurance photo screen, passing the
        // order id and the whole item serialized as a JSON string; nothing happens if the service
        // is not registered.
        if (id == R.id.bt_take_photo || id == R.id.tb_view_photos) {
          IBusinessCheckCarService iBusinessCheckCarService = THServiceManager
              .get(IBusinessCheckCarService.class);
          if (iBusinessCheckCarService != null) {
            CarWashWorkServiceInsurancePhotosModel carWashWorkServiceInsurancePhotosModel = (CarWashWorkServiceInsurancePhotosModel) adapter
                .getData().get(position);
            if (carWashWorkServiceInsurancePhotosModel != null) {
              iBusinessCheckCarService
                  .goToInsuranceOperatePhoto(getActivity(),
                      carWashWorkServiceInsurancePhotosModel.getOrderId(),
                      JSON.toJSONString(carWashWorkServiceInsurancePhotosModel));
            }
          }
        }
      }
    });
    rv_service_photo.setAdapter(serviceAdapter);

    iv_shadow = view.findViewById(R.id.iv_shadow);

    ll_bottom_operate = view.findViewById(R.id.ll_bottom_operate);

    tb_bottom_operate = view.findViewById(R.id.tb_bottom_operate);

    // Opens the confirmation dialog first, then records the click for auto-tracking.
    tb_bottom_operate.setOnClickListener(v -> {
      completeConstruction();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }

  /**
   * 完成施工
   */
  private void completeConstruction() {
    boolean isOneLevelBtn = false;
    // The short-work warning is chosen only when a suggested time exists and exceeds the
    // accumulated total. For example, suggested 3600 against total 1800 selects the warning; a
    // missing model or suggested time selects the plain reminder.
    if (mWorkTimeModel == null || mWorkTimeModel.getSuggestTime() == null
        || mWorkTimeModel.getSuggestTime() <= mWorkTimeModel.getTotalTime()) {
      isOneLevelBtn = false;
    } else {
      isOneLevelBtn = true;
    }
    String rightBtnText;
    String contentText;
    if (isOneLevelBtn) {
      rightBtnText = "施工完成";
      contentText = "施工未满" + mSuggestDayHourAndMinuteHint + "，请确认已完成施工并达到验收标准，确保用户满意。";
    } else {
      rightBtnText = "施工完成";
      contentText = "请确保按照施工标准完成施工后再带客户验收";
    }
    List<THDialogButtonModel> buttonList = new ArrayList<>();
    buttonList.add(new THDialogButtonModel("取消", (dialog, model) -> {
      dialog.dismiss();
    }));
    // The confirm button is gray and regular weight when the work is shorter than suggested, and
    // blue and bold otherwise.
    buttonList.add(new THDialogButtonModel(rightBtnText,
        getResources().getColor(isOneLevelBtn ? R.color.gray500 : R.color.blue500),
        isOneLevelBtn ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD,
        (dialog, model) -> {
          dialog.dismiss();
          SensorBuryData
              .trackClickElement("confirm_complete_dialog_click", buryPageUrl,
                  "确认施工完成 - " + rightBtnText, "");
          // Runs only after the dialog is dismissed and the click is tracked; the dialog cannot be
          // cancelled by back or by an outside touch, so only these two buttons close it.
          doGoNestStep();
        }));
    THDialog thDialog = new THDialog();
    // No title or content is set beyond these; the dialog is shown on the host activity each time
    // the bottom button is tapped.
    thDialog.setTitleText("确认施工完成？").setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setContentText(contentText)
        .setButtonList(buttonList)
        .show(getActivity());
  }

  private void scheduleTask() {
    // One tick per minute adds 60 to the total, queues the next tick, then redraws. The chain ends
    // when the model is null, the activity is gone, or mHandler is cleared by onPause or a new
    // work-time response.
    mHandler.postDelayed(() -> {
      if (mWorkTimeModel != null) {
        mWorkTimeModel.setTotalTime(mWorkTimeModel.getTotalTime() + 60);
        if (CheckNull.checkNotNull(getActivity())) {
          {
            scheduleTask();
            updateTotalWorkTimeView(mWorkTimeModel.getTotalTime());
          }
        }
      }
    }, TimeUnit.MINUTES.toMillis(1));
  }

  private void startFlashAnimation(View minuteView) {
    // A view with no parent has already been removed from the time row, so blinking it would be
    // pointless.
    if (minuteView == null || minuteView.getParent() == null) {
      return;
    }
    if (mMinuteAnimator != null) {
      mMinuteAnimator.cancel();
      mMinuteAnimator = null;
    }
    // Alpha goes 1 to 0 over 250 ms and then reverses back to 1 once, so each blink lasts 500 ms
    // and ends fully visible.
    mMinuteAnimator = ObjectAnimator.ofFloat(minuteView, "alpha", 1, 0);
    mMinuteAnimator.setDuration(250);
    mMinuteAnimator.setRepeatCount(1);
    mMinuteAnimator.setRepeatMode(ValueAnimator.REVERSE);
    mMinuteAnimator.start();
  }

  /**
   * Blinks the given view every 1500 ms and reschedules itself for as long as the view is still
   * attached to the window. Each redraw of the work time starts a new chain for the new minute view. All chains
   * share mHandler, so onPause and every work-time response clear them together with the minute
   * tick.
   */
  private void scheduleAnimTask(View minuteView) {
    mHandler.postDelayed(() -> {
      if (minuteView != null && minuteView.isAttachedToWindow()) {
        startFlashAnimation(minuteView);
        scheduleAnimTask(minuteView);
      }
    }, 1500);
  }

  /**
   * Created with the no-argument constructor, so it posts to the looper of the thread that
   * constructs the fragment; the minute tick and every blink chain share it.
   */
  private final Handler mHandler = new Handler();

  @Override
  public void onPause() {
    super.onPause();
    // Clears the tick and the blinks; in this class only a later work-time response, through
    // updateWorkTimeView, starts them again.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops a blink that is still running when the fragment is destroyed; the posted tasks were
    // already cleared in onPause.
    if (mMinuteAnimator != null) {
      mMinuteAnimator.cancel();
      mMinuteAnimator = null;
    }
  }

  /**
   * distance is a window y, so subtracting the scroll view's own window top turns it into an
   * offset within the viewport.
   */
  public void scrollByDistance(int distance) {
    if (nestedScrollViewTop == 0) {
      int[] location = new int[2];
      sticky_scrollview.getLocationInWindow(location);
      nestedScrollViewTop = location[1];
    }
    int scrollDistance = distance - nestedScrollViewTop;
    sticky_scrollview.fling(scrollDistance);
    sticky_scrollview.smoothScrollBy(0, scrollDistance);
  }

  @Override
  public void onLazyLoadNew() {
    super.onLazyLoadNew();
    // Loads all sections the first time the base class decides this fragment should lazily load.
    getData(mServiceId, mRecId);
  }

  /**
   * 获取全部数据
   */
  private void getData(String serviceId, String recId) {
    // The three requests are independent and may finish in any order. With an empty serviceId,
    // each one shows its own toast and sends nothing.
    getWorkServicePhoto(serviceId, recId);
    getWorkStandards(serviceId, recId);
    getWorkTime(serviceId, recId);
  }

  /**
   * 展示施工标准
   */
  private void showWorkStandard(String title, List<CarWashWorkItemModel> dataList) {
    // Nothing opens for a null or empty standards list; otherwise a new popup and list are built
    // on every tap.
    if (CheckNull.checkNotNull(dataList)) {
      mBottomPopup = new THBottomPopup();
      mBottomPopup.setTitleText(title);
      mBottomPopup.setBottomPopupCancelable(true);
      mBottomPopup.setBottomPopupCanceledOnTouchOutside(true);
      mBottomPopup.setLeftBtnType(THBottomPopupLeftBtnType.NONE);
      mBottomPopup.setRightBtnType(THBottomPopupRightBtnType.CROSS);
      mBottomPopup.setRightBtnClick(view -> {
        mBottomPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      });
      RecyclerView recyclerView = new RecyclerView(getActivity());
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(linearLayoutManager);
      CarWashWorkStandardAdapter adapter = new CarWashWorkStandardAdapter();
      adapter.setNewData(dataList);
      // Image taps are checked against the same list before it is passed to preViewImg, which
      // opens the preview at that item's first image.
      adapter.setOnItemChildClickListener((adapter1, view, position) -> {
        if (position >= 0 && CheckNull.checkNotNull(dataList) && dataList.size() > position) {
          if (view.getId() == R.id.iv_img) {
            preViewImg(dataList, position);
          }
        }
      });
      recyclerView.setAdapter(adapter);
      mBottomPopup.setCustomView(recyclerView);
      mBottomPopup.show(getActivity());
    }
  }

  /**
   * 获取施工标准
   */
  public void getWorkStandards(String serviceId, String recId) {
    if (CheckNull.checkNull(serviceId)) {
      showToast("服务单id不能为空");
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("serviceId", serviceId);
    params.put("recId", recId);
    String api = getApi(LanHuGlobal.getShopGateWayHost(),
        R.string.business_check_car_wash_get_work_standards);

    THHttpPlatFormRequest
        .builder(getActivity(), api)
        .params(params)
        .response(new THHttpPlatFormResponse<List<CarWashWorkDataModel>>() {
          @Override
          public void success(List<CarWashWorkDataModel> carWashWorkDataModelList) {
            // The adapter data is replaced before the tab names are rebuilt; setList runs in both
            // branches, so an empty response also clears the tabs. A failed request leaves the
            // previous list and tabs unchanged.
            workCorePointAdapter.setNewData(carWashWorkDataModelList);
            mTabBarValues.clear();
            if (CheckNull.checkNotNull(carWashWorkDataModelList)) {
              for (CarWashWorkDataModel carWashWorkDataModel : carWashWorkDataModelList) {
                mTabBarValues.add(carWashWorkDataModel.getProjectName());
              }
              if (carWashWorkDataModelList.size() > 1) {
                fl_tab_bar_work_core_point.setVisibility(View.VISIBLE);
              } else {
                fl_tab_bar_work_core_point.setVisibility(View.GONE);
              }
              empty_work_core_point.setVisibility(View.GONE);
            } else {
              empty_work_core_point
                  .setEmptyImage("https://img2.tuhu.org/orgrimmar/4017/gCoNAxyfvHynPNkDhXwMig_w320_h320.png");
              empty_work_core_point.setVisibility(View.VISIBLE);
              fl_tab_bar_work_core_point.setVisibility(View.GONE);
            }
            thTabBar.setList(mTabBarValues);
          }

          @Override
          public void failed(int status, String code, String message) {
          }
        }).build().get();
  }

  /**
   * 获取施工时间
   */
  public void getWorkTime(String serviceId, String recId) {
    if (CheckNull.checkNull(serviceId)) {
      showToast("服务单id不能为空");
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("serviceId", serviceId);
    params.put("recId", recId);
    String api = getApi(LanHuGlobal.getShopGateWayHost(),
        R.string.business_check_car_wash_get_work_time);

    THHttpPlatFormRequest
        .builder(getActivity(), api)
        .params(params)
        .response(new THHttpPlatFormResponse<CarWashWorkTimeModel>() {
          @Override
          public void success(CarWashWorkTimeModel model) {
            // Drops the old tick and blink chains before redrawing, so repeated responses never
            // leave two minute ticks running.
            mHandler.removeCallbacksAndMessages(null);
            if (model == null) {
              include_working_time.setVisibility(View.GONE);
              tb_bottom_operate.setButtonType(THButtonType.ONE_LEVEL);
            } else {
              updateWorkTimeView(model);
              include_working_time.setVisibility(View.VISIBLE);
              // Status 0 gets the two-level button style; any other status, a null model, or a
              // failed request gets one-level.
              if (CheckNull.checkNotNull(model.getWorkProgressStatus())
                  && model.getWorkProgressStatus() == 0) {
                tb_bottom_operate.setButtonType(THButtonType.TWO_LEVEL);
              } else {
                tb_bottom_operate.setButtonType(THButtonType.ONE_LEVEL);
              }
            }
          }

          @Override
          public void failed(int status, String code, String message) {
            include_working_time.setVisibility(View.GONE);
            tb_bottom_operate.setButtonType(THButtonType.ONE_LEVEL);
            mHandler.removeCallbacksAndMessages(null);
          }
        }).build().get();
  }

  /**
   * 更新工时view
   */
  private void updateWorkTimeView(CarWashWorkTimeModel model) {
    // Falls back to a zero total with status 0, which shows "0分钟" and starts no tick.
    if (model == null) {
      model = new CarWashWorkTimeModel();
      model.setTotalTime(0L);
      model.setWorkStatus(0);
    }

    this.mWorkTimeModel = model;
    if (model.getSuggestTime() == null) {
      tv_suggest_work_time.setText("建议施工时长 暂无");
    } else {
      TimeConverterDaysHoursMinutes.TimeComponents timeComponents = TimeConverterDaysHoursMinutes
          .convertTimestampToDaysHoursMinutes(
              model.getSuggestTime());
      StringBuilder tvDaysHoursMinutes = new StringBuilder();
      tvDaysHoursMinutes.append("建议施工时长 ");
      StringBuilder sBuilder = new StringBuilder();
      // Days are shown only when nonzero. Hours use the short unit "时" when days or minutes exist
      // and "小时" when they stand alone. Minutes are dropped once there are days. For example, 1
      // day 2 hours 30 minutes gives "1天2时", and 0 days 2 hours 0 minutes gives "2小时".
      if (timeComponents.day > 0) {
        sBuilder.append(timeComponents.day);
        sBuilder.append("天");
      }
      if (timeComponents.hour > 0) {
        sBuilder.append(timeComponents.hour);
        if (timeComponents.day > 0 || timeComponents.minute > 0) {
          sBuilder.append("时");
        } else {
          sBuilder.append("小时");
        }
      }
      if (timeComponents.day <= 0 && timeComponents.minute > 0) {
        sBuilder.append(timeComponents.minute);
        sBuilder.append("分钟");
      }
      // A duration with all three components at zero still shows as "0分钟" rather than an empty
      // string.
      if (timeComponents.day <= 0 && timeComponents.hour <= 0 && timeComponents.minute <= 0) {
        sBuilder.append(0);
        sBuilder.append("分钟");
      }
      mSuggestDayHourAndMinuteHint = sBuilder.toString();
      tvDaysHoursMinutes.append(mSuggestDayHourAndMinuteHint);

      tv_suggest_work_time.setText(tvDaysHoursMinutes);
    }
    // Status 2 labels the figure as the actual duration; any other status labels it as time worked
    // so far. Only status 1 starts the live tick below.
    if (model.getWorkStatus()
        == 2) {
      tv_work_status.setText("实际施工时长");
    } else {
      tv_work_status.setText("当前已施工");
    }

    updateTotalWorkTimeView(model.getTotalTime());
    if (model.getWorkStatus() == 1) {
      scheduleTask();
    }

  }

  /**
   * Rebuilds the whole time row on every call, using the same unit rules as the suggested time.
   * removeAllViews detaches the previous minute view, so that view's blink chain ends at its next
   * attachment check while the new view starts its own.
   */
  private void updateTotalWorkTimeView(long totalTime) {
    TimeConverterDaysHoursMinutes.TimeComponents totalTimeComponents = TimeConverterDaysHoursMinutes
        .convertTimestampToDaysHoursMinutes(totalTime);
    fl_work_time_layout.removeAllViews();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout contentView = new LinearLayout(getActivity());
    contentView.setLayoutParams(params);
    contentView.setOrientation(LinearLayout.HORIZONTAL);
    contentView.setGravity(Gravity.CENTER);
    if (totalTimeComponents.day > 0) {
      View daysView = View.inflate(getActivity(),
          R.layout.business_checkcar_show_work_time_layout, null);
      THTextView tvDaysValue = daysView.findViewById(R.id.tv_work_time_value);
      THTextView tvDaysUnit = new THTextView(getActivity());
      tvDaysValue.setText(String.valueOf(totalTimeComponents.day));
      tvDaysUnit.setTextAppearance(R.style.UIKIT_CN14_medium18);
      tvDaysUnit.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
      tvDaysUnit.setText("天");
      contentView.addView(daysView);
      contentView.addView(tvDaysUnit);
    }
    if (totalTimeComponents.hour > 0) {
      View hourView = View.inflate(getActivity(),
          R.layout.business_checkcar_show_work_time_layout, null);
      THTextView tvHourValue = hourView.findViewById(R.id.tv_work_time_value);
      tvHourValue.setText(String.valueOf(totalTimeComponents.hour));
      THTextView tvHourUnit = new THTextView(getActivity());
      tvHourUnit.setTextAppearance(R.style.UIKIT_CN14_medium18);
      tvHourUnit.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
      if (totalTimeComponents.day > 0 || totalTimeComponents.minute > 0) {
        tvHourUnit.setText("时");
      } else {
        tvHourUnit.setText("小时");
      }
      contentView.addView(hourView);
      contentView.addView(tvHourUnit);
    }
    // The minute digit appears, and blinks, only when there are no days, mirroring the
    // suggested-time format.
    if (totalTimeComponents.day <= 0 && totalTimeComponents.minute > 0) {
      View minuteView = View.inflate(getActivity(),
          R.layout.business_checkcar_show_work_time_layout, null);
      THTextView tvMinuteValue = minuteView.findViewById(R.id.tv_work_time_value);
      tvMinuteValue.setText(String.valueOf(totalTimeComponents.minute));
      scheduleAnimTask(tvMinuteValue);
      THTextView tvMinuteUnit = new THTextView(getActivity());
      tvMinuteUnit.setTextAppearance(R.style.UIKIT_CN14_medium18);
      tvMinuteUnit.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
      tvMinuteUnit.setText("分钟");
      contentView.addView(minuteView);
      contentView.addView(tvMinuteUnit);
    }
    if (totalTimeComponents.day <= 0 && totalTimeComponents.hour <= 0
        && totalTimeComponents.minute <= 0) {
      //一分钟都没忙完的时候，也要展示 0 分钟
      View minuteView = View.inflate(getActivity(),
          R.layout.business_checkcar_show_work_time_layout, null);
      THTextView tvMinuteValue = minuteView.findViewById(R.id.tv_work_time_value);
      tvMinuteValue.setText("0");
      scheduleAnimTask(tvMinuteValue);
      THTextView tvMinuteUnit = new THTextView(getActivity());
      tvMinuteUnit.setTextAppearance(R.style.UIKIT_CN14_medium18);
      tvMinuteUnit.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray700));
      tvMinuteUnit.setText("分钟");
      contentView.addView(minuteView);
      contentView.addView(tvMinuteUnit);
    }
    fl_work_time_layout.addView(contentView);
  }

  /**
   * isRecordFinishStatus comes from the base class; a finished record hides the shadow and the
   * bottom bar together.
   */
  private void updateBottomLayout() {
    if (isRecordFinishStatus()) {
      iv_shadow.setVisibility(View.GONE);
      ll_bottom_operate.setVisibility(View.GONE);
    } else {
      iv_shadow.setVisibility(View.VISIBLE);
      ll_bottom_operate.setVisibility(View.VISIBLE);
    }

    // The button is enabled unless some photo item reports a false photo status, so a null or
    // empty list leaves it enabled.
    boolean isAllPhotoUpload = true;
    if (CheckNull.checkNotNull(mInsurancePhotosModel)) {
      for (CarWashWorkServiceInsurancePhotosModel insurancePhotosModel : mInsurancePhotosModel) {
        if (!insurancePhotosModel.getPhotoStatus()) {
          isAllPhotoUpload = false;
          break;
        }
      }
    }
    // Both the library button's enable state and the View's own enabled flag are set, keeping them
    // consistent.
    tb_bottom_operate.setButtonEnable(isAllPhotoUpload);
    tb_bottom_operate.setEnabled(isAllPhotoUpload);
  }

  /**
   * 获取拍照项
   */
  public void getWorkServicePhoto(String serviceId, String recId) {
    if (CheckNull.checkNull(serviceId)) {
      showToast("服务单id不能为空");
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("serviceId", serviceId);
    params.put("recId", recId);
    String api = getApi(LanHuGlobal.getShopGateWayHost(),
        R.string.business_check_car_wash_get_work_insurance_photos);

    THHttpPlatFormRequest
        .builder(getActivity(), api)
        .params(params)
        .response(
            new THHttpPlatFormResponse<List<CarWashWorkServiceInsurancePhotosModel>>() {
              @Override
              public void success(
                  List<CarWashWorkServiceInsurancePhotosModel> carWashWorkServiceInsurancePhotosModelList) {
                // The photo tip appears only when there are photo items.
                if (CheckNull.checkNotNull(carWashWorkServiceInsurancePhotosModelList)) {
                  th_take_photo_tip.setVisibility(View.VISIBLE);
                } else {
                  th_take_photo_tip.setVisibility(View.GONE);
                }
                // The list is stored before updateBottomLayout runs, because that method reads it
                // to decide whether the button is enabled.
                mInsurancePhotosModel = carWashWorkServiceInsurancePhotosModelList;
                serviceAdapter.setNewData(carWashWorkServiceInsurancePhotosModelList);
                onFinishRefresh();
                group_not_empty_view.setVisibility(View.VISIBLE);
                updateBottomLayout();
                emptyView.setVisibility(View.GONE);
              }

              @Override
              public void failed(int status, String message, String code) {
                onFinishRefresh();
                updateBottomLayout();
                // A failed photo request hides the whole content group, including the time and
                // standards sections, and shows the empty view with the message; its refresh
                // button reloads all three sections. mInsurancePhotosModel keeps its previous
                // value.
                group_not_empty_view.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyText(message);
                emptyView.setButton("刷新", v -> {
                  getData(mServiceId, mRecId);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);

                });

              }
            }).build().get();
  }

  private void onFinishRefresh() {
    // The refresh layout is null before initView runs, so finishing the refresh is skipped in that
    // case.
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishRefresh();
    }
  }

  @Override
  public void preViewImg(List<CarWashWorkItemModel> workItemModelList,
      int clickIndex) {
    if (CheckNull.checkNotNull(workItemModelList) && clickIndex >= 0
        && workItemModelList.size() > clickIndex) {
      // Images from every item are flattened into one list, and defaultIndex counts the images of
      // the items before clickIndex. For example, items with 2, 0 and 3 images and clickIndex 2
      // give 5 pictures opening at index 2. Items with null or empty image lists add nothing.
      ArrayList<ViewPicCommonModel> dataList = new ArrayList<>();

      int defaultIndex = 0;
      for (int i = 0; i < workItemModelList.size(); i++) {
        CarWashWorkItemModel workItemModel = workItemModelList.get(i);
        if (workItemModel != null && CheckNull.checkNotNull(workItemModel.getImages())) {
          List<String> picList = workItemModel.getImages();
          for (String url : picList) {
            ViewPicCommonModel vp = new ViewPicCommonModel();
            vp.setUrl(url);
            dataList.add(vp);
          }
          if (i < clickIndex) {
            defaultIndex += picList.size();
          }
        }
      }
      if (getActivity() != null) {
        Intent intent = new Intent(getActivity(), PreviewPicActivity.class);
        intent.putExtra("defaultIndex", defaultIndex);
        intent.putExtra("pics", dataList);
        getActivity().startActivity(intent);
        // Marks the fragment for the base class's first-resume handling after the preview activity
        // is launched.
        setFirstResume(true);
      }
    }
  }

}
