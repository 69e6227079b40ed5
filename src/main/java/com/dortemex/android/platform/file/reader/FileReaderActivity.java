/*
 * Displays a remote file whose url, title, type and share permission arrive as intent extras,
 * inside the app where possible. After reading the extras, onCreate either downloads the file and
 * hands it to another app, or tries in-app display. Doc files are downloaded and converted to HTML
 * for the WebView, PDFs are downloaded into the PDFView, and anything else goes to an
 * online-preview fragment. Failures fall back step by step: a failed conversion opens the preview,
 * and an exception while building the preview opens the external-app route. The share button
 * downloads or reuses localPath and sends it through a chooser. The downloadToShare flag tells the
 * permission result which download follow-up to run, and isDestroyed makes cleanup run once.
 */
package com.dortemex.android.platform.file.reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.qihoo360.replugin.PluginDexClassLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.io.File;
import java.net.URLEncoder;

public class FileReaderActivity extends FragmentActivity
{
    private String url;       //文件地址
    private String title;
    private String fileType;  //文件后缀
    /**
     * Besides controlling the share button, a false value makes initView mark the window secure.
     */
    private boolean canShare; //是否可以分享
    private FrameLayout rootViewParent;
    private PDFView pdfView;
    private WebView webView; // 显示Word文档的WebView
    /**
     * Set by destroyReader so that its second call, from onPause when finishing and then from
     * onDestroy, does nothing.
     */
    private boolean isDestroyed = false;
    /**
     * Read in onRequestPermissionsResult to choose between downloading for sharing and downloading
     * for viewing.
     */
    private boolean downloadToShare;//下载并分享
    private FrameLayout fl_share;
    /**
     * Written only by the downloadFileToShare callback; until then shareFile() returns without
     * sharing.
     */
    private String  localPath;

    /**
     * Class name probed by hasPluginFramework with Class.forName to detect whether the RePlugin
     * framework is on the classpath.
     */
    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";

    /**
     * The four extra keys must match those read in handleIntent, or the fields stay null or false.
     */
    public static void viewFile(Context context, String url, String title, String fileType, boolean canShare){
        Intent intent = new Intent(context, FileReaderActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("fileType", fileType);
        intent.putExtra("canShare", canShare);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Applied before super.onCreate so the orientation hook is in place before the activity is
        // created.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.platform_file_reader_activity_file_reader);
            downloadToShare = false;  //默认下载文件不分享
            // Must run before initView, which reads canShare (secure flag) and title (title bar
            // text).
            handleIntent();
            initView();
            // A global switch: when set, in-app display is skipped entirely and the file is
            // downloaded for another app.
            if (FileReaderUtils.isThirdViewer)
            {
                openExternalAppReadFile();
            } else{
                initFileWithCustomFileReader(true);
            }

            DeviceUtils.fitNavigationBarColor(this, R.color.platform_file_reader_th_color_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void handleIntent(){
        // Without extras, url, title and fileType stay null and canShare stays false, so the
        // window becomes secure and sharing is hidden.
        if ( getIntent().getExtras() != null){
            url = getIntent().getExtras().getString("url");
            title = getIntent().getExtras().getString("title");
            fileType = getIntent().getExtras().getString("fileType");
            canShare = getIntent().getExtras().getBoolean("canShare");
        }
        try{
            // Tracking is wrapped separately so an analytics failure cannot stop the file from
            // being displayed.
            SensorBuryData.trackShowElement("view_file_enter","/app/fileReader",getElementContent(),"");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initView(){

        // FLAG_SECURE blocks screenshots and screen recording of content the caller marked as not
        // shareable.
        if(!canShare){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.platform_file_reader_th_color_white, true);

        //返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CustomUtils.finishTransparent(FileReaderActivity.this);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        webView = findViewById(R.id.webView);
        //pdf文件显示
        pdfView = findViewById(R.id.pdfView);

        //点击分享
        fl_share = findViewById(R.id.fl_share);
        // Hidden until initFileWithCustomFileReader shows it; it shows it only when canShare is
        // true, so the external-app route never shows it.
        fl_share.setVisibility(View.GONE);
        fl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the service exists and reports changeCustomFileReader() as true, the file
                // is downloaded first and then shared; otherwise the already downloaded localPath
                // is shared, which does nothing if no download has happened.
                if (THServiceManager.get(IPlatformFileReaderService.class) != null && THServiceManager.get(IPlatformFileReaderService.class).changeCustomFileReader()) {
                    // Set before the permission request so that, if the grant arrives through
                    // onRequestPermissionsResult, the share download runs instead of the view
                    // download.
                    downloadToShare = true;
                    PermissionRequestHelper.requestStorage(FileReaderActivity.this, new IPermissionCallBack() {
                        @Override
                        public void onHasPermission() {
                            downloadFileToShare();
                        }

                        @Override
                        public void onUserCancelPermission(String... strings) {
                            ToastUtil.getInstance().showCommonToast(FileReaderActivity.this,  "你未授予存储权限，无法下载文件并分享。");
                            finish();
                        }
                    });
                } else {
                    shareFile();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

       TextView textView = findViewById(R.id.title);
        textView.setText(title);
       // The marquee scrolls only when the TextView is single-line and focusable, which the next
       // calls set.
       textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //开启走马灯效果
        textView.setSingleLine(true);
        textView.setFocusable(true);
        //-1表示永远循环
        textView.setMarqueeRepeatLimit(-1);
        rootViewParent = findViewById(R.id.fl_rootView);
    }

    private void shareFile(){

        // Returns quietly when nothing has been downloaded yet or sharing is disallowed; the share
        // path re-checks canShare after its own download.
        if(TextUtils.isEmpty(localPath) || !canShare){
            return;
        }
        shareFile(new File(localPath));
    }

    /**
     * 使用原生方式或在线预览显示文件，失败时使用三方查看器
     * @param tryFileReader 是否先尝试使用原生方式显示
     */
    private void initFileWithCustomFileReader(boolean tryFileReader){
        try {
            if(canShare) {
                fl_share.setVisibility(View.VISIBLE);
            }else{
                //不需要分享，隐藏左下角的分享按钮
                fl_share.setVisibility(View.GONE);
            }
            //未配置使用服务端预览且当前文件是doc/pdf时,直接使用原生显示
            if(tryFileReader && !FileReaderUtils.useAPPServerView && isDoc()) {
                // Display continues asynchronously in the download callback, so return here keeps
                // the preview fragment from also being added.
                useNativeReader();
                return;
            }else if(tryFileReader && !FileReaderUtils.useAPPServerPdfView && isPdf()) {
                useNativeReadPdf();
                return;
            }
            // Preview route: the fragment container becomes visible while the two native views are
            // hidden.
            if(this.rootViewParent != null) {
                this.rootViewParent.setVisibility(View.VISIBLE);
            }
            if(this.webView != null) {
                this.webView.setVisibility(View.GONE);
            }
            if(this.pdfView != null) {
                this.pdfView.setVisibility(View.GONE);
            }
            // An empty configured host falls back to a built-in default gateway host.
            String finalUrl = TextUtils.isEmpty(FileReaderUtils.fileReaderHost) ? "https://shop-gateway.example" : FileReaderUtils.fileReaderHost;
            // The file url is URL-encoded as a UTF-8 query value. A null url makes URLEncoder
            // throw, and the catch below then switches to the external-app route.
            String previewUrl = finalUrl + "/md-lanhu-app-service/onlinePreview?url=" + URLEncoder.encode(url, "utf-8") + "&disabledownload=false&disableprint=false&disableopenfile=false";
            // Unlike the native routes, this lookup ignores isPlugin. A null service throws inside
            // the try and also ends in the external-app route.
            IPlatformFileReaderService fileReaderService = THServiceManager.get(IPlatformFileReaderService.class);

            Fragment fragment = fileReaderService.createWebFragment(previewUrl);
            // A null fragment leaves the empty container visible with no fallback.
            if (fragment == null) {
                return;
            }

            // The fragment's views live inside fl_rootView, which destroyReader clears with
            // removeAllViews.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_rootView, fragment).commit();

            if (canShare)
            {
                fl_share.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any failure while building the preview hands the file to another app instead.
            openExternalAppReadFile();
        }
    }

    /**
     * 原生的Doc Reader
     */
    private void useNativeReader(){
        // The service downloads the file and passes the local path to displayFileWithLocalHtml,
        // which converts it to HTML off the main thread.
        THServiceManager.get(isPlugin(this), IPlatformFileReaderService.class).downloadFile(this, url, fileType, title, this::displayFileWithLocalHtml);
    }

    //使用自定义的native显示pdf文件
    private void useNativeReadPdf(){
        THServiceManager.get(isPlugin(this), IPlatformFileReaderService.class).downloadFile(this, url, fileType, title, this::displayPDFWithLocal);
    }

    /**
     * 是否是doc类型
     */
    private boolean isDoc(){
        // fileType is matched case-insensitively and by substring, so "docx" also counts. The url
        // suffix test accepts only the four listed casings, so a url ending ".Docx" is not matched
        // by the url test.
        return (fileType != null && fileType.toLowerCase().contains("doc")) ||
                (url != null && (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".DOCX") || url.endsWith(".DOC")));
    }

    /**
     * 是否是pdf类型
     */
    private boolean isPdf(){
        return (fileType != null && fileType.toLowerCase().contains("pdf")) ||
                (url != null && (url.endsWith(".pdf") || url.endsWith(".PDF")));
    }

    /**
     * 使用三方查看器
     */
    private void openExternalAppReadFile(){
        // A denied storage permission ends the activity, since this route cannot show anything
        // without a download.
        PermissionRequestHelper.requestStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                downloadFile();
            }

            @Override
            public void onUserCancelPermission(String... strings) {
                ToastUtil.getInstance().showCommonToast(FileReaderActivity.this,  "你未授予存储权限，无法下载文件阅读。");
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arriving here are routed by downloadToShare, so a grant after tapping
        // share downloads for sharing rather than for viewing.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                new IPermissionRequestResultCallBack() {
                    //所有必须的权限都授权了
                    @Override
                    public void permissionsAllowed(int requestCode, String[] permissions) {

                        if (downloadToShare) {
                            downloadFileToShare();
                        } else {
                            downloadFile();
                        }
                    }

                    //权限被拒绝,无法下载文件
                    @Override
                    public void permissionsDenied(int requestCode, String[] permissionses) {
                        ToastUtil.getInstance().showCommonToast(FileReaderActivity.this,  "你未授予存储权限，无法下载文件。");
                        finish();
                    }
                });
    }

    private void downloadFile(){

        // displayFile receives the local path, or an empty one when the download failed.
        THServiceManager.get(isPlugin(this), IPlatformFileReaderService.class).downloadFile(this, url, fileType, title, this::displayFile);
    }

    //下载文件之后用于分享
    private void downloadFileToShare(){
        // The path is stored before shareFile() runs because shareFile() reads localPath rather
        // than the argument.
        THServiceManager.get(isPlugin(this), IPlatformFileReaderService.class).downloadFile(this, url, fileType, title, filePath -> {
            localPath = filePath;
            shareFile();
        });
    }

    /**
     * The downloaded doc path goes to showLoading, which converts it and falls back to the preview
     * on error.
     */
    private void displayFileWithLocalHtml(String path){
        showLoading(path);
    }

    private void displayFile(String filePath)
    {
        try{
            SensorBuryData.trackShowElement("view_file_download","/app/fileReader",getElementContent(),"");
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty path means the download failed; the user is told and the activity stays open.
        if(TextUtils.isEmpty(filePath)){
            try{
                SensorBuryData.trackShowElement("view_file_download_failed","/app/fileReader",getElementContent(),"");
            }catch (Exception e){
                e.printStackTrace();
            }
            ToastUtil.getInstance().showCommonToast(FileReaderActivity.this,  "文件没有下载成功,无法查看");
            return;
        }
        try {

            // The extension is parsed from the local path rather than fileType. When no installed
            // app can open it, the exception path shows a toast and finishes.
            FileReaderUtils.openFileIntent(FileReaderActivity.this,filePath , parseFormat(filePath));
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.getInstance().showShort(FileReaderActivity.this, "没有找到打开该文件的应用程序");
            LogUtil.i("没有找到打开该文件的应用程序");
            finish();
        }

        // Reached after both a successful open and the failure path, so this event does not prove
        // that another app opened the file.
        try{
            SensorBuryData.trackShowElement("view_file_third","/app/fileReader",getElementContent(),"");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //是否运行在RePlugin插件中
    private boolean isPlugin(Activity activity){
        // True only when RePlugin is present and this activity's class loader is a
        // PluginDexClassLoader. The result selects the service lookup in THServiceManager.get.
        try {
            if ( hasPluginFramework()){
                ClassLoader classLoader =  activity.getClass().getClassLoader();
                if ( classLoader != null){
                    // Compared by class name rather than identity, since the framework class may
                    // come from a different loader.
                    return classLoader.getClass().getName().equals(PluginDexClassLoader.class.getName()) ;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    private String getElementContent(){
        StringBuilder stringBuilder = new StringBuilder();
        // Produces, for example, "fileUrl:u,title:t,fileType:pdf,canShare:true,localPath:null"
        // before any share download has stored a path.
        stringBuilder.append("fileUrl:").append(url).append(",")
                .append("title:").append(title).append(",")
                .append("fileType:").append(fileType).append(",")
                .append("canShare:").append(canShare).append(",")
                .append("localPath:").append(localPath);

        return stringBuilder.toString();
    }

    private  boolean hasPluginFramework(){
        try{
            // Class.forName never returns null, so the result is true whenever the class loads; a
            // ClassNotFoundException is logged and yields false.
            return Class.forName(RE_PLUGIN_FRAMEWORK) != null;
        }catch (ClassNotFoundException e){
           Log.d("pluginCheck",e.getMessage());
        }
        return false;
    }

    private void shareFile(File file) {
        if (file != null && file.exists()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this,  THServiceManager.get(IPlatformFileReaderService.class).getFileProvider() , file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            String type = getMimeType(file.getAbsolutePath());
            shareIntent.setType(type);
            // setFlags replaces every flag added earlier, so the read grant must be added again on
            // the next line.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "分享文件"));
        }
    }

    private static String getMimeType(String filePath) {
        //使用MediaMetadataRetriever获取文件类型
        String type = "*/*";
        if (filePath == null) {
            return type;
        }
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            return retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException e) {
            return type;
        }
    }

    private String parseFormat(String filename)
    {
        // Takes the text after the last dot: "/sdcard/report.pdf" gives "pdf". With no dot,
        // lastIndexOf returns -1 and the whole string is returned.
        int point = filename.lastIndexOf(".");
        String format = filename.substring(point + 1);
        return format;
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing resources on the finishing pause frees the WebView early. destroyReader() is
        // guarded, so the later call from onDestroy does nothing.
        if(isFinishing()){
            //页面即将结束时提前释放资源
            destroyReader();
        }
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Calls destroyReader once more; after a finishing onPause the isDestroyed guard makes it
        // do nothing.
        super.onDestroy();
        destroyReader();
    }

    private void displayPDFWithLocal(String path){
        try {
            // Hides the preview container and shows PDFView before loading the local file as
            // vertically scrolled, width-fitted pages starting at the first page.
            if(this.rootViewParent != null) {
                this.rootViewParent.setVisibility(View.GONE);
            }
            if(this.pdfView != null) {
                this.pdfView.setVisibility(View.VISIBLE);
            }
            File pdfFile = new File(path);
            pdfView.fromFile(pdfFile)
                    .enableSwipe(true)            // 启用滑动
                    .swipeHorizontal(false)       // 关闭水平滑动
                    .enableDoubletap(true)        // 启用双击缩放
                    .defaultPage(0)               // 设置默认显示第1页
                    .pageFitPolicy(FitPolicy.WIDTH) // 适应宽度
                    .load();
        } catch (Exception e) {
            // A load failure only shows a toast; unlike the doc route, it does not fall back to
            // the preview.
            Toast.makeText(this, "Error loading PDF: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoading(String filePath){

        // Not cancelable, so the user waits until the conversion task dismisses it on either
        // outcome.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载文档...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Conversion runs on a pool thread; every view change and the dismissal are posted back
        // with runOnUiThread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String  htmlContent = WordToHtmlConverter.convertWordToHtml(FileReaderActivity.this, filePath);
                    // 加载HTML到WebView
                    Log.e("FileReaderActivity", "html = " + htmlContent);
                    runOnUiThread(()->{
                        if(  rootViewParent != null) {
                            rootViewParent.setVisibility(View.GONE);
                        }
                        if(  webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                        // Passes the same HTML and arguments to the JSHookAop hook that the direct
                        // load just used.
                        JSHookAop.loadDataWithBaseURL(webView, null, htmlContent, "text/html", "UTF-8", null);
                        progressDialog.dismiss();
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        // Passing false skips the native branches, so a failed conversion opens
                        // the online preview instead of downloading and converting again.
                        initFileWithCustomFileReader(false);
                        progressDialog.dismiss();
                    });
                }
            }
        });
    }

    private void destroyReader(){
        // Both the finishing onPause and onDestroy call this, so the flag makes the cleanup run
        // only once.
        if(isDestroyed){
            return;
        }
        rootViewParent.removeAllViews();
        isDestroyed = true;
        // The WebView is blanked and its history and cache cleared only when it is visible, which
        // happens only after a doc was converted and shown.
        if( webView != null &&  webView.getVisibility() == View.VISIBLE) {
            webView.loadUrl("about:blank");
            JSHookAop.loadUrl(webView, "about:blank");
            webView.clearHistory();
            webView.clearCache(true);
        }
    }
}
