/*
 * Shows a photo from the path in the launch extras inside a framing rect, and lets the user accept
 * it or go back. Accepting saves view_react_bg's region to a new jpg through CameraUtil, then
 * uploads it with TuHuUpload. When withIoT is set, the uploaded URL then goes through
 * IotSmartCheckHelper. A successful path ends with setResult(RESULT_OK) carrying url, host, path,
 * fileType and, if present, the check result. Back, re-upload or a retake from the check dialog
 * just finish, so the caller gets no result data. isSaving blocks repeat taps from the first tap
 * until the save fails or the upload finishes.
 */
package com.dortemex.android.business.web.photo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.photo.inter.ISmartCheckResultCallBack;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.camera.ISaveImageCallback;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

public class StoreHeadPictureCropActivity extends TuhuShopBaseActivity {

    /**
     * Taken from the withIoT extra; decides whether the uploaded URL is checked before being
     * returned.
     */
    private boolean mIsWithIoT;
    /**
     * Used both to read the image bounds off the UI thread and as the URI shown in photoView.
     */
    private String mPath;
    private String mTitle;
    private PhotoView photoView;
    private View view_react_bg;

    //是否是宽高1:1裁剪
    private boolean mWidthHeightEqualRatio;
    //是否是私有空间
    protected boolean mIsPrivateUpload;
    /**
     * Passed to the uploader as the target directory.
     */
    protected String mDirPath;
    /**
     * Set on tap; cleared on a failed save or when the upload succeeds or fails.
     */
    private boolean isSaving;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_web_store_head_picture_view_layout);
        // initData must run first because the title and the 1:1 layout read its fields.
        // handleShowImage comes after initView because photoView is assigned there.
        initData();
        initTitle();
        initView();
        handleShowImage();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default (false or null).
        if (extras != null) {
            mIsWithIoT = extras.getBoolean("withIoT", false);
            mTitle = extras.getString("title", "");
            mPath = extras.getString("photoPath");
            mWidthHeightEqualRatio = extras.getBoolean("widthHeightEqualRatio", false);
            mIsPrivateUpload = extras.getBoolean("is_private_upload", false);
            mDirPath = extras.getString("dir_path", "");
        }
    }

    private void initTitle() {
        //返回
        findViewById(R.id.tv_back_text).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //标题名字
        THTextView tv_title = findViewById(R.id.tv_title_text);
        tv_title.setText(mTitle);
    }

    private void initView() {
        View tv_back_text = findViewById(R.id.tv_back_text);
        View tv_re_operate = findViewById(R.id.tv_re_operate);
        tv_back_text.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Finishing without setResult returns RESULT_CANCELED to the caller.
        tv_re_operate.setOnClickListener(v -> {
            onClickTrack("re_upload_photo", "重新上传");
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view_react_bg = findViewById(R.id.view_react_bg);

        // The view_react_bg lookup above must come first, since the ratio is applied by that
        // view's id.
        if (mWidthHeightEqualRatio) {
            widthHeightEqualRatio();
        }

        View tv_use_photo = findViewById(R.id.tv_use_photo);
        tv_use_photo.setOnClickListener(v -> {
            // Taps during a save are still tracked but otherwise ignored.
            if (isSaving) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isSaving = true;
            loading(false);
            // The rect background is swapped for transparent before view_react_bg is saved. It is
            // put back after a failed save or when the upload ends.
            view_react_bg.setBackgroundColor(ContextCompat.getColor(StoreHeadPictureCropActivity.this, R.color.transparent));
            final String path = FileUtils.generatePath(context, "other", ".jpg");
            // The 200 ms delay lets the background change be drawn before saveImage runs.
            GlobalHandler.getHandler()
                    .postDelayed(() -> CameraUtil.saveImage(StoreHeadPictureCropActivity.this, path, view_react_bg, new ISaveImageCallback() {
                        @Override
                        public void saveImageResult(boolean saveImageResult) {
                            if (!saveImageResult) {
                                view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                                showToast("保存图片失败");
                                isSaving = false;
                                dismissLoading();
                            } else {
                                // Loading and isSaving stay in place until the upload callback
                                // clears them.
                                uploadImg(path);
                            }
                        }
                    }), 200);

            onClickTrack("finish_select_photo", "完成");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        photoView = findViewById(R.id.photo_view_image);
    }

    /**
     * 显示宽高1:1的view
     */
    private void widthHeightEqualRatio() {
        // Clones the current constraints, forces a 1:1 ratio on view_react_bg and applies them
        // back onto the root layout.
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.cl_root_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(view_react_bg.getId(), "1:1");
        constraintSet.applyTo(constraintLayout);
    }

    private void handleShowImage() {
        ThreadPoolManager.getInstance().execute(() -> {
            // The bounds are read on a pool thread, and only the view updates are posted to the UI
            // thread.
            BitmapFactory.Options bitmapOptions = BitmapUtil.getBitmapOptions(mPath);
            int imageWidth = bitmapOptions.outWidth;
            int imageHeight = bitmapOptions.outHeight;
            // Portrait images are center-cropped to fill the frame; square or landscape ones keep
            // photoView's default scale type.
            if (imageHeight > imageWidth) {
                runOnUiThread(() -> {
                    // An empty or null path leaves the view blank.
                    if (CheckNull.checkNotNull(mPath)) {
                        //显示到屏幕上
                        photoView.setImageURI(Uri.parse(mPath));
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
            } else {
                runOnUiThread(() -> {
                    if (CheckNull.checkNotNull(mPath)) {
                        //显示到屏幕上
                        photoView.setImageURI(Uri.parse(mPath));
                    }
                });
            }
        });
    }

    private void uploadImg(String cropFileName) {
        // Private-space uploads use the PRIVATE type and others use IMG, with mDirPath as the
        // directory.
        TuHuUpload.startNotRefreshToken(cropFileName, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse resultResponse) {
                isSaving = false;
                dismissLoading();
                // The temporary jpg is deleted only after a successful upload; a failed upload
                // leaves it on disk.
                FileUtils.deleteFileInWorkerThread(cropFileName, null);
                String url = resultResponse.getUrl();
                view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                if (mIsWithIoT) {
                    doIoTSmartCheck(url, resultResponse);
                } else {
                    finishWithIntentData(url, resultResponse, null);
                }
            }

            @Override
            public void failed(String msg) {
                isSaving = false;
                view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                showToast(msg);
                dismissLoading();
            }

            @Override
            public void Progress(long progress, long total) {

            }
        }, mIsPrivateUpload ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, null, mDirPath, false);
    }

    private void doIoTSmartCheck(String url, UploadResultResponse resultResponse) {
        // The dialog's left button is labelled for re-uploading. Choosing it finishes without a
        // result so the user can pick again.
        IotSmartCheckHelper.getInstance().smartCheck(this, url, "重新上传", new ISmartCheckResultCallBack() {
            @Override
            public void smartResult(boolean success,
                    boolean reTakePhoto,
                    boolean showBelowStandardDialog,
                    String smartResult) {
                if (reTakePhoto) {
                    //重新上传
                    onClickTrack("dialog_re_upload_photo", "重新上传");
                    finish();
                } else {
                    // Only the dialog's continue button sets this flag, so a pass or a failed
                    // request returns without this click being tracked.
                    if (showBelowStandardDialog){
                        onClickTrack("dialog_continue_use_photo", "继续使用");
                    }
                    // A failed check request also lands here, so the uploaded URL is still
                    // returned.
                    finishWithIntentData(url, resultResponse, smartResult);
                }
            }
        });
    }

    private void finishWithIntentData(String url,
            UploadResultResponse resultResponse,
            String smartResult) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // Upload details are attached only when there is an upload response.
        if (resultResponse != null) {
            intent.putExtra("host", resultResponse.getDefaultHost());
            intent.putExtra("path", resultResponse.getPath());
            // Matches the .jpg path the save step generated.
            intent.putExtra("fileType", "jpg");
        }
        // checkResult is added only when CheckNull sees a value, so an empty reply adds no key.
        if (CheckNull.checkNotNull(smartResult)) {
            intent.putExtra("checkResult", smartResult);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getTrackUrl() {
        return "/storeHeadSelectPicture/CropPicture";
    }
}
