/*
 * Intercepts each ARouter navigation, rebuilds it as one URL string, and asks
 * RouterRedirectManager whether that URL should go elsewhere. If the manager returns a different
 * string, the original navigation is interrupted and a fresh one is started from an Activity
 * through RouterHelper. process drives the flow: buildFullUrlFromPostcard picks the URL source (a
 * route-specific parameter, an H5 url or H5Config, or the path plus query), and performRedirect
 * finds an Activity through getActivity. A failure while building or matching lets the original
 * route continue. The class keeps no mutable state, only a log tag.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.initconfig.BusinessBaseInit;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.redirect.RouterRedirectManager;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * 路由重定向拦截器
 * <p>
 * 功能说明：
 * 1. 拦截路由跳转，由 RouterRedirectManager 判断是否需要重定向
 * 2. 需要重定向时中断当前路由，跳转到目标路由
 * 3. 处理异常时放行原路由
 * <p>
 * 执行顺序：
 * - 优先级：2（低于登录拦截器）
 *
 * @see RouterRedirectManager 重定向管理器
 */
@Interceptor(priority = 2, name = "路由重定向拦截(并发保护)")
public class RouterRedirectInterceptor implements IInterceptor {

    /**
     * Tag shared by every log line in this interceptor.
     */
    private static final String TAG = "RouterRedirectInterceptor";

    /**
     * Only writes log lines; it keeps no state and does not use the context.
     */
    @Override
    public void init(Context context) {
        LogUtil.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        LogUtil.i(TAG, "🚀 路由重定向拦截器初始化成功");
        LogUtil.i(TAG, "📌 优先级: 2 (低于登录拦截的，次高优先级,先于非登录拦截所有其他拦截器)");
        LogUtil.i(TAG, "📌 灰度控制: 由 RouterRedirectManager 内部 redirectMapping.isOn() 控制");
        LogUtil.i(TAG, "📌 死循环防护: 通过URL参数 appRouterRedirectCount 实现,最多5次重定向");
        LogUtil.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
    }

    /**
     * Every branch hands control back through the callback, either onContinue or onInterrupt, so
     * ARouter's interceptor chain can move on.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // 1. 获取路由 path
        String path = postcard.getPath();

        // 空路由直接放行
        if (TextUtils.isEmpty(path)) {
            // An empty path has nothing to match, so the postcard passes through untouched.
            callback.onContinue(postcard);
            return;
        }

        // 记录拦截器开始时间（用于性能监控）
        long startTime = System.currentTimeMillis();

        // The try covers URL building and the manager call; any exception there ends in the catch
        // below, which continues the original route.
        try {
            // 2. 构建完整URL
            String fullUrl = buildFullUrlFromPostcard(postcard);

            LogUtil.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
            LogUtil.d(TAG, "🔍 拦截器处理路由: " + path);
            LogUtil.d(TAG, "🔍 完整URL: " + fullUrl);

            // 3. 调用重定向管理器进行处理
            String redirectedUrl = RouterRedirectManager.getInstance().redirectIfNeeded(fullUrl);

            // 4. 判断是否需要重定向
            if (!TextUtils.equals(fullUrl, redirectedUrl)) {
                // Reaching here means the manager's result differs from fullUrl in any way, even
                // only in its parameters, and that difference alone counts as a redirect. The
                // elapsed time covers only URL building and matching.
                long costTime = System.currentTimeMillis() - startTime;

                LogUtil.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                LogUtil.i(TAG, "✅ 路由重定向匹配成功");
                LogUtil.i(TAG, "📍 原始路由: " + fullUrl);
                LogUtil.i(TAG, "📍 目标路由: " + redirectedUrl);
                LogUtil.i(TAG, "📍 拦截器耗时: " + costTime + "ms");
                LogUtil.i(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                // 中断当前路由，跳转到重定向后的路由
                callback.onInterrupt(null);
                // Interrupting comes first and performRedirect swallows its own errors, so if no
                // Activity is found the original page is already cancelled and nothing opens.
                performRedirect(postcard, redirectedUrl);
                return;
            }

            // 5. 不需要重定向，继续执行
            long costTime = System.currentTimeMillis() - startTime;
            LogUtil.d(TAG, "✓ 路由无需重定向,继续执行 (耗时: " + costTime + "ms)");
            LogUtil.d(TAG, "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

            // No redirect: the unchanged postcard goes on to the next interceptor or to its
            // target.
            callback.onContinue(postcard);

        } catch (Exception e) {
            // The error is logged and the original postcard is allowed through.
            LogUtil.e(TAG, "❌ 拦截器处理异常: " + e.getMessage());
            e.printStackTrace();

            // 异常时为了保证路由正常执行，放行
            callback.onContinue(postcard);
        }
    }

    /**
     * 从 Postcard 构建完整 URL（包含参数）
     * <p>
     * 来源优先级：
     * 1. 带 Uri 时：路由参数中的 URL 参数值，否则 Uri 本身
     * 2. 通用 H5 路由：参数中的 url 或 H5Config 的 releaseUrl
     * 3. 路由参数中的 URL 参数值
     * 4. 路由 path 拼接 Postcard 参数
     */
    private String buildFullUrlFromPostcard(Postcard postcard) {
        // Example without a distinct Uri: path "/a/b" with extras id=3 yields "/a/b?id=3", while
        // path "/h5/common" with extras url="x" yields "x".
        String path = postcard.getPath();
        Bundle bundleRaw = postcard.getExtras();
        // Every later lookup reads this possibly encoded copy, so encoding changes only the string
        // given to the manager and never the postcard's own extras.
        Bundle bundle = copyExtrasWithEncodedEwRouterParamsIfZhuQue(bundleRaw);
        Uri uri = postcard.getUri();

        // Taken when the postcard came from a Uri whose string differs from the bare path. Here
        // the H5 common lookup is skipped, and only the route-specific parameter can replace the
        // Uri string.
        if (uri != null && !uri.toString().equals(path)) {
            String realUrl = extractUrlByRoutePath(path, bundle);
            if (!TextUtils.isEmpty(realUrl)) {
                LogUtil.d(TAG, "✅ 从路由参数中提取真实URL: " + realUrl);
                return realUrl;
            }
            // Falls back to the Uri text exactly as received.
            return uri.toString();
        }

        // 非URI的情况：路由 path + 序列化参数，与带 Uri 时一样优先识别 URL 类参数
        if (isH5CommonPath(path)) {
            String realH5Url = extractRealUrlFromH5Common(bundle);
            if (!TextUtils.isEmpty(realH5Url)) {
                return realH5Url;
            }
        }

        String realUrl = extractUrlByRoutePath(path, bundle);
        if (!TextUtils.isEmpty(realUrl)) {
            LogUtil.d(TAG, "✅ 从路由参数中提取真实URL: " + realUrl);
            return realUrl;
        }

        // Last resort: the path followed by the extras serialized as a query string.
        return buildUrlWithParams(path, bundle);
    }

    /**
     * 仅朱雀：复制 {@link Bundle}，并将其中的 ewRouterParams / ewRouterQuery 经
     * {@link RouterRedirectManager#encodeEwRouterValueIfUnencoded} 处理后再用于重定向。
     */
    private Bundle copyExtrasWithEncodedEwRouterParamsIfZhuQue(Bundle bundle) {
        // The original bundle is returned as is unless the flag holds and at least one of the two
        // keys is present.
        if (bundle == null || !BusinessBaseInit.isZhuQueYUN()) {
            return bundle;
        }
        boolean hasParams = bundle.containsKey("ewRouterParams");
        boolean hasQuery = bundle.containsKey("ewRouterQuery");
        if (!hasParams && !hasQuery) {
            return bundle;
        }
        // The Bundle copy constructor copies the mappings, so the putString calls below leave the
        // postcard's extras unchanged.
        Bundle copy = new Bundle(bundle);
        if (hasParams) {
            String v = bundle.getString("ewRouterParams");
            // Empty or missing values stay as they are in the copy; getString also yields null
            // when the stored value is not a String.
            if (!TextUtils.isEmpty(v)) {
                copy.putString("ewRouterParams", RouterRedirectManager.encodeEwRouterValueIfUnencoded(v));
            }
        }
        if (hasQuery) {
            String v = bundle.getString("ewRouterQuery");
            if (!TextUtils.isEmpty(v)) {
                copy.putString("ewRouterQuery", RouterRedirectManager.encodeEwRouterValueIfUnencoded(v));
            }
        }
        return copy;
    }

    /**
     * 根据路由路径从参数中提取真实的URL
     *
     * <h3>支持的路由：</h3>
     * - /h5/qualityCheckH5Report → qualityCheckUrl
     *
     * @param routePath 完整路由路径（如 "/h5/qualityCheckH5Report"）
     * @param params    路由的参数
     * @return 真实的URL，如果未找到则返回null
     */
    private String extractUrlByRoutePath(String routePath, Bundle params) {
        // Returns null both for missing input and for any route other than the one handled in the
        // switch.
        if (TextUtils.isEmpty(routePath) || params == null) {
            return null;
        }

        String urlParamKey = null;

        try {
            LogUtil.d(TAG, "📍 检查路由路径: " + routePath);

            switch (routePath) {
                case "/h5/qualityCheckH5Report":
                    urlParamKey = "qualityCheckUrl";
                    break;
                default:
                    LogUtil.d(TAG, "📌 路由路径 [" + routePath + "] 不需要提取URL参数");
                    return null; // 其他路由不需要提取URL
            }

            // 从路由参数中获取真实URL
            if (!TextUtils.isEmpty(urlParamKey)) {
                // getString returns null when the key is absent or holds a non-String value, which
                // ends in the null return below.
                String realUrl = params.getString(urlParamKey);
                if (!TextUtils.isEmpty(realUrl)) {
                    LogUtil.d(TAG, "📌 找到URL参数 [" + urlParamKey + "]: " + realUrl);
                    return realUrl;
                } else {
                    LogUtil.d(TAG, "⚠️ URL参数 [" + urlParamKey + "] 为空");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "解析路由路径URL参数异常: " + e.getMessage());
        }

        return null;
    }

    /**
     * 构建带参数的 URL
     * <p>
     * 将路由参数转换为 URL 查询参数，跳过值为 null 和以 arouter 开头的参数
     * <p>
     * 注意：
     * - 参数值不做编码，直接拼接
     */
    private String buildUrlWithParams(String path, Bundle extras) {
        if (CheckNull.checkNull(path)) {
            return null;
        }

        // Builds strings such as "/a/b?id=3&type=x".
        StringBuilder result = new StringBuilder(path);

        if (extras != null && !extras.isEmpty()) {
            boolean first = true;

            // Bundle promises no key order, so the parameter order the manager sees follows
            // whatever keySet yields.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);

                if (value == null) {
                    continue;
                }

                // 跳过 ARouter 内部参数
                if (key.startsWith("arouter")) {
                    continue;
                }

                // The first kept key gets '?' and later ones '&'; if every key is skipped, no '?'
                // is added at all.
                if (first) {
                    result.append("?");
                    first = false;
                } else {
                    result.append("&");
                }

                // 简单拼接，暂不处理编码
                result.append(key).append("=").append(value.toString());
            }
        }

        return result.toString();
    }

    /**
     * 从 H5 路由的 Bundle 参数中提取真实URL
     * <p>
     * 检查参数中的 "url" 字段，如果存在则使用；
     * 否则如果有 H5Config 对象，提取 releaseUrl
     */
    private String extractRealUrlFromH5Common(Bundle params) {
        // A non-empty "url" string wins; H5Config's releaseUrl is used only when "url" is missing
        // or empty.
        if (params == null) {
            return null;
        }

        // 检查 "url" 参数（字符串形式）
        if (params.containsKey("url")) {
            String url = params.getString("url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        // 检查 H5Config 对象
        if (params.containsKey("H5Config")) {
            try {
                // A value of another type under "H5Config" throws ClassCastException here, which
                // is logged and leads to the null return.
                H5Config h5Config = (H5Config) params.get("H5Config");
                if (h5Config != null) {
                    String releaseUrl = h5Config.getReleaseUrl();
                    if (!TextUtils.isEmpty(releaseUrl)) {
                        return releaseUrl;
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "解析H5Config对象失败: " + e.getMessage());
            }
        }

        return null;
    }

    // 是否为通用 H5 路由
    private boolean isH5CommonPath(String path) {
        // Matching uses substrings, so any path containing one of these fragments, such as
        // "/x/h5/common2", counts as an H5 common route.
        return !TextUtils.isEmpty(path) &&
                (path.contains("/common/h5") ||
                        path.contains("/h5/commonOrigin") ||
                        path.contains("/h5/common") ||
                        path.contains("/h5/commonTransparent"));
    }

    /**
     * 执行路由重定向跳转
     * <p>
     * 流程：
     * 1. 获取 Activity 上下文
     * 2. 调用 RouterHelper.goAnyActivityByRouterUrl() 执行路由跳转
     * 3. 传递 Postcard 的 navigation requestCode
     */
    private void performRedirect(Postcard postcard, String redirectUrl) {
        // Runs after the original route is interrupted; exceptions are only logged because the
        // callback has already been answered. The new navigation is started with request code -1.
        try {
            // 1. 获取 Activity 上下文
            Activity activity = getActivity(postcard);

            // With no Activity the redirect is dropped, and the user stays on the current page.
            if (activity == null) {
                LogUtil.e(TAG, "❌ 无法获取 Activity 上下文,取消重定向");
                return;
            }

            LogUtil.d(TAG, "🚀 执行重定向跳转: " + redirectUrl);

            // 2. 执行路由跳转
            RouterHelper.goAnyActivityByRouterUrl(
                    activity,
                    redirectUrl,
                    -1
            );

        } catch (Exception e) {
            LogUtil.e(TAG, "❌ 执行重定向跳转异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取 Activity 上下文
     * <p>
     * 优先级：
     * 1. Postcard 中携带的 Context（如果是 Activity）
     * 2. BaseApplication 中栈顶 Activity
     * <p>
     * 注意：
     * - 如果无法获取有效的 Activity，返回 null
     * - 调用方需要处理 null 情况
     */
    private Activity getActivity(Postcard postcard) {
        // 1. 尝试从 Postcard 获取 Activity
        if (postcard.getContext() instanceof Activity) {
            // The context given to the navigation call is used only when it is itself an Activity.
            LogUtil.d(TAG, "📱 从 Postcard 获取 Activity");
            return (Activity) postcard.getContext();
        }

        // 2. 尝试从 BaseApplication 获取栈顶 Activity
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        // Covers navigation started with a non-Activity context, such as the application context.
        if (topActivity != null) {
            LogUtil.d(TAG, "📱 从 BaseApplication 获取栈顶 Activity");
            return topActivity;
        }

        LogUtil.i(TAG, "⚠️ 无法获取 Activity 上下文");
        return null;
    }
}
