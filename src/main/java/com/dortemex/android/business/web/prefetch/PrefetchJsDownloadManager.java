/*
 * Fetches the prefetch script named by remote config, caches it in the app cache directory and
 * starts the pre-request loader with the local file path. dealWithJSFile is the entry point.
 * downloadJsFile reads the URL from getRemoteJsUrl, asks needDownload whether a fresh copy is
 * needed, then either downloads through ThHttp or reuses the cached file, and reports the outcome
 * through DownloadCallback. On success the loader is configured with a monitor that forwards
 * performance events to SensorBuryData. The last downloaded URL is kept in preferences to detect
 * new versions, while the in-memory hasDownload flag allows at most one download per process.
 */
package com.dortemex.android.business.web.prefetch;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.prefetch.PreRequestLoader;
import com.dortemex.prefetch.monitor.PreRequestMonitorBean;
import com.dortemex.prefetch.monitor.PreRequestPerformanceService;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Prefetch JS 资源下载管理器
 * <p>
 * 负责预请求的 JS 文件的远程下载、本地缓存管理和版本控制
 * - 从配置中心获取远程 JS 资源地址
 * - 下载后缓存到本地，获取本地路径
 * - 通过本地路径初始化预请求功能
 */
public class PrefetchJsDownloadManager {

  private static final String TAG = "PrefetchJsDownload";
  private static final String FILE_NAME = "prefetch.js";
  private static final String CACHE_DIR_NAME = "prefetchjs";
  private static final String KEY_LAST_DOWNLOAD_URL = "last_download_url";

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully constructed instance.
   */
  private static volatile PrefetchJsDownloadManager sInstance;

  /**
   * Holding the application context keeps the singleton from pinning an Activity, whichever
   * context the first caller passes.
   */
  private final Context mContext;

  /**
   * Set when a download starts and never reset, so needDownload returns false for the rest of the
   * process even if that download failed.
   */
  private boolean hasDownload = false;

  private PrefetchJsDownloadManager(Context context) {
    mContext = context.getApplicationContext();
  }

  /**
   * 获取单例实例
   *
   * @param context 上下文
   * @return PrefetchJsDownloadManager 实例
   */
  public static PrefetchJsDownloadManager getInstance(Context context) {
    // Only the first caller's context is used; later calls ignore their argument.
    if (sInstance == null) {
      synchronized (PrefetchJsDownloadManager.class) {
        if (sInstance == null) {
          sInstance = new PrefetchJsDownloadManager(context);
        }
      }
    }
    return sInstance;
  }


  /**
   * 获取离线资源目录
   *
   * @return 离线资源目录文件对象
   */
  private File getOfflineResourceDir() {
    File cacheDir = new File(mContext.getCacheDir(), CACHE_DIR_NAME);
    if (!cacheDir.exists()) {
      // A failed mkdirs is only logged; the directory is returned anyway.
      boolean created = cacheDir.mkdirs();
      Log.d(TAG, "创建目录: " + cacheDir.getAbsolutePath() + ", 结果: " + created);
    }
    Log.d(TAG, "缓存目录完整路径: " + cacheDir.getAbsolutePath());
    Log.d(TAG, "缓存目录可用空间: " + (cacheDir.getUsableSpace() / 1024 / 1024) + " MB");
    return cacheDir;
  }

  /**
   * 获取本地 JS 文件
   *
   * @return 本地 JS 文件对象
   */
  private File getLocalJsFile() {
    return new File(getOfflineResourceDir(), FILE_NAME);
  }


  /**
   * 上报下载状态
   *
   * @param status 下载阶段
   */
  private void traceDownloadStatus(String status) {
    // Tracking errors are swallowed, so reporting can never break a download.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("step", status);
      SensorBuryData.track("prefetch_js_file_monitor", jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 下载回调接口
   */
  public interface DownloadCallback {
    /**
     * 下载成功
     *
     * @param filePath 文件路径
     */
    void onSuccess(String filePath);

    /**
     * 下载失败
     *
     * @param errorMsg 错误消息
     */
    void onFailure(String errorMsg);
  }

  /**
   * 处理 JS 文件
   * 获取 JS 文件成功后初始化预请求功能
   *
   * @param application 应用实例
   */
  public void dealWithJSFile(final Application application) {
    downloadJsFile(new DownloadCallback() {
      @Override
      public void onSuccess(String filePath) {
        // The loader is set up only here. If neither a download nor a cached file is available, it
        // is never initialised and only an error is logged.
        PreRequestLoader.getInstance().init(application, ThHttp.getOkHttpClient(),new HashMap<>())
            .setQuickJsFileCacheDir(filePath)
            .setQuickJsFileAssetsDir(FILE_NAME)
            .setPreRequestPerformanceService(new PreRequestPerformanceService() {
              @Override
              public void monitor(PreRequestMonitorBean preRequestMonitorBean) {
                // Null events are dropped. Router and path are added only when the event carries a
                // prefetch config.
                if(preRequestMonitorBean==null){
                  return;
                }
                try {
                  Log.d("perfor_prefetch_monitor","step is "+preRequestMonitorBean.getStep());
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("step", preRequestMonitorBean.getStep());
                  jsonObject.put("message", preRequestMonitorBean.getMessage());
                  if (preRequestMonitorBean.getPrefetchConfig() != null) {
                    jsonObject.put("routerUrl", preRequestMonitorBean.getPrefetchConfig().getRouter());
                    jsonObject.put("pathUrl", preRequestMonitorBean.getPrefetchConfig().getUrlPath());
                  }
                  SensorBuryData.track("performance_prefetch_monitor", jsonObject);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void quickJsStepMonitor(String step, String router, String message) {
                try {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("step", step);
                  jsonObject.put("router", router);
                  jsonObject.put("message", message);
                  SensorBuryData.track("performance_prefetch_js_monitor_step", jsonObject);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void quickJsMonitor(String routerUrl, String category, long duration) {
                try {
                  JSONObject jsonObject = new JSONObject();
                  jsonObject.put("routeUrl", routerUrl);
                  jsonObject.put("category", category);
                  jsonObject.put("duration", duration);
                  SensorBuryData.track("performance_prefetch_js_monitor", jsonObject);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            })
            .initQuickJs();
      }
      @Override
      public void onFailure(String errorMsg) {
        Log.e(TAG, "下载 Prefetch JS 失败: " + errorMsg);
      }
    });
  }


  /**
   * 获取 JS 文件
   * 从配置获取 URL，需要时下载；否则使用本地已缓存的文件。
   * 记录最后一次下载的 url，与本次不同则为新版本；一次生命周期最多下载一次
   *
   * @param callback 回调接口
   */
  private void downloadJsFile(DownloadCallback callback) {
    // 从配置获取远程 JS 资源地址
    final String jsFileUrl = getRemoteJsUrl();

    // When no download is needed (empty URL, already downloaded this process, or cached copy
    // current), an existing file is reused. This holds even when the config is off and the URL is
    // null, and only exists() is checked here.
    if (needDownload(jsFileUrl)) {
      performDownload(jsFileUrl, callback);
    } else {
      if (callback != null) {
        File jsFile = getLocalJsFile();
        if (jsFile.exists()) {
          callback.onSuccess(jsFile.getAbsolutePath());
        } else {
          callback.onFailure("本地文件不存在");
        }
      }
    }
  }


  /**
   * 执行下载操作
   *
   * @param jsFileUrl 下载 URL
   * @param callback  回调接口
   */
  private void performDownload(final String jsFileUrl, final DownloadCallback callback) {
    traceDownloadStatus("start");
    ThHttp.downLoad(jsFileUrl)
        .savePath(getOfflineResourceDir().getPath())
        .saveName(FILE_NAME)
        .execute(new ThDownloadProgressCallBack<String>() {
          @Override
          public void onStart() {
            // Marking at start rather than on completion stops a second call from launching a
            // parallel download while this one is in flight.
            hasDownload = true;
          }

          @Override
          public void update(long byteRead, long contentLength, boolean done) {

          }

          @Override
          public void onComplete(String result) {
            // The URL is recorded only after a completed download. After a failure the old record
            // stays, so a later process sees a mismatch and downloads again.
            saveDownloadRecord(jsFileUrl, result);
            traceDownloadStatus("success");
            if (callback != null) {
              callback.onSuccess(result);
            }
          }

          @Override
          public void onError(ThApiException e) {
            traceDownloadStatus("fail");
            if (callback != null) {
              callback.onFailure(e.getMessage());
            }
          }
        });
  }

  /**
   * 保存下载记录
   *
   * @param jsFileUrl 下载的文件 URL
   * @param localPath 本地文件路径
   */
  private void saveDownloadRecord(String jsFileUrl, String localPath) {
    PreferenceUtil sp = PreferenceUtil.getInstance(mContext);
    sp.saveString(KEY_LAST_DOWNLOAD_URL, jsFileUrl);
  }


  /**
   * 获取上次下载的 URL
   *
   * @return 上次下载的 URL
   */
  private String getLastDownloadUrl() {
    PreferenceUtil sp = PreferenceUtil.getInstance(mContext);
    return sp.getString(KEY_LAST_DOWNLOAD_URL, "");
  }

  /**
   * 检查本地文件是否存在
   *
   * @return 文件存在返回 true
   */
  private boolean isLocalFileExists() {
    File jsFile = getLocalJsFile();
    // A zero-length file counts as missing, so needDownload fetches a fresh copy in place of an
    // empty one.
    return jsFile.exists() && jsFile.length() > 0;
  }

  /**
   * 获取远程 JS 资源 URL
   *
   * @return 远程 JS URL，未开启或未配置返回 null
   */
  public String getRemoteJsUrl() {
    try {
      com.alibaba.fastjson.JSONObject prefetchConfig = ThLibCommonConfig.getInstance()
          .syncConfigJson("prefetch_page_config");
      // A missing config or a missing isOn key counts as off; only an explicit true goes on to the
      // URL lookup.
      if (prefetchConfig != null && prefetchConfig.containsKey("isOn")) {
        if (!prefetchConfig.getBooleanValue("isOn")) {
          return null;
        }
      } else {
        return null;
      }

      if (prefetchConfig != null && prefetchConfig.containsKey("js_core_file_url")) {
        // The stored value may be empty; needDownload treats empty the same as null.
        return prefetchConfig.getString("js_core_file_url");
      }
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 判断是否需要下载
   * 下载地址非空且本次生命周期内未下载过时，满足以下任一条件即需要下载：
   * 1. 本地文件不存在
   * 2. 最新下载地址与上次下载地址不一致
   *
   * @return 需要下载返回 true
   */
  private boolean needDownload(String jsFileUrl) {
    if (TextUtils.isEmpty(jsFileUrl)) {
      return false;
    }
    if (hasDownload) {
      return false;
    }
    if (!isLocalFileExists()) {
      return true;
    }
    // For example, with config URL B and a cached file present: stored URL A differs, so it
    // downloads; stored URL B reuses the file; a stored empty value (first run or after
    // clearCache) downloads.
    String lastDownloadUrl = getLastDownloadUrl();
    if (!TextUtils.isEmpty(lastDownloadUrl) && lastDownloadUrl.equals(jsFileUrl)) {
      return false;
    }
    return true;
  }

  /**
   * 清空本地缓存
   */
  public void clearCache() {
    File jsFile = getLocalJsFile();
    if (jsFile.exists()) {
      jsFile.delete();
    }
    // 清空下载记录
    PreferenceUtil sp = PreferenceUtil.getInstance(mContext);
    // An empty record never matches, so the next needDownload call asks for a download, as long as
    // hasDownload is still false.
    sp.saveString(KEY_LAST_DOWNLOAD_URL, "");
  }

}
