/*
 * Drives the signature screen for a quality-check sheet on top of TuhuBaseSignActivity. getData
 * reads the intent extras and a preference, then initLogic lays out the page either for the
 * customer (type 2) or for the inspector. The base class's upload callbacks hand the result back.
 * When an earlier signature URL is passed in, the screen shows that image and locks the save
 * button until reset enables it again. After an upload, whether it succeeds or fails, the local
 * signature file is deleted, and only a success returns the uploaded URL to the caller.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.signboard.SignBoardInit;
import com.dortemex.android.business.base.signboard.TuhuBaseSignActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckResultModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.Map;

public class QualityCheckSignActivity extends TuhuBaseSignActivity {

    /**
     * A value of 2 selects the customer-signature layout and triggers the count query. Any other
     * value, including the default 0 when the extra is missing, selects the inspector layout.
     */
    private int type;

    private String checkId;

    /**
     * Read from the openChildDeleteFile preference, which defaults to true. It decides whether the
     * signature file is deleted on a worker thread or on the calling thread.
     */
    private boolean mChildThreadDelete;

    @Override
    protected void getData() {
        super.getData();

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        checkId = intent.getStringExtra("checkId");
        // Fills the inherited mSignatureUrl. initLogic reads it to choose between showing the
        // saved image and showing the paint board.
        mSignatureUrl = intent.getStringExtra("signatureUrl");

        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
    }

    @Override
    protected LayoutType getLayoutType() {
        return TuhuBaseSignActivity.LayoutType.NORMAL;
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        tv_detail.setVisibility(View.GONE);
        tv_abnormal_count_flag.setVisibility(View.GONE);
        tv_abnormal_count.setVisibility(View.GONE);
        tv_uncheck_count.setVisibility(View.GONE);
        tv_uncheck_count_flag.setVisibility(View.GONE);

        tv_name.setText("您的爱车在质检中发现：");
        tv_title.setText(type == 2 ? "质检单确认（客户签字）" : "质检单确认（质检员签字）");
        String text = type == 2 ? "请客户签字" : "请质检员签字";
        setPaintText(text);

        if (CheckNull.checkNotNull(mSignatureUrl)) {
            ImageLoaderUtils.INSTANCE.displayBanner(iv_sign, mSignatureUrl);
            iv_sign.setVisibility(View.VISIBLE);
            mPaintView.setVisibility(View.GONE);
            int blue200 = THColor.getInstance().getBlue200();
            // The variable holds red200 only for app channel 0 and blue200 for every other
            // channel. Together with setEnabled(false), this marks the save button as unusable
            // while an existing signature is shown.
            int red = CheckCarInit.getInstance().getAppChannel() == 0 ? THColor.getInstance().getRed200() : blue200;
            save.getDelegate().setBackgroundColor(red);
            save.setEnabled(false);
        } else {
            iv_sign.setVisibility(View.GONE);
            mPaintView.setVisibility(View.VISIBLE);
            save.getDelegate().setBackgroundColor(Color.parseColor(SignBoardInit.getInstance().getPrimaryColor()));
            save.setEnabled(true);
        }

        // Only the customer screen shows the count block. Its numbers arrive asynchronously from
        // queryCheckNum, so the labels keep their layout text until the request succeeds.
        if (type == 2) {
            ll_count.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("请确认已知晓质检内容后签字：");
            queryCheckNum();
        } else {
            ll_count.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the key-down of back the screen closes with finishTransparent, yet the event is still
        // passed on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询质检项数量
     */
    private void queryCheckNum() {
        // Sends checkId as the single GET parameter to the quality_item_count path on the shop
        // gateway host.
        Map<String, String> param = new ArrayMap<>();
        param.put("checkId", checkId);

        THHttpPlatFormRequest.builder(this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.quality_item_count))
                .response(new THHttpPlatFormResponse<QualityCheckResultModel>() {
                    @Override
                    public void success(QualityCheckResultModel resultModel) {
                        // A null model leaves the labels and the hidden attention views unchanged.
                        // A failure only shows the server's message.
                        if (resultModel != null) {
                            tv_confirm_num.setText("合格项目：" + resultModel.getPassedItemCount() + "个");
                            tv_attention_count.setText("注意项目：" + resultModel.getAttentionCount() + "个");
                            tv_attention_count.setVisibility(View.VISIBLE);
                            tv_attention_count_flag.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String requestId) {
                        showToast(errorMessage);
                    }
                }).build().get(param);
    }

    @Override
    protected void uploadFail(String errorMessage, String paintPath) {
        super.uploadFail(errorMessage, paintPath);

        dismissLoading();
        showToast(errorMessage);

        // The file is deleted after the toast. The preference picks either a worker-thread delete
        // or a direct one.
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(paintPath, null);
        } else {
            FileUtils.deleteFile(paintPath);
        }
    }

    @Override
    protected void uploadSuccess(UploadResultResponse result, String paintPath) {
        super.uploadSuccess(result, paintPath);

        dismissLoading();
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(paintPath, null);
        } else {
            FileUtils.deleteFile(paintPath);
        }

        LogUtil.e("签字图片:" + result.getUrl());

        Intent intent = new Intent();
        intent.putExtra("signUrl", result.getUrl());
        // The result always carries type 2, whichever type this screen was opened with, along with
        // the uploaded URL under signUrl.
        intent.putExtra("type", 2);
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        // Request code 10 retries save() as soon as the permission is granted, before the base
        // handling runs.
        if (requestCode == 10) {
            save();
        }
        super.permissionAllowed(requestCode, perms);
    }

    @Override
    public void reset() {
        super.reset();
        // Restores the enabled, primary-colored save button that initLogic disables when a
        // previous signature URL is shown.
        save.getDelegate().setBackgroundColor(Color.parseColor(SignBoardInit.getInstance().getPrimaryColor()));
        save.setEnabled(true);
    }
}
