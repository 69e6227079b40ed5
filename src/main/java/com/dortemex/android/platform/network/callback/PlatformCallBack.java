/*
 * Turns an HTTP response string into a typed result for subclasses. onSuccess parses the JSON and
 * takes a result code from "code"/"Code" or from a "success" flag. On a success code it can pull
 * out "data", and parseData then converts that text to T through fastjson and calls success; other
 * codes become a ThApiException passed to error. onError sets a display message and passes the
 * exception to error with ERROR_NET. Each outcome is reported through IThNetworkService, using the
 * IDs that onResponseHeader captures once setNeedResponseHeader(true) is called.
 */
package com.dortemex.android.platform.network.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.NetWorkContants;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.GenericUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * <p>
 * 获取到Json里的数据，支持单个对象类型
 */
public abstract class PlatformCallBack<T> extends ThCallBack<String> {

    /**
     * 是否需要data
     */
    private final boolean needOnlyData;

    /**
     * 请求地址
     */
    private String requestUrl;

    /**
     * 请求后的返回id
     */
    private String responseRequestId;

    /**
     * 第一次处理响应时，执行时间
     */
    private long firstHandleResponseDuration;

    /**
     * Trace ID from the response headers, null unless header capture is on; only the onSuccess
     * tracking calls send it.
     */
    private String prismTraceId;

    private boolean needResponseHeader;

    @Override
    public void onStart() {

    }

    @Override
    public void onCompleted() {

    }


    /**
     * Unwraps "data" by default and leaves requestUrl null, so the log and tracking calls see a
     * null URL.
     */
    public PlatformCallBack() {
        needOnlyData = true;
    }


    /**
     * Pass false to hand the whole response string to parseData instead of its "data" field.
     */
    public PlatformCallBack(boolean _needOnlyData, String _requestUrl) {
        needOnlyData = _needOnlyData;
        requestUrl = _requestUrl;
    }


    @Override
    public void onError(ThApiException e) {

        /**
         * 增加:用户可见的错误提示
         */
        if (e != null) {
            try {
                // Each branch yields "code, message", e.g. code 503 with "Service Unavailable"
                // gives "503, Service Unavailable".
                if (e.getCode() >= 500) {
                    e.setDisplayMessage(String.format("%s, %s", e.getCode(), e.getMessage()));
                } else if (e.getCode() >= 400) {
                    e.setDisplayMessage(String.format("%s, %s", e.getCode(), e.getMessage()));
                } else {
                    e.setDisplayMessage(String.format("%s, %s", e.getCode(), e.getMessage()));
                }

                /** 后端数据埋点需要设置requestId */
                IThNetworkService service = THServiceManager.get(IThNetworkService.class);
                // Uses the overload without a trace ID; any exception here or above is caught, so
                // error() is still reached.
                service.trackPlatformNetwork(getResponseRequestId(), requestUrl, e.getMessage(), e.getCode() + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Called even when e is null, and always with ERROR_NET as the data argument.
        error(e, NetWorkContants.ERROR_NET);
    }

    @Override
    public void onSuccess(String responseStr) {

        try {
            //添加计算执行时间
            long now = System.currentTimeMillis();

            ZiyaLog.writeInfo("th_platform_network", requestUrl + "  requestId：" + responseRequestId + " onSuccess：" + responseStr, 4);

            JSONObject jsonObject = new JSONObject(responseStr);
            // optString returns "" for a missing key, so each lookup falls back from the
            // lower-case key to the capitalized one, and the message then falls back to "hd_msg".
            String code = jsonObject.optString("code");
            if (TextUtils.isEmpty(code)) {
                code = jsonObject.optString("Code");
            }
            String msg = jsonObject.optString("message");
            if (TextUtils.isEmpty(msg)) {
                msg = jsonObject.optString("Msg");
            }
            if (TextUtils.isEmpty(msg)) {
                msg = jsonObject.optString("hd_msg");
            }

            /**
             * 兼容后台接口返回 "success" 代表业务成功
             * */
            if (TextUtils.isEmpty(code)) {
                // e.g. {"success":false} gives 19999 and the error path, while {"success":true} or
                // no flag at all gives 10000.
                boolean hasSuccessKey = jsonObject.has("success") || jsonObject.has("Success");
                boolean isSuccess = jsonObject.optBoolean("success") || jsonObject.optBoolean("Success");
                if (!hasSuccessKey || isSuccess) {
                    code = "10000";
                } else {
                    code = "19999";
                }
            }

            // Only "10000" and "1" count as success; any other code, such as "0" from the
            // response, takes the error path.
            if ("10000".equals(code) || "1".equals(code)) {
                String dataStr = responseStr;
                if (needOnlyData) {
                    // A nested object or array comes back as its JSON text, and a missing key
                    // gives "", which triggers the "Data" fallback.
                    dataStr = jsonObject.optString("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        dataStr = jsonObject.optString("Data");
                    }
                }
                //添加计算执行时间
                firstHandleResponseDuration = System.currentTimeMillis() - now;
                // The duration is fixed before this call, so subclass work in success or error is
                // not counted.
                parseData(dataStr);

                /** 后端数据埋点需要设置requestId */
                IThNetworkService service = THServiceManager.get(IThNetworkService.class);
                // Tracked only after parseData returns, so an exception thrown from success()
                // skips this report.
                service.trackPlatformNetwork(getResponseRequestId(), requestUrl, "", code, prismTraceId);
            } else {

                //添加计算执行时间
                firstHandleResponseDuration = System.currentTimeMillis() - now;


                Throwable throwable = new Throwable(msg);
                // A non-numeric code is reported as -1, like an empty one.
                ThApiException apiException = new ThApiException(throwable, TextUtils.isEmpty(code) ? -1 : parseCode(code));
                /**
                 * 增加:用户可见的错误提示
                 */
                apiException.setDisplayMessage(msg);
                // error gets the raw "data" text, or "" when it is absent; a "19999" derived from
                // the success flag reaches error as code 19999.
                error(apiException, jsonObject.optString("data"));

                /** 后端数据埋点需要设置requestId */
                IThNetworkService service = THServiceManager.get(IThNetworkService.class);
                service.trackPlatformNetwork(getResponseRequestId(), requestUrl, msg, code, prismTraceId);
            }

        } catch (Exception e) {
            // Invalid JSON, or an exception thrown from error() or success(), ends here. It
            // is only reported, and no further callback is made.
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseHeader(Headers headers) {
        super.onResponseHeader(headers);
        if (needResponseHeader && headers != null) {
            // OkHttp header lookup ignores case, so "RequestId" is found too; a missing header
            // sets the field to null.
            responseRequestId = headers.get("requestid");
            prismTraceId = headers.get("orion_biz_prism_trace_id");
        }
    }

    /**
     * <p>
     * 解析数据并返回
     *
     * @param data 返回的json串
     */
    private void parseData(String data) {
        T result;
        try {
            // T is read from the direct superclass. Subclasses must extend PlatformCallBack<X>
            // with a concrete X. Otherwise the cast or lookup throws, it is caught below, and
            // error() is called instead of success().
            Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Class<?> cls = GenericUtils.getClass(mType, 0);
            // A String target gets the text unchanged, while any other class is parsed by
            // fastjson, e.g. PlatformCallBack<User> turns {"name":"a"} into a User.
            if (cls.equals(String.class)) {
                result = (T) data;
            } else {
                result = (T) JSON.parseObject(data, cls);
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
            // A parse failure reaches error with code -1 and the unparsed text, and success is not
            // called.
            error(new ThApiException(e, -1), data);
            return;
        }
        success(result);
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns this for chaining, and must be set before onResponseHeader runs for the IDs to be
     * captured.
     */
    public PlatformCallBack<T> setNeedResponseHeader(boolean needResponseHeader) {
        this.needResponseHeader = needResponseHeader;
        return this;
    }

    /**
     * <p>
     * 网络请求异常
     *
     * @param err 异常信息
     * @param data 返回数据
     */
    public abstract void error(ThApiException err, String data);

    /**
     * <p>
     * 网络请求成功
     *
     * @param obj 返回数据
     */
    public abstract void success(T obj);


    /**
     * <p>
     * 获取返回的requestId
     */
    public String getResponseRequestId() {
        // Null unless header capture was enabled and the response carried a "requestid" header.
        return responseRequestId;
    }

    /**
     * <p>
     * 获取返回的执行时间
     */
    public long getFirstHandleResponseDuration() {
        // Stays 0 until onSuccess runs, and is measured in milliseconds.
        return firstHandleResponseDuration;
    }

}
