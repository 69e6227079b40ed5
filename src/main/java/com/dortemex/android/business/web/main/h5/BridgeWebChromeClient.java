/*
 * Connects the X5 web engine's page events to a BridgeWebView and its hosting Activity. Progress
 * and title updates go to the view's progressAndTitle listener. A file-input request stores the
 * page's callback on the web view and opens a reusable chooser dialog; the picked file then
 * arrives in the Activity's onActivityResult, and cancelling the dialog answers the stored
 * callbacks with null. Video full-screen requests swap the web view out of its parent for the
 * player view and back again. The context and web view may both be null, and most paths then do
 * nothing.
 */
package com.dortemex.android.business.web.main.h5;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;

import java.io.File;

/**
 * desc   : 自定义的webView 相关
 */
public class BridgeWebChromeClient extends WebChromeClient {
    /**
     * Request code for both the generic file picker and the camera permission request, so the
     * Activity sees both under this one value; the gallery and camera intents use their own
     * literal codes.
     */
    public static final int REQUEST_CODE_CHOOSE_FILE     = 7003;
    /**
     * for Video
     */
    private        View     myView;
    private BridgeWebView mWebView;
    private Context      context;
    /**
     * Built on the first file request and reused afterwards, so its item handlers keep the accept
     * type captured on that first call.
     */
    private QMUIDialog   dialog;


    /**
     * Leaves the context and web view null, so every callback that checks them does nothing;
     * onCreateWindow relies on this for its throwaway window.
     */
    public BridgeWebChromeClient() {
        super();
    }

    public BridgeWebChromeClient(Context context, BridgeWebView webView) {
        this.context = context;
        this.mWebView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);

    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mWebView != null && mWebView.progressAndTitle != null) {
            mWebView.progressAndTitle.onProgressChanged(view, newProgress);
        }


    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mWebView != null && mWebView.progressAndTitle != null) {
            // A page whose URL contains the fixed host fragment gets a fixed title in place of the
            // one it reports.
            if (view.getUrl().contains("yy.com")) {
                title = "yy直播间";
            }
            mWebView.progressAndTitle.onReceivedTitle(view, title);
        }
    }


    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The single-file callback is stored on the web view before the dialog opens, so the
        // cancel listener, and whatever handles the result, can reach it.
        if (mWebView != null) mWebView.mUploadMessage = uploadMsg;
        showDialog(acceptType);
        super.openFileChooser(uploadMsg, acceptType, capture);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the engine this client owns filePathCallback, which must later
        // receive either the picked URIs or null; the accept types are joined only to pass to the
        // dialog.
        if (mWebView != null) mWebView.uploadMessage = filePathCallback;
        showDialog(getAcceptTypeStr(fileChooserParams.getAcceptTypes()));
        return true;
    }


    @Override
    public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

        // The new window's chrome client has no context, so it never shows dialogs or forwards
        // titles; its only job is to catch the first URL the opened window tries to load and route
        // it to a new page instead.
        final WebView newWebView = new WebView(view.getContext());
        newWebView.setWebChromeClient(new BridgeWebChromeClient());
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // All three environment URLs get the same value, so whichever one the receiving
                // page reads, it loads this URL.
                H5Config mH5Config = new H5Config();
                mH5Config.setNeedBar(true);
                mH5Config.setReleaseUrl(url);
                mH5Config.setWorkUrl(url);
                mH5Config.setUtUrl(url);
                mH5Config.setTitle("");
                if (context != null) {
                    RouterHelper.goActivityByRouterWithH5Config((Activity) context, Uri.parse("/h5/commonOrigin"), mH5Config);
                }
                return true;
            }
        });

        // Handing the new view back through the message's transport and sending it completes the
        // engine's window request.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    private void showDialog(String acceptType) {
        if (context == null) return;
        if (dialog == null) {
            dialog = new QMUIDialog.MenuDialogBuilder(context)
                    .setTitle("请选择上传方式")
                    .addItem("拍照", (dialog, index) -> {
                        if (context == null) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, index);
                            return;
                        }
                        // Without the camera permission, only the permission request is made, and
                        // this branch takes no photo.
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            takePhoto();
                        } else {
                            // 申请
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CHOOSE_FILE);
                        }
                        // dismiss, unlike cancel, does not fire the cancel listener, so the stored
                        // upload callbacks stay pending for the Activity result.
                        this.dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, index);
                    })
                    .addItem("相册", (dialog, index) -> {
                        chooseAlbumPic(acceptType);
                        this.dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, index);
                    })
                    .addItem("文件", (dialog, index) -> {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // Any MIME type is offered here, whatever the page accepts;
                        // CATEGORY_OPENABLE limits results to content that can be opened as a
                        // stream.
                        intent.setType("*/*");//设置类型
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_CHOOSE_FILE);
                        this.dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, index);
                    }).create();
            // A back press or an outside touch cancels the dialog, which answers both stored
            // callbacks with null and clears them, so the page's file input completes with no
            // selection.
            dialog.setOnCancelListener(dialog -> {
                if (mWebView != null) {
                    if (mWebView.uploadMessage != null) {
                        mWebView.uploadMessage.onReceiveValue(null);
                        mWebView.uploadMessage = null;
                    }
                    if (mWebView.mUploadMessage != null) {
                        mWebView.mUploadMessage.onReceiveValue(null);
                        mWebView.mUploadMessage = null;
                    }
                }
            });
        }
        dialog.show();
    }

    private void takePhoto() {
        try {
            if (context == null) return;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go to a browser-photos folder under the app's external pictures directory;
            // when external storage is unavailable this is null and no camera starts.
            File externalDataDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (externalDataDir == null) {
                return;
            }
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
            cameraDataDir.mkdirs();
            if (mWebView == null) return;
            // Named by the current time in milliseconds, so repeated captures do not overwrite
            // each other; the path is kept on the web view so it outlives this call.
            mWebView.mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri photoUri = FileUtils.getFileUri(context, mWebView.mCameraFilePath);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity) context).startActivityForResult(intent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * acceptType is not used: the picker always lists external images, and its result returns
     * under request code 7001.
     */
    private void chooseAlbumPic(String acceptType) {
        if (context == null) return;
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, 7001);
    }

    /**
     * 将Array串成字符串
     * <p>
     * eg:[1,2,3]--"1;2;3";
     *
     * @param array
     */
    private String getAcceptTypeStr(String[] array) {
        StringBuilder typesBuilder = new StringBuilder();
        for (String type : array) {
            typesBuilder.append(type);
            typesBuilder.append(";");
        }
        typesBuilder.deleteCharAt(typesBuilder.length() - 1);
        return typesBuilder.toString();
    }

    /**
     * 视频播放相关的方法
     **/


    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        // The web view is removed and the black-backed player view is added to the same parent;
        // onHideCustomView reverses this through the player view's parent.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        parent.removeView(mWebView);
        view.setBackgroundColor(mWebView.getContext().getResources().getColor(R.color.black));
        parent.addView(view);
        myView = view;

        setFullScreen();
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Restores only while a player view is showing, so a hide call with none shown does
        // nothing.
        if (myView != null) {
            ViewGroup parent = (ViewGroup) myView.getParent();
            parent.removeView(myView);
            parent.addView(mWebView);
            myView = null;

            quitFullScreen();
        }
    }

    private void setFullScreen() {
        ((Activity) mWebView.getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        // Clears FLAG_FULLSCREEN through the window attributes and also clears
        // FLAG_LAYOUT_NO_LIMITS, returning the window to normal layout after playback.
        final WindowManager.LayoutParams attrs = ((Activity) mWebView.getContext()).getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) mWebView.getContext()).getWindow().setAttributes(attrs);
        ((Activity) mWebView.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

}
