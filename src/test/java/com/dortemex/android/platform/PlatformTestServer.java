package com.dortemex.android.platform;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.service.OnDialogCancelListener;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Test host of the HTTP platform: one local server for the JVM, HttpPlatform initialised against it
 * at each start (ThHttp is a process-wide singleton), and the network service the app would register,
 * recording what is tracked.
 */
public final class PlatformTestServer {

    public static MockWebServer server;
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> refreshFailures = Collections.synchronizedList(new ArrayList<>());

    private static final IThNetworkService SERVICE = new IThNetworkService() {
        @Override public String getLogTag() { return "test"; }
        @Override public String getBaseUrl() { return server.url("/").toString().replaceAll("/$", ""); }
        @Override public Dialog getLoadingDialog(Activity activity, boolean cancelable, OnDialogCancelListener listener) { return null; }
        @Override public List<Interceptor> customInterceptors() { return null; }
        @Override public boolean needDefaultTokenInterceptor() { return true; }
        @Override public void trackPlatformNetwork(String requestId, String url, String info, String code) {
            tracked.add("result " + code + " " + requestId);
        }
        @Override public void trackPlatformNetworkInterceptor(String name, String url, boolean refresh, long s, long p, long e) {
            tracked.add("interceptor " + name + " " + refresh);
        }
        @Override public void trackPlatformNetworkOperate(String requestId, String url, long wrapper, long first, long parse, long success, long total) {
            tracked.add("operate " + requestId + " " + (total >= parse + success));
        }
    };

    private PlatformTestServer() {
    }

    public static synchronized void start(final Application app) throws Exception {
        ContextHolder.init(app);
        THServiceManager.add(IThNetworkService.class, SERVICE);
        tracked.clear();
        if (server != null) {
            // each test starts with a plain queue, whatever an earlier test answered with
            server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
            while (server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS) != null) {
                // drop the requests earlier tests made
            }
        } else {
            server = new MockWebServer();
            server.start();
        }
        // again each time: an app started in between (consent) sets HttpPlatform up its own way
        NetworkParams params = new NetworkParams.Builder().setApiVersion("1").setAppVersion("5.2.0")
                .setUmengChannel("test-channel").setDeviceId("device-1").setUserAgent("TuHu_Shop_Android_5.2.0")
                .setCurrentOperatorInfoWithVersion("A-5.2.0").builder();
        HttpPlatform.init(app, new IRefreshTokenListener() {
            @Override public Context getContext() { return app; }
            @Override public void refreshTokenFailure(int code, String description) { refreshFailures.add(code + ""); }
        }, null, params);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
