/*
 * Builds the launch intent for the marker camera and starts it for a result. The screen then
 * behaves like TakeCaptureActivity, whose onCreate turns name and needWater into title and
 * waterType before the camera starts.
 */
package com.dortemex.android.platform.takephoto;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The check-car camera opened with the item's image markers (tyre and check-item rulers); the
 * picture comes back as "photo_path".
 */
public class TakeCaptureActivityV2 extends TakeCaptureActivity {

    public static void startActivityForResult(Activity activity, String name, List<ImgMarkerModel> markers,
                                              boolean needAlbum, boolean needLight, boolean needWater, boolean needTechId,
                                              int requestCode, boolean immersive, String recId) {
        // A null activity makes the call do nothing, so the caller never gets a result for
        // requestCode.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TakeCaptureActivityV2.class);
        intent.putExtra("name", name);
        // A null marker list is sent as an empty one. The list is copied into an ArrayList because
        // the parcelable-list extra needs that type.
        intent.putParcelableArrayListExtra("markers", markers == null ? new ArrayList<>() : new ArrayList<>(markers));
        intent.putExtra("needAlbum", needAlbum);
        intent.putExtra("needLight", needLight);
        intent.putExtra("needWater", needWater);
        intent.putExtra("needTechId", needTechId);
        intent.putExtra("immersive", immersive);
        intent.putExtra("recId", recId);
        activity.startActivityForResult(intent, requestCode);
    }
}
