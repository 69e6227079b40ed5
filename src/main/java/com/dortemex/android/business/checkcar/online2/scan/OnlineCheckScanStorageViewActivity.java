/*
 * Shows the image from the imgUrl extra in a zoomable view and can open the battery scan screen
 * after an online pre-update check. Every exit goes through getIntentData, which sets RESULT_OK
 * and finishes. That result carries a changeStorageBatteryData flag plus the manual-input flags,
 * the power flag, itemSv and, when present, the photo model and scan result. The back button and
 * the back key send false. A returned scan sends true only if it brought a scan result.
 */
package com.dortemex.android.business.checkcar.online2.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;

/**
 * describe : 查看大图界面
 *
 */
public class OnlineCheckScanStorageViewActivity extends FragmentActivity {

    private PhotoView mPhotoView;

    private String mImgUrl;
    /**
     * Request code that links the battery scan screen's result to onActivityResult.
     */
    private final int SCAN_CODE = 12000;

    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    private SmartDeviceCheckResult mQrCodeResult;
    private boolean mManualInputConfig;
    private boolean mApplyManual;
    private boolean mBatteryNoPower;
    private String itemSv;
    private boolean mOverSellCheck;
    private String checkId;
    private String recId;
    private String mSerialNumber;
    /**
     * When extras exist without scanEnableFlag, getBoolean's default of false replaces this true.
     * So true survives only when the intent has no extras.
     */
    private boolean mScanEnableFlag = true;//默认开启扫描功能


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_online_battery_view_photo_activity);
        // Must run first, since initTitleBar reads mScanEnableFlag and initView reads mImgUrl.
        initIntentData();
        initTitleBar();
        initView();
        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);
    }

    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener((View v) -> {
            getIntentData(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tvScan = findViewById(R.id.tv_scan);
        tvScan.setVisibility(mScanEnableFlag ? View.VISIBLE : View.GONE);
        tvScan.setOnClickListener(v -> {
            //点击扫码更新联动
            OnlineCheckHelper.getInstance().onlineCheckBeforeUpdate(this, "batteryScan", "", itemSv, checkId, mOverSellCheck, null, isSuccess -> {
                OnlineCheckHelper.getInstance().setIsShowingDialog(false);
                if (isSuccess) {
                    Intent intent = new Intent(this, OnlineCheckScanStorageBatteryActivity.class);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("recId", recId);
                    intent.putExtra("itemSv", itemSv);
                    startActivityForResult(intent, SCAN_CODE);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        View statusBar = findViewById(R.id.status_bar);
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.th_color_transparent, false);
    }

    /**
     * Always RESULT_OK, even on back; the caller tells a changed scan apart by
     * changeStorageBatteryData.
     */
    private void getIntentData(boolean isOK) {
        Intent intent = new Intent();
        intent.putExtra("changeStorageBatteryData", isOK);
        // Null models are left out, so the caller finds no such extra.
        if (mQrCodeResult != null) {
            intent.putExtra("qrCodeResult", mQrCodeResult);
        }
        intent.putExtra("manualInputConfig", mManualInputConfig);
        intent.putExtra("applyManual", mApplyManual);
        intent.putExtra("batteryNoPower", mBatteryNoPower);
        intent.putExtra("itemSv", itemSv);
        if (mOnlineTakePhotoModel != null) {
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initView() {
        mPhotoView = findViewById(R.id.iv_ico);
        ImageLoader.getInstance(this)
                .url(mImgUrl)
                .into(mPhotoView);
    }

    /**
     * 初始化intent中传入的数据
     */
    private void initIntentData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mImgUrl = bundle.getString("imgUrl");
                checkId = bundle.getString("checkId");
                recId = bundle.getString("recId");
                itemSv = bundle.getString("itemSv");
                mSerialNumber = bundle.getString("serialNumber");
                mOverSellCheck = bundle.getBoolean("overSellCheck");
                mScanEnableFlag = bundle.getBoolean("scanEnableFlag");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored once this activity is finishing or destroyed.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE && !isInvalidContext()) {
            if (data == null) {
                return;
            }
            // This local shadows the field; only a value that passes checkNotNull replaces it.
            String itemSv = data.getStringExtra("itemSv");
            mManualInputConfig = data.getBooleanExtra("manualInputConfig", false);
            mApplyManual = data.getBooleanExtra("applyManual", false);
            mBatteryNoPower = data.getBooleanExtra("batteryNoPower", false);
            mOnlineTakePhotoModel = (OnlineTakePhotoModel) data
                    .getSerializableExtra("takePhotoModel");
            SmartDeviceCheckResult qrCodeResult = (SmartDeviceCheckResult) data
                    .getSerializableExtra("qrCodeResult");
            // The image is reloaded and the result is kept only when the scan screen returned a
            // scan result.
            if (qrCodeResult != null) {
                mImgUrl = qrCodeResult.getImageUrl();
                ImageLoader.getInstance(this)
                        .url(mImgUrl)
                        .into(mPhotoView);
                mQrCodeResult = qrCodeResult;
            }
            if (CheckNull.checkNotNull(itemSv)) {
                this.itemSv = itemSv;
            }
            //改变了扫码数据回调都为true
            boolean isOK = qrCodeResult != null;
            getIntentData(isOK);
        }
    }

    /**
     * 当前activity是否有效
     *
     * @return 当前activity是否有效
     */
    public boolean isInvalidContext() {
        // Finishing or destroyed both count as invalid.
        return isDestroyed() || isFinishing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key down returns the unchanged data with the flag false before the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            getIntentData(false);
        }
        return super.onKeyDown(keyCode, event);
    }

}
