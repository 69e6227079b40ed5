/*
 * Answers an H5 page's file-input request by offering the camera or the photo album and launching
 * the matching system activity with request code 7002 or 7001. onShowFileChooser stores the page's
 * ValueCallback and the hosting CommonEWActivity. The dialog buttons lead to takePhoto,
 * chooseAlbumPic or cancellation. The activity handles the result and can read getValueCallback
 * and getCameraFilePath. resetHtmlForFileChoose answers the page with null and drops the callback.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.platform.dialog.SelectPicDialog;

import java.io.File;

/**
 * 描    述：在打开相册、拍照等功能时使用
 */

public class EwWebChromeClient extends CommonWebChromeClient {
    /**
     * Set each time a chooser opens inside a CommonEWActivity. While it is null, takePhoto,
     * takeCamera and chooseAlbumPic do nothing.
     */
    private CommonEWActivity activity;
    /**
     * 相册
     */
    public static final int REQUEST_CODE_ALBUM = 7001;
    /**
     * 照相机
     */
    public static final int REQUEST_CODE_CAMERA = 7002;

    /**
     * Absolute path of the photo file that takeCamera asked the camera to write. It is replaced on
     * every camera launch.
     */
    private String mCameraFilePath;

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    /**
     * The page's pending callback. A non-null value means the file input is still waiting for an
     * answer.
     */
    private ValueCallback<Uri[]> valueCallback;

    public ValueCallback<Uri[]> getValueCallback() {
        return valueCallback;
    }

    // 图片/拍照的选择器
    private SelectPicDialog mSelectPicDialog;

    public EwWebChromeClient(JsBridge jsBridge) {
        super(jsBridge);
    }

    /**
     * Always returns true, so the WebView never shows its own chooser. A context other than
     * CommonEWActivity cancels the request at once with a null answer.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.valueCallback = filePathCallback;
        // 获取到WebView的Activity
        Context context = ((MutableContextWrapper) webView.getContext()).getBaseContext();
        if (context instanceof CommonEWActivity) {
            activity = (CommonEWActivity) context;
            activity.runOnUiThread(() -> {
                // An input with capture enabled skips the dialog and goes straight to the camera.
                if (fileChooserParams.isCaptureEnabled()) {
                    // 直接打开照相机
                    takePhoto();
                } else {
                    // The dialog is created on first use and reused afterwards, with itemsOnClick
                    // as its listener.
                    if (mSelectPicDialog == null) {
                        mSelectPicDialog = new SelectPicDialog(activity, R.style.AlertDialogStyle, false, true, itemsOnClick);
                    }
                    mSelectPicDialog.setDialogTitle("");
                    mSelectPicDialog.show();
                }
            });
            return true;
        } else {
            resetHtmlForFileChoose();
            return true;
        }
    }

    /**
     * 点击事件监听器
     */
    private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the dialog before acting. Cancel answers the page with null so the input can
            // be used again.
            if (mSelectPicDialog != null && mSelectPicDialog.isShowing()) {
                mSelectPicDialog.dismiss();
            }
            int viewId = v.getId();
            if (viewId == R.id.btn_take_photo) {
                //照相机
                takePhoto();
            } else if (viewId == R.id.btn_pick_photo) {
                // 相册
                chooseAlbumPic();
            } else if (viewId == R.id.btn_cancel) {
                // 取消
                resetHtmlForFileChoose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void takePhoto() {
        if (activity != null) {
            // Asks for camera and storage permission through the helper and also registers a
            // result callback on the activity. In both paths, a grant leads to takeCamera and a
            // refusal to resetHtmlForFileChoose.
            PermissionRequestHelper.requestCameraStorage(activity, new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    takeCamera();
                }

                @Override
                public void onUserCancelPermission(String... permissions) {
                    resetHtmlForFileChoose();
                }
            });
            activity.setPermissionCallback(isSuccess -> {
                if (isSuccess) {
                    takeCamera();
                } else {
                    resetHtmlForFileChoose();
                }
            });
        }
    }

    /**
     * 访问照相机
     */
    private void takeCamera() {
        try {
            if (activity == null) {
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // With no external pictures directory, it returns without launching the camera and
            // leaves valueCallback as it is.
            if (dir == null) {
                return;
            }
            String externalDir = dir.getAbsolutePath();
            File appDir = new File(externalDir + File.separator + "browser-photos");
            appDir.mkdirs();
            // Files are named by the current time in milliseconds under a "browser-photos"
            // subfolder, so each capture gets its own file.
            String fileName = System.currentTimeMillis() + ".jpg";
            mCameraFilePath = appDir.getAbsolutePath() + File.separator + fileName;
            // FileUtils turns the path into a Uri the camera can write to. The read grant flag
            // goes with the Intent, and the image is written to EXTRA_OUTPUT rather than returned
            // in the result data.
            Uri fileUri = FileUtils.getFileUri(activity, mCameraFilePath);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            activity.startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 选择照片
     */
    private void chooseAlbumPic() {
        if (activity == null) {
            return;
        }
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(pickPhoto, REQUEST_CODE_ALBUM);
    }

    public void resetHtmlForFileChoose() {
        resetHtmlForFileChoose(true);
    }

    /**
     * Passing false only drops the stored callback without calling it. Repeated calls after the
     * first do nothing because the callback is already null.
     */
    public void resetHtmlForFileChoose(boolean needSetNull) {
        if (valueCallback != null) {
            if (needSetNull) {
                valueCallback.onReceiveValue(null);
            }
            valueCallback = null;
        }
    }
}
