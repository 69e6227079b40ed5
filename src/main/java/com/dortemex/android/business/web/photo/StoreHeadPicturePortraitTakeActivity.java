/*
 * Portrait variant of StoreHeadPictureTakeActivity that supplies its own layout, hint sound and
 * tracking path.
 */
package com.dortemex.android.business.web.photo;

import com.dortemex.android.business.web.main.h5.R;

public class StoreHeadPicturePortraitTakeActivity extends StoreHeadPictureTakeActivity {

    @Override protected void handleImageAndPreview(final String fileName) {
        // Unlike the landscape variant, the file is previewed as-is with no scale-decode.
        runOnUiThread(() -> showPreviewOrCamera(true, fileName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_web_store_head_picture_portrait_take;
    }

    @Override
    protected int getRawSoundId() {
        return R.raw.business_web_equal_ratio_portrait_hint;
    }

    @Override
    public String getTrackUrl() {
        return "/storeHeadTakePicture/Portrait";
    }
}
