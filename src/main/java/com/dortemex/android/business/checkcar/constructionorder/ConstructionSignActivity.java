/*
 * Technician signature page for the construction report. getData reads workProcessId and receiveId
 * from the intent; these are the same keys the main construction screen puts in its H5 launch
 * bundle. When the base class reports a successful image upload, the returned URL is posted to the
 * signature endpoint. A successful post ends the page with RESULT_OK.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionSignatureModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

/**
 * 签字页
 */
public class ConstructionSignActivity extends TuhuBaseSignActivity {
    /**
     * Read only in OnClickDetail to pick which click event is tracked.
     */
    protected String status;
    private String workProcessId;
    private String recId;

    @Override
    protected void getData() {
        // The base getData runs first; the extras are read only when an intent is present,
        // otherwise both ids stay null.
        super.getData();
        Intent intent = getIntent();
        if (intent != null) {
            workProcessId = intent.getStringExtra("workProcessId");
            recId = intent.getStringExtra("receiveId");
        }
    }

    @Override
    protected LayoutType getLayoutType() {
        return LayoutType.NORMAL;
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        tv_title.setText("施工报告确认（技师签字）");
        setPaintText("技师签字");
    }

    @Override
    protected void OnClickDetail() {
        super.OnClickDetail();
        // "CheckSecond" must match exactly, while "CheckFirst" matches in any letter case. Any
        // other status tracks nothing, but the report still opens.
        if (TextUtils.equals(status, "CheckSecond")) {
            SensorBuryData.trackClickElement("watch_report_click", "/Sign", "签字页面 - 查看报告详情", "");
        } else if ("CheckFirst".equalsIgnoreCase(status)) {
            SensorBuryData.trackClickElement("before_check_watchreport_click", "/welcome/arriveShopDetail", "到店详情 - 预检签字页 - 查看报告详情", "clickElement");
        }
        // Opens the "reportUrl" extra as an H5 page.
        RouterHelper.goActivityByRouterAndH5Url(this, getIntent().getStringExtra("reportUrl"), true);
    }

    @Override
    protected void uploadSuccess(UploadResultResponse resultResponse, String filePath) {
        super.uploadSuccess(resultResponse, filePath);
        // The loading view from the upload is dismissed here, because the signature request that
        // follows sets no loading view of its own.
        dismissLoading();
        signature(resultResponse.getUrl());
    }

    @Override
    protected void uploadFail(String code, String message) {
        super.uploadFail(code, message);
        dismissLoading();
        // The toast shows the error code, not the message.
        showToast(code);
    }

    private void signature(String imgUrl) {
        SensorBuryData.trackClickElement("sent_click", "/constructProcess/addUnusual", "施工单 - 异常项 - 技师签字提交", "clickElement");
        JSONObject params = new JSONObject();
        params.put("signatureUrl", imgUrl);
        params.put("workProcessId", workProcessId);
        // recId is added only when CheckNull passes, while workProcessId is always sent, even if
        // it is null.
        if (CheckNull.checkNotNull(recId)) {
            params.put("recId", recId);
        }

        THHttpPlatFormRequest.builder(
                this,
                LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_signature))
                .response(new THHttpPlatFormResponse<ConstructionSignatureModel>() {
                    @Override
                    public void success(ConstructionSignatureModel constructionSignatureModel) {
                        // When the server reports remaining abnormal items, its message is shown
                        // and the page closes only after the dialog button is pressed. Otherwise
                        // it closes at once. Both paths return RESULT_OK with an empty intent.
                        if (constructionSignatureModel.isExistsErrorItem()) {
                            showMsgDialog("提示", constructionSignatureModel.getMsg(), (dialog, which) -> {
                                Intent backIntent = new Intent();
                                setResult(RESULT_OK, backIntent);
                                finishTransparent();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            });
                        } else {
                            Intent backIntent = new Intent();
                            setResult(RESULT_OK, backIntent);
                            finishTransparent();
                        }
                    }

                    @Override
                    public void failed(int i, String s, String s1) {
                        // On failure the page stays open with the signature intact, so the user
                        // can try again.
                        showToast(s);
                    }
                }).build().postBody(params);
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // Request code 10 runs save before the base handling.
        if (requestCode == 10) {
            save();
        }
        super.permissionAllowed(requestCode, permissions);
    }
}
