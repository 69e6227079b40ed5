/*
 * Runs a camera barcode scanner screen that keeps grabbing preview snapshots and decodes them with
 * Google ML Kit, Huawei Scan Kit, or both. It returns the codes, and optionally an uploaded photo,
 * to the caller. onCreate first fetches a remote switch config and only then calls init. init
 * reads the intent extras, opens the camera after the permission check and starts a timeout timer
 * whose ticks trigger the snapshots. Each snapshot is written to a file and decoded on a pool
 * thread; hits are optionally compressed and uploaded, then collected on the UI thread, while
 * mScanCodeList remembers every code already seen. After the first hit a short collection window
 * (or none) runs, then one result is returned directly or several go to a selection page, and a
 * timeout with no hit uploads one last snapshot without a code.
 */
package com.talvivia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanFrame;
import com.huawei.hms.ml.scan.HmsScanFrameOptions;
import com.huawei.hms.ml.scan.HmsScanResult;
import com.idlefish.flutterboost.FlutterBoost;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.talvivia.constants.TmsGlobal;
import com.talvivia.model.HaiWeiScanModelInfo;
import com.talvivia.utils.ResultHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.config.ThLibConfigHttpListener;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.constant.PermissionRequestCode;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Several boolean flags here are written on the UI thread (timers, upload callbacks) and read on
 * the pool thread that decodes snapshots; isContinueScanCode is the gate that most stages check
 * before doing more work.
 */
public class HuaweiScanCodeNewActivity extends TuhuShopBaseActivity {

    /**
     * Set to null in onDestroy; the timer ticks and the flash toggle check for null before using
     * it.
     */
    private CameraView mCameraView;

    /**
     * Request code for the multi-result selection page; onActivityResult matches on it to return
     * the entry the user picked.
     */
    private final int SELECT_SCAN_CODE_REQUEST_CODE = 10001;

    /**
     * When true (the default initData reads from the intent), results are wrapped by ResultHelper
     * as a map with result, code and url keys; when false they are set as plain intent extras.
     */
    private boolean needH5Result = false;

    private PhotoUtil mPhotoUtil;

    /**
     * Cleared once results are final; snapshot ticks, the decode task, both decoders and the
     * watermark upload steps stop early when it is false.
     */
    private boolean isContinueScanCode = true;

    private FrameLayout scanLayout;

    private FrameLayout scanBox;

    /**
     * Tracks the torch toggle so that onPictureTaken can re-apply it after every capture.
     */
    private boolean isFlashOpen = false;

    /**
     * Set by the decode task on the first frame that yields new codes; the timeout's onFinish
     * takes its fallback snapshot only while this is still false.
     */
    private boolean isScanCodeResult = false;

    /**
     * Event name for Flutter results; getResultFlutter falls back to a fixed default when it is
     * null.
     */
    @Autowired(name = "key")
    String key;

    /**
     * The value "flutter" sends results as a Flutter event; any other value, including null, uses
     * setResult.
     */
    @Autowired(name = "fromSource")
    String fromSource;

    /**
     * Whether a photo is compressed and uploaded together with the codes; initData overrides it
     * from a string extra.
     */
    @Autowired(name = "needPhoto")
    boolean needPhoto;

    /**
     * Scan timeout in seconds; initData may override it from a string extra, and startTimeOut
     * multiplies it by 1000, so 30 gives a 30000 ms timer.
     */
    @Autowired(name = "timeout")
    int timeout = 30;

    /**
     * Only the value "qpl" changes behavior: photos go to the watermark upload endpoint and
     * results carry watermarkPicUrl and originalPicUrl instead of a single imageUrl.
     */
    @Autowired(name = "watermarksType")
    String watermarksType;

    /**
     * Sent with the watermark upload, and only when it is non-empty.
     */
    @Autowired(name = "watermarkText")
    String watermarkText;

    /**
     * Length in seconds of the collection window that opens after the first hit. 0 returns as soon
     * as codes arrive, and a negative value starts no window at all.
     */
    @Autowired(name = "needScanTimes")
    int needScanTimes = 1;

    /**
     * Guards setCountDownTimer so that later hits inside an open window do not restart it;
     * jumpResultPage resets it.
     */
    private boolean isStartScanCodeTimer = false;

    /**
     * Remote switches filled by querySwitchGoogle. Dual engine wins over Google-only, and with
     * both off the Huawei decoder is used; isRotateOn makes each decoder also try 90, 180 and 270
     * degrees.
     */
    private boolean isOpenGoogleScan = false;

    private boolean isDualEngineScan = false;

    private boolean isRotateOn = false;

    private int[] scanBoxScreenshotsPos;

    /**
     * Entries collected for the result; emptied in onResume and read by jumpResultPage.
     */
    private List<HaiWeiScanModelInfo> mScanCodeInfoList = new ArrayList<>();

    /**
     * Every code either decoder has reported this session. Decoders skip values already here, so
     * each code is delivered once even though snapshots repeat every 100 ms.
     */
    List<String> mScanCodeList = new ArrayList<>();

    /**
     * Timeout timer that also drives the snapshots; cancelled in onDestroy.
     */
    private CountDownTimer timeOutTimer;

    /**
     * Collection-window timer created by setCountDownTimer; cancelled in onDestroy.
     */
    private CountDownTimer scanCountDownTimer;

    /**
     * Most recent decode task, kept so that onDestroy can remove it from the pool if it has not
     * run yet.
     */
    private Runnable mRunnable;

    /**
     * Set when the timeout finishes without a hit; the next decode task then uploads the snapshot
     * instead of decoding it.
     */
    private boolean isTimeFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the Autowired fields from the router arguments before initData may override them
        // from the intent.
        RouterHelper.inject(this);
        setContentView(R.layout.activity_huawei_scan_code_new);
        // Camera and timers are not set up here: querySwitchGoogle calls init from both its
        // success and failure callbacks, so scanning starts only after the config request answers.
        querySwitchGoogle();
    }

    private void init() {
        initData();
        initTitleBar();
        initView();
        initConfigScanner();
        // Started last, after the camera listener is registered, because its ticks request the
        // snapshots that listener decodes.
        startTimeOut();

        SensorBuryData.trackShowElement("scanCodeStart",
                "/shop/barCodeScan",
                "",
                "");
    }

    /**
     * Requests the switch_scan_google config. If the JSON cannot be parsed, flags assigned before
     * the exception keep their values and the rest stay false; on request failure all three are
     * forced false. Either way init follows.
     */
    public void querySwitchGoogle() {
        ThLibCommonConfig.getInstance().asyncCommonConfig("switch_scan_google", new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String config) {
                try {
                    JSONObject json = JSON.parseObject(config);
                    isOpenGoogleScan = json.getBooleanValue("isOpenGoogleScan");
                    isDualEngineScan = json.getBooleanValue("isDualEngineOn");
                    isRotateOn = json.getBooleanValue("isRotateOn");
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                init();
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.e("querySwitchPermissionTip - fail: code = " + code + ", msg = " + msg);
                isOpenGoogleScan = false;
                isDualEngineScan = false;
                isRotateOn = false;
                init();
            }
        });
    }

    private void initView() {
        THTextView tvFlash = findViewById(R.id.tv_ahscn_camera_flash_switch);
        scanBox = findViewById(R.id.view_ahscn_scan_box);
        // Each tap flips the icon text and switches the camera between TORCH and OFF; an exception
        // is reported to the usability tracker when that service is registered.
        tvFlash.setOnClickListener(v -> {
            try {
                if (mCameraView != null) {
                    isFlashOpen = !isFlashOpen;
                    if (isFlashOpen) {
                        tvFlash.setText(R.string.uikit_icon_shoudiantong_kaiqi);
                        mCameraView.setFlash(Flash.TORCH);
                    } else {
                        tvFlash.setText(R.string.uikit_icon_shoudiantong_guanbi);
                        mCameraView.setFlash(Flash.OFF);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }
        });
    }

    private void initData() {
        try {
            Intent data = getIntent();
            if (data != null) {
                // Intent extras replace the injected values; an absent extra sets key, fromSource
                // and the watermark fields to null.
                key = getIntent().getStringExtra("key");
                fromSource = getIntent().getStringExtra("fromSource");
                watermarkText = getIntent().getStringExtra("watermarkText");
                watermarksType = getIntent().getStringExtra("watermarksType");
                // Defaults to true when the extra is absent.
                needH5Result = getIntent().getBooleanExtra("needH5Result", true);
                String timeoutStr = getIntent().getStringExtra("timeout");
                String needPhotoStr = getIntent().getStringExtra("needPhoto");
                // Timeout arrives as a string. A non-numeric value throws, is caught below, and
                // skips the needPhoto assignment that follows.
                if (CheckNull.checkNotNull(timeoutStr)) {
                    timeout = Integer.parseInt(timeoutStr);
                }

                // Any value other than exactly "false" means a photo is uploaded with the codes.
                if (needPhotoStr.equals("false")) {
                    needPhoto = false;
                } else {
                    needPhoto = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps data in a success result intent and finishes; used by the needH5Result path of both
     * getResultIntent variants.
     */
    private <T> void makeResultFinish(T data) {
        Intent intent = ResultHelper.makeResultIntent(true, "", data);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * Uploads the image as multipart field "file" to the gateway's watermark endpoint. The
     * callback fires only on success with non-null data, so on failure the user sees a toast and
     * the scan flow gets nothing back from this upload.
     */
    private void uploadWatermarkPicFile(String imagePath
            , final IDispatchOneResultCallback<String> resultCallback) {
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> params = new HashMap<>();
        if (CheckNull.checkNotNull(watermarkText)) {
            params.put("watermarkText", watermarkText);
        }
        THHttpPlatFormRequest.builder(this, url)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String data) {
                        if (resultCallback != null && data != null) {
                            resultCallback.callback(data);
                        }
                    }

                    @Override
                    public void failed(int code, String message, String data) {
                        THToastUtil.getInstance().showFailIconTHToast(HuaweiScanCodeNewActivity.this, message);
                    }
                })
                .build().uploadFile("file", new File(imagePath), params);
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        THTextView scanBackText = findViewById(R.id.tv_ahscn_back_text);
        scanBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text is tracked as a user cancel before the screen closes, the same as
                // the hardware back key.
                SensorBuryData.trackShowElement("scanCodeUserCancel",
                        "/shop/barCodeScan",
                        "",
                        "");
                finishTransparent();
            }
        });
        // Gives the status bar area a transparent color so the camera preview shows behind it.
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.th_color_transparent, false);
    }

    private void initConfigScanner() {
        mCameraView = findViewById(R.id.ahscn_camera);
        // Binding to the activity lifecycle lets CameraView open and close the camera along with
        // the activity.
        mCameraView.setLifecycleOwner(this);
        mCameraView.setFacing(Facing.BACK);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);

                // Captures are ignored while video is recording and after results are final.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (!isContinueScanCode) {
                    return;
                }

                // Re-applies the torch choice held in isFlashOpen after each capture.
                if (isFlashOpen) {
                    mCameraView.setFlash(Flash.TORCH);
                } else {
                    mCameraView.setFlash(Flash.OFF);
                }
                byte[] data = result.getData();
                deCodePhoto(data);
            }
        });

        // Camera and storage are both requested, and snapshots are written to files before
        // decoding. Denial is tracked as a user cancel and closes the screen.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                // Opens only if not already open, since permissionAllowed may also open it.
                if (mCameraView != null && !mCameraView.isOpened()) {
                    mCameraView.open();
                }
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                SensorBuryData.trackShowElement("scanCodeUserCancel",
                        "/shop/barCodeScan",
                        "",
                        "");
                finishTransparent();
            }
        });
    }


    /**
     * @param data 拍照得到的图片数据
     * @description : 对图片进行扫码
     */
    private void deCodePhoto(byte[] data) {
        try {
            // A one-element array lets the lambda refer to itself, so its finally block can remove
            // this exact task from the pool.
            final Runnable[] self = new Runnable[1];
            mRunnable = self[0] = (() -> {
                Bitmap photoBitmap = null;
                try {
                    // Re-checked on the pool thread because results may have been finalized
                    // between capture and execution.
                    if (!isContinueScanCode) {
                        return;
                    }
                    //需要异步执行
                    String filePath = FileUtils.generatePath(HuaweiScanCodeNewActivity.this,
                            "other", System.currentTimeMillis() + "", ".jpg");
                    LogUtil.e(String.format("path = %s", filePath));
                    // The JPEG bytes go to disk first; both the timeout upload and the decode path
                    // read from this file.
                    BitmapUtil.createFileWithByte(data, filePath);
                    // Fallback after the timeout: no decoding; the snapshot is compressed with the
                    // same path as source and target, then uploaded without a code. The return
                    // skips the deletion below because the upload still needs the file.
                    if (isTimeFinish) {
                        PicCompressUtil.compress(filePath, filePath,
                                (isSuccess, msgOrPath) -> {
                                    Log.i("ScanCode", "hmsScanDecodePhoto 原图 = " + filePath);
                                    LogUtil.i("压缩后 = " + msgOrPath);
                                    timeoutUploadImg(msgOrPath);
                                });
                        return;
                    }

                    // Stays false unless a compress-and-upload has been queued, so the cleanup
                    // below deletes the file only when nothing else will read it.
                    boolean keepFile = false;
                    photoBitmap = BitmapUtil.createBitmapFromFile(filePath, 1000);
                    // Engine priority is dual, then Google only, then Huawei only.
                    if (isDualEngineScan) {
                        Log.i("ScanCode", "开始双引擎识别");
                        // Google runs first and records its codes in mScanCodeList, so Huawei
                        // returns only codes Google did not report. Example: Google finds A;
                        // Huawei sees A and B but returns just B; the merged list is [A, B].
                        List<String> googleResults = googleScanCodePhoto(photoBitmap);
                        List<String> hmsResults = hmsScanDecodePhoto(photoBitmap);

                        Log.i("ScanCode", "华为识别结果数量: " + hmsResults.size());

                        // 合并去重并保持顺序（LinkedHashSet 同时满足唯一与有序）
                        java.util.Set<String> mergedSet = new java.util.LinkedHashSet<>();
                        mergedSet.addAll(googleResults);
                        mergedSet.addAll(hmsResults);
                        List<String> mergedResults = new ArrayList<>(mergedSet);

                        Log.i("ScanCode", "双引擎合并去重后结果数量: " + mergedResults.size());

                        // An empty merge leaves isScanCodeResult unchanged, so the timeout can
                        // still take its fallback snapshot.
                        if (!mergedResults.isEmpty()) {
                            // Marks success, so the timeout's onFinish will not take a fallback
                            // snapshot.
                            isScanCodeResult = true;

                            // With needPhoto, the file is compressed in place and uploaded before
                            // the codes are delivered; otherwise the codes go straight to
                            // collection with an empty image URL.
                            if (needPhoto) {
                                keepFile = true;
                                PicCompressUtil.compress(filePath, filePath, (isSuccess, msgOrPath) -> {
                                    LogUtil.i("原图 = " + filePath);
                                    LogUtil.i("压缩后 = " + msgOrPath);
                                    upLoadImgAndCallback(mergedResults, filePath);

                                });
                            } else {
                                processScanCodeAndUrlNew(mergedResults, "");
                            }
                        } else {
                            Log.i("ScanCode", "双引擎识别均未找到有效条码");
                        }
                    } else if (isOpenGoogleScan) {
                        // Same handling as the dual branch, with the Google decoder alone.
                        List<String> scanResults = googleScanCodePhoto(photoBitmap);
                        if (!scanResults.isEmpty()) {
                            isScanCodeResult = true;
                            if (needPhoto) {
                                keepFile = true;
                                PicCompressUtil.compress(filePath, filePath, (isSuccess, msgOrPath) -> {
                                    LogUtil.i("原图 = " + filePath);
                                    LogUtil.i("压缩后 = " + msgOrPath);
                                    upLoadImgAndCallback(scanResults, filePath);

                                });
                            } else {
                                processScanCodeAndUrlNew(scanResults, "");
                            }
                        }
                    } else {
                        // Same handling again, with the Huawei decoder alone.
                        List<String> scanResults = hmsScanDecodePhoto(photoBitmap);
                        if (!scanResults.isEmpty()) {
                            isScanCodeResult = true;

                            if (needPhoto) {
                                keepFile = true;
                                PicCompressUtil.compress(filePath, filePath, (isSuccess, msgOrPath) -> {
                                    LogUtil.i("原图 = " + filePath);
                                    LogUtil.i("压缩后 = " + msgOrPath);
                                    upLoadImgAndCallback(scanResults, filePath);

                                });
                            } else {
                                processScanCodeAndUrlNew(scanResults, "");
                            }
                        }
                    }
                    if (!keepFile) {
                        FileUtils.deleteFileInWorkerThread(filePath, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The decode bitmap is owned by this task and recycled here; the decoders
                    // recycle only their rotated copies.
                    if (photoBitmap != null && !photoBitmap.isRecycled()) {
                        photoBitmap.recycle();
                    }
                    // Removes the finished task from the pool by the reference stored in self.
                    ThreadPoolManager.getInstance().remove(self[0]);
                }
            });
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google Barcode Scanning Engine
     */
    private List<String> googleScanCodePhoto(Bitmap photoBitmap) {
        List<String> barcodeResultList = new ArrayList<>();
        if (!isContinueScanCode) {
            return barcodeResultList;
        }
        if (CheckNull.checkNull(photoBitmap)) {
            return barcodeResultList;
        }

        // Tries four angles when isRotateOn is set, and otherwise only the original orientation.
        int[] rotations = isRotateOn ? new int[]{0, 90, 180, 270} : new int[]{0};
        BarcodeScanner scanner = null;
        BarcodeScannerOptions options = 
                new BarcodeScannerOptions.Builder()
                        .enableAllPotentialBarcodes()
                        .build();
        // A fresh client is created on each call and closed in the outer finally, even when the
        // loop breaks early.
        scanner = BarcodeScanning.getClient(options);

        try {
            boolean hasValidBarcode = false;
            for (int rotation : rotations) {
                if (!isContinueScanCode) {
                    break;
                }
                Bitmap rotatedBitmap = photoBitmap;
                // Non-zero angles rotate a filtered copy of the pixels, which is why the image is
                // passed to ML Kit with rotation 0.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, 
                            photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                }

                try {
                    InputImage image = InputImage.fromBitmap(rotatedBitmap, 0);
                    Log.i("ScanCode", "googleScanCodePhoto processing with rotation: " + rotation);

                    // 每个角度最多等待 1 秒
                    List<Barcode> barcodes = null;
                    try {
                        // The wait blocks this pool thread, and a timeout or failure is only
                        // logged before the loop moves on, so with four angles one call can block
                        // about four seconds.
                        barcodes = com.google.android.gms.tasks.Tasks.await(
                                scanner.process(image), 1, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        Log.e("ScanCode", "googleScanCodePhoto await exception at " + rotation + "°: " + e.getMessage());
                    }

                    if (barcodes != null && !barcodes.isEmpty()) {
                        for (Barcode barcode : barcodes) {
                            String value = barcode.getRawValue();
                            if (value != null && !value.trim().isEmpty()) {
                                // Only unseen values are returned, but an already seen value still
                                // counts as valid, so a frame showing only old codes stops the
                                // angle loop and yields an empty list.
                                if (!mScanCodeList.contains(value)) {
                                    Log.i("ScanCode", "Google ScanCode value = " + value);
                                    barcodeResultList.add(value);
                                    mScanCodeList.add(value);
                                }
                                hasValidBarcode = true;
                            }
                        }
                        // 如果识别到了条码，不再尝试更多角度
                        if (hasValidBarcode) {
                            break;
                        }
                    }
                } finally {
                    // Only the rotated copy is recycled; the original belongs to the caller.
                    if (rotation != 0 && rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                    }
                }
            }
            if (barcodeResultList.isEmpty()) {
                Log.i("ScanCode", "googleScanCodePhoto: 所有角度均未识别出条码");
            }
            return barcodeResultList;
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
    }

    /**
     * Huawei counterpart of googleScanCodePhoto with the same angle loop, the same dedup through
     * mScanCodeList and the same early stop; ScanUtil.decode runs synchronously, so there is no
     * per-angle wait limit.
     */
    private List<String> hmsScanDecodePhoto(Bitmap photoBitmap) {
        List<String> barcodeResultList = new ArrayList<>();

        if (!isContinueScanCode) {
            return barcodeResultList;
        }
        if (CheckNull.checkNull(photoBitmap)) {
            return barcodeResultList;
        }

        int[] rotations = isRotateOn ? new int[]{0, 90, 180, 270} : new int[]{0};
        // Multi mode lets one frame yield several codes.
        HmsScanFrameOptions options = new HmsScanFrameOptions.Creator()
                .setHmsScanTypes(8191)
                .setMultiMode(true)
                .create();

        boolean hasValidBarcode = false;
        for (int rotation : rotations) {
            if (!isContinueScanCode) {
                break;
            }
            Bitmap rotatedBitmap = photoBitmap;
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, 
                        photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
            }

            try {
                HmsScanFrame mFrame = new HmsScanFrame(rotatedBitmap);
                HmsScanResult decodeRes = ScanUtil.decode(this, mFrame, options);

                // getDeviceOrientation feeds only this log line and does not affect decoding.
                Log.i("ScanCode", "hmsScanDecodePhoto rotation=" + rotation + 
                       ", decodeRes = " + (decodeRes != null ? decodeRes.getState() : "null") + 
                       ", orientation: " + getDeviceOrientation());
                if (decodeRes != null && decodeRes.getHmsScans() != null && decodeRes.getHmsScans().length > 0) {
                    HmsScan[] hmsScans = decodeRes.getHmsScans();
                    for (HmsScan hmsScan : hmsScans) {
                        String barcodeValue = hmsScan.getOriginalValue();
                        if (barcodeValue != null && !barcodeValue.trim().isEmpty()) {
                            // Same rule as the Google path: a seen value sets hasValidBarcode but
                            // is not returned again.
                            if (!mScanCodeList.contains(barcodeValue)) {
                                Log.i("ScanCode", "Huawei ScanCode value = " + barcodeValue);
                                mScanCodeList.add(barcodeValue);
                                barcodeResultList.add(barcodeValue);
                            }
                            hasValidBarcode = true;
                        }
                    }
                    // 识别到条码，不再尝试更多角度
                    if (hasValidBarcode) {
                        break;
                    }
                }
            } finally {
                if (rotation != 0 && rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                }
            }
        }
        if (barcodeResultList.isEmpty()) {
            Log.i("ScanCode", "hmsScanDecodePhoto: 所有角度均未识别出条码");
        }
        return barcodeResultList;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permission) {
        super.permissionAllowed(requestCode, permission);
        // The request code only decides the log line; the camera opens for any granted request.
        if (requestCode == PermissionRequestCode.REQUEST_CHANGE_CAMERA_PERMISSION) {
            LogUtil.e("相机权限已经打开");
        }
        //permission is allowed by user
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }

    }

    private void startTimeOut() {
        // The timer also drives the snapshots: every 100 ms tick requests one while none is in
        // progress, the preview is GL_SURFACE and scanning continues, so a timeout of 30 allows up
        // to about 300 attempts.
        timeOutTimer = new CountDownTimer(timeout * 1000L, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCameraView != null
                        && !mCameraView.isTakingPicture()
                        && mCameraView.getPreview() == Preview.GL_SURFACE
                        && isContinueScanCode) {
                    mCameraView.takePictureSnapshot();
                }
            }

            @Override
            public void onFinish() {
                // Only when nothing was found: isTimeFinish switches the next decode to the
                // upload-only path, and this last snapshot supplies the image.
                if (!isScanCodeResult) {
                    try {
                        if (mCameraView != null) {
                            isTimeFinish = true;
                            mCameraView.takePictureSnapshot();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    // 扫码超时后上传拍到的图片
    private void timeoutUploadImg(String imgPath) {
        runOnUiThread(() -> {
            // The 300 ms debounce is keyed to the camera view id, shared with
            // upLoadImgAndCallback, so a second upload request within that span is dropped.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ahscn_camera, 300)) {
                return;
            }
            // The watermark endpoint is expected to return JSON with watermarkPicUrl and
            // originalPicUrl; a missing key throws and is caught, so no result is sent.
            if ("qpl".equals(watermarksType)) {
                uploadWatermarkPicFile(imgPath, new IDispatchOneResultCallback<String>() {
                    @Override
                    public void callback(String data) {
                        try {
                            org.json.JSONObject jsonResult = new org.json.JSONObject(data);
                            String waterMarkPicUrl = jsonResult.getString("watermarkPicUrl");
                            String originalPicUrl = jsonResult.getString("originalPicUrl");
                            Log.i("ScanCode", " hmsScanDecodePhoto timeoutUploadImg:upLoadImgAndCallback: " + waterMarkPicUrl);
                            handleTimeOutResultWatermarkIntent(waterMarkPicUrl, originalPicUrl, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Other types go through the photo service. The temp file is deleted whether or
                // not the upload succeeds, and on failure data carries the message shown in the
                // toast.
                THServiceManager.get(ITakePhotoService.class).uploadImg(this, imgPath, (isSuccess, data) -> {
                    if (isSuccess) {
                        FileUtils.deleteFileInWorkerThread(imgPath, null);
                        Log.i("ScanCode", "hmsScanDecodePhoto timeoutUploadImg: " + data);
                        handleTimeOutResultIntent(data, "");
                    } else {
                        showToast(data);
                        FileUtils.deleteFileInWorkerThread(imgPath, null);
                    }
                });
            }

        });
    }


    private void handleTimeOutResultWatermarkIntent(String watermarkPicUrl, String originalPicUrl,
                                                    String scanData) {
        // Timeout results carry no code (both callers pass an empty scanData) and are tracked as
        // unsuccessful.
        if ("flutter".equals(fromSource)) {
            getResultFlutter(watermarkPicUrl, originalPicUrl, scanData);
        } else {
            getResultIntent(watermarkPicUrl, originalPicUrl, scanData);
        }
        reportScanCodeTrack(false, watermarkPicUrl, originalPicUrl, scanData);
    }

    /**
     * Plain-image variant of the timeout result, with the same Flutter or activity-result split.
     */
    private void handleTimeOutResultIntent(String url, String scanData) {
        if ("flutter".equals(fromSource)) {
            getResultFlutter(url, scanData);
        } else {
            getResultIntent(url, scanData);
        }
        reportScanCodeTrack(false, url, "", scanData);
    }

    /**
     * imageUrl, originalPicUrl and scanCode are added only when present; scanEngine follows the
     * same priority as the decoder choice in deCodePhoto.
     */
    private void reportScanCodeTrack(boolean isSuccess, String url, String originalPicUrl, String scanData) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("isSuccess", isSuccess);
            if (CheckNull.checkNotNull(url)) {
                params.put("imageUrl", url);
            }
            if (CheckNull.checkNotNull(originalPicUrl)) {
                params.put("originalPicUrl", originalPicUrl);
            }
            if (CheckNull.checkNotNull(scanData)) {
                params.put("scanCode", scanData);
            }
            params.put("scanEngine", isDualEngineScan ? "dualEngineScan" : (isOpenGoogleScan ? "googleEngineScan" : "huaweiEngineScan"));
            SensorBuryData.track("scanCodeResult", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Multi-result variant, tracked under the same event name with the entry list serialized to
     * JSON.
     */
    private void reportScanCodeListTrack(boolean isSuccess, String scanCodeJsonStr) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("isSuccess", isSuccess);
            if (CheckNull.checkNotNull(scanCodeJsonStr)) {
                params.put("scanCodeResultList", scanCodeJsonStr);
            }
            params.put("scanEngine", isDualEngineScan ? "dualEngineScan" : (isOpenGoogleScan ? "googleEngineScan" : "huaweiEngineScan"));
            SensorBuryData.track("scanCodeResult", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 上传图片后处理扫码结果
    private void upLoadImgAndCallback(List<String> scanCodes, String filePath) {
        // Posted to the UI thread from the compression callback. It returns early if results were
        // finalized in the meantime and shares the 300 ms debounce with timeoutUploadImg.
        runOnUiThread(() -> {
            if (!isContinueScanCode) {
                return;
            }
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ahscn_camera, 300)) {
                return;
            }
            if ("qpl".equals(watermarksType)) {
                // Watermark branch: the returned pair of URLs is stored with every code of this
                // frame.
                uploadWatermarkPicFile(filePath, new IDispatchOneResultCallback<String>() {
                    @Override
                    public void callback(String data) {
                        try {
                            org.json.JSONObject jsonResult = new org.json.JSONObject(data);
                            String waterMarkPicUrl = jsonResult.getString("watermarkPicUrl");
                            String originalPicUrl = jsonResult.getString("originalPicUrl");
                            Log.i("ScanCode", "hmsScanDecodePhoto upLoadImgAndCallback: " + waterMarkPicUrl);
                            processScanCodeAndUrlNew(scanCodes, waterMarkPicUrl, originalPicUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Photo-service branch: on success the returned address becomes the image URL for
                // every code of this frame, and the temp file is deleted in both outcomes.
                THServiceManager.get(ITakePhotoService.class).uploadImg(this, filePath, (isSuccess, path) -> {
                    if (isSuccess) {
                        FileUtils.deleteFileInWorkerThread(filePath, null);
                        Log.i("ScanCode", "hmsScanDecodePhoto :upLoadImgAndCallback: " + path);
                        processScanCodeAndUrlNew(scanCodes, path);
                    } else {
                        showToast(path);
                        FileUtils.deleteFileInWorkerThread(filePath, null);
                    }
                });
            }
        });
    }

    private void processScanCodeAndUrlNew(List<String> scanCodes, String url) {
        // Collects plain entries (image URL plus code) on the UI thread, skipping empty codes.
        // With needScanTimes 0 it stops scanning and jumps at once; otherwise it opens the
        // collection window, and later hits add to the same list.
        runOnUiThread(() -> {
            if (mScanCodeInfoList == null) {
                mScanCodeInfoList = new ArrayList<>();
            }
            for (String val : scanCodes) {
                Log.i("ScanCode", "ScanCode value = " + val);
                if (CheckNull.checkNotNull(val)) {
                    mScanCodeInfoList.add(new HaiWeiScanModelInfo(url, val));
                }
            }
            if (needScanTimes == 0) {
                isContinueScanCode = false;
                jumpResultPage();
            } else {
                setCountDownTimer();
            }
        });

    }

    private void processScanCodeAndUrlNew(List<String> scanCodes, String waterMarkPicUrl, String originalPicUrl) {
        // Watermark variant: returns early once scanning has stopped, then stores both URLs with
        // each code before the same window logic.
        if (!isContinueScanCode) {
            return;
        }
        runOnUiThread(() -> {
            if (mScanCodeInfoList == null) {
                mScanCodeInfoList = new ArrayList<>();
            }
            for (int i = 0; i < scanCodes.size(); i++) {
                String scanCode = scanCodes.get(i);
                Log.i("ScanCode", "decodePhoto value = " + scanCode);
                if (CheckNull.checkNotNull(scanCode)) {
                    mScanCodeInfoList.add(new HaiWeiScanModelInfo(waterMarkPicUrl, originalPicUrl, scanCode));
                }
            }
            if (needScanTimes == 0) {
                isContinueScanCode = false;
                jumpResultPage();
            } else {
                setCountDownTimer();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including backing out of the selection page, also closes this screen.
        if (RESULT_OK == resultCode) {
            if (requestCode == PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE ||
                    requestCode == PhotoConstant.REQUEST_PHOTO_PICK_PHOTO) {
                try {
                    if (mPhotoUtil != null) {
                        mPhotoUtil.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == SELECT_SCAN_CODE_REQUEST_CODE) {
                try {
                    // The selection page returns the chosen entry as scanModelInfo, which is
                    // delivered with the same watermark-or-plain and Flutter-or-intent split as
                    // jumpResultPage.
                    HaiWeiScanModelInfo scanModelInfo = (HaiWeiScanModelInfo) data.getSerializableExtra("scanModelInfo");
                    if ("qpl".equals(watermarksType)) {
                        if ("flutter".equals(fromSource)) {
                            getResultFlutter(scanModelInfo.getWatermarkPicUrl(),
                                    scanModelInfo.getOriginalPicUrl(), scanModelInfo.getScanCode());
                        } else {
                            getResultIntent(scanModelInfo.getWatermarkPicUrl(), scanModelInfo.getOriginalPicUrl(),
                                    scanModelInfo.getScanCode());
                        }
                    } else {
                        if ("flutter".equals(fromSource)) {
                            getResultFlutter(scanModelInfo.getImageUrl(), scanModelInfo.getScanCode());
                        } else {
                            getResultIntent(scanModelInfo.getImageUrl(), scanModelInfo.getScanCode());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            finishTransparent();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is tracked as a user cancel and finishes the screen; the event is still passed on
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            SensorBuryData.trackShowElement("scanCodeUserCancel",
                    "/shop/barCodeScan",
                    "",
                    "");
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the collected entries each time the screen resumes, for example after returning
        // from the selection page; mScanCodeList keeps its seen codes.
        if (mScanCodeInfoList != null) {
            mScanCodeInfoList.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released and set to null, so the null check in the timer tick skips
        // further snapshots; the pending decode task is then removed and both timers are
        // cancelled.
        if (mCameraView != null) {
            mCameraView.destroy();
            mCameraView = null;
        }
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;

        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }

        if (scanCountDownTimer != null) {
            scanCountDownTimer.cancel();
            scanCountDownTimer = null;
        }
    }

    /**
     * Starts the collection window only once. For example, needScanTimes 1 gives a 1000 ms timer
     * whose 500 ms ticks do nothing; when it finishes, scanning stops and jumpResultPage runs with
     * everything gathered. Below 0 the guard flag is set but no timer starts.
     */
    public void setCountDownTimer() {
        if (isStartScanCodeTimer) {
            return;
        }
        isStartScanCodeTimer = true;
        if (needScanTimes > 0) {
            scanCountDownTimer = new CountDownTimer(needScanTimes * 1000L, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isContinueScanCode = false;
                    jumpResultPage();
                }
            }.start();
        }

    }

    private void jumpResultPage() {
        // Resets the window guard, then debounces for 3000 ms on the scan box id, so the immediate
        // path and the window timer cannot both navigate within that span.
        isStartScanCodeTimer = false;
        if (FastDoubleClickUtils.isFastDoubleClick(R.id.view_ahscn_scan_box, 3000)) {
            return;
        }
        // Acts only when CheckNull.checkNotNull accepts the list: several entries open the
        // selection page, and a single entry is returned directly and tracked as a success.
        if (CheckNull.checkNotNull(mScanCodeInfoList)) {
            if (mScanCodeInfoList.size() > 1) {
                JumpScanMoreResultPage();
            } else {
                HaiWeiScanModelInfo scanModelInfo = mScanCodeInfoList.get(0);
                // "qpl" entries return the watermark and original URLs, others the single image
                // URL; fromSource "flutter" sends a Flutter event, and anything else sets an
                // activity result.
                if ("qpl".equals(watermarksType)) {
                    if ("flutter".equals(fromSource)) {
                        getResultFlutter(scanModelInfo.getWatermarkPicUrl(),
                                scanModelInfo.getOriginalPicUrl(),
                                scanModelInfo.getScanCode());
                    } else {
                        getResultIntent(scanModelInfo.getWatermarkPicUrl(),
                                scanModelInfo.getOriginalPicUrl(),
                                scanModelInfo.getScanCode());
                    }
                } else {
                    if ("flutter".equals(fromSource)) {
                        getResultFlutter(scanModelInfo.getImageUrl(), scanModelInfo.getScanCode());
                    } else {
                        getResultIntent(scanModelInfo.getImageUrl(), scanModelInfo.getScanCode());
                    }
                }
                reportScanCodeTrack(true, scanModelInfo.getWatermarkPicUrl(), scanModelInfo.getOriginalPicUrl(),
                        scanModelInfo.getScanCode());
            }
        }
    }

    private void JumpScanMoreResultPage() {
        // The whole list is passed as a serializable extra; the chosen entry comes back through
        // onActivityResult under SELECT_SCAN_CODE_REQUEST_CODE.
        Intent intent = new Intent(this, HaiWeiScanCodeMoreResActivity.class);
        intent.putExtra("scanCodeList", (java.io.Serializable) mScanCodeInfoList);
        startActivityForResult(intent, SELECT_SCAN_CODE_REQUEST_CODE);
        reportScanCodeListTrack(true, JSONObject.toJSONString(mScanCodeInfoList));
    }


    /**
     * Sends only the non-empty fields as an event under key, falling back to "/checkcar/scan" when
     * no key was given, then closes the screen.
     */
    private void getResultFlutter(String imageUrl, String scanCode) {
        Map<String, Object> resultData = new HashMap<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            resultData.put("imageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(scanCode)) {
            resultData.put("scanCode", scanCode);
        }

        if (CheckNull.checkNull(key)) {
            key = "/checkcar/scan";
        }
        FlutterBoost.instance().sendEventToFlutter(key, resultData);
        finishTransparent();
    }

    /**
     * Watermark variant: the same key fallback, with watermarkPicUrl and originalPicUrl in place
     * of imageUrl.
     */
    private void getResultFlutter(String waterMarkPicUrl, String originalPicUrl, String scanCode) {
        Map<String, Object> resultData = new HashMap<>();
        if (!TextUtils.isEmpty(waterMarkPicUrl)) {
            resultData.put("watermarkPicUrl", waterMarkPicUrl);
        }
        if (!TextUtils.isEmpty(originalPicUrl)) {
            resultData.put("originalPicUrl", originalPicUrl);
        }
        if (!TextUtils.isEmpty(scanCode)) {
            resultData.put("scanCode", scanCode);
        }

        if (CheckNull.checkNull(key)) {
            key = "/checkcar/scan";
        }
        FlutterBoost.instance().sendEventToFlutter(key, resultData);
        finishTransparent();
    }

    /**
     * 回传水印图片、原图地址与扫码结果
     */
    private void getResultIntent(String waterMarkPicUrl, String originalPicUrl, String scanCode) {
        // The H5 path puts the code under both result and code (an empty string when missing) and
        // the original picture under url, alongside watermarkPicUrl.
        if (needH5Result) {
            Map<String, Object> map = new HashMap<>();
            if (TextUtils.isEmpty(scanCode)) {
                scanCode = "";
            }
            map.put("result", scanCode);
            map.put("code", scanCode);
            map.put("url", originalPicUrl);
            map.put("watermarkPicUrl", waterMarkPicUrl);
            makeResultFinish(map);
        } else {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(waterMarkPicUrl)) {
                intent.putExtra("watermarkPicUrl", waterMarkPicUrl);
            }
            if (!TextUtils.isEmpty(originalPicUrl)) {
                intent.putExtra("originalPicUrl", originalPicUrl);
            }
            if (!TextUtils.isEmpty(scanCode)) {
                intent.putExtra("scanCode", scanCode);
            }
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
    }

    /**
     * 回传图片地址与扫码结果
     */
    private void getResultIntent(String imageUrl, String scanCode) {
        // Same split as the watermark variant, with the single image address under url or
        // imageUrl.
        if (needH5Result) {
            Map<String, Object> map = new HashMap<>();
            if (TextUtils.isEmpty(scanCode)) {
                scanCode = "";
            }
            map.put("result", scanCode);
            map.put("code", scanCode);
            map.put("url", imageUrl);
            makeResultFinish(map);
        } else {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(imageUrl)) {
                intent.putExtra("imageUrl", imageUrl);
            }
            if (!TextUtils.isEmpty(scanCode)) {
                intent.putExtra("scanCode", scanCode);
            }
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
    }

    /**
     * Maps the display's rotation constant to degrees, with 0 for any unrecognised value.
     */
    private int getDeviceOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
