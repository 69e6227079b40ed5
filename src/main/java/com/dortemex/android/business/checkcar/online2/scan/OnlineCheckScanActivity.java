/*
 * Hosts a code scanner over the screen area of a border view and sends the decoded text back to
 * the caller. The result goes either as an event to Flutter or as an activity result. When a
 * decode brings a bitmap and needImageUrl is set, a pool task writes the bitmap to a file, adds it
 * to the album, compresses it and uploads it. A successful upload returns the image URL with the
 * text; a failed one shows a toast and resumes scanning. The scanner is created in a posted layout
 * callback, so lifecycle forwarding skips it until then.
 */
package com.dortemex.android.business.checkcar.online2.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.idlefish.flutterboost.FlutterBoost;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckScanQRCodeResult;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.huawei.Scanner;
import com.dortemex.android.platform.scancode.huawei.ScannerResult;
import com.dortemex.android.platform.scancode.huawei.ScannerWithEventTrack;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码\拍照页面，结果回传给调用方(原生页面或flutter)
 */
public class OnlineCheckScanActivity extends TuhuShopBaseActivity implements ScannerResult {

    /**
     * Null until the posted callback in configScannerGun runs, hence the null checks in every
     * lifecycle method.
     */
    private ScannerWithEventTrack scanner;
    /**
     * Filled from intent extras by RouterHelper.inject; package-private so the injector can write
     * them.
     */
    String key;
    String fromSource;
    boolean needImageUrl;//扫描后是否需要更新图片

    /**
     * Stored on every decode, even an empty one, and sent in both result paths.
     */
    private String mScanResult;//扫描条码结果
    /**
     * Set only in the photo path, so a text-only Intent result carries a null time.
     */
    private String mCaptureImageTime;//扫描拍照时间

    /**
     * Kept so that onDestroy and uploadImg can ask the pool to drop it.
     */
    private Runnable mRunnable;//拍照保存图片 压缩回调
    private boolean mChildThreadDelete;//是否异步删除原文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_online_check_scan);
        RouterHelper.inject(this);
        initTitleBar();
        // Preference "openChildDeleteFile", default true, chooses between worker-thread and
        // synchronous deletion of the uploaded file.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        configScannerGun(savedInstanceState);
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        findViewById(R.id.back).setOnClickListener((View v) -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.th_color_transparent, false);
    }

    /**
     * 配置扫码枪
     *
     * @param saveInstanceState:
     */
    private void configScannerGun(Bundle saveInstanceState) {
        scanner = new ScannerWithEventTrack() {
        };
        FrameLayout flTakeCarLayout = findViewById(R.id.scan_border_view);
        // Posted so the border view is laid out before its global visible rect is read as the scan
        // frame.
        flTakeCarLayout.post(() -> {
            Rect scanFrame = new Rect();
            flTakeCarLayout.getGlobalVisibleRect(scanFrame);
            scanner.intScan(saveInstanceState, this, scanFrame, Scanner.ScannerType.ALL);
            scanner.setScannerResult(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = findViewById(R.id.fl_scan_layout);
            frameLayout.addView(scanner.getScannerView(), layoutParams);
            // onStart and onResume are called by hand because the activity's own onStart and
            // onResume ran while scanner was still null.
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
        super.onDestroy();
        // Asks the pool to drop the pending save task and clears the reference.
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
        // An exception from the scanner's teardown is printed rather than thrown out of onDestroy.
        try {
            if (scanner != null) {
                scanner.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫到二维码信息后 有需求上传图片 上传到服务器
     *
     * @param imgUrl：本地图片的绝对地址
     */
    private void uploadImg(String imgUrl) {
        // Runs from the compress callback inside the pool task; the upload and its callback are
        // moved to the main thread.
        ThreadPoolManager.getInstance().remove(mRunnable);
        runOnUiThread(() -> {
            THServiceManager.get(ITakePhotoService.class).uploadImg(this, imgUrl, (isSuccess, outString) -> {
                // Both branches delete the local file, in the way chosen by mChildThreadDelete.
                // Success returns the URL from outString; failure shows outString as a message and
                // scans again.
                if (isSuccess) {
                    if (mChildThreadDelete) {
                        FileUtils.deleteFileInWorkerThread(imgUrl, null);
                    } else {
                        FileUtils.deleteFile(imgUrl);
                    }
                    handleScanResultIntent(true, outString);//将扫描的图片结果回传
                } else {
                    showToast(outString);
                    if (mChildThreadDelete) {
                        FileUtils.deleteFileInWorkerThread(imgUrl, null);
                    } else {
                        FileUtils.deleteFile(imgUrl);
                    }
                    beginNextScan();//继续进入下一次扫描
                }
            });
        });
    }

    private void handleScanResultIntent(boolean bSendPhoto, String outString) {
        // Only the exact value "flutter" takes the Flutter path; null or any other value returns
        // an Intent result.
        if ("flutter".equals(fromSource)) {
            getResultFlutter(bSendPhoto, outString);
        } else {
            getResultIntent(bSendPhoto, outString);
        }
    }

    /**
     * flutter 需要传递图片必须是url
     *
     * @param bSendPhoto: 是否需要传图
     * @param outString：必须是图片url
     */
    private void getResultFlutter(boolean bSendPhoto, String outString) {
        Map<String, Object> imageMap = new HashMap<>();
        // scanCode is always sent and imageUrl only when a photo was uploaded.
        if (bSendPhoto) {
            imageMap.put("imageUrl", outString);
        }
        imageMap.put("scanCode", mScanResult);//扫码的文字信息
        // Falls back to the event key "/checkcar/scan" when no key was routed in.
        if (CheckNull.checkNull(key)) {
            key = "/checkcar/scan";
        }
        FlutterBoost.instance().sendEventToFlutter(key, imageMap);
        finishTransparent();
    }

    /**
     * 回传的数据实体类:(加URL\时间)
     *
     * @param bSendPhoto : 是否需要图片回传
     * @param outString：图片url
     */
    private void getResultIntent(boolean bSendPhoto, String outString) {
        Intent intent = new Intent();
        OnlineCheckScanQRCodeResult qr = new OnlineCheckScanQRCodeResult();
        qr.setCodeResult(mScanResult);
        if (bSendPhoto) {
            qr.setImageUrl(outString);
        }
        qr.setImageTime(mCaptureImageTime);//设置扫描拍摄的时间
        intent.putExtra("qrCodeResult", qr);
        // The caller reads the result under "qrCodeResult" with RESULT_OK.
        this.setResult(RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    public void handleDecode(String result, Bitmap bmp) {
        this.mScanResult = result;
        // Empty or null text resumes scanning and returns nothing.
        if (TextUtils.isEmpty(result)) {
            beginNextScan();
            return;
        }
        // Text with a bitmap and needImageUrl starts the save-and-upload task. Text with a bitmap
        // but no needImageUrl returns the text at once. Text without a bitmap resumes scanning.
        if (bmp != null) {
            if (needImageUrl) {
                mRunnable = () -> {
                    String strPath = FileUtils.generatePath(OnlineCheckScanActivity.this, getFolder(), ".jpg");
                    try (FileOutputStream fos = new FileOutputStream(strPath)) {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        FileUtils.insertIntoAlbum(this, strPath);//更新系统相册
                        mCaptureImageTime = DateUtil.getNowSystemTime();//获取扫描拍照时间
                        // Source and destination are the same path, so the compressed image
                        // replaces the saved file before upload.
                        PicCompressUtil.compress(strPath, strPath, (isResultOk, destFile) -> {
                            LogUtil.i("原图 = " + strPath);
                            LogUtil.i("压缩后 = " + destFile);
                            uploadImg(destFile);
                        });
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                };
                ThreadPoolManager.getInstance().execute(mRunnable);
            } else {
                handleScanResultIntent(false, "");
            }
        } else {
            beginNextScan();
        }
    }

    private void beginNextScan() {
        if (scanner != null) {
            scanner.resumeScan();
        }
    }

    /**
     * Folder name handed to FileUtils.generatePath for the saved scan image.
     */
    private String getFolder() {
        return "arrive";
    }
}
