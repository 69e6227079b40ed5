/*
 * Shared static cache of OCR intercept configs, keyed first by page and then by an inner string
 * key.
 */
package com.dortemex.android.business.web.photo;

import com.dortemex.android.business.web.photo.model.OcrInterceptConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 全局 OCR 拦截配置，按页面缓存
 */
public class GlobalOcrInterceptConfig {
  public static HashMap<String, HashMap<String, List<OcrInterceptConfig>>> pageToConfig = new HashMap<>();
}
