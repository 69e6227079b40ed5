package com.dortemex.android.platform.network;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.platform.PlatformTestServer;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.ITokenListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class TokenLoaderTest {

    private final List<String> answers = new CopyOnWriteArrayList<>();
    /** held here, since the loader keeps its listeners only weakly */
    private final ITokenListener listener = new ITokenListener() {
        @Override public void onSuccess(String token) { answers.add(token); }
        @Override public void onFailure(int errorCode, String errorMsg) { answers.add("failed " + errorCode); }
    };

    @Test
    public void aTokenAskedForWhileARefreshTimesOutStillGetsTheStoredToken() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        TokenInfoModel model = new TokenInfoModel();
        model.setAccessToken("valid");
        model.setRefreshToken("refresh-1");
        model.setRefreshUri("/auth/refresh");
        model.setExpiresIn(3600);
        TokenKeeper.getInstance().setToken(model);
        CountDownLatch refreshSent = new CountDownLatch(1);
        CountDownLatch askedMeanwhile = new CountDownLatch(1);
        CountDownLatch ordersDone = new CountDownLatch(1);
        PlatformTestServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!"/auth/refresh".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(401);
                }
                if (refreshSent.getCount() == 0) {
                    // a later refresh, once the request is retried, fails at once
                    return new MockResponse().setResponseCode(500);
                }
                refreshSent.countDown();
                askedMeanwhile.await(5, TimeUnit.SECONDS);
                return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        ThHttp.getInstance().setReadTimeOut(200);
        try {
            ThHttp.getOkHttpClient().newCall(new Request.Builder().url(PlatformTestServer.server.url("/orders")).build())
                    .enqueue(new Callback() {
                        @Override public void onFailure(Call call, IOException e) { ordersDone.countDown(); }
                        @Override public void onResponse(Call call, Response response) { response.close(); ordersDone.countDown(); }
                    });
            refreshSent.await(5, TimeUnit.SECONDS);
            TokenLoader.getInstance().getToken(true, TokenCallerType.TOKEN_CALLER_H5, listener);
            askedMeanwhile.countDown();
            PlatformTestServer.await(() -> !answers.isEmpty());
            // no refresh is left running for the next test
            ordersDone.await(5, TimeUnit.SECONDS);
        } finally {
            ThHttp.getInstance().setReadTimeOut(30 * 1000);
        }

        assertEquals("[valid]", answers.toString());
    }
}
