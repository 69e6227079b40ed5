/*
 * Builds and sends one monitoring HTTP request synchronously through a shared OkHttp client. A
 * Builder collects the method, URL, body sources and callback. execute() resolves the URL against
 * Api.HOST, attaches a body for POST and runs the call. A non-2xx status goes to onFailure with
 * the status and body text, any exception goes to onFailure with -1, and a 2xx body is parsed as
 * JSON for JsonCallback.onResponse.
 */
package com.dortemex.android.lib.dt.core.network;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A monitoring request. execute() sends it on the calling thread (callers are already on
 * HttpTaskManager): a JSON body, or form params, or multipart when files are given.
 */
public final class RequestHelper {

    /**
     * One client serves all requests so connections are reused; a call fails after 15 s without a
     * connection or 30 s without data.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private RequestHelper() {
    }

    public static class Builder {
        private final HttpMethod method;
        private final String url;
        private String jsonData;
        private Map<String, String> params;
        private Map<String, File> files;
        private HttpCallback callback;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder jsonData(String jsonData) {
            this.jsonData = jsonData;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder uploadfile(Map<String, File> files) {
            this.files = files;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            try {
                // A URL beginning with http is used as is; otherwise it is a path appended to
                // Api.HOST, e.g. HOST followed by "/log-report/app/start".
                String fullUrl = url.startsWith("http") ? url : Api.HOST + url;
                Request.Builder request = new Request.Builder().url(fullUrl);
                if (method == HttpMethod.POST) {
                    request.post(body());
                }
                try (Response response = CLIENT.newCall(request.build()).execute()) {
                    // The body is read before the status check so that a failed response's text
                    // can reach onFailure as its message.
                    String text = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        fail(response.code(), text);
                        return;
                    }
                    // A plain HttpCallback gets nothing on success. A body that is not valid JSON
                    // throws here and ends in onFailure with -1, as does any exception thrown from
                    // onResponse.
                    if (callback instanceof HttpCallback.JsonCallback) {
                        ((HttpCallback.JsonCallback) callback).onResponse(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    }
                }
            } catch (Exception e) {
                fail(-1, String.valueOf(e.getMessage()));
            }
        }

        private RequestBody body() {
            // Files take precedence: with any file present, jsonData is ignored and params become
            // text parts placed before the file parts.
            if (files != null && !files.isEmpty()) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Each file part is named by its map key, carries the file's own name as
                    // filename and is sent as raw bytes.
                    multipart.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                            RequestBody.create(entry.getValue(), MediaType.parse("application/octet-stream")));
                }
                return multipart.build();
            }
            // Without files, a JSON string wins over params, which are then not sent.
            if (jsonData != null) {
                return RequestBody.create(jsonData, MediaType.parse("application/json; charset=utf-8"));
            }
            // Reached with neither files nor JSON; null params give an empty form body, and a null
            // value is sent as the text null.
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return form.build();
        }

        private void fail(int code, String msg) {
            if (callback != null) {
                callback.onFailure(code, msg);
            }
        }
    }
}
