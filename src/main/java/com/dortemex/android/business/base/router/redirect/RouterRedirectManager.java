/*
 * Rewrites router URLs according to a remotely supplied rule set. updateMapping parses the JSON
 * config (on a pool thread when called from the main looper), sorts the rules by descending
 * priority and caches one gray-switch flag per greyId; redirectIfNeeded reads these three shared
 * references. For each call it unwraps H5 wrapper URLs, walks the sorted rules, skips rules whose
 * gray flag is off or unknown, matches a rule's origin against the URL, and builds the target URL
 * in one of three formats while carrying over the original query. Each rebuilt URL carries a
 * counter parameter, and any URL whose counter has reached the limit is returned unchanged.
 */
package com.dortemex.android.business.base.router.redirect;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import cn.DorteMex.ew.manage.BusinessPackageHelper;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.router.model.RouterParamsModel;
import com.dortemex.android.business.base.router.redirect.RouterRedirectMapping.MappingRule;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由重定向管理器
 *
 */
public class RouterRedirectManager {

    private static final String TAG = "RouterRedirectManager";
    /**
     * Public so other router code can use these names; when present in the origin query, their
     * values are moved inside the target's ewRouter value rather than kept as top-level
     * parameters.
     */
    public static final String EW_ROUTER_PARAMS_PARAM = "ewRouterParams";
    public static final String EW_ROUTER_QUERY_PARAM = "ewRouterQuery";

    /**
     * Query keys of EW routes: id plus path identify the classic form, and bizId plus ewRouter
     * identify the flat form.
     */
    private static final String EW_ID_PARAM = "id";
    private static final String EW_PATH_PARAM = "path";
    private static final String EW_EW_ROUTER_PARAM = "ewRouter";
    private static final String EW_BIZ_ID_PARAM = "bizId";

    /**
     * Written into every URL rebuilt by buildRedirectUrl and read back by extractRedirectCount to
     * limit chained redirects.
     */
    private static final String REDIRECT_COUNT_PARAM = "appRouterRedirectCount";
    /**
     * A URL whose counter is 1 or more is not rewritten. A URL rewritten from a counter of 0
     * carries 1, so it is not redirected a second time.
     */
    private static final int MAX_REDIRECT_COUNT = 1;

    /**
     * Matched as substrings anywhere in the URL. A match marks an H5 wrapper whose real URL sits
     * in the "params" parameter.
     */
    private static final String[] H5_COMMON_PATHS = {"/common/h5", "/h5/commonOrigin", "/h5/common"};


    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RouterRedirectManager instance;
    /**
     * The whole parsed config, replaced as a unit on each update. redirectIfNeeded reads only its
     * isOn master switch.
     */
    private final AtomicReference<RouterRedirectMapping> redirectMappingRef = new AtomicReference<>();

    /**
     * The config's rules copied and sorted by descending priority. When null or empty,
     * redirectIfNeeded returns its input unchanged.
     */
    private final AtomicReference<List<MappingRule>> sortedRulesRef = new AtomicReference<>();

    /**
     * greyId to enabled flag, rebuilt only after a successful parse. A missing key counts as off.
     */
    private final Map<String, Boolean> greyStatusCache = new ConcurrentHashMap<>();

    private RouterRedirectManager() {
    }

    /**
     * 获取单例实例
     *
     * @return RouterRedirectManager实例
     */
    public static RouterRedirectManager getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (RouterRedirectManager.class) {
                if (instance == null) {
                    instance = new RouterRedirectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 安全的URL编码
     */
    public static String safeUrlEncode(String value) {
        // Delegates to the inner helper, so null or empty input gives "" rather than null.
        return UrlUtils.safeUrlEncode(value);
    }

    /**
     * 仅当值未编码（不包含'%'）时才进行编码，避免双重编码导致的解析问题。
     */
    public static String encodeEwRouterValueIfUnencoded(String value) {
        // null and "" are returned as they are, so null stays null here, unlike safeUrlEncode.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Any '%' counts as already encoded. For example "a%2Fb" passes through, while "a/b"
        // becomes "a%2Fb".
        if (value.indexOf('%') >= 0) {
            return value;
        }
        return safeUrlEncode(value);
    }

    /**
     * 清空重定向映射配置
     */
    private void clearMapping() {
        // Clearing all three makes redirectIfNeeded a pass-through until the next successful
        // update.
        redirectMappingRef.set(null);
        sortedRulesRef.set(null);
        greyStatusCache.clear();
        LogUtil.d(TAG, "路由重定向配置已清空");
    }

    /**
     * 更新重定向映射配置
     *
     * @param jsonConfig JSON格式的配置信息
     */
    public void updateMapping(String jsonConfig) {
        // Counts chars, not bytes, and divides as integers, so a 1500-char config is logged as
        // 1KB.
        int size = jsonConfig != null ? jsonConfig.length() : 0;
        LogUtil.i(TAG, "收到路由配置更新请求 - 数据大小: " + (size / 1024) + "KB");

        // 检查是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Parsing and the gray lookups leave the main thread. The method then returns before
            // the new rules apply, so callers on the main thread can still see the old rules
            // briefly.
            ThreadPoolManager.getInstance().execute(() -> updateMappingInternal(jsonConfig));
        } else {
            // Off the main thread the update runs synchronously and is finished when updateMapping
            // returns.
            updateMappingInternal(jsonConfig);
        }
    }

    /**
     * 内部实现的配置更新逻辑
     *
     * @param jsonConfig JSON格式的配置信息
     */
    private void updateMappingInternal(String jsonConfig) {
        long startTime = System.currentTimeMillis();
        try {
            // An empty config switches redirects off by clearing every cached piece.
            if (TextUtils.isEmpty(jsonConfig)) {
                LogUtil.i(TAG, "路由重定向配置为空，清空现有配置");
                clearMapping();
                return;
            }

            // 检查配置大小
            int configSize = jsonConfig.length();
            // 50 * 1024 = 51200 chars. Crossing it only logs a warning and never rejects the
            // config.
            final int configSizeWarningThreshold = 50 * 1024;
            if (configSize > configSizeWarningThreshold) {
                LogUtil.i(TAG, "⚠️ 路由配置数据较大: " + (configSize / 1024) + "KB");
            }

            LogUtil.d(TAG, "开始解析路由重定向配置");
            // fastjson throws on malformed JSON. The catch below only logs, so the previously
            // installed rules stay active.
            RouterRedirectMapping mapping = JSON.parseObject(jsonConfig, RouterRedirectMapping.class);

            if (mapping == null) {
                LogUtil.e(TAG, "路由重定向配置解析失败: mapping对象为null");
                clearMapping();
                return;
            }

            // A null rule list clears everything. An empty but non-null list is installed and
            // makes redirectIfNeeded return early.
            List<RouterRedirectMapping.MappingRule> mappings = mapping.getMappings();
            if (mappings != null) {
                // Sorting a copy leaves the order of the mapping's own list untouched.
                List<MappingRule> sortedRules = new ArrayList<>(mappings);
                Collections.sort(sortedRules, new Comparator<MappingRule>() {
                    @Override
                    public int compare(MappingRule r1, MappingRule r2) {
                        // Arguments reversed for descending order. Collections.sort is stable, so
                        // priorities 1, 5a, 5b end up as 5a, 5b, 1, and ties keep config order.
                        return Integer.compare(r2.getPriority(), r1.getPriority());
                    }
                });

                // 更新配置
                redirectMappingRef.set(mapping);
                // Published before refreshGreyStatusCache runs, because that method reads the
                // rules from this reference.
                sortedRulesRef.set(sortedRules);

                // 刷新灰度开关缓存
                refreshGreyStatusCache();

                // 配置更新完成日志
                long duration = System.currentTimeMillis() - startTime;
                // The duration covers parsing, sorting and all gray-switch reads.
                LogUtil.i(TAG, "路由重定向配置更新成功: 规则数量:" + sortedRules.size() + "，耗时:" + duration + "ms");

                final int maxLogCount = 10;
                // Limits debug logging. With 25 rules, 10 are printed and the line below reports
                // 15 more.
                int logCount = Math.min(maxLogCount, sortedRules.size());

                for (int i = 0; i < logCount; i++) {
                    MappingRule rule = sortedRules.get(i);
                    // A null entry in the JSON array is skipped in the log but stays in the list.
                    // redirectIfNeeded skips it too.
                    if (rule != null) {
                        String name = rule.getName() != null ? rule.getName() : "";
                        String origin = rule.getOrigin() != null ? rule.getOrigin() : "";
                        String target = rule.getTarget() != null ? rule.getTarget() : "";
                        String greyId = rule.getGreyId() != null ? rule.getGreyId() : "none";

                        LogUtil.d(TAG, "规则" + (i + 1) + ": [" + name + "] " + origin + " -> " + target +
                                " (priority=" + rule.getPriority() + ", greyId=" + greyId + ")");
                    }
                }

                if (sortedRules.size() > logCount) {
                    LogUtil.d(TAG, "... 还有 " + (sortedRules.size() - logCount) + " 条规则未显示");
                }

                // 按耗时输出性能等级
                final long performanceExcellentThreshold = 50L;
                // Buckets are half-open: 30ms is excellent, 120ms is normal, and 200ms or more is
                // logged as poor at error level.
                final long performanceGoodThreshold = 100L;
                final long performanceNormalThreshold = 200L;

                if (duration < performanceExcellentThreshold) {
                    LogUtil.i(TAG, "配置更新性能: ✅ 优秀 (< 50ms)");
                } else if (duration < performanceGoodThreshold) {
                    LogUtil.i(TAG, "配置更新性能: ⚠️ 良好 (50-100ms)");
                } else if (duration < performanceNormalThreshold) {
                    LogUtil.i(TAG, "配置更新性能: ⚠️ 一般 (100-200ms)");
                } else {
                    LogUtil.e(TAG, "配置更新性能: 🔴 差 (> 200ms), 规则数量: " + sortedRules.size());
                }
            } else {
                // Reached only when the parsed object has no rule list at all.
                LogUtil.i(TAG, "路由重定向规则列表为空");
                clearMapping();
            }
        } catch (Exception e) {
            // The stack is printed but no state is reset. Whatever was published before the
            // failure stays in effect.
            long duration = System.currentTimeMillis() - startTime;
            LogUtil.e(TAG, "解析路由重定向配置失败 (耗时" + duration + "ms): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 刷新灰度开关缓存
     * 读取异常时默认关闭
     */
    private void refreshGreyStatusCache() {
        // Cleared first, so greyIds belonging to rules that were removed from the config
        // disappear.
        greyStatusCache.clear();
        List<MappingRule> rules = sortedRulesRef.get();

        if (rules == null || rules.isEmpty()) {
            return;
        }

        // A greyId shared by several rules is read once.
        Set<String> uniqueGreyIds = new HashSet<>();

        // 收集所有唯一有效的灰度ID
        for (MappingRule rule : rules) {
            if (rule != null) {
                String greyId = rule.getGreyId();
                if (!TextUtils.isEmpty(greyId)) {
                    uniqueGreyIds.add(greyId);
                }
            }
        }

        // 批量读取去重后的灰度ID状态
        for (String greyId : uniqueGreyIds) {
            try {
                // 检查 ThLibCommonConfig 实例
                if (ThLibCommonConfig.getInstance() == null) {
                    LogUtil.e(TAG, "ThLibCommonConfig实例为null，灰度ID: " + greyId);
                    // 默认关闭
                    greyStatusCache.put(greyId, false);
                    continue;
                }

                // 读取灰度开关状态
                boolean isEnable = GrayMappingChecker.isGrayEnabledByGreyId(greyId);
                greyStatusCache.put(greyId, isEnable);
                LogUtil.d(TAG, "缓存灰度状态 - " + greyId + ": " + isEnable);

            } catch (Exception e) {
                // An exception is stored as false, so the rule stays disabled instead of the whole
                // refresh failing.
                LogUtil.e(TAG, "读取灰度开关异常: " + greyId + ", " + e.getMessage());
                // 默认关闭
                greyStatusCache.put(greyId, false);
            }
        }

        LogUtil.i(TAG, "灰度开关缓存刷新完成" + "，唯一灰度ID数量: " + uniqueGreyIds.size() + ", 缓存数量: " + greyStatusCache.size());
    }

    /**
     * 规范化web/ew路径为common/enhancedWebView
     */
    private String normalizeWebEwToEwCommon(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // 快速检查是否包含关键字符串
        if (!url.contains("/web/ew?")) {
            // Only the form followed directly by '?' is rewritten. A bare "/web/ew" without a
            // query is left as is.
            return url;
        }

        // Replaces every occurrence. For example "/web/ew?id=a&path=%2Fp" becomes
        // "/common/enhancedWebView?id=a&path=%2Fp", so both spellings compare equal.
        return url.replace("/web/ew?", "/common/enhancedWebView?");
    }

    /**
     * 检查是否是平铺的bizId格式的EW目标
     */
    private boolean isFlatBizIdEwTarget(UrlComponents targetComponents) {
        // The flat format is chosen only by a non-empty bizId in the target query. An ewRouter
        // value is not required.
        return targetComponents != null && targetComponents.queryParams != null
                && !TextUtils.isEmpty(targetComponents.queryParams.get(EW_BIZ_ID_PARAM));
    }

    /**
     * 将原始URL查询参数中的ewRouterParams/ewRouterQuery追加到重定向的ewRouter中
     */
    private String appendEwRouterExtrasFromOrigin(String ewRouterBase,
                                                  Map<String, String> originParams) {
        // A null base becomes "", so the extras are then appended after a leading '?'.
        String base = !TextUtils.isEmpty(ewRouterBase) ? ewRouterBase : "";
        if (originParams == null) {
            return base;
        }

        String routerParamsRaw = originParams.get(EW_ROUTER_PARAMS_PARAM);
        String routerQueryRaw = originParams.get(EW_ROUTER_QUERY_PARAM);

        if (TextUtils.isEmpty(routerParamsRaw) && TextUtils.isEmpty(routerQueryRaw)) {
            return base;
        }

        StringBuilder ewRouterBuilder = new StringBuilder(base);
        // Chooses the separator for the first extra. It is '&' only when the base already has its
        // own query.
        boolean hasParams = base.contains("?");

        if (!TextUtils.isEmpty(routerParamsRaw)) {

            // Encoded unless it already holds '%'. For example base "/home" with ewRouterParams
            // "a=1" gives "/home?ewRouterParams=a%3D1", which keeps the value's '=' from splitting
            // the inner query.
            String routerParamsEncoded = encodeEwRouterValueIfUnencoded(routerParamsRaw);
            ewRouterBuilder.append(hasParams ? '&' : '?')
                    .append(EW_ROUTER_PARAMS_PARAM)
                    .append('=')
                    .append(routerParamsEncoded);
            // After the first extra, the second one always joins with '&'.
            hasParams = true;
        }

        if (!TextUtils.isEmpty(routerQueryRaw)) {

            // Same encoding rule as the params value. Given both extras, the result is
            // "/home?ewRouterParams=...&ewRouterQuery=...".
            String routerQueryEncoded = encodeEwRouterValueIfUnencoded(routerQueryRaw);
            ewRouterBuilder.append(hasParams ? '&' : '?')
                    .append(EW_ROUTER_QUERY_PARAM)
                    .append('=')
                    .append(routerQueryEncoded);
        }

        return ewRouterBuilder.toString();
    }


    /**
     * 构建平铺参数EW格式的重定向URL
     */
    private String buildFlatBizEwRedirectUrl(
            UrlComponents targetComponents,
            UrlComponents originComponents,
            int currentRedirectCount) {
        // A copy, so the target's parsed map is not altered. The origin map is only read.
        Map<String, String> mergedParams = targetComponents.queryParams != null
                ? new HashMap<>(targetComponents.queryParams)
                : new HashMap<>();
        Map<String, String> originParams = originComponents.queryParams != null
                ? originComponents.queryParams
                : new HashMap<>();

        // A target without ewRouter starts from "", so the result begins with '?'.
        String baseEwRouter = mergedParams.get(EW_EW_ROUTER_PARAM);
        if (baseEwRouter == null) {
            baseEwRouter = "";
        }

        // The origin's ordinary query goes in before the extras. For example ewRouter "/detail"
        // with origin {x=1, ewRouterQuery=q} gives "/detail?x=1&ewRouterQuery=q".
        baseEwRouter = appendOriginQueryToEwRouter(baseEwRouter, originParams);

        String finalEwRouter = appendEwRouterExtrasFromOrigin(baseEwRouter, originParams);
        // Kept for safety: appendEwRouterExtrasFromOrigin returns a non-null value for the inputs
        // built above.
        if (finalEwRouter == null) {
            finalEwRouter = "";
        }

        // The origin's query reaches the result only inside ewRouter and is not merged as
        // top-level parameters.
        mergedParams.put(EW_EW_ROUTER_PARAM, finalEwRouter);
        // Any extras written directly on the target are dropped at top level, since the origin's
        // extras now travel inside ewRouter.
        mergedParams.remove(EW_ROUTER_PARAMS_PARAM);
        mergedParams.remove(EW_ROUTER_QUERY_PARAM);
        mergedParams.put(REDIRECT_COUNT_PARAM, String.valueOf(currentRedirectCount));

        LogUtil.d(TAG, "flatBizEw 合并后参数: " + mergedParams);

        // buildQueryString encodes ewRouter as one value, so its inner '?' and '&' become %3F and
        // %26.
        String baseUrl = buildBaseUrl(targetComponents);
        return appendQueryParams(baseUrl, mergedParams);
    }

    /**
     * 将原始URL的查询参数拼接到ewRouter中（主要用于bizId格式）
     */
    private String appendOriginQueryToEwRouter(String baseEwRouter,
                                               Map<String, String> originParams) {
        String base = !TextUtils.isEmpty(baseEwRouter) ? baseEwRouter : "";
        // The filtered origin query in encoded form, or "" when nothing is left after filtering.
        String originPathWithQuery = buildFlatBizEwOriginalQuery(originParams);
        if (TextUtils.isEmpty(originPathWithQuery)) {
            return base;
        }
        // For example base "/d?k=v" with origin query "x=1" gives "/d?k=v&x=1".
        return base + (base.contains("?") ? "&" : "?") + originPathWithQuery;
    }

    /**
     * 构建平铺参数（bizId）场景下，原始URL中允许透传到ewRouter的查询参数。
     */
    private String buildFlatBizEwOriginalQuery(Map<String, String> originParams) {
        // null and empty maps both yield "", which leaves the ewRouter base unchanged.
        if (originParams == null || originParams.isEmpty()) {
            return "";
        }

        Map<String, String> filteredParams = new HashMap<>();
        for (Map.Entry<String, String> entry : originParams.entrySet()) {
            String key = entry.getKey();
            // The counter is left out of the inner route. The two extras are left out because
            // appendEwRouterExtrasFromOrigin adds them afterwards with its own encoding.
            if (REDIRECT_COUNT_PARAM.equals(key)
                    || EW_ROUTER_PARAMS_PARAM.equals(key)
                    || EW_ROUTER_QUERY_PARAM.equals(key)) {
                continue;
            }
            filteredParams.put(key, entry.getValue());
        }
        // HashMap iteration order is unspecified, so the order of parameters inside ewRouter may
        // vary.
        return UrlUtils.buildQueryString(filteredParams);
    }

    /**
     * 主重定向方法
     */
    public String redirectIfNeeded(String originalUrl) {
        long startTime = System.currentTimeMillis();

        // 快速检查
        List<MappingRule> sortedRules = sortedRulesRef.get();
        // Cheap exits before any parsing. A null URL is returned as null.
        if (TextUtils.isEmpty(originalUrl) || sortedRules == null || sortedRules.isEmpty()) {
            return originalUrl;
        }

        // 获取配置
        RouterRedirectMapping mapping = redirectMappingRef.get();
        if (mapping == null) {
            LogUtil.d(TAG, "路由重定向配置为空，不进行重定向");
            return originalUrl;
        }

        // The master switch in the config stops all rules without clearing them.
        if (!mapping.isOn()) {
            LogUtil.d(TAG, "路由重定向总开关已关闭，不进行重定向");
            return originalUrl;
        }

        // 检查重定向次数
        int currentRedirectCount = extractRedirectCount(originalUrl);
        // URLs that carry no counter read as 0 and go on to rule matching.
        if (currentRedirectCount >= MAX_REDIRECT_COUNT) {
            LogUtil.e(TAG, "重定向次数超过限制 (" + currentRedirectCount + "/" + MAX_REDIRECT_COUNT + ")，停止重定向: " + originalUrl);
            return originalUrl;
        }

        LogUtil.d(TAG, "当前重定向计数: " + currentRedirectCount + "/" + MAX_REDIRECT_COUNT);

        try {
            // 提取URL和规则
            String processedUrl = extractRealUrl(originalUrl);
            // The counter was read from the caller's URL, but rules are matched against the
            // unwrapped real URL, after /web/ew is rewritten to /common/enhancedWebView.
            processedUrl = normalizeWebEwToEwCommon(processedUrl);

            LogUtil.d(TAG, "开始匹配路由: " + processedUrl);

            // 遍历规则进行匹配
            for (MappingRule rule : sortedRules) {
                // Rules are tried in priority order, and the first match ends the loop.
                if (rule == null) {
                    continue;
                }

                String greyId = rule.getGreyId();
                String ruleName = rule.getName() != null ? rule.getName() : "unnamed";

                // 灰度开关检查
                if (!TextUtils.isEmpty(greyId)) {
                    // A null entry, for example a greyId added after the last cache refresh, is
                    // treated as off.
                    Boolean isGreeyOn = greyStatusCache.get(greyId);
                    if (isGreeyOn == null || !isGreeyOn) {
                        // 灰度未开启
                        LogUtil.d(TAG, "灰度未开启 - 灰度ID: " + greyId + ", 名称: " + ruleName);
                        continue;
                    }
                    LogUtil.d(TAG, "灰度已开启 - 灰度ID: " + greyId + ", 名称: " + ruleName);
                } else {
                    // Rules without a greyId are applied to everyone.
                    LogUtil.d(TAG, "无灰度ID或灰度ID为空，默认全量开启 - 名称: " + ruleName);
                }

                String origin = rule.getOrigin();
                String target = rule.getTarget();

                // A rule whose origin or target fails CheckNull.checkNotNull is skipped rather
                // than ending the loop.
                if (!CheckNull.checkNotNull(target) || !CheckNull.checkNotNull(origin)) {
                    continue;
                }

                // The origin is normalized only for matching. buildRedirectUrl receives the raw
                // origin and target.
                String processedOrigin = normalizeWebEwToEwCommon(origin);

                if (isMatch(processedUrl, processedOrigin)) {
                    if (RouteType.detect(target) == RouteType.EW) {
                        // An EW target's appId is taken from its id, or failing that its bizId.
                        // Without either, the offline-package check is skipped.
                        String appId = extractAppIdFromTarget(target);
                        // A missing offline package ends matching at this rule, so lower-priority
                        // rules are not tried for this URL.
                        if (!TextUtils.isEmpty(appId) && !BusinessPackageHelper.checkOfflinePackageExists(appId)) {
                            // EW离线包不存在，检查是否有fallbackH5Url
                            String fallbackH5Url = rule.getFallbackH5Url();
                            if (!TextUtils.isEmpty(fallbackH5Url)) {
                                LogUtil.i(TAG, "路由重定向终止 - EW离线包不存在: appId=" + appId
                                        + ", 使用 fallbackH5Url: " + fallbackH5Url);
                                // The fallback is returned exactly as configured: no counter is
                                // added and no original query is merged into it.
                                return fallbackH5Url;
                            } else {
                                LogUtil.i(TAG, "路由重定向终止 - EW离线包不存在: appId=" + appId);
                                LogUtil.i(TAG, "保持原路由: " + originalUrl);
                                // Returns the caller's URL unchanged, including any H5 wrapper.
                                return originalUrl;
                            }
                        } else if (!TextUtils.isEmpty(appId)) {
                            LogUtil.i(TAG, "路由重定向检查通过 - EW离线包存在: appId=" + appId);
                        }
                    }
                    // 匹配成功，构建重定向URL
                    String redirectedUrl = buildRedirectUrl(processedUrl, origin, target, currentRedirectCount + 1);

                    long endTime = System.currentTimeMillis();
                    LogUtil.i(TAG, "路由重定向匹配成功 - 灰度ID: " +
                            (TextUtils.isEmpty(greyId) ? "全量" : greyId) + ", 名称: " + ruleName);
                    LogUtil.i(TAG, "原始路由: " + originalUrl);
                    LogUtil.i(TAG, "目标路由: " + redirectedUrl);
                    LogUtil.i(TAG, "路由重定向耗时: " + (endTime - startTime) + "ms");
                    return redirectedUrl;
                }
            }

            long endTime = System.currentTimeMillis();
            LogUtil.d(TAG, "未匹配到路由重定向规则，耗时: " + (endTime - startTime) + "ms");

        } catch (Exception e) {
            // Any exception during matching or building falls back to the caller's unchanged URL.
            LogUtil.e(TAG, "路由重定向处理异常: " + e.getMessage());
            e.printStackTrace();
        }

        return originalUrl;
    }

    /**
     * 构建重定向URL
     */
    private String buildRedirectUrl(String originalUrl, String origin, String target, int newRedirectCount) {
        long startTime = System.currentTimeMillis();
        try {
            // normalizeUrl reduces non-http URLs to path plus query. The target is also rewritten
            // from /web/ew before it is split.
            String normalizedOriginal = normalizeUrl(originalUrl);
            String normalizedTarget = normalizeUrl(normalizeWebEwToEwCommon(target));

            LogUtil.d(TAG, "构建重定向URL - 开始, 新重定向计数: " + newRedirectCount);

            //  提取URL组件
            UrlComponents originalComponents = extractComponents(normalizedOriginal);
            // Both URLs are broken into base, path and query map. The original's map may still be
            // rewritten below.
            UrlComponents targetComponents = extractComponents(normalizedTarget);

            // Kept for safety: extractComponents as written builds a new object on every normal
            // return.
            if (originalComponents == null || targetComponents == null) {
                LogUtil.e(TAG, "URL组件提取失败，无法构建重定向URL");
                return originalUrl;
            }

            // 判断重定向类型
            boolean isOriginEW = RouteType.detect(origin) == RouteType.EW;
            // Route types come from the raw rule strings, not from the normalized ones.
            boolean isTargetEW = RouteType.detect(target) == RouteType.EW;

            LogUtil.d(TAG, "重定向类型 - OriginEW: " + isOriginEW + ", TargetEW: " + isTargetEW);

            // 处理原始是EW的情况
            if (isOriginEW) {
                // Mutates originalComponents in place. An EW origin's path parameter is unpacked
                // into its own path and query before any builder reads them.
                processEWOrigin(originalComponents);
            }

            // 根据目标类型构建不同的URL
            boolean isFlatBizIdEwTarget = isFlatBizIdEwTarget(targetComponents);
            // Three output formats: flat bizId EW, classic id/path EW, and plain. Any target with
            // a bizId that RouteType reports as EW takes the flat path.
            String result;
            if (isTargetEW && isFlatBizIdEwTarget) {
                // EW目标且为 bizId/ewRouter/ewRouterParams 平铺格式
                result = buildFlatBizEwRedirectUrl(targetComponents, originalComponents, newRedirectCount);
            } else if (isTargetEW) {
                // EW目标（非平铺格式）：构建EW路由格式
                result = buildToEWUrl(targetComponents, originalComponents, newRedirectCount);
            } else {
                // 普通目标：普通重定向方式
                result = buildNormalRedirectUrl(targetComponents, originalComponents, newRedirectCount);
            }

            long endTime = System.currentTimeMillis();
            LogUtil.i(TAG, "路由构建完成，耗时: " + (endTime - startTime) + "ms: " + result);
            return result;

        } catch (Exception e) {
            LogUtil.e(TAG, "构建重定向URL异常: " + e.getMessage());
            // Returns this method's originalUrl argument. When called from redirectIfNeeded, that
            // is the unwrapped and normalized URL, not the caller's input.
            return originalUrl;
        }
    }


    /**
     * 处理EW类型的原始URL
     */
    private void processEWOrigin(UrlComponents components) {
        // Without a query map there is no path parameter, so the components stay as they are.
        if (components.queryParams == null) {
            return;
        }
        // Computed before the path is unpacked, so these are the outer parameters other than id
        // and path.
        Map<String, String> nonEWParams = preserveNonEWParams(components.queryParams);
        String pathParam = components.queryParams.get(EW_PATH_PARAM);

        // Without a path value, id and the other parameters stay as they are.
        if (!TextUtils.isEmpty(pathParam)) {
            processEWPathParam(components, pathParam, nonEWParams);
        }
    }

    /**
     * 保留非EW相关的参数
     */
    private Map<String, String> preserveNonEWParams(Map<String, String> queryParams) {
        // Removes id and path, the two keys that locate the EW page, and keeps everything else.
        Map<String, String> nonEWParams = new HashMap<>();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            if (!EW_ID_PARAM.equals(key) && !EW_PATH_PARAM.equals(key)) {
                nonEWParams.put(key, entry.getValue());
            }
        }
        return nonEWParams;
    }

    /**
     * 处理EW的path参数
     */
    private void processEWPathParam(UrlComponents components, String pathParam, Map<String, String> preservedParams) {
        try {
            // Decoded once. For example "%2Fpage%3Fa%3D1" becomes "/page?a=1", which gives path
            // "/page" and params {a=1} plus the preserved ones.
            String decodedPath = UrlUtils.safeUrlDecode(pathParam);
            LogUtil.d(TAG, "EW path参数解码: " + decodedPath);

            int queryIndex = decodedPath.indexOf("?");
            // The test uses > 0, so a decoded value that starts with '?' is kept whole as the
            // path.
            if (queryIndex > 0) {
                String actualPath = decodedPath.substring(0, queryIndex);
                String queryString = decodedPath.substring(queryIndex + 1);

                components.path = actualPath;
                components.queryParams = parseQueryString(queryString);
                // Added after the inner query is parsed, so a preserved outer parameter overrides
                // an inner one with the same name.
                components.queryParams.putAll(preservedParams);

                LogUtil.d(TAG, "EW解析后 - path: " + actualPath + ", params: " + components.queryParams);
            } else {
                components.path = decodedPath;
                // The id and path entries disappear from the query here as well.
                components.queryParams = preservedParams;
            }
        } catch (Exception e) {
            // Decoding or parsing failures only log. The components keep whatever they held at
            // that point.
            LogUtil.e(TAG, "EW path参数解码失败: " + e.getMessage());
        }
    }

    /**
     * 构建普通重定向URL
     */
    private String buildNormalRedirectUrl(UrlComponents targetComponents, UrlComponents originalComponents, int newRedirectCount) {
        // The original's values win over the target's. For example target from=a and original
        // from=b give from=b.
        Map<String, String> mergedParams = mergeParams(targetComponents.queryParams, originalComponents.queryParams);

        // Overwrites any counter inherited from either side with the new value.
        mergedParams.put(REDIRECT_COUNT_PARAM, String.valueOf(newRedirectCount));
        LogUtil.d(TAG, "添加重定向计数参数: " + REDIRECT_COUNT_PARAM + "=" + newRedirectCount);

        LogUtil.d(TAG, "合并后的参数: " + mergedParams);

        // Only the target's base and path are used. The target's own query comes in through
        // mergedParams.
        String baseUrl = buildBaseUrl(targetComponents);
        return appendQueryParams(baseUrl, mergedParams);
    }

    /**
     * 合并参数
     */
    private Map<String, String> mergeParams(Map<String, String> targetParams, Map<String, String> originalParams) {
        // null maps are treated as empty, so merging never fails on a missing query.
        if (targetParams == null) {
            targetParams = new HashMap<>();
        }
        if (originalParams == null) {
            originalParams = new HashMap<>();
        }

        Map<String, String> mergedParams = new HashMap<>(targetParams);
        // putAll runs second, which is why the original's parameters take precedence.
        mergedParams.putAll(originalParams);
        return mergedParams;
    }

    /**
     * 构建基础URL
     */
    private String buildBaseUrl(UrlComponents components) {
        String base = components.base != null ? components.base : "";
        String path = components.path != null ? components.path : "";

        return TextUtils.isEmpty(base) ? path : base + path;
    }

    /**
     * 附加查询参数
     */
    private String appendQueryParams(String url, Map<String, String> params) {
        // For the callers shown, the counter is always added, so this early return does not happen
        // for them.
        if (params.isEmpty()) {
            return url;
        }
        String queryString = UrlUtils.buildQueryString(params);
        // Joins with '&' when the URL already has a query, and with '?' otherwise.
        return url + (url.contains("?") ? "&" : "?") + queryString;
    }

    /**
     * 构建到EW的重定向URL
     */
    private String buildToEWUrl(UrlComponents targetComponents, UrlComponents originalComponents, int redirectCount) {
        LogUtil.d(TAG, "构建到EW的重定向 - 开始");

        // The steps run in order: build the encoded path value, replace path and set the counter,
        // then serialize with id, counter and path first.
        String pathContent = buildEWPathParam(targetComponents, originalComponents);
        Map<String, String> finalParams = buildEWFinalParams(targetComponents, pathContent, redirectCount);
        String queryString = buildEWQueryString(finalParams);

        String basePath = targetComponents.path != null ? targetComponents.path : "";
        String result = basePath + "?" + queryString;

        LogUtil.i(TAG, "到EW路由构建完成: " + result);
        return result;
    }

    // 构建EW的path参数
    private String buildEWPathParam(UrlComponents targetComponents, UrlComponents originalComponents) {
        // The original's query without the counter, so the inner page does not receive it.
        String originalQueryString = buildEWOriginalQuery(originalComponents);
        String targetPathBase = getTargetPath(targetComponents);
        // For example target path "/p" and original {a=1} give "/p?a=1".
        String combinedPath = appendQueryToPath(targetPathBase, originalQueryString);
        // Encoded exactly once here, so "/p?a=1" becomes "%2Fp%3Fa%3D1". addParamIfExists must not
        // encode it again.
        return UrlUtils.safeUrlEncode(combinedPath);
    }

    //构建EW的原始查询参数
    private String buildEWOriginalQuery(UrlComponents originalComponents) {
        // An original without parameters adds nothing to the target path.
        if (originalComponents.queryParams == null || originalComponents.queryParams.isEmpty()) {
            return "";
        }

        Map<String, String> filteredParams = new HashMap<>();
        for (Map.Entry<String, String> entry : originalComponents.queryParams.entrySet()) {
            if (!REDIRECT_COUNT_PARAM.equals(entry.getKey())) {
                filteredParams.put(entry.getKey(), entry.getValue());
            }
        }
        return UrlUtils.buildQueryString(filteredParams);
    }

    // 获取目标路径
    private String getTargetPath(UrlComponents targetComponents) {
        if (targetComponents.queryParams == null) {
            return "";
        }
        // This value was already decoded by parseQueryString when the target was split.
        String targetPath = targetComponents.queryParams.get("path");
        return targetPath != null ? targetPath : "";
    }

    // 将查询参数附加到路径
    private String appendQueryToPath(String path, String queryString) {
        // With no original query, the target path is used as is.
        if (TextUtils.isEmpty(queryString)) {
            return path;
        }
        // A target path with its own query is kept as written, and the original query is not
        // appended. For example "/p?x=1" stays "/p?x=1".
        return path.contains("?") ? path : path + "?" + queryString;
    }

    // 构建EW的最终参数
    private Map<String, String> buildEWFinalParams(UrlComponents targetComponents, String pathContent, int redirectCount) {
        // A target with no query still gets the path and counter entries.
        Map<String, String> baseParams = targetComponents.queryParams != null
                ? targetComponents.queryParams
                : new HashMap<>();

        // A copy, so the target's parsed map keeps its original path value.
        Map<String, String> finalParams = new HashMap<>(baseParams);
        // Replaces the target's own path with the encoded combined value.
        finalParams.put("path", pathContent);
        finalParams.put(REDIRECT_COUNT_PARAM, String.valueOf(redirectCount));

        LogUtil.d(TAG, "EW路由添加重定向计数参数: " + REDIRECT_COUNT_PARAM + "=" + redirectCount);

        return finalParams;
    }

    // 构建EW的查询字符串，id、计数、path 在前，path 不重复编码
    private String buildEWQueryString(Map<String, String> finalParams) {
        // id, counter and path come first in that fixed order. The remaining keys follow in
        // HashMap order.
        List<String> paramsList = new ArrayList<>();

        addParamIfExists(paramsList, finalParams, EW_ID_PARAM);
        addParamIfExists(paramsList, finalParams, REDIRECT_COUNT_PARAM);
        // path 已经编码
        addParamIfExists(paramsList, finalParams, EW_PATH_PARAM);

        for (Map.Entry<String, String> entry : finalParams.entrySet()) {
            String key = entry.getKey();
            if (!EW_ID_PARAM.equals(key)
                    && !EW_PATH_PARAM.equals(key)
                    && !REDIRECT_COUNT_PARAM.equals(key)) {
                // The other keys and values are encoded here. A null or empty value becomes "",
                // giving "key=".
                String encodedKey = UrlUtils.safeUrlEncode(key);
                String value = entry.getValue();
                String encodedValue = UrlUtils.safeUrlEncode(value);
                paramsList.add(encodedKey + "=" + encodedValue);
            }
        }

        return UrlUtils.join(paramsList, "&");
    }

    // 添加参数到列表
    private void addParamIfExists(List<String> paramsList, Map<String, String> params, String key) {
        // A target without id gets no id parameter, rather than an empty "id=".
        if (!params.containsKey(key)) {
            return;
        }

        String value = params.get(key);
        // path 参数已经编码，不需要再编码
        String encodedValue = EW_PATH_PARAM.equals(key) ? value : UrlUtils.safeUrlEncode(value);
        paramsList.add(key + "=" + encodedValue);
    }


    /**
     * 从URL中提取重定向计数
     */
    private int extractRedirectCount(String url) {
        // A null or empty URL counts as never redirected.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        try {
            Uri uri = Uri.parse(url);

            // The query is tried first. getQueryParameterCompat falls back to a manual scan if Uri
            // throws, as Android does for opaque URIs.
            String countStr = getQueryParameterCompat(uri, REDIRECT_COUNT_PARAM, url);
            if (!TextUtils.isEmpty(countStr)) {
                LogUtil.d(TAG, "从查询参数中获取重定向计数: " + countStr);
                // A non-numeric value counts as 0 and does not fall through to the fragment.
                return parseRedirectCount(countStr);
            }

            String fragment = uri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                // Covers hash routes such as "#/page?appRouterRedirectCount=1". A result of 0
                // falls through to the regex.
                int count = extractCountFromFragment(fragment);
                if (count > 0) {
                    return count;
                }
            }

            // Last resort: scans the raw string, which also finds a counter not exposed through
            // the query or fragment.
            return extractCountByRegex(url);

        } catch (Exception e) {
            LogUtil.e(TAG, "解析重定向计数失败: " + e.getMessage());
            LogUtil.d(TAG, "从查询参数中未找到重定向计数，URL: " + url);
            // Any parse failure counts as 0, so the URL stays eligible for redirect.
            return 0;
        }
    }

    /**
     * 从哈希片段中提取重定向计数
     */
    private int extractCountFromFragment(String fragment) {
        int queryStart = fragment.indexOf("?");
        // The '?' must come after at least one character of the fragment. "#?a=1" is not scanned.
        if (queryStart > 0) {
            String queryPart = fragment.substring(queryStart + 1);
            Map<String, String> params = parseQueryString(queryPart);
            String countStr = params.get(REDIRECT_COUNT_PARAM);
            if (!TextUtils.isEmpty(countStr)) {
                LogUtil.d(TAG, "从哈希参数中获取重定向计数: " + countStr);
                return parseRedirectCount(countStr);
            }
        }
        return 0;
    }

    /**
     * 使用正则表达式提取重定向计数
     */
    private int extractCountByRegex(String url) {
        // Compiled on every call. Only digits are accepted, so "-1" or "+1" finds no match.
        String pattern = REDIRECT_COUNT_PARAM + "=([0-9]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        // Only the first occurrence counts. For example "...appRouterRedirectCount=12..." gives
        // 12.
        if (m.find()) {
            String countStr = m.group(1);
            LogUtil.d(TAG, "使用正则匹配到重定向计数: " + countStr);
            return parseRedirectCount(countStr);
        }
        return 0;
    }

    /**
     * 解析重定向计数字符串为整数
     */
    private int parseRedirectCount(String countStr) {
        if (TextUtils.isEmpty(countStr)) {
            return 0;
        }
        try {
            // "1a" and values beyond int range throw and become 0. "-1" parses to -1, which is
            // below the limit.
            return Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "重定向计数格式错误: " + countStr);
            return 0;
        }
    }

    /**
     * 从参数中获取重定向次数
     */
    private int getRedirectCountFromParams(Map<String, String> params) {
        // Same parsing rules as parseRedirectCount, but it reads from an already parsed map and
        // logs at info level.
        if (params == null || params.isEmpty()) {
            return 0;
        }
        String redirectCountStr = params.get(REDIRECT_COUNT_PARAM);
        if (!TextUtils.isEmpty(redirectCountStr)) {
            try {
                return Integer.parseInt(redirectCountStr);
            } catch (NumberFormatException e) {
                LogUtil.i(TAG, "参数中重定向计数格式错误: " + redirectCountStr);
                return 0;
            }
        }
        return 0;
    }

    /**
     * 从H5 URL中提取真实URL
     */
    private String extractRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            // 检查是否包含H5路径
            if (UrlUtils.isH5CommonPath(url)) {
                UriParse uriParse = new UriParse(url);
                // The "params" parameter is handed to RouterHelper, and the real URL is read from
                // its H5 config.
                RouterParamsModel paramsModel = RouterHelper.parseParams(uriParse.getParam("params"));

                if (paramsModel != null && paramsModel.getH5Config() != null) {
                    String realUrl = paramsModel.getH5Config().getUrl();
                    // If the real URL is missing or fails CheckNull.checkNotNull, the wrapper URL
                    // itself is matched.
                    if (CheckNull.checkNotNull(realUrl)) {
                        return realUrl;
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures only log, and the wrapper URL is used unchanged.
            LogUtil.e(TAG, "提取真实URL异常: " + e.getMessage());
        }
        return url;
    }

    /**
     * 从URL中解析查询参数
     */
    private Map<String, String> getQueryParamsFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }

        int queryIndex = url.indexOf('?');
        // No '?', or a '?' as the last character, gives an empty map.
        if (queryIndex < 0 || queryIndex >= url.length() - 1) {
            return new HashMap<>();
        }

        // The search starts after the '?', so for "a?x=1#f" the query is "x=1". A '#' before the
        // '?' is not looked at.
        int fragmentIndex = url.indexOf('#', queryIndex + 1);
        String queryString;
        if (fragmentIndex > queryIndex) {
            queryString = url.substring(queryIndex + 1, fragmentIndex);
        } else {
            queryString = url.substring(queryIndex + 1);
        }

        return parseQueryString(queryString);
    }

    /**
     * 兼容正常与容错两种模式：优先使用Uri解析，异常时从原始URL手动解析
     */
    private String getQueryParameterCompat(Uri uri, String key, String originalUrl) {
        // Uri parsing is used when possible. An empty key or a null uri goes straight to the
        // manual scan.
        if (!TextUtils.isEmpty(key) && uri != null) {
            try {
                // An absent key returns null here without trying the manual scan. The fallback
                // runs only when this throws.
                return uri.getQueryParameter(key);
            } catch (RuntimeException e) {
                LogUtil.d(TAG, "getQueryParameter 异常，fallback 解析 key=" + key + " : " + e.getMessage());
            }
        }

        if (TextUtils.isEmpty(originalUrl)) {
            return null;
        }
        Map<String, String> params = getQueryParamsFromUrl(originalUrl);
        String value = params != null ? params.get(key) : null;
        // An empty value such as "?id=" comes back as null, the same as an absent key.
        return !TextUtils.isEmpty(value) ? value : null;
    }

    /**
     * 匹配检查
     */
    private boolean isMatch(String url, String origin) {
        // An empty URL or empty origin never matches.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(origin)) {
            return false;
        }
        RouteType urlType = RouteType.detect(url);
        // The URL and the origin must have the same RouteType before any comparison.
        if (urlType != RouteType.detect(origin)) return false;
        if (urlType == RouteType.EW) {
            try {
                Uri originUri = Uri.parse(origin);
                Uri urlUri = Uri.parse(url);
                if (originUri == null || urlUri == null) {
                    return false;
                }
                // These values are compared below after URL decoding. The bizId branch is
                // considered first.
                String originId = getQueryParameterCompat(originUri, EW_ID_PARAM, origin);
                String originPath = getQueryParameterCompat(originUri, EW_PATH_PARAM, origin);
                String urlId = getQueryParameterCompat(urlUri, EW_ID_PARAM, url);
                String urlPath = getQueryParameterCompat(urlUri, EW_PATH_PARAM, url);

                // Used only when neither side has an id. If any bizId or ewRouter is present, both
                // bizId and ewRouter must be equal, with null equal to null. For example origin
                // bizId=a and URL bizId=a&ewRouter=/x fail on ewRouter.
                if (TextUtils.isEmpty(originId) && TextUtils.isEmpty(urlId)) {
                    String originBizId = getQueryParameterCompat(originUri, EW_BIZ_ID_PARAM, origin);
                    String originEwRouter = getQueryParameterCompat(originUri, EW_EW_ROUTER_PARAM, origin);
                    String urlBizId = getQueryParameterCompat(urlUri, EW_BIZ_ID_PARAM, url);
                    String urlEwRouter = getQueryParameterCompat(urlUri, EW_EW_ROUTER_PARAM, url);
                    if (!TextUtils.isEmpty(originBizId)
                            || !TextUtils.isEmpty(originEwRouter)
                            || !TextUtils.isEmpty(urlBizId)
                            || !TextUtils.isEmpty(urlEwRouter)) {
                        boolean bizIdMatch = TextUtils.equals(originBizId, urlBizId);
                        boolean ewRouterMatch = TextUtils.equals(originEwRouter, urlEwRouter);
                        LogUtil.d(TAG, "EW bizId/ewRouter 匹配: originBizId=" + originBizId
                                + ", urlBizId=" + urlBizId
                                + ", originEwRouter=" + originEwRouter
                                + ", urlEwRouter=" + urlEwRouter
                                + ", bizMatch=" + bizIdMatch
                                + ", routerMatch=" + ewRouterMatch);
                        return bizIdMatch && ewRouterMatch;
                    }
                }

                // A path-style EW URL with no id query splits at the second slash. For example
                // "/abc/def/g" gives id "abc" and path "/def/g".
                if (TextUtils.isEmpty(urlId) && url.startsWith("/")) {
                    int firstSlash = url.indexOf("/", 1);
                    // Without a second slash, the URL's id stays empty.
                    if (firstSlash > 0) {
                        urlId = url.substring(1, firstSlash);
                        urlPath = url.substring(firstSlash);
                    }
                } else {
                    if (!TextUtils.isEmpty(urlPath)) {
                        // The query value is decoded once more, so a path that was encoded twice
                        // compares in plain form.
                        urlPath = UrlUtils.safeUrlDecode(urlPath);
                    }
                }
                if (!TextUtils.isEmpty(originPath)) {
                    originPath = UrlUtils.safeUrlDecode(originPath);
                }
                // Any query inside the path is ignored. "/page?a=1" matches "/page".
                originPath = normalizePathForMatch(originPath);
                urlPath = normalizePathForMatch(urlPath);
                boolean idMatch = TextUtils.equals(originId, urlId);
                // An empty path on either side never matches, even when the ids are equal.
                boolean pathMatch = !TextUtils.isEmpty(originPath)
                        && !TextUtils.isEmpty(urlPath)
                        && urlPath.equals(originPath);
                LogUtil.d(TAG, "enhancedWebView 匹配: originId=" + originId + ", urlId=" + urlId
                        + ", originPath=" + originPath + ", urlPath=" + urlPath
                        + ", idMatch=" + idMatch + ", pathMatch=" + pathMatch);
                return idMatch && pathMatch;
            } catch (Exception e) {
                // 异常时继续按普通URL规则匹配
                LogUtil.e(TAG, "enhancedWebView 匹配异常: " + e.getMessage());
            }
        }
        // HTTP类型的URL请求，仅匹配scheme://host + path，忽略query参数和hash参数。
        String target = normalizeUrl(url);
        // Also reached when the EW comparison throws, in which case the URL is matched as a plain
        // URL.
        String check = normalizeUrl(origin);

        // Kept for safety: normalizeUrl returns null only for null input, which was excluded
        // above.
        if (target == null || check == null) {
            LogUtil.e(TAG, "URL规范化失败，无法匹配");
            return false;
        }

        LogUtil.d(TAG, "匹配检查 - URL: " + target + ", Origin: " + check);

        UrlComponents targetComponents = extractComponents(target);
        UrlComponents checkComponents = extractComponents(check);

        if (targetComponents == null || checkComponents == null) {
            LogUtil.e(TAG, "URL组件提取失败，无法匹配");
            return false;
        }
        String targetBase = targetComponents.base != null ? targetComponents.base : "";
        String targetPath = targetComponents.path != null ? targetComponents.path : "";
        String checkBase = checkComponents.base != null ? checkComponents.base : "";
        String checkPath = checkComponents.path != null ? checkComponents.path : "";

        LogUtil.d(TAG, "URL组件 - base: " + targetBase + ", path: " + targetPath + ", params: " + targetComponents.queryParams);
        LogUtil.d(TAG, "Origin组件 - base: " + checkBase + ", path: " + checkPath + ", params: " + checkComponents.queryParams);

        // 只匹配scheme://host和path，忽略所有查询参数和hash参数
        if (!TextUtils.isEmpty(targetBase) && !TextUtils.isEmpty(checkBase)) {
            String targetFullPath = targetBase + targetPath;
            String checkFullPath = checkBase + checkPath;
            if (!targetFullPath.equals(checkFullPath)) {
                LogUtil.d(TAG, "HTTP路径不匹配 ❌ (URL: " + targetFullPath + ", Origin: " + checkFullPath + ")");
                return false;
            }
        } else {
            // 如果没有base，直接比较path
            if (!targetPath.equals(checkPath)) {
                LogUtil.d(TAG, "路径不匹配 ❌ (URL path: " + targetPath + ", Origin path: " + checkPath + ")");
                return false;
            }
        }

        LogUtil.d(TAG, "匹配成功 ✅ (仅匹配host+path，参数不参与匹配)");
        return true;
    }

    /**
     * 规范化用于匹配的路径（去掉查询参数，只保留路径部分）
     */
    private String normalizePathForMatch(String path) {
        // null becomes "", which the EW comparison treats as a path that can never match.
        if (path == null) {
            return "";
        }
        int idx = path.indexOf("?");
        // Cuts at the first '?'. For example "/p?x=1" becomes "/p".
        return idx >= 0 ? path.substring(0, idx) : path;
    }

    /**
     * 规范化URL
     */
    private String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        LogUtil.d(TAG, "规范化前: " + url);

        // http and https URLs are kept whole, including any fragment.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                LogUtil.e(TAG, "URL解析失败，返回原字符串");
                return url;
            }

            String path = uri.getPath();
            String query = uri.getQuery();

            // A URL without a path becomes "/", so it can match an origin written as "/".
            url = TextUtils.isEmpty(path) ? "/" : path;
            if (!TextUtils.isEmpty(query)) {
                url += "?" + query;
            }
            LogUtil.d(TAG, "规范化后: " + url);
        }
        return url;
    }

    /**
     * 提取URL组件
     * HTTP URL拆分为scheme://host和路径，其他URL整体作为路径
     */
    private UrlComponents extractComponents(String url) {
        String base;
        String path = "";
        Map<String, String> params = new HashMap<>();

        // Splits at the first '?'. For http URLs any "#..." stays inside the last value, so
        // "?a=1#f" gives a = "1#f".
        int queryIndex = url.indexOf("?");
        if (queryIndex >= 0) {
            base = url.substring(0, queryIndex);
            String queryString = url.substring(queryIndex + 1);
            params = parseQueryString(queryString);
        } else {
            base = url;
        }

        // The "http" prefix test also covers https.
        if (CheckNull.checkNotNull(base) && base.startsWith("http")) {
            try {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    LogUtil.e(TAG, "HTTP URL解析失败");
                    // Falls back to the whole URL as the path, with no base and no parameters.
                    return new UrlComponents("", url, new HashMap<>());
                }

                String host = uri.getHost();
                // Without a host, base keeps the whole text before '?' and path stays "".
                if (!TextUtils.isEmpty(host)) {
                    String schemeHost = uri.getScheme() + "://" + host;

                    // 提取真实路径
                    String realPath;
                    int baseInUrl = url.indexOf(schemeHost);
                    if (baseInUrl >= 0) {
                        realPath = url.substring(baseInUrl + schemeHost.length());
                        int queryIdx = realPath.indexOf("?");
                        if (queryIdx >= 0) {
                            realPath = realPath.substring(0, queryIdx);
                        }
                    } else {
                        realPath = uri.getPath();
                        if (TextUtils.isEmpty(realPath)) {
                            realPath = "";
                        }
                    }
                    base = schemeHost;
                    path = realPath;
                }
            } catch (Exception e) {
                // On failure, base keeps the text before '?' and path stays "".
                LogUtil.e(TAG, "解析HTTP URL异常: " + e.getMessage());
            }
        } else {
            // For a non-http URL, the part before '?' is the path and the base is empty.
            path = base;
            base = "";
        }

        return new UrlComponents(base, path, params);
    }

    /**
     * 解析查询字符串
     */
    private Map<String, String> parseQueryString(String queryString) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(queryString)) {
            return params;
        }

        // Empty segments from "&&" are skipped. For a repeated key, the last value wins.
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            int equalsIndex = pair.indexOf("=");
            // Requires a non-empty key. "=v" goes to the no-value branch and is stored as key "=v"
            // with value "".
            if (equalsIndex > 0) {
                String key = pair.substring(0, equalsIndex);
                // Only the first '=' splits, so "a=b=c" gives a = "b=c".
                String value = pair.substring(equalsIndex + 1);

                try {
                    // URLDecoder turns '+' into a space. A malformed '%' sequence throws
                    // IllegalArgumentException, which reaches the caller's catch.
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // 保留原值
                    params.put(key, value);
                }
            } else if (!TextUtils.isEmpty(pair)) {
                // 无值参数
                try {
                    pair = URLDecoder.decode(pair, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // 保留原值
                }
                // A key with no '=' gets the value "", for example "flag" becomes flag = "".
                params.put(pair, "");
            }
        }

        return params;
    }

    /**
     * 从目标URL中提取appId
     */
    private String extractAppIdFromTarget(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            LogUtil.d(TAG, "提取appId失败: targetUrl为空");
            return null;
        }
        
        try {
            Uri uri = Uri.parse(targetUrl);
            if (uri == null) {
                LogUtil.i(TAG, "提取appId失败: Uri解析返回null");
                return null;
            }
            // 尝试获取id参数
            String appId = getQueryParameterCompat(uri, EW_ID_PARAM,targetUrl);
            if (TextUtils.isEmpty(appId)) {
                appId = getQueryParameterCompat(uri, EW_BIZ_ID_PARAM,targetUrl);
            }
            
            // null rather than "" lets the caller skip the offline-package check.
            if (TextUtils.isEmpty(appId)) {
                LogUtil.d(TAG, "提取appId失败: 未找到id或bizId参数 (url: " + targetUrl + ")");
                return null;
            } else {
                LogUtil.d(TAG, "提取appId成功: " + appId + " (来自: " + targetUrl + ")");
            }
            
            return appId;
        } catch (Exception e) {
            LogUtil.e(TAG, "提取appId异常: " + e.getMessage() + " (url: " + targetUrl + ")");
            return null;
        }
    }

    /**
     * URL组件内部类
     */
    private static class UrlComponents {
        /**
         * The fields are mutable because processEWPathParam rewrites path and queryParams in
         * place.
         */
        String base;
        String path;
        Map<String, String> queryParams;

        UrlComponents(String base, String path, Map<String, String> queryParams) {
            this.base = base;
            this.path = path;
            this.queryParams = queryParams;
        }
    }

    /**
     * URL工具类
     */
    private static class UrlUtils {
        /**
         * 判断是否是H5通用路径
         */
        static boolean isH5CommonPath(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            for (String path : H5_COMMON_PATHS) {
                // Matches anywhere in the string, including inside a query value.
                if (url.contains(path)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 安全的URL编码
         */
        static String safeUrlEncode(String value) {
            // Returns "" for null or empty input. URLEncoder writes a space as '+' and '/' as
            // "%2F".
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "URL编码失败: " + e.getMessage());
                return value;
            }
        }

        /**
         * 安全的URL解码
         */
        static String safeUrlDecode(String value) {
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            try {
                // Turns '+' into a space and decodes percent sequences in UTF-8.
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "URL解码失败: " + e.getMessage());
                return value;
            }
        }

        /**
         * 构建查询字符串
         */
        static String buildQueryString(Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return "";
            }

            List<String> paramList = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys are skipped. A null value is written as "key=".
                if (entry != null && entry.getKey() != null) {
                    String key = entry.getKey();
                    String value = entry.getValue() != null ? entry.getValue() : "";
                    paramList.add(safeUrlEncode(key) + "=" + safeUrlEncode(value));
                }
            }
            return join(paramList, "&");
        }

        /**
         * 连接字符串列表
         */
        static String join(List<String> items, String separator) {
            if (items == null || items.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                String item = items.get(i);
                // A null item is skipped but its separator is still written, so ["a", null, "b"]
                // joins to "a&&b".
                if (item != null) {
                    sb.append(item);
                }
            }
            return sb.toString();
        }
    }
}
