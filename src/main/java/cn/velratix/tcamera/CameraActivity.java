/*
 * Runs a full-screen camera screen that fills a list of labelled photo slots, received as an
 * InitObject array in the "initInfo" extra, with frames taken from the live preview. The surface
 * callbacks open the back camera and release it. A preview callback stores every frame, and once
 * the shutter button sets canTake it turns the stored frame into a bitmap through getSurfacePic
 * and rotateMyBitmap. That step stores the bitmap in the current slot, writes a JPEG with GPS and
 * time EXIF data, and moves focus to the next empty slot. The save button posts the per-slot file
 * paths on RxBus and closes the screen.
 */
package cn.velratix.tcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velratix.reactnativebaidumap.models.LocatonInfo;
import cn.velratix.tcamera.listener.PreviewListener;
import cn.velratix.tcamera.listener.SaveListener;
import cn.velratix.tcamera.model.InitObject;
import cn.velratix.tcamera.utils.ConvertUtils;
import cn.velratix.tcamera.utils.StatusBarUtil;
import cn.velratix.tcamera.widget.PhotoContainer;
import cn.velratix.tcamera.widget.PreView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.threshold.rxbus2.RxBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera mCamera;
    /**
     * photoContainers, imageUris, tempPhotos and initPhotos are all created with arr.length
     * entries, and index i in each of them belongs to slot arr[i].
     */
    private PhotoContainer[] photoContainers;
    private PreviewListener previewListener;
    private int mCurrentCamIndex = 0;
    private LinearLayout photoLayout;
    private PreView preView;
    private TextView currentStep;
    /**
     * Slot that the next capture fills; its container is the one given focus.
     */
    private int mCurrentIndex;
    private ImageView icFlash, icSwitch;
    private SaveListener saveListener;
    private InitObject[] arr;
    // 相机预览及拍照图片的旋转角度
    private static int rotate = 0;
    private LinearLayout backBtn;
    private LinearLayout saveBtn;
    /**
     * File path per slot: it starts as arr[i].img, and it becomes "" after a delete or when
     * saveMyBitmap fails.
     */
    private String[] imageUris;
    private Bitmap[] tempPhotos;
    private Bitmap[] initPhotos;
    /**
     * Set by the shutter button and cleared by the preview callback once it has handled a frame,
     * so one tap starts one capture.
     */
    private boolean canTake = false;
    private static final int FRONT = 1;  // 前置摄像头标记
    private static final int BACK = 2;   // 后置摄像头标记
    /**
     * openCamera assigns this to the requested type before checking whether such a camera exists.
     */
    private int currentCameraType = -1;  // 当前打开的摄像头标记
    private boolean isFlash = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Neither key handler forwards the back key to the default handling, and onBackPressed is
        // empty, so the back key does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is cleared while the large preview is shown and added again by the
        // back button.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_camera);
        initView();
    }

    private void initView() {
        if (!getIntent().hasExtra("initInfo")) {
            finish();
            Toast.makeText(this, "打开相机失败，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        // TCameraModule puts this InitObject array under the same key.
        arr = (InitObject[]) getIntent().getExtras().get("initInfo");
        saveBtn = findViewById(R.id.save_btn);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        preView = (PreView) findViewById(R.id.preView);
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        backBtn = findViewById(R.id.back_btn);
        currentStep = findViewById(R.id.current_step);
        photoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        scrollViewPhoto = findViewById(R.id.sv_photo);
        icSwitch = findViewById(R.id.ic_switch);
        icFlash = findViewById(R.id.ic_flash);
        icFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Only the icon and the flag change here; the torch is switched on when a capture
                // starts.
                isFlash = !isFlash;
                if (isFlash) {
                    icFlash.setImageResource(R.mipmap.ic_flash_selected);
                } else {
                    icFlash.setImageResource(R.mipmap.ic_flash);
                }
            }
        });
        icSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                Log.i("CameraView", "触发");
                try {
                    // changeCamera throws IOException when setPreviewDisplay fails; the error is
                    // only logged.
                    changeCamera();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        previewListener = new PreviewListener() {
            @Override
            public void onClick(int index) {
                // Tapping a filled slot opens it in the large preview and leaves full-screen mode.
                // Tapping an empty slot moves focus there, so the next shot fills that slot.
                if (tempPhotos[index] != null) {
                    preView.setBitmap(tempPhotos[index]);
                    preView.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    photoContainers[mCurrentIndex].setUnFocus();
                    photoContainers[index].setFocus();
                    mCurrentIndex = index;
                    currentStep.setText(arr[index].label);
                    manualScroll(index);
                }
            }

            @Override
            public void onDelete(int index) {
                // The old current slot loses focus only if it is still empty. Example: slots 0 and
                // 1 are filled and 2 is current; deleting 0 unfocuses 2, clears 0 and makes 0
                // current. initPhotos is left as it was.
                if (tempPhotos[mCurrentIndex] == null) {
                    photoContainers[mCurrentIndex].setUnFocus();
                }
                tempPhotos[index] = null;
                imageUris[index] = "";
                photoContainers[index].setFocus();
                currentStep.setText(arr[index].label);
                mCurrentIndex = index;
            }
        };


        previewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {

                Log.e("stuart", "onPreviewFrame " + canTake);
                // Every frame overwrites these fields while the preview runs, so the delayed flash
                // capture below uses the newest frame, taken after the torch has been on for about
                // a second.
                pbytes = data;
                pCamera = camera;
                if (canTake) {
                    if (isFlash) {
                        final Camera.Parameters parameters = mCamera.getParameters();
                        // The torch mode is set only for the back camera; changeCamera resets
                        // isFlash when it switches to the front camera.
                        if (currentCameraType == BACK) parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        // The Handler posts to the looper of the thread that delivers the preview
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The surface went away within the second and took the camera
                                // with it; the shot is dropped.
                                if (mCamera == null) {
                                    pbytes = null;
                                    pCamera = null;
                                    return;
                                }
                                getSurfacePic(pbytes, pCamera);
                                Camera.Parameters parameters = mCamera.getParameters();
                                if (currentCameraType == BACK) parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                mCamera.setParameters(parameters);
                                // Clearing these does not stop capture: the next preview frame
                                // fills them again.
                                pbytes = null;
                                pCamera = null;
                            }
                        }, 1000);
                    } else {
                        getSurfacePic(pbytes, pCamera);
                    }
                    // canTake is cleared right away, even on the flash path, so frames that arrive
                    // during the one-second delay do not start a second capture.
                    canTake = false;
                }
            }
        };
        photoContainers = new PhotoContainer[arr.length];
        imageUris = new String[arr.length];
        tempPhotos = new Bitmap[arr.length];
        initPhotos = new Bitmap[arr.length];
        int i = 0;
        for (i = 0; i < arr.length; i++) {
            PhotoContainer container = new PhotoContainer(this);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setIndex(i);
            container.setProgress(arr[i].label);
            // If decoding fails, tempPhotos[i] stays null, but imageUris[i] still receives the
            // path on the next lines.
            if (!TextUtils.isEmpty(arr[i].img)) {
                Bitmap bm = null;
                try {
                    bm = BitmapFactory.decodeStream(new FileInputStream(arr[i].img));
                    initPhotos[i] = bm;
                    tempPhotos[i] = bm;
                    container.setPhotoBitMap(bm);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            container.setPreviewListener(previewListener);
            photoContainers[i] = container;
            imageUris[i] = arr[i].img;
            photoLayout.addView(container);
        }
        // The first slot with no path becomes current. Example: paths ["a", "", ""] give
        // mCurrentIndex 1. When every slot has a path, i ends at the length, no container gets
        // focus and mCurrentIndex stays 0.
        for (i = 0; i < imageUris.length; i++) {
            if (TextUtils.isEmpty(imageUris[i])) {
                mCurrentIndex = i;
                break;
            }
        }
        if (i != imageUris.length) {
            photoContainers[mCurrentIndex].setFocus();
        }
        ImageView img_camera_button = findViewById(R.id.camera_button);

        img_camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The shutter only raises the flag; the capture happens in the next
                // onPreviewFrame.
                canTake = true;
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                preView.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        currentStep.setText(arr[mCurrentIndex].label);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // TCameraModule subscribes to String[] events and resolves its promise with this
                // array of paths.
                RxBus.getDefault().post(imageUris);
                CameraActivity.this.finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Every time the surface is created the back camera is opened again, whichever camera
            // was in use before.
            surfaceHolder = holder;
            mCamera = openCamera(BACK);
            if (mCamera == null) return;
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous-video focus is requested only when the camera lists it as supported.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            // The callback, the display and the orientation are all set before startPreview, so
            // frames arrive with the correct rotation from the start.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.setPreviewDisplay(holder);
            setCameraDisplayOrientation(this, mCurrentCamIndex, mCamera);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview is stopped and the callback removed before release, so no frame reaches
            // a released camera. Setting mCamera to null lets the delayed flash task and
            // changeCamera detect that the camera is gone.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private byte[] pbytes;
    private Camera pCamera;
    private Camera.PreviewCallback previewCallback;

    public void getSurfacePic(byte[] data, Camera camera) {
        // 将NV21格式的预览帧转换为JPEG，再解码成Bitmap
        Camera.Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
        // YuvImage needs the preview frame's width and height to read the NV21 bytes; the frame is
        // encoded to JPEG at quality 80 and decoded back into a bitmap.
        final YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, os);
        byte[] tmp = os.toByteArray();
        Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
        rotateMyBitmap(bmp);
    }

    /**
     * 按预览方向旋转图片（前置摄像头再做镜像），存入当前位置并保存到相册，
     * 然后将焦点移到下一个还没有照片的位置
     *
     * @param bmp
     */
    public void rotateMyBitmap(Bitmap bmp) {
        //*****旋转一下
        Matrix matrix = new Matrix();
        // rotate is the angle computed in setCameraDisplayOrientation, so the saved image has the
        // same orientation as the screen. Example: a 640x480 frame rotated by 90 becomes 480x640.
        // For the front camera, the image is also flipped vertically after the rotation.
        matrix.postRotate(rotate);
        if (currentCameraType == FRONT) matrix.postScale(1, -1);
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
        bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // A slot that already holds a photo is not overwritten, but focus still moves on below.
        // The thumbnail gets its own decoded copy, separate from the stored bitmap.
        if (tempPhotos[mCurrentIndex] == null) {
            tempPhotos[mCurrentIndex] = compressImage(bitmap);
            photoContainers[mCurrentIndex].setPhotoBitMap(compressImage(bitmap));
            // saveMyBitmap returns "" when writing fails, so the slot then holds a bitmap but has
            // no path.
            imageUris[mCurrentIndex] = saveMyBitmap(tempPhotos[mCurrentIndex]);
        }
        int i = 0;
        // Searches from slot 0 for the first slot without a photo. If none is found, mCurrentIndex
        // keeps its value and no focus changes.
        for (i = 0; i < arr.length; i++) {
            if (tempPhotos[i] == null) {
                mCurrentIndex = i;
                photoContainers[i].setFocus();
                currentStep.setText(arr[i].label);
                manualScroll(mCurrentIndex);
                break;
            }
        }
    }

    /**
     * @Description 压缩图片
     */
    private Bitmap compressImage(Bitmap bmp) {

        // Round-trips the bitmap through an in-memory JPEG at quality 100 and returns a new
        // decoded bitmap of the same size; the input bitmap is not recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bmp = BitmapFactory.decodeStream(isBm, null, null);
        return bmp;
    }

    /**
     * @Description 保存文件并且刷新媒体库
     */
    private String saveMyBitmap(Bitmap mBitmap) {
        String fileName = "";
        // The file name uses the current time in milliseconds under the DCIM Camera folder.
        fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "/Camera/IMG_" + System.currentTimeMillis() + ".jpg";
        File f = new File(fileName);

        // 如果文件夹不存在，则创建新的的文件夹
        if (!f.getParentFile().exists()) {
            // mkdir creates only the last folder level, not any missing parents.
            f.getParentFile().mkdir();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            fileName = "";
            e.printStackTrace();
        }
        if (fOut != null) {
            try {
                // The JPEG is written and closed, the media scanner is asked to index it, and then
                // ExifInterface rewrites the same file with the added tags.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                Uri uri = Uri.fromFile(f);
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                // Latitude and longitude come from the LocatonInfo singleton and are converted by
                // ConvertUtils.convertToSexagesimal before being stored as EXIF GPS values.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, ConvertUtils.convertToSexagesimal("" + LocatonInfo.getInstance().getmCurrentLat()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, ConvertUtils.convertToSexagesimal("" + LocatonInfo.getInstance().getmCurrentLon()));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, simpleDateFormat.format(date));
                // The decimal coordinates and the capture time are also stored as JSON in the EXIF
                // user comment.
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Latitude", LocatonInfo.getInstance().getmCurrentLat());
                jsonObject.put("Longitude", LocatonInfo.getInstance().getmCurrentLon());
                jsonObject.put("CreateTime", simpleDateFormat.format(date));

                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, jsonObject.toString());
                exif.saveAttributes();
            } catch (Exception e) {
                // Any failure after the file was opened, including an EXIF failure, returns "",
                // even though the JPEG may already be on disk.
                fileName = "";
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * Works out the angle between the sensor and the display, stores it in the static rotate, and
     * applies it to the preview. Back camera example: sensor 90, display ROTATION_0 gives (90 - 0
     * + 360) % 360 = 90. Front camera example: sensor 270, display 0 gives (270 + 0) % 360 = 270,
     * then (360 - 270) % 360 = 90, which makes up for the mirrored preview.
     */
    private static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        try {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = activity.getWindowManager().getDefaultDisplay()
                    .getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotate = (info.orientation + degrees) % 360;
                rotate = (360 - rotate) % 360;
            } else {
                rotate = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开启指定类型（前置/后置）的摄像头，没有对应摄像头时返回null
    private Camera openCamera(int type) {
        int frontIndex = -1;
        int backIndex = -1;
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Later indexes overwrite earlier ones, so with back cameras at 0 and 2, index 2 is
        // opened.
        for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
            Camera.getCameraInfo(cameraIndex, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontIndex = cameraIndex;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backIndex = cameraIndex;
            }
        }

        // currentCameraType changes even when null is returned because no camera of that type
        // exists.
        currentCameraType = type;
        if (type == FRONT && frontIndex != -1) {
            return Camera.open(frontIndex);
        } else if (type == BACK && backIndex != -1) {
            return Camera.open(backIndex);
        }
        return null;
    }

    private HorizontalScrollView scrollViewPhoto;

    private void changeCamera() throws IOException {
        if (mCamera == null) {
            return;
        }
        // The current camera is fully released before the other camera is opened. If opening
        // fails, mCamera stays null and the preview stays stopped until surfaceCreated opens the
        // back camera again.
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        if (currentCameraType == FRONT) {
            mCamera = openCamera(BACK);
        } else if (currentCameraType == BACK) {
            mCamera = openCamera(FRONT);
            // Switching to the front camera turns the flash choice off and resets its icon.
            isFlash = false;
            icFlash.setImageResource(R.mipmap.ic_flash);
        }

        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        mCamera.setParameters(parameters);
        mCamera.setPreviewCallback(previewCallback);
        // Uses the holder stored by the surface callbacks, so this works only while the surface
        // exists.
        mCamera.setPreviewDisplay(surfaceHolder);
        setCameraDisplayOrientation(this, mCurrentCamIndex, mCamera);
        mCamera.startPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check on mCamera avoids a second release when surfaceDestroyed has already
        // freed the camera.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
    }

    private void manualScroll(int index) {
        // Each thumbnail is taken as 70dp wide. Example: if 70dp converts to 140 px, index 3
        // scrolls to x = 420.
        int width = ConvertUtils.dip2px(this, 70);
        scrollViewPhoto.smoothScrollTo(width * index, 0);
    }
}
