/*
 * Rewrites this screen's own extras into the keys the shared camera screen reads, then lets that
 * screen run unchanged.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.os.Bundle;

/**
 * The check-car camera: the common camera screen titled with the item's "name", with a time
 * watermark when "needWater" is set; the picture comes back as "imgUrl" and "photo_path".
 */
public class TakeCaptureActivity extends CommonTakePhotoActivity {

    /** a taken or picked picture: its path, and whether it came from the camera */
    public interface TakePhotoCallBack {
        void onTakePhoto(String path, boolean isTakePhoto);
    }

    @Override
    protected void onCreate(Bundle saveBundle) {
        Intent intent = getIntent();
        // Extras are rewritten before super.onCreate so the parent sees them. An explicit title
        // from the caller is never overwritten.
        if (intent.hasExtra("name") && !intent.hasExtra("title")) {
            intent.putExtra("title", intent.getStringExtra("name"));
        }
        // needWater picks the time watermark only when the caller gave no waterType of its own.
        if (intent.getBooleanExtra("needWater", false) && !intent.hasExtra("waterType")) {
            intent.putExtra("waterType", "time_water");
        }
        super.onCreate(saveBundle);
    }
}
