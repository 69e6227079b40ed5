/*
 * Drives one pre-request. It first makes sure the engine is initialized and creates a fresh
 * context. If the script text is not loaded yet, it asks QuickJsFileLoader to load it and
 * continues on the main thread when loading finishes; otherwise it continues at once on the
 * calling thread. The continuation runs the script, calls mainPreRequest with the page data, and
 * parses the returned JSON string into a prefetch config that is saved and sent through
 * PreRequestLoader. Step durations go to PreRequestPerformanceMonitor, and caught exceptions go to
 * the optional listener.
 */
package com.dortemex.prefetch;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;
import com.dortemex.prefetch.util.GsonUtil;
import com.dortemex.quickjs.JSContext.JSFunction;
import com.dortemex.quickjs.JSContext.JSObject;

import java.util.HashMap;
import java.util.Map;

public class QuickJsPreRequestWorkFlow {

    private IQuickJsExceptionListener quickJsExceptionListener;

    public QuickJsPreRequestWorkFlow(IQuickJsExceptionListener quickJsExceptionListener){
        this.quickJsExceptionListener = quickJsExceptionListener;
    }

    public void runQuickJsPreRequest(final String routerUrl, final Intent intent, final Map<String,Object> params){
        try {
            // Taken before init, so the total includes engine start-up and, on the loading path,
            // the file read and the handler wait.
            final long quickJSPreRequestStartTime = System.currentTimeMillis();
            if(!QuickJsPreRequest.getInstance().isInit){
                PreRequestPerformanceMonitor.quickJsStepMonitor("JS引擎初始化",routerUrl,"");
                long temp = System.currentTimeMillis();
                QuickJsPreRequest.getInstance().init();
                long stepTime = System.currentTimeMillis()-temp;
                PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerUrl,"JS引擎初始化", stepTime);
            }
            // Runs on every call, so the script is evaluated again in a new context each time.
            QuickJsPreRequest.getInstance().createContext();
            // If the loader reads empty text, its callback never fires, and neither evaluation nor
            // the total timing happens for this request.
            if (TextUtils.isEmpty(QuickJsPreRequest.quickJsPreRequestStr)){
                 PreRequestPerformanceMonitor.quickJsStepMonitor("JS预请求加载文件",routerUrl,"");
                 QuickJsFileLoader.loadFile(
                        new QuickJsFileLoadCallback() {
                            @Override
                            public void loadFinish() {
                                // The loader calls back on its executor thread; posting to the
                                // main looper moves this evaluation onto the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                       evaluate(routerUrl,intent, params);
                                       long quickJSPreRequestStepTime = System.currentTimeMillis()-quickJSPreRequestStartTime;
                                       PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerUrl,"JS预请求总体耗时", quickJSPreRequestStepTime);
                                    }
                                });
                            }
                        },routerUrl);
            }else {
                evaluate(routerUrl, intent, params);
                long quickJSPreRequestStepTime = System.currentTimeMillis()-quickJSPreRequestStartTime;
                PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerUrl, "JS预请求总体耗时", quickJSPreRequestStepTime);
            }
        }catch (Exception e){
            // This catch covers only the synchronous part; a failure inside the posted runnable is
            // handled by evaluate's own catch.
            e.printStackTrace();
            if (quickJsExceptionListener!=null){
                quickJsExceptionListener.quickJsException(e);
            }
        }
    }


    public void evaluate(final String routerUrl, Intent intent, Map<String,Object> params){
        try {
            PreRequestPerformanceMonitor.quickJsStepMonitor("JS预请求执行文件",routerUrl,"");
            long temp = System.currentTimeMillis();
            // Evaluation must come first, because the function lookup below reads the globals that
            // the script defines.
            QuickJsPreRequest.getInstance().evaluate(
                    QuickJsPreRequest.quickJsPreRequestStr
            );
            long stepTime = System.currentTimeMillis() - temp;
            PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerUrl,"JS文件执行耗时", stepTime);
            JSFunction jsFunction = QuickJsPreRequest.getInstance().getJsFunction();
            if(jsFunction!=null){
                JSObject property =  QuickJsPreRequest.getInstance().pageProperty(routerUrl,intent, params);
                temp = System.currentTimeMillis();
                Object result = jsFunction.call(property);
                stepTime= System.currentTimeMillis() - temp;
                PreRequestPerformanceMonitor.performanceQuickJsMonitor(routerUrl,"JS方法执行耗时", stepTime);
                // A non-string result is treated as empty, which ends the run without a request.
                String jsResult ="";
                if (result instanceof String){
                     jsResult = (String)result;
                }
                // The parse throws on text that is not a JSON object, and the outer catch reports
                // that to the listener.
                if (!TextUtils.isEmpty(jsResult)){
                    /**
                     *method请求方法，contentType请求再头，host请求域名，urlPath 请求路径，requestParam请求参数，headerParam请求头，ttiTrackId埋点追踪对象
                     */
                    JsonObject jsParams = JsonParser.parseString(jsResult).getAsJsonObject();
                    if(jsParams!=null){
                        String method = jsParams.has("method")?jsParams.get("method").getAsString():"";
                        String contentType = jsParams.has("contentType")?jsParams.get("contentType").getAsString():"";
                        String host = jsParams.has("host")?jsParams.get("host").getAsString():"";
                        String urlPath = jsParams.has("urlPath")?jsParams.get("urlPath").getAsString():"";
                        String ttiTrackId = jsParams.has("ttiTrackId")?jsParams.get("ttiTrackId").getAsString():"";
                        // All four fields must be non-empty; for example
                        // {"method":"POST","contentType":"json","host":"h","urlPath":"/p"} still
                        // sends nothing, because requestParam is also required below.
                        if (!TextUtils.isEmpty(method)&& !TextUtils.isEmpty(contentType)&& !TextUtils.isEmpty(host)&& !TextUtils.isEmpty(urlPath)){
                            if (jsParams.has("requestParam")){
                                JsonObject body =jsParams.get("requestParam").getAsJsonObject();
                                if (body!=null){
                                    // Headers stay an empty map when headerParam is absent.
                                    Map<String,Object> headerMap = new HashMap<>();
                                    if (jsParams.has("headerParam")){
                                        JsonObject headerJs = jsParams.get("headerParam").getAsJsonObject();
                                        if (headerJs!=null){
                                            headerMap = GsonUtil.jsonToMap(headerJs);
                                        }
                                    }
                                    // The config is tagged with the QUICKJS source and saved
                                    // before the request that uses it is issued.
                                    PrefetchConfig prefetchConfig = PreRequestLoadUtil.generatePrefetchConfig(routerUrl,method,host,urlPath,contentType, PreRequestSource.QUICKJS.getSource());
                                    PreRequestLoader.getInstance().saveDynamicPrefetchConfig(prefetchConfig);
                                    PreRequestLoader.getInstance().preRequest(prefetchConfig,GsonUtil.jsonToMap(body),headerMap);
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            // Catches errors from both the synchronous and the posted path, because every
            // evaluation goes through here.
            e.printStackTrace();
            if (quickJsExceptionListener!=null){
                quickJsExceptionListener.quickJsException(e);
            }
        }
    }
}
