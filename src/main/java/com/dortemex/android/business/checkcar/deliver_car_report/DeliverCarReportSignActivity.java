/*
 * Collects the customer's signature after the three checks. getData reads recId, the item summary
 * list and ignoreFirstCheck from the extras, and initLogic shows the abnormal, normal and
 * unchecked counts. After the base class uploads the signature image, uploadSuccess posts the
 * image URL with recId and ignoreFirstCheck to the submit endpoint. A successful submit returns
 * RESULT_OK to the caller. The local image file is deleted after either upload outcome, on a
 * worker thread unless the "openChildDeleteFile" preference is false.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportCheckItemModel;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.ArrayList;

public class DeliverCarReportSignActivity extends TuhuBaseSignActivity {

    private ArrayList<DeliverCarReportCheckItemModel> totalItemList;
    private String recId;
    private int ignoreFirstCheck;
    private boolean mChildThreadDelete;// delete files on a worker thread by default

    @Override
    protected void getData() {
        super.getData();
        // Defaults to true when the preference has never been set.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        if (getIntent().getExtras() != null) {
            totalItemList = (ArrayList<DeliverCarReportCheckItemModel>) getIntent().getExtras().get("totalItemList");
            // A missing list extra becomes an empty list, so the loop in initLogic only has to
            // handle entries.
            if (totalItemList == null) totalItemList = new ArrayList<>();
            recId = getIntent().getExtras().getString("recId");
            // Defaults to 0 when the caller did not pass it, which is the case for the direct sign
            // path.
            ignoreFirstCheck = getIntent().getExtras().getInt("ignoreFirstCheck", 0);
        }
    }

    private void submitCarReport(String signUrl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        jsonObject.put("signUrl", signUrl);
        jsonObject.put("ignoreFirstCheck", ignoreFirstCheck);

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + this.getResources().getString(R.string.three_check_submit_check))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        // RESULT_OK tells DeliverCarReportActivity to hide its bottom bar. On
                        // failure the screen stays open with a toast.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(int code, String message, String errorInfo) {
                        showToast(message);
                    }
                }).build().postBody(jsonObject);
    }

    @Override
    protected LayoutType getLayoutType() {
        return LayoutType.NORMAL;
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        setPaintText("输入签名");
        tv_title.setText("交车报告确认（客户签字）");
        tv_tip.setText("请确认已知晓检查报告内容后签字：");
        tv_name.setText("您的爱车在检查中发现：");
        ll_count.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip2.setVisibility(View.VISIBLE);
        for (DeliverCarReportCheckItemModel model : totalItemList) {
            // Each known code fills one counter as "name:value个". Unknown codes are skipped, and a
            // repeated code overwrites the earlier text.
            switch (model.getCode()) {
                case "abnormal":
                    tv_abnormal_count.setText(model.getItemName() + ":" + model.getItemValue() + "个");
                    break;
                case "normal":
                    tv_confirm_num.setText(model.getItemName() + ":" + model.getItemValue() + "个");
                    break;
                case "noCheck":
                    tv_uncheck_count.setText(model.getItemName() + ":" + model.getItemValue() + "个");
                    break;
            }
        }
    }

    @Override
    protected void OnClickDetail() {
        super.OnClickDetail();
        finishTransparent();
    }

    @Override
    protected void uploadSuccess(UploadResultResponse result, String filePath) {
        super.uploadSuccess(result, filePath);
        dismissLoading();
        // Submission is started before the file is deleted, and the request only uses the uploaded
        // URL.
        submitCarReport(result.getUrl());
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(filePath, null);
        } else {
            FileUtils.deleteFile(filePath);
        }
    }

    @Override
    protected void uploadFail(String ossCallbackUrl, String filePath) {
        super.uploadFail(ossCallbackUrl, filePath);
        dismissLoading();
        // The toast shows the first argument that uploadFail receives.
        showToast(ossCallbackUrl);
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(filePath, null);
        } else {
            FileUtils.deleteFile(filePath);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The transparent finish runs on the key-down of back, and the base class still
                // receives the event afterwards.
                finishTransparent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void permissionAllowed(int permision, String[] permissions) {
        // Permission request code 10 triggers save() before the base class handles the grant.
        if (permision == 10) {
            save();
        }
        super.permissionAllowed(permision, permissions);
    }
}
