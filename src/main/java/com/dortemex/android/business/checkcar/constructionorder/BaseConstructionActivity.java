/*
 * Loads the construction-order data for receiveId from the shop gateway and passes the parsed
 * CheckMainModel to the subclass through loadMainData. A subclass must set receiveId before
 * calling getData. carInfo is a shared slot that subclasses fill from the response.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.CheckMainModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCarInfo;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 施工单Activity抽象基类
 */
public abstract class BaseConstructionActivity extends TuhuShopBaseActivity {

    /**
     * 接收id
     */
    public String receiveId;

    /**
     * 车辆信息
     */
    public ConstructionCarInfo carInfo;

    /**
     * 取数据
     */
    public void getData() {
        // When page timing analysis is on, this records the moment the request starts as the end
        // of the first frozen-page interval.
        if (mNeedAddTTiAnalysis) {
            mT0FrozePageEndTime = System.currentTimeMillis();
        }
        // The loading view shown here is cleared by finishLoadView on success or replaced by
        // failedLoadView on failure.
        showLoadingView();
        Map<String, Object> params = new HashMap<>();
        params.put("receiveId", receiveId);
        THHttpPlatFormRequest
                .builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_check_item))
                .loading(viewLoadFinished)
                .response(new THHttpPlatFormResponse<CheckMainModel>() {


                    @Override
                    public void failed(int i, String s, String s1) {
                        // The retry button calls getData again, so a retry repeats the whole
                        // sequence: timing, loading view and request.
                        failedLoadView("获取施工单数据失败", s, "点击重试", v -> {
                            getData();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }

                    @Override
                    public void success(CheckMainModel checkMainModel) {

                        // A null model skips loadMainData, but finishLoadView still runs, so the
                        // loading view is always cleared on success.
                        if (checkMainModel != null) {
                            loadMainData(checkMainModel);
                        }
                        finishLoadView();
                    }
                }).build().get(params);
    }

    /**
     * 加载数据
     * @param checkMainModel checkMainModel
     */
    public abstract void loadMainData(CheckMainModel checkMainModel);
}
