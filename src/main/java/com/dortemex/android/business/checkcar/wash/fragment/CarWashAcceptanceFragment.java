/*
 * Shows the acceptance standard of a car-wash receipt. It fetches the receipt detail by recId and
 * fills in the title, a status line, a list of standard photos and an optional introduction. It
 * switches to an empty view when the response is null, the photo list is absent or the request
 * fails. Loading runs when the base class's lazy load fires (view created and visible to the user)
 * and again on pull-to-refresh. The bottom button's text follows the fetched status, while whether
 * the bottom bar and add-service button show at all follows the record status held by the base
 * class.
 */
package com.dortemex.android.business.checkcar.wash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.checkcar.wash.adapter.CarWashReceiptStandardAdapter;
import com.dortemex.android.business.checkcar.wash.model.CarWashReceiptDetailModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashReceiptProjectImgModel;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.uikit.smartrefresh.THSmartRefreshLayout;
import com.dortemex.android.lib.uikit.smartrefresh.api.RefreshLayout;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshFooter;
import com.dortemex.android.lib.uikit.smartrefresh.view.LanHuRefreshHeader;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 洗车验收
 */
public class CarWashAcceptanceFragment extends CarWashBaseFragment {
    /**
     * Root view inflated once and kept across onCreateView calls, so the widgets bound in initView
     * stay valid for the fragment's whole life.
     */
    private View view;
    private THSmartRefreshLayout smartRefreshLayout;
    private View group_has_car_wash_acceptance;
    private THEmptyView empty_car_wash_acceptance;
    private TextView tv_status_icon_text;
    private TextView tv_status_desc;
    private TextView tv_title;
    private TextView tv_introduction;
    private View iv_shadow;
    private View fl_bottom_operate;
    private THButton tb_bottom_operate;
    private View tb_add_service;
    private CarWashReceiptStandardAdapter receiptStandardAdapter;
    private final String buryPageUrl = "/checkCar/carWashMain/Acceptance";  //埋点地址
    private final String mEmptyUrl = "https://img.example/empty_w320_h320.png";  //空页面图片
    /**
     * Starts true so the first fetch shows a loading dialog. Pull-to-refresh sets it to false and
     * nothing sets it back, so every later fetch, including lazy reloads, runs without the dialog.
     */
    private boolean isShowDialog = true;  //请求时是否显示加载框
    /**
     * Status from the last successful response; 1 means the receipt can go to settlement. It stays
     * 0 until a response arrives, so a button tap before then is tracked as the "already with
     * customer" branch.
     */
    private int mReceiptStatus; //接待单状态

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read and widgets bound only on first inflation; later calls return the
        // cached view untouched.
        if (null == view) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.business_checkcar_fragment_car_wash_acceptance, null);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // These fields live in the base class and can also be overwritten later through
                // setParams.
                mRecId = bundle.getString("recId");
                mServiceId = bundle.getString("serviceId");
                mNodeKey = bundle.getString("nodeKey");
            }
            initView();
        }
        return view;
    }

    @Override
    public void onLazyLoadNew() {
        super.onLazyLoadNew();
        // Called by the base class only once the view exists and the page is visible, so the first
        // fetch waits until the tab is actually shown.
        getReceiptDetail(mRecId);
    }

    /**
     * Ids go into the arguments Bundle so they are restored if the system recreates the fragment;
     * onCreateView copies them into fields.
     */
    public static CarWashAcceptanceFragment newInstance(String recId, String serviceId, String nodeKey) {
        CarWashAcceptanceFragment acceptanceFragment = new CarWashAcceptanceFragment();
        Bundle args = new Bundle();
        args.putString("recId", recId);
        args.putString("serviceId", serviceId);
        args.putString("nodeKey", nodeKey);
        acceptanceFragment.setArguments(args);
        return acceptanceFragment;
    }

    private void initView() {
        //加载刷新控件
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new LanHuRefreshHeader(getActivity()));
        smartRefreshLayout.setRefreshFooter(new LanHuRefreshFooter(getActivity()));
        // Only pull-down refresh is used; the receipt detail is a single non-paged response.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            isShowDialog = false;
            getReceiptDetail(mRecId);
        });

        //有展示
        group_has_car_wash_acceptance = view.findViewById(R.id.group_has_car_wash_acceptance);
        //无展示
        empty_car_wash_acceptance = view.findViewById(R.id.empty_car_wash_acceptance);
        tv_status_icon_text = view.findViewById(R.id.tv_status_icon_text);
        tv_status_desc = view.findViewById(R.id.tv_status_desc);
        RecyclerView recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        receiptStandardAdapter = new CarWashReceiptStandardAdapter();
        recycler_view.setAdapter(receiptStandardAdapter);
        receiptStandardAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap position that no longer matches the adapter data, for
                // example after setNewData replaced the list.
                if (position >= 0 && position < adapter.getData().size()) {
                    if (getActivity() == null) {
                        return;
                    }
                    List<CarWashReceiptProjectImgModel> dataList = adapter.getData();
                    List<ViewPicCommonModel> modelList = new ArrayList<>();
                    ViewPicCommonModel tempModel;
                    // Every photo in the list is passed to the preview, and defaultIndex makes it
                    // open on the tapped one; for a tap on item 2 of 5, the preview holds all 5
                    // and starts at the third.
                    for (CarWashReceiptProjectImgModel imgModel : dataList) {
                        tempModel = new ViewPicCommonModel(imgModel.getImgUrl());
                        modelList.add(tempModel);
                    }
                    Intent intent = new Intent(getActivity(), PreviewPicActivity.class);
                    intent.putExtra("defaultIndex", position);
                    intent.putExtra("pics", (Serializable) modelList);
                    getActivity().startActivity(intent);
                    // Marks the next onResume as a first resume, so coming back from the preview
                    // does not re-trigger setUserVisibleHint(true) and refetch the receipt.
                    setFirstResume(true);
                }
            }
        });

        tv_title = view.findViewById(R.id.tv_title);
        tv_introduction = view.findViewById(R.id.tv_introduction);

        iv_shadow = view.findViewById(R.id.iv_shadow);
        fl_bottom_operate = view.findViewById(R.id.fl_bottom_operate);
        tb_bottom_operate = view.findViewById(R.id.tb_bottom_operate);
        tb_bottom_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 is tracked as "go to settlement"; any other value is tracked as
                // "already checked with the customer", matching the button text set in
                // updateBottomLayout.
                if (mReceiptStatus == 1) {
                    SensorBuryData.trackClickElement("acceptance_go_settlement", buryPageUrl, "洗车 - 验收 - 去结算", "");
                } else {
                    SensorBuryData.trackClickElement("acceptance_already_with_customer", buryPageUrl, "洗车 - 验收 - 已带客户验收", "");
                }

                //点击操作按钮
                doGoNestStep();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tb_add_service = view.findViewById(R.id.tb_add_service);
        tb_add_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorBuryData.trackClickElement("acceptance_add_service", buryPageUrl, "洗车 - 验收 - 新增轮保修服务", "");
                // If no IBusinessCheckCarService is registered, the tap is only tracked and
                // nothing opens.
                IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
                if (null != service) {
                    service.addWheelWarrantyService(getActivity(), mRecId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 获取接待单详情
     */
    public void getReceiptDetail(String recId) {
        // The only request parameter is recId; serviceId and nodeKey are not sent here.
        Map<String, String> params = new HashMap<>();
        params.put("recId", recId);

        String api = getApi(LanHuGlobal.getShopGateWayHost(), R.string.business_check_car_wash_get_receipt_detail);

        THHttpPlatFormRequest.builder(getActivity(), api)
                .loading(isShowDialog)
                .params(params)
                .response(new THHttpPlatFormResponse<CarWashReceiptDetailModel>() {
                    @Override
                    public void success(CarWashReceiptDetailModel result) {
                        // A successful call can still carry a null body, which is handled like an
                        // empty receipt in the else branch.
                        if (null != result) {
                            tv_title.setText(result.getTitle());
                            //展示标准
                            receiptStandardAdapter.setNewData(result.getReceiptProjectImgItemList());
                            //展示状态
                            tv_status_desc.setText(result.getStatusDesc());
                            //记录展示的状态
                            mReceiptStatus = result.getStatus();
                            // Status 1 shows a green check icon and green text; every other status
                            // shows a gray car icon with gray text.
                            if (result.getStatus() == 1) {
                                //可以去结算
                                tv_status_icon_text.setText(R.string.uikit_icon_mianxing_gouxuan);
                                tv_status_icon_text.setTextColor(getResources().getColor(R.color.green500));
                                tv_status_desc.setTextColor(getResources().getColor(R.color.green500));
                            } else {
                                //是否展示已带客户验收完成
                                tv_status_icon_text.setText(R.string.uikit_icon_mianxing_chexing);
                                tv_status_icon_text.setTextColor(getResources().getColor(R.color.gray500));
                                tv_status_desc.setTextColor(getResources().getColor(R.color.gray700));
                            }

                            //是否有展示标准
                            if (CheckNull.checkNotNull(result.getReceiptProjectImgItemList())) {
                                group_has_car_wash_acceptance.setVisibility(View.VISIBLE);
                                empty_car_wash_acceptance.setVisibility(View.GONE);
                                if (CheckNull.checkNotNull(result.getIntroduction())) {
                                    //前台展示标准
                                    tv_introduction.setText(result.getIntroduction());
                                    tv_introduction.setVisibility(View.VISIBLE);
                                } else {
                                    tv_introduction.setVisibility(View.GONE);
                                }
                            } else {
                                empty_car_wash_acceptance.setEmptyImage(mEmptyUrl);
                                group_has_car_wash_acceptance.setVisibility(View.GONE);
                                empty_car_wash_acceptance.setVisibility(View.VISIBLE);
                            }
                            // Button text is refreshed only here, so after a null result or a
                            // failure it keeps whatever text the previous load set.
                            updateBottomLayout();
                        } else {
                            // Clears the title and photo list but leaves the status text and
                            // mReceiptStatus from any earlier response.
                            tv_title.setText("");
                            //展示标准
                            receiptStandardAdapter.setNewData(null);
                            empty_car_wash_acceptance.setEmptyImage(mEmptyUrl);
                            group_has_car_wash_acceptance.setVisibility(View.GONE);
                            empty_car_wash_acceptance.setVisibility(View.VISIBLE);
                        }
                        // Ends the pull-to-refresh animation on every outcome; the failure path
                        // does the same so the header never stays spinning.
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // Bottom visibility depends on the base class's record status, not on this
                        // response, so it is re-applied after every load.
                        updateBottomViewByRecordStatus();
                    }

                    @Override
                    public void failed(int code, String message, String errorTraceInfo) {
                        if (smartRefreshLayout != null) {
                            smartRefreshLayout.finishRefresh();
                        }
                        empty_car_wash_acceptance.setEmptyImage(mEmptyUrl);
                        group_has_car_wash_acceptance.setVisibility(View.GONE);
                        empty_car_wash_acceptance.setVisibility(View.VISIBLE);
                        updateBottomViewByRecordStatus();
                    }
                })
                .build()
                .get();
    }

    /**
     * Status 1 gives "去结算" (go to settlement); any other value, including the initial 0, gives
     * "已带客户完成现场验收".
     */
    private void updateBottomLayout() {
        if (mReceiptStatus == 1) {
            tb_bottom_operate.setText("去结算");
        } else {
            tb_bottom_operate.setText("已带客户完成现场验收");
        }
    }

    /**
     * 根据接待单状态更新布局
     */
    private void updateBottomViewByRecordStatus() {
        // A null record status is not a finished status, so until setRecordStatus is called the
        // bottom bar and add-service button stay visible.
        if (isRecordFinishStatus()) {
            iv_shadow.setVisibility(View.GONE);
            fl_bottom_operate.setVisibility(View.GONE);
            tb_add_service.setVisibility(View.GONE);
        } else {
            iv_shadow.setVisibility(View.VISIBLE);
            fl_bottom_operate.setVisibility(View.VISIBLE);
            tb_add_service.setVisibility(View.VISIBLE);
        }
    }
}
