/*
 * Landscape variant of StoreHeadPictureTakeActivity that supplies its own layout, hint sound and
 * tracking path. Before showing the preview it runs a scale-decode of the taken image to a 16:9
 * box at screen width.
 */
package com.dortemex.android.business.web.photo;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.ScreenUtils;

public class StoreHeadPictureLandscapeTakeActivity extends StoreHeadPictureTakeActivity {

    @Override protected void handleImageAndPreview(final String fileName) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Example: a 1080 px wide screen gives 1080 / 16.0 * 9 = 607.5, cast to a 607 px height.
        BitmapUtil.decodeScaleImage(fileName,screenWidth, (int) ((screenWidth / 16.0) * 9));
        runOnUiThread(() -> showPreviewOrCamera(true, fileName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_web_store_head_picture_landscape_take;
    }

    @Override
    protected int getRawSoundId() {
        return R.raw.business_web_store_head_take_land_hint;
    }

    @Override
    public String getTrackUrl() {
        return "/storeHeadTakePicture/Landscape";
    }
}
