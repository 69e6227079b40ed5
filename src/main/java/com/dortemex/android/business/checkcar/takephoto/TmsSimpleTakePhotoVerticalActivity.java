/*
 * Route fields are injected from the intent, then onCreate fills the labels and example thumbnails
 * and wires the camera and buttons. A shot is written to a cache file and passed to onPhotoTaken,
 * which stores the path in mPicPath and shows the preview; retake clears the path and hides the
 * preview, and submit acts only on that path. Submit watermarks the file and uploads it, and both
 * upload callbacks return to the UI thread to close the loading view before finishing or showing a
 * toast.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 简单实拍 (/checkCar/simpleTakePhotoVertical): one portrait photo of an item, with the item and
 * sub-item names, a focus hint and example pictures on screen. The photo is previewed, retaken
 * or confirmed; a confirmed photo is watermarked, uploaded, and its URL goes back to the caller
 * as "imageUrl" with the "relationId" it was taken for (RESULT_OK).
 */
public class TmsSimpleTakePhotoVerticalActivity extends TuhuShopBaseActivity {

    /**
     * Sent back untouched in the result as relationId, so the caller can match the URL to the item
     * it asked for.
     */
    @Autowired
    String mRouteRelationId;
    @Autowired
    String mRouteItemName;
    @Autowired
    String mRouteSubItemName;
    @Autowired
    String mRouteFocusHint;
    /** a JSON array of URLs, or URLs separated by commas */
    @Autowired
    String mRouteExampleImageUrls;

    private CameraView mCameraView;
    private View mPreviewLayout;
    private ImageView mPreview;
    /**
     * Path of the photo waiting for confirm or retake; null means nothing to submit, which is why
     * retake resets it and submit returns early.
     */
    private String mPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_activity_simple_take_photo_vertical);
        // Must run before the route fields are read below, as they are null until then.
        RouterHelper.inject(this);
        ((TextView) findViewById(R.id.tv_item_name)).setText(mRouteItemName);
        ((TextView) findViewById(R.id.tv_sub_item_name)).setText(mRouteSubItemName);
        ((TextView) findViewById(R.id.tv_focus_hint)).setText(mRouteFocusHint);
        LinearLayout examples = findViewById(R.id.ll_example_images);
        // Each example URL gets its own 64 by 64 dp view; at density 2 that is 128 px a side.
        for (String url : exampleImageUrls()) {
            ImageView image = new ImageView(this);
            examples.addView(image, new LinearLayout.LayoutParams(dp(64), dp(64)));
            ImageLoaderUtils.INSTANCE.displayIcon(image, url);
        }
        examples.setVisibility(examples.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        mPreviewLayout = findViewById(R.id.cl_preview_photo_layout);
        mPreview = findViewById(R.id.imv_preview);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mCameraView = findViewById(R.id.cv_camera);
        // Tying the camera to the activity lifecycle opens and closes it with the screen, with no
        // manual open or close calls.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // The name carries the current time in ms, so each shot gets a new file in the
                // external cache instead of overwriting the last one.
                File file = new File(getExternalCacheDir(), "simple_" + System.currentTimeMillis() + ".jpg");
                result.toFile(file, saved -> {
                    // A null file means the save failed; then no preview is shown and mPicPath
                    // keeps its earlier value.
                    if (saved != null) {
                        onPhotoTaken(saved.getAbsolutePath());
                    }
                });
            }
        });
        findViewById(R.id.iv_take_photo).setOnClickListener(v -> mCameraView.takePicture());
        findViewById(R.id.ll_re_take_photo).setOnClickListener(v -> {
            // Clearing the path makes a confirm tap after a retake do nothing until a new photo is
            // taken.
            mPicPath = null;
            mPreviewLayout.setVisibility(View.GONE);
        });
        findViewById(R.id.ll_submit_photo).setOnClickListener(v -> submit());
    }

    /**
     * Builds the trimmed, non-blank URL list from whichever source is present: an extra that
     * already holds a List wins; otherwise the string field is parsed as a JSON array when it
     * starts with [, else split on commas. Example: " a.jpg, ,b.jpg" gives [a.jpg, b.jpg]. With
     * neither source it returns an empty list.
     */
    List<String> exampleImageUrls() {
        List<String> urls = new ArrayList<>();
        // A Flutter caller hands the list over as a string list, which the String field can't take.
        Object given = getIntent().getExtras() != null ? getIntent().getExtras().get("exampleImageUrls") : null;
        if (given instanceof List || !TextUtils.isEmpty(mRouteExampleImageUrls)) {
            List<String> all = given instanceof List ? (List<String>) given : mRouteExampleImageUrls.trim().startsWith("[")
                    ? JSON.parseArray(mRouteExampleImageUrls, String.class)
                    : Arrays.asList(mRouteExampleImageUrls.split(","));
            for (String url : all) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }

    /** shows the taken photo for a retake or a confirm */
    void onPhotoTaken(String path) {
        mPicPath = path;
        mPreview.setImageBitmap(BitmapFactory.decodeFile(path));
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    private void submit() {
        if (TextUtils.isEmpty(mPicPath)) {
            return;
        }
        showLoadingView();
        // The file name without .jpg is passed to the watermark call; for simple_1700.jpg that is
        // simple_1700.
        String name = new File(mPicPath).getName().replace(".jpg", "");
        PhotoUtil.getWateredPicUrl(this, mPicPath, name, PhotoUtil.getDefaultWaterMsg(), watered ->
                TuHuUpload.startNotRefreshToken(watered, new TuHuUpload.TuHuUploadListener() {
                    @Override
                    public void Progress(long current, long total) {
                    }

                    @Override
                    public void success(UploadResultResponse response) {
                        runOnUiThread(() -> {
                            finishLoadView();
                            setResult(RESULT_OK, new Intent().putExtra("imageUrl", response.getUrl())
                                    .putExtra("relationId", mRouteRelationId));
                            finish();
                        });
                    }

                    @Override
                    public void failed(String message) {
                        runOnUiThread(() -> {
                            finishLoadView();
                            // On failure mPicPath is kept, so the user can tap confirm again to
                            // retry the upload.
                            showToast(message);
                        });
                    }
                }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder));
    }

    private int dp(int value) {
        // Truncates rather than rounds: 64 dp at density 1.5 gives 96 px, and 10 dp at 1.75 gives
        // 17.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
