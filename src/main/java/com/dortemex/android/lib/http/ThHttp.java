/*
 * Holds one process-wide OkHttpClient.Builder and the Retrofit defaults behind a lazily created
 * singleton. Every client is built fresh from that builder, so builder setters affect only clients
 * built afterwards. A retry interceptor installed at construction wraps every interceptor added
 * later. Results of request and of ThDownloadRequest reach their callbacks through runOnMain and
 * deliverError on one main-thread Handler, and init must be given the Application for the
 * download's default folder.
 */
package com.dortemex.android.lib.http;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.request.ThDownloadRequest;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The shared HTTP client of the app: one OkHttp client setup (timeouts, pool, interceptors, retries)
 * and the Retrofit settings (base url, converters) that {@link #custom()} starts from.
 */
public final class ThHttp {

    /**
     * Extra attempts after the first, so with 3 a request is tried at most 4 times.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;
    /**
     * 60 s, used for connect, read and write until the setters change them.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 60 * 1000;

    private static Application sContext;
    private static volatile ThHttp singleton;
    /**
     * One Handler for all posts keeps callbacks from a non-main caller in posting order, so the
     * onStart that request posts runs before any result.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private String baseUrl;
    /**
     * Volatile because the interceptor reads these on OkHttp worker threads while setters may run
     * on another thread.
     */
    private volatile int retryCount = DEFAULT_RETRY_COUNT;
    private volatile boolean debug;
    private volatile String tag = "ThHttp";

    private ThHttp() {
        okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return proceedWithRetry(chain);
                    }
                });
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ThHttp getInstance() {
        // Double-checked locking on a volatile field builds only one instance even when threads
        // race here.
        if (singleton == null) {
            synchronized (ThHttp.class) {
                if (singleton == null) {
                    singleton = new ThHttp();
                }
            }
        }
        return singleton;
    }

    /**
     * A client with the current settings; clients share the builder's connection pool and dispatcher.
     */
    public static OkHttpClient getOkHttpClient() {
        // Setter changes made after a client is built do not reach that client, only clients from
        // later calls.
        return getInstance().okHttpClientBuilder.build();
    }

    /**
     * Exposes the live builder: edits to it change every later client, including the one custom()
     * gives to Retrofit.
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return getInstance().okHttpClientBuilder;
    }

    /**
     * A Retrofit builder with the shared client, base url and converters, for a custom service interface.
     */
    public static Retrofit.Builder custom() {
        ThHttp http = getInstance();
        Retrofit.Builder builder = new Retrofit.Builder().client(getOkHttpClient());
        // Retrofit's build() requires a base url, so when none is set here the caller must set one
        // on the returned builder.
        if (http.baseUrl != null) {
            builder.baseUrl(http.baseUrl);
        }
        // Factories are added in registration order, and Retrofit consults them in that order.
        for (Converter.Factory factory : http.converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder;
    }

    public static ThDownloadRequest downLoad(String url) {
        return new ThDownloadRequest(url);
    }

    /**
     * Sends the request on the shared client and hands the body text to the callback on the main
     * thread; a non-2xx status or a failure arrives as {@link ThCallBack#onError}.
     */
    public static Call request(Request request, final ThCallBack<String> callBack) {
        Call call = getOkHttpClient().newCall(request);
        // Called on the main thread, onStart runs synchronously before the call is enqueued;
        // otherwise it is posted and still comes before the result posts on the same Handler.
        runOnMain(callBack::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure, or the last failed retry, arrives here with code -1.
                deliverError(callBack, new ThApiException(e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read fully on OkHttp's thread and closed by try-with-resources, so
                // only the String crosses to the main thread.
                try (ResponseBody body = response.body()) {
                    final String text = body != null ? body.string() : "";
                    final okhttp3.Headers headers = response.headers();
                    // Example: a 404 delivers onResponseHeader, then onError with code 404, then
                    // onCompleted; the body text read above is discarded.
                    if (!response.isSuccessful()) {
                        runOnMain(() -> callBack.onResponseHeader(headers));
                        deliverError(callBack, new ThApiException(new Throwable(response.message()), response.code()));
                        return;
                    }
                    // Headers, success and completion run in one posted task, so they happen back
                    // to back.
                    runOnMain(() -> {
                        callBack.onResponseHeader(headers);
                        callBack.onSuccess(text);
                        callBack.onCompleted();
                    });
                } catch (IOException e) {
                    // If body.string() fails partway, the result is onError with code -1 and
                    // onResponseHeader is never called.
                    deliverError(callBack, new ThApiException(e, -1));
                }
            }
        });
        return call;
    }

    public static void deliverError(final ThCallBack<?> callBack, final ThApiException e) {
        runOnMain(() -> {
            callBack.onError(e);
            callBack.onCompleted();
        });
    }

    public static void runOnMain(Runnable runnable) {
        // Runs inline on the main thread instead of posting, so a main-thread caller sees the
        // callback before runOnMain returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private Response proceedWithRetry(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (debug) {
            Log.d(tag, "--> " + request.method() + " " + request.url());
        }
        IOException last = null;
        // attempt runs from 0 to retryCount, which gives retryCount + 1 tries, and a negative
        // count is clamped to one try. Example: with retryCount 3 and three IOExceptions, attempts
        // 0 to 2 fail and attempt 3 can still return a response.
        for (int attempt = 0; attempt <= Math.max(retryCount, 0); attempt++) {
            // Stops once the call is canceled; if that happens before any attempt there is no
            // IOException yet, so a generic one is thrown.
            if (chain.call().isCanceled()) {
                break;
            }
            try {
                Response response = chain.proceed(request);
                if (debug) {
                    Log.d(tag, "<-- " + response.code() + " " + request.url());
                }
                // Any response, including 4xx and 5xx, is returned at once; only IOExceptions are
                // retried.
                return response;
            } catch (IOException e) {
                last = e;
                if (debug) {
                    Log.d(tag, "<-- failed (" + attempt + ") " + request.url() + ": " + e);
                }
            }
        }
        // The last attempt's IOException is rethrown, so callers see the final failure rather than
        // the first.
        throw last != null ? last : new IOException("Canceled");
    }

    public ThHttp debug(String tag, boolean isDebug) {
        // Like retryCount, read at request time, so the change also reaches clients that are
        // already built.
        this.tag = tag;
        this.debug = isDebug;
        return this;
    }

    public ThHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public ThHttp addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public ThHttp eventListenerFactory(EventListener.Factory factory) {
        // A null factory is ignored and the previous listener factory stays.
        if (factory != null) {
            okHttpClientBuilder.eventListenerFactory(factory);
        }
        return this;
    }

    public ThHttp followSslRedirects(boolean follow) {
        okHttpClientBuilder.followSslRedirects(follow);
        return this;
    }

    public ThHttp setConnectTimeout(long millis) {
        okHttpClientBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public ThHttp setReadTimeOut(long millis) {
        okHttpClientBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public ThHttp setWriteTimeOut(long millis) {
        okHttpClientBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public ThHttp setOkconnectionPool(ConnectionPool connectionPool) {
        okHttpClientBuilder.connectionPool(connectionPool);
        return this;
    }

    /**
     * @param retryCount how often a request that failed with an I/O error is sent again
     */
    public ThHttp setRetryCount(int retryCount) {
        // Read by the interceptor on each request, so unlike the builder settings it applies at
        // once, even to clients already built.
        this.retryCount = retryCount;
        return this;
    }

    public ThHttp addInterceptor(Interceptor interceptor) {
        // Interceptors added here run after the retry interceptor, inside each attempt, so they
        // are repeated on every retry.
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    /**
     * Resolves host names with the IPv4 addresses first.
     */
    public ThHttp seIpv4tDns() {
        // Replaces any resolver set earlier, and order is kept within each family. Example: [v6a,
        // v4a, v6b, v4b] becomes [v4a, v4b, v6a, v6b]. An UnknownHostException from the system
        // lookup passes through.
        okHttpClientBuilder.dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
                List<InetAddress> v4 = new ArrayList<>();
                List<InetAddress> others = new ArrayList<>();
                for (InetAddress address : Dns.SYSTEM.lookup(hostname)) {
                    (address instanceof Inet4Address ? v4 : others).add(address);
                }
                v4.addAll(others);
                return v4;
            }
        });
        return this;
    }
}
