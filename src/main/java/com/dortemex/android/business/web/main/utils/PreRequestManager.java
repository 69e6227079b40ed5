/*
 * Turns a routing URL that carries an encoded path query parameter into a silent pre-request for a
 * matched business page. The single public entry reads the parameter, URL-decodes it as UTF-8,
 * turns it into a Bundle of route parameters and builds a macro map with the shop id and the debug
 * flag. It then posts the launch to the main looper, so QuickJsPreRequest is always called on the
 * UI thread. Failures are logged or printed and never reach the caller.
 */
package com.dortemex.android.business.web.main.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.utils.PrefetchUrlUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.prefetch.QuickJsPreRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面静默预请求管理器（单例）
 * 管理页面的预请求功能，支持预加载页面数据
 */
public class PreRequestManager {

  /**
   * Created lazily and volatile, so the double-checked locking in getInstance hands other threads
   * a fully built object.
   */
  private static volatile PreRequestManager instance;

  private PreRequestManager() {
  }

  public static PreRequestManager getInstance() {
    // The first check skips the lock once the instance exists. The second check, inside the lock,
    // stops two racing threads from each creating one.
    if (instance == null) {
      synchronized (PreRequestManager.class) {
        if (instance == null) {
          instance = new PreRequestManager();
        }
      }
    }
    return instance;
  }

  private static final String TAG = "PreRequestManager";


  /**
   * 路由预请求
   * 从 ew_url 提取并解析 path 参数，执行预请求
   *
   * @param ewUrl      EW URL
   * @param matchedUrl 匹配到的业务页面 URL（用于路由预请求）
   */
  public void handleEwPreRequest(String ewUrl, String matchedUrl) {
    try {
      Uri ewUri = Uri.parse(ewUrl);
      String path = ewUri.getQueryParameter("path");

      // With no path parameter there is nothing to prefetch, so the method returns before touching
      // the service or posting any work.
      if (TextUtils.isEmpty(path)) {
        return;
      }
      //需要是utf-8的解码
      try {
        // If decoding throws, path keeps its undecoded value and processing goes on.
        path = URLDecoder.decode(path, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // 解析 path 中的参数
      Bundle routeJsParams = PrefetchUrlUtils.extractEwPathParams(path);
      Map<String, Object> macros = new HashMap<>();
      //==============扩展宏变量说明：门店信息需要增加
      IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
      // shopId is added only when the service is registered; otherwise the macro map holds only
      // isTestEnv.
      if (service != null) {
        macros.put("shopId", service.getShopId());
      }
      macros.put("isTestEnv", LanHuGlobal.isDebug);
      //==============扩展宏变量说明：支持沙盒/生产域名区分拼接的额外逻辑-END


      // ==================== 预请求执行逻辑 ====================
      Log.i(TAG, "[预请求执行] 开始执行预请求: matchedUrl=" + matchedUrl);
      Log.d(TAG, "[预请求执行] routeJsParams数量=" + routeJsParams.size());

      // 在主线程（UI线程）启动预请求
      final String preRequestMatchedUrl = matchedUrl;
      Handler mainHandler = new Handler(Looper.getMainLooper());
      // The lambda captures routeJsParams and macros, which are fully built before posting and not
      // changed afterwards.
      mainHandler.post(() -> {
        // Exceptions are caught here because the outer try has already returned by the time this
        // task runs.
        try {
          // EW 宏里面需要传入当前APP测试的信息给预请求出去，方便区分走沙盒还是生产

          QuickJsPreRequest.getInstance().launchPreRequest(
              preRequestMatchedUrl,
              new Intent().putExtras(routeJsParams),
              macros
          );
        } catch (Exception e) {
          e.printStackTrace();
        }
      });

    } catch (Exception e) {
      Log.e(TAG, "[预请求执行] 处理预请求异常", e);
    }
  }


}
