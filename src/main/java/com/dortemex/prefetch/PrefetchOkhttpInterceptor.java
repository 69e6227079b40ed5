/*
 * OkHttp interceptor that answers a request from a prefetch when the url and a request id built
 * from method and body match the stored PrefetchRecord; otherwise the request goes to the network.
 * A record is claimed once through its intercept flag. If the prefetch is still running, the
 * thread blocks on a per-route lock until the record's PublishSubject emits, errors or completes,
 * or 30 seconds pass. A parameter mismatch cancels the prefetch and drops its record.
 */
package com.dortemex.prefetch;

import android.text.TextUtils;

import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * prefetch 拦截器
 */
public class PrefetchOkhttpInterceptor implements Interceptor {

    /**
     * One lock object per route url, created on the first wait and kept for later requests on that
     * route.
     */
    private final Map<String, Object> prefetchMatchMap = new ConcurrentHashMap<>();

    /**
     * The latest subscription, shared by all calls on this interceptor instance and disposed by
     * the error and completion handlers.
     */
    Disposable disposable = null;

    /**
     * 主请求拦截来时
     * 1 主请求的  header 有 prefetch-request:true 时直接放过
     * 2 主请求 urls切换后匹配
     * 3 主请求 的 body 匹配
     *
     * @param chain 拦截器链
     * @return 预请求拼接的 response 或主请求的 response
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        String prefetchHeader = chain.request().header("prefetch-request");
        String httpUrl = chain.request().url().toString();
        String method = chain.request().method();
        RequestBody requestBody = chain.request().body();

        // Looks up by exact url, then by isSameRequestUrl against each stored url, so a request
        // whose path was switched can still match.
        PrefetchRecord prefetchRecord = PrefetchRecordManager.getPrefetchRecord(httpUrl);
        if (TextUtils.equals("true", prefetchHeader)) {
            // 主请求有prefetch-request标识时，不走缓存，直接放过，走主请求
            return chain.proceed(chain.request());
        } else if (prefetchRecord != null && PreRequestLoadUtil.isSameRequestUrl(prefetchRecord.getHttpUrl(), httpUrl, method) &&
                !prefetchRecord.isHasIntercept()) {
            // 有匹配的prefetchInfo记录
             //  将接口对应的路径输出到prefetch日志中.
             PreRequestPerformanceMonitor.performanceMonitor("主请求开始匹配", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");

            // 执行此处，说明Url匹配成功，所以匹配参数即可.
            String requestId = PreRequestLoadUtil.generateRequestId(httpUrl, method, requestBody, prefetchRecord.isRequestParamNeedSort());

            // 参数匹配.
            if (TextUtils.equals(prefetchRecord.getRequestId(), requestId)) {
                // Claimed first, so a second request for the same url fails the not-intercepted
                // check above and goes to the network.
                prefetchRecord.setHasIntercept(true);
                // 参数匹配成功.
                PreRequestPerformanceMonitor.performanceMonitor("主请求匹配成功", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");
                switch (prefetchRecord.getStatus()) {
                    case START:
                        // Carries the response from the subscriber callback, which may run on
                        // another thread, back to this waiting thread.
                        AtomicReference<Response> responseAtomicReference = new AtomicReference<>();
                        try {
                            // 预请求还未回来 等待
                            PreRequestPerformanceMonitor.performanceMonitor("主请求等待预请求返回", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");
                            //response还没拿到，等待预请求最多30S返回
                            if (PrefetchRecordManager.containPrefetchRecordSubject(httpUrl, method)) {
                                Object objectLock = prefetchMatchMap.get(prefetchRecord.getRouteUrl());
                                // The lock is created lazily under the map's monitor and reused
                                // for every later wait on this route.
                                if (objectLock == null) {
                                    synchronized (prefetchMatchMap) {
                                        objectLock = new Object();
                                        prefetchMatchMap.put(prefetchRecord.getRouteUrl(), objectLock);
                                    }
                                }
                                Object finalObjectLock = objectLock;
                                // Subscribing and checking happen while this lock is held, and
                                // each callback also takes it. A notifyAll therefore cannot land
                                // between the check and wait(): the callback blocks until wait()
                                // releases the monitor.
                                synchronized (finalObjectLock) {
                                PublishSubject<PrefetchRecord> prefetchRecordPublishSubject = PrefetchRecordManager.getPrefetchRecordSubject(httpUrl, method);
                                if (prefetchRecordPublishSubject != null) {
                                    disposable = prefetchRecordPublishSubject.subscribe((prefetchRecordBack -> {
                                        synchronized (finalObjectLock) {
                                            // Builds from the record captured by the outer lookup,
                                            // not from the emitted value. A null result leaves the
                                            // reference empty, so the waiter goes to the network.
                                            Response retResponse = buildResponse(prefetchRecord);
                                            if (retResponse != null) {
                                                responseAtomicReference.set(retResponse);
                                            }
                                            PrefetchRecordManager.removePrefetchRecord(httpUrl, method);
                                            finalObjectLock.notifyAll();
                                        }
                                    }), (throwable -> {
                                        // Error, or completion as sent by cancelPrefetch, only
                                        // wakes the waiter with nothing stored, which sends the
                                        // request to the network.
                                        if (disposable != null && !disposable.isDisposed()) {
                                            disposable.dispose();
                                        }
                                        synchronized (finalObjectLock) {
                                            finalObjectLock.notifyAll();
                                        }
                                    }), () -> {
                                        if (disposable != null && !disposable.isDisposed()) {
                                            disposable.dispose();
                                        }
                                        synchronized (finalObjectLock) {
                                            finalObjectLock.notifyAll();
                                        }
                                    });
                                }
                                    // A result stored before the subscribe above is used directly,
                                    // and an end already reached goes to the network at once.
                                    Response readyResponse = buildResponse(prefetchRecord);
                                    if (readyResponse != null) {
                                        responseAtomicReference.set(readyResponse);
                                        PrefetchRecordManager.removePrefetchRecord(httpUrl, method);
                                    } else if (prefetchRecord.getStatus() == PrefetchRecord.PREFETCH_STATUS.START) {
                                        // Returns after notifyAll or after 30000 ms. On timeout
                                        // the reference is still empty and the record stays in the
                                        // manager.
                                        objectLock.wait(30 * 1000);
                                    }
                                    //返回拼接的response
                                    if (responseAtomicReference.get() != null) {

                                        PreRequestPerformanceMonitor.performanceMonitor("主请求使用预请求返回", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");
                                        return responseAtomicReference.get();
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupted wait drops the record and falls through to the
                            // network.
                            e.printStackTrace();
                            PrefetchRecordManager.removePrefetchRecord(httpUrl, method);
                        }
                        // 返回走主请求
                        return chain.proceed(chain.request());
                    case FINISH:
                        //不走主请求，而且直接返回cache的response
                        if (prefetchRecord.getResponseBodyContent() != null) {
                            // The record is removed only when a response could be built. A FINISH
                            // with no cached body goes to the network and keeps the record.
                            Response response = buildResponse(prefetchRecord);
                            PreRequestPerformanceMonitor.performanceMonitor("主请求开始时，预请求数据已准备好", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");
                            if (response != null) {
                                PrefetchRecordManager.removePrefetchRecord(httpUrl, method);
                                PreRequestPerformanceMonitor.performanceMonitor("主请求使用预请求返回", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "");
                                return response;
                            }
                        }
                        //接口返回数据为空.
                        return chain.proceed(chain.request());
                    case ABORT:
                        // 返回走主请求
                        return chain.proceed(chain.request());
                    default:
                        // Any other status leaves the switch and reaches the network call at the
                        // end.
                        break;
                }
            } else {
                // 取消预请求
                PreRequestLoader.getInstance().cancelPreRequest(prefetchRecord.getHttpUrl());
                // Removed so that later requests for this url no longer match the cancelled
                // prefetch.
                PrefetchRecordManager.removePrefetchRecord(prefetchRecord.getHttpUrl(), method);
                // 打印预请求和主请求不匹配的参数.
                PreRequestPerformanceMonitor.performanceMonitor("主请求匹配失败", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), "参数不匹配");
                // 找出两者不同的参数.
                PreRequestLoadUtil.findMisMatchParam(prefetchRecord, requestBody, httpUrl);
            }
        }
        // prefetch 记录为空
        // url 经过切换后都不匹配
        // 请求 body 为空
        // 走主请求
        return chain.proceed(chain.request());
    }

    /**
     * Returns null unless both the saved response and its cached body exist. The body is rebuilt
     * from the stored string because receiveResponse already read the original, and an OkHttp body
     * can be read only once. The copy also gets the header app-prefetch: 1.
     */
    public Response buildResponse(PrefetchRecord prefetchRecord) {
        if (prefetchRecord == null) {
            return null;
        }
        Response baseResponse = prefetchRecord.getResponse();
        PrefetchRecord.ResponseBodyContent bodyContent = prefetchRecord.getResponseBodyContent();

        if (baseResponse != null && bodyContent != null) {
            Response retResponse = baseResponse.newBuilder()
                    .addHeader("app-prefetch", "1")
                    .body(ResponseBody.Companion.create(bodyContent.getContent(), bodyContent.getMediaType()))
                    .build();
            return retResponse;
        }
        return null;
    }
}
