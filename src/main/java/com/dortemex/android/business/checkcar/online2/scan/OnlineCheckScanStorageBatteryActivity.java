/*
 * Scans a battery test QR code, saves and uploads the decoded frame, and asks the server to
 * validate the code. It then either returns a result to the caller or shows an error dialog whose
 * buttons rescan, continue, open a photo page or submit anyway. A decode travels handleDecode →
 * worker-thread save and compress → uploadImg → getResultIntent → handleCheckIdentifyError, and
 * each step ends by resuming the scanner, finishing with RESULT_OK, or showing a dialog. A scan
 * config fetched in onCreate sets the retry threshold, whether repeated codes may be reused, and
 * which fallback buttons and "cannot scan" options appear. When several identification errors
 * return, mErrorInfos and mErrorInfoIndex step through them one dialog at a time, advanced by a
 * continue button or by the photo page's result, and every result intent uses separate key sets
 * for Flutter and native callers.
 */
package com.dortemex.android.business.checkcar.online2.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarConstants;
import com.dortemex.android.business.checkcar.online2.adapter.CheckStorageBatteryInvalidDialogAdapter;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckErrorTrackingHelper;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.model.OnlineBatteryScanConfig;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckScanQRCodeResult;
import com.dortemex.android.business.checkcar.online2.model.OnlineStorageBatteryButtonModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineStorageBatteryDialogModel;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.CheckRequestModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.DeviceScanInfo;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.CheckIdentifyErrorModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.OnlinePhotographConfigModel;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.actionSheet.THActionSheet;
import com.dortemex.android.lib.uikit.actionSheet.THActionSheetModel;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.scancode.huawei.Scanner;
import com.dortemex.android.platform.scancode.huawei.ScannerResult;
import com.dortemex.android.platform.scancode.huawei.ScannerWithEventTrack;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电池性能二维码 - 扫码
 **/
public class OnlineCheckScanStorageBatteryActivity extends TuhuShopBaseActivity implements ScannerResult {
    /**
     * Created synchronously in configScannerGun but only initialised with intScan and attached to
     * the layout inside a posted runnable, so the lifecycle forwards below can reach it before
     * that runnable has run.
     */
    private ScannerWithEventTrack scanner;
    private THTextView tv_bccaocsb_can_not_scan;
    private LinearLayout manual_input;
    /**
     * Last decoded text; getResultIntent reads it when the upload returns, so it must still hold
     * the code being checked at that point.
     */
    private String mScanResult;
    /**
     * Set on the save task's thread right after the frame is written, and sent with the check
     * request as the capture time.
     */
    private String mCaptureImageTime;
    /**
     * checkId, recId and itemSv are read from the launching intent and stay null when the extras
     * are absent; they feed the check request, the tracking reports, the photo page bundle and the
     * result intents.
     */
    private String checkId;
    private String recId;
    private String itemSv;
    /**
     * Save task for the decoded frame; kept so it can be removed from the pool when it finishes
     * and again in onDestroy.
     */
    private Runnable mRunnable;
    /**
     * Read from preferences in onCreate with default true; only decides whether an uploaded frame
     * file is deleted on a worker thread or inline.
     */
    private boolean mChildThreadDelete;
    /**
     * Set as soon as a code is decoded and cleared when the check-result callback arrives, or when
     * scanning resumes without a check (empty decode, no frame, or a frame that could not be saved
     * or uploaded).
     * While it is set, the manual-input button shows a wait toast instead of leaving.
     */
    private boolean isLocked;
    /**
     * 检测码识别失败信息
     */
    private List<CheckIdentifyErrorModel> mErrorInfos;
    /**
     * Written on every handleCheckIdentifyError call with the error whose dialog is being built,
     * including null for the generic case.
     */
    private CheckIdentifyErrorModel mCurrentCheckIdentifyErrorModel;
    /**
     * Current "cannot scan" action sheet; a previous one is dismissed before a new one is built,
     * and onDestroy dismisses any that remain.
     */
    private THActionSheet mThActionSheet;
    /**
     * 一个二维码多个错误时当前弹窗的下标
     */
    private int mErrorInfoIndex = 0;
    /**
     * 根据错误弹窗的按钮算平台bury点
     */
    private String mCurrentDialogButtons;
    /**
     * 记录当前弹窗信息
     */
    private String mCurrentDialogTitle;
    /**
     * Content and code of the dialog last built; getDialogButton reports them on every click,
     * falling back to the button's own error code when this code is empty.
     */
    private String mCurrentDialogContent;
    private String mCurrentDialogErrorCode;
    /**
     * 是否是flutter调起
     */
    private boolean mIsFromFlutter = false;
    /**
     * 扫码结果返回
     */
    private SmartDeviceCheckResult mSmartDeviceCheckResult;
    /**
     * 拍照页返回的拍照数据
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /**
     * 启动能力值不匹配时拍照的选项key
     */
    private String mOptionKey;
    /**
     * 是否支持继续使用
     */
    private boolean mSupportContinuedUse;
    /**
     * 二维码错误重试次数 扫码失败小于重试次数不展示继续提交，大于或等于重试次数展示继续提交
     */
    private int mScanCodeRetryCount = 3;
    /**
     * 普通扫码错误次数
     */
    private int mGeneralScanErrorCount = 0;
    /**
     * 扫码页- 无法扫码 弹层数据
     */
    private OnlineStorageBatteryDialogModel mNotScanDialog;
    /**
     * 能力页返回图片
     */
    private String mAbilityImageUrl;

    public interface OnBatteryDialogButtonClickListener {

        void OnButtonClick(String errorCode);
    }

    /**
     * Order matters: views are bound before the scan config request whose callbacks toggle them,
     * and intent extras are read before getBatteryScanConfig because that request sends itemSv.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_online_check_scan_storage_battery);
        initTitleBar();
        configScannerGun(savedInstanceState);
        initView();
        getIntentData();
        getBatteryScanConfig();
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile",
                true);
    }

    /**
     * mIsFromFlutter is true only when fromSource is exactly "flutter"; it switches every result
     * intent and the photo page route to the Flutter variants.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (CheckNull.checkNotNull(intent)) {
            checkId = intent.getStringExtra("checkId");
            recId = intent.getStringExtra("recId");
            itemSv = intent.getStringExtra("itemSv");
            mIsFromFlutter = "flutter".equals(intent.getStringExtra("fromSource"));
        }
    }

    private void initView() {
        tv_bccaocsb_can_not_scan = findViewById(R.id.tv_bccaocsb_can_not_scan);
        manual_input = findViewById(R.id.manual_input);
        // While isLocked is set, a decoded code is still being saved, uploaded or checked, so the
        // tap only shows a wait toast; otherwise it finishes with a direct manual-input result,
        // apply false.
        manual_input.setOnClickListener(v -> {
            if (!isLocked) {
                //设置点击事件
                SensorBuryData.trackClickElement("battery_property_manual_input", getTrackUrl(), "上检-蓄电池性能-手动输入", "clickElement");
                finishActivityWithManualInput(false);
            } else {
                ToastUtil.getInstance().showCommonToast(this, "客官请稍等...");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Does nothing until the scan config has supplied mNotScanDialog. Type 1 lists the options
        // as an action sheet; any other type shows a plain dialog with a null source, whose
        // buttons only dismiss because operateDialogButton requires a source.
        tv_bccaocsb_can_not_scan.setOnClickListener(v -> {
            // 无法扫码
            onClickTrack("battery_scan_unable_click", "无法扫码");
            if (CheckNull.checkNotNull(mNotScanDialog)) {
                if (1 == mNotScanDialog.getType()) {
                    //展示ActionSheet
                    showBatteryNotScanActionSheet(mNotScanDialog);
                    onShowTrack("battery_scan_unable_actionsheet", "无法扫码弹层");
                } else {
                    //展示弹窗
                    showBatteryNotScanDialog(mNotScanDialog, null);
                    onShowTrack("battery_scan_unable_dialog_contact_manager", "无法扫码联系店长弹窗");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        View back = findViewById(R.id.back);
        // Leaves through finishTransparent without calling setResult here.
        back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.th_color_transparent, false);
    }

    private void configScannerGun(Bundle savedInstanceState) {
        // 初始化扫码枪
        scanner = new ScannerWithEventTrack() {};
        FrameLayout scanBorderLayout = findViewById(R.id.scan_border_view);
        // Waits for a posted runnable so the border view has been laid out and
        // getGlobalVisibleRect returns its on-screen area, which is passed to intScan as the scan
        // region for all code types.
        scanBorderLayout.post(() -> {
            Rect rect = new Rect();
            scanBorderLayout.getGlobalVisibleRect(rect);
            scanner.intScan(savedInstanceState,
                    this, rect, Scanner.ScannerType.ALL);
            scanner.setScannerResult(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            FrameLayout flScanLayout = findViewById(R.id.fl_scan_layout);
            flScanLayout.addView(scanner.getScannerView(), layoutParams);
            // Started and resumed directly because the activity's own onStart and onResume have
            // normally already run by the time the posted runnable executes.
            scanner.onStart();
            scanner.onResume();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (scanner != null) {
            scanner.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanner != null) {
            scanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.onPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (scanner != null) {
            scanner.onStop();
        }

    }

    @Override
    protected void onDestroy() {
        // Cleanup runs inside a try block; any exception is printed and reported to the usability
        // dispatch rather than thrown. It stops the scanner, removes the pending save task from
        // the pool and dismisses any open action sheet.
        super.onDestroy();
        try {
            if (scanner != null) {
                scanner.onDestroy();
            }
            ThreadPoolManager.getInstance().remove(mRunnable);
            mRunnable = null;
            if (mThActionSheet != null) {
                mThActionSheet.dismiss();
                mThActionSheet = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null)
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
        }
    }

    /**
     * 上传图片
     *
     * @param paths 文件地址
     */
    private void uploadImg(String paths) {
        // Posts to the UI thread since it is called from the compression callback on the save
        // path. The upload callback's msg is the uploaded image URL on success and the error text
        // on failure.
        runOnUiThread(() -> THServiceManager.get(ITakePhotoService.class).uploadImg(this, paths,
                (success, msg) -> {
                    if (success) {
                        // The local file is deleted in both outcomes; mChildThreadDelete only
                        // chooses whether deletion happens on a worker thread or inline.
                        if (mChildThreadDelete) {
                            //删图
                            FileUtils.deleteFileInWorkerThread(paths, null);
                        } else {
                            //删图
                            FileUtils.deleteFile(paths);
                        }
                        getResultIntent(msg);
                    } else {
                        showToast(msg);
                        // Upload failure sends no check request: it unlocks manual input, deletes
                        // the file and resumes scanning.
                        isLocked = false;
                        if (mChildThreadDelete) {
                            //删图
                            FileUtils.deleteFileInWorkerThread(paths, null);
                        } else {
                            //删图
                            FileUtils.deleteFile(paths);
                        }
                        beginNextScan();
                    }
                }));

    }

    /**
     * 校验扫码结果
     *
     * @param url 图片地址
     */
    private void getResultIntent(String url) {
        // Bundles the decoded text, uploaded URL and capture time, then copies the same three
        // values into the DeviceScanInfo of a SCAN-type request identified by checkId, recId and
        // itemSv.
        OnlineCheckScanQRCodeResult result = new OnlineCheckScanQRCodeResult();
        result.setCodeResult(mScanResult);
        result.setImageUrl(url);
        result.setImageTime(mCaptureImageTime);

        CheckRequestModel requestModel = new CheckRequestModel();
        requestModel.setCheckId(checkId);
        requestModel.setRecId(recId);
        requestModel.setItemSv(itemSv);
        DeviceScanInfo deviceScanInfo = new DeviceScanInfo();
        deviceScanInfo.setQrCodeText(result.getCodeResult());
        deviceScanInfo.setImageTime(result.getImageTime());
        deviceScanInfo.setImageUrl(result.getImageUrl());
        requestModel.setDeviceScanInfo(deviceScanInfo);
        requestModel.setOperateType("SCAN");
        // The lock is released first in every case. A null result object resumes scanning, a
        // passing result finishes with success, and a failing one shows a dialog for the first
        // error.
        OnlineCheckHelper.getInstance().getCheckResult(this, requestModel, message -> {
            isLocked = false;
            mSmartDeviceCheckResult = (SmartDeviceCheckResult) message.obj;
            if (CheckNull.checkNotNull(message.obj)) {
                // Enriches the server result with the local scan data so the returned model
                // carries the code, image URL, capture time and a one-item error image list
                // holding the uploaded URL.
                mSmartDeviceCheckResult.setCodeResult(result.getCodeResult());
                mSmartDeviceCheckResult.setImageTime(result.getImageTime());
                mSmartDeviceCheckResult.setImageUrl(result.getImageUrl());
                mSmartDeviceCheckResult.setScanCode(result.getCodeResult());
                List<String> images = new ArrayList<>();
                images.add(result.getImageUrl());
                mSmartDeviceCheckResult.setErrorImageList(images);
                if (mSmartDeviceCheckResult.getCheckIdentifyResult()) {
                    finishActivityWithResult(true);
                } else {
                    if (!isFinishing()) {
                        List<CheckIdentifyErrorModel> checkIdentifyErrorModelList = mSmartDeviceCheckResult
                                .getCheckIdentifyErrorInfos();
                        if (CheckNull.checkNotNull(checkIdentifyErrorModelList)) {
                            CheckIdentifyErrorModel checkIdentifyErrorModel = checkIdentifyErrorModelList.get(0);
                            handleCheckIdentifyError(checkIdentifyErrorModel, mSmartDeviceCheckResult.getCommonCheckResultList());
                            // The first dialog is already shown before mErrorInfos is stored; its
                            // button lambdas read the field when clicked, so they still see the
                            // list. With a single error the field stays null and continue finishes
                            // at once. Example: two errors, index 0; continue on the first raises
                            // the index to 1 and shows the second; continue there raises it to 2,
                            // not below size 2, so it finishes with success.
                            if (checkIdentifyErrorModelList.size() > 1) {
                                // 可能存在多个错误 存一个列表每个弹窗弹起时下标 +1
                                // 直到所有弹起以后
                                mErrorInfos = checkIdentifyErrorModelList;
                                mErrorInfoIndex = 0;
                            }
                        } else {
                            // A null or empty error list falls through to the generic retry dialog
                            // with the default title and empty content.
                            handleCheckIdentifyError(null, null);
                        }
                    }
                }
            } else {
                beginNextScan();
            }
            return false;
        });
    }

    /***
     * 根据错误码 对应类型展示弹窗信息
     */
    private void handleCheckIdentifyError(CheckIdentifyErrorModel checkIdentifyErrorModel, ArrayList<CheckItemOptionList> commonList) {
        mCurrentCheckIdentifyErrorModel = checkIdentifyErrorModel;
        mCurrentDialogButtons = "";
        mCurrentDialogTitle = checkIdentifyErrorModel != null && CheckNull.checkNotNull(checkIdentifyErrorModel.getCheckIdentifyErrorTitle()) ? checkIdentifyErrorModel.getCheckIdentifyErrorTitle() : "提示";
        mCurrentDialogContent = checkIdentifyErrorModel != null ? checkIdentifyErrorModel.getCheckIdentifyErrorMessage() : "";
        mCurrentDialogErrorCode = checkIdentifyErrorModel != null ? checkIdentifyErrorModel.getCheckIdentifyErrorCode() : "";
        String type;
        // type holds the icon text: REPEAT_SCAN sets it empty and turns icon and title gray, while
        // every other case uses the warning icon in orange.
        int buttonRedColor = THColor.getInstance().getOrange500();
        int buttonGrayColor = THColor.getInstance().getGray700();
        List<THDialogButtonModel> list = new ArrayList<>();
        boolean isShowCommonDeviceInfo = false;
        mOptionKey = null;
        if (checkIdentifyErrorModel != null && CheckNull.checkNotNull(checkIdentifyErrorModel.getCheckIdentifyErrorCode())) {
            String errorCode = checkIdentifyErrorModel.getCheckIdentifyErrorCode();
            switch (errorCode) {
                case "REPEAT_SCAN":
                    // Continue for a repeated code appears only when the scan config allows reuse,
                    // and it leads to the photo page rather than finishing.
                    if (mSupportContinuedUse) {
                        // 1.继续使用
                        list.add(getDialogButton(errorCode, "continue_use", "继续使用", (dialog, position) -> {
                            takePhoto();
                        }));
                    }
                    // 2.重新扫码
                    list.add(getDialogButton(errorCode, "scan", "扫描新码", (dialog, position) -> {
                        beginNextScan();
                    }));
                    buttonRedColor = buttonGrayColor;
                    type = "";
                    break;
                case "OLD_QR_CODE":
                case "EXPIRED_QR_CODE":
                    type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                    // 1.重新扫码
                    list.add(getDialogButton(errorCode, "scan", "扫描新码", (dialog, position) -> {
                        beginNextScan();
                    }));
                    break;
                // Old code still accepted: continue needs no photo; it steps to the next stored
                // error if one remains, otherwise finishes with success.
                case "OLD_QR_CODE_CAN_USE":
                    type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                    // 1.继续使用
                    list.add(getDialogButton(errorCode, "continue_use", "继续使用", (dialog, position) -> {
                        if (CheckNull.checkNotNull(mErrorInfos)) {
                            if (mErrorInfos.size() > ++mErrorInfoIndex) {
                                handleCheckIdentifyError(mErrorInfos.get(mErrorInfoIndex), commonList);
                            } else {
                                finishActivityWithResult(true);
                            }
                        } else {
                            finishActivityWithResult(true);
                        }
                    }));
                    // 2.重新扫码
                    list.add(getDialogButton(errorCode, "scan", "扫描新码", (dialog, position) -> {
                        beginNextScan();
                    }));
                    break;
                // Old and repeated code: continue requires a photo, and the photo page's result
                // then drives the next step in onActivityResult.
                case "OLD_QR_CODE_REPEAT_SCAN":
                    type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                    // 1.继续使用
                    list.add(getDialogButton(errorCode, "continue_use", "继续使用", (dialog, position) -> {
                        takePhoto();
                    }));
                    // 2.重新扫码
                    list.add(getDialogButton(errorCode, "scan", "扫描新码", (dialog, position) -> {
                        beginNextScan();
                    }));
                    break;
                case "NOMINAL_VALID_ERROR":
                    // Both the photo config request and the take-photo model depend on mOptionKey;
                    // for example a photoKey of "abc" gives the key "abcSCAN".
                    String optionKey = checkIdentifyErrorModel.getPhotoKey() + "SCAN";
                    type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                    mOptionKey = optionKey;
                    // 1.继续使用
                    list.add(getDialogButton(errorCode, "continue_use", "继续使用", (dialog, position) -> {
                        takePhoto();
                        SensorBuryData.trackClickElement("dialog_btn_click", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 性能扫码 - 继续使用", "clickElement");
                    }));
                    // 2.重新扫码
                    list.add(getDialogButton(errorCode, "scan", "扫描新码", (dialog, position) -> {
                        beginNextScan();
                        SensorBuryData.trackClickElement("dialog_btn_click", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 性能扫码 - 重新扫码", "clickElement");
                    }));
                    // Selects the custom layout that lists the battery's reference values instead
                    // of the standard icon dialog.
                    isShowCommonDeviceInfo = true;
                    break;
                // Any other code counts as a general scan failure: its buttons depend on the count
                // before this error, and the counter rises afterwards.
                default:
                    type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                    String content = checkIdentifyErrorModel.getCheckIdentifyErrorMessage();
                    String title = CheckNull.checkNotNull(checkIdentifyErrorModel.getCheckIdentifyErrorTitle()) ? checkIdentifyErrorModel
                            .getCheckIdentifyErrorTitle() : "提示";
                    String errorCodeDefault = checkIdentifyErrorModel.getCheckIdentifyErrorCode();
                    addCommonScanRetryButtons(list, errorCodeDefault, title, content);
                    mGeneralScanErrorCount++;
                    break;
            }
        } else {
            // No error model or no error code gives a generic dialog with the default title, empty
            // content and the general retry buttons, and also counts as a general failure.
            type = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
            String errorCodeDefault = "";
            String content = "";
            String title = "提示";
            addCommonScanRetryButtons(list, errorCodeDefault, title, content);
            mGeneralScanErrorCount++;
        }
        String title = checkIdentifyErrorModel != null && CheckNull.checkNotNull(checkIdentifyErrorModel
                .getCheckIdentifyErrorTitle()) ? checkIdentifyErrorModel
                .getCheckIdentifyErrorTitle() : "提示";
        THDialog dialog = new THDialog();

        /**
         *  启动能力值不匹配时展示配置参数列表
         */
        if (isShowCommonDeviceInfo) {
            // In this branch mCurrentDialogButtons is still empty, because only
            // addCommonScanRetryButtons and getDialogButtonsByErrorCode fill it, so the
            // trackScanResultErrorDialogShow call here returns without reporting.
            View customView = LayoutInflater.from(this)
                    .inflate(R.layout.business_check_dialog_storage_normal_invalid_error_layout, null, false);
            THTextView tvTitle = customView.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            THTextView tvContent = customView.findViewById(R.id.tv_content);
            RecyclerView rvRecyclerView = customView.findViewById(R.id.rv_recyclerView);
            rvRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<CheckItemOptionList> showList = new ArrayList<>();
            // Keeps only the battery type, boot ability standard and boot ability value options; a
            // null or empty common list shows an empty list.
            if (CheckNull.checkNotNull(commonList)) {
                for (CheckItemOptionList option : commonList) {
                    String optionKey = option.getOptionKey();
                    if (TextUtils.equals(optionKey, "batteryType")
                            || TextUtils.equals(optionKey, "bootAbilityStandard")
                            || TextUtils.equals(optionKey, "bootAbilityValue")) {
                        showList.add(option);
                    }
                }
            }
            CheckStorageBatteryInvalidDialogAdapter adapter = new CheckStorageBatteryInvalidDialogAdapter();
            rvRecyclerView.setAdapter(adapter);
            adapter.setNewData(showList);
            tvContent.setText(checkIdentifyErrorModel.getCheckIdentifyErrorMessage());
            dialog.setCustomView(customView)
                    .setButtonList(list)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .show(this);
            SensorBuryData.trackShowElement("dialog_show", "/onlineCheckV2/bootAbility/dialog", "蓄电池启动能力值不匹配弹窗量 - 性能扫码", "showElement");
            trackScanResultErrorDialogShow(checkIdentifyErrorModel);
        } else {
            // Keeps labels already set by addCommonScanRetryButtons; otherwise derives them from
            // the error code.
            if (TextUtils.isEmpty(mCurrentDialogButtons)) {
                mCurrentDialogButtons = getDialogButtonsByErrorCode(checkIdentifyErrorModel != null
                        ? checkIdentifyErrorModel.getCheckIdentifyErrorCode() : "");
            }
            //性能扫码页弹出错误弹窗的埋点
            trackScanResultErrorDialogShow(checkIdentifyErrorModel);
            dialog.setTitleText(title).setIconText(type)
                    .setIconColor(buttonRedColor)
                    .setTitleColor(buttonRedColor)
                    .setContentTextGravity(Gravity.CENTER)
                    .setContentText(checkIdentifyErrorModel !=
                            null ? checkIdentifyErrorModel
                            .getCheckIdentifyErrorMessage() : "")
                    .setButtonList(list)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show(this);
        }
        // Only the OLD_QR_CODE_CAN_USE, OLD_QR_CODE_REPEAT_SCAN, EXPIRED_QR_CODE and OLD_QR_CODE
        // codes produce a show event here.
        onScanDialogShowTrack(checkIdentifyErrorModel != null ? checkIdentifyErrorModel.getCheckIdentifyErrorCode() : "");
    }

    /**
     * Shared by the default and no-code paths, and overwrites the current title, content and code
     * used for click reports. Example with mScanCodeRetryCount 3: counts 0, 1 and 2 offer only
     * rescan; the fourth general failure sees count 3 and adds continue-submit, which finishes as
     * a pass. A configured count of 0 offers continue-submit on the first failure.
     */
    private void addCommonScanRetryButtons(List<THDialogButtonModel> buttonList, String errorCode, String title, String content) {
        mCurrentDialogTitle = title;
        mCurrentDialogContent = content;
        mCurrentDialogErrorCode = errorCode;
        mCurrentDialogButtons = mGeneralScanErrorCount >= mScanCodeRetryCount
                ? "继续提交、重新扫码" : "重新扫码";
        if (mGeneralScanErrorCount >= mScanCodeRetryCount) {

            buttonList.add(getDialogButton(errorCode, "continue_submit", "继续提交", (dialog, position) -> {
                finishActivityWithResult(true);
            }));
            buttonList.add(getDialogButton(errorCode, "scan", "重新扫码", (dialog, position) -> {
                beginNextScan();
            }));
        } else {
            buttonList.add(getDialogButton(errorCode, "scan", "重新扫码", (dialog, position) -> {
                beginNextScan();
            }));
        }
    }

    /**
     * Maps an error code to the label string the dialog shows. Unknown or empty codes return the
     * current mCurrentDialogButtons, which at the only call site is empty.
     */
    private String getDialogButtonsByErrorCode(String errorCode) {
        String buttons = "";
        if (CheckNull.checkNotNull(errorCode)) {
            switch (errorCode) {
                case "OLD_QR_CODE_CAN_USE":
                case "OLD_QR_CODE_REPEAT_SCAN":
                    buttons = "继续使用、扫描新码";
                    break;
                case "EXPIRED_QR_CODE":
                case "OLD_QR_CODE":
                    buttons = "扫描新码";
                    break;
                case "REPEAT_SCAN":
                    buttons = mSupportContinuedUse ? "继续使用、扫描新码" : "扫描新码";
                    break;
                default:
                    buttons = mCurrentDialogButtons;
                    break;
            }
        } else {
            buttons = mCurrentDialogButtons;
        }
        return buttons;
    }

    /**
     * Reports nothing when no label string is set; otherwise sends page name, recId, itemSv, code,
     * title with the default when blank, content and the labels.
     */
    private void trackScanResultErrorDialogShow(CheckIdentifyErrorModel checkIdentifyErrorModel) {
        if (TextUtils.isEmpty(mCurrentDialogButtons)) {
            return;
        }
        String title = checkIdentifyErrorModel != null && CheckNull.checkNotNull(checkIdentifyErrorModel
                .getCheckIdentifyErrorTitle()) ? checkIdentifyErrorModel
                .getCheckIdentifyErrorTitle() : "提示";
        String content = checkIdentifyErrorModel != null ? checkIdentifyErrorModel
                .getCheckIdentifyErrorMessage() : "";
        String errorCode = checkIdentifyErrorModel != null ? checkIdentifyErrorModel.getCheckIdentifyErrorCode() : "";
        OnlineCheckErrorTrackingHelper.trackErrorDialogShow("扫码页",
                recId, itemSv, "",
                "", errorCode, title, content, mCurrentDialogButtons);
    }

    /**
     * Each click dismisses the dialog, fires the sensor event for the four known codes, sends the
     * error-click report and only then runs the given action. The report reads the mCurrent fields
     * at click time, so it describes the dialog most recently built.
     */
    private THDialogButtonModel getDialogButton(String errorCode, String type, String buttonText, THDialog.OnDialogButtonClickListener listener) {

        return new THDialogButtonModel(buttonText, (dialog, position) -> {
            dialog.dismiss();
            onScanDialogClickTrack(errorCode, type, buttonText);
            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("扫码页",
                    recId, itemSv, "", "",
                    CheckNull.checkNotNull(mCurrentDialogErrorCode) ? mCurrentDialogErrorCode : errorCode, mCurrentDialogTitle, mCurrentDialogContent,
                    mCurrentDialogButtons, buttonText);
            if (listener != null) {
                listener.OnDialogButtonClick(dialog, position);
            }
        });
    }

    private void onScanDialogShowTrack(String errorCode) {
        if (CheckNull.checkNotNull(errorCode)) {
            switch (errorCode) {
                case "OLD_QR_CODE_CAN_USE":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_can_use_dialog", getTrackUrl(), "扫码-二维码版本过低-在缓冲时间内弹窗", "showElement");
                    break;
                case "OLD_QR_CODE_REPEAT_SCAN":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_repeat_dialog", getTrackUrl(), "扫码-二维码版本过低-在缓冲时间内且二维码重复弹窗", "showElement");
                    break;
                case "EXPIRED_QR_CODE":
                    SensorBuryData.trackShowElement("battery_scan_expired_qr_code_dialog", getTrackUrl(), "扫码-二维码已过期弹窗", "showElement");
                    break;
                case "OLD_QR_CODE":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_dialog", getTrackUrl(), "扫码-二维码版本过低-无缓冲时间弹窗", "showElement");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Event ids embed the button type, e.g. OLD_QR_CODE with type scan gives
     * battery_scan_old_qr_code_scan_click; REPEAT_SCAN and every other code send nothing.
     */
    private void onScanDialogClickTrack(String errorCode, String type, String buttonText) {
        if (CheckNull.checkNotNull(errorCode)) {
            switch (errorCode) {
                case "OLD_QR_CODE_CAN_USE":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_can_use_" + type + "_click",
                            getTrackUrl(), "扫码-二维码版本过低-在缓冲时间内-点击" + buttonText, "clickElement");
                    break;
                case "OLD_QR_CODE_REPEAT_SCAN":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_repeat_" + type + "_click",
                            getTrackUrl(), "扫码-二维码版本过低-在缓冲时间内且二维码重复-点击" + buttonText,
                            "clickElement");
                    break;
                case "EXPIRED_QR_CODE":
                    SensorBuryData.trackShowElement("battery_scan_expired_qr_code_" + type + "_click",
                            getTrackUrl(), "扫码-二维码已过期-点击" + buttonText,
                            "clickElement");
                    break;
                case "OLD_QR_CODE":
                    SensorBuryData.trackShowElement("battery_scan_old_qr_code_" + type + "_click",
                            getTrackUrl(), "扫码-二维码版本过低-无缓冲时间-点击" + buttonText,
                            "clickElement");
                    break;
            }
        }
    }

    /**
     * 获取在线图片拍照配置
     */
    private void getOnlineImagePhotographConfig(String checkItemId) {
        Map<String, String> params = new HashMap<>();
        params.put("itemSv", itemSv);
        if (CheckNull.checkNotNull(mOptionKey)) {
            params.put("key", mOptionKey);
        }
        String url = LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_online_image_photograph_config);
        THHttpPlatFormRequest.builder(this, url)
                .loading(true)
                .params(params)
                .response(new THHttpPlatFormResponse<OnlinePhotographConfigModel>() {
                    @Override
                    public void success(OnlinePhotographConfigModel onlinePhotographConfigModel) {
                        // 获得配置成功
                        goToTakePhotoActivity(onlinePhotographConfigModel, checkItemId);
                        if (onlinePhotographConfigModel == null && THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "获得上检拍照配置数据缺失");
                        }
                    }

                    @Override
                    public void failed(int errCode, String errMsg, String msgData) {
                        goToTakePhotoActivity(null, checkItemId);
                    }
                })
                .build().get();
    }

    /**
     * 跳转到拍照页面
     */
    private void goToTakePhotoActivity(OnlinePhotographConfigModel onlinePhotographConfigModel, String bizId) {
        Bundle bundle = new Bundle();
        bundle.putString("checkId", checkId);
        bundle.putString("recId", recId);
        bundle.putString("bizId", bizId);
        if (mIsFromFlutter) {
            String recognitionConfig = JSON.toJSONString(onlinePhotographConfigModel);
            String takePhotoModel = JSON.toJSONString(getOnlineTakePhotoModel());
            bundle.putString("fromSource", "flutter");
            bundle.putSerializable("recognitionConfig", recognitionConfig);
            bundle.putSerializable("takePhotoModel", takePhotoModel);
            RouterHelper.goActivityByRouterWithBundle(this, "/online/onlineTakeStorageBatteryPhoto", bundle, CheckCarConstants.REQUEST_CODE_FLUTTER_BATTERY_PHOTO);
        } else {
            bundle.putSerializable("recognitionConfig", onlinePhotographConfigModel);
            bundle.putSerializable("takePhotoModel", getOnlineTakePhotoModel());
            RouterHelper.goActivityByRouterWithBundle(this, "/online/OnlineTakePhotoVerticalActivityV2", bundle, 7000);
        }
    }

    /**
     * With an option key set, the model is marked for the boot-ability mismatch case with auto
     * tagging and empty image lists; the key itself is copied only for the Flutter page.
     */
    private OnlineTakePhotoModel getOnlineTakePhotoModel() {
        OnlineTakePhotoModel takePhotoModel = new OnlineTakePhotoModel();
        takePhotoModel.setLocalAncestorItemSv(itemSv);
        if (CheckNull.checkNotNull(mOptionKey)) {
            takePhotoModel.setIsNormalValidError(true);
            takePhotoModel.setAutoAddTag(true);
            takePhotoModel.setImageInfoList(new ArrayList<>());
            takePhotoModel.setImageList(new ArrayList<>());
            if (mIsFromFlutter) {
                takePhotoModel.setBatteryOptionKey(mOptionKey);
            }
        }
        return takePhotoModel;
    }

    /**
     * Called by the scanner for each decode. isLocked is set before anything else so manual input
     * stays blocked through the save, upload and check; empty text or a missing frame unlocks and
     * resumes scanning at once.
     */
    @Override
    public void handleDecode(String result, Bitmap barcode) {
        // 扫码处理中，锁住手动输入
        isLocked = true;
        mScanResult = result;
        if (TextUtils.isEmpty(result)) {
            isLocked = false;
            beginNextScan();
        } else {
            if (barcode != null) {
                // Writes the frame in PNG form at quality 100 to a .jpg path under the scan
                // folder, stamps the capture time, then compresses the file onto the same path;
                // the compression callback's msg is handed to uploadImg as the path to upload.
                mRunnable = () -> {
                    final String path = FileUtils.generatePath(this, getFolder(), ".jpg");
                    try {
                        try (FileOutputStream fos = new FileOutputStream(path)) {
                            barcode.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            mCaptureImageTime = DateUtil.getNowSystemTime();
                            PicCompressUtil.compress(path, path, (success, msg) -> {
                                LogUtil.i("原图 = " + path);
                                LogUtil.i("压缩后 = " + msg);
                                uploadImg(msg);
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null)
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        runOnUiThread(() -> {
                            isLocked = false;
                            beginNextScan();
                        });
                    }
                    // The task removes itself from the pool once its body has run, whatever the
                    // outcome.
                    ThreadPoolManager.getInstance().remove(mRunnable);
                };
                ThreadPoolManager.getInstance().execute(mRunnable);
            } else {
                isLocked = false;
                beginNextScan();
            }
        }
    }

    /**
     * 承接handleDecode方法 开启下次扫码
     */
    private void beginNextScan() {
        if (scanner != null) {
            scanner.resumeScan();
        }
        mErrorInfos = null;
    }

    /**
     * 获取蓄电池扫码配置
     */
    private void getBatteryScanConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("itemSv", itemSv);
        String url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string
                .business_check_car_online_check_storage_battery_scan_code_config);
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, url)
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<OnlineBatteryScanConfig>() {
                    @Override
                    public void success(OnlineBatteryScanConfig scanConfig) {
                        if (CheckNull.checkNotNull(scanConfig)) {
                            mSupportContinuedUse = scanConfig.isSupportContinuedUse();
                            mScanCodeRetryCount = scanConfig.getScanCodeRetryCount();
                            manual_input.setVisibility(scanConfig.isShowManualInputButton() ? View
                                    .VISIBLE : View.GONE);
                            tv_bccaocsb_can_not_scan.setVisibility(scanConfig.isShowUnableScanCodeButton() ? View
                                    .VISIBLE : View.GONE);
                            mNotScanDialog = scanConfig.getUnableScanCodePopupDetail();
                        } else {
                            mScanCodeRetryCount = 3;
                            manual_input.setVisibility(View.VISIBLE);
                            tv_bccaocsb_can_not_scan.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void failed(int errCode, String errMsg, String msgData) {
                        showToast(errMsg);
                        manual_input.setVisibility(View.VISIBLE);
                        tv_bccaocsb_can_not_scan.setVisibility(View.GONE);
                    }
                });
        request.build().get();
    }

    /**
     * 蓄电池无法扫码弹层
     *
     * @param dialogModel 要展示的弹层
     * @param source      弹出类型，点击事件时上传的参数
     */
    private void showBatteryNotScanDialog(OnlineStorageBatteryDialogModel dialogModel, String source) {
        if (CheckNull.checkNull(dialogModel)) {
            LogUtil.e("showBatteryNotScanDialog - dialogModel为空");
            return;
        }
        List<THDialogButtonModel> dialogButtonModels = new ArrayList<>();
        if (CheckNull.checkNotNull(dialogModel.getButtons())) {
            for (OnlineStorageBatteryButtonModel button : dialogModel.getButtons()) {
                dialogButtonModels.add(new THDialogButtonModel(button.getName(), (dialog, position) -> {
                    dialog.dismiss();
                    // 点击事件处理
                    operateDialogButton(button, source);
                }));
            }
        }
        int buttonRedColor = THColor.getInstance().getOrange500();
        new THDialog()
                .setTitleText(dialogModel.getTitle())
                .setContentLongText(dialogModel.getContent())
                .setIconText(getResources().getString(com.dortemex.android.lib.uikit.R.string.uikit_icon_mianxing_jinggao))
                .setIconColor(buttonRedColor)
                .setTitleColor(buttonRedColor)
                .setButtonList(dialogButtonModels)
                .show(this);
        // 弹出弹窗时，上传弹窗类型
        if (CheckNull.checkNotNull(source)) {
            switch (source) {
                case "batteryNoPower":
                    onShowTrack("battery_scan_unable_no_battery_dialog", "电压过低弹窗");
                    break;
                case "manualApply":
                    onShowTrack("battery_scan_unable_manual_dialog", "申请手动输入弹窗");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理无法扫码弹窗的按钮事件
     *
     * @param dialogButtonModel 蓄电池弹窗的按钮数据
     * @param source            batteryNoPower：电压过低
     *                          manualApply：申请手动输入
     */
    private void operateDialogButton(OnlineStorageBatteryButtonModel dialogButtonModel, String source) {
        if (CheckNull.checkNotNull(source) && CheckNull.checkNotNull(dialogButtonModel) && CheckNull.checkNotNull(dialogButtonModel.getCode())) {
            if ("confirm".equals(dialogButtonModel.getCode())) {
                switch (source) {
                    // 电压过低
                    case "batteryNoPower":
                        finishActivityWithBatteryNoPower();
                        break;
                    // 申请手动输入
                    case "manualApply":
                        onClickTrack("battery_scan_unable_manual_continue_click", "申请手动输入-点击确认");
                        applyBatteryManualInput();
                        break;
                    default:
                        break;
                }
            } else if ("cancel".equals(dialogButtonModel.getCode())) {
                if ("manualApply".equals(source)) {
                    onClickTrack("battery_scan_unable_manual_cancel_click", "申请手动输入-点击取消");
                }
            }
        }

    }

    /**
     * 蓄电池无法扫码ActionSheet操作
     */
    private void showBatteryNotScanActionSheet(OnlineStorageBatteryDialogModel dialogModel) {
        if (CheckNull.checkNull(dialogModel)) {
            LogUtil.e("showBatteryNotScanActionSheet - dialogModel为空");
            return;
        }

        if (mThActionSheet != null) {
            mThActionSheet.dismiss();
            mThActionSheet = null;
        }
        List<THActionSheetModel> actionSheetModels = new ArrayList<>();
        List<OnlineStorageBatteryButtonModel> buttons = dialogModel.getButtons();
        if (CheckNull.checkNotNull(buttons)) {
            for (OnlineStorageBatteryButtonModel button : buttons) {
                if (CheckNull.checkNotNull(button)) {
                    actionSheetModels.add(new THActionSheetModel(button.getName(),
                            true,
                            button.isGrayedOut() ? THColor.getInstance().getGray300() : THColor.getInstance().getGray700(),
                            true));
                }
            }
        }
        mThActionSheet = new THActionSheet(this);
        mThActionSheet.setButtonList(actionSheetModels)
                .setTitleText(dialogModel.getTitle())
                .setDividerLineMargin(16)
                .setCancelClickListener(v -> {
                    mThActionSheet.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                })
                .setButtonClickListener((v, position, text) -> {
                    // 点击事件处理
                    if (CheckNull.checkNotNull(dialogModel) && CheckNull.checkNotNull(dialogModel.getButtons())
                            && CheckNull.checkNotNull(dialogModel.getButtons().get(position))) {
                        operateActionSheetButton(dialogModel.getButtons().get(position));
                    }
                })
                .show();
    }

    /**
     * 处理蓄电池无法扫码-ActionSheet弹层的按钮事件
     *
     * @param buttonModel 按钮数据
     */
    private void operateActionSheetButton(OnlineStorageBatteryButtonModel buttonModel) {
        if (CheckNull.checkNotNull(buttonModel)) {
            if (CheckNull.checkNotNull(buttonModel.getCode())) {
                switch (buttonModel.getCode()) {
                    case "batteryNoPower":
                        onClickTrack("battery_scan_unable_no_battery_click", "电压过低");
                        break;
                    case "manualApply":
                        onClickTrack("battery_scan_unable_manual_click", "申请手动输入");
                        break;
                    default:
                        break;
                }
            }
            // 1、有不可点击提示时toast
            if (CheckNull.checkNotNull(buttonModel.getUnableClickAlertMessage())) {
                THToastUtil.getInstance().showFailIconTHToast(this, buttonModel.getUnableClickAlertMessage());
            } else if (!buttonModel.isGrayedOut() && CheckNull.checkNotNull(buttonModel.getReconfirmPopupDetail())) {// 2、点击后弹窗展示
                // 可以点击
                if (mThActionSheet != null) {
                    mThActionSheet.dismiss();
                }
                showBatteryNotScanDialog(buttonModel.getReconfirmPopupDetail(), buttonModel.getCode());
            }
        }
    }

    /**
     * 申请手动输入
     */
    private void applyBatteryManualInput() {
        Map<String, String> params = new HashMap<>(1);
        params.put("checkId", checkId);
        String url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_online_check_storage_battery_manual_apply);
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(this, url)
                .params(params)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean model) {
                        if (CheckNull.checkNotNull(model) && model) {
                            finishActivityWithManualInput(true);
                        }
                    }

                    @Override
                    public void failed(int errCode, String errMsg, String msgData) {
                        showToast(errMsg);
                    }
                });
        request.build().postBody();
    }

    /**
     * 返回检测结果
     *
     * @param passCheck true：检测通过；false：检测不通过
     */
    private void finishActivityWithResult(boolean passCheck) {
        finishActivityWithResult(passCheck, false);
    }

    /**
     * isClearImage reaches only the Flutter caller, as reset. Flutter gets the result as JSON plus
     * image URLs; native gets the pass flag, the serializable result, itemSv and any photo model.
     * The scan result is attached only when passCheck is true and a result exists.
     */
    private void finishActivityWithResult(boolean passCheck, boolean isClearImage) {
        Intent intent = new Intent();
        if (mIsFromFlutter) {
            intent.putExtra("reset", isClearImage);
            if (passCheck) {
                if (mSmartDeviceCheckResult != null) {
                    intent.putExtra("qrModel", JSON.toJSONString(mSmartDeviceCheckResult));
                    intent.putExtra("imgUrl", mSmartDeviceCheckResult.getImageUrl());
                    if (CheckNull.checkNotNull(mAbilityImageUrl)) {
                        intent.putExtra("ablitityUrl", mAbilityImageUrl);
                    }
                }
            }
        } else {
            // 电瓶实力图片审核是否通过
            intent.putExtra("batteryImagePassCheck", passCheck);
            if (passCheck) {
                // 电瓶扫码结果
                if (mSmartDeviceCheckResult != null) {
                    intent.putExtra("qrCodeResult", mSmartDeviceCheckResult);
                }
            }
            if (CheckNull.checkNotNull(itemSv)) {
                intent.putExtra("itemSv", itemSv);
            }
            if (mOnlineTakePhotoModel != null) {
                intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * apply true marks a server-approved manual application, false a direct switch from the
     * manual-input button. Flutter gets applyManual or isHand; native gets manualInputConfig plus
     * applyManual and itemSv.
     */
    private void finishActivityWithManualInput(boolean apply) {
        Intent intent = new Intent();
        if (mIsFromFlutter) {
            if (apply) {
                intent.putExtra("applyManual", true);
            } else {
                intent.putExtra("isHand", true);
            }
        } else {
            intent.putExtra("manualInputConfig", true);
            intent.putExtra("applyManual", apply);
            if (CheckNull.checkNotNull(itemSv)) {
                intent.putExtra("itemSv", itemSv);
            }
        }

        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * Flutter receives zeroBattery, native receives batteryNoPower plus itemSv when set.
     */
    private void finishActivityWithBatteryNoPower() {
        Intent intent = new Intent();
        if (mIsFromFlutter) {
            intent.putExtra("zeroBattery", true);
        } else {
            intent.putExtra("batteryNoPower", true);
            if (CheckNull.checkNotNull(itemSv)) {
                intent.putExtra("itemSv", itemSv);
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * Requests camera and storage permission and, once granted, loads the photo config keyed by
     * the current result's id; a cancelled request does nothing further.
     */
    private void takePhoto() {
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                getOnlineImagePhotographConfig(mSmartDeviceCheckResult.getId());
            }

            @Override
            public void onUserCancelPermission(String... strings) {

            }
        });
    }

    /**
     * Permission callback from the base class; request code 5 runs the same config fetch as
     * takePhoto.
     */
    @Override
    protected void permissionAllowed(int currentRequestCode, String[] permissions) {
        if (currentRequestCode == 5) {
            getOnlineImagePhotographConfig(mSmartDeviceCheckResult.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 7000 || requestCode == CheckCarConstants.REQUEST_CODE_FLUTTER_BATTERY_PHOTO)) {
            // 电瓶实力图片审核是否通过
            boolean isCheckPass = data != null && data.getBooleanExtra("batteryImagePassCheck", true);
            boolean isReset = data != null && data.getBooleanExtra("reset", false);
            if (CheckNull.checkNotNull(mOptionKey) && data != null) {
                mOnlineTakePhotoModel = (OnlineTakePhotoModel) data.getSerializableExtra("takePhotoModel");
            }
            if (data != null) {
                mAbilityImageUrl = data.getStringExtra("url");
            }
            // A passing photo advances to the next stored error when one remains; otherwise the
            // page finishes with the pass flag and reset value. Example: three errors at index 0
            // give index 1 after the first photo and show the second error; a later pass moves to
            // index 2, and the next raises it to 3 and finishes.
            if (isCheckPass && CheckNull.checkNotNull(mErrorInfos)) {
                if (mErrorInfos.size() > ++mErrorInfoIndex && mSmartDeviceCheckResult != null) {
                    handleCheckIdentifyError(mErrorInfos.get(mErrorInfoIndex), mSmartDeviceCheckResult.getCommonCheckResultList());
                    return;
                }
            }
            finishActivityWithResult(isCheckPass, isReset);
        }
    }

    /**
     * 扫码模块专用文件夹
     *
     * @return 文件夹名
     */
    private String getFolder() {
        return "arrive";
    }

    @Override
    public String getTrackPrefixName() {
        return "上检-蓄电池性能-";
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheck/scanStorageBattery";
    }
}
