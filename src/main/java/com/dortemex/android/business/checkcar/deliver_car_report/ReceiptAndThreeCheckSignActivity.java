/*
 * Customer signature screen built on the shared signature base activity. getData reads the
 * delete-mode preference and the record id, and initLogic restyles the base layout for this flow.
 * After the base class uploads the drawn signature, it calls uploadSuccess or uploadFail with the
 * local image path. On success the returned URL is posted with recId, and a successful post
 * returns RESULT_OK and closes the screen. Either way the local file is then deleted, on a worker
 * thread or inline as the preference chose.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

public class ReceiptAndThreeCheckSignActivity extends TuhuBaseSignActivity {

    /**
     * 是否在子线程中删除文件
     */
    private boolean mChildThreadDelete;
    private String recId;

    @Override
    protected void getData() {
        super.getData();
        //子线程删除
        mChildThreadDelete = PreferenceUtil.getBoolean(this , "openChildDeleteFile" , true);
        // recId stays null when the launching intent carries no extras.
        if (getIntent().getExtras()!=null){
            recId = getIntent().getExtras().getString("recId");
        }
    }

    /**
     * Builds the body {recId, signUrl} and posts it to the shop gateway host joined with the
     * submit path from resources. Only a successful response sets RESULT_OK and finishes; a
     * failure toasts the response data and leaves the screen open, so the customer can sign and
     * save again.
     */
    private void submitCarReport(String signUrl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        jsonObject.put("signUrl", signUrl);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() +
                getResources().getString(R.string.business_check_car_receipt_submit_signature))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean data) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(int code, String data, String msg) {
                        showToast(data);
                    }
                })
                .build()
                .postBody(jsonObject);
    }

    @Override
    protected LayoutType getLayoutType() {
        return LayoutType.NORMAL;
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        setPaintText("请客户签字");
        tv_title.setText("合并确认（客户签字）");
        ll_count.setVisibility(View.GONE);
        tv_tip.setVisibility(View.GONE);
        tv_tip2.setVisibility(View.GONE);
        save.getDelegate().setBackgroundColor(Color.parseColor("#1B88EE"));
        back.setImageResource(R.drawable.business_base_back_gray);
        // The cast requires back to sit directly in a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
        // The back icon keeps its natural width.
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // 32dp becomes pixels through the display density, e.g. 96 px at density 3.0; the 6dp
        // vertical padding below becomes 18 px, while the left and right padding stay as they
        // were.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        back.setPadding(back.getPaddingLeft(),
                padding,
                back.getPaddingRight(),
                padding);

        // The notice bar is shown only on this screen, and its detail link is underlined to look
        // tappable.
        ll_notice.setVisibility(View.VISIBLE);
        tv_notice_text.setText("“签字并提交”代表您认可我们的服务成果以及过程中可能产生的预检、上检、质检、交车报告。");
        tv_notice_go_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_notice_go_detail.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void OnClickDetail() {
        super.OnClickDetail();
        finishTransparent();
    }

    @Override
    protected void uploadSuccess(UploadResultResponse response, String path) {
        super.uploadSuccess(response, path);
        // The loading view is dismissed before the submit request starts, because that request
        // runs asynchronously.
        dismissLoading();
        submitCarReport(response.getUrl());
        //子线程删除
        if (mChildThreadDelete) {
            // The file can be removed at once, because the image now lives at the uploaded URL.
            FileUtils.deleteFileInWorkerThread(path, null);
        } else {
            FileUtils.deleteFile(path);
        }
    }

    @Override
    protected void uploadFail(String msg, String path) {
        super.uploadFail(msg, path);
        dismissLoading();
        showToast(msg);
        //子线程删除
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(path, null);
        } else {
            FileUtils.deleteFile(path);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen is finished on the down event, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // Only a grant for request code 10 retries save(); every other code goes straight to the
        // base handler.
        if(requestCode == 10){
            save();
        }
        super.permissionAllowed(requestCode,permissions);
    }
}
