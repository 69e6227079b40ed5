/*
 * Lets the user crop an image to a square and returns the cropped copy as a new file. onCreate
 * styles the crop view and loads the URI given in the "DATA" extra. The done button starts the
 * crop, and the crop callback saves the bitmap on a pool thread and finishes with the file path
 * under "file". The isCropping flag blocks further button taps from the moment a crop starts; it
 * is cleared only when the crop fails, so a successful crop ends the screen without accepting
 * another tap.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

public class TakePhotoCropActivity extends FragmentActivity {

    private static final String KEY_SOURCE_URI = "SourceUri";

    // //////////////////////////////////////////////////////////////////////////
    // Widgets
    // ////////////////////////////////////////////////////////////////////////
    private CropImageView mCropView;

    // //////////////////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////////

    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Never reassigned in this class, so load always receives null as the initial frame.
     */
    private RectF mFrameRect = null;
    private Uri mSourceUri = null;
    private boolean isCropping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_activity_crop);

        bindViews();

        // initialize widgets
        mCropView.setDebug(false);
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
        mCropView.setFrameStrokeWeightInDp(2);
        mCropView.setFrameColor(THColor.getInstance().getBlue500());
        mCropView.setHandleSizeInDp(2);
        mCropView.setHandleColor(THColor.getInstance().getBlue500());

        // check saved state
        if (savedInstanceState != null) {
            // Any restored URI is replaced right away by the intent extra below, so a recreated
            // activity reloads the image named in its launch intent.
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);
        }

        mSourceUri = Uri.parse(getIntent().getStringExtra("DATA"));
        mCropView.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URI the crop view currently holds; onCreate reads it back under the same key.
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
    }

    // //////////////////////////////////////////////////////////////////////////
    // initInstances
    // ////////////////////////////////////////////////////////////////////////


    private void bindViews() {
        mCropView = findViewById(R.id.cropImageView);
        findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
        findViewById(R.id.btn_done).setOnClickListener(btnListener);
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a crop is in progress, every tap, cancel included, is tracked and ignored.
            if (isCropping) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int i = v.getId();
            if (i == R.id.btn_done) {
                // Set before the crop call so a second done tap cannot start a parallel crop.
                isCropping = true;
                cropImage();

            } else if (i == R.id.btn_cancel) {
                finish();

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // //////////////////////////////////////////////////////////////////////////
    // Image load / crop
    // ////////////////////////////////////////////////////////////////////////

    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    /**
     * Crop image
     */
    public void cropImage() {
        // Crops the image loaded from mSourceUri; the result arrives in mCropCallback, not as a
        // return value.
        mCropView.crop(mSourceUri)
                .execute(mCropCallback);
    }

    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(final Bitmap cropped) {

            // The bitmap is saved on a pool thread; only setting the result and finishing are
            // posted back to the UI thread.
            ThreadPoolManager.getInstance().execute(() -> {
                // A fresh path under the "other" group with a .jpg suffix receives the cropped
                // bitmap.
                String url = FileUtils.generatePath(TakePhotoCropActivity.this, "other", ".jpg");
                BitmapUtil.saveBitmap(cropped, url);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("file", url);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            });
        }

        @Override
        public void onError(Throwable e) {
            // Re-enables the buttons so the user can try again or cancel.
            isCropping = false;
        }
    };

    /**
     * Maps a compress format to a name: JPEG gives "jpeg", and every other format, such as PNG or
     * WEBP, gives "png".
     */
    public static String getMimeType(Bitmap.CompressFormat format) {
        String imageFormat;
        switch (format) {
            case JPEG:
                imageFormat = "jpeg";
                break;
            default:
                imageFormat = "png";
        }
        return imageFormat;
    }

}
