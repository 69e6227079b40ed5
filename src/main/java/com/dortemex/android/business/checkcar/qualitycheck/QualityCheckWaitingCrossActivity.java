/*
 * Shows the status screen for a check that is waiting for cross quality inspection. onCreate
 * injects the routed check id, binds the title and views, then sends one GET request keyed by that
 * id. Its success callback fills the car header, the inspector line and the empty placeholder, in
 * that order, before closing the loading state. A failed request shows a retry view whose click
 * reruns the same load, so the screen can be refreshed without leaving it.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckData;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckMainModel;
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckPersonModel;
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.List;
import java.util.Map;

/**
 * 待交叉质检
 */
public class QualityCheckWaitingCrossActivity extends TuhuShopBaseActivity {

    /**
     * Filled by RouterHelper.inject from the routing extras. It is null before that call and is
     * the only request parameter.
     */
    @Autowired
    String checkId;

    private TextView tv_car_vehicle;
    private TextView tv_sales_name;
    private TextView tv_car_plate;
    private ImageView iv_brand_logo;

    private TextView tv_check_person;
    private TagView tv_reassign_tech;


    private View view_empty_data;
    private TextView tv_empty_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_quality_waiting_cross_check);
        // Must run before getData, or the request would carry a null checkId.
        RouterHelper.inject(this);
        initTitleBar();
        initView();
        // Runs last because its callbacks write into the views that initView looks up.
        getData();
    }


    private void initView() {

        // Inherited field, assigned here before getData calls showLoadingView.
        mEmptyView = findViewById(R.id.empty_view);
        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_car_vehicle = findViewById(R.id.tv_vehicle);
        tv_sales_name = findViewById(R.id.tv_saleName);
        tv_car_plate = findViewById(R.id.tv_carNo);
        // The shared car header layout is reused: the hint line is switched on, and the VIN row
        // and copy button are hidden.
        TextView tv_text = findViewById(R.id.tv_text);
        tv_text.setText(R.string.check_car_cross_quality_hint);
        tv_text.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_vin).setVisibility(View.GONE);
        findViewById(R.id.tv_vin).setVisibility(View.GONE);
        findViewById(R.id.tv_copy).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_check_person = findViewById(R.id.tv_check_person);
        tv_reassign_tech = findViewById(R.id.tv_reassign_tech);
        view_empty_data = findViewById(R.id.view_empty_data);
        tv_empty_msg = findViewById(R.id.tvMsg);
        tv_empty_msg.setText(R.string.check_car_quality_waiting_cross_check);
    }


    private void initTitleBar() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("质检");
    }


    private void initCarAndUserInfo(UserCarSimpleInfo carSimpleInfo){
        // With no car info the header keeps what the layout defines, instead of failing on a null.
        if(carSimpleInfo == null) return;
        ImageLoaderUtils.INSTANCE.displayIcon(iv_brand_logo, carSimpleInfo.getCarBrandUrl());
        tv_car_vehicle.setText(carSimpleInfo.getVehicle());
        tv_sales_name.setText(carSimpleInfo.getSalesName());
        tv_car_plate.setText(carSimpleInfo.getCarPlate());
    }


    private void initCheckPerson( QualityCheckPersonModel checkPersonModel ){
        // Without a model the format string still gets an empty name, so the label prefix shows
        // with no inspector after it.
        if(checkPersonModel == null){
            tv_check_person.setText(getString(R.string.check_car_quality_inspector_person, ""));
        } else{
            tv_check_person.setText(getString(R.string.check_car_quality_inspector_person, checkPersonModel.getEmployeeName()));
        }
        // Hidden in both branches, so this screen never offers reassignment.
        tv_reassign_tech.setVisibility(View.GONE);
    }

    private void initCheckData(List<CrossQualityCheckData> checkDataList){
        // Only visibility changes here. The placeholder with the waiting message is hidden when
        // checkNotNull accepts the list and shown otherwise.
        if( CheckNull.checkNotNull(checkDataList) ){
            view_empty_data.setVisibility(View.GONE);
        } else{
            view_empty_data.setVisibility(View.VISIBLE);
        }
    }





    /**
     * Also serves as the retry action of the failure view, so each retry sends a fresh request
     * with the same checkId.
     */
    private void getData(){
        showLoadingView();
        Map<String, String> params = new ArrayMap<>();
        params.put("checkId", checkId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getString(R.string.check_car_quality_cross_wait_cross))
                .response(new THHttpPlatFormResponse<CrossQualityCheckMainModel>() {
                    @Override
                    public void success(CrossQualityCheckMainModel mainModel) {

                        // A null body fills nothing, but finishLoadView still runs, so the loading
                        // state does not stay on screen.
                        if(mainModel!=null){
                            initCarAndUserInfo(mainModel.getCarInfo());
                            initCheckPerson(mainModel.getCheckPerson());
                            initCheckData(mainModel.getCheckData());
                        }
                        finishLoadView();
                    }


                    @Override
                    public void failed(int errorCode, String message, String traceId) {
                        // Shows an empty title with the server message. Tapping retry reloads and
                        // reports the click to analytics.
                        failedLoadView("", message, "点击重试", view -> {
                            getData();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    }
                }).build().get(params);
    }
}
