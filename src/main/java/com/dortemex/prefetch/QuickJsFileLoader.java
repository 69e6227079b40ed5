/*
 * Reads the pre-request JavaScript source on PreRequestLoaderExecutor and stores it in
 * QuickJsPreRequest.quickJsPreRequestStr. It reads from the cache-directory file when that file
 * exists, and otherwise from the bundled assets. Each read is timed and reported to the
 * performance monitor. The callback runs on the executor thread, and only after non-empty text has
 * been stored.
 */
package com.dortemex.prefetch;

import android.text.TextUtils;

import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;
import com.dortemex.prefetch.util.AssetsUtil;
import com.dortemex.prefetch.util.FileUtils;

import java.io.File;

public class QuickJsFileLoader {
    public static final String assetsFilePath = "rn/jsPreRequest/index.js";
    /**
     * Passes an empty callback and an empty router URL, so this load only fills the shared script
     * string.
     */
    public static void loadFile(){
        loadFile(new QuickJsFileLoadCallback() {
            @Override
            public void loadFinish() {

            }
        },"");
    }
    public static void loadFile(final QuickJsFileLoadCallback callback,String routerRul){
        try {
           String filePath  = PreRequestLoader.getInstance().getQuickJsFileCacheDir();
            final File file = new File(filePath);
            // The existence check runs on the caller's thread; the read itself always runs on the
            // executor.
            if (!file.exists()){
                PreRequestLoaderExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        long temp = System.currentTimeMillis();
                        String str = AssetsUtil.getFromAssets(PreRequestLoader.getInstance().getQuickJsFileAssetsDir(),PreRequestLoader.getInstance().getApplication().getAssets());
                        long stepTime = System.currentTimeMillis()-temp;
                        PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerRul,"JS文件加载耗时", stepTime);
                        // An empty read leaves the shared string unchanged and skips the callback,
                        // so a caller waiting on loadFinish never continues.
                        if (!TextUtils.isEmpty(str)){
                            QuickJsPreRequest.quickJsPreRequestStr = str;
                            if (callback!=null){
                                callback.loadFinish();
                            }
                        }
                    }
                });
            }
            else {
                PreRequestLoaderExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        long temp = System.currentTimeMillis();
                        // Starts empty so that a failed read falls through the emptiness check
                        // below, while its timing is still reported.
                        String str ="";
                        try {
                            str =  new String(FileUtils.getDataFromFile(file));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        long stepTime = System.currentTimeMillis()-temp;
                        PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerRul,"JS文件加载耗时", stepTime);
                        if (!TextUtils.isEmpty(str)){
                            QuickJsPreRequest.quickJsPreRequestStr = str;
                            if (callback!=null){
                                callback.loadFinish();
                            }
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
