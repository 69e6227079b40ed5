/*
 * Runs a one-item photo loop: a static starter packs the item as JSON text plus string flags,
 * onCreate injects and parses them, and each shutter press flows through the camera listener to
 * onPhotoTaken, then save, then saved. mItem is the only shared state; its image list is created
 * if missing so the counter, limit check and append can rely on it. save picks the car-wash helper
 * first, the standard helper second and the ordinary helper otherwise. The page closes after the
 * first successful save, while an upload or save failure leaves it open with any new image still
 * in mItem.
 */
package com.dortemex.android.business.checkcar.precheck2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck5.helper.StandardPreCheckHelper;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.idlefish.flutterboost.FlutterBoost;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pre-check camera: photographs an abnormal part of one pre-check item, uploads the photo,
 * adds it to the item's images and saves the item through the flow it came from (ordinary
 * pre-check, standard pre-check or car-wash pre-check). The saved item goes back to the caller as
 * the "preCheckItem" extra (RESULT_OK) and, for Flutter callers, as an event under "key".
 * The route (Flutter/RN) passes every value as a string; the static starters do the same.
 */
public class PreCheckCameraActivity extends TuhuShopBaseActivity {

    @Autowired
    String mRoutePreCheckItem;
    /**
     * Every flag arrives as text and counts as set only when it equals "true" exactly; null, empty
     * or "True" all mean false.
     */
    @Autowired
    String mRouteIsFromFlutter;
    @Autowired
    String mRouteUseRnPreCheckFlow;
    /**
     * A non-empty key alone sends the Flutter event and names it, even when the Flutter flag is
     * not "true".
     */
    @Autowired
    String mRouteKey;
    /**
     * Check and step ids feed only the ordinary and standard saves; recId, serviceId, operateScene
     * and the relation values are read only by the car-wash save.
     */
    @Autowired
    String mRouteCheckId;
    @Autowired
    String mRouteStepId;
    @Autowired
    String mRouteRecId;
    @Autowired
    String mRouteServiceId;
    @Autowired
    String mRouteRelationType;
    @Autowired
    String mRouteRelationId;
    /**
     * Tested before the standard flag, so when both are "true" the car-wash save is used.
     */
    @Autowired
    String mRouteIsCarWashPreCheck;
    @Autowired
    String mRouteIsStandardPreCheck;
    @Autowired
    String mRouteOperateScene;
    @Autowired
    String mRouteIsEntrustService;
    /**
     * Empty or null becomes -1 in save; text that is not an integer makes Integer.parseInt throw.
     */
    @Autowired
    String mRouteServiceType;
    @Autowired
    String mRouteNeedOriginImage;
    @Autowired
    String mRouteNeedCallback;

    /**
     * Parsed from the route text, so it is a separate copy of the caller's item; the caller sees
     * changes only through the returned result or the Flutter event.
     */
    private PreCheckItemModel mItem;
    private CameraView mCameraView;
    private TextView mTvCount;

    /** 普通预检 */
    public static void startPreCheckCameraActivity(Activity context, PreCheckItemModel item, String checkId,
                                                   String stepId, String recId, int requestCode) {
        startPreCheckCameraActivity(context, item, checkId, stepId, recId, requestCode, false);
    }

    public static void startPreCheckCameraActivity(Activity context, PreCheckItemModel item, String checkId,
                                                   String stepId, String recId, int requestCode, boolean isFromFlutter) {
        if (context != null) {
            context.startActivityForResult(intent(context, item, checkId, stepId, recId, isFromFlutter), requestCode);
        }
    }

    /** 标准预检（九宫格） */
    public static void startStandardPreCheckCameraActivity(Activity context, PreCheckItemModel item, String checkId,
                                                           String stepId, String recId, int requestCode) {
        startStandardPreCheckCameraActivity(context, item, checkId, stepId, recId, requestCode, false);
    }

    public static void startStandardPreCheckCameraActivity(Activity context, PreCheckItemModel item, String checkId,
                                                           String stepId, String recId, int requestCode, boolean isFromFlutter) {
        if (context != null) {
            Intent intent = intent(context, item, checkId, stepId, recId, isFromFlutter).putExtra("isStandardPreCheck", "true");
            context.startActivityForResult(intent, requestCode);
        }
    }

    /** 车保点检 */
    public static void startCarWashPreCheckCameraActivity(Activity context, PreCheckItemModel item, String serviceId,
                                                          String recId, String operateScene, int requestCode,
                                                          boolean isEntrustService, int serviceType, String checkId) {
        if (context != null) {
            // stepId is null because the car-wash save never reads it, and the Flutter flag is
            // fixed to false; the boolean and int go through String.valueOf because every route
            // value is read as a string.
            Intent intent = intent(context, item, checkId, null, recId, false)
                    .putExtra("serviceId", serviceId)
                    .putExtra("operateScene", operateScene)
                    .putExtra("isCarWashPreCheck", "true")
                    .putExtra("isEntrustService", String.valueOf(isEntrustService))
                    .putExtra("serviceType", String.valueOf(serviceType));
            context.startActivityForResult(intent, requestCode);
        }
    }

    private static Intent intent(Activity context, PreCheckItemModel item, String checkId, String stepId,
                                 String recId, boolean isFromFlutter) {
        return new Intent(context, PreCheckCameraActivity.class)
                .putExtra("preCheckItem", JSON.toJSONString(item))
                .putExtra("checkId", checkId)
                .putExtra("stepId", stepId)
                .putExtra("recId", recId)
                .putExtra("isFromFlutter", String.valueOf(isFromFlutter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_activity_pre_check_camera);
        RouterHelper.inject(this);
        // An empty value skips parsing, and the page closes with no result set, which the caller
        // receives as RESULT_CANCELED.
        mItem = TextUtils.isEmpty(mRoutePreCheckItem) ? null : JSON.parseObject(mRoutePreCheckItem, PreCheckItemModel.class);
        if (mItem == null) {
            finish();
            return;
        }
        if (mItem.getImgs() == null) {
            mItem.setImgs(new ArrayList<>());
        }
        ((TextView) findViewById(R.id.tv_title)).setText(mItem.getDisplayName());
        ((TextView) findViewById(R.id.tv_tips)).setText(mItem.getTips());
        mTvCount = findViewById(R.id.tv_count);
        updateCount();
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mCameraView = findViewById(R.id.cv_camera);
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                File file = new File(getExternalCacheDir(), "pre_check_" + System.currentTimeMillis() + ".jpg");
                result.toFile(file, saved -> {
                    // A null file means the write failed; the shot is then dropped with nothing
                    // uploaded and no message shown.
                    if (saved != null) {
                        onPhotoTaken(saved.getAbsolutePath());
                    }
                });
            }
        });
        findViewById(R.id.iv_take_photo).setOnClickListener(v -> {
            // All images of the item count, not only those taken here; e.g. with 10 images and no
            // configured max, the shutter only shows the toast.
            if (mItem.getImgs().size() >= maxCount()) {
                showToast("最多拍摄" + maxCount() + "张");
                return;
            }
            mCameraView.takePicture();
        });
    }

    private int maxCount() {
        // A max size counts only when above zero: maxSize 4 allows 4 photos, while a null config,
        // 0 or -1 falls back to 10.
        return mItem.getPhotoConfig() != null && mItem.getPhotoConfig().getMaxSize() > 0 ? mItem.getPhotoConfig().getMaxSize() : 10;
    }

    private void updateCount() {
        mTvCount.setText(mItem.getImgs().size() + "/" + maxCount());
    }

    /** uploads the photo, adds it to the item as an abnormal image and saves the item */
    void onPhotoTaken(String path) {
        showLoadingView();
        // The first callback gets an error message and the second the uploaded URL; both switch to
        // the UI thread before touching views or mItem, and return null to satisfy Kotlin's Unit
        // result.
        PreCheckHelper.Companion.getInstance().uploadImg(path, msg -> {
            runOnUiThread(() -> {
                finishLoadView();
                showToast(msg);
            });
            return null;
        }, url -> {
            runOnUiThread(() -> {
                PreCheckItemModel.ImgModel img = new PreCheckItemModel.ImgModel();
                img.setUrl(url);
                mItem.getImgs().add(img);
                mItem.applyChooseOptionsByImgMarkers();
                // The counter updates even though a successful save closes the page, so it stays
                // right if the save fails and the page remains open.
                updateCount();
                save();
            });
            return null;
        });
    }

    private void save() {
        if ("true".equals(mRouteIsCarWashPreCheck)) {
            int serviceType = TextUtils.isEmpty(mRouteServiceType) ? -1 : Integer.parseInt(mRouteServiceType);
            // this::saved runs on success; the other callback always drops the loading view, and
            // closes the page only when it gets a non-null dialog, returning it as
            // carWashCommonDialog with RESULT_CANCELED.
            CarWashHelper.saveSingleCheck(this, mItem, false, mRouteServiceId, mRouteRecId, mRouteOperateScene,
                    serviceType, "true".equals(mRouteIsEntrustService), "true".equals(mRouteUseRnPreCheckFlow),
                    mRouteRelationType, mRouteRelationId, this::saved, dialog -> {
                        finishLoadView();
                        if (dialog != null) {
                            setResult(RESULT_CANCELED, new Intent().putExtra("carWashCommonDialog", dialog));
                            finish();
                        }
                    });
        } else if ("true".equals(mRouteIsStandardPreCheck)) {
            // On failure the standard and ordinary flows only drop the loading view; the page
            // stays open, so the next successful shot also saves this shot's image.
            StandardPreCheckHelper.Companion.getInstance().saveSingleCheck(this, mItem, false, mRouteCheckId, mRouteStepId,
                    () -> { saved(); return null; }, () -> { finishLoadView(); return null; });
        } else {
            PreCheckHelper.Companion.getInstance().saveSingleCheck(this, mItem, false, mRouteCheckId, mRouteStepId,
                    () -> { saved(); return null; }, () -> { finishLoadView(); return null; });
        }
    }

    /** the item is saved: hand it back and close */
    private void saved() {
        finishLoadView();
        // Without a key the event goes out under "/checkcar/preCheckCamera".
        if ("true".equals(mRouteIsFromFlutter) || !TextUtils.isEmpty(mRouteKey)) {
            Map<String, Object> map = new HashMap<>();
            // Flutter receives JSON text, while the Activity result below carries the object
            // itself as an extra.
            map.put("preCheckItem", JSON.toJSONString(mItem));
            FlutterBoost.instance().sendEventToFlutter(TextUtils.isEmpty(mRouteKey) ? "/checkcar/preCheckCamera" : mRouteKey, map);
        }
        setResult(RESULT_OK, new Intent().putExtra("preCheckItem", mItem));
        finish();
    }
}
