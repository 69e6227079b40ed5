/*
 * Rewrites the authentication headers of prefetch requests that carry the shop QPL auth marker,
 * taking the token pair from a JSON string kept in preferences. intercept filters on two request
 * headers and checks the dispatch service's cache switch. It then loads the cached entry through
 * getTokenFromCache and validates it with TokenCache.isValid. A valid token is written over any
 * existing header values and the request proceeds. For a matching request, every other outcome
 * tracks an analytics event and throws TokenInvalidException, so chain.proceed is never called.
 * Requests without both markers pass through untouched.
 */
package com.dortemex.android.business.web.interceptor;

import android.text.TextUtils;

import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.qpl.IQPLDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * QPL Token拦截器 - 采用动态覆盖策略
 * 无论请求头中是否已存在Token相关信息,都从缓存中获取最新的Token并覆盖到请求头中
 * 专门处理 add_custom_qpl_auth_type=qpl_shop 且 prefetch-request=true 的场景
 */
public class PrefetchAppendHeaderInterceptor implements Interceptor {

    private static final String TAG = "PrefetchAppendHeaderInterceptor";

    // QPL Token缓存key
    private static final String QPL_TOKEN_CACHE_KEY = "qpl_token_cache";

    // QPL Token相关请求头常量
    private static final String HEADER_AUTH_TYPE = "authtype";
    /**
     * These names go to OkHttp's header(), which matches names case-insensitively and replaces any
     * value already present instead of adding a second one.
     */
    private static final String HEADER_QPL_TOKEN = "authorization";
    private static final String HEADER_QPL_TOKEN_V2 = "authorizationv2";
    private static final String HEADER_QPL_QPL_INFO = "QPL-INFO";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // 判断是否为预请求
        String prefetchRequest = originalRequest.header("prefetch-request");
        Request newRequest = originalRequest;
        String custom_qplauth = originalRequest.header("add_custom_qpl_auth_type");
        // 检查是否需要添加QPL Token的前置条件
        if (!TextUtils.equals("qpl_shop", custom_qplauth)) {
            // TextUtils.equals returns false when the header is absent, so a request without the
            // marker continues unchanged.
            return chain.proceed(originalRequest);
        }
        // Both conditions must hold, so a qpl_shop request without prefetch-request=true is also
        // passed through untouched.
        if (!TextUtils.equals("true", prefetchRequest)) {
            return chain.proceed(originalRequest);
        }
        IQPLDispatch qplDispatch = THServiceManager.get(IQPLDispatch.class);
        // 是否成功获取到配置的开关
        boolean qplTokenCacheSwitch = qplDispatch != null && qplDispatch.getQplTokenCacheSwitch();
        // A missing dispatch service is treated like a switched-off cache and ends in the
        // SWITCH_OFF branch.
        if (qplTokenCacheSwitch) {
            // 从缓存获取Token并验证
            TokenCache tokenCache = getTokenFromCache();
            if (tokenCache != null && tokenCache.isValid()) {
                // Any authorization values the caller set are overwritten with the cached ones.
                // isValid has already required token and qplTokenV2 to be non-empty, which matters
                // because header() rejects null values.
                Request qplRequest = originalRequest.newBuilder()
                        .header(HEADER_AUTH_TYPE, "qpl_shop")
                        .header(HEADER_QPL_TOKEN, tokenCache.token)
                        .header(HEADER_QPL_TOKEN_V2, tokenCache.qplTokenV2)
                        .header(HEADER_QPL_QPL_INFO, "QPL/MOBILE-SHOP-EW")
                        .build();
                newRequest = qplRequest;
                LogUtil.i(TAG, "已覆盖QPL Token到请求头 - URL: " + originalRequest.url());
                // 继续处理请求
                return chain.proceed(newRequest);
            }else {
                // 埋点上报并抛出异常 - Token失效或缓存不存在
                String url = originalRequest.url().toString();
                // A null cache covers an empty preference, a parse failure and a null parse
                // result, and all are reported as TOKEN_NOT_FOUND. A parsed entry that fails
                // isValid is reported as TOKEN_INVALID.
                String errorCode = tokenCache == null ? "TOKEN_NOT_FOUND" : "TOKEN_INVALID";
                // org.json put declares a checked exception. A tracking failure is only logged, so
                // the exception at the end is still thrown.
                try {
                    // 构建埋点数据
                    JSONObject properties = new JSONObject();
                    properties.put("url", url);
                    properties.put("errorCode", errorCode);
                    properties.put("errorMessage", "QPL Token失效或不存在，预请求已终止");
                    // 使用Tracker埋点上报
                    SensorBuryData.track("prefetch_qpl_exception", properties);
                } catch (Exception e) {
                    LogUtil.e(TAG, "埋点上报异常: " + e.getMessage());
                }
            }
        }else {
            // 埋点上报并抛出异常 - 开关关闭或QPLDispatch为null
            String url = originalRequest.url().toString();
            // Uses the same event name as the token branch, and errorCode tells the two branches
            // apart.
            String errorCode = "SWITCH_OFF";
            try {
                // 构建埋点数据
                JSONObject properties = new JSONObject();
                properties.put("url", url);
                properties.put("errorCode", errorCode);
                properties.put("errorMessage", "QPL Token开关关闭");
                // 使用Tracker埋点上报
                SensorBuryData.track("prefetch_qpl_exception", properties);
            } catch (Exception e) {
                LogUtil.e(TAG, "埋点上报异常: " + e.getMessage());
            }
        }
        // Both failure branches reach this line. Because the exception extends IOException it fits
        // intercept's signature, and OkHttp hands it to the caller as an ordinary request failure
        // instead of sending the prefetch.
        throw new TokenInvalidException("QPL Token失效或不存在，预请求已终止");
    }

    /**
     * 从缓存中获取Token数据
     */
    private TokenCache getTokenFromCache() {
        try {
            // The default is an empty string, so a missing key and an empty stored value are
            // treated alike.
            String cacheJson = PreferenceUtil.getString(
                    ContextHolder.getContext(),
                    QPL_TOKEN_CACHE_KEY,
                    ""
            );

            if (TextUtils.isEmpty(cacheJson)) {
                LogUtil.d(TAG, "缓存为空");
                return null;
            }

            // Malformed JSON throws here, and the catch below turns that into a null return.
            com.alibaba.fastjson.JSONObject cacheObj = com.alibaba.fastjson.JSONObject.parseObject(cacheJson);
            com.alibaba.fastjson.JSONObject data = cacheObj;
            // data is the parsed root object itself, so this check only catches parseObject
            // returning null.
            if (data == null) {
                LogUtil.d(TAG, "缓存数据格式错误，缺少data字段");
                return null;
            }

            String token = data.getString("token");
            String qplTokenV2 = data.getString("qplTokenV2");
            // The expiry is compared with System.currentTimeMillis in isValid, so it is epoch
            // milliseconds. getLongValue gives 0 for a missing field, which makes the entry fail
            // isValid.
            long expireAt = data.getLongValue("qplTokenExpireAt");

            return new TokenCache(token, qplTokenV2, expireAt);
        } catch (Exception e) {
            LogUtil.e(TAG, "从缓存获取Token异常: " + e.getMessage());
            return null;
        }
    }

    /**
     * Token缓存信息
     */
    private static class TokenCache {
        /**
         * token and qplTokenV2 are null when the JSON lacks them, and isValid treats null the same
         * as empty.
         */
        String token;
        String qplTokenV2;
        long qplTokenExpireAt;

        TokenCache(String token, String qplTokenV2, long qplTokenExpireAt) {
            this.token = token;
            this.qplTokenV2 = qplTokenV2;
            this.qplTokenExpireAt = qplTokenExpireAt;
        }

        /**
         * 检查Token是否有效(未过期)
         */
        boolean isValid() {
            // 检查Token字段完整性
            boolean isTokenComplete = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(qplTokenV2);

            // 检查Token是否过期(提前12小时过期)
            long twelveHoursInMs = 12 * 60 * 60 * 1000; // 12小时转换为毫秒
            // Example: an expiry of 1,000,000,000,000 ms minus the 43,200,000 ms buffer gives
            // 999,956,800,000. A token is therefore rejected from twelve hours before its stated
            // expiry. The int product fits before it is widened to long.
            long expireTimeWithBuffer = qplTokenExpireAt - twelveHoursInMs;
            long currentTime = System.currentTimeMillis();
            // The comparison is strict, so at exactly the buffered time the token already counts
            // as expired.
            boolean isNotExpired = currentTime < expireTimeWithBuffer;

            // 记录验证失败的原因
            if (!isTokenComplete) {
                // The two checks are logged independently, so an entry that is both incomplete and
                // expired logs two lines.
                LogUtil.d(TAG, "Token不完整 - token: " + !TextUtils.isEmpty(token) +
                        ", qplTokenV2: " + !TextUtils.isEmpty(qplTokenV2));
            }
            if (!isNotExpired) {
                LogUtil.d(TAG, "Token已过期 - 过期时间: " + qplTokenExpireAt +
                        ", 提前5分钟过期时间: " + expireTimeWithBuffer +
                        ", 当前时间: " + currentTime);
            }

            return isTokenComplete && isNotExpired;
        }
    }

    /**
     * Token失效或不存在异常
     * 当预请求时缓存中的Token失效或不存在,抛出此异常终止预请求
     */
    public static class TokenInvalidException extends IOException {
        public TokenInvalidException(String message) {
            super(message);
        }
    }
}
