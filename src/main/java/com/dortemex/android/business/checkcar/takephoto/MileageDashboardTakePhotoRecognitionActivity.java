/*
 * An activity that takes a photo of a dashboard and posts its URL, a crop box and IDs for mileage
 * recognition. It then returns the outcome to the caller through setResult and finish. Launch
 * parameters come from routed Intent extras, and a bundle marked as coming from Flutter overrides
 * them. A feature flag is fetched asynchronously in onCreate and changes the behaviour of the
 * whole failure path: which limit applies, whether the server's dialog is shown, and whether a
 * request error counts as a failed attempt. Each failure increments the inherited
 * mRecognitionFailureCount, which is compared with that limit to choose between toasting and
 * retaking, showing a dialog, or finishing. An orientation listener counter-rotates the guide box
 * and the flash icon.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.takephoto.model.SmartCheckItemResultModel;
import com.dortemex.android.business.checkcar.takephoto.model.SmartCheckResultDialogModel;
import com.dortemex.android.business.checkcar.takephoto.model.SmartCheckResultModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 公里数拍照识别
 *
 */
public class MileageDashboardTakePhotoRecognitionActivity extends TakePhotoRecognitionBaseActivity {
    /**
     * flutter传递参数
     */

    @Autowired(name = "recognitionFailureMaxCount")
    protected int mRecognitionFailureMaxCount = 1;

    /**
     * Becomes the failure limit only when the confirm feature is on; otherwise
     * mRecognitionFailureMaxCount applies (see getRecognitionFailureCount).
     */
    @Autowired(name = "mileageTakePhotoNum")
    protected int mMileageTakePhotoNum = 0;

    /**
     * Used only as the extra argument to the watermark in handleImage.
     */
    @Autowired(name = "recId")
    protected String mRecId;

    /**
     * Added to the recognition request only when CheckNull accepts it.
     */
    @Autowired(name = "userId")
    protected String mUserId;

    @Autowired(name = "carId")
    protected String mCarId;

    @Override
    protected int getLayoutId() {
        return R.layout.business_checkcar_dashboard_take_photo_recognition_activity;
    }

    /**
     * 辅助框
     */
    ConstraintLayout cl_view_auxiliary_box_layout;

    /**
     * Last orientation snapped to 0, 90, 180 or 270. It starts at 0, so an upright first reading
     * rotates nothing.
     */
    private int mDeviceOrientation;

    /**
     * Stays false until the async query answers, so photos taken before then follow the flag-off
     * rules.
     */
    private boolean mMileageAbnormalConfirmFunctionState = false;

    /**
     * Kept so that onDestroy can disable it. It stays null until the posted runnable runs.
     */
    private OrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting defers the work until after layout, so getWidth and getHeight return measured
        // sizes. The box is made square on its larger side (300x200 becomes 300x300) so it has the
        // same bounds when rotated by 90 degrees.
        cl_view_auxiliary_box_layout.post(new Runnable() {
            @Override
            public void run() {
                int max = Math.max(cl_view_auxiliary_box_layout.getWidth(),cl_view_auxiliary_box_layout.getHeight());
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl_view_auxiliary_box_layout.getLayoutParams();
                params.width = max;
                params.height = max;
                cl_view_auxiliary_box_layout.setLayoutParams(params);

                mOrientationEventListener = new OrientationEventListener(MileageDashboardTakePhotoRecognitionActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return;
                        }

                        int currentOrientation = -1;

                        // Snaps the raw angle to the nearest quarter turn: 350 becomes 0, 100
                        // becomes 90, 200 becomes 180 and 300 becomes 270. Every value from 0 to
                        // 359 falls into exactly one branch.
                        if (orientation >= 315 || orientation < 45) {
                            currentOrientation = 0;
                        } else if (orientation >= 225 && orientation < 315) {
                            currentOrientation = 270;
                        } else if (orientation >= 135 && orientation < 225) {
                            currentOrientation = 180;
                        } else if (orientation >= 45 && orientation < 135) {
                            currentOrientation = 90;
                        }

                        // Rotates the views only on a change of quadrant. The negative angle turns
                        // the overlay against the device so that it stays readable.
                        if (mDeviceOrientation != currentOrientation) {
                            mDeviceOrientation = currentOrientation;

                            cl_view_auxiliary_box_layout.setRotation(-mDeviceOrientation);
                            iv_camera_flash.setRotation(-mDeviceOrientation);
                        }
                    }
                };
                // On devices without a usable sensor the listener is never enabled and the overlay
                // stays unrotated.
                if (mOrientationEventListener.canDetectOrientation()) {
                    mOrientationEventListener.enable();
                }
            }
        });

        // Runs alongside layout. There is no ordering guarantee between this answer and the first
        // photo.
        queryMileageAbnormalFunctionState();
    }

    private void queryMileageAbnormalFunctionState(){
        FunctionOpenQueryHelper.getInstance().queryFunctionState("mileageAbnormalConfirm",
                isOpen -> mMileageAbnormalConfirmFunctionState = isOpen);
    }

    /**
     * 调整辅助框下方拍照提示与辅助框的间距
     */
    private void adjustAuxiliaryBoxLayout(boolean useSmallMargin) {
        ConstraintLayout auxiliaryBoxLayout = findViewById(R.id.cl_view_auxiliary_box_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(auxiliaryBoxLayout);
        // Hint-to-box spacing is 12dp or 24dp, converted to pixels. It pins the top of the hint to
        // the bottom of the box background.
        int margin = useSmallMargin ? DensityUtils.dp2px(this, 12.0F) : DensityUtils.dp2px(this, 24.0F);
        constraintSet.connect(tv_auxiliary_box_take_photo_hint.getId(), ConstraintSet.TOP, view_auxiliary_box_bg.getId(), ConstraintSet.BOTTOM, margin);
        constraintSet.applyTo(auxiliaryBoxLayout);
    }

    @Override
    protected void initView() {
        super.initView();

        // onCreate dereferences this field right after super.onCreate, so it must be assigned here
        // before the posted runnable runs.
        cl_view_auxiliary_box_layout = findViewById(R.id.cl_view_auxiliary_box_layout);
    }

    @Override
    protected void initData() {
        // Injection runs first so that the Flutter bundle values read below overwrite the routed
        // ones rather than the other way round.
        RouterHelper.inject(this);
        super.initData();

        String fromSource = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getString can return null, and the "flutter".equals check tolerates that. Only a
            // Flutter launch re-reads the fields from the bundle.
            fromSource = bundle.getString("fromSource");
            if ("flutter".equals(fromSource)) {
                // These bundle defaults of 1 and 0 match the field initializers, so both launch
                // routes agree when a key is missing.
                mRecognitionFailureMaxCount =  bundle.getInt("recognitionFailureMaxCount", 1);
                mMileageTakePhotoNum = bundle.getInt("mileageTakePhotoNum", 0);
                mRecId = bundle.getString("recId");
                mUserId = bundle.getString("userId");
                mCarId = bundle.getString("carId");
            }
        }

        String inParams = "公里数拍照识别参数：fromSource = " + fromSource
                + ", recognitionFailureMaxCount = " + mRecognitionFailureMaxCount
                + ", mileageTakePhotoNum = " + mMileageTakePhotoNum
                + ", recId = " + mRecId
                + ", userId = " + mUserId
                + ", carId" + mCarId;

        // Records the effective launch parameters once, as a tracking event at entry.
        SensorBuryData.trackClickElement("car_mileage_result", getTrackUrl(), inParams, "");
    }

    @Override
    public String getTrackUrl() {
        return "/customCamera/mileageDashboard";
    }

    @Override
    protected boolean needUpdateAuxiliaryBoxPos() {
        return false;
    }

    @Override
    protected boolean needGetCompressedPicInfo() {
        return true;
    }

    @Override
    protected String getTitleContent() {
        return "拍仪表盘识别";
    }

    @Override
    protected String getTakePhotoHint() {
        return "请确保里程数清晰显示在框内";
    }

    /**
     * Crop box as left, top, right and bottom in scaled pixels. It is computed on the first
     * recognition and reused for every later photo in this activity.
     */
    private List<Integer> boxes;

    @Override
    protected void doPhotoRecognition(String imagePath, UploadResultResponse uploadResultResponse) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", imagePath);

        if (boxes == null) {
            boxes = new ArrayList<>();
            // If reading the camera size throws, the view's own left and top positions are kept as
            // the fallback.
            int left = view_auxiliary_box_bg.getLeft();
            try {
                // 裁剪区域包含辅助框
                left = (getCameraWidth() - view_auxiliary_box_bg.getWidth()) / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The box is centred on the camera area. For example, a camera 1080 wide and a box 600
            // wide give left 240 and right 840; with a widthScale of 0.5 these are sent as 120 and
            // 420.
            int right = left + view_auxiliary_box_bg.getWidth();
            int top = view_auxiliary_box_bg.getTop();
            try {
                top = (getCameraHeight() - view_auxiliary_box_bg.getHeight()) / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int bottom = top + view_auxiliary_box_bg.getHeight();

            double widthScale = getWidthScale();
            double heightScale = getHeightScale();

            boxes.add((int) (left * widthScale));
            boxes.add((int) (top * heightScale));
            boxes.add((int) (right * widthScale));
            boxes.add((int) (bottom * heightScale));
        }

        if (CheckNull.checkNotNull(boxes)) {
            jsonObject.put("boxes", boxes);
        }

        jsonObject.put("bizType", "mileageDashboardCheck");

        if (CheckNull.checkNotNull(mUserId)) {
            jsonObject.put("userId", mUserId);
        }

        if (CheckNull.checkNotNull(mCarId)) {
            jsonObject.put("carId", mCarId);
        }

        // The request URL is the shop gateway host plus a path held in a string resource. The JSON
        // body carries url, boxes, bizType and, when present, userId and carId.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_md_iot_smart_check))
                .loading(false)
                .response(new THHttpPlatFormResponse<SmartCheckResultModel>() {
                    @Override
                    public void success(SmartCheckResultModel model) {
                        if (model != null) {
                            // Status 2 is the only path that can succeed. The mileage is the AI
                            // value of the first item coded mileageDashboardCheck17. With a value,
                            // the activity finishes with success true; without one, the attempt
                            // counts as a failure.
                            if (model.getCheckStatus() == 2) {
                                dismissLoading();

                                String mileage = null;
                                List<SmartCheckItemResultModel> checkItemList = model.getCheckItemList();
                                if (CheckNull.checkNotNull(checkItemList)) {
                                    for (SmartCheckItemResultModel item : checkItemList) {
                                        if (item != null) {
                                            if (TextUtils.equals(item.getCode(), "mileageDashboardCheck17")) {
                                                mileage = item.getAiRecogValue();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (CheckNull.checkNotNull(mileage)) {
                                    finishWithIntentData(model.getCheckRecordId(), mileage, imagePath, true);
                                } else {
                                    handleRecognitionFailure(model.getCheckRecordId(), mileage, imagePath, model.getCheckStatusDesc(), model.getDialog());
                                }
                            } else {
                                // For any other status the mileage is looked up only when the
                                // confirm feature is on, so that a user who insists on submitting
                                // still returns the recognised value.
                                String mileage = null;

                                if (mMileageAbnormalConfirmFunctionState) {
                                    List<SmartCheckItemResultModel> checkItemList = model.getCheckItemList();
                                    if (CheckNull.checkNotNull(checkItemList)) {
                                        for (SmartCheckItemResultModel item : checkItemList) {
                                            if (item != null) {
                                                if (TextUtils.equals(item.getCode(), "mileageDashboardCheck17")) {
                                                    mileage = item.getAiRecogValue();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                handleRecognitionFailure(model.getCheckRecordId(), mileage, imagePath, model.getCheckStatusDesc(), model.getDialog());
                            }
                        }
                    }

                    @Override
                    public void failed(int resultCode, String resultStatus, String resultData) {
                        // With the confirm function on, a request failure shows a toast and
                        // restores the camera. It is not counted as a failed attempt.
                        if (mMileageAbnormalConfirmFunctionState) {
                            THToastUtil.getInstance().showFailIconTHToast(MileageDashboardTakePhotoRecognitionActivity.this, resultStatus);
                            restoreTakePhoto();
                        } else {
                            // A request error with the feature off counts as a failure, with a
                            // fixed message and no record id or dialog.
                            handleRecognitionFailure(null, null, imagePath, "未拍摄到仪表盘，请重新拍摄", null);
                        }
                    }
                }).build().postBody(jsonObject);
    }

    @Override
    protected void handleImage(String uri) {
        // Source and destination are the same uri, so the watermark overwrites the photo before
        // the base class handles it.
        PhotoUtil.makeWaterPic(this, uri, uri, PhotoUtil.getDefaultWaterMsg(), true,mRecId);

        super.handleImage(uri);
    }

    private void finishWithIntentData(String checkRecordId, String mileage, String imagePath, boolean success) {
        // Normal completion: userCancel is false.
        finishWithIntentData(checkRecordId, mileage, imagePath, success, false);
    }

    private void finishWithIntentData(String checkRecordId, String mileage, String imagePath, boolean success, boolean userCancel) {
        Intent intent = new Intent();
        intent.putExtra("checkRecordId", checkRecordId);
        intent.putExtra("mileage", mileage);
        intent.putExtra("imageUrl", imagePath);
        intent.putExtra("success", success);
        intent.putExtra("userCancel", userCancel);

        // The result code is RESULT_OK even on failure or cancel. Callers must read the success
        // and userCancel extras to tell the cases apart.
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void backPage(String inParams) {
        SensorBuryData.trackClickElement("car_mileage_result", getTrackUrl(), inParams, "");
        // Leaving via back returns empty strings with success false and userCancel true.
        finishWithIntentData("", "", "", false, true);
    }

    @Override
    protected void showPreviewOrCamera(boolean show, String uri) {
        // Marshalled to the UI thread because view visibility must be changed there.
        runOnUiThread(() -> {
            if (show) {
                if (CheckNull.checkNotNull(uri)) {
                    ImageLoader.getInstance(this).url(uri).placeHolder(0).into(iv_preview);
                }

                iv_preview.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.GONE);
                cl_view_auxiliary_box_layout.setVisibility(View.GONE);
            } else {
                iv_preview.setVisibility(View.GONE);
                mCameraView.setVisibility(View.VISIBLE);
                cl_view_auxiliary_box_layout.setVisibility(View.VISIBLE);

                // Returning to the camera clears the inherited isSaving flag, so another capture
                // can start.
                isSaving = false;
            }
        });
    }

    /**
     * The flag chooses the limit. With the feature off and the default limit of 1, the first
     * failure already finishes the page.
     */
    @Override
    protected int getRecognitionFailureCount() {
        if (mMileageAbnormalConfirmFunctionState) {
            return mMileageTakePhotoNum;
        } else {
            return mRecognitionFailureMaxCount;
        }
    }

    private void handleRecognitionFailure(String checkRecordId, String mileage, String imagePath, String message, SmartCheckResultDialogModel dialogModel) {
        // The count is incremented before any comparison, so the first failure is counted as 1.
        mRecognitionFailureCount += 1;

        // With the feature on and a dialog supplied, the dialog is shown whatever the count; the
        // limit only decides which buttons it offers.
        if (mMileageAbnormalConfirmFunctionState && dialogModel != null) {
            showRecognitionFailureDialog(dialogModel, checkRecordId, mileage, imagePath);
        } else {
            // With a limit of 3, failures 1 and 2 toast and reopen the camera, and failure 3
            // finishes with success false.
            if (mRecognitionFailureCount < getRecognitionFailureCount()) {
                if (CheckNull.checkNotNull(message)) {
                    THToastUtil.getInstance().showFailIconTHToast(this, message);
                }

                restoreTakePhoto();
            } else {
                finishWithIntentData(checkRecordId, mileage, imagePath, false);
            }
        }
    }

    private void showRecognitionFailureDialog(SmartCheckResultDialogModel dialogModel, String checkRecordId, String mileage, String imagePath) {
        View customView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_mileage_dashboard_recognition, null, false);

        THTextView tvTitle = customView.findViewById(R.id.tv_bcdmdr_title);
        tvTitle.setText(dialogModel.getTitle());

        THTextView tvContent = customView.findViewById(R.id.tv_bcdmdr_content);
        String text = dialogModel.getText();
        if (CheckNull.checkNotNull(text)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(text);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        ImageView ivImage = customView.findViewById(R.id.iv_bcdmdr_image);
        String picture = dialogModel.getPicture();
        if (CheckNull.checkNotNull(picture)) {
            ImageLoaderUtils.INSTANCE.displayBanner(ivImage, dialogModel.getPicture());
        } else {
            ivImage.setVisibility(View.GONE);
        }

        List<THDialogButtonModel> buttonModels = new ArrayList<>();

        // Insisting is offered only once the count strictly exceeds the limit. With a limit of 2,
        // failures 1 and 2 offer only retake and failure 3 adds "坚持提交". With the default limit of
        // 0, the first failure is already past it.
        boolean intercept = mRecognitionFailureCount > getRecognitionFailureCount();
        // Shared with the button handlers, which add an index to it before each tracking call.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", dialogModel.getTitle());
        jsonObject.put("text", dialogModel.getText());
        jsonObject.put("picture", dialogModel.getPicture());
        if (intercept) {
            jsonObject.put("intercept", "坚持提交-重新拍摄");
        } else {
            jsonObject.put("intercept", "重新拍摄");
        }

        // The left button exists only when intercept is set, so the retake button's tracked index
        // is 1 with it and 0 without it.
        if (intercept) {
            THDialogButtonModel left = new THDialogButtonModel("坚持提交",
                    (dialog, model) -> {
                        dialog.dismiss();
                        // Insisting does not finish the page directly; it goes through a second
                        // confirmation.
                        showFailureSecondConfirmDialog(checkRecordId, mileage, imagePath);
                        jsonObject.put("index", 0);
                        SensorBuryData.trackClickElement("dialog_button_click", getTrackUrl(), JSON.toJSONString(jsonObject), "clickElement");
                    });

            buttonModels.add(left);
        }

        THDialogButtonModel right = new THDialogButtonModel("重新拍摄",
                (dialog, model) -> {
                    dialog.dismiss();
                    restoreTakePhoto();
                    if (intercept) {
                        jsonObject.put("index", 1);
                    } else {
                        jsonObject.put("index", 0);
                    }
                    SensorBuryData.trackClickElement("dialog_button_click", getTrackUrl(), JSON.toJSONString(jsonObject), "clickElement");
                });

        buttonModels.add(right);

        // Not cancellable, so the user must choose a button, and every choice either retakes or
        // reaches the second dialog.
        THDialog recognitionFailureDialog = new THDialog();
        recognitionFailureDialog.setCustomView(customView)
                .setButtonList(buttonModels)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDialogMaxHeight(500)
                .show(this);

        SensorBuryData.trackShowElement("dialog_show", getTrackUrl(), JSON.toJSONString(jsonObject), "showElement");
    }

    /**
     * Last chance before submitting an unrecognised photo. Insisting finishes with success false
     * but still returns the record id, mileage and image. Retaking reopens the camera without
     * changing the count.
     */
    private void showFailureSecondConfirmDialog(String checkRecordId, String mileage, String imagePath) {
        List<THDialogButtonModel> buttonModels = new ArrayList<>();

        String recognitionFailureHint = getString(R.string.business_check_car_mileage_dashboard_recognition_hint);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", "");
        jsonObject.put("text", recognitionFailureHint);
        jsonObject.put("picture", "");
        jsonObject.put("intercept", "坚持提交-重新拍摄");


        THDialogButtonModel left = new THDialogButtonModel("坚持提交",
                (dialog, model) -> {
                    dialog.dismiss();
                    jsonObject.put("index", 0);
                    SensorBuryData.trackClickElement("dialog_level2_button_click", getTrackUrl(), JSON.toJSONString(jsonObject), "clickElement");
                    finishWithIntentData(checkRecordId, mileage, imagePath, false);
                });

        buttonModels.add(left);

        THDialogButtonModel right = new THDialogButtonModel("重新拍摄",
                (dialog, model) -> {
                    dialog.dismiss();
                    jsonObject.put("index", 1);
                    SensorBuryData.trackClickElement("dialog_level2_button_click", getTrackUrl(), JSON.toJSONString(jsonObject), "clickElement");
                    restoreTakePhoto();
                });

        buttonModels.add(right);

        THDialog recognitionFailureSecondConfirmDialog = new THDialog();
        recognitionFailureSecondConfirmDialog.setContentLongText(recognitionFailureHint)
                .setContentColor(THColor.getInstance().getRed500())
                .setButtonList(buttonModels)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show(this);

        // Shown and tracked under level2 event names, separately from the first dialog.
        SensorBuryData.trackShowElement("dialog_level2_show", getTrackUrl(), JSON.toJSONString(jsonObject), "showElement");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The listener stays null if the posted runnable never ran. Disabling it stops sensor
        // callbacks after destruction.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }
}
