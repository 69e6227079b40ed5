/*
 * Landscape capture screen for other store photos, reusing the parent camera activity. initView
 * shows a countdown mask and starts a three-second main-thread countdown. Either the countdown
 * ending or a tap on the countdown button dismisses the mask and reveals the landscape hint. Each
 * captured image is scaled to screen width at 16:9 before preview, and onDestroy cancels any
 * pending tick.
 */
package com.dortemex.android.business.web.photo;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.ScreenUtils;

/**
 * 门店其他-横向拍照Activity
 * 用于门店其他类型横向拍照（16:9）
 * 使用 StoreHeadPictureTakeActivity 的核心逻辑，增加拍照前倒计时遮罩
 */
public class StoreHeadPictureOtherLandscapeTakeActivity extends StoreHeadPictureTakeActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.business_web_store_head_picture_other_landscape_take;
  }

  @Override
  public String getTrackUrl() {
    return "/storeHeadTakePicture/OtherLandscape";
  }

  private int mCountdownSeconds = 3; // 倒计时3秒
  private THButton tvCountdownButton;
  private View tvCameraLandscapeHint;
  private Runnable mCountdownRunnable;
  private android.os.Handler mCountdownHandler;
  private android.view.View clCountdownMask; // 倒计时遮罩容器
  @Override
  protected void initView() {
    super.initView();

    // 初始化自定义 View
    clCountdownMask = findViewById(R.id.cl_countdown_mask); // 获取倒计时遮罩容器
    tvCameraLandscapeHint = findViewById(R.id.tv_camera_landscape_hint);
    tvCountdownButton = findViewById(R.id.tv_countdown_button);

    // 显示倒计时遮罩（而不是直接显示摄像头）
    if (clCountdownMask != null) {
      // The countdown starts only when the layout has the mask, so no timer runs without it.
      clCountdownMask.setVisibility(android.view.View.VISIBLE);
      // 启动倒计时
      startCountdown();
    }

    // 设置点击事件：点击倒计时按钮后进入拍照
    if (tvCountdownButton != null) {
      // Tapping skips the rest of the countdown: dismissCountdownMask removes the pending tick
      // before hiding the mask.
      tvCountdownButton.setOnClickListener(v -> {
        dismissCountdownMask();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      });
    }
  }

  @Override
  protected boolean shouldPlayRawSound() {
    // 门店其他类型不播放声音
    return false;
  }

  @Override
  protected int getRawSoundId() {
    return 0;
  }

  /**
   * 重写父类方法，按 16:9 缩放图片后交给 showPreviewOrCamera 处理
   */
  @Override
  protected void handleImageAndPreview(String imagePath) {
    int w = ScreenUtils.getScreenWidth(this);
    // The height is derived from the width at 16:9 and truncated, e.g. a width of 1080 gives 1080
    // * 9 / 16 = 607.5, stored as 607.
    int h = (int) (w * 9.0 / 16.0);

    BitmapUtil.decodeScaleImage(imagePath, w, h);

    // Posting to the UI thread lets showPreviewOrCamera touch views whatever thread this was
    // called on.
    runOnUiThread(() -> {
      showPreviewOrCamera(true, imagePath);
    });
  }

  /**
   * 启动倒计时
   */
  private void startCountdown() {
    mCountdownSeconds = 3; // 重置倒计时为3秒
    // A main-looper handler makes each tick run on the UI thread, where it can set the button
    // text.
    mCountdownHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    // 创建倒计时任务
    mCountdownRunnable = new Runnable() {
      @Override
      public void run() {
        // 更新倒计时显示
        mCountdownSeconds--;
        // Trace from 3: ticks at 1 s and 2 s show "拍摄 2s" and "拍摄 1s", and the tick at 3 s reaches
        // 0 and dismisses the mask.
        if (mCountdownSeconds > 0) {
          // 更新倒计时文本
          if (tvCountdownButton != null) {
            tvCountdownButton.setText("拍摄 " + mCountdownSeconds + "s");
          }
          // 继续倒计时
          mCountdownHandler.postDelayed(this, 1000);
        } else {
          // 倒计时结束，自动进入拍照
          dismissCountdownMask();
        }
      }
    };
    // 启动倒计时
    mCountdownHandler.postDelayed(mCountdownRunnable, 1000);
  }

  /**
   * 隐藏倒计时遮罩，显示摄像头
   */
  private void dismissCountdownMask() {
    // 停止倒计时任务
    if (mCountdownHandler != null && mCountdownRunnable != null) {
      mCountdownHandler.removeCallbacks(mCountdownRunnable);
      // Clearing both fields means a later call, such as a tap after the timeout, skips removal
      // and only re-sets visibility.
      mCountdownHandler = null;
      mCountdownRunnable = null;
    }
    // 隐藏倒计时遮罩
     if (clCountdownMask != null) {
       clCountdownMask.setVisibility(android.view.View.GONE);
     }
    // 显示横屏提示
    if (tvCameraLandscapeHint != null) {
      tvCameraLandscapeHint.setVisibility(android.view.View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // 停止倒计时任务
    if (mCountdownHandler != null && mCountdownRunnable != null) {
      // Removing the pending tick stops it from updating views after the activity is destroyed.
      mCountdownHandler.removeCallbacks(mCountdownRunnable);
      mCountdownHandler = null;
      mCountdownRunnable = null;
    }
    super.onDestroy();
  }
}
