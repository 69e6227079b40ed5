/*
 * Camera screen that photographs a car plate and returns the plate, its type and the uploaded
 * image URL to the caller. The base activity takes and uploads the photo, then calls
 * doPhotoRecognition, which takes one of three paths. If plateVerifySwitch is on, the image goes
 * to a Flutter dialog page and the answer comes back through onActivityResult. If needCarHeadImage
 * is on, the image URL is returned at once. Otherwise the URL is posted to an AI recognition
 * endpoint, and the plate is either confirmed on a keyboard dialog or returned directly; failures
 * count toward a configurable maximum. Every exit that carries data goes through
 * finishWithIntentData.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.imageview.ShapeableImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.tuhuutils.CarPlateUtil;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.CheckCarRequestCode;
import com.dortemex.android.business.checkcar.takephoto.model.CarPlateRecognitionModel;
import com.dortemex.android.business.checkcar.takephoto.model.CarPlateRecognitionResultModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.keyboard.THCarPlateKeyboardHelper;
import com.dortemex.android.lib.uikit.keyboard.listener.IDispatchCarPlateEditResultCallback;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.HashMap;
import java.util.Map;

public class CarPlateTakePhotoRecognitionActivity extends TakePhotoRecognitionBaseActivity {


    /**
     * 识别失败最大次数
     */
    @Autowired
    protected int mRecognitionFailureMaxCount = 1;

    /**
     * 是否需要车头相
     */
    protected boolean needCarHeadImage;

    /**
     * 1.判断是否打开港澳车牌 标识
     * 2.判断是否使用港澳车牌 标识
     */
    private boolean isOpenHongkong;

    /**
     * 示例图
     */
    protected String exampleImageUrl;

    /**
     * 处理流程判断渠道
     * INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS：识别成功后弹出车牌编辑确认，识别失败提示后重拍
     */
    @Autowired
    protected String processChannel;

    /**
     * 识别场景
     */
    @Autowired
    protected String scene;

    /**
     * 识别业务id
     */
    @Autowired
    protected String recId;

    /**
     * 车牌二次确认开关
     */
    protected boolean plateVerifySwitch;

    /**
     * 车牌二次确认弹窗接口回调 - 用户id
     */
    protected String userId;


    /**
     * 车牌二次确认弹窗接口回调 - 车辆id
     */
    protected String carId;
    /**
     * 车牌二次确认弹窗接口回调 - 刷新界面key
     */
    protected String refreshKey;


    /**
     * Read only from the launch extras and forwarded unchanged to the plate-verify dialog.
     */
    private String sourceWay;

    @Override
    protected void initData() {
        // Injection runs before super.initData() so the @Autowired fields hold their routed values
        // first; initView then fills only the ones still empty from the extras.
        RouterHelper.inject(this);
        super.initData();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Extras act as a fallback for fields the router left empty. needCarHeadImage and
        // exampleImageUrl are always overwritten when a bundle exists, while plateVerifySwitch can
        // only be turned on here, never off.
        if (CheckNull.checkNotNull(bundle)) {
            if (CheckNull.checkNull(recId)) {
                recId = bundle.getString("recId", "");
            }
            if (CheckNull.checkNull(carId)) {
                carId = bundle.getString("carId", "");
            }
            if (CheckNull.checkNull(userId)) {
                userId = bundle.getString("userId", "");
            }
            if (CheckNull.checkNull(refreshKey)) {
                // Defaults to the field's own current value, so a missing extra leaves refreshKey
                // unchanged.
                refreshKey = bundle.getString("refreshKey", refreshKey);
            }
            needCarHeadImage = bundle.getBoolean("needCarHeadImage", false);
            exampleImageUrl = bundle.getString("exampleImageUrl","");
            if (!plateVerifySwitch) {
                plateVerifySwitch = bundle.getBoolean("plateVerifySwitch", false);
            }
            if (CheckNull.checkNull(sourceWay)) {
                sourceWay = bundle.getString("sourceWay", "");
            }
        }
        final View headPhotoIllustrationImg = findViewById(R.id.head_photo_illustration_img);
        final ConstraintLayout clPhotoLayout = findViewById(R.id.cl_photo_layout);

        final ShapeableImageView sivMCarplaterocognitionExampleImg = findViewById(R.id.siv_bccptpra_example_img);
        final View ivExampleImg = findViewById(R.id.iv_bccptpra_example_image);
        final THTextView tvTitleText = findViewById(R.id.tv_title_text);
        // Opens the preview page with the current exampleImageUrl. If the URL is empty the button
        // is hidden below, so this listener never fires in that case.
        ivExampleImg.setOnClickListener(v -> {
            onClickTrack("photo_recognition_example_img_click", "示例图 - 点击");
            Bundle bundle1 = new Bundle();
            bundle1.putString("exampleImageUrl", exampleImageUrl);
            RouterHelper.goAnyActivityByRouterWithBundle(this, "/checkCar/exampleImagePreview", bundle1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if(CheckNull.checkNotNull(exampleImageUrl)){
            ImageLoaderUtils.INSTANCE.displayIcon(sivMCarplaterocognitionExampleImg,exampleImageUrl);
            ivExampleImg.setVisibility(View.VISIBLE);
        }else{
            ivExampleImg.setVisibility(View.GONE);
        }

        /*-------------------------------------港澳车牌－开始------------------------------------------------*/
        //港澳车牌入口UI处理
        View llExtraOperate = findViewById(R.id.ll_extra_operate);
        // This preference also decides, in showEditCarPlateDialog, whether a recognised HK or MO
        // plate is accepted, so it gates more than this entry view.
        isOpenHongkong = PreferenceUtil.getInstance(this).getBoolean("support_hongkong_macau_vehicles", false);
        if (isOpenHongkong) {
            llExtraOperate.setVisibility(View.VISIBLE);
        } else {
            llExtraOperate.setVisibility(View.GONE);
        }
        /*-------------------------------------港澳车牌－结束------------------------------------------------*/

        if (needCarHeadImage) {
            // Head-and-plate mode swaps the plate guide views for the head illustration and skips
            // the mask sizing below.
            setHeadPhotoIllustrationImageVisibility(clPhotoLayout, headPhotoIllustrationImg, true);
            tvTitleText.setText("拍摄车牌号及车头");
        } else {
            // Posted so that getHeight() runs after layout; called synchronously it could still
            // return 0. Example for a height of 1000: white area 640, tip 360, top mask 262.8 (set
            // as 262), bottom mask 360 − 262.8 = 97.2 (set as 97). The bottom value reduces to 27%
            // of tipHeight.
            clPhotoLayout.post(() -> {
                double totalHeight = clPhotoLayout.getHeight();
                double whiteHeight = 0.64 * totalHeight;
                double tipHeight = totalHeight - whiteHeight;
                double topMaskHeight = tipHeight * 0.73;
                double bottomMaskHeight = topMaskHeight / 0.73 - topMaskHeight;
                View viewBottomMask = findViewById(R.id.view_bccptpra_space_bottom);
                ViewGroup.LayoutParams lp = viewBottomMask.getLayoutParams();
                lp.height = (int) (bottomMaskHeight);
                viewBottomMask.setLayoutParams(lp);
                View viewTopMask = findViewById(R.id.view_top_mask);
                ViewGroup.LayoutParams lp2 = viewTopMask.getLayoutParams();
                lp2.height = (int) (topMaskHeight);
                viewTopMask.setLayoutParams(lp2);

                View viewAuxiliaryBoxBg = findViewById(R.id.view_auxiliary_box_bg);
                if (viewAuxiliaryBoxBg.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams lParam = (ConstraintLayout.LayoutParams) viewAuxiliaryBoxBg.getLayoutParams();
                    // The guide box starts where the top mask ends, so it sits directly under the
                    // mask.
                    lParam.topMargin = (int) topMaskHeight;
                    viewAuxiliaryBoxBg.setLayoutParams(lParam);
                }

            });
        }
        llExtraOperate.setOnClickListener(view -> {
            showHongKongMacauVehiclesExamplePop();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The base setup runs last, after the views and flags above have been prepared.
        super.initView();
    }

    /**
     * 控制车头示意图是否显示，并相应切换拍照区域其余子视图的显示
     */
    private void setHeadPhotoIllustrationImageVisibility(ViewGroup viewGroup, View headPhotoImageView, boolean isShow) {
        // Returns with nothing changed if either view is missing.
        if (CheckNull.checkNull(viewGroup) || CheckNull.checkNull(headPhotoImageView)) {
            return;
        }
        headPhotoImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Child views are sorted into three groups. The camera and preview views are never
        // touched. The Hong Kong/Macau entry is only ever hidden here, so hiding the illustration
        // does not bring it back. Every other child is set to the opposite visibility of the
        // illustration.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            int childId = childView.getId();
            if (childId == R.id.ll_extra_operate) {
                if (isShow) {
                    childView.setVisibility(View.GONE);
                }
            } else if (childId != R.id.cv_camera && childId != R.id.iv_preview) {
                childView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 港澳车牌入口 示例 弹窗
     */
    private void showHongKongMacauVehiclesExamplePop() {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.business_checkcar_hong_kong_macau_vehicles_layout, null);
        ImageView imageView = view.findViewById(R.id.iv_image);
        ImageLoaderUtils.INSTANCE.displayBigBanner(imageView, "https://img.example/orgrimmar/8586/mZvXpbXI7m2a2Ujkn-S-vQ_w1029_h528.png");
        // The popup's close button only dismisses it; the popup returns no result.
        THBottomPopup themeBottomPopup = new THBottomPopup();
        themeBottomPopup.setTitleText("港澳车牌示例");
        themeBottomPopup.setRightBtnType(THBottomPopupRightBtnType.CROSS);
        themeBottomPopup.setRightBtnClick(view1 -> {
            themeBottomPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        themeBottomPopup.setCustomView(view);
        themeBottomPopup.show(this);
    }

    @Override
    protected void handleImage(String imgFilePath) {
        if (needCarHeadImage) {
            String waterMsg = PhotoUtil.getDefaultWaterMsg();
            // The same path is passed as both source and target, so the watermark replaces the
            // photo file before the base class handles it.
            PhotoUtil.makeWaterPic(this, imgFilePath, imgFilePath, waterMsg,true, recId);
        }
        super.handleImage(imgFilePath);
    }

    @Override
    protected void doPhotoRecognition(final String imgUrl, UploadResultResponse uploadResultResponse) {
        if (plateVerifySwitch) {//车牌二次确认逻辑，回调给宿主app
            //1.置空当前拍摄内容，等待用户点击确认按钮后，再继续下一次拍摄
            restoreTakePhoto();
            //2.拼装宿主app所需要的参数
            IBusinessFlutterBaseDispatch service = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
            Map<String, Object> map = new HashMap<>();
            map.put("recId", recId);
            map.put("imgUrl", imgUrl);
            map.put("userId", userId);
            map.put("carId", carId);
            map.put("refreshKey", refreshKey);
            map.put("sourceWay", sourceWay);
            // If no dispatch service is registered, nothing opens and the user stays on the reset
            // camera.
            if (service != null) {
                // The request code ties the dialog's answer to the branch in onActivityResult.
                service.startFlutterPage("/th_flutter_router/checkCar/dialog/recognitionResultDialog", map, CheckCarRequestCode.CARPLATE_REGULATION, null,false);
            }
        } else {
            if (needCarHeadImage) {
                //车牌和车头,不需要识别，直接返回给流程配置
                finishWithIntentData(null, null, imgUrl);
            } else {
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("fileUrl", imgUrl);
                paramMap.put("aiRecogType", "CarPlateRecogPro");
                paramMap.put("bizType", "LANHU-XJ-CAR-PLATE");
                String url = LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_md_iot_common_ai_recog);
                THHttpPlatFormRequest.builder(this, url)
                        .loading(false)
                        .params(paramMap)
                        .response(new THHttpPlatFormResponse<CarPlateRecognitionModel>() {
                            // A server response counts as success only when both plate and plate
                            // type are non-empty. Any missing level of the model leaves them null
                            // and sends the case to the failure path.
                            @Override
                            public void success(CarPlateRecognitionModel carPlateRecognitionModel) {
                                String carPlate = null;
                                String plateType = null;
                                if (carPlateRecognitionModel != null) {
                                    CarPlateRecognitionResultModel result = carPlateRecognitionModel.getResult();
                                    if (result != null) {
                                        carPlate = result.getPlate();
                                        plateType = result.getPlateType();
                                    }
                                }

                                if (CheckNull.checkNotNull(carPlate) && CheckNull.checkNotNull(plateType)) {//成功
                                    dismissLoading();

                                    // The intelligent channel always asks the user to confirm the
                                    // plate. Any other channel returns the recognised plate
                                    // straight away.
                                    if ("INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS".equals(processChannel)) {//增加取消提示逻辑
                                        showEditCarPlateDialog(carPlate, plateType, imgUrl);
                                    } else {
                                        finishWithIntentData(carPlate, plateType, imgUrl);
                                        //埋点
                                        SensorBuryData.trackCarPlateScanShowElement("/shop/plateScan", "scanSuccess", imgUrl, "");

                                    }
                                } else {//失败处理
                                    handleRecognitionFailure(imgUrl);
                                    //埋点
                                    SensorBuryData.trackCarPlateScanShowElement("/shop/plateScan", "scanFail", imgUrl, "carPlate 或 plateType 为空");
                                }
                            }

                            // A network or server error is handled the same way as an empty
                            // recognition result.
                            @Override
                            public void failed(int code, String msg, String traceId) {
                                handleRecognitionFailure(imgUrl);
                                //埋点
                                SensorBuryData.trackCarPlateScanShowElement("/shop/plateScan", "scanFail", imgUrl, msg);
                            }
                        })
                        .build()
                        .postBody();
            }
        }
    }

    /**
     * The check below calls plateType.equals, which relies on plateType being non-null; the only
     * caller guarantees that.
     */
    private void showEditCarPlateDialog(String carPlate, String plateType, final String headImgUrl) {
        int restory = -1;
        String reCarplate = carPlate;
        String replateType = plateType;
        // A plate is kept unless it is HK or MO while Hong Kong/Macau support is off. Example:
        // with support off and type "HK", a toast is shown, the keyboard opens empty with type
        // "CN", and the fourth argument is 0 instead of -1.
        if (isOpenHongkong || (!plateType.equals("HK") && !plateType.equals("MO"))) {
            reCarplate = carPlate;
            replateType = plateType;
        } else {
            THToastUtil.getInstance().showFailIconTHToast(this, "不可使用港澳车牌，请输入");
            reCarplate = "";
            replateType = "CN";
            restory = 0;
        }

        THCarPlateKeyboardHelper.showKeyboard(this, reCarplate, replateType, "车牌识别结果", restory, new IDispatchCarPlateEditResultCallback() {
            @Override
            public void reTakePhoto() {
                LogUtil.e("showEditCarPlateDialog cancel! 重拍!");
                // Cancelling the keyboard dialog returns to the camera without counting a failure.
                restoreTakePhoto();
            }

            @Override
            public void sureCarPlate(String carPlate,String plateType) {
                LogUtil.e("确认车牌：" + carPlate + " 类型：" + plateType);
                // The confirmed plate, which the user may have edited, is saved under scene and
                // recId first. The screen finishes only inside the save callback, returning the
                // original photo URL as imgUrl.
                CarPlateUtil.doUpdateReceiveCarPlate(CarPlateTakePhotoRecognitionActivity.this, scene, recId, carPlate, plateType, new IDispatchNotResultCallback() {
                    @Override
                    public void callback() {
                        finishWithIntentData(carPlate, plateType, headImgUrl);
                    }
                });
            }
        });
    }


    /**
     * 处理识别失败逻辑
     */
    private void handleRecognitionFailure(String imgUrl) {
        // In the intelligent channel, failures are never counted, so the user can retake photos
        // without limit.
        if ("INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS".equals(processChannel)) {
            THToastUtil.getInstance().showFailIconTHToast(this, "未识别到车牌号\n请重新拍摄");
            restoreTakePhoto();
        } else {
            mRecognitionFailureCount++;
            // Example with a maximum of 3: failures 1 and 2 show a toast and reset the camera;
            // failure 3 reaches the else branch and returns a null plate with the image URL.
            if (mRecognitionFailureCount < getRecognitionFailureCount()) {
                THToastUtil.getInstance().showFailIconTHToast(this, "未识别到车牌号\n请重新拍摄");
                restoreTakePhoto();
            } else {
                finishWithIntentData(null, null, imgUrl);
            }
        }
    }

    @Override
    protected int getRecognitionFailureCount() {
        return mRecognitionFailureMaxCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_checkcar_car_plate_take_photo_recognition_activity;
    }

    @Override
    protected String getTakePhotoHint() {
        return "请将车牌号放入框内";
    }

    @Override
    protected String getTitleContent() {
        return "车牌号拍照识别";
    }

    /**
     * All three extras are written even when null, and the result is always RESULT_OK. Callers
     * must therefore check for a null carPlate to tell a failure from a success.
     */
    private void finishWithIntentData(String carPlate, String plateType, String imgUrl) {
        Intent intent = new Intent();
        intent.putExtra("carPlate", carPlate);
        intent.putExtra("plateType", plateType);
        intent.putExtra("imgUrl", imgUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 弹窗接收返回值
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CheckCarRequestCode.CARPLATE_REGULATION) {
            // Without extras the dialog's answer is ignored, and the camera stays ready from the
            // reset in doPhotoRecognition.
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle == null) {
                return;
            }
            // The "ActivityResult" extra is serialised to JSON and parsed back into a map,
            // whatever its original object type, so that the "data" entry can be read.
            String json = JSONObject.toJSONString(bundle.get("ActivityResult"));
            Map<String, Object> map = JSONObject.parseObject(json, HashMap.class);
            if (map != null) {
                Object obj = map.get("data");
                if (obj instanceof String) {
                    // "carPlateClose" closes the screen without calling setResult. Any other value
                    // leaves the camera open for another shot.
                    if ("carPlateClose".equals(obj)) {
                        finish();//接收回传参数处理
                    }
                }
            }
        }
    }
    @Override
    public void onTakePhoto(View view) {
        //埋点
        SensorBuryData.trackCarPlateScanShowElement("/shop/plateScan", "scanStart", "", "");
        super.onTakePhoto(view);
    }
}
