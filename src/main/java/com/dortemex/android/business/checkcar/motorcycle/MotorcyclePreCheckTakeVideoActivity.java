/*
 * Video-taking screen for the motorcycle pre-check, built on MotorcycleBaseTakePhotoActivity in
 * video mode. initData injects route extras and may schedule the shooting-guide popup
 * automatically, at most three times for each account. Once the upload succeeds, a first-open
 * launch continues to the Flutter detail page and turns its answer into a "result" extra in
 * onActivityResult. Any other launch sends the video data to Flutter as an event under mKey and
 * finishes. Leaving while recording asks for confirmation, and on exit the partial video file is
 * deleted on a pool thread before the screen finishes.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.CheckCarRequestCode;
import com.dortemex.android.business.checkcar.motorcycle.constant.TakeType;
import com.dortemex.android.business.checkcar.motorcycle.model.SimpleResourceModel;
import com.dortemex.android.business.checkcar.view.CustomClosedPathView;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 两轮车-预检-拍摄视频
 */
public class MotorcyclePreCheckTakeVideoActivity extends MotorcycleBaseTakePhotoActivity {

    /** SP key: 两轮拍摄指导 提示次数 */
    private static final String SP_KEY_MOTOR_VIDEO_GUIDE_COUNT = "motor_video_guide_count_";

    /** 最大自动展示次数 */
    private static final int MAX_AUTO_SHOW_COUNT = 3;

    /** 首次进入时，上传成功后跳转详情页 */
    protected boolean mFirstOpen;

    /**
     * Filled from the "serviceId" and "operateScene" extras; they are only forwarded to the detail
     * page in jumpToDetail.
     */
    protected String mServiceId;
    protected String mOperateScene;
    /** Flutter frame data eventName */
    protected String mKey;

    /**
     * Looked up in initData; when it is null, the guide popup is never shown automatically.
     */
    private ILoginDispatch mILoginDispatch;

    /**
     * Kept so that handleTakenLocalVideo can close the exit confirmation once recording ends.
     * Every dismissal path resets it to null, so a non-null value means a dialog may still be
     * showing.
     */
    private THDialog mConfirmDialog;

    @Override
    protected void initData() {
        // Injection comes first so mFirstOpen, mServiceId, mOperateScene and mKey are set before
        // the base initialisation and the guide check run.
        RouterHelper.inject(this);
        super.initData();

        mTakeType = TakeType.TAKE_VIDEO_TYPE;
        mILoginDispatch = THServiceManager.get(ILoginDispatch.class);

        // 检查并自动展示视频拍摄指导 popup
        checkAndShowGuidePopup();
    }

    @Override
    protected void initView() {
        super.initView();

        tuv_example_image.setVisibility(View.GONE);
        CustomClosedPathView pathView = new CustomClosedPathView(this);
        pathView.setPoints(mDefaultFloatList, true);
        fl_replication_line_layout.addView(pathView);
        fl_replication_line_layout.setVisibility(View.VISIBLE);

        // Tapping the sample image's upload action and tapping the example layout do the same
        // thing: both open the guide and track the same event.
        iv_image.setOnUploadClickListener((view, uploadType, uploadStatusType) -> {
            showMotorVideoGuidePopup();
            onClickTrack("motor_precheck_camera_guide_click", "点击拍摄指导");
        });
        qrl_example_layout.setOnClickListener(view -> {
            showMotorVideoGuidePopup();
            onClickTrack("motor_precheck_camera_guide_click", "点击拍摄指导");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Called after the listeners are attached; when mPhotoConfigModel is null it changes
        // nothing, not even the example layout visibility.
        updateView();
    }

    private void updateView() {
        if (mPhotoConfigModel != null) {
            tv_hint_content.setText(mPhotoConfigModel.getSimpleResourceTitle());
            if (CheckNull.checkNotNull(mPhotoConfigModel.getSimpleResources())) {
                // Only the first sample resource is shown, even if several are configured.
                SimpleResourceModel resourceModel = mPhotoConfigModel.getSimpleResources().get(0);
                String url;
                // For a "video" resource, the sample shows its first-frame image URL; for any
                // other media type, its plain url is used.
                if ("video".equals(resourceModel.getMediaType())) {
                    url = resourceModel.getVideoFirstImageUrl();
                } else {
                    url = resourceModel.getUrl();
                }
                iv_image.setSamplePicture(url);
                iv_image.setVisibility(View.VISIBLE);
            } else {
                iv_image.setVisibility(View.GONE);
            }

            updateExampleLayoutVisibility();
        }
    }

    /**
     * 更新参考示例的可见性
     */
    private void updateExampleLayoutVisibility() {
        // Called from updateView, updateTakingVideoView and handleTakenLocalVideo, so the example
        // follows each change in recording state.
        if (fl_example_layout != null) {
            // 配置存在且未在录制时显示参考示例
            if (mPhotoConfigModel != null && !getVideoRecording()) {
                fl_example_layout.setVisibility(View.VISIBLE);
            } else {
                fl_example_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateTakingVideoView() {
        super.updateTakingVideoView();
        // Runs after the base has redrawn its recording UI, so getVideoRecording() already
        // reflects the new state.
        updateExampleLayoutVisibility();
    }

    @Override
    Intent getFinishIntentData() {
        Intent intent = new Intent();
        // Result keys "videoUrl", "videoFirstImageUrl" and the int "videoSeconds" are also reused
        // by onActivityResult when finishing after the detail page.
        intent.putExtra("videoUrl", mUploadedUrl);
        intent.putExtra("videoFirstImageUrl", mVideoFirstImageUrl);
        intent.putExtra("videoSeconds", mVideoSeconds);
        return intent;
    }

    @Override
    protected void handleTakenLocalVideo(String videoPath) {
        // 视频已拍完时关闭确认返回对话框
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }

        // The dialog is closed before the base handles the file, so a half-answered exit prompt
        // cannot act on a finished recording.
        super.handleTakenLocalVideo(videoPath);

        updateExampleLayoutVisibility();
    }

    @Override
    protected void handleMediaUploadSuccessResult() {
        // Loading is dismissed and the upload tracked before branching, so both paths start with
        // no spinner.
        dismissLoading();
        trackPhotoMonitor();
        // mFirstOpen comes from the "firstOpen" extra; when it is set, the result is returned
        // through the detail page rather than a Flutter event.
        if (mFirstOpen) {
            jumpToDetail();
        } else {
            sendDataToFlutter();
        }
    }

    private void jumpToDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("recId", mRecId);
        bundle.putString("checkId", mCheckId);
        bundle.putString("serviceId", mServiceId);
        bundle.putString("operateScene", mOperateScene);
        bundle.putString("videoUrl", mUploadedUrl);
        bundle.putString("videoFirstImageUrl", mVideoFirstImageUrl);
        bundle.putInt("videoSeconds", mVideoSeconds);
        // checkType is always "wash" here; the other values are this screen's IDs and the uploaded
        // video data.
        bundle.putString("checkType", "wash");
        // The request code makes onActivityResult handle this page's answer and finish this screen
        // with it.
        RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/checkCar/preCheck/motorDetail", bundle, CheckCarRequestCode.CODE_MOTORCYCLE_TAKE_VIDEO_TO_DETAIL);
    }

    private void sendDataToFlutter() {
        Map<String, Object> map = new HashMap<>();
        map.put("videoUrl", mUploadedUrl);
        map.put("videoFirstImageUrl", mVideoFirstImageUrl);
        map.put("videoSeconds", mVideoSeconds);

        // With no "key" extra, the event goes to the fixed name "/checkcar/motorCycleCamera".
        if (CheckNull.checkNull(mKey)) {
            mKey = "/checkcar/motorCycleCamera";
        }
        FlutterBoost.instance().sendEventToFlutter(mKey, map);

        // Finishes without setResult, so on this path the data reaches the caller only through the
        // Flutter event.
        finishTransparent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the detail-page request is handled here; any other code is left to the base.
        if (requestCode == CheckCarRequestCode.CODE_MOTORCYCLE_TAKE_VIDEO_TO_DETAIL) {
            boolean result = false;
            // result becomes true only when the page returned RESULT_OK with extras and an
            // "ActivityResult" whose "data" field is Boolean true. For example, {"data": true}
            // gives true, while {"data": "true"} or a missing "data" gives false.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Object activityResult = data.getExtras().get("ActivityResult");
                if (activityResult != null) {
                    // Serialising to JSON and parsing it back as a HashMap lets "data" be read
                    // whatever the runtime type of the extra is.
                    String resultStr = JSONObject.toJSONString(activityResult);
                    Map map = JSONObject.parseObject(resultStr, HashMap.class);
                    Object valueObj = null;
                    if (map != null) {
                        valueObj = map.get("data");
                    }
                    if (CheckNull.checkNotNull(map) && CheckNull.checkNotNull(valueObj) &&
                            valueObj instanceof Boolean) {
                        Boolean success = (Boolean) valueObj;
                        if (success != null && success) {
                            result =  true;
                        }
                    }
                }
            }

            Intent intentData = getFinishIntentData();
            if (intentData == null) {
                intentData = new Intent();
            }
            // The result flag is added next to the video extras, and the screen still reports
            // RESULT_OK when the flag is false.
            intentData.putExtra("result", result);
            setResult(RESULT_OK, intentData);
            finish();
        }
    }

    /**
     * 检查并自动展示拍摄指导 popup
     */
    private void checkAndShowGuidePopup() {
        // Without a login dispatch, nothing is shown and the count is not changed.
        if (mILoginDispatch == null) {
            return;
        }

        String accountId = mILoginDispatch.getAccountId() + "";
        if (CheckNull.checkNull(accountId)) {
            return;
        }

        // The account id is appended to the key, so each account on the device has its own count.
        String spKey = SP_KEY_MOTOR_VIDEO_GUIDE_COUNT + accountId;
        int currentCount = PreferenceUtil.getInt(this, spKey, 0);

        // With a limit of 3, stored counts 0, 1 and 2 schedule the popup and store 1, 2 and 3;
        // from 3 on, nothing is shown. The count rises before the popup appears, so leaving within
        // the 500 ms delay still uses up one showing.
        if (currentCount < MAX_AUTO_SHOW_COUNT) {
            // 更新提示次数
            PreferenceUtil.setInt(this, spKey, currentCount + 1);

            // 延迟自动展示 popup
            postDelayed(this::showMotorVideoGuidePopup, 500);
        }
    }

    /**
     * 展示拍摄指导 popup（两轮车-拍摄指导）
     */
    private void showMotorVideoGuidePopup() {
        Bundle bundle = new Bundle();
        //是否透明
        bundle.putBoolean("flutterOpaque",false);
        bundle.putString("recId", mRecId);
        // Opened without a request code, so nothing from the guide page comes back to this screen.
        RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/checkCar/preCheck/motorCamera/guidance", bundle);
    }

    private void confirmFinish() {
        // When nothing is recording, the screen finishes at once with no prompt.
        if (getVideoRecording()) {
            List<THDialogButtonModel> buttons = new ArrayList<>();
            buttons.add(new THDialogButtonModel("继续退出", (dialog, model) -> {
                // The camera is stopped only while it is recording video and not taking a picture;
                // pending handler messages are cleared so recording callbacks do not fire after
                // exit.
                if (getVideoRecording() && mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.isTakingVideo()) {
                    mCameraView.stopVideo();
                    mHandler.removeCallbacksAndMessages(null);
                }

                // Deleting the file runs on a pool thread behind a loading view; the dialog
                // dismissal and finish come back on the UI thread once the deletion is done.
                loading(false);
                mDeleteRunnable = () -> {
                    FileUtils.deleteFile(mVideoRecordingPath);
                    runOnUiThread(() -> {
                        dismissLoading();
                        dialog.dismiss();
                        mConfirmDialog = null;
                        finishWithIntent();
                    });
                };
                ThreadPoolManager.getInstance().execute(mDeleteRunnable);
            }));
            // Keeps recording and only clears the dialog reference.
            buttons.add(new THDialogButtonModel("继续拍摄", (dialog, model) -> {
                dialog.dismiss();
                mConfirmDialog = null;
            }));

            mConfirmDialog = new THDialog();
            // Not cancelable by back or an outside tap, so the user must pick one of the two
            // buttons.
            mConfirmDialog.setTitleText("确认返回吗？")
                    .setCancelable(false)
                    .setContentTextGravity(Gravity.CENTER)
                    .setCanceledOnTouchOutside(false)
                    .setContentText("返回后已拍摄内容将清空")
                    .setButtonList(buttons)
                    .show(this);
        } else {
            finishWithIntent();
        }
    }

    @Override
    int getContentViewLayoutId() {
        return R.layout.business_check_car_motor_pre_check_take_video_activity;
    }

    @Override
    void initTitle() {
        // The title back button and the system back key both go through confirmFinish, so both get
        // the same recording check.
        findViewById(R.id.tv_back_text).setOnClickListener(v -> {
            confirmFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        THTextView tv_title_text = findViewById(R.id.tv_title_text);
        // The title is a fixed text, unlike the photo screen, which shows mOptionName.
        tv_title_text.setText("预检视频");

        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    @Override
    public void onBackPressed() {
        confirmFinish();
    }

    @Override
    public String getTrackPrefixName() {
        return "两轮预检 - 拍摄视频 - ";
    }
}
