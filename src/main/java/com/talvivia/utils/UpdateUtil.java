/*
 * Downloads an APK from a URL into the public Downloads folder while a progress dialog shows the
 * percentage, then opens the system installer on it. downLoadApk shows the dialog and runs
 * getFileFromServer and installApk on a new thread. Any exception on that thread dismisses the
 * dialog and posts a DOWN_ERROR message carrying the activity to handler, which shows a failure
 * toast. getInstance lazily creates one shared instance.
 */
package com.talvivia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateUtil {
    private static UpdateUtil updateUtil;
    private final int DOWN_ERROR = 1;

    public static UpdateUtil getInstance() {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        return updateUtil;
    }

    public void downLoadApk(Activity activity, String url, int isForce) {

        ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMax(100);
        pd.setProgress(0);
        pd.setMessage("正在下载更新");
        // isForce of 1 keeps the dialog open on outside touches; any other value lets such a touch
        // cancel it.
        if (isForce == 1) {
            pd.setCanceledOnTouchOutside(false);
        } else {
            pd.setCanceledOnTouchOutside(true);
        }
        if (activity != null) {
            pd.show();
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    // When storage is not mounted this returns null, and installApk's
                    // file.exists() then throws, which ends in the catch block and the failure
                    // toast.
                    File file = getFileFromServer(url, pd);
                    sleep(500);
                    installApk(activity, file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    pd.dismiss(); //结束掉进度条对话框
                    msg.obj = activity;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateUtil. The
     * toast casts msg.obj to Context, so the sender must put the activity there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWN_ERROR) {
                Toast.makeText((Context) msg.obj, "下载新版本失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url1 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(5 * 1000);


            pd.setMax(100);
            InputStream is = conn.getInputStream();

            File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tms_app.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            long total = 0;
            while ((len = bis.read(buffer)) != -1) {
                total += len;
                // total is a long, so total * 100 cannot overflow before the division; for example
                // 512000 of 2048000 bytes gives 25.
                int progress = (int) (total * 100 / conn.getContentLength());
                pd.setProgress(progress);
                fos.write(buffer, 0, len);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    private void installApk(Context context, File file) {
        // A missing file returns silently, with no installer and no toast.
        if (!file.exists()) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // 执行动作
        Uri uri;
        // 执行的数据类型
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.talvivia.fileprovider", file);
        }
        Log.e("安装失败", "====" + uri.getPath() + "===" + uri.getAuthority() + "===" + uri.toString());
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
