/*
 * Turns a PrefetchInfo into one OkHttp request, sends it asynchronously and reports the outcome to
 * PrefetchRecordManager, keyed by the url. launch returns the Call at once, so the caller can
 * cancel it. The result arrives later on OkHttp's callback thread.
 */
package com.dortemex.prefetch;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a pre-request on the given client. It carries prefetch-request: true, so
 * {@link PrefetchOkhttpInterceptor} lets it through; its answer goes to
 * {@link PrefetchRecordManager#receiveResponse}, a failure to {@link PrefetchRecordManager#abortPrefetchRecord}.
 */
public class LaunchPreRequest {
    private final OkHttpClient okHttpClient;

    public LaunchPreRequest(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * @return the call, or null when there is no client or no url
     */
    public Call launch(PrefetchInfo prefetchInfo) {
        if (okHttpClient == null || prefetchInfo == null || TextUtils.isEmpty(prefetchInfo.getUrl())) {
            return null;
        }
        final String url = prefetchInfo.getUrl();
        // header() sets rather than adds, so a later header entry with the same name replaces the
        // earlier value.
        Request.Builder builder = new Request.Builder().url(url).header("prefetch-request", "true");
        Map<String, Object> headerParams = prefetchInfo.getHeaderParams();
        if (headerParams != null) {
            for (Map.Entry<String, Object> entry : headerParams.entrySet()) {
                // Entries with an empty name or a null value are skipped. Other values are sent
                // via toString(), so Integer 3 becomes "3".
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        // Only the exact upper-case "POST" posts the body; any other method, including "post",
        // sends a GET.
        if (TextUtils.equals(prefetchInfo.getMethod(), "POST")) {
            builder.post(prefetchInfo.getRequestBody());
        } else {
            builder.get();
        }
        Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is keyed by the same url as the record, so the manager can find that
                // record and drop it.
                PrefetchRecordManager.abortPrefetchRecord(url, "预请求失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The response is handed on still open, and closing it is left to the record
                    // manager.
                    PrefetchRecordManager.receiveResponse(url, response);
                } else {
                    PrefetchRecordManager.abortPrefetchRecord(url, "预请求失败: HTTP " + response.code());
                    // An unsuccessful response goes to no one else, so it is closed here.
                    response.close();
                }
            }
        });
        return call;
    }
}
