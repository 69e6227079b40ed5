/*
 * Shows a photo in a full-screen editor where the user either places sticker images on it or
 * paints mosaic over it, then saves the result as a JPEG and returns the file path. onCreate reads
 * the screen size and calls initView, which decodes the photo through showPic into mBitmap and
 * builds two stacked editing views from it, only one of which is visible at a time. onClick
 * switches between the two modes, erases, or saves; saving copies the visible view's output back
 * into mBitmap, then writes it through generatePicUrl once storage permission is held.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.mosaic.DrawMosaicView;
import com.dortemex.android.platform.takephoto.mosaic.MosaicUtil;
import com.dortemex.android.platform.takephoto.picture.ImageObject;
import com.dortemex.android.platform.takephoto.picture.OperateUtils;
import com.dortemex.android.platform.takephoto.picture.OperateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEdit3Activity extends FragmentActivity implements View.OnClickListener {
    private SeekBar smear_size;
    private TextView tv_smear_size;
    private TextView tv_shade;
    private TextView tv_smear;
    private TextView back;
    private LinearLayout ll_save;
    /**
     * Parent of both editing views; both are added with the same layout params so they overlap
     * exactly.
     */
    private RelativeLayout mFrameLayout;//用于操作纸贴的容器
    private OperateView mOperateView;
    private DrawMosaicView mDrawMosaicView;
    /**
     * True while the sticker view is shown, false while the mosaic view is shown; the eraser and
     * save buttons read it to choose which view to act on.
     */
    private boolean mIsShadeOrSmear;
    private TextView eraser_picker;
    /**
     * Starts as the decoded, scaled and rotated photo; on save it is replaced by the edited image
     * that generatePicUrl writes.
     */
    private Bitmap mBitmap;
    private LinearLayout smear_style;
    private OperateUtils mOperateUtils;
    int screenHeight;
    int screenWidth;
    int height_60dp = 0;

    private String picUrl;
    private String imgName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so it acts before the activity is set up.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_take_photo_photoedit3_activity);
        height_60dp = (int) getResources().getDimension(R.dimen.platform_take_photo_th_height_60);
        // Any exception while reading extras or building the views is only printed, so the
        // activity still opens and the bottom menu is still hidden below.
        try {
            picUrl = getIntent().getStringExtra("picUrl");
            imgName = getIntent().getExtras().getString("imgName");

            mFrameLayout = (RelativeLayout) findViewById(R.id.edit_container);
            System.gc();
            // ScreenUtils caches the screen metrics in static fields; they are filled only the
            // first time, when the width is still 0.
            if (ScreenUtils.screenWidth == 0) {
                ScreenUtils.getScreenInfo(this);
            }
            screenWidth = ScreenUtils.screenWidth;
            // The status bar is subtracted, so the height used for scaling is what remains below
            // it.
            screenHeight = ScreenUtils.screenHeigh - ScreenUtils.statebarHeight;
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceUtils.hideBottomUIMenu(this);
    }

    private void initView() {
        smear_style = findViewById(R.id.smear_style);
        smear_size = findViewById(R.id.smear_size);
        tv_smear_size = findViewById(R.id.tv_smear_size);
        tv_shade = findViewById(R.id.tv_shade);
        tv_smear = findViewById(R.id.tv_smear);
        eraser_picker = findViewById(R.id.eraser_picker);
        back = findViewById(R.id.back);
        ll_save = findViewById(R.id.ll_save);

        // Must run before the views below are built, because it fills mBitmap, which both views
        // are created from.
        showPic();
        // Width is four thirds of the screen width and height equals it; for a 1080 px screen this
        // gives 1440 by 1080.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams((screenWidth / 3 * 4), screenWidth);
        mIsShadeOrSmear = true;
        mOperateUtils = new OperateUtils(this);
        mOperateView = new OperateView(this, mBitmap);

        mOperateView.setLayoutParams(rl);

        mFrameLayout.addView(mOperateView);

        // The mosaic view gets the photo as its background and a mosaic version of the same photo
        // to reveal, starts hidden, and is added after the sticker view so it sits on top.
        mDrawMosaicView = new DrawMosaicView(this);
        mDrawMosaicView.setMosaicBackgroundResource(mBitmap);
        mDrawMosaicView.setLayoutParams(rl);
        mDrawMosaicView.setMosaicResource(MosaicUtil.getMosaic(mBitmap));
        mDrawMosaicView.setMosaicBrushWidth(20);
        // The slider and its label start at 20 to match the brush width set just above.
        smear_size.setProgress(20);
        tv_smear_size.setText("20");
        mDrawMosaicView.setVisibility(View.GONE);
        mFrameLayout.addView(mDrawMosaicView);

        ll_save.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_shade.setOnClickListener(this);
        tv_smear.setOnClickListener(this);
        eraser_picker.setOnClickListener(this);
        // The label follows the slider live, but the brush width changes only when the drag ends,
        // by parsing the label, which always holds the last integer progress.
        smear_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_smear_size.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDrawMosaicView.setMosaicBrushWidth(Integer.parseInt(tv_smear_size.getText().toString()));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Smear mode shows the mosaic view and its size controls and hides the sticker view; the
        // active tab is shown in blue.
        if (id == R.id.tv_smear) {
            mIsShadeOrSmear = false;
            smear_style.setVisibility(View.VISIBLE);
            mOperateView.setVisibility(View.GONE);
            mDrawMosaicView.setVisibility(View.VISIBLE);
            tv_smear.setTextColor(Color.BLUE);
            tv_shade.setTextColor(Color.WHITE);

        } else if (id == R.id.tv_shade) {
            mIsShadeOrSmear = true;
            smear_style.setVisibility(View.GONE);
            mOperateView.setVisibility(View.VISIBLE);
            mDrawMosaicView.setVisibility(View.GONE);
            // Every tap on this tab decodes the sticker image again and adds another sticker to
            // the view, so repeated taps stack stickers.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.platform_take_photo_stricker_pic);
            ImageObject item = mOperateUtils.getImageObject(bitmap, mOperateView, 5, 150, 100);
            mOperateView.addItem(item);
            tv_smear.setTextColor(Color.WHITE);
            tv_shade.setTextColor(Color.BLUE);
            showToast("多指操作进行图片的缩放和旋转！");

        } else if (id == R.id.eraser_picker) {
            // In sticker mode only a sticker the view reports as modified is deleted; in mosaic
            // mode all painted mosaic is cleared.
            if (mIsShadeOrSmear) {
                if (mOperateView.isModify()) {
                    mOperateView.delItem();
                }
            } else {
                mDrawMosaicView.clear();
            }

        } else if (id == R.id.ll_save) {
            // The sticker view is saved first; the output is then taken from whichever view is
            // active, so edits made in the hidden view are not included.
            mOperateView.save();
            if (mIsShadeOrSmear) {
                mBitmap = CameraUtil.getbitmap(PhotoEdit3Activity.this, mOperateView);
            } else {
                mBitmap = mDrawMosaicView.getMosaicBitmap();
            }
            // When storage permission is already held the file is written at once; if the system
            // dialog is shown, the result arrives later through onRequestPermissionsResult.
            PermissionRequestHelper.requestStorage(PhotoEdit3Activity.this, new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    generatePicUrl();
                }

                @Override
                public void onUserCancelPermission(String... permissionName) {

                }
            });
        } else if (id == R.id.back) {
            finishTransparent();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Writes mBitmap as a JPEG at quality 95 to a new path and returns it in the picUrl extra with
     * RESULT_OK before finishing. An empty path shows a toast and stops; a failure while writing
     * is only printed and the activity stays open. The stream is closed in every case.
     */
    private void generatePicUrl() {
        String path = FileUtils.generatePath(this, "used_car", ".jpg");
        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            return;
        }
        File file = new File(path);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);
            Intent intent = new Intent();
            intent.putExtra("picUrl", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file at picUrl twice: first bounds only, to choose a sample size, then the real
     * pixels, which are scaled to fit the screen and rotated by the file's stored rotation. The
     * result goes into mBitmap; any exception or error, such as running out of memory, is printed
     * and leaves mBitmap unchanged.
     */
    private void showPic() {
        int dw = screenWidth, dh = screenHeight;
        int degree;
        // Get the dimensions of the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int size;
        // After this swap dw and dh both hold the shorter screen side and size holds the longer
        // one; a 1080 by 2200 screen gives dw = dh = 1080 and size = 2200.
        if (dw > dh) {
            size = dw;
            dw = dh;
        } else {
            size = dh;
            dh = dw;
        }
        LogUtil.i("图片背景", dw + "  " + size);
        degree = BitmapUtil.getBitmapDegree(picUrl);
        LogUtil.e("degree", "图片旋转角度" + degree);
        try {
            BitmapFactory.decodeFile(picUrl, options);
            if (degree != 90 && degree != 270) {
                LogUtil.i("图片宽高", options.outWidth + "  " + options.outHeight + "  " + options.outMimeType);
                LogUtil.i("图片宽高比", ((float) options.outWidth / (float) options.outHeight) != 0.5625 ? ((float) options.outWidth / (float) options.outHeight) + "" : "9/16");
            } else {
                LogUtil.i("图片宽高", options.outHeight + "  " + options.outWidth + "  " + options.outMimeType);
                LogUtil.i("图片宽高比", ((float) options.outHeight / (float) options.outWidth) != 0.5625 ? ((float) options.outHeight / (float) options.outWidth) + "" : "9/16");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int wScale, hScale;
        // For a 90 or 270 degree photo its width and height are swapped, so each side is compared
        // with the screen side it will cover after rotation.
        wScale = (int) Math.ceil((degree == 90 || degree == 270) ? options.outWidth / (float) size : options.outHeight / (float) size);
        hScale = (int) Math.ceil((degree == 90 || degree == 270) ? options.outHeight / (float) dw : options.outWidth / (float) dw);
        LogUtil.i("图片缩放比率", hScale + "  " + wScale);
        // Determine how much to scale down the image
        if (wScale > 1 || hScale > 1) {
            if (wScale > hScale) {
                options.inSampleSize = wScale;
            } else {
                options.inSampleSize = hScale;
            }
        }
        // Decode the image file into a Bitmap sized to fill the view
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        try {
            Bitmap bitmap1 = BitmapFactory.decodeFile(picUrl, options);
            LogUtil.i("图片", "bitmap1大小  " + getBitmapSize(bitmap1));
            LogUtil.i("图片", "bitmap1.getByteCount  " + bitmap1.getByteCount());
            LogUtil.i("图片", "bitmap1.getDensity    " + bitmap1.getDensity());
            LogUtil.i("图片", "bitmap1.getHeight     " + bitmap1.getHeight());
            LogUtil.i("图片", "bitmap1.getRowBytes   " + bitmap1.getRowBytes());
            // options.outWidth and outHeight now hold the decoded size, not the file size. In the
            // example scaleWidth = 1080 / 1000 = 1.08 and scaleHeight = 2200 / 750 ≈ 2.93; the
            // smaller factor is used for both axes so the image keeps its aspect ratio and fits,
            // giving about 1080 by 810.
            float scaleWidth = ((float) dh) / ((degree == 90 || degree == 270) ? options.outHeight : options.outWidth);
            float scaleHeight = ((float) size) / ((degree == 90 || degree == 270) ? options.outWidth : options.outHeight);
            Matrix matrix = new Matrix();
            if (scaleWidth > scaleHeight) {
                matrix.postScale(scaleHeight, scaleHeight);
            } else {
                matrix.postScale(scaleWidth, scaleWidth);
            }
            matrix.postRotate(degree);
            LogUtil.i("图片", "scaleWidth  " + scaleWidth + " , scaleHeight " + scaleHeight);
            // Uses the whole decoded bitmap because outWidth and outHeight hold its decoded size;
            // scaling and rotation happen together here.
            Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, 0, options.outWidth, options.outHeight, matrix, true);
            LogUtil.i("图片", "=====================================");
            LogUtil.i("图片", "bitmap大小  " + getBitmapSize(bitmap));
            LogUtil.i("图片", "bitmap.getByteCount  " + bitmap.getByteCount());
            LogUtil.i("图片", "bitmap.getDensity    " + bitmap.getDensity());
            LogUtil.i("图片", "bitmap.getHeight     " + bitmap.getHeight());
            LogUtil.i("图片", "bitmap.getRowBytes   " + bitmap.getRowBytes());
            mBitmap = bitmap;
            LogUtil.i("mDoodle.initPic", "添加了图片" + bitmap.isRecycled());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While the sticker view reports a modified sticker, back deletes that sticker instead of
        // leaving.
        if (mOperateView != null && mOperateView.isModify()) {
            mOperateView.delItem();
            return;
        }
        finish();
        CustomUtils.finishTransparent(this);
    }

    /**
     * Returns a readable size string from the bitmap's byte count: under 1024 KB it is in kb,
     * otherwise in Mb or Gb; 2,097,152 bytes gives 2048 KB, so "2.0Mb".
     */
    public static String getBitmapSize(Bitmap bitmap) {
        float byteSize = 0.0f;
        //API 19
        if (Build.VERSION.SDK_INT >= 19) {
            byteSize = bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= 19 || Build.VERSION.SDK_INT < 12) {
            byteSize = bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            byteSize = bitmap.getByteCount();
        }
        if ((byteSize / 1024.0f) < 1024) {
            return byteSize / 1024.0f + "kb";
        } else if ((byteSize / 1024.0f / 1024.0f) < 1024) {
            return byteSize / 1024.0f / 1024.0f + "Mb";
        } else {
            return byteSize / 1024.0f / 1024.0f + "Gb";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.isRecycled();
            mBitmap = null;
        }
    }

    private void showToast(String message) {
        // Nothing is shown for an empty message or while the activity is finishing.
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        ToastUtil.getInstance().showShort(this, message, Toast.LENGTH_SHORT);
    }


    /**
     * Same exit path as a back press with no modified sticker.
     */
    private void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil reports the outcome as granted or denied, and each outcome is passed on
        // with its request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                permissionAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                permissionDenied(requestCode, permissions);
            }
        });
    }

    /**
     * Only a grant for request code 10 writes the image; grants for other codes do nothing here.
     */
    private void permissionAllowed(int requestCode, String[] permissions) {
        if (requestCode == 10) {
            generatePicUrl();
        }
    }

    private void permissionDenied(int requestCode, String[] permissions) {
    }
}
