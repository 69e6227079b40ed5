/*
 * Resolves a usable file path for a link. Strings that do not start with "http" go straight back
 * to the callback; anything else gets a file name from the last URL segment plus a suffix chosen
 * by type, and is downloaded into the cache directory. While downloading, a ProgressDialogHandler
 * receives message 1 with the percent in arg1, 2 on failure and 3 on completion. getFile stores
 * context, url and type in fields of the shared instance, and getFileNameByUrl and
 * getSupportSuffix read them from there, so they reflect the most recent call.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpProgressResponse;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;

import java.lang.ref.WeakReference;

public class DownLoadFileAndCacheHelper  {
    private Context context;
    private String url;
    private String type;
    private ProgressDialogHandler progressHandler;
    private static DownLoadFileAndCacheHelper instance;
    private DownLoadFileAndCacheHelper(){}
    /**
     * Created on first use and reused afterwards, so context, url, type and progressHandler carry
     * over from one getFile call to the next.
     */
    public static DownLoadFileAndCacheHelper getInstance(){
        if (instance==null) {
            instance=new DownLoadFileAndCacheHelper();
        }
        return instance;
    }


    /**
     * 获取文件
     * @param context  context
     * @param url 文件链接
     * @param type  类型-excel pdf word ppt（附件类型）
     * @param fileGetCallBack
     */
    public void getFile(Context context, String url, String type, FileGetCallBack fileGetCallBack){
        // These fields must be set before getFileNameByUrl runs, because it and getSupportSuffix
        // read this.url and this.type rather than parameters.
        this.context=context;
        this.url=url;
        this.type=type;
        String savePath ;
        // startsWith("http") also matches "https". A non-matching string is handed back unchanged,
        // with no dialog and no download.
        if(!isHttpFile(url)){
            fileGetCallBack.getFilePath(this.url);
            return;
        }
        String fileName = getFileNameByUrl();
        // The result of the existence check only decides whether to log; the download below runs
        // either way.
        if(hasCache(generatePath(context.getApplicationContext(), fileName))){
            //文件已存在，不使用缓存，仍重新下载
            LogUtil.e("取消缓存");
        }
        // The cache base directory is the same prefix generatePath uses, so the downloaded file
        // lands at the path that was checked above.
        savePath=FileUtils.getCacheBaseUrl(context);
            downLoadFile(url,savePath,fileName, fileGetCallBack);

    }
    /**
     * 生成本地文件路径
     * @param context
     * @param fileName
     * @return
     */
    private String generatePath(Context context, String fileName) {

        return  FileUtils.getCacheBaseUrl(context) + fileName;
    }

    /**
     * Example: url ".../files/Report.PDF" with type "pdf" gives "report.pdf" unchanged, while
     * ".../files/data" with type "excel" gives "data.xls". String.split drops trailing empty
     * pieces, so "a/b/" yields "b". A url of just "/" splits to an empty array and falls back to a
     * timestamp name.
     */
    private String getFileNameByUrl(){
        String fileName;
        try {
             String[] names = url.split("/");
             if(names.length>0)
               {
                 //是否包含后缀名
                 fileName=names[names.length-1].toLowerCase();
                 // For an unknown type the suffix is "" and endsWith("") is true, so nothing is
                 // appended.
                 if(!fileName.endsWith(getSupportSuffix()))
                 {fileName+=getSupportSuffix();}
               }
            else{
                 //直接用系统日期作  类型+时间戳作为文件名,扩展名
                 fileName=String.valueOf(System.currentTimeMillis())+getSupportSuffix();
               }
        }
        catch (Exception e){
            //文件名存储
            fileName=String.valueOf(System.currentTimeMillis())+getSupportSuffix();
        }
        return fileName;
    }
    private boolean hasCache(String filePath){
        return FileUtils.isFileExistByPath(filePath);
    }
   /**
    * Any scheme beginning with "http", including "https", counts as remote.
    */
   private boolean isHttpFile(String currentFile) {
        return currentFile.startsWith("http");
  }
    /**
     * 下载文件到本地
     *
     * @param url              文件服务器地址
     * @param fileGetCallBack  文件下载成功回调
     */
    public void downLoadFile(String url, String savePath,String fileName,final FileGetCallBack fileGetCallBack) {
        // If building or starting the request throws, the error is only printed and the callback
        // is not called.
        try {
            final  Activity mActivity;
            // The dialog needs an Activity. When the context is not one, the top activity from
            // BaseApplication is used instead.
            if(context instanceof Activity){
                mActivity=(Activity)context;
            }else{
                mActivity = BaseApplication.getInstance().getTopActivity();
            }
            // progressHandler is a field, so when no Activity is found, a handler created by an
            // earlier call is still used below.
            if (mActivity != null) {
                progressHandler = new ProgressDialogHandler(new WeakReference<Activity>(mActivity), "文件加载中", ProgressDialogHandler.LoadingType.Progress);
            }
            if (progressHandler != null) {
                // what 1 with arg1 0 resets the shown progress to zero before any bytes arrive.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = 0;
                progressHandler.sendMessage(msg);
            }
            THHttpPlatFormRequest.builder(mActivity,  url)
                    .response(new THHttpProgressResponse<String>() {
                        // Left empty because the downloaded path is delivered through onComplete
                        // instead.
                        @Override
                        public void success(Object result) {
                        }

                        @Override
                        public void failed(int statusCode, String message, String httpStatus) {
                            // A failed download reports an empty string, which callers can tell
                            // apart from a real path.
                            if (fileGetCallBack != null) {
                                fileGetCallBack.getFilePath("");
                            }
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            if (progressHandler != null) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                // Message.obtain returns a cleared message, so arg1 stays 0 when
                                // the length is unknown. Example: bytesRead 512 and contentLength
                                // 2048 give 512*100f/2048 = 25. The float multiply keeps
                                // bytesRead*100 from overflowing a long.
                                if(contentLength!=0){
                                    msg.arg1 = (int) (bytesRead * 100f / contentLength);
                                }
                                LogUtil.e("msg.arg1 = " + msg.arg1);
                                progressHandler.sendMessage(msg);
                            }
                        }
                        @Override
                        public void onComplete(String resultpath) {
                            // resultpath comes from the request layer after downFile(savePath,
                            // fileName) finishes.
                            if (fileGetCallBack != null) {
                                fileGetCallBack.getFilePath(resultpath);
                            }
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(3);
                            }
                        }

                    })
                    .build()
                    .downFile(savePath,fileName);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Receives a local path, the original non-http string, or "" after a failed download.
     */
    public interface FileGetCallBack {
        void getFilePath(String path);
    }

    private String getSupportSuffix()
    {
        String suffix="";
        // Maps the type words to extensions. Any other value gives "", so the name keeps whatever
        // extension the URL had.
        switch (this.type)
        {
            case "ppt":
                 suffix=".ppt";
                 break;
            case "excel":
                 suffix=".xls";
                  break;
            case "pdf":
                suffix=".pdf";
                break;
            case  "word":
                suffix=".doc";
                break;
            default:
                break;
        }
        return suffix;
    }

}
