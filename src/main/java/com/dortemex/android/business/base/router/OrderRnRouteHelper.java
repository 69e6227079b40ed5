/*
 * Redirects the three order list entry paths (list, search and store list) to RN components inside
 * the generic RN package page. Each native path maps to a fixed component name. The new URL gets
 * fixed biz and component values, then every parameter of the original Postcard, read from its URI
 * query when it has a URI and from its extras otherwise. Only the order list path may also get a
 * cached grey flag. Opening resolves an Activity, triggers the order bundle warm-up, and then
 * navigates.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.business.base.toolkit.OrderListUbihuanGrayCache;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.Set;

/**
 * 订单列表/搜索/门店订单 RN 页面路由辅助类。
 */
public final class OrderRnRouteHelper {

    private static final String TAG = "OrderRnRouteHelper";

    /** RN biz 名 */
    private static final String RN_BIZ_ORDER = "order";

    /** 订单列表 RN 组件 */
    private static final String RN_COMPONENT_ORDER_LIST = "OrderListPage";

    /** 订单搜索 RN 组件 */
    private static final String RN_COMPONENT_ORDER_SEARCH = "OrderSearchListPage";

    /** 门店订单 RN 组件 */
    private static final String RN_COMPONENT_ORDER_STORE = "OrderStoreListPage";

    /** 订单列表/搜索/门店订单 RN 灰度 greyId */
    public static final String FASTHU_ORDER_LIST_RN_SWITCH = "rn_order_list_shop_search_switch";

    private OrderRnRouteHelper() {
        // 工具类，用于构建订单 RN 路由参数。
    }

    /**
     * 判断 FastHu 订单列表灰度缓存开关是否开启。
     *
     * @return 开启返回 true
     */
    public static boolean isOrderListGrayCacheFastHuEnabled() {
        // This switch gates whether the cached order list flag is appended at all.
        return OrderListUbihuanGrayCache.isFastHuGrayCacheSwitchEnabled();
    }

    /**
     * 判断 FastHu 订单列表/搜索/门店 RN 灰度开关是否开启。
     *
     * @return 开启返回 true
     */
    public static boolean isOrderListRnFastHuEnabled() {
        // Nothing here consults this switch, so callers decide whether to redirect.
        return GrayMappingChecker.isGrayEnabledByGreyId(FASTHU_ORDER_LIST_RN_SWITCH);
    }

    /**
     * 是否属于订单 RN 原生入口路径。
     *
     * @param nativePath 原生页面路由 path
     * @return 订单列表/搜索/门店订单列表返回 true
     */
    public static boolean isOrderRnNativePath(@Nullable String nativePath) {
        // Must list the same paths that resolveRnComponent maps. A path accepted here but unmapped
        // there makes openOrderRnPage log a build failure and stop.
        return TextUtils.equals(nativePath, "/order/orderlist")
                || TextUtils.equals(nativePath, "/order/searchOrder")
                || TextUtils.equals(nativePath, "/order/UShopOrderList");
    }

    /**
     * 打开订单 RN 页面，复用 ARouter 参数透传。
     *
     * @param postcard   原始路由参数
     * @param nativePath 原生路由 path，用于匹配 RN component
     */
    public static void openOrderRnPage(@NonNull Postcard postcard, @NonNull String nativePath) {
        if (postcard == null || TextUtils.isEmpty(nativePath)) {
            return;
        }

        // An unknown path stops here, before any Activity lookup or warm-up.
        String rnUrl = buildOrderRnPageUrl(postcard, nativePath);
        if (TextUtils.isEmpty(rnUrl)) {
            LogUtil.e(TAG, "构建RN路由失败 nativePath=" + nativePath);
            return;
        }

        LogUtil.i(TAG, "FastHu订单RN跳转 " + nativePath + " -> " + rnUrl);
        Activity activity = resolveActivity(postcard);
        if (activity == null) {
            LogUtil.e(TAG, "打开RN订单页失败，未获取到Activity");
            return;
        }
        // 订单 RN bundle 预热（灰度内）
        OrderRnBundlePreloadHelper.preloadOrderBundleIfNeeded(activity);
        RouterHelper.goAnyActivityByRouterUrl(activity, rnUrl);
    }

    @Nullable
    private static Activity resolveActivity(@NonNull Postcard postcard) {
        // Uses the Postcard context if it is an Activity, else the application's top activity,
        // else null.
        Context context = postcard.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        if (topActivity instanceof Activity) {
            return topActivity;
        }
        return null;
    }

    /**
     * 构建 {@code th_rn_package} 路由 URL，保留原 Postcard 参数并注入 biz/component。
     *
     * @param postcard   原始路由参数
     * @param nativePath 原生路由 path
     * @return RN 路由 URL，无法匹配 component 时返回 null
     */
    @Nullable
    static String buildOrderRnPageUrl(@NonNull Postcard postcard, @NonNull String nativePath) {
        String component = resolveRnComponent(nativePath);
        if (component == null) {
            return null;
        }

        // biz and component are written first, and passthrough names equal to them are dropped, so
        // each appears once. Example: a source /order/orderlist?status=2&biz=x gives
        // /common/th_rn_package?biz=order&component=OrderListPage&status=2.
        Uri.Builder builder = Uri.parse("/common/th_rn_package").buildUpon()
                .appendQueryParameter("biz", RN_BIZ_ORDER)
                .appendQueryParameter("component", component);

        appendPostcardQueryAlignedWithFlutter(postcard, builder);
        // Runs after the passthrough, so the flag lands at the end of the query.
        appendOrderListUbihuanGrayQuery(nativePath, builder);

        return builder.build().toString();
    }

    /**
     * 订单列表 RN 拼接 {@code order_list_ubihuan_gray_switch}。
     *
     * <p>仅订单列表入口 {@code /order/orderlist} 拼接；
     * {@code /order/searchOrder} / {@code /order/UShopOrderList}
     * 不拼接。缓存未就绪时跳过拼接。
     */
    private static void appendOrderListUbihuanGrayQuery(@NonNull String nativePath,
                                                        @NonNull Uri.Builder builder) {
        if (!TextUtils.equals(nativePath, "/order/orderlist")) {
            return;
        }
        // 灰度缓存开关关闭时不拼接
        if (!isOrderListGrayCacheFastHuEnabled()) {
            return;
        }
        Context context = BaseApplication.getInstance();
        // null means the cache holds no value yet; a Boolean is written as "true" or "false".
        Boolean cached = OrderListUbihuanGrayCache.getCachedOrNull(context);
        if (cached == null) {
            LogUtil.i(TAG, "订单列表灰度缓存未就绪，不拼接 order_list_ubihuan_gray_switch");
            return;
        }
        builder.appendQueryParameter(
                "order_list_ubihuan_gray_switch",
                String.valueOf(cached));
        LogUtil.i(TAG, "拼接订单列表灰度 order_list_ubihuan_gray_switch"
                + "=" + cached);
    }

    @Nullable
    private static String resolveRnComponent(@NonNull String nativePath) {
        if (TextUtils.equals(nativePath, "/order/orderlist")) {
            return RN_COMPONENT_ORDER_LIST;
        }
        if (TextUtils.equals(nativePath, "/order/searchOrder")) {
            return RN_COMPONENT_ORDER_SEARCH;
        }
        if (TextUtils.equals(nativePath, "/order/UShopOrderList")) {
            return RN_COMPONENT_ORDER_STORE;
        }
        return null;
    }

    /**
     * 优先解析 {@link Postcard#getUri()} 的 query，无 URI 时才使用 extras。
     */
    private static void appendPostcardQueryAlignedWithFlutter(@NonNull Postcard postcard,
                                                              @NonNull Uri.Builder builder) {
        if (postcard == null) {
            return;
        }
        Uri sourceUri = postcard.getUri();
        // When there is a URI, extras are ignored entirely, even keys the URI does not carry.
        if (sourceUri != null) {
            appendQueryFromUri(sourceUri, builder);
            return;
        }
        appendQueryFromExtras(postcard.getExtras(), builder);
    }

    /**
     * 从 Postcard URI 解析 query，逐项 append。
     */
    private static void appendQueryFromUri(@NonNull Uri sourceUri, @NonNull Uri.Builder builder) {
        try {
            // getQueryParameterNames throws for an opaque URI, which sends control to the
            // string-based fallback.
            Set<String> names = sourceUri.getQueryParameterNames();
            if (names == null) {
                return;
            }
            for (String name : names) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // A repeated name passes on only its first decoded value, since names is a set.
                String value = sourceUri.getQueryParameter(name);
                if (value == null) {
                    continue;
                }
                appendRnQueryParameter(builder, name, value);
            }
        } catch (UnsupportedOperationException e) {
            // Uri 非 hierarchical 时，手动解析 query。
            LogUtil.e(TAG, "源 URI 非 hierarchical，回退解析 query 后 append");
            appendQueryFromQueryString(extractQuerySubstring(sourceUri.toString()), builder);
        }
    }

    private static void appendQueryFromExtras(@Nullable Bundle extras, @NonNull Uri.Builder builder) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Every value is converted with String.valueOf. An int 5 becomes "5", a boolean
            // becomes "true", and other objects use their toString form.
            Object rawValue = extras.get(key);
            if (rawValue == null) {
                continue;
            }
            appendRnQueryParameter(builder, key, String.valueOf(rawValue));
        }
    }

    private static void appendQueryFromQueryString(@Nullable String queryString,
                                                   @NonNull Uri.Builder builder) {
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        // Pairs without '=' or with an empty name are skipped. Only the value is percent-decoded,
        // and the builder re-encodes it. Example: "a=1%202&=x&b" appends only a, with the value "1
        // 2".
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int splitIndex = pair.indexOf('=');
            if (splitIndex <= 0) {
                continue;
            }
            String name = pair.substring(0, splitIndex);
            String value = Uri.decode(pair.substring(splitIndex + 1));
            appendRnQueryParameter(builder, name, value);
        }
    }

    @NonNull
    private static String extractQuerySubstring(@Nullable String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return "";
        }
        // Example: "x:y?a=1#top" gives "a=1". A string with no '?' gives an empty string, which
        // the caller ignores.
        int queryIndex = uriString.indexOf('?');
        if (queryIndex < 0) {
            return "";
        }
        String query = uriString.substring(queryIndex + 1);
        int hashIndex = query.indexOf('#');
        if (hashIndex >= 0) {
            query = query.substring(0, hashIndex);
        }
        return query;
    }

    /** biz/component 由路由拼装 URL 控制，不被透传参数覆盖。 */
    private static void appendRnQueryParameter(@NonNull Uri.Builder builder,
                                               @NonNull String name,
                                               @NonNull String value) {
        // Matching is exact and case-sensitive, so "Biz" still passes through.
        if (TextUtils.equals(name, "biz")
                || TextUtils.equals(name, "component")) {
            return;
        }
        builder.appendQueryParameter(name, value);
    }
}
