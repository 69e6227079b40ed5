/*
 * Handles each request on one of three paths. Urls exempt from refresh just get the bearer header.
 * A locally expired token hands the whole request to TokenLoader. Otherwise the request goes out
 * with the current token and, on a 401, is handed to TokenLoader once. Every WithLock read of
 * TokenKeeper is followed at once by unLockToken. The non-exempt paths report their timing to the
 * network service when one is registered.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.NetWorkContants;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenKeeper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Default interceptor: sends the stored token as "Authorization: Bearer ..." and refreshes it
 * through TokenLoader (synchronously) when it has expired locally or the server answers 401.
 * Urls that need no refresh (NetWorkContants.notNeedRefreshToken) only get the header.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        String url = request.url().toString();
        if (NetWorkContants.notNeedRefreshToken(url)) {
            return chain.proceed(withToken(request));
        }
        // unLockToken follows the read at once, before any network call, so the lock is not held
        // while a request runs.
        boolean expired = TokenKeeper.getInstance().isTokenLocalExpiredWithLock();
        TokenKeeper.getInstance().unLockToken();
        if (expired) {
            // The request is handed over without being sent first; whatever TokenLoader returns
            // becomes this chain's response.
            Response response = TokenLoader.getInstance().doSyncToken(chain, request, TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED);
            track(url, true, startTime);
            return response;
        }
        Request tokenRequest = withToken(request);
        Response response = chain.proceed(tokenRequest);
        if (response.code() == 401) {
            // The 401 response is closed before the retry so its connection is released; the
            // request that carried the old token is passed on.
            response.close();
            Response retried = TokenLoader.getInstance().doSyncToken(chain, tokenRequest, TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED);
            track(url, true, startTime);
            return retried;
        }
        track(url, false, startTime);
        return response;
    }

    private Request withToken(Request request) {
        String token = TokenKeeper.getInstance().getTokenValueWithLock();
        TokenKeeper.getInstance().unLockToken();
        // With no stored token the request goes out unchanged, with no Authorization header.
        if (TextUtils.isEmpty(token)) {
            return request;
        }
        return request.newBuilder().header("Authorization", "Bearer " + token).build();
    }

    private void track(String url, boolean needRefreshToken, long startTime) {
        IThNetworkService service = THServiceManager.get(IThNetworkService.class);
        if (service != null) {
            // startTime is passed as both the start and the pre-handle time; the end time is read
            // here.
            service.trackPlatformNetworkInterceptor(getClass().getSimpleName(), url, needRefreshToken,
                    startTime, startTime, System.currentTimeMillis());
        }
    }
}
