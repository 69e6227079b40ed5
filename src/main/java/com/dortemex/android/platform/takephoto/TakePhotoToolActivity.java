/*
 * Runs a one-shot flow. On first creation it starts a location fix and the shared camera screen at
 * the same time, then on the camera's result it stamps a copy, uploads, and returns. address and
 * distance are shared between the location callback and onActivityResult. They stay empty unless a
 * fix arrived before the picture, and the watermark then simply omits those lines. Uploads go
 * through the ITakePhotoService from THServiceManager, plain picture first and stamped copy
 * second. Any failure before the first URL finishes the screen without setting a result.
 */
package com.dortemex.android.platform.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The shop-photo camera: takes a picture, stamps a copy with the shop, where it was taken and how
 * far that is from the shop ("mNeedWaterMark"), uploads both and answers their URLs as "picPath"
 * (plain) and "picPathWater" (stamped).
 */
public class TakePhotoToolActivity extends FragmentActivity {

    private String address = "";
    private String distance = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the camera is already open and its result still
        // arrives in onActivityResult.
        if (savedInstanceState == null) {
            locate();
            Intent camera = new Intent(this, CommonTakePhotoActivity.class);
            // isCompressPhoto defaults to true and is forwarded under the camera's
            // need_compress_resource key.
            camera.putExtra("need_compress_resource", getIntent().getBooleanExtra("isCompressPhoto", true));
            startActivityForResult(camera, PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE);
        }
    }

    private void locate() {
        // Shop coordinates arrive as strings and are parsed only once a fix comes in.
        String shopLat = getIntent().getStringExtra("shopObtainLatitude");
        String shopLng = getIntent().getStringExtra("shopObtainLongitude");
        try {
            LocationModel.getOneShotClient(this, new LocationModel.LocationFinishListener() {
                @Override
                public void onLocationError() {
                }

                @Override
                public void onLocationOK(String city, String province, String adCode, String lat, String lng) {
                    // A null province or city counts as empty, so the line may hold just one of
                    // them.
                    address = (province == null ? "" : province) + (city == null ? "" : city);
                    // A missing or non-numeric coordinate makes parseDouble throw, which leaves
                    // distance empty.
                    try {
                        float[] meters = new float[1];
                        Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lng),
                                Double.parseDouble(shopLat), Double.parseDouble(shopLng), meters);
                        // Rounded to whole metres, e.g. 123.6 m shows as 124.
                        distance = String.format(Locale.CHINA, "距门店%.0f米", meters[0]);
                    } catch (Exception e) {
                        distance = "";
                    }
                }
            }).getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = data == null ? null : data.getStringExtra("imgUrl");
        // Any other request, a cancel, or a result without imgUrl ends the screen with no result
        // set.
        if (requestCode != PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE || resultCode != RESULT_OK || TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        String watered = path;
        // The stamp is on unless the caller turns it off. The plain file stays as it is for
        // picPath, and the stamp goes on a copy, e.g. /x/1.jpg is copied to /x/1_water.jpg.
        if (getIntent().getBooleanExtra("mNeedWaterMark", true)) {
            // If the copy fails it returns the original path, so the stamp is drawn on the
            // original itself and upload sees no separate file.
            watered = copy(path, path.replace(".jpg", "_water.jpg"));
            View water = PhotoUtil.createWaterView(this, getIntent().getStringExtra("shopAddress"),
                    getIntent().getStringExtra("shopName"), address, distance);
            PhotoUtil.composeBitmap(this, water, watered);
        }
        upload(path, watered);
    }

    private void upload(String path, String watered) {
        // With no service registered the screen finishes without a result.
        ITakePhotoService service = THServiceManager.get(ITakePhotoService.class);
        if (service == null) {
            finish();
            return;
        }
        service.uploadImg(this, path, (ok, url) -> {
            if (!ok) {
                finish();
                return;
            }
            // The same path means there is no separate stamped file, so one upload serves both
            // keys.
            if (TextUtils.equals(path, watered)) {
                answer(url, url);
            } else {
                // If the stamped upload fails, picPathWater falls back to the plain URL instead of
                // failing the whole result.
                service.uploadImg(this, watered, (okWater, urlWater) -> answer(url, okWater ? urlWater : url));
            }
        });
    }

    private void answer(String url, String urlWater) {
        Intent result = new Intent();
        result.putExtra("picPath", url);
        result.putExtra("picPathWater", urlWater);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Streams the bytes of from into to and returns to. Any failure returns from, which upload
     * reads as "no separate copy".
     */
    private static String copy(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(new File(to))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return to;
        } catch (Exception e) {
            return from;
        }
    }
}
