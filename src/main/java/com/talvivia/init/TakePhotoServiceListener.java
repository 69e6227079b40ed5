/*
 * Implements the take-photo service: uploadImg shows a blocking loading dialog, uploads one local
 * file as an image, and reports the URL or the error to a callback. Each success is also posted on
 * EventBus. The activity from the latest uploadImg call is held weakly and read again when the
 * upload ends, and the dialog is rebuilt only when that activity changes. Other methods open a
 * picture preview and read the current user's name and id from the business service, with
 * fallbacks when none is registered.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.takephoto.callback.IUploadImgCallBack;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: Flutter上传图片SDK服务
 */
public class TakePhotoServiceListener implements ITakePhotoService {

    /**
     * Overwritten on each uploadImg call, so upload callbacks read whichever activity the latest
     * call stored; the weak reference lets that activity be collected while an upload runs.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Null until the first loading call and again after each dismissal, which makes the next
     * loading build a new dialog.
     */
    private THBaseLoadingDialog loadingDialog;

    /** Activity the current loadingDialog was built for. */
    private WeakReference<Activity> dialogActivityWeakReference;

    @Override
    public void uploadImg(Activity activity, String localFilePathStr, IUploadImgCallBack callBack) {
        // Stored before loading() because loading reads the activity from this field.
        this.activityWeakReference = new WeakReference<>(activity);
        loading();
        // Progress updates are ignored; only success or failure close the dialog.
        TuHuUpload.startNotRefreshToken(localFilePathStr, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long currentSize, long totalSize) {
            }

            @Override
            public void success(UploadResultResponse response) {
                // The activity may have been collected by now, in which case dismissLoading does
                // nothing.
                Activity activity = activityWeakReference.get();
                dismissLoading(activity);
                if (callBack != null) {
                    callBack.uploadImgResult(true, response.getUrl());
                }
                // Posted as a BaseEvent with code 1 even when callBack is null, so EventBus
                // subscribers see every successful upload; failures post nothing.
                EventBus.getDefault().post(new BaseEvent(1, response.getUrl()));
            }

            @Override
            public void failed(String errData) {
                Activity activity = activityWeakReference.get();
                dismissLoading(activity);
                if (callBack != null) {
                    callBack.uploadImgResult(false, errData);
                    LogUtil.i("TakePhotoServiceListener 上传图片  失败回调成功");
                }
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder);
    }

    /**
     * Wraps each path in a ViewPicCommonModel and opens PreviewPicActivity at defaultIndex. index
     * is passed as given, with no range check here, and openTransparent is applied to the calling
     * activity after the start.
     */
    @Override
    public void doPreviewPic(Activity activity, int index, List<String> imgs) {
        if(CheckNull.checkNotNull(imgs)){
            List<ViewPicCommonModel> viewPicCommonModels = new ArrayList<>();
            for(String item:imgs){
                viewPicCommonModels.add(new ViewPicCommonModel(item));
            }
            Intent intent = new Intent(activity, PreviewPicActivity.class);
            intent.putExtra("defaultIndex", index);
            intent.putExtra("pics", (ArrayList<? extends ViewPicCommonModel>) viewPicCommonModels);
            activity.startActivity(intent);
            CustomUtils.openTransparent(activity);
        }
    }

    /**
     * Falls back to "" when no IBusinessBaseService is registered; getTechId below falls back to
     * -1 the same way.
     */
    @Override
    public String getTechName() {
        String name = "";
        IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
        if(service!=null){
            name = service.getUserName();
        }
        return name;
    }

    @Override
    public int getTechId() {
        int techId = -1;
        IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
        if(service!=null){
            techId = service.getTechId();
        }
        return techId;
    }

    private void loading() {
        loading(false);
    }

    /**
     * Runs only on the main thread; elsewhere no dialog is shown. The dialog is reused while the
     * activity stays the same, and the isShowing check prevents showing it twice.
     */
    private void loading(boolean isCancelable) {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        if (isMain) {
            Activity activity = activityWeakReference.get();
            // A new dialog is built when none exists, or when the stored activity differs or was
            // collected. Uploading from screen A and then from screen B builds a second dialog
            // bound to B. A null activity builds and shows nothing.
            if (activity != null && (loadingDialog == null || dialogActivityWeakReference == null
                    || dialogActivityWeakReference.get() != activity)) {
                loadingDialog = new THBaseLoadingDialog(activity);
                dialogActivityWeakReference = new WeakReference<>(activity);
            }
            // The activity != null test comes first, so loadingDialog is never null when isShowing
            // is reached.
            if(activity != null && !activity.isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.setCancelable(isCancelable);
                loadingDialog.show();
            }
        }
    }

    /**
     * Dismisses only on the main thread and for a live activity; otherwise the dialog and the
     * field are left as they are.
     */
    private void dismissLoading(Activity activity) {
        boolean isMain = Looper.myLooper() == Looper.getMainLooper();
        if (isMain && activity != null && !activity.isFinishing()) {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Clearing the field makes the next loading call build a fresh dialog.
                loadingDialog = null;
            }
        }
    }
}
