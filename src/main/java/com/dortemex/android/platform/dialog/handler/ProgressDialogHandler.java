/*
 * Main-thread Handler that owns a single modal dialog for an Activity and creates, shows, updates
 * and dismisses it. The public show, dismiss and reset methods store type, message, image and text
 * colour in fields and post SET_PROGRESS, DISMISS or RESET. handleMessage reads those fields only
 * when it builds the dialog, which happens on the first SET_PROGRESS after construction or RESET.
 * Later show calls reuse that same instance, so resetLoading is needed before new settings take
 * effect. The Activity is held weakly, and messages are dropped once it is gone or destroyed.
 */
package com.dortemex.android.platform.dialog.handler;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortemex.android.platform.dialog.QMUIProgressDialog;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;

import java.lang.ref.WeakReference;

public class ProgressDialogHandler extends Handler {
    /**
     * For SET_PROGRESS, arg1 carries the progress value; the other codes carry no data.
     */
    public static final int SET_PROGRESS = 0x01;
    public static final int DISMISS = 0x02;
    public static final int RESET = 0x03;

    //弹窗矩形框中IMAG资源
    private int imageId = -1;
    private LoadingType loadingType = LoadingType.Progress;
    /**
     * When true, a Loading dialog is built with its own default image and imageId is ignored.
     */
    private boolean isDefault = true;
    //弹窗文本信息文字颜色
    private int textColor = -1;

    public enum LoadingType {
        Progress,
        Loading
    }

    /**
     * Takes effect only when the dialog is next built.
     */
    public void setImageId(int imageId) {
        this.isDefault = false;
        this.imageId = imageId;
    }

    private WeakReference<Activity> activityWeakReference;
    private Dialog loadingDialog;
    private String message;

    /**
     * Acts immediately rather than through a message, and only on an existing progress dialog; it
     * is not stored in message, so a later rebuild does not keep it.
     */
    public void setText(String text) {
        if (loadingDialog instanceof QMUIProgressDialog && loadingType == LoadingType.Progress) {
            ((QMUIProgressDialog) loadingDialog).setText(text);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A stale handler does nothing, and any dialog stays as it is.
        if (activityWeakReference.get() == null) {
            return;
        }

        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (msg.what == SET_PROGRESS) {
            // Built lazily; the type and message that are current at this point are fixed into the
            // instance.
            if (loadingDialog == null) {
                if (this.loadingType == LoadingType.Progress) {
                    loadingDialog = new QMUIProgressDialog(activity);
                    if (!TextUtils.isEmpty(message)) {
                        ((QMUIProgressDialog) loadingDialog).setText(message);
                    }
                } else {
                    if (isDefault) {
                        loadingDialog = new THBaseLoadingDialog(activity);
                    } else {
                        // A non-default request with imageId still -1 falls back to the default
                        // image.
                        if (-1 != imageId) {
                            loadingDialog = new THBaseLoadingDialog(activity, imageId);
                        } else {
                            loadingDialog = new THBaseLoadingDialog(activity);
                        }
                    }
                    //增加变色
                    if (loadingDialog instanceof THBaseLoadingDialog) {
                        ((THBaseLoadingDialog) loadingDialog).setLoadingText(message, textColor);
                    }
                }
                // Not cancelable, so the dialog closes only through DISMISS or RESET.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            // Progress updates arrive repeatedly, so show() is called only when the dialog is
            // hidden.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Loading messages carry arg1 0, so they set no progress.
            if (this.loadingType == LoadingType.Progress) {
                ((QMUIProgressDialog) loadingDialog).setProgress(msg.arg1);
            }
        } else if (msg.what == DISMISS) {
            // The instance is kept, so the next SET_PROGRESS shows the same dialog again with its
            // old settings.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else if (msg.what == RESET) {
            // The instance is dismissed if it is showing, and always dropped so the next
            // SET_PROGRESS builds a new dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public ProgressDialogHandler(Activity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
        super(activity.getMainLooper());
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public ProgressDialogHandler(Activity activity, int imageId, boolean isDefault) {
        super(activity.getMainLooper());
        this.activityWeakReference = new WeakReference<>(activity);
        this.imageId = imageId;
        this.isDefault = isDefault;
        this.loadingType = LoadingType.Loading;
    }

    public ProgressDialogHandler(WeakReference<Activity> activityWeakReference) {
        // The reference must still hold an Activity here, since its looper is read at once.
        super(activityWeakReference.get().getMainLooper());
        this.activityWeakReference = activityWeakReference;
    }

    public ProgressDialogHandler(WeakReference<Activity> activityWeakReference, String message, LoadingType type) {
        super(activityWeakReference.get().getMainLooper());
        this.activityWeakReference = activityWeakReference;
        this.message = message;
        this.loadingType = type;
    }

    /**
     * message and textColor keep whatever earlier calls set, and they apply only if this builds
     * the dialog.
     */
    public void showLoading() {
        this.isDefault = true;
        this.loadingType = LoadingType.Loading;
        sendEmptyMessage(ProgressDialogHandler.SET_PROGRESS);
    }

    public void showLoading(String message, int textColor) {
        this.message = message;
        this.textColor = textColor;
        this.isDefault = true;
        this.loadingType = LoadingType.Loading;
        sendEmptyMessage(ProgressDialogHandler.SET_PROGRESS);
    }

    public void showLoading(String message) {
        // A textColor of -1 is passed along to the loading dialog unchanged.
        showLoading(message, -1);
    }

    public void showLoading(int imageId) {
        this.imageId = imageId;
        this.isDefault = false;
        this.loadingType = LoadingType.Loading;
        sendEmptyMessage(ProgressDialogHandler.SET_PROGRESS);
    }

    public void showLoading(int imageId, String message, int textColor) {
        this.imageId = imageId;
        this.textColor = textColor;
        this.isDefault = false;
        this.loadingType = LoadingType.Loading;
        this.message = message;
        sendEmptyMessage(ProgressDialogHandler.SET_PROGRESS);
    }

    public void showLoading(int imageId, String message) {
        showLoading(imageId, message, -1);
    }

    /**
     * For example, showProgress(40) posts SET_PROGRESS with arg1 40, and the first such call
     * builds a QMUIProgressDialog.
     */
    public void showProgress(int progress) {
        this.loadingType = LoadingType.Progress;
        Message message = obtainMessage();
        message.what = ProgressDialogHandler.SET_PROGRESS;
        message.arg1 = progress;
        sendMessage(message);
    }

    public void showProgress(String message, int progress) {
        this.loadingType = LoadingType.Progress;
        this.message = message;
        Message msg = obtainMessage();
        msg.what = ProgressDialogHandler.SET_PROGRESS;
        msg.arg1 = progress;
        sendMessage(msg);
    }

    /**
     * Use this before showing with a different type, image or message.
     */
    public void resetLoading() {
        sendEmptyMessage(ProgressDialogHandler.RESET);
    }

    public void dismiss() {
        sendEmptyMessage(ProgressDialogHandler.DISMISS);
    }
}
