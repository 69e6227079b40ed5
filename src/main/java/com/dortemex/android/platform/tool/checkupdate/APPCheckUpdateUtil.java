/*
 * Runs the app's self-update: it asks the platform tool service for version info, shows an update
 * dialog, and on confirmation requests storage permission and downloads either a full APK or a
 * binary patch on a background thread. A patch is merged with the installed package's code file,
 * and a full download is MD5-checked, before the package installer is launched. The dialogs and
 * the singleton fields (URLs, MD5, isPatch, target files, byte total) are set on the main thread
 * before the download thread reads them. While the download runs, a Timer posts the byte total
 * every 1.5 seconds to a ProgressHandler, which updates the download dialog; merge, failure and
 * cancel results reach the same handler as messages.
 */
package com.dortemex.android.platform.tool.checkupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.diff.BsDiff;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.checkupdate.dialog.AppUpdateInfoDialog;
import com.dortemex.android.platform.tool.checkupdate.dialog.DownApkDialog;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class APPCheckUpdateUtil {
    /**
     * Created lazily by getInstance and then kept in this static for the life of the process.
     */
    private static APPCheckUpdateUtil mAPPCheckUpdateUtil;
    /**
     * Read by the download dialog's install button: 1 makes it show a "downloading" toast, and 3
     * makes it install data. Only ProgressHandler sets it to 3, when a full download or a merge
     * completes.
     */
    private static int isUpdateType = 1;
    /**
     * The download dialog is reused across retries as long as it belongs to the same activity; the
     * weak reference allows that identity check without keeping the activity alive.
     */
    private DownApkDialog mDownApkDialog;
    private WeakReference<Activity> mDownApkDialogActivity;

    /**
     * Final APK path. A full download is written here, and a patch merge writes its output here
     * too.
     */
    private File fileApk;
    /**
     * Content Uri of fileApk. It is set only after the MD5 check or the patch merge succeeds, and
     * the install button uses it.
     */
    private Uri data;
    /**
     * Target file for a downloaded patch, used only while isPatch is true.
     */
    private File patchApk;

    /**
     * Bytes written so far. The download thread updates it and the timer thread reads it, so
     * progress messages carry a recent snapshot.
     */
    private int total;

    /**
     * Message codes handled by ProgressHandler.
     */
    private static final int DOWN_WHAT = 1;//下载标识
    private static final int MERGE_DONE = 2;//合并完成
    private static final int MERGE_FAILURE = 3;//合并失败
    private static final int CANNOT_DOWN_WHAT = -1;//不能下载
    private static final int CANCEL_DOWN_WHAT = -5;//取消下载
    private ProgressHandler mProgressHandler;//进度更新Handler
    //是否已经显示过对话框
    private boolean hasShowUpdateDialog = false;
    //本次已经提示过一次非强制升级
    private boolean hasNotifyUpdate = false;
    /**
     * True when the next download fetches newPatchUrl and merges it, rather than fetching newUrl
     * in full.
     */
    private boolean isPatch = false;
    /**
     * Set after a failed merge so that later showUpdateDialog calls in this process always choose
     * the full APK.
     */
    private boolean isForceFullApk = false;//强制下载全量包
    /**
     * Download URL and expected MD5, chosen per ABI by the dialog setup methods.
     */
    private String newUrl = "";
    private String newVersionMd5 = "";
    /**
     * Fires getTimerTask's progress reports. A new one replaces the old one on each showDownDialog
     * call.
     */
    private Timer timer = null;                                                                                        //倒计时类

    private TimerTask timerTask = null;                                                                                //倒计时类处理方法

    private String newPatchUrl = "";

    /**
     * Lazy singleton accessor. The first call creates the instance and later calls return the same
     * object.
     */
    public static APPCheckUpdateUtil getInstance() {
        if (mAPPCheckUpdateUtil == null) {
            mAPPCheckUpdateUtil = new APPCheckUpdateUtil();
        }
        return mAPPCheckUpdateUtil;
    }

    /**
     * Automatic check: no toast when already current, and a suggested update that was already
     * dismissed stays hidden.
     */
    public void checkUpdate(final Activity mActivity) {
        checkUpdate(mActivity, false);
    }

    /**
     * Returns at once while an update dialog is showing. isShowLoading marks a user-started check:
     * it bypasses the once-per-process suppression of suggested updates and shows a "latest
     * version" toast when the service returns no model.
     */
    public void checkUpdate(final Activity mActivity, final boolean isShowLoading) {
        if (mActivity == null || hasShowUpdateDialog) {
            return;
        }
        IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
        if (service != null) {
            service.appCheckUpdate(model -> {
                if (model != null) {
                    if (!isShowLoading) {
                        // Type 1 is a suggested update. Once the user has closed it, automatic
                        // checks stop showing it again.
                        if (model.getUpdateType() == 1 && hasNotifyUpdate) {
                            LogUtil.i("本次已经提示过非强制升级,不再提示.");
                            return;
                        }
                    }
                    // Set before the dialog is shown so repeated checks cannot stack dialogs. Only
                    // the close button in showUpdateDialog clears it.
                    hasShowUpdateDialog = true;
                    service.setIsShowUpdateDialog(true);
                    showUpdateDialog(mActivity, model);
                } else {
                    if (isShowLoading) {
                        ToastUtil.getInstance().showShort(mActivity, "当前已是最新版本");
                    }
                }
            });
        }
    }

    /**
     * Shows an update dialog for a model supplied by the caller. It skips the service query and
     * the hasShowUpdateDialog guard.
     */
    public void handleUpdate(Activity activity,AppVersionInfoModel model) {
        if (model == null) {
            return;
        }
        showUpdatePluginDialog(activity, model);
    }


    /**
     * Sets only newUrl. isPatch, newPatchUrl and newVersionMd5 keep whatever earlier calls left in
     * them, and continueUpdate uses those values.
     */
    private void showUpdatePluginDialog(final Activity mActivity, final AppVersionInfoModel model) {
        newUrl = model.getDownloadUrl();
        // On armeabi-v7a the alternate URL is used only when both that URL and its MD5 are
        // non-empty.
        if ("armeabi-v7a".equals(DeviceUtils.getAbi())) {
            if (!TextUtils.isEmpty(model.getCptDownloadUrl())
                    && !TextUtils.isEmpty(model.getCptVersionMD5())) {
                newUrl = model.getCptDownloadUrl();
            }
        }
        boolean isForce = model.getUpdateType() == 2;//1是建议更新 2是强制更新
        AppUpdateInfoDialog dialog = new AppUpdateInfoDialog(mActivity);

        dialog.setClickListener(v -> {
            if (v.getId() == R.id.btUpdate) {
                // Storage permission is needed first because continueUpdate creates files through
                // FileUtils before downloading.
                PermissionRequestHelper.requestStorage(mActivity, new IPermissionCallBack() {
                    @Override
                    public void onHasPermission() {
                        continueUpdate(mActivity);
                    }

                    @Override
                    public void onUserCancelPermission(String... permissions) {
                        ToastUtil.getInstance().showCenterToast(mActivity, "请打开存储权限");
                    }
                });
            } else if (v.getId() == R.id.ivClose) {
                // Closing here only dismisses the dialog; the session flags used by checkUpdate
                // stay as they are.
                if (dialog != null) {
                    dialog.dismissUpdateDialog();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.setUpdateInfo(model.getVersionNo(), "版本更新", model.getContent(), isForce);

        // Showing a dialog on a finishing activity would fail, so it is skipped.
        if (!mActivity.isFinishing()) {
            dialog.showUpdateDialog();
        }
    }

    /**
     * Fills the shared download fields from the model before the user confirms; continueUpdate and
     * DownRunnable later read them from the instance.
     */
    private void showUpdateDialog(final Activity mActivity, AppVersionInfoModel model) {
        boolean isForce = model.getUpdateType() == 2;//1是建议更新 2是强制更新

        // The patch path is chosen only if patch info has a non-empty URL and no merge has failed
        // earlier, e.g. patchUrl "p" with isForceFullApk false gives isPatch true.
        isPatch = model.getPatchInfo() != null && !TextUtils.isEmpty(model.getPatchInfo().getPatchUrl()) && !isForceFullApk;
        if (model.getPatchInfo() != null) {
            newPatchUrl = model.getPatchInfo().getPatchUrl();
        }
        newVersionMd5 = model.getMd5();
        newUrl = model.getDownloadUrl();
        // The URL and MD5 are swapped together so that the checksum always matches the file that
        // is downloaded.
        if ("armeabi-v7a".equals(DeviceUtils.getAbi())) {
            if (!TextUtils.isEmpty(model.getCptDownloadUrl())
                    && !TextUtils.isEmpty(model.getCptVersionMD5())) {
                newVersionMd5 = model.getCptVersionMD5();
                newUrl = model.getCptDownloadUrl();
            }
        }
        AppUpdateInfoDialog dialog = new AppUpdateInfoDialog(mActivity);

        dialog.setClickListener(v -> {
            if (v.getId() == R.id.btUpdate) {
                PermissionRequestHelper.requestStorage(mActivity, new IPermissionCallBack() {
                    @Override
                    public void onHasPermission() {
                        continueUpdate(mActivity);
                    }

                    @Override
                    public void onUserCancelPermission(String... permissions) {
                        ToastUtil.getInstance().showCenterToast(mActivity, "请打开存储权限");
                    }
                });
            } else if (v.getId() == R.id.ivClose) {
                if (dialog != null) {
                    dialog.dismissUpdateDialog();
                }
                // Closing marks the suggestion as shown for this process and clears both dialog
                // flags so that a later checkUpdate can run.
                hasNotifyUpdate = true;
                hasShowUpdateDialog = false;
                IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
                if (service != null) {
                    service.setIsShowUpdateDialog(false);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // A versionType of 1 gets the normal update title; any other value gets the invitation
        // title.
        String title = (model.getVersionType() == 1) ? "版本更新" : "途虎内测邀请";

        dialog.setUpdateInfo(model.getVersionNo(), title, model.getContent(), isForce);

        if (!mActivity.isFinishing()) {
            dialog.showUpdateDialog();
        }
    }

    /**
     * Runs on the thread that creates it, which is the main thread in showDownDialog, so dialog
     * views are changed there. It holds the activity weakly and the dialog, file and timer
     * strongly.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<Activity> mActivity;
        private DownApkDialog downApkDialog;
        private File apkFile;
        private boolean isPatch;
        /**
         * A copy of the outer timer reference. Cancelling it nulls only this copy.
         */
        private Timer timer;

        ProgressHandler(Activity activity, DownApkDialog downApkDialog, File file, boolean isPatch, Timer timer) {
            mActivity = new WeakReference<>(activity);
            this.downApkDialog = downApkDialog;
            this.apkFile = file;
            this.isPatch = isPatch;
            this.timer = timer;
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case DOWN_WHAT: {
                    if (isPatch) {
                        int size = msg.getData().getInt("size");
                        // Patch progress is the byte count divided by 1.1, e.g. 1100 bytes sets
                        // the bar to 1000. The bar is filled only by MERGE_DONE.
                        downApkDialog.pb_download_progress.setProgress((int) (size / 1.1));
                        LogUtil.e("size = ");
                        // Percent is progress/max truncated, e.g. 512000 of 1024000 gives 0.5,
                        // which shows as 50%.
                        float temp = (float) downApkDialog.pb_download_progress.getProgress() / downApkDialog.pb_download_progress.getMax();
                        int progress = (int) (temp * 100);
                        downApkDialog.tv_progress_percent.setText(progress + "%");
                    } else {
                        int size = msg.getData().getInt("size");
                        downApkDialog.pb_download_progress.setProgress(size);
                        float temp = (float) downApkDialog.pb_download_progress.getProgress() / downApkDialog.pb_download_progress.getMax();
                        int progress = (int) (temp * 100);

                        downApkDialog.tv_progress_percent.setText(progress + "%");

                        // Completion needs both the bar at max and a truncated 100%. Only then
                        // does the install button appear and the timer stop.
                        if (downApkDialog.pb_download_progress.getProgress() == downApkDialog.pb_download_progress.getMax() && progress == 100) {//下载完成
                            isUpdateType = 3;
                            downApkDialog.tv_ok.setVisibility(View.VISIBLE);
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                        }
                    }
                    break;
                }
                // Patch downloads never reach max through DOWN_WHAT, so a successful merge forces
                // the bar full here.
                case MERGE_DONE: {
                    downApkDialog.pb_download_progress.setProgress(downApkDialog.pb_download_progress.getMax());
                    downApkDialog.tv_progress_percent.setText("100%");
                    isUpdateType = 3;
                    downApkDialog.tv_ok.setVisibility(View.VISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                }
                // Deletes fileApk, which is the merge output, and shows the retry button.
                // DownRunnable has already set isPatch to false, so a retry downloads the full
                // APK.
                case MERGE_FAILURE: {
                    ToastUtil.getInstance().showCommonToast(mActivity.get(), "更新失败");
                    if (apkFile != null && apkFile.exists()) {
                        boolean delete = apkFile.delete();
                        LogUtil.e("APPCheckUpdateUtil 更新失败，删除文件" + (delete ? "成功" : "失败"));
                    }
                    downApkDialog.tv_cancel.setVisibility(View.VISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                }
                // Sent for download exceptions and MD5 mismatches. It deletes fileApk but shows no
                // retry button.
                case CANNOT_DOWN_WHAT: {
                    ToastUtil.getInstance().showCommonToast(mActivity.get(), "更新失败");
                    if (apkFile != null && apkFile.exists()) {
                        boolean delete = apkFile.delete();
                        LogUtil.e("APPCheckUpdateUtil 更新失败，删除文件" + (delete ? "成功" : "失败"));
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                }
                // Sent when the download dialog closed before end of stream; the partial file was
                // already deleted.
                case CANCEL_DOWN_WHAT: {
                    ToastUtil.getInstance().showCommonToast(mActivity.get(), "更新取消");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Creates the target paths and starts the download. The retry button also calls it.
     */
    private void continueUpdate(final Activity mActivity) {
        String apkPath = createDir(mActivity);
        if (TextUtils.isEmpty(apkPath)) {
            ToastUtil.getInstance().showCenterToast(mActivity, "更新失败");
            return;
        }
        if (isPatch) {
            // The patch file gets a timestamp-based name. If no path can be made, the full
            // download is used instead.
            String patchPath = FileUtils.generatePath(mActivity, "other", DateUtil.getTimeStamp() + "patch", ".apk");
            if (TextUtils.isEmpty(patchPath)) {
                isPatch = false;
            } else {
                patchApk = new File(patchPath);
            }
        }
        fileApk = new File(apkPath);
        showDownDialog(mActivity);
    }

    private void showDownDialog(final Activity mActivity) {

        // A new dialog and new listeners are built when none exists or when it belongs to another
        // activity.
        if (mDownApkDialog == null || mDownApkDialogActivity == null || mDownApkDialogActivity.get() != mActivity) {
            mDownApkDialog = new DownApkDialog(mActivity, R.style.platform_tool_AlertDialogStyle);
            mDownApkDialogActivity = new WeakReference<>(mActivity);
            // The install button installs only once isUpdateType is 3 and data is set.
            mDownApkDialog.setOkListener("立即安装", view -> {
                if (isUpdateType == 1) {
                    ToastUtil.getInstance().showShort(mActivity, "正在下载,请稍后");
                } else if (isUpdateType == 3) {
                    if (data != null) {
                        installApk(mActivity, data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // The retry button hides itself and runs the whole download again with the current
            // isPatch value.
            mDownApkDialog.setCancelListener("重新安装", view -> {
                view.setVisibility(View.GONE);
                continueUpdate(mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        // Showing can throw, for example when the activity's window is gone; the download still
        // starts.
        try {
            mDownApkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh TimerTask is needed each time because java.util.Timer rejects a task that was
        // already scheduled.
        try {
            timerTask = getTimerTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any earlier timer is cancelled so that only one reporter posts progress.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is built after the new timer so it can cancel that timer. The thread starts
        // last, after every field it reads has been set.
        try {
            //更新Handler
            mProgressHandler = new ProgressHandler(mActivity, mDownApkDialog, fileApk, isPatch, timer);
            //启动更新下载新版本线程
            DownRunnable downRunnable = new DownRunnable(mActivity, newVersionMd5);
            new Thread(downRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class, so run() reads isPatch, newUrl, newPatchUrl, patchApk and fileApk from the
     * outer instance at run time, not at construction.
     */
    class DownRunnable implements Runnable {
        private Activity mActivity;
        private String mNewVersionMd5;

        DownRunnable(Activity activity, String newVersionMd5) {
            mActivity = activity;
            mNewVersionMd5 = newVersionMd5;
        }

        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();
                // The URL and target file follow isPatch: the patch goes to patchApk and the full
                // APK goes to fileApk.
                File file = getFileFromServer(mActivity, isPatch ? newPatchUrl : newUrl, isPatch ? patchApk : fileApk);
                Thread.sleep(1000);
                // A null return (storage not mounted) throws here and is reported through the
                // catch block. A cancelled download's file was deleted, so nothing further
                // happens.
                if (file.exists()) {
                    long mergeStart = System.currentTimeMillis();
                    boolean patchRet = false;
                    if (isPatch) {
                        // BsDiff combines the installed package's code file with the patch into
                        // fileApk and is given the expected MD5.
                        patchRet = mergePatch(mActivity, file, mNewVersionMd5);
                        if (!patchRet) {
                            sensorTrack(start, mergeStart, false);
                            // Switches to full-APK mode for the retry button and for later update
                            // dialogs.
                            isForceFullApk = true;
                            isPatch = false;
                            Message message = new Message();
                            message.what = MERGE_FAILURE;
                            mProgressHandler.sendMessage(message);
                            return;
                        } else {
                            //合并补丁完成
                            Message message = new Message();
                            message.what = MERGE_DONE;
                            mProgressHandler.sendMessage(message);
                        }
                    }

                    sensorTrack(start, mergeStart, patchRet);
                    // The MD5 is checked only on the full-download path and only when an MD5 was
                    // supplied; an empty MD5 skips the check.
                    if (!patchRet && !TextUtils.isEmpty(mNewVersionMd5)
                            && !matchesMd5(fileApk, mNewVersionMd5)) {
                        Message message = new Message();
                        message.what = CANNOT_DOWN_WHAT;
                        mProgressHandler.sendMessage(message);
                        return;
                    }
                    data = FileUtils.getFileUri(mActivity, fileApk);
                    // Installation starts automatically only for a real Uri; Uri.EMPTY is ignored.
                    if (data != null && data != Uri.EMPTY) {
                        installApk(mActivity, data);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a network failure or the merge throwing, ends as
                // CANNOT_DOWN_WHAT.
                Message message = new Message();
                message.what = CANNOT_DOWN_WHAT;
                mProgressHandler.sendMessage(message);
            }
        }
    }

    /**
     * Reports the total time since the download started and the time since mergeStart, along with
     * isPatch and the merge result. On the full path mergeDuration covers only the time after the
     * download.
     */
    private void sensorTrack(long startTime, long mergeStartTime, boolean ret) {
        try {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            long mergeDuration = System.currentTimeMillis() - mergeStartTime;
            IPlatformToolService service = THServiceManager.get(IPlatformToolService.class);
            if (service != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("duration", duration);
                jsonObject.put("mergeDuration", mergeDuration);
                jsonObject.put("isPatch", isPatch);
                jsonObject.put("mergeResult", ret);
                service.sensorTack(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the file in 8 KB chunks into MD5, builds lowercase hex, and compares it
     * case-insensitively with the trimmed expected value.
     */
    private static boolean matchesMd5(File file, String expectedMd5) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff avoids sign extension, e.g. byte -1 becomes "ff" and 10 becomes
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString().equalsIgnoreCase(expectedMd5.trim());
    }

    /**
     * Uses activity.getPackageCodePath() as the base file and always writes to fileApk, so fileApk
     * must be set before this runs.
     */
    private boolean mergePatch(Activity activity, File patch, String newMd5) {
        return new BsDiff().patch(activity.getPackageCodePath(),
                fileApk.getAbsolutePath(),
                patch.getAbsolutePath(),
                newMd5);
    }

    /**
     * Each run posts the current total as "size". The null check covers runs that fire before the
     * handler exists.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = DOWN_WHAT;
                message.getData().putInt("size", total);
                if (mProgressHandler != null) {
                    mProgressHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Writes the URL's body to file, and the dialog's progress bar max is set from the content
     * length. It returns null, after a toast, when external storage is not mounted.
     */
    private File getFileFromServer(Activity mActivity, String url, File file) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Reset so that a retry's progress starts from zero.
            total = 0;
            LogUtil.i("开始下载" + url);
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(10 * 1000);
            mDownApkDialog.pb_download_progress.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();

            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] arr = new byte[1024];
            int temp = -1;
            // Progress reporting starts immediately and repeats every 1500 ms, but only if the
            // dialog is showing.
            if (timer != null && timerTask != null && mDownApkDialog.isShowing()) {
                timer.schedule(timerTask, 0, 1500);
            }
            // 下载对话框关闭后停止读取
            do {
                // Reading stops at end of stream or as soon as the download dialog is no longer
                // showing.
                temp = bis.read(arr);
                if (temp == -1) {
                    break;
                }
                os.write(arr, 0, temp);
                total += temp;
            } while (mDownApkDialog.isShowing());
            os.close();
            bis.close();
            is.close();
            // temp is not -1 only when the dialog closed before end of stream.
            if (temp != -1) {
                // 下载被中断，删除不完整的安装包，不再安装
                file.delete();
                mProgressHandler.sendEmptyMessage(CANCEL_DOWN_WHAT);
            }
            // The file is returned even after deletion; run() then sees that it no longer exists
            // and stops.
            return file;
        } else {
            showSDCardErrorInfo(mActivity);
            return null;
        }
    }

    /**
     * 显示SD卡错误提示消息
     */
    private void showSDCardErrorInfo(Activity mActivity) {
        ToastUtil.getInstance()
                .showCommonToast(mActivity, "SDCard不存在或者被写保护");
    }

    /**
     * 安装下载的apk
     */
    private void installApk(Activity mActivity, Uri data) {
        // On Android N and later the installer gets read permission on the content Uri; earlier
        // versions only get the new-task flag.
        if (data != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FileUtils builds the APK path; an empty result makes continueUpdate abort with an "update
     * failed" toast.
     */
    private String createDir(Activity mActivity) {
        return FileUtils.generatePath(mActivity, "other", ".apk");
    }

}
