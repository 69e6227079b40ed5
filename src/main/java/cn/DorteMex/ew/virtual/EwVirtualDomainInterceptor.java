/*
 * Serves WebView requests from local files instead of the network. shouldInterceptRequest first
 * offers every request to interceptCdnResource, which reads an appId from a virtual-domain Referer
 * header and returns the CdnResourceManager cached copy when that appId owns the URL. Failing
 * that, https URLs carrying VIRTUAL_DOMAIN_SUFFIX go to convertVirtualUrlToLocalPath, which maps
 * host and path to a file under the cache root or under /android_asset/www/; the response is then
 * built from that file directly or through serveFromAssets. The root chosen for each appId is kept
 * in a shared static ConcurrentHashMap until clearRootPathCache drops it. Responses carry
 * permissive CORS headers and a Content-Type taken from the file extension, and index.html
 * additionally gets meta tags and a script spliced in after its opening head tag.
 */
package cn.DorteMex.ew.virtual;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.DorteMex.bridge.performance.TimedInputStream;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.cdn.CdnResourceManager;
import cn.DorteMex.ew.manage.BusinessPackageHelper;
import cn.DorteMex.ew.manage.HybridFileLoader;
import cn.DorteMex.ew.track.TrackerUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hybrid 虚拟域名资源拦截器
 *
 * 功能说明：
 * 1. 拦截 https://[appId].h5app.tuhu.cn 开头的虚拟域名请求
 * 2. 将虚拟URL转换回本地文件路径（优先从cache读取，cache不存在则从assets读取）
 * 3. 使用 WebResourceResponse 返回本地文件内容，并附带跨域响应头
 * 4. 拦截已配置到 appId 的 CDN 资源，命中本地缓存时直接返回
 *
 * 资源读取策略：
 * 1. 优先从 Cache 目录读取（HybridFileLoader.getCacheRootDir()）
 * 2. Cache不存在时从 Assets 目录读取: /android_asset/www/
 * 3. 每个 appId 选定的根路径会被缓存
 */
public class EwVirtualDomainInterceptor {

    private static final String TAG = "EwVirtualDomainInterceptor";

    // 虚拟域名协议
    private static final String VIRTUAL_DOMAIN_SCHEME = "https";

    // 虚拟域名后缀
    private static final String VIRTUAL_DOMAIN_SUFFIX = ".h5app.tuhu.cn";

    // 单例实例
    private static volatile EwVirtualDomainInterceptor instance;

    // 开关检查器接口
    public interface VirtualDomainSwitchChecker {
        /**
         * Called by isVirtualDomainEnabled only with an appId that passes CheckNull.checkNotNull,
         * and its answer is returned unchanged.
         */
        boolean isVirtualDomainEnabledForAppId(String appId);
    }

    // 开关检查器
    private static VirtualDomainSwitchChecker switchChecker;

    /**
     * Until a checker is set, isVirtualDomainEnabled returns false for every appId; a later call
     * replaces the previous checker.
     */
    public static void setSwitchChecker(VirtualDomainSwitchChecker checker) {
        switchChecker = checker;
    }

    /**
     * 按 appId 缓存根路径的 Map
     * Key: appId
     * Value: 根路径（cacheRootDir 或 "/android_asset/www/"）
     */
    private static final Map<String, String> appIdRootPathCache = new ConcurrentHashMap<>();

    /**
     * 私有构造函数
     */
    private EwVirtualDomainInterceptor() {
    }

    /**
     * 获取单例实例（延迟加载）
     * 
     * @return EwVirtualDomainInterceptor 实例
     */
    public static EwVirtualDomainInterceptor getInstance() {
        // Double-checked locking: the volatile field makes the constructed object visible to other
        // threads, and the lock ensures only one instance is created. The instance holds no state,
        // since every other member is static.
        if (instance == null) {
            synchronized (EwVirtualDomainInterceptor.class) {
                if (instance == null) {
                    instance = new EwVirtualDomainInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * 清除指定 appId 的根路径缓存，appId 为 null 时清除全部
     */
    public static void clearRootPathCache(String appId) {
        // A null appId empties the whole map; otherwise only that key goes. The next request for a
        // cleared appId runs the cache-then-assets check again, so a root chosen before a package
        // was added or removed stays in use until it is cleared here.
        if (appId == null) {
            appIdRootPathCache.clear();
            LogUtil.i(TAG + " 清除所有appId根路径缓存");
        } else {
            appIdRootPathCache.remove(appId);
            LogUtil.i(TAG + " 清除appId=" + appId + " 的根路径缓存");
        }
    }

    /**
     * 拦截请求并返回本地文件资源
     *
     * @param request WebResourceRequest
     * @return WebResourceResponse 如果匹配虚拟域名则返回本地文件，否则返回 null（让WebView正常处理）
     */
    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // Returning null lets the WebView load the request normally.
        if (request == null) {
            return null;
        }

        // The full URL string, query included, is used both for the CDN ownership lookup and for
        // the virtual-domain test.
        String url = request.getUrl().toString();

        // 首先检查是否是 CDN 资源（拦截 CDN 资源）
        WebResourceResponse cdnResponse = interceptCdnResource(request, url);
        // The CDN check runs before the virtual-domain test, so any URL, virtual or not, can be
        // answered from the CDN cache, and a hit returns at once.
        if (cdnResponse != null) {
            return cdnResponse;
        }

        // 检查是否是虚拟域名请求
        if (!isVirtualDomainUrl(url)) {
            // Any URL that is not https or lacks the virtual domain suffix is left to the network.
            return null;
        }

        LogUtil.i(TAG + " [拦截资源] 虚拟域名: " + url);

        try {
            // 将虚拟URL转换为本地文件路径
            String localFilePath = convertVirtualUrlToLocalPath(url);

            // The converter returns null for a malformed URL, a host not ending in the suffix, an
            // appId found in neither cache nor assets, or a path that resolves outside the root.
            if (TextUtils.isEmpty(localFilePath)) {
                LogUtil.e(TAG + " localFilePath is empty for url: " + url);
                return null;
            }

            // 检查是否是 assets 路径（/android_asset/www/...）
            if (localFilePath.startsWith("/android_asset/www/")) {
                // 从 assets 读取资源
                return serveFromAssets(localFilePath, url);
            }

            // 检查本地文件是否存在（cache路径）
            File localFile = new File(localFilePath);
            // Only cache paths reach this point; a directory request was already rewritten to its
            // index.html by the converter, so anything else that is not a regular file is refused.
            if (!localFile.exists() || !localFile.isFile()) {
                LogUtil.e(TAG + " file not exists: " + localFilePath);
                return null;
            }

            // 根据文件扩展名确定 MIME 类型
            String mimeType = getMimeType(localFilePath);
            // A charset is attached only to text-like types; for example ".css" gives "text/css",
            // so Content-Type becomes "text/css; charset=UTF-8", while ".png" gives "image/png"
            // with no charset.
            String encoding = isTextFile(mimeType) ? "UTF-8" : null;

            LogUtil.i(TAG + " intercept: " + url + " -> " + localFilePath + ", mimeType=" + mimeType);

            // 构建响应头
            Map<String, String> headers = new HashMap<>();
            // Any origin may read these responses, which lets pages on the virtual domain be
            // fetched from other origins.
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            headers.put("Access-Control-Allow-Headers", "*");
            if (encoding != null) {
                headers.put("Content-Type", mimeType + "; charset=" + encoding);
            } else {
                headers.put("Content-Type", mimeType);
            }

            // 对 index.html 注入跨域配置
            if (mimeType.equals("text/html") && localFilePath.endsWith("index.html")) {
                // The whole file is read into memory line by line. readLine drops the line
                // terminators and each line gets "\n" back, so CRLF files come out with LF endings
                // and a file without a final newline gains one.
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(localFile), "UTF-8"));
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append("\n");
                    }
                    reader.close();

                    String htmlContent = content.toString();

                    // 提取 appId 用于 crypto polyfill
                    String appId = extractAppIdFromLocalPath(localFilePath);

                    // 在 <head> 标签内注入跨域配置 + Crypto Polyfill
                    String crossOriginMeta = "<meta http-equiv=\"Access-Control-Allow-Origin\" content=\"*\">" +
                            "<meta http-equiv=\"Access-Control-Allow-Methods\" content=\"GET, POST, PUT, DELETE, OPTIONS\">" +
                            "<meta http-equiv=\"Access-Control-Allow-Headers\" content=\"*\">" +
                            "<meta http-equiv=\"Access-Control-Allow-Credentials\" content=\"true\">" +
                            "<script>" +
                            // Crypto polyfill for HTTPS virtual domain
                            "(function(){" +
                            "if(typeof XMLHttpRequest!=='undefined'){" +
                            "var originalXHR=XMLHttpRequest.prototype.open;" +
                            "XMLHttpRequest.prototype.open=function(method,url,async,user,password){" +
                            "this.withCredentials=false;" +
                            "return originalXHR.apply(this,arguments);};}" +
                            "if(!window.crypto){window.crypto={};}" +
                            "if(!window.crypto.getRandomValues){" +
                            "window.crypto.getRandomValues=function(arr){" +
                            "for(var i=0;i<arr.length;i++){" +
                            "arr[i]=Math.floor(Math.random()*256);}" +
                            "return arr;};}" +
                            "if(!window.crypto.randomUUID){" +
                            "window.crypto.randomUUID=function(){" +
                            "return'xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx'.replace(/[xy]/g,function(c){" +
                            "var r=Math.random()*16|0,v=c=='x'?r:(r&0x3|0x8);" +
                            "return v.toString(16);});};}" +
                            "console.log('[VirtualDomain] All resources will be loaded via virtual domain (HTTPS)');" +
                            "console.log('[VirtualDomain] CORS enabled for cross-origin API requests');" +
                            "console.log('[VirtualDomain] Crypto polyfill injected for: "
                            + (appId != null ? appId : "unknown") + "');" +
                            "})();" +
                            "</script>";

                    // The regex matches the first tag that begins with "<head" up to its closing
                    // ">", such as "<head lang=\"en\">", and the block is inserted right after it.
                    // The match is case-sensitive, so "<HEAD>" is not matched.
                    htmlContent = htmlContent.replaceFirst("(<head[^>]*>)", "$1" + crossOriginMeta);

                    // 只有在成功注入配置时才返回新的输入流
                    if (!htmlContent.equals(content.toString())) {
                        // A changed string means a head tag was found. If nothing changed, control
                        // falls through and the file is streamed again from disk unmodified.
                        LogUtil.i(TAG + " [HTML注入] 跨域配置 + Crypto Polyfill 注入成功 (appId: " + appId + ")");
                        return new WebResourceResponse(
                                mimeType,
                                encoding,
                                200,
                                "OK",
                                headers,
                                new ByteArrayInputStream(htmlContent.getBytes("UTF-8")));
                    }
                } catch (Exception e) {
                    // Any read or encoding failure also falls through to streaming the original
                    // file below.
                    LogUtil.e(TAG + " [HTML注入] 跨域配置 + Crypto Polyfill 注入失败: " + e.getMessage());
                    // 注入失败，继续使用原始文件内容
                }
            }

            // 返回本地文件内容
            InputStream dataInputStream = new BufferedInputStream(
                    new FileInputStream(localFile));
            // When EwConfig.MOB_INTERCEPTOR_SWITCH is on, the stream is wrapped in
            // TimedInputStream together with the URL; the cache path and the CDN path do this, the
            // assets path does not.
            if (EwConfig.MOB_INTERCEPTOR_SWITCH) {
                // 包装计时流，测量资源读取性能
                dataInputStream = new TimedInputStream(dataInputStream, url);
            }
            // The stream is handed over unread; it is consumed after this method returns.
            return new WebResourceResponse(
                    mimeType,
                    encoding,
                    200,
                    "OK",
                    headers,
                    dataInputStream);

        } catch (FileNotFoundException e) {
            // Both failure branches log and fall through to return null, so the WebView then tries
            // the URL itself.
            LogUtil.e(TAG + " file not found: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e(TAG + " shouldInterceptRequest error: " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 从 assets 目录读取资源
     *
     * @param assetsPath assets 路径（格式：/android_asset/www/...）
     * @param url        原始请求 URL（用于日志）
     * @return WebResourceResponse，如果读取失败则返回 null
     */
    private static WebResourceResponse serveFromAssets(String assetsPath, String url) {
        // Only paths under the assets prefix are served here; anything else yields null.
        if (TextUtils.isEmpty(assetsPath) || !assetsPath.startsWith("/android_asset/www/")) {
            return null;
        }

        // 获取 Context
        Context context = null;
        // The Context comes from EWSDK. An exception or a missing SDK instance leaves it null, and
        // the request is then not intercepted.
        try {
            if (EWSDK.getInstance() != null) {
                context = EWSDK.getInstance().getContext();
            }
        } catch (Exception e) {
            LogUtil.e(TAG + " [assets] EWSDK.getInstance() error: " + e.getMessage());
        }
        if (context == null) {
            LogUtil.e(TAG + " [assets] context is null");
            return null;
        }

        // 将路径转换为 assets 路径
        // /android_asset/www/publicassets/... -> www/publicassets/...
        String assetPath = assetsPath.substring("/android_asset/www/".length());
        // Example: "/android_asset/www/demo/index.html" loses its prefix to give
        // "demo/index.html", then becomes "www/demo/index.html", the name AssetManager expects.
        // Stripping a leading slash handles a doubled slash after the prefix.
        if (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        assetPath = "www/" + assetPath;

        if (TextUtils.isEmpty(assetPath)) {
            LogUtil.e(TAG + " [assets] assetPath is empty");
            return null;
        }

        try {
            // 尝试打开 assets 中的文件
            AssetManager assetManager = context.getAssets();
            // AssetManager.open throws when the asset is absent; the outer catch logs that and
            // returns null.
            InputStream dataInputStream = assetManager.open(assetPath);

            // 根据文件扩展名确定 MIME 类型
            String mimeType = getMimeType(assetsPath);
            String encoding = isTextFile(mimeType) ? "UTF-8" : null;

            LogUtil.i(TAG + " [assets] intercept: " + url + " -> " + assetPath + ", mimeType=" + mimeType);

            // 构建响应头
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            headers.put("Access-Control-Allow-Headers", "*");
            if (encoding != null) {
                headers.put("Content-Type", mimeType + "; charset=" + encoding);
            } else {
                headers.put("Content-Type", mimeType);
            }

            // 对 index.html 注入跨域配置
            if (mimeType.equals("text/html") && assetsPath.endsWith("index.html")) {
                try {
                    // This reader consumes the asset stream itself, so from here on the original
                    // stream cannot be returned as it is.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(dataInputStream, "UTF-8"));
                    StringBuilder content = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        content.append(line).append("\n");
                    }
                    reader.close();

                    String htmlContent = content.toString();

                    // 提取 appId 用于 crypto polyfill
                    String appId = extractAppIdFromLocalPath(assetsPath);

                    // 在 <head> 标签内注入跨域配置 + Crypto Polyfill
                    String crossOriginMeta = "<meta http-equiv=\"Access-Control-Allow-Origin\" content=\"*\">" +
                            "<meta http-equiv=\"Access-Control-Allow-Methods\" content=\"GET, POST, PUT, DELETE, OPTIONS\">"
                            +
                            "<meta http-equiv=\"Access-Control-Allow-Headers\" content=\"*\">" +
                            "<meta http-equiv=\"Access-Control-Allow-Credentials\" content=\"true\">" +
                            "<script>" +
                            // Crypto polyfill for HTTPS virtual domain
                            "(function(){" +
                            "if(typeof XMLHttpRequest!=='undefined'){" +
                            "var originalXHR=XMLHttpRequest.prototype.open;" +
                            "XMLHttpRequest.prototype.open=function(method,url,async,user,password){" +
                            "this.withCredentials=false;" +
                            "return originalXHR.apply(this,arguments);};}" +
                            "if(!window.crypto){window.crypto={};}" +
                            "if(!window.crypto.getRandomValues){" +
                            "window.crypto.getRandomValues=function(arr){" +
                            "for(var i=0;i<arr.length;i++){" +
                            "arr[i]=Math.floor(Math.random()*256);}" +
                            "return arr;};}" +
                            "if(!window.crypto.randomUUID){" +
                            "window.crypto.randomUUID=function(){" +
                            "return'xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx'.replace(/[xy]/g,function(c){" +
                            "var r=Math.random()*16|0,v=c=='x'?r:(r&0x3|0x8);" +
                            "return v.toString(16);});};}" +
                            "console.log('[VirtualDomain] All resources will be loaded via virtual domain (HTTPS)');" +
                            "console.log('[VirtualDomain] CORS enabled for cross-origin API requests');" +
                            "console.log('[VirtualDomain] Crypto polyfill injected for: "
                            + (appId != null ? appId : "unknown") + "');" +
                            "})();" +
                            "</script>";

                    htmlContent = htmlContent.replaceFirst("(<head[^>]*>)", "$1" + crossOriginMeta);

                    // 只有在成功注入配置时才返回新的输入流
                    if (!htmlContent.equals(content.toString())) {
                        LogUtil.i(TAG + " [assets][HTML注入] 成功 appId: " + appId);
                        // On success the injected HTML replaces the consumed stream; otherwise the
                        // asset is opened again, because the first stream was read to the end or
                        // closed.
                        dataInputStream = new ByteArrayInputStream(htmlContent.getBytes("UTF-8"));
                    } else {
                        // 未注入成功，原始流已读完，重新打开
                        dataInputStream = assetManager.open(assetPath);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG + " [assets][HTML注入] 失败: " + e.getMessage());
                    // 发生异常时，关闭已打开的流并重新打开
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (Exception ce) {
                            // ignore
                        }
                    }
                    dataInputStream = assetManager.open(assetPath);
                }
            }

            // Unlike the cache branch, no TimedInputStream wrapping is applied to assets.
            return new WebResourceResponse(
                    mimeType,
                    encoding,
                    200,
                    "OK",
                    headers,
                    dataInputStream);
        } catch (Exception e) {
            LogUtil.e(TAG + " [assets] open failed: " + assetPath + " " + e.getMessage());
            return null;
        }
    }

    /**
     * 检查 URL 是否是虚拟域名请求
     */
    private static boolean isVirtualDomainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The suffix may appear anywhere in the URL, not only in the host.
        // convertVirtualUrlToLocalPath checks the host again and returns null when the host does
        // not end with the suffix.
        return url.startsWith(VIRTUAL_DOMAIN_SCHEME + "://") &&
                url.contains(VIRTUAL_DOMAIN_SUFFIX);
    }

    /**
     * 检查虚拟域名拦截是否启用
     */
    public static boolean isVirtualDomainEnabled(String appId) {
        // With no checker installed, the feature counts as off for every appId.
        if (switchChecker == null) {
            // 如果没有设置检查器，默认不启用
            LogUtil.i(TAG + " switchChecker is null, 虚拟域名默认不启用");
            return false;
        }

        // Only a non-empty appId reaches the checker; otherwise the result is false.
        if (CheckNull.checkNotNull(appId)) {
            boolean enabled = switchChecker.isVirtualDomainEnabledForAppId(appId);
            if (enabled) {
                LogUtil.i(TAG + " virtual_domain_" + appId + " 开关已开启");
            } else {
                LogUtil.i(TAG + " virtual_domain_" + appId + " 开关未开启");
            }
            return enabled;
        }

        LogUtil.i(TAG + " appId为空，虚拟域名开关未启用");
        return false;
    }

    /**
     * 从虚拟URL中提取 appId
     *
     * @param virtualUrl 虚拟域名 URL，如 https://[appId].h5app.tuhu.cn/path
     * @return appId，如果无法提取则返回 null
     */
    public static String extractAppIdFromVirtualUrl(String virtualUrl) {
        try {
            // A malformed URL throws here; the exception is logged and null is returned.
            URL url = new URL(virtualUrl);
            String host = url.getHost();
            // Example: host "demo" + VIRTUAL_DOMAIN_SUFFIX yields "demo". A subdomain with dots,
            // such as "a.b" + suffix, yields "a.b".
            if (host.endsWith(VIRTUAL_DOMAIN_SUFFIX)) {
                return host.substring(0, host.length() - VIRTUAL_DOMAIN_SUFFIX.length());
            }
        } catch (Exception e) {
            LogUtil.e(TAG + " extractAppIdFromVirtualUrl error: " + e.getMessage());
        }
        return null;
    }

    /**
     * 从本地文件路径中提取 appId
     * 例如：[cacheRootDir]demo/index.html -> demo
     * 例如：/android_asset/www/demo/index.html -> demo
     * 
     * @param localFilePath 本地文件路径
     * @return appId，如果无法提取则返回 null
     */
    private static String extractAppIdFromLocalPath(String localFilePath) {
        if (TextUtils.isEmpty(localFilePath)) {
            return null;
        }

        try {
            // 从 cache 路径中提取
            String cacheRootDir = HybridFileLoader.getCacheRootDir();
            // Example: with cacheRootDir "/data/x/" and path "/data/x/demo/index.html", the
            // relative path is "demo/index.html" and the text before the first slash, "demo", is
            // returned.
            if (localFilePath.startsWith(cacheRootDir)) {
                String relativePath = localFilePath.substring(cacheRootDir.length());
                int slashIndex = relativePath.indexOf("/");
                // When there is no slash after the root, the whole remainder is treated as the
                // appId; a leading slash, at index 0, is not treated as a separator.
                if (slashIndex > 0) {
                    return relativePath.substring(0, slashIndex);
                }
                return relativePath;
            }

            // 从 assets 路径中提取
            if (localFilePath.startsWith("/android_asset/www/")) {
                // Example: "/android_asset/www/demo/index.html" gives "demo/index.html", and then
                // "demo".
                String relativePath = localFilePath.substring("/android_asset/www/".length());
                int slashIndex = relativePath.indexOf("/");
                if (slashIndex > 0) {
                    return relativePath.substring(0, slashIndex);
                }
                return relativePath;
            }

            // Paths under neither root produce null, which makes the injected script report
            // "unknown".
            LogUtil.d(TAG + " extractAppIdFromLocalPath: 无法从路径提取appId: " + localFilePath);
        } catch (Exception e) {
            LogUtil.e(TAG + " extractAppIdFromLocalPath error: " + e.getMessage());
        }

        return null;
    }

    /**
     * 将虚拟URL转换为本地文件路径
     *
     * 请求格式：https://[appId].h5app.tuhu.cn/[pkgname]/{filepath}
     *
     * 示例转换：
     * 1. https://demo.h5app.tuhu.cn/demo/publicassets/css/app/app.min.css
     * 2. Cache:
     * [cacheRootDir]/demo/publicassets/css/app/app.min.css
     * 3. Assets:
     * /android_asset/www/demo/publicassets/css/app/app.min.css（cache不存在时）
     *
     * 查找策略：
     * - 第一层：从虚拟域名子域名中提取 appId
     * - 第二层：检查 cache 目录，如果 cache 不存在则降级到从 assets 读取
     * 
     * @param virtualUrl 虚拟域名 URL
     * @return 本地文件路径（cache 路径或 assets 路径），如果 cache 和 assets 都不存在则返回 null
     */
    private static String convertVirtualUrlToLocalPath(String virtualUrl) {
        try {
            // getPath excludes the query and the fragment, so "app.css?v=1" maps to the file
            // "app.css".
            URL url = new URL(virtualUrl);
            String host = url.getHost();
            String path = url.getPath();

            // 校验虚拟域名格式
            if (!host.endsWith(VIRTUAL_DOMAIN_SUFFIX)) {
                LogUtil.e(TAG + " invalid virtual domain: " + host);
                return null;
            }

            // 第一层：从虚拟域名子域名中提取 appId
            String appId = host.substring(0, host.length() - VIRTUAL_DOMAIN_SUFFIX.length());

            // 第二层：获取根路径（优先 cache，不存在则使用 assets）
            String rootPath = appIdRootPathCache.get(appId);

            // On a miss the cache root is tried first, then assets, and the first root that has
            // the business index.html wins. If neither has it, nothing is stored, so the next
            // request for that appId runs both checks again.
            if (rootPath == null) {
                // 缓存未命中，检查业务配置
                if (BusinessPackageHelper.hasBusinessIndexHtmlInCache(appId)) {
                    // cache 存在使用 cache 路径
                    rootPath = HybridFileLoader.getCacheRootDir();
                    LogUtil.i(TAG + " [cache检查通过] appId=" + appId + ", 使用cache根路径: " + rootPath);
                } else {
                    // 检查 assets 是否存在，使用 assets 路径
                    if (BusinessPackageHelper.hasBusinessIndexHtmlInAssets(appId)) {
                        rootPath = "/android_asset/www/";
                        LogUtil.i(TAG + " [assets检查通过] appId=" + appId + ", 使用assets根路径: " + rootPath);
                    } else {
                        LogUtil.i(TAG + " [资源不存在] cache和assets都没有: appId=" + appId);
                        return null;
                    }
                }
                // The chosen root is stored for this appId and reused on later requests until
                // clearRootPathCache removes it.
                appIdRootPathCache.put(appId, rootPath);
                LogUtil.d(TAG + " [缓存] appId=" + appId + " 的根路径: " + rootPath);
            } else {
                LogUtil.d(TAG + " [缓存命中] appId=" + appId + ", 根路径: " + rootPath);
            }

            // path = /[pkgname]/{filepath} 或 /{filepath}
            // rootPath = cacheRootDir 或 "/android_asset/www/"
            // 构造本地文件路径，支持两种路径格式：
            // 1. 带包名的格式：https://xxx.h5app.tuhu.cn/[appId]/publicassets/...
            // 2. 不带包名的格式：https://xxx.h5app.tuhu.cn/publicassets/...
            String filePath;
            // Guarantees exactly one separator between the root and the appended path.
            if (!rootPath.endsWith("/")) {
                rootPath = rootPath + "/";
            }

            // Example with appId "demo": path "/demo/publicassets/a.css" contains "/demo/", so the
            // result is root + "demo/publicassets/a.css"; path "/publicassets/a.css" does not, so
            // the result is root + "demo" + "/publicassets/a.css". The test matches "/demo/"
            // anywhere in the path, not only as its first segment.
            if (CheckNull.checkNotNull(appId) && path.contains("/" + appId + "/")) {
                // URL 中包含 appId 路径，直接使用 path
                filePath = rootPath + path.substring(1); // 去掉开头的 "/"
            } else {
                // URL 中不包含 appId 路径，手动添加
                filePath = rootPath + appId + path;
            }

            // The URL path is not normalised, so a path like "/demo/../../other/x" would otherwise
            // leave the root; such paths are refused before any file is touched.
            if (!isInsideRoot(rootPath, filePath)) {
                LogUtil.e(TAG + " [资源映射] 路径超出根目录: " + virtualUrl);
                return null;
            }

            File file = new File(filePath);
            // A path naming a directory is served as that directory's index.html.
            if (file.isDirectory()) {
                filePath = filePath + "/index.html";
            }

            LogUtil.i(TAG + " [资源映射] " + virtualUrl + " -> " + filePath);
            return filePath;

        } catch (Exception e) {
            LogUtil.e(TAG + " convertVirtualUrlToLocalPath error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断文件路径是否位于根路径之内
     */
    private static boolean isInsideRoot(String rootPath, String filePath) {
        // Canonical paths resolve "." and ".." segments and symbolic links before the comparison;
        // the files need not exist.
        try {
            String root = new File(rootPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // Appending the separator keeps a sibling from passing: with root "/r/app", the target
            // "/r/app2/x" does not start with "/r/app/" and is rejected.
            String rootWithSep = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(rootWithSep);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside the root.
            return false;
        }
    }

    /**
     * 根据文件路径获取 MIME 类型
     */
    private static String getMimeType(String filePath) {
        // Matching is case-sensitive and based on the suffix alone, so "LOGO.PNG" falls through to
        // "application/octet-stream"; ".woff2" is matched only by its own branch, because it does
        // not end with ".woff".
        if (TextUtils.isEmpty(filePath)) {
            return "application/octet-stream";
        }

        if (filePath.endsWith(".html") || filePath.endsWith(".htm")) {
            return "text/html";
        } else if (filePath.endsWith(".css")) {
            return "text/css";
        } else if (filePath.endsWith(".js")) {
            return "application/javascript";
        } else if (filePath.endsWith(".json")) {
            return "application/json";
        } else if (filePath.endsWith(".png")) {
            return "image/png";
        } else if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (filePath.endsWith(".gif")) {
            return "image/gif";
        } else if (filePath.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (filePath.endsWith(".webp")) {
            return "image/webp";
        } else if (filePath.endsWith(".woff")) {
            return "font/woff";
        } else if (filePath.endsWith(".woff2")) {
            return "font/woff2";
        } else if (filePath.endsWith(".ttf")) {
            return "font/ttf";
        } else if (filePath.endsWith(".eot")) {
            return "application/vnd.ms-fontobject";
        } else if (filePath.endsWith(".mp4")) {
            return "video/mp4";
        } else if (filePath.endsWith(".webm")) {
            return "video/webm";
        } else if (filePath.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (filePath.endsWith(".wav")) {
            return "audio/wav";
        } else if (filePath.endsWith(".pdf")) {
            return "application/pdf";
        } else if (filePath.endsWith(".zip")) {
            return "application/zip";
        } else {
            return "application/octet-stream";
        }
    }

    /**
     * 判断是否是文本文件（需要指定编码）
     */
    private static boolean isTextFile(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        return mimeType.startsWith("text/") ||
                mimeType.equals("application/javascript") ||
                mimeType.equals("application/json") ||
                mimeType.contains("xml");
    }

    /**
     * 构建虚拟域名 URL（供对外接口使用）
     *
     * @param appId    应用 appId（为空则使用 public）
     * @param filePath 文件路径（可选，为空则默认使用 /index.html）
     * @return 虚拟域名 URL
     */
    public static String buildVirtualDomainUrl(String appId, String filePath) {
        if (TextUtils.isEmpty(appId)) {
            appId = "public";
        }
        if (TextUtils.isEmpty(filePath)) {
            filePath = "/index.html";
        }
        String url = VIRTUAL_DOMAIN_SCHEME + "://" + appId + VIRTUAL_DOMAIN_SUFFIX;
        if (!filePath.startsWith("/")) {
            filePath = "/" + filePath;
        }
        return url + filePath;
    }

    /**
     * 构建虚拟域名 URL（使用默认文件路径）
     *
     * @param appId 应用 appId
     * @return 虚拟域名 URL
     */
    public static String buildVirtualDomainUrl(String appId) {
        // Same as calling the two-argument form with "/index.html".
        return buildVirtualDomainUrl(appId, "/index.html");
    }

    /**
     * 拦截 CDN 资源（仅对 appId 配置的 CDN 资源生效）
     *
     * 功能说明：
     * 1. 从 Referer 中提取 appId
     * 2. 检查该 appId 是否配置了这个 CDN 资源
     * 3. 只有配置了的 CDN 资源才进行本地拦截
     * 4. 未配置的 CDN 资源走在线访问
     *
     * @param request WebResourceRequest
     * @param url 请求的 URL
     * @return WebResourceResponse 如果是配置的 CDN 资源则返回本地缓存，否则返回 null
     */
    private static WebResourceResponse interceptCdnResource(WebResourceRequest request, String url) {
        // The URL can be any request, not only a virtual-domain one; only the Referer decides
        // whether the CDN lookup happens.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            // 1. 从 Referer 中提取 appId
            String appId = extractAppIdFromReferer(request);
            // Requests whose page is not on the virtual domain, or that carry no Referer, always
            // go online.
            if (TextUtils.isEmpty(appId)) {
                // 没有 Referer 或 Referer 中没有 appId，不拦截（CDN 资源无法确定来源）
                LogUtil.d(TAG, "[CDN拦截] 无法从 Referer 中提取 appId，使用在线资源: " + url);
                return null;
            }

            // 2. 检查该 appId 是否配置了这个 CDN 资源
            CdnResourceManager cdnResourceManager = CdnResourceManager.getInstance();
            // Ownership is checked per appId, so the same CDN URL can be served locally for one
            // appId and online for another.
            if (!cdnResourceManager.isCdnResourceBelongsToAppId(appId, url)) {
                // appId 未配置该 CDN 资源，走在线访问
                LogUtil.d(TAG, "[CDN拦截] appId=" + appId + " 未配置该CDN资源，使用在线资源: " + url);
                return null;
            }

            // 3. 从本地缓存获取 CDN 资源
            File localFile = cdnResourceManager.getCdnCacheFileByUrl(url);
            // An owned resource that is not cached is tracked as "miss_online"; a resource the
            // appId does not own is not tracked at all.
            if (localFile == null || !localFile.exists() || !localFile.isFile()) {
                // 本地缓存不存在，走在线访问
                LogUtil.d(TAG, "[CDN拦截] 本地缓存不存在，使用在线资源: " + url);
                TrackerUtil.trackCdnResourceIntercept(appId, url, "miss_online", "");
                return null;
            }

            // 4. 返回本地缓存的 CDN 资源
            String mimeType = getMimeType(localFile.getName());
            // The MIME type above comes from the cached file's own name, not from the URL, so a
            // file stored without a known extension is served as "application/octet-stream" with
            // no charset.
            String encoding = isTextFile(mimeType) ? "UTF-8" : null;

            LogUtil.i(TAG, "[CDN拦截] 拦截成功: appId=" + appId + ", url=" + url + " -> " + localFile.getAbsolutePath());
            // Each local hit is tracked together with the file path that served it.
            TrackerUtil.trackCdnResourceIntercept(appId, url, "hit_local", localFile.getAbsolutePath());

            // 构建响应头
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
            headers.put("Access-Control-Allow-Headers", "*");
            if (encoding != null) {
                headers.put("Content-Type", mimeType + "; charset=" + encoding);
            } else {
                headers.put("Content-Type", mimeType);
            }

            // The file is opened only after all checks pass; an open failure is caught below, and
            // the request then goes online.
            InputStream inputStream = new BufferedInputStream(new FileInputStream(localFile));
            if (EwConfig.MOB_INTERCEPTOR_SWITCH) {
                // 包装计时流，测量资源读取性能
                inputStream = new TimedInputStream(inputStream, url);
            }
            // The response uses the same header set as the virtual-domain responses, so cached CDN
            // files keep permissive CORS.
            return new WebResourceResponse(mimeType, encoding, 200, "OK", headers, inputStream);

        } catch (Exception e) {
            LogUtil.e(TAG, "[CDN拦截] 拦截失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 Referer 请求头中提取 appId
     *
     * @param request WebResourceRequest
     * @return appId，如果提取失败则返回 null
     */
    private static String extractAppIdFromReferer(WebResourceRequest request) {
        // The null check makes the method usable directly; its caller already received a non-null
        // request.
        if (request == null) {
            return null;
        }

        try {
            // 获取请求头
            Map<String, String> requestHeaders = request.getRequestHeaders();
            // Requests without a header map cannot be tied to an appId and are not intercepted.
            if (requestHeaders == null) {
                return null;
            }

            // 尝试从 Referer 中提取
            String referer = requestHeaders.get("Referer");
            // Only the exact keys "Referer" and "referer" are tried, because the map lookup is
            // case-sensitive; other casings are not found.
            if (TextUtils.isEmpty(referer)) {
                // 尝试小写键名
                referer = requestHeaders.get("referer");
            }

            if (TextUtils.isEmpty(referer)) {
                LogUtil.d(TAG, "[CDN拦截] Referer 头为空");
                return null;
            }

            LogUtil.d(TAG, "[CDN拦截] Referer: " + referer);

            // 从 Referer 中提取 appId
            // Referer 格式应该是: https://[appId].h5app.tuhu.cn/path
            if (isVirtualDomainUrl(referer)) {
                // This can still be null when the suffix appears in the Referer but not at the end
                // of its host; the caller then treats the appId as empty.
                String appId = extractAppIdFromVirtualUrl(referer);
                LogUtil.d(TAG, "[CDN拦截] 从 Referer 提取 appId: " + appId);
                return appId;
            }

            // A Referer from an ordinary site yields null, so CDN interception applies only to
            // pages served on the virtual domain.
            LogUtil.d(TAG, "[CDN拦截] Referer 不是虚拟域名格式: " + referer);
            return null;

        } catch (Exception e) {
            LogUtil.e(TAG, "[CDN拦截] 提取 appId 失败: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
