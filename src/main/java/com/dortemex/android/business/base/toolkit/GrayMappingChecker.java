/*
 * Decides whether an origin listed in a remote mapping config is in a gray rollout, using two
 * static concurrent caches that all callers share. isGrayEnabled turns mappingKey:origin into a
 * grey_id, either from originToGreyIdCache or by scanning the array that getAllMappings returns.
 * It then turns that grey_id into an on/off result, either from greyIdStatusCache or through
 * checkGraySwitch. Both the mapping config and each grey_id config must pass
 * checkConfigEnabledAndVersion: isOn must be true and the app build version must fall inside the
 * optional min/max range. initCache can fill the origin cache ahead of time, and clearAllCache or
 * refreshCache drop entries so that later calls read the config again.
 */
package com.dortemex.android.business.base.toolkit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 灰度映射配置检查工具类
 * 用于检查外部映射配置中某个origin是否开启了灰度功能
 *
 * 功能说明：
 * 1. 支持根据配置key和origin检查灰度开关
 * 2. 自动检查灰度开关配置的版本范围和开启状态
 * 3. 支持检查多个origin的灰度状态
 * 4. 提供详细的日志输出便于排查问题
 * 5. 支持缓存机制提高检查效率
 *
 * 使用示例：
 * - 检查虚拟域名映射中某个origin是否开启灰度：GrayMappingChecker.isGrayEnabled(GrayMappingChecker.MAPPING_KEY_VIRTUAL_DOMAIN, "https://example.com")
 * - 检查预加载映射中某个origin是否开启灰度：GrayMappingChecker.isGrayEnabled(GrayMappingChecker.MAPPING_KEY_PREFETCH, "https://example.com")
 */
public class GrayMappingChecker {
    private static final String TAG = "GrayMappingChecker";

    // JSON字段名常量
    private static final String KEY_ORIGIN = "origin";
    /**
     * Field names read from each mapping entry (origin, grey_id, name), from the mapping config
     * (mapping.mappings) and from any switch config (isOn, minBuildVersion, maxBuildVersion).
     */
    private static final String KEY_GREY_ID = "grey_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_MAPPING = "mapping";
    private static final String KEY_MAPPINGS = "mappings";
    private static final String KEY_IS_ON = "isOn";
    private static final String KEY_MIN_BUILD_VERSION = "minBuildVersion";
    private static final String KEY_MAX_BUILD_VERSION = "maxBuildVersion";

    /**
     * 虚拟域名映射配置key常量
     */
    public static final String MAPPING_KEY_VIRTUAL_DOMAIN = "virtual_domain_mapping";

    /**
     * 预加载映射配置key常量
     */
    public static final String MAPPING_KEY_PREFETCH = "prefetch_mapping";

    /**
     * 缓存：origin -> greyId 的映射缓存
     * key: mappingKey + ":" + origin
     * value: greyId，或特殊标记值（未找到origin配置 / grey_id为空）
     */
    private static final ConcurrentHashMap<String, String> originToGreyIdCache = new ConcurrentHashMap<>();

    /**
     * 缓存：greyId -> boolean 的灰度开关状态缓存
     * key: greyId
     * value: 灰度开关状态（true表示开启，false表示关闭）
     */
    private static final ConcurrentHashMap<String, Boolean> greyIdStatusCache = new ConcurrentHashMap<>();

    /**
     * 特殊标记值：表示origin未找到对应的灰度配置
     * 缓存这个值可以避免重复检查
     */
    private static final String ORIGIN_NOT_FOUND_MARKER = "__ORIGIN_NOT_FOUND__";

    /**
     * 特殊标记值：表示找到了origin配置但grey_id为空字符串
     * 这种情况下默认开启灰度，但需要与"未找到origin配置"区分开来
     */
    private static final String GREY_ID_EMPTY_MARKER = "__EMPTY_GREY_ID__";

    /**
     * 初始化指定映射配置的缓存
     * 在App启动时调用，提前加载映射配置并解析grey_id
     *
     * @param mappingKeys 需要初始化的映射配置key列表
     * @return 初始化的缓存条目数量
     */
    public static int initCache(String... mappingKeys) {
        // Null or empty varargs log and return 0 without touching either cache.
        if (mappingKeys == null || mappingKeys.length == 0) {
            LogUtil.d(TAG, "initCache - mappingKeys为空");
            return 0;
        }

        LogUtil.i(TAG, "开始初始化缓存...");
        long startTime = System.currentTimeMillis();
        int totalCached = 0;

        // Counts are summed per key. A key whose load fails part way still adds the entries it
        // stored before the exception, e.g. 3 from one key plus 2 from another gives 5.
        for (String mappingKey : mappingKeys) {
            totalCached += loadMappingToCache(mappingKey);
        }

        long endTime = System.currentTimeMillis();
        LogUtil.i(TAG, "缓存初始化完成 - 缓存数量: " + totalCached + ", 耗时: " + (endTime - startTime) + "ms");
        return totalCached;
    }

    /**
     * 初始化默认的映射配置缓存（虚拟域名映射和预加载映射）
     * 在App启动时调用，提前加载默认映射配置
     *
     * @return 初始化的缓存条目数量
     */
    public static int initDefaultCache() {
        // Fills both known mapping keys in one pass and returns their combined entry count.
        return initCache(MAPPING_KEY_VIRTUAL_DOMAIN, MAPPING_KEY_PREFETCH);
    }

    /**
     * 清除所有缓存
     * 在配置更新后可以调用此方法清除缓存，强制重新加载
     */
    public static void clearAllCache() {
        // Empties both the origin map and the greyId status map, so the next isGrayEnabled call
        // for any origin parses the mappings again and reruns checkGraySwitch.
        clearAllMappingCache();
        clearAllGreyIdCache();
    }

    /**
     * 加载指定mappingKey的映射配置到缓存中
     * 解析mappings中的grey_id并缓存映射关系
     *
     * @param mappingKey 映射配置key
     * @return 缓存的条目数量（出现异常时为异常前已缓存的数量）
     */
    private static int loadMappingToCache(String mappingKey) {
        // Writes only into originToGreyIdCache. greyId statuses are computed later, on the first
        // isGrayEnabled or isGrayEnabledByGreyId call for that id.
        if (TextUtils.isEmpty(mappingKey)) {
            return 0;
        }

        int cachedCount = 0;
        try {
            // 获取所有mappings
            JSONArray mappings = getAllMappings(mappingKey);

            // getAllMappings also returns null when the mapping config is off or out of version
            // range. In that case nothing is cached and no not-found markers are written, so later
            // lookups take the uncached path.
            if (mappings == null || mappings.isEmpty()) {
                LogUtil.d(TAG, "loadMappingToCache - mappings数组为空 - mappingKey: " + mappingKey);
                return 0;
            }

            // 遍历mappings，解析grey_id并缓存对应的origin
            for (int i = 0; i < mappings.size(); i++) {
                JSONObject mapping = mappings.getJSONObject(i);
                if (mapping == null) {
                    continue;
                }

                // 获取origin和grey_id
                String origin = mapping.getString(KEY_ORIGIN);
                String greyId = mapping.getString(KEY_GREY_ID);

                // 如果origin为空，跳过这条记录
                if (TextUtils.isEmpty(origin)) {
                    // An entry without an origin can never match a lookup key, so it is neither
                    // cached nor counted.
                    continue;
                }

                // 构建缓存key
                String cacheKey = buildCacheKey(mappingKey, origin);

                // 缓存origin -> greyId的映射
                // 如果grey_id为空字符串，缓存标记值；否则缓存实际的greyId
                if (TextUtils.isEmpty(greyId)) {
                    // A missing or empty grey_id is stored as GREY_ID_EMPTY_MARKER, because a
                    // ConcurrentHashMap cannot hold null and this case must stay distinct from
                    // ORIGIN_NOT_FOUND_MARKER. isGrayEnabled turns this marker into true.
                    originToGreyIdCache.put(cacheKey, GREY_ID_EMPTY_MARKER);
                } else {
                    // put overwrites, so when the same origin appears twice the later entry's
                    // grey_id is the one kept.
                    originToGreyIdCache.put(cacheKey, greyId);
                }

                // Counts entries written, not distinct keys, so each duplicate origin adds one to
                // the count.
                cachedCount++;
                LogUtil.d(TAG, "加载缓存 - mappingKey: " + mappingKey + ", origin: " + origin + ", greyId: " + greyId);
            }

            LogUtil.i(TAG, "loadMappingToCache完成 - mappingKey: " + mappingKey + ", 缓存数量: " + cachedCount);
            return cachedCount;
        } catch (Exception e) {
            LogUtil.e(TAG, "loadMappingToCache异常 - mappingKey: " + mappingKey + ", 错误: " + e.getMessage());
            // Entries put before the failure stay in the cache and are included in the returned
            // count.
            return cachedCount;
        }
    }

    /**
     * 构建缓存key
     *
     * @param mappingKey 映射配置key
     * @param origin 要检查的origin地址
     * @return 缓存key
     */
    private static String buildCacheKey(String mappingKey, String origin) {
        return mappingKey + ":" + origin;
    }

    /**
     * 清除指定mappingKey的所有缓存
     *
     * @param mappingKey 映射配置key
     */
    public static void clearCacheByMappingKey(String mappingKey) {
        if (TextUtils.isEmpty(mappingKey)) {
            return;
        }

        // The trailing ':' keeps one key from matching another key that only starts with the same
        // text, e.g. clearing "prefetch" does not remove prefetch_mapping:... entries.
        String prefix = mappingKey + ":";
        int removedCount = 0;

        // 遍历缓存，删除所有以mappingKey开头的条目
        Iterator<String> iterator = originToGreyIdCache.keySet().iterator();
        // Removing through the key-set iterator of a ConcurrentHashMap is allowed during
        // iteration. greyIdStatusCache is not touched here, so cached switch results stay in
        // place.
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(prefix)) {
                iterator.remove();
                removedCount++;
            }
        }

        LogUtil.i(TAG, "已清除mappingKey[" + mappingKey + "]的缓存，共清除 " + removedCount + " 条记录");
    }

    /**
     * 清除所有映射配置的缓存
     */
    private static void clearAllMappingCache() {
        // The size is read before clear and is used only for the log. Entries added by other
        // threads between the two calls may be removed without being counted.
        int originCacheSize = originToGreyIdCache.size();
        originToGreyIdCache.clear();

        LogUtil.i(TAG, "已清除所有mappingKey的缓存，共清除 " + originCacheSize + " 条记录");
    }

    /**
     * 刷新指定mappingKey的缓存
     * 清除旧缓存后重新加载映射配置
     *
     * @param mappingKey 映射配置key
     * @return 缓存的条目数量
     */
    public static int refreshCache(String mappingKey) {
        // Clears and then reloads only the origin entries of this key. If the reload finds no
        // mappings, the key is left with no entries and lookups take the uncached path. greyId
        // statuses keep their old values.
        if (TextUtils.isEmpty(mappingKey)) {
            return 0;
        }

        LogUtil.i(TAG, "开始刷新mappingKey[" + mappingKey + "]的缓存...");

        // 清除旧缓存
        clearCacheByMappingKey(mappingKey);

        // 重新加载缓存
        int cachedCount = loadMappingToCache(mappingKey);

        LogUtil.i(TAG, "mappingKey[" + mappingKey + "]缓存刷新完成，缓存数量: " + cachedCount);
        return cachedCount;
    }

    /**
     * 清除所有greyId状态缓存
     */
    private static void clearAllGreyIdCache() {
        int size = greyIdStatusCache.size();
        greyIdStatusCache.clear();

        LogUtil.i(TAG, "已清除所有greyId状态缓存，共清除 " + size + " 条记录");
    }

    /**
     * 获取缓存统计信息
     *
     * @return 缓存统计信息字符串
     */
    public static String getCacheStats() {
        // ORIGIN_NOT_FOUND_MARKER entries count toward the total but toward neither subtotal. For
        // example, 5 entries with one empty marker and one not-found marker report 5(有效=3, 空=1).
        int originCacheSize = originToGreyIdCache.size();
        int validOriginCount = 0;
        int emptyGreyIdCount = 0;

        // 统计有效的origin映射和空grey_id的数量
        for (String value : originToGreyIdCache.values()) {
            if (GREY_ID_EMPTY_MARKER.equals(value)) {
                emptyGreyIdCount++;
            } else if (!ORIGIN_NOT_FOUND_MARKER.equals(value)) {
                validOriginCount++;
            }
        }

        int greyIdCacheSize = greyIdStatusCache.size();
        int enabledCount = 0;
        int disabledCount = 0;
        for (Boolean status : greyIdStatusCache.values()) {
            // A ConcurrentHashMap cannot store a null value, so every entry lands in exactly one
            // of the two counters.
            if (status != null && status) {
                enabledCount++;
            } else {
                disabledCount++;
            }
        }

        return String.format("缓存统计: origin映射=%d(有效=%d, 空=%d), greyId状态=%d(开启=%d, 关闭=%d)",
                originCacheSize, validOriginCount, emptyGreyIdCount,
                greyIdCacheSize, enabledCount, disabledCount);
    }

    /**
     * 检查指定origin是否已加载到缓存中
     *
     * @param mappingKey 映射配置key
     * @param origin 要检查的origin地址
     * @return 是否已加载到缓存
     */
    public static boolean isCached(String mappingKey, String origin) {
        // Reports only whether the key is present in originToGreyIdCache, so an origin cached with
        // the not-found marker also counts as cached.
        if (TextUtils.isEmpty(mappingKey) || TextUtils.isEmpty(origin)) {
            return false;
        }

        String cacheKey = buildCacheKey(mappingKey, origin);
        return originToGreyIdCache.containsKey(cacheKey);
    }

    /**
     * 检查指定origin在映射配置中是否开启了灰度功能
     *
     * 检查流程：
     * 1. 验证参数有效性
     * 2. 从缓存中查找origin对应的grey_id（如果缓存命中则直接返回）
     * 3. 如果缓存未命中，从映射配置（mappings）中查找origin对应的grey_id
     * 4. 如果找到grey_id，检查该grey_id对应的灰度开关配置
     * 5. 判断灰度开关是否在版本范围内且开启状态为true
     *
     * 使用缓存优化：
     * - 如果缓存中存在该origin，直接返回（避免解析JSON）
     * - 如果grey_id为空字符串，默认开启灰度并缓存
     * - 如果origin未找到对应的grey_id，返回false并缓存该结果
     *
     * @param mappingKey 映射配置key（如：virtual_domain_mapping、prefetch_mapping）
     * @param origin 要检查的origin地址（如：https://example.com）
     * @return true表示开启了灰度，false表示未开启或未找到配置
     *
     * 注意：
     * - 如果origin在mappings中找到了对应的grey_id但为空字符串，默认开启灰度
     * - 如果origin在mappings中未找到对应的grey_id，返回false并缓存该结果
     * - 配置检查包括：版本范围检查和isOn开关检查
     */
    public static boolean isGrayEnabled(String mappingKey, String origin) {
        // An empty mappingKey or origin returns false and caches nothing.
        if (TextUtils.isEmpty(mappingKey)) {
            LogUtil.d(TAG, "mappingKey为空，返回false");
            return false;
        }

        if (TextUtils.isEmpty(origin)) {
            LogUtil.d(TAG, "origin为空，返回false");
            return false;
        }

        // 构建缓存key
        String cacheKey = buildCacheKey(mappingKey, origin);

        // 优先从缓存中获取origin对应的grey_id
        String cachedGreyId = originToGreyIdCache.get(cacheKey);
        // On a cache hit the value is either one of the two markers or a real grey_id, so the
        // mappings JSON is not read again.
        if (cachedGreyId != null) {
            LogUtil.d(TAG, "缓存命中 - mappingKey: " + mappingKey + ", origin: " + origin + ", greyId: " + cachedGreyId);

            // 处理特殊标记值
            if (ORIGIN_NOT_FOUND_MARKER.equals(cachedGreyId)) {
                LogUtil.i(TAG, "未找到origin[" + origin + "]对应的配置（缓存），返回false - mappingKey: " + mappingKey);
                return false;
            }

            // An empty grey_id means the origin is listed without a switch, and it is treated as
            // enabled without any further config read.
            if (GREY_ID_EMPTY_MARKER.equals(cachedGreyId)) {
                LogUtil.i(TAG, "找到origin[" + origin + "]但灰度ID为空（缓存），默认开启 - mappingKey: " + mappingKey);
                return true;
            }

            // 从缓存中获取灰度开关状态
            Boolean cachedStatus = greyIdStatusCache.get(cachedGreyId);
            // A cached false is returned just like a cached true. A switch found off stays false
            // until clearAllCache runs, since clearCacheByMappingKey and refreshCache leave this
            // map alone.
            if (cachedStatus != null) {
                LogUtil.d(TAG, "灰度ID缓存命中 - greyId: " + cachedGreyId + ", result: " + cachedStatus);
                return cachedStatus;
            }

            // 灰度开关状态未缓存，需要检查配置
            boolean result = checkGraySwitch(cachedGreyId, mappingKey, origin, "");
            // 缓存灰度开关状态
            greyIdStatusCache.put(cachedGreyId, result);
            // Only the grey_id is cached, so the name is passed as empty here and the success log
            // shows no name on this path.
            return result;
        }

        // This is the cache miss path. Any exception is caught at the end and turns into false.
        try {
            // 缓存中不存在，从映射配置（mappings）中查找origin对应的grey_id
            JSONArray mappings = getAllMappings(mappingKey);

            if (mappings == null || mappings.isEmpty()) {
                LogUtil.d(TAG, "mappings数组为空 - mappingKey: " + mappingKey);
                // 缓存未找到标记
                originToGreyIdCache.put(cacheKey, ORIGIN_NOT_FOUND_MARKER);
                // The miss is remembered with ORIGIN_NOT_FOUND_MARKER, so this origin keeps
                // returning false from the cache until it is cleared, even if the config is later
                // switched on.
                return false;
            }

            // 在映射配置中查找origin对应的grey_id
            String greyId = null;
            String name = null;
            boolean found = false;

            for (int i = 0; i < mappings.size(); i++) {
                JSONObject mapping = mappings.getJSONObject(i);
                if (mapping == null) {
                    continue;
                }

                String mappingOrigin = mapping.getString(KEY_ORIGIN);
                if (origin.equals(mappingOrigin)) {
                    greyId = mapping.getString(KEY_GREY_ID);
                    name = mapping.getString(KEY_NAME);
                    found = true;
                    LogUtil.i(TAG, "找到匹配的配置 - mappingKey: " + mappingKey + ", origin: " + origin + ", 灰度ID: " + greyId + ", 名称: " + name);
                    break;
                }
            }

            // Here the mappings were readable but no entry had this origin. That result is cached
            // the same way as empty mappings.
            if (!found) {
                LogUtil.i(TAG, "未找到origin[" + origin + "]对应的配置，返回false - mappingKey: " + mappingKey);
                // 缓存未找到标记
                originToGreyIdCache.put(cacheKey, ORIGIN_NOT_FOUND_MARKER);
                return false;
            }

            // 缓存origin -> greyId的映射
            if (TextUtils.isEmpty(greyId)) {
                // The link is cached before the grey_id switch is checked, so it is kept for the
                // fast path even if checkGraySwitch later returns false.
                originToGreyIdCache.put(cacheKey, GREY_ID_EMPTY_MARKER);
            } else {
                originToGreyIdCache.put(cacheKey, greyId);
            }

            // 如果找到了origin配置但grey_id为空字符串，默认开启灰度
            if (TextUtils.isEmpty(greyId)) {
                // Same default as the cached path: a listed origin with no grey_id is enabled.
                LogUtil.i(TAG, "找到origin[" + origin + "]但灰度ID为空，默认开启 - mappingKey: " + mappingKey);
                return true;
            }

            // 从缓存中获取灰度开关状态并检查
            Boolean cachedStatus = greyIdStatusCache.get(greyId);
            // grey_id results are shared across mapping keys and origins. For example, two origins
            // that point at one grey_id trigger only one config check.
            if (cachedStatus != null) {
                LogUtil.d(TAG, "灰度ID缓存命中 - greyId: " + greyId + ", result: " + cachedStatus);
                return cachedStatus;
            }

            // 灰度开关状态未缓存，需要检查配置
            boolean result = checkGraySwitch(greyId, mappingKey, origin, name);
            // 缓存灰度开关状态
            greyIdStatusCache.put(greyId, result);
            // checkGraySwitch catches its own exceptions, so the put above runs after every config
            // check.
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "检查灰度开关异常 - mappingKey: " + mappingKey + ", origin: " + origin + ", 错误: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查灰度开关配置
     *
     * @param greyId 灰度ID
     * @param mappingKey 映射配置key
     * @param origin origin地址
     * @param name 配置名称
     * @return 灰度开关是否开启
     */
    private static boolean checkGraySwitch(String greyId, String mappingKey, String origin, String name) {
        // Reads the grey_id itself as a config key, then applies the same isOn and version test
        // used for mapping configs. A missing config or any exception yields false.
        try {
            // 获取灰度开关配置
            JSONObject config = ThLibCommonConfig.getInstance().syncCurrentConfigJson(greyId);

            if (config == null) {
                LogUtil.d(TAG, "灰度开关配置为空 - 灰度ID: " + greyId + ", mappingKey: " + mappingKey + ", origin: " + origin);
                return false;
            }

            // 检查配置的开启状态和版本范围
            boolean result = checkConfigEnabledAndVersion(config, greyId);

            if (result) {
                LogUtil.i(TAG, "灰度开关检查通过 - 灰度ID: " + greyId + ", mappingKey: " + mappingKey + ", origin: " + origin + ", 名称: " + name);
            } else {
                LogUtil.d(TAG, "灰度开关检查失败 - 灰度ID: " + greyId + ", mappingKey: " + mappingKey + ", origin: " + origin + ", 名称: " + name);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "检查灰度开关异常 - 灰度ID: " + greyId + ", mappingKey: " + mappingKey + ", origin: " + origin + ", 错误: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查配置的开启状态和版本范围
     *
     * @param config 配置JSONObject
     * @param configKey 配置key（用于日志输出）
     * @return true表示配置有效，false表示配置无效或未开启
     */
    private static boolean checkConfigEnabledAndVersion(JSONObject config, String configKey) {
        if (config == null) {
            LogUtil.d(TAG, "配置为空 - configKey: " + configKey);
            return false;
        }

        try {
            // 检查isOn字段
            Boolean isOn = config.getBoolean(KEY_IS_ON);
            // A missing isOn field is treated as off, not as on.
            if (isOn == null || !isOn) {
                LogUtil.d(TAG, "配置未开启 - configKey: " + configKey + ", isOn: " + isOn);
                return false;
            }

            // 获取当前版本号
            IBusinessBaseService businessBaseService = THServiceManager.get(false, IBusinessBaseService.class);
            // Without the service or a build version the range cannot be tested, so the config is
            // reported as off.
            if (businessBaseService == null) {
                LogUtil.e(TAG, "IBusinessBaseService为空 - configKey: " + configKey);
                return false;
            }

            String buildVersionCode = businessBaseService.getBuildVersionCode();
            if (TextUtils.isEmpty(buildVersionCode)) {
                LogUtil.e(TAG, "buildVersionCode为空 - configKey: " + configKey);
                return false;
            }

            long currentBuildVersion;
            try {
                // The build version must parse as a plain integer, e.g. "1.2.3" fails and the
                // method returns false.
                currentBuildVersion = Long.parseLong(buildVersionCode);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "buildVersionCode转换失败 - configKey: " + configKey + ", buildVersionCode: " + buildVersionCode + ", 错误: " + e.getMessage());
                return false;
            }

            // 获取版本范围
            Long minBuildVersion = config.getLong(KEY_MIN_BUILD_VERSION);
            // Both bounds are optional and inclusive. With min 100 and max 120, builds 100 and 120
            // pass while 99 and 121 fail, and a missing bound leaves that side open.
            Long maxBuildVersion = config.getLong(KEY_MAX_BUILD_VERSION);

            // 检查版本范围
            if (minBuildVersion != null && currentBuildVersion < minBuildVersion) {
                LogUtil.d(TAG, "当前版本低于最小版本 - configKey: " + configKey + ", 当前版本: " + currentBuildVersion + ", 最小版本: " + minBuildVersion);
                return false;
            }

            if (maxBuildVersion != null && currentBuildVersion > maxBuildVersion) {
                LogUtil.d(TAG, "当前版本高于最大版本 - configKey: " + configKey + ", 当前版本: " + currentBuildVersion + ", 最大版本: " + maxBuildVersion);
                return false;
            }

            LogUtil.i(TAG, "配置检查通过 - configKey: " + configKey + ", isOn: " + isOn + ", 当前版本: " + currentBuildVersion + ", 版本范围: [" + minBuildVersion + ", " + maxBuildVersion + "]");
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "配置检查异常 - configKey: " + configKey + ", 错误: " + e.getMessage());
            return false;
        }
    }

    /**
     * 批量检查多个origin的灰度状态
     *
     * @param mappingKey 映射配置key
     * @param origins 要检查的origin地址数组
     * @return 开启了灰度的origin地址数组
     */
    public static String[] getEnabledOrigins(String mappingKey, String... origins) {
        // Null or empty inputs give an empty array rather than null.
        if (TextUtils.isEmpty(mappingKey) || origins == null || origins.length == 0) {
            return new String[0];
        }

        List<String> enabledOrigins = new ArrayList<>();

        // Each origin goes through isGrayEnabled, so null or empty elements are left out and
        // results fill both caches. The input order is kept.
        for (String origin : origins) {
            if (isGrayEnabled(mappingKey, origin)) {
                enabledOrigins.add(origin);
            }
        }

        return enabledOrigins.toArray(new String[0]);
    }

    /**
     * 获取映射配置中所有的mappings配置
     *
     * @param mappingKey 映射配置key
     * @return mappings JSONArray（不包括mapping层级），如果获取失败返回null
     */
    private static JSONArray getAllMappings(String mappingKey) {
        // Returns the inner mapping.mappings array only when the mapping config itself is on and
        // inside its version range. Any missing level, an empty array or an exception gives null.
        if (TextUtils.isEmpty(mappingKey)) {
            LogUtil.d(TAG, "mappingKey为空");
            return null;
        }

        try {
            // 步骤1：获取映射配置
            JSONObject mappingConfig = ThLibCommonConfig.getInstance().syncCurrentConfigJson(mappingKey);

            if (mappingConfig == null) {
                LogUtil.d(TAG, "映射配置为空 - mappingKey: " + mappingKey);
                return null;
            }

            // 检查配置的开启状态和版本范围
            boolean isValid = checkConfigEnabledAndVersion(mappingConfig, mappingKey);
            if (!isValid) {
                return null;
            }

            // 获取mapping配置
            JSONObject mapping = mappingConfig.getJSONObject(KEY_MAPPING);
            if (mapping == null) {
                LogUtil.d(TAG, "mapping对象为空 - mappingKey: " + mappingKey);
                return null;
            }

            // 获取mappings数组
            JSONArray mappings = mapping.getJSONArray(KEY_MAPPINGS);
            if (mappings == null || mappings.isEmpty()) {
                LogUtil.d(TAG, "mappings数组为空 - mappingKey: " + mappingKey);
                return null;
            }

            LogUtil.i(TAG, "获取映射配置成功 - mappingKey: " + mappingKey + ", mappings数量: " + mappings.size());
            return mappings;
        } catch (Exception e) {
            LogUtil.e(TAG, "获取所有映射配置异常 - mappingKey: " + mappingKey + ", 错误: " + e.getMessage());
            return null;
        }
    }

    /**
     * 根据灰度ID（grey_id）直接检查灰度开关是否开启
     * 如果灰度ID为空，默认开启；如果获取不到配置，返回false；否则返回配置的开启状态与版本范围检查结果
     * 支持缓存机制，提高检查效率
     *
     * 使用缓存优化：
     * - 如果缓存中存在该grey_id，直接返回缓存结果
     * - 如果缓存中不存在，检查配置后缓存结果
     * - 如果grey_id为空，默认开启灰度
     *
     * @param greyId 灰度ID（配置key）
     * @return true表示开启了灰度或默认开启，false表示关闭了灰度
     */
    public static boolean isGrayEnabledByGreyId(String greyId) {
        // Unlike the origin lookup, this path never reads originToGreyIdCache, and it treats an
        // empty id as enabled straight away.
        if (TextUtils.isEmpty(greyId)) {
            LogUtil.i(TAG, "灰度ID为空，默认开启");
            return true;
        }

        // 优先从缓存中获取灰度开关状态
        Boolean cachedStatus = greyIdStatusCache.get(greyId);
        // On a miss, the empty mappingKey, origin and name given to checkGraySwitch only affect
        // its log lines.
        if (cachedStatus != null) {
            LogUtil.d(TAG, "灰度ID缓存命中 - greyId: " + greyId + ", result: " + cachedStatus);
            return cachedStatus;
        }

        // 缓存中不存在，检查配置
        boolean isEnabled = checkGraySwitch(greyId, "", "", "");
        // 缓存灰度开关状态
        greyIdStatusCache.put(greyId, isEnabled);
        LogUtil.d(TAG, "灰度ID缓存更新 - greyId: " + greyId + ", result: " + isEnabled);
        return isEnabled;
    }

    /**
     * 批量根据灰度ID检查灰度开关状态
     * 支持缓存机制，提高批量检查效率
     *
     * @param greyIds 灰度ID数组
     * @return 开启了灰度的grey_id数组
     */
    public static String[] getEnabledGreyIds(String... greyIds) {
        if (greyIds == null || greyIds.length == 0) {
            return new String[0];
        }

        List<String> enabledGreyIds = new ArrayList<>();

        // Null and empty entries count as enabled and are returned as they are, since
        // isGrayEnabledByGreyId returns true for them.
        for (String greyId : greyIds) {
            if (isGrayEnabledByGreyId(greyId)) {
                enabledGreyIds.add(greyId);
            }
        }

        return enabledGreyIds.toArray(new String[0]);
    }

    /**
     * 检查虚拟域名映射配置中某个origin是否开启了灰度功能
     * 固定检查key：virtual_domain_mapping
     *
     * @param origin 要检查的origin地址（如：https://example.com）
     * @return true表示开启了灰度，false表示未开启或未找到配置
     */
    public static boolean isVirtualDomainGrayEnabled(String origin) {
        return isGrayEnabled(MAPPING_KEY_VIRTUAL_DOMAIN, origin);
    }

    /**
     * 检查预加载映射配置中某个origin是否开启了灰度功能
     * 固定检查key：prefetch_mapping
     *
     * @param origin 要检查的origin地址（如：https://example.com）
     * @return true表示开启了灰度，false表示未开启或未找到配置
     */
    public static boolean isPrefetchGrayEnabled(String origin) {
        return isGrayEnabled(MAPPING_KEY_PREFETCH, origin);
    }

    /**
     * 批量检查虚拟域名映射配置中多个origin的灰度状态
     * 固定检查key：virtual_domain_mapping
     *
     * @param origins 要检查的origin地址数组
     * @return 开启了灰度的origin地址数组
     */
    public static String[] getEnabledVirtualDomainOrigins(String... origins) {
        return getEnabledOrigins(MAPPING_KEY_VIRTUAL_DOMAIN, origins);
    }

    /**
     * 批量检查预加载映射配置中多个origin的灰度状态
     * 固定检查key：prefetch_mapping
     *
     * @param origins 要检查的origin地址数组
     * @return 开启了灰度的origin地址数组
     */
    public static String[] getEnabledPrefetchOrigins(String... origins) {
        return getEnabledOrigins(MAPPING_KEY_PREFETCH, origins);
    }

    /**
     * 获取虚拟域名映射配置中所有的mappings配置
     * 固定检查key：virtual_domain_mapping
     *
     * @return mappings JSONArray（不包括mapping层级），如果获取失败返回null
     */
    public static JSONArray getAllVirtualDomainMappings() {
        return getAllMappings(MAPPING_KEY_VIRTUAL_DOMAIN);
    }

    /**
     * 获取预加载映射配置中所有的mappings配置
     * 固定检查key：prefetch_mapping
     *
     * @return mappings JSONArray（不包括mapping层级），如果获取失败返回null
     */
    public static JSONArray getAllPrefetchMappings() {
        return getAllMappings(MAPPING_KEY_PREFETCH);
    }

    /**
     * 初始化虚拟域名映射配置的缓存
     * 在App启动时调用，提前加载虚拟域名映射配置并解析grey_id
     *
     * @return 初始化的缓存条目数量
     */
    public static int initVirtualDomainCache() {
        // Loads only the virtual domain key, so prefetch origins stay uncached until they are
        // looked up.
        return initCache(MAPPING_KEY_VIRTUAL_DOMAIN);
    }
}
