/*
 * Captures a signature for an online check, specialising a base sign screen by the intent's
 * "signReason". getData reads the reason, receive id and check type. initLogic then sets the
 * titles and prompts: 0 is a technician signing, 1 a customer confirming the report, and 2 a
 * customer refusing. For reason 1 it also fetches the normal, abnormal and unchecked item counts.
 * Once the base class uploads the signature image, uploadSuccess returns the image URL as an OK
 * result and closes the screen. Both upload outcomes delete the local image file.
 */
package com.dortemex.android.business.checkcar.online;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.threecheck.model.ThreeCheckStatisticsModel;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.HashMap;
import java.util.Map;

public class OnlineCheckSignActivity extends TuhuBaseSignActivity {
    public String recId;
    /**
     * Comes from the "openChildDeleteFile" preference, default true. When true, the temporary
     * signature file is deleted on a worker thread rather than on the calling thread.
     */
    private boolean mChildThreadDelete;
    private Dialog progressDialog;
    /**
     * Expected values are 0, 1 and 2; it defaults to 0 when the extra is absent. Any other value
     * leaves the base class's texts unchanged.
     */
    private int mSignReason;
    private String mCheckType;

    @Override
    protected void getData() {
        super.getData();
        Intent intent = getIntent();
        if (intent != null) {
            mSignReason = intent.getIntExtra("signReason", 0);
            recId = intent.getStringExtra("receiveId");
            mCheckType = intent.getStringExtra("checkType");
        }
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
    }

    @Override
    protected void OnClickDetail() {
        super.OnClickDetail();
        // status is only set to "CheckSecond" by initLogic when signReason is 1, so the
        // "CheckFirst" branch needs status set elsewhere. Either way, the report URL from the
        // intent is opened after any tracking.
        if (TextUtils.equals(status, "CheckSecond")) {
            SensorBuryData.trackClickElement("watch_report_click", "/Sign", "签字页面 - 查看报告详情", "");
        } else if ("CheckFirst".equalsIgnoreCase(status)) {
            SensorBuryData.trackClickElement("before_check_watchreport_click", "/welcome/arriveShopDetail", "到店详情 - 预检签字页 - 查看报告详情", "clickElement");
        }
        RouterHelper.goActivityByRouterAndH5Url(OnlineCheckSignActivity.this, getIntent().getStringExtra("reportUrl"), true);
    }

    @Override
    protected LayoutType getLayoutType() {
        return LayoutType.NORMAL;
    }

    @Override
    protected void buryData() {
        super.buryData();
        SensorBuryData.trackShowElement("loaded_show", "/Sign", "签字页面 - 加载", "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity finishes on the back key's down event, but the event still goes to super so
        // the base handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        if (mSignReason == 0) {
            tv_title.setText("上检报告确认（技师签字）");
            setPaintText("请技师签字");
        } else if (mSignReason == 1) {
            // status has to be set before getOnLineCheckDetail, because that method sends no
            // request unless status equals "CheckSecond".
            status = "CheckSecond";
            getOnLineCheckDetail();
            setPaintText("请客户签字");
            tv_name.setText("您的爱车在上检中发现：");
            tv_tip.setText("请确认已知晓上检内容后签字：");
            // Channel 0 and any other channel differ only in the wording of the second tip line.
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                tv_tip2.setText("该报告完成后，可在小程序内查看");
            } else {
                tv_tip2.setText("该报告完成后，可在示例汽修店小程序内查看");
            }
            tv_title.setText("上检报告确认（客户签字）");
        } else if (mSignReason == 2) {
            tv_title.setText("拒绝上检（客户签字）");
            setPaintText("请客户签字");
        }
    }

    @Override
    public void loading() {
        // On channel 0 a dialog from the view config is created once, reused across calls and made
        // non-cancelable, so it is only shown when not already visible. Other channels use the
        // base loading.
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            if (progressDialog == null) {
                progressDialog = CheckCarInit.getInstance().getViewConfig().getDialog(this);
            }
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            super.loading();
        }
    }

    @Override
    public void dismissLoading() {
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            // The dialog is not dismissed while the activity is finishing, and the null and
            // showing checks make repeated calls harmless.
            if (!isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            super.dismissLoading();
        }
    }

    @Override
    protected void uploadSuccess(final UploadResultResponse response, final String path) {
        super.uploadSuccess(response, path);
        dismissLoading();
        // The local signature image is deleted once the upload has produced a URL, so the file is
        // not kept after use.
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(path, null);
        } else {
            FileUtils.deleteFile(path);
        }
        LogUtil.e("签字图片:" + response.getUrl());
        Intent intent = new Intent();
        // The caller reads the result as type 2 together with the uploaded URL under "signUrl".
        intent.putExtra("type",2);
        intent.putExtra("signUrl",response.getUrl());
        setResult(Activity.RESULT_OK,intent);
        finishTransparent();
    }

    @Override
    protected void uploadFail(final String errMessage, final String path) {
        super.uploadFail(errMessage, path);
        dismissLoading();
        showToast(errMessage);
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(path, null);
        } else {
            FileUtils.deleteFile(path);
        }
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        // Request code 10 means the permission needed to save the signature was granted, so saving
        // resumes here before the base handling runs.
        if (requestCode == 10) {
            save();
        }
        super.permissionAllowed(requestCode, perms);
    }

    /**
     * Reveals the count and tip views, then requests the check statistics only when status is
     * "CheckSecond".
     */
    private void getOnLineCheckDetail() {
        ll_count.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip2.setVisibility(View.VISIBLE);
        if (TextUtils.equals(status, "CheckSecond")) {
            Map<String, String> map = new HashMap<>();
            map.put("recId", recId);
            map.put("status", status);
            String url;
            // For the V2 check type, checkId is added only when the intent carries a non-empty
            // one, and the URL comes from the online-check URL manager. Other types use the shop
            // gateway host plus a string resource path.
            if (TextUtils.equals(mCheckType, CarCheckEnum.ONLINE_CHECK_V2.getCode())) {
                String checkId = "";
                Intent intent = getIntent();
                if (intent != null) {
                    checkId = intent.getStringExtra("checkId");
                }
                if (!TextUtils.isEmpty(checkId)) {
                    map.put("checkId", checkId);
                }
                url = ((UrlManagerForOnlineCheck)CheckCarInit.getInstance().getUrlManager(1)).getPostsConfirmStatus();
            } else {
                url = LanHuGlobal.getShopGateWayHost() + getString(R.string.second_check_statistics);
            }
            THHttpPlatFormRequest.THHttpPlatFormRequestBuilder requestBuilder = THHttpPlatFormRequest.builder(this,url).response(new THHttpPlatFormResponse<ThreeCheckStatisticsModel>() {
                @Override
                public void success(ThreeCheckStatisticsModel response) {
                    // The response fills the three counters, e.g. normal 5, abnormal 2 and noNeed
                    // 1 show as 5, 2 and 1 items. A failure only shows the server message.
                    tv_confirm_num.setText("正常项目：" + response.getNormal() + "个");
                    tv_abnormal_count.setText("异常项目：" + response.getAbnormal() + "个");
                    tv_uncheck_count.setText("未检查项目：" + response.getNoNeed() + "个");
                }

                @Override
                public void failed(int thCode, String thMsg, String orginCode) {
                    showToast(thMsg);
                }
            });
            // The swim-lane header is added only when the URL manager enables it, before the
            // request is built.
            if (((UrlManagerForOnlineCheck)CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
                requestBuilder.addHeader("orion_swimlane", "zhuque-online-check");
            }
            requestBuilder.build().get(map);
        }
    }

    protected long time;
    /**
     * Set to "CheckSecond" only for signReason 1. It decides which tracking event OnClickDetail
     * sends and whether statistics are requested.
     */
    private String status;
}
