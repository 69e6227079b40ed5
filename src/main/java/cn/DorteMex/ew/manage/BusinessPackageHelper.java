package cn.DorteMex.ew.manage;

import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;

/**
 * 业务包工具类
 * 负责检查和构建业务包相关的路径和URL
 *
 * 核心功能：
 * 1. 从 config 中解析业务包名称
 * 2. 检查业务包 index.html 是否存在（cache 和 assets）
 * 3. 构建业务包 index.html 的 URL（cache 和 assets）
 * 4. 检查 EW 离线包是否存在
 */
public class BusinessPackageHelper {

    /**
     * 从config中获取业务包名
     *
     * @param config 预加载配置实体
     * @return 业务包名，如 "m3001"，配置无效返回null
     */
    public static String getBusinessNameFromConfig(WebViewPlusConfigEntity config) {
        if (config == null || TextUtils.isEmpty(config.getH5Url())) {
            return null;
        }

        String h5Url = config.getH5Url();
        // 去除开头的 "./" 和结尾的 "/"
        if (h5Url.startsWith("./") && h5Url.endsWith("/")) {
            return h5Url.substring(2, h5Url.length() - 1);
        }
        return h5Url;
    }

    /**
     * 检查业务包的 index.html 是否存在于 cache 目录
     *
     * @param businessName 业务包名，如 "m3001"
     * @return true表示存在，false表示不存在
     */
    public static boolean hasBusinessIndexHtmlInCache(String businessName) {
        if (TextUtils.isEmpty(businessName)) {
            return false;
        }
        try {
            String cacheRootPath = HybridFileLoader.getCacheRootDir();
            // The cache root is joined to the name with no separator, so this path only resolves
            // if getCacheRootDir ends with a separator.
            String indexPath = cacheRootPath + businessName + File.separator + "index.html";
            File indexFile = new File(indexPath);
            // exists() alone would also accept a directory named index.html, so isFile() is
            // required as well.
            return indexFile.exists() && indexFile.isFile();
        } catch (Exception e) {
            LogUtil.e("JsBridgeDebug 检查缓存目录业务包index.html失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查业务包的 index.html 是否存在于 assets 目录
     *
     * @param businessName 业务包名，如 "m3001"
     * @return true表示存在，false表示不存在
     */
    public static boolean hasBusinessIndexHtmlInAssets(String businessName) {
        if (TextUtils.isEmpty(businessName)) {
            return false;
        }
        try {
            AssetManager assetManager = EWSDK.getInstance().getContext().getAssets();
            // Only the direct children of www/<name> are listed, so an index.html in a subfolder
            // does not count. Any failure is caught below and reported as false.
            String[] files = assetManager.list("www/" + businessName);
            if (files != null) {
                for (String file : files) {
                    if ("index.html".equals(file)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("JsBridgeDebug 检查Assets目录业务包index.html失败: " + e.getMessage());
        }
        return false;
    }

    /**
     * 构建业务包的 index.html URL（cache 目录版本）
     *
     * @param businessName 业务包名，如 "m3001"
     * @return 完整的文件URL，如 "file:///data/data/.../m3001/index.html"
     */
    public static String buildCacheBusinessIndexUrl(String businessName) {
        String cacheRootPath = HybridFileLoader.getCacheRootDir();
        // This method does not check the name, so a null name is formatted as the text "null".
        // Check existence before building the URL.
        return String.format("%s%s%s%s%s", "file://", cacheRootPath, businessName, File.separator, "index.html");
    }

    /**
     * 构建业务包的 index.html URL（assets 目录版本）
     *
     * @param businessName 业务包名，如 "m3001"
     * @return 完整的文件URL，如 "file:///android_asset/www/m3001/index.html"
     */
    public static String buildAssetsBusinessIndexUrl(String businessName) {
        return String.format("%s%s%s%s%s", "file://", "/android_asset/www/", businessName, File.separator, "index.html");
    }

    /**
     * 检查EW离线包是否存在
     *
     * @param appId EW离线包的appId，如 "tuhuquan"
     * @return true表示离线包存在，允许重定向；false表示离线包不存在，不重定向
     */
    public static boolean checkOfflinePackageExists(String appId) {
        if (TextUtils.isEmpty(appId)) {
            LogUtil.i("BusinessPackageHelper EW离线包检查: appId为空");
            return false;
        }

        try {
            // 检查业务包的 index.html 是否存在（优先检查 cache，fallback 到 assets）
            boolean existsInCache = hasBusinessIndexHtmlInCache(appId);
            // The cache is checked first, so a downloaded package takes precedence over the copy
            // bundled in assets for the same appId.
            if (existsInCache) {
                LogUtil.i("BusinessPackageHelper EW离线包检查通过: appId=" + appId + ", cache中存在index.html");
                return true;
            }
            
            boolean existsInAssets = hasBusinessIndexHtmlInAssets(appId);
            if (existsInAssets) {
                LogUtil.i("BusinessPackageHelper EW离线包检查通过: appId=" + appId + ", assets中存在index.html");
                return true;
            }
            
            LogUtil.i("BusinessPackageHelper EW离线包检查失败: appId=" + appId + ", cache和assets中都不存在index.html");
            return false;
        } catch (Exception e) {
            LogUtil.e("BusinessPackageHelper 检查EW离线包异常: " + e.getMessage());
            LogUtil.i("BusinessPackageHelper EW离线包检查失败，默认允许重定向: appId=" + appId);
            return false;
        }
    }
}
