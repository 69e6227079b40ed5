/*
 * Builds the CDN resource set from the gray-release domain mappings and hands it to the CDN
 * resource manager. Each mapping whose grey_id is enabled contributes the non-empty url values
 * from its cdnResources array. These URLs are gathered both into one flat list and into a URL set
 * per origin. The manager is called only if at least one URL was found.
 */
package com.dortemex.android.business.web.initconfig;

import android.text.TextUtils;

import cn.DorteMex.ew.cdn.CdnResource;
import cn.DorteMex.ew.cdn.CdnResourceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 灰度配置CDN资源初始化类
 * <p>
 * 从灰度映射表中提取CDN资源信息
 * </p>
 *
 */
public class CdnResourceInit {

    private static final String TAG = "CdnResourceInit";

    /**
     * 从灰度配置中加载CDN资源并设置到CdnResourceManager
     * <p>
     * 解析所有已开启的业务包中的cdnResources字段，并按业务包组织缓存
     * </p>
     */
    public static void loadCdnResourcesFromGreyConfig() {
        try {
            // 获取所有虚拟域名映射配置
            JSONArray mappings = GrayMappingChecker.getAllVirtualDomainMappings();
            // A null or empty mapping array ends the load before the manager is touched.
            if (mappings == null || mappings.isEmpty()) {
                LogUtil.d(TAG, "mappings配置为空");
                return;
            }
            // 存储所有CDN资源
            List<CdnResource> allCdnResources = new ArrayList<>();
            // 按业务包组织的CDN资源缓存：key为appId，value为该业务包的CDN资源URL集合
            ConcurrentHashMap<String, Set<String>> cdnResourcesByApp = new ConcurrentHashMap<>();
            // 遍历所有映射，提取CDN资源
            for (int i = 0; i < mappings.size(); i++) {
                JSONObject mapping = mappings.getJSONObject(i);
                if (mapping == null) {
                    continue;
                }
                // 检查该业务包是否在灰度配置中
                String greyId = mapping.getString("grey_id");
                // When a mapping's grey_id is not enabled, the whole mapping is skipped, including
                // all of its resources.
                if (!GrayMappingChecker.isGrayEnabledByGreyId(greyId)) {
                    // 业务包未开启灰度，跳过其CDN资源
                    continue;
                }
                // The origin value becomes the key for this mapping's URLs in the per-app map.
                String appId = mapping.getString("origin");
                JSONArray cdnResources = mapping.getJSONArray("cdnResources");
                // 如果该业务包有CDN资源字段且不为空
                if (cdnResources != null && !cdnResources.isEmpty()) {
                    LogUtil.i(TAG, "灰度配置中找到CDN资源，业务: " + appId + ", 资源数量: " + cdnResources.size());
                    // 该业务包的CDN资源URL集合（用于按业务包缓存）
                    Set<String> appCdnUrls = new HashSet<>();
                    for (int j = 0; j < cdnResources.size(); j++) {
                        JSONObject cdnObj = cdnResources.getJSONObject(j);
                        if (cdnObj != null) {
                            String url = cdnObj.getString("url");
                            // Entries with no url, or an empty one, are skipped without creating a
                            // resource.
                            if (!TextUtils.isEmpty(url)) {
                                // 同时添加到全局列表和按业务包组织的列表
                                CdnResource cdnResource = new CdnResource();
                                cdnResource.setUrl(url);
                                allCdnResources.add(cdnResource);
                                appCdnUrls.add(url);
                                LogUtil.d(TAG, "添加灰度配置CDN资源: " + url + " (appId: " + appId + ")");
                            }
                        }
                    }
                    // 将该业务包的CDN资源缓存到Map中
                    if (!appCdnUrls.isEmpty()) {
                        // If two enabled mappings share an origin, the later set replaces the
                        // earlier one here, while the flat list keeps both. A null origin makes
                        // this put throw, which the outer catch handles.
                        cdnResourcesByApp.put(appId, appCdnUrls);
                        LogUtil.i(TAG, "记录 appId=" + appId + " 的CDN资源映射，共 " + appCdnUrls.size() + " 个");
                    }
                }
            }

            // 将提取的CDN资源添加到CdnResourceManager中
            if (!allCdnResources.isEmpty()) {
                CdnResourceManager.getInstance().setGreyConfigCdnResources(allCdnResources, cdnResourcesByApp);
                LogUtil.i(TAG, "灰度配置CDN资源加载完成，共 " + allCdnResources.size() + " 个资源，涉及 " + cdnResourcesByApp.size() + " 个业务包");
            } else {
                LogUtil.d(TAG, "灰度配置中无CDN资源");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "加载灰度配置CDN资源失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
