/*
 * Builds one HTTP call from a fluent builder, sends it over ThHttp and routes the outcome to a
 * THHttpPlatFormResponse. Every send path (get, postBody, uploadFile) first resolves the url
 * through httpUrl(), which reports a bad url to the response and stops. It then shapes the
 * parameters through requestParams and putText and hands an OkHttp request to send(). send() wires
 * up a PlatformCallBack that shows and hides the loading dialog, parses the data text into the
 * response's T via responseType, and registers the Call with ThHttpManager under the activity's
 * tag. downFile does the same registration for ThHttp.downLoad, and any result for a Call that
 * ThHttpManager no longer reports as alive is dropped.
 */
package com.dortemex.android.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.network.callback.PlatformCallBack;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.THHttpRequestParamsExpansionHelper;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request to the shop's services on the shared ThHttp client:
 * {@code builder(activity, url).params(..).loading(..).response(..).build().get()} (or postBody,
 * uploadFile, downFile). The answer goes through PlatformCallBack's rules (code 10000 or 1 is
 * success, its data is handed on) to the response, on the main thread. While it runs a loading
 * dialog may show over the activity; when the activity is destroyed (ThHttpManager.clearCallback)
 * its results are dropped.
 */
public class THHttpPlatFormRequest {

    /**
     * Content type for postBody; the charset declares the JSON text as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Everything the request sends is read from here. In the builder subclass this is null, and
     * only the instance made by build() holds a builder.
     */
    private final THHttpPlatFormRequestBuilder builder;

    private THHttpPlatFormRequest(THHttpPlatFormRequestBuilder builder) {
        this.builder = builder;
    }

    public static THHttpPlatFormRequestBuilder builder(Activity activity, String url) {
        return new THHttpPlatFormRequestBuilder(activity, url);
    }

    /**
     * The same for callers that name the response type (Kotlin {@code builder<Model>(context, url)});
     * the type itself comes from the response.
     */
    public static <T> THHttpPlatFormRequestBuilder builder(Context context, String url) {
        // A Context that is not an Activity, such as an application context, gives no activity.
        // Then no loading dialog shows and the request gets a null page tag.
        return new THHttpPlatFormRequestBuilder(context instanceof Activity ? (Activity) context : null, url);
    }

    /**
     * Some callers keep the unbuilt chain in a THHttpPlatFormRequest variable and call build()
     * on it later, so the builder is also a THHttpPlatFormRequest whose build() makes the request.
     */
    public static class THHttpPlatFormRequestBuilder extends THHttpPlatFormRequest {
        /**
         * Used for the loading dialog and the page tag. It is not final, so activity() can set it
         * after a Context-based builder() found none.
         */
        private Activity activity;
        private final String url;
        /**
         * Insertion order is kept, so query and form fields go out in the order given. A later
         * params() call with the same key replaces the value.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean loading = true;
        private boolean loadingCanCancel;
        private boolean needOnlyData = true;
        private boolean dynamicParam;
        /**
         * Wildcard type; parse() reads the real T from the response's class at delivery time.
         */
        private THHttpPlatFormResponse<?> response;

        THHttpPlatFormRequestBuilder(Activity activity, String url) {
            // The inherited builder reference stays null; build() makes the request that carries
            // this builder.
            super(null);
            this.activity = activity;
            this.url = url;
        }

        public THHttpPlatFormRequestBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public THHttpPlatFormRequestBuilder params(Map<String, ?> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Shows the loading dialog while the request runs (default true; needs an activity).
         */
        public THHttpPlatFormRequestBuilder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /**
         * Lets the user cancel the loading dialog, which cancels the request (default false).
         */
        public THHttpPlatFormRequestBuilder loadingCanCancel(boolean loadingCanCancel) {
            this.loadingCanCancel = loadingCanCancel;
            return this;
        }

        /**
         * true (default): the response gets the data field; false: the whole body.
         */
        public THHttpPlatFormRequestBuilder needOnlyData(boolean needOnlyData) {
            this.needOnlyData = needOnlyData;
            return this;
        }

        /**
         * Adds the channel/device parameters and their signature to the request's parameters.
         */
        public THHttpPlatFormRequestBuilder dynamicParam(boolean dynamicParam) {
            this.dynamicParam = dynamicParam;
            return this;
        }

        public THHttpPlatFormRequestBuilder addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public THHttpPlatFormRequestBuilder headers(ThHttpHeaders httpHeaders) {
            if (httpHeaders != null) {
                // Entries here replace earlier addHeader values that have the same key.
                headers.putAll(httpHeaders.headersMap);
            }
            return this;
        }

        public THHttpPlatFormRequestBuilder response(THHttpPlatFormResponse<?> response) {
            this.response = response;
            return this;
        }

        public THHttpPlatFormRequest build() {
            return new THHttpPlatFormRequest(this);
        }
    }

    /** A built request is its own build. */
    public THHttpPlatFormRequest build() {
        return this;
    }

    public void get() {
        get(null);
    }

    /**
     * GET with the builder's params and these, as query parameters (null values left out).
     */
    public void get(Map<String, ?> params) {
        // Timing starts before the url is resolved, so the tracked send delay covers building the
        // request.
        long startTime = System.currentTimeMillis();
        HttpUrl httpUrl = httpUrl();
        if (httpUrl == null) {
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // Values are already text here. With dynamicParam the map also carries the signed extras.
        for (Map.Entry<String, String> entry : requestParams(params).entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(urlBuilder.build()).get(), startTime);
    }

    /**
     * POST of the builder's params as JSON.
     */
    public void postBody() {
        postBody(null);
    }

    /**
     * POST of this body as JSON (a String is sent as it is, anything else through fastjson); without
     * a body the builder's params are sent.
     */
    public void postBody(Object body) {
        long startTime = System.currentTimeMillis();
        HttpUrl httpUrl = httpUrl();
        if (httpUrl == null) {
            return;
        }
        String json;
        if (body == null) {
            // Without dynamicParam the raw params go to fastjson, so a number stays a JSON number.
            // With it, requestParams turns every value into text first, so 5 becomes "5".
            json = JSON.toJSONString(builder.dynamicParam ? requestParams(null) : builder.params);
        } else if (body instanceof String) {
            json = (String) body;
        } else {
            json = JSON.toJSONString(body);
        }
        send(new Request.Builder().url(httpUrl).post(RequestBody.create(json, JSON_TYPE)), startTime);
    }

    public void uploadFile(String name, File file) {
        uploadFile(name, file, null);
    }

    /**
     * Multipart POST: the params as form fields, then the file under the given part name.
     */
    public void uploadFile(String name, File file, Map<String, ?> params) {
        long startTime = System.currentTimeMillis();
        HttpUrl httpUrl = httpUrl();
        if (httpUrl == null) {
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : requestParams(params).entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The params come first as plain form parts. The file part follows, named by its own file
        // name and typed multipart/form-data.
        body.addFormDataPart(name, file.getName(), RequestBody.create(file, MultipartBody.FORM));
        send(new Request.Builder().url(httpUrl).post(body.build()), startTime);
    }

    /**
     * Downloads the url into savePath/fileName; the response must be a THHttpProgressResponse to hear
     * the progress and the saved path. ThHttpManager.cancelRequest(url) stops it.
     */
    public void downFile(String savePath, String fileName) {
        final THHttpPlatFormResponse<?> response = builder.response;
        // An array holds the Call because the callback is created before execute returns it, and
        // an anonymous class can only capture final locals. Until it is assigned, callHolder[0] is
        // null, and isDropped treats that as alive.
        final Call[] callHolder = new Call[1];
        Call call = ThHttp.downLoad(builder.url).savePath(savePath).saveName(fileName)
                .execute(new ThDownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ThApiException e) {
                        // Read before removeRequest, so the check sees the manager's state as it
                        // was when the result arrived.
                        boolean dropped = isDropped(callHolder[0]);
                        ThHttpManager.getInstance().removeRequest(callHolder[0]);
                        if (!dropped && response != null) {
                            // Download errors pass empty data text.
                            response.failed(e.getCode(), e.getMessage(), "");
                        }
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        if (response instanceof THHttpProgressResponse && !isDropped(callHolder[0])) {
                            ((THHttpProgressResponse<?>) response).update(bytesRead, contentLength, done);
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        boolean dropped = isDropped(callHolder[0]);
                        ThHttpManager.getInstance().removeRequest(callHolder[0]);
                        if (response instanceof THHttpProgressResponse && !dropped) {
                            ((THHttpProgressResponse<?>) response).onComplete(path);
                        }
                    }
                });
        // Registered only after execute returns, so a callback that fires earlier sees
        // callHolder[0] as null.
        callHolder[0] = call;
        ThHttpManager.getInstance().addRequest(pageTag(), builder.url, call);
    }

    private static boolean isDropped(Call call) {
        // A null call, meaning a result that arrived before registration, counts as alive, so
        // early callbacks are delivered.
        return call != null && !ThHttpManager.getInstance().isAlive(call);
    }

    private String pageTag() {
        // The hashCode as text gives every request of one activity the same tag, so the manager
        // can act on that page's calls together. Without an activity the tag is null.
        return builder.activity == null ? null : builder.activity.hashCode() + "";
    }

    /**
     * The url as given, or the service's base url in front of a path; an unusable url is reported
     * to the response.
     */
    private HttpUrl httpUrl() {
        String url = builder.url;
        // HttpUrl.parse returns null for text without an http or https scheme. A path such as
        // "user/info" therefore falls through to the service's base url, which is joined to it
        // exactly as stored, with no slash added.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null && url != null) {
            IThNetworkService service = THServiceManager.get(IThNetworkService.class);
            if (service != null && !TextUtils.isEmpty(service.getBaseUrl())) {
                httpUrl = HttpUrl.parse(service.getBaseUrl() + url);
            }
        }
        // Failure is reported with code -1 and empty data. The callers then return without
        // sending, so no loading dialog shows.
        if (httpUrl == null && builder.response != null) {
            builder.response.failed(-1, "bad url: " + url, "");
        }
        return httpUrl;
    }

    /**
     * The builder's params with these added, as text; signed when dynamicParam is set.
     */
    private Map<String, String> requestParams(Map<String, ?> extra) {
        // Builder params go in first and the extra ones second. A key present in both ends up with
        // the extra value but keeps its first position.
        Map<String, String> all = new LinkedHashMap<>();
        putText(all, builder.params);
        putText(all, extra);
        if (builder.dynamicParam) {
            // The signing helper receives the url and the text map, and its result replaces the
            // map.
            return THHttpRequestParamsExpansionHelper.expandedVerificationParams(builder.url, all);
        }
        return all;
    }

    private static void putText(Map<String, String> into, Map<String, ?> from) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : from.entrySet()) {
            // Null keys and values are skipped, so get() leaves them out of the query.
            if (entry.getKey() != null && entry.getValue() != null) {
                Object value = entry.getValue();
                // Plain values become their text, so 3 gives "3" and true gives "true". Anything
                // else, such as a list [1, 2], goes through fastjson and becomes "[1,2]".
                boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
                into.put(entry.getKey(), plain ? String.valueOf(value) : JSON.toJSONString(value));
            }
        }
    }

    private void send(Request.Builder requestBuilder, final long startTime) {
        // header() replaces a header of the same name rather than adding a second one.
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
        }
        final String url = builder.url;
        final THHttpPlatFormResponse<?> response = builder.response;
        // These holders let the callback, which is made before the call exists, see the Call, the
        // dialog shown in onStart and the send time.
        final Call[] callHolder = new Call[1];
        final Dialog[] dialogHolder = new Dialog[1];
        final long[] sentAt = new long[1];
        PlatformCallBack<String> callBack = new PlatformCallBack<String>(builder.needOnlyData, url) {
            @Override
            public void onStart() {
                // The dialog is kept so that onCompleted can close it.
                dialogHolder[0] = showLoading(callHolder);
            }

            @Override
            public void onCompleted() {
                // onCompleted both closes the dialog and deregisters the call.
                dismiss(dialogHolder[0]);
                ThHttpManager.getInstance().removeRequest(callHolder[0]);
            }

            @Override
            public void success(String data) {
                // Results for a dropped call, or with no response set, are ignored, and then no
                // tracking is sent either.
                if (isDropped(callHolder[0]) || response == null) {
                    return;
                }
                long parseStart = System.currentTimeMillis();
                Object value = parse(response, data);
                long parseEnd = System.currentTimeMillis();
                deliverSuccess(response, value);
                long end = System.currentTimeMillis();
                IThNetworkService service = THServiceManager.get(IThNetworkService.class);
                if (service != null) {
                    // For example, with startTime 1000, sentAt 1004, parseStart 1200, parseEnd
                    // 1210 and end 1230, the service gets 4 ms to send, the callback's
                    // first-handle time, 10 ms to parse, 20 ms to deliver and 230 ms in total.
                    service.trackPlatformNetworkOperate(getResponseRequestId(), url, sentAt[0] - startTime,
                            getFirstHandleResponseDuration(), parseEnd - parseStart, end - parseEnd, end - startTime);
                }
            }

            @Override
            public void error(ThApiException err, String data) {
                if (isDropped(callHolder[0]) || response == null) {
                    return;
                }
                // Without an exception the code is -1 and the message is empty. Otherwise the
                // display message is preferred, and the raw message is used only when the display
                // message is empty.
                int code = err == null ? -1 : err.getCode();
                String message = err == null ? "" : TextUtils.isEmpty(err.getDisplayMessage()) ? err.getMessage() : err.getDisplayMessage();
                response.failed(code, message, data);
            }
        }.setNeedResponseHeader(true);
        // sentAt is taken just before the request is handed over, so sentAt minus startTime is the
        // time spent building it.
        sentAt[0] = System.currentTimeMillis();
        Call call = ThHttp.request(requestBuilder.build(), callBack);
        // Registration follows the request call, so any callback that runs before this finds
        // callHolder[0] null.
        callHolder[0] = call;
        ThHttpManager.getInstance().addRequest(pageTag(), url, call);
    }

    @SuppressWarnings("unchecked")
    private static void deliverSuccess(THHttpPlatFormResponse<?> response, Object value) {
        ((THHttpPlatFormResponse<Object>) response).success(value);
    }

    /**
     * The data text as the response's T: a String T (or one that can't be read) gets the text, any
     * other T is parsed by fastjson.
     */
    private static Object parse(THHttpPlatFormResponse<?> response, String data) {
        // A String, Object or unreadable T gets the text unchanged, even when it is empty. For any
        // other type, empty text gives null instead of being parsed.
        Type type = responseType(response.getClass());
        if (type == null || type == String.class || type == Object.class) {
            return data;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data, type);
    }

    private static Type responseType(Class<?> cls) {
        // Walks up the class chain until a superclass is written as THHttpPlatFormResponse<X>. For
        // example, class A extends THHttpPlatFormResponse<List<Model>> gives List<Model>, and an
        // anonymous new THHttpPlatFormResponse<User>(){} gives User.
        while (cls != null && cls != THHttpPlatFormResponse.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == THHttpPlatFormResponse.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type-variable or wildcard argument, as in a subclass that is still generic,
                // gives null, so the data stays text.
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private Dialog showLoading(final Call[] callHolder) {
        Activity activity = builder.activity;
        // No dialog shows when loading is off, when there is no activity, or when the activity is
        // finishing.
        if (!builder.loading || activity == null || activity.isFinishing()) {
            return null;
        }
        IThNetworkService service = THServiceManager.get(IThNetworkService.class);
        if (service == null) {
            return null;
        }
        // The cancel action reads the holder only when the user cancels, so it reaches the Call
        // that was assigned after ThHttp.request returned.
        Dialog dialog = service.getLoadingDialog(activity, builder.loadingCanCancel, () -> {
            if (callHolder[0] != null) {
                callHolder[0].cancel();
            }
        });
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    private static void dismiss(Dialog dialog) {
        // isShowing guards against a double dismiss. Any exception from dismissing is printed and
        // swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
