/*
 * Pulls remote configuration and turns the router_redirect_mapping entry into the redirect table
 * held by RouterRedirectManager. queryAllConfigKey starts the fetch; on success the work moves to
 * a pool thread. There, gray caches and CDN resources are reloaded before the mapping is read,
 * parsed, tagged with the gray switch and handed over. Every failure path, including an exception,
 * ends by passing an empty string to updateMapping.
 */
package com.talvivia.init;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.router.redirect.RouterRedirectManager;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.business.web.initconfig.CdnResourceInit;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.config.ThLibConfigHttpListener;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

/**
 * 路由重定向配置初始化类
 * 负责从远程配置中获取路由重定向配置
 */
public class RouterRedirectConfigInit {

    private static final String TAG = "RouterRedirectConfigInit";

    /**
     * 查询所有配置Key
     */
    public static void queryAllConfigKey() {
        ThLibCommonConfig.getInstance().onResumeConfig(new ThLibConfigHttpListener() {
            @Override
            public void onSuccess(String response) {
                // The response body is not used here; processing reads the stored config again on
                // a pool thread.
                ThreadPoolManager.getInstance().execute(() -> processRouterConfigInBackground());
            }

            @Override
            public void fail(int code, String msg) {
                // 拉取失败时清空映射
                RouterRedirectManager.getInstance().updateMapping("");
                LogUtil.e(TAG, "queryAllConfigKey fail code=" + code + " msg=" + msg);
            }
        });
    }

    /**
     * 在后台线程处理路由配置。
     */
    private static void processRouterConfigInBackground() {
        try {
            // Clearing comes before rebuilding the virtual-domain cache, and both run before the
            // gray lookup below.
            GrayMappingChecker.clearAllCache();
            GrayMappingChecker.initVirtualDomainCache();

            // 加载灰度配置的 CDN 映射
            CdnResourceInit.loadCdnResourcesFromGreyConfig();

            JSONObject configJson = ThLibCommonConfig.getInstance()
                    .syncCurrentConfigJson("router_redirect_mapping");
            if (configJson == null) {
                RouterRedirectManager.getInstance().updateMapping("");
                return;
            }

            // Get gray status using gray ID
            boolean isGrayEnabled = GrayMappingChecker.isGrayEnabledByGreyId("router_redirect_mapping");
            String mappingJson = configJson.getString("mapping");

            if (TextUtils.isEmpty(mappingJson)) {
                RouterRedirectManager.getInstance().updateMapping("");
                return;
            }

            // 构建配置对象
            JSONObject allConfig = JSON.parseObject(mappingJson);
            if (allConfig == null) {
                RouterRedirectManager.getInstance().updateMapping("");
                return;
            }
            // The gray flag is written into the parsed object under isOn, replacing any isOn key
            // in the remote mapping; for example, {"a":"b"} with gray on gains isOn:true.
            allConfig.put("isOn", isGrayEnabled);

            // 更新路由重定向管理器
            RouterRedirectManager.getInstance().updateMapping(allConfig.toJSONString());

        } catch (Exception e) {
            // An exception at any step, including a malformed mapping string in parseObject, also
            // empties the mapping.
            LogUtil.e(TAG, "processRouterConfigInBackground error: " + e.getMessage());
            RouterRedirectManager.getInstance().updateMapping("");
        }
    }
}
