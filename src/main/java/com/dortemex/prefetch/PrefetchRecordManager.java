/*
 * Process-wide static registry of prefetches, keyed by the prefetch's full url.
 * startPrefetchRecord stores a START record, maps the route to the url and creates a
 * PublishSubject. receiveResponse and abortPrefetchRecord set FINISH or ABORT and emit the record
 * to that subject, while cancelPrefetch completes it. Lookups try the exact url first and then
 * PreRequestLoadUtil.isSameRequestUrl, so a request whose url path was switched still finds its
 * record.
 */
package com.dortemex.prefetch;

import android.text.TextUtils;

import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Response;

public class PrefetchRecordManager {
    /** 记录 Prefetch 请求是 prefetch 的状态 */
    private static final Map<String, PrefetchRecord> prefetchRecordMap = new ConcurrentHashMap<>();

    /** 跳转的router和HttpUrl匹配 */
    private static final Map<String, String> routeUrlToHttpUrlMap = Collections.synchronizedMap(new HashMap<>());

    /** 保存订阅信息，等待拦截 */
    public final static Map<String, PublishSubject<PrefetchRecord>> prefetchRecordSubjectMap = new ConcurrentHashMap<>();

    /**
     * 开始准备网络预请求
     */
    public static void startPrefetchRecord(String routeUrl, PrefetchInfo prefetchInfo, int delay, boolean requestParamNeedSort) {
        // A second start for the same url replaces the earlier record and subject, since both maps
        // are keyed by url.
        PrefetchRecord prefetchRecord = new PrefetchRecord();
        prefetchRecord.setMethod(prefetchInfo.getMethod());
        prefetchRecord.setHttpUrl(prefetchInfo.getUrl());
        prefetchRecord.setParams(prefetchInfo.getParams());
        prefetchRecord.setStatus(PrefetchRecord.PREFETCH_STATUS.START);
        prefetchRecord.setRouteUrl(routeUrl);
        prefetchRecord.setRequestParamNeedSort(requestParamNeedSort);
        // With parameters, the request id is built from the request body, and an IOException
        // leaves it unset. Without parameters, it comes from url and method alone.
        if (prefetchInfo.getParams() != null) {
            try {
                prefetchRecord.setRequestId(PreRequestLoadUtil.generateRequestId(prefetchInfo.getUrl(), prefetchInfo.getMethod(), prefetchInfo.getRequestBody(), requestParamNeedSort));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            prefetchRecord.setRequestId(PreRequestLoadUtil.generateRequestId(prefetchInfo.getUrl(), prefetchInfo.getMethod(), ""));
        }
        // The delay argument is stored as the record's duration.
        prefetchRecord.setDuration(delay);
        prefetchRecordMap.put(prefetchRecord.getHttpUrl(), prefetchRecord);
        routeUrlToHttpUrlMap.put(routeUrl, prefetchRecord.getHttpUrl());
        // Created last, after the record is already in the map that the interceptor reads first.
        createPrefetchRecordObservable(prefetchRecord.getHttpUrl());
    }

    /**
     * 接收到响应
     */
    public static void receiveResponse(String httpUrl, Response response) {
        // Only an exact url match is updated here; no path-switch lookup is done.
        if (prefetchRecordMap.containsKey(httpUrl)) {
            PrefetchRecord prefetchRecord = prefetchRecordMap.get(httpUrl);
            if (prefetchRecord != null) {
                try {
                    if (response != null && response.body() != null) {
                        MediaType responseContentType = response.body().contentType();
                        // string() reads the whole body. The text and its media type are kept so
                        // that a fresh body can be built for the intercepted request later.
                        String responseBodyContent = response.body().string();

                        PrefetchRecord.ResponseBodyContent bodyContent = new PrefetchRecord.ResponseBodyContent(responseBodyContent, responseContentType);

                        prefetchRecord.setResponse(response);
                        prefetchRecord.setResponseBodyContent(bodyContent);
                        // Cleared so the record can be claimed once the response is in.
                        prefetchRecord.setHasIntercept(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set to FINISH even when the response was null or reading failed. In that case no
                // body is cached and the interceptor falls back to the network.
                prefetchRecord.setStatus(PrefetchRecord.PREFETCH_STATUS.FINISH);
                // 预请求 成功
                PrefetchConfig prefetchConfigByRouteUrl = PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl());
                if (prefetchConfigByRouteUrl != null) {
                    PreRequestPerformanceMonitor.performanceMonitor("预请求成功", prefetchConfigByRouteUrl, "");
                } else {
                    PreRequestPerformanceMonitor.performanceMonitor("预请求失败", null, "预请求接口请求成功，但是没有获取到配置信息: " + prefetchRecord.getRouteUrl());
                }
            }

            if (prefetchRecordSubjectMap.containsKey(httpUrl)) {
                PublishSubject<PrefetchRecord> subject = prefetchRecordSubjectMap.get(httpUrl);
                if (subject != null && prefetchRecord != null) {
                    // Wakes any interceptor waiting on this url; the subject stays in the map.
                    subject.onNext(prefetchRecord);
                }
            }
        }
    }

    /**
     * 取消预请求
     *
     * @param reason  取消原因
     */
    public static void abortPrefetchRecord(String httpUrl, String reason) {
        if (prefetchRecordMap.containsKey(httpUrl)) {
            PrefetchRecord prefetchRecord = prefetchRecordMap.get(httpUrl);
            if (prefetchRecord != null) {
                // Emitting an aborted record wakes a waiter. Its handler finds no cached body
                // unless one was stored earlier, drops the record and goes to the network.
                prefetchRecord.setStatus(PrefetchRecord.PREFETCH_STATUS.ABORT);
                prefetchRecord.setHasIntercept(false);
                PrefetchConfig prefetchConfigByRouteUrl = PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl());
                if (prefetchConfigByRouteUrl != null) {
                    PreRequestPerformanceMonitor.performanceMonitor("预请求失败", prefetchConfigByRouteUrl, reason);
                } else {
                    PreRequestPerformanceMonitor.performanceMonitor("预请求失败", null, reason + " " + prefetchRecord.getRouteUrl());
                }
            }
            if (prefetchRecordSubjectMap.containsKey(httpUrl)) {
                PublishSubject<PrefetchRecord> subject = prefetchRecordSubjectMap.get(httpUrl);
                if (subject != null && prefetchRecord != null) {
                    subject.onNext(prefetchRecord);
                }
            }
        }
    }

    /**
     * Checks the exact key first, then any stored url that isSameRequestUrl accepts for this
     * method.
     */
    public static boolean containPrefetchRecordSubject(String httpUrl, String method) {
        if (prefetchRecordSubjectMap.containsKey(httpUrl)) {
            return true;
        } else {
            Set<String> set = prefetchRecordSubjectMap.keySet();
            for (String key : set) {
                //切换urlpath后再次匹配判断是否有预请求任务
                if (PreRequestLoadUtil.isSameRequestUrl(key, httpUrl, method)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Uses the same lookup order as containPrefetchRecordSubject. With several fuzzy matches, the
     * first in the map's iteration order is returned.
     */
    public static PublishSubject<PrefetchRecord> getPrefetchRecordSubject(String httpUrl, String method) {
        if (prefetchRecordSubjectMap.containsKey(httpUrl)) {
            return prefetchRecordSubjectMap.get(httpUrl);
        } else {
            Set<String> set = prefetchRecordSubjectMap.keySet();
            for (String key : set) {
                if (PreRequestLoadUtil.isSameRequestUrl(key, httpUrl, method)) {
                    return prefetchRecordSubjectMap.get(key);
                }
            }
            return null;
        }
    }

    /**
     * Completes the route's subject, which wakes a waiting interceptor with no response; the
     * record and both map entries stay in place.
     */
    public static void cancelPrefetch(String routerUrl) {
        if (TextUtils.isEmpty(routerUrl)) {
            return;
        }
        String httpUrl = routeUrlToHttpUrlMap.get(routerUrl);
        if (httpUrl != null && prefetchRecordSubjectMap.containsKey(httpUrl)) {
            PublishSubject<PrefetchRecord> subject = prefetchRecordSubjectMap.get(httpUrl);
            if (subject != null) {
                subject.onComplete();
            }
        }
    }


    //初始化对应的订阅
    public static Observable<PrefetchRecord> createPrefetchRecordObservable(String httpUrl) {
        // PublishSubject does not replay earlier items, so a value emitted before an interceptor
        // subscribes never reaches it. Any existing subject for the url is replaced.
        PublishSubject<PrefetchRecord> publishSubject = PublishSubject.create();
        prefetchRecordSubjectMap.put(httpUrl, publishSubject);
        return publishSubject;
    }

    /**
     * The fuzzy pass compares using each record's own method and skips entries with empty keys or
     * null records.
     */
    public static PrefetchRecord getPrefetchRecord(String httpUrl) {
        if (prefetchRecordMap.containsKey(httpUrl)) {
            return prefetchRecordMap.get(httpUrl);
        } else {
            Set<Map.Entry<String, PrefetchRecord>> entrySet = prefetchRecordMap.entrySet();
            for (Map.Entry<String, PrefetchRecord> entry : entrySet) {
                //切换urlpath后再次匹配
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && PreRequestLoadUtil.isSameRequestUrl(entry.getKey(), httpUrl, entry.getValue().getMethod())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Every key is checked with isSameRequestUrl only, and at most one matching record is removed;
     * the subject and route maps keep their entries.
     */
    public static void removePrefetchRecord(String httpUrl, String method) {
        Set<String> set = prefetchRecordMap.keySet();
        for (String key : set) {
            //切换urlpath后再次匹配
            if (PreRequestLoadUtil.isSameRequestUrl(key, httpUrl, method)) {
                prefetchRecordMap.remove(key);
                break;
            }
        }
    }

}
