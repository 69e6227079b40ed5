package cn.DorteMex.ew.cdn;

import android.content.Context;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwProduct;
import com.dortemex.rn.download.FileDownloadManager;
import com.dortemex.rn.download.FileDownloadReq;
import com.dortemex.rn.download.FileSuccessCallBack;

import com.dortemex.android.lib.util.log.LogUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CDN资源管理器
 */
public class CdnResourceManager {
    private static final String TAG = "CdnResourceManager";

    /**
     * Holds the single instance; volatile makes the double-checked creation in getInstance publish
     * a fully constructed object to other threads.
     */
    private static volatile CdnResourceManager instance;
    private Context context;

    private ExecutorService downloadExecutor;
    /**
     * Maps a URL to true from the moment its download is queued until the request succeeds, fails
     * or cannot be queued, when it goes back to false; downloadCdnResource reads it to avoid
     * queueing the same URL twice.
     */
    private ConcurrentHashMap<String, Boolean> downloadingMap; // 正在下载的资源


    /**
     * Every URL registered by either entry point; downloadAllCdnResources walks this set, and
     * getCdnResourcePath only serves local files for URLs in it.
     */
    private Set<String> cachedCdnUrls; // 已缓存的CDN URL集合

    /**
     * 存储每个业务包的CDN资源映射（包ID -> 该包的CDN URL集合）
     */
    private final ConcurrentHashMap<String, Set<String>> appIdCdnMapping = new ConcurrentHashMap<>();

    /**
     * CDN缓存专属目录
     */
    private static final String CDN_CACHE_DIR = "cdnResources";
    /**
     * Set by init to a cdnResources folder under the app cache directory; every cache and temp
     * file path is resolved against it.
     */
    private File cdnCacheRootDir;

    private CdnResourceManager() {
        downloadingMap = new ConcurrentHashMap<>();
        downloadExecutor = Executors.newFixedThreadPool(3);
        cachedCdnUrls = new HashSet<>();
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * class lock stops two threads that both saw null from each constructing an instance.
     */
    public static CdnResourceManager getInstance() {
        if (instance == null) {
            synchronized (CdnResourceManager.class) {
                if (instance == null) {
                    instance = new CdnResourceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();

        //初始化CDN缓存专属目录
        cdnCacheRootDir = new File(context.getCacheDir(), CDN_CACHE_DIR);
        // An existing folder is left as is, so files downloaded in earlier runs stay and count as
        // cached.
        if (!cdnCacheRootDir.exists()) {
            cdnCacheRootDir.mkdirs();
            LogUtil.d(TAG, "创建CDN缓存专属目录: " + cdnCacheRootDir.getAbsolutePath());
        }
    }

    /**
     * ⭐ 设置灰度配置的CDN资源列表
     * <p>
     * 功能：
     * 1. 将灰度配置中的CDN资源添加到缓存集合
     * 2. 解析 cdnAppMapping 并存储到 appIdCdnMapping
     * 3. 合并两者的CDN资源
     * 4. 触发所有CDN资源的下载
     *
     * @param cdnResources 灰度配置中的CDN资源列表，为null或空时直接返回
     * @param cdnAppMapping 业务包映射 cdnAppMapping  为可选
     */

    public void setGreyConfigCdnResources(List<CdnResource> cdnResources,
                                          ConcurrentHashMap<String, Set<String>> cdnAppMapping) {

        // Returning here means a mapping passed without a resource list is ignored and nothing is
        // downloaded.
        if (cdnResources == null || cdnResources.isEmpty()) {
            return;
        }

        LogUtil.i(TAG, "设置灰度配置CDN资源，共 " + cdnResources.size() + " 个");

        // 将灰度配置的CDN资源添加到缓存集合
        for (CdnResource resource : cdnResources) {
            // Null and invalid entries are skipped silently; only valid URLs enter the shared set
            // that drives downloads.
            if (resource != null && resource.isValid()) {
                cachedCdnUrls.add(resource.getUrl());
                LogUtil.d(TAG, "添加灰度配置CDN URL到缓存集合: " + resource.getUrl());
            }
        }

        // 解析 cdnAppMapping 并存储到 appIdCdnMapping
        if (cdnAppMapping != null && !cdnAppMapping.isEmpty()) {
            // Mapped URLs are merged into the package's existing set rather than replacing it, so
            // repeated calls only add. They are not put into cachedCdnUrls, so a mapped URL is
            // downloaded only if the resource list also registers it.
            for (String appId : cdnAppMapping.keySet()) {
                Set<String> cdnUrls = cdnAppMapping.get(appId);

                if (cdnUrls != null && !cdnUrls.isEmpty()) {
                    // 获取或创建该业务包的CDN资源集合
                    Set<String> validCdnUrls = appIdCdnMapping.get(appId);
                    // A package seen for the first time gets a new set stored in the map, which is
                    // then filled in place.
                    if (validCdnUrls == null) {
                        validCdnUrls = new HashSet<>();
                        appIdCdnMapping.put(appId, validCdnUrls);
                    }
                    validCdnUrls.addAll(cdnUrls);

                    LogUtil.i(TAG, "设置 appId=" + appId + " 的CDN资源，共 " + validCdnUrls.size() + " 个");
                }
            }
        }

        // The download pass covers the whole shared set, including URLs registered by earlier
        // calls.
        mergeCdnResources();
    }

    /**
     * ⭐ 合并CDN资源并触发下载
     * 注意：此方法会下载 cachedCdnUrls 中的所有CDN资源
     * cachedCdnUrls 包含了从 handleCdnResourcesOffline、setGreyConfigCdnResources 添加的CDN URL
     */
    private void mergeCdnResources() {
        LogUtil.i(TAG, "合并后的CDN资源总数: " + cachedCdnUrls.size());


        // 打印业务包映射关系
        LogUtil.i(TAG, "业务包映射关系总数: " + appIdCdnMapping.size());
        for (String appId : appIdCdnMapping.keySet()) {
            Set<String> cdnUrls = appIdCdnMapping.get(appId);
            LogUtil.i(TAG, "业务包 " + appId + " 配置了 " + (cdnUrls != null ? cdnUrls.size() : 0) + " 个CDN资源");
        }

        // 触发CDN资源下载
        downloadAllCdnResources();
    }

    /**
     * 判断CDN资源是否在已缓存的URL集合中
     */
    public boolean isCdnResourceCached(String cdnUrl) {
        // Checks only membership in the registered set, not whether the file is on disk;
        // getCdnResourcePath adds the disk check.
        if (TextUtils.isEmpty(cdnUrl)) {
            return false;
        }
        return cachedCdnUrls.contains(cdnUrl);
    }

    /**
     * 判断业务包是否有关联的CDN资源
     *
     * @param appId 业务包名称
     * @return 如果业务包有CDN资源返回true，否则返回false
     */
    public boolean isAppIdHasCdnResources(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        Set<String> cdnUrls = appIdCdnMapping.get(appId);
        return cdnUrls != null && !cdnUrls.isEmpty();
    }

    /**
     * 判断CDN资源是否属于指定业务包
     *
     * @param appId  业务包ID
     * @param cdnUrl CDN资源URL
     * @return 如果CDN资源属于该业务包返回true，否则返回false
     */
    public boolean isCdnResourceBelongsToAppId(String appId, String cdnUrl) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(cdnUrl)) {
            return false;
        }
        // The URL must match the registered string exactly, query string included, for it to count
        // as belonging to the package.
        Set<String> cdnUrls = appIdCdnMapping.get(appId);
        return cdnUrls != null && !cdnUrls.isEmpty() && cdnUrls.contains(cdnUrl);
    }

    /**
     * ⭐ 处理业务包的CDN资源离线化（每次处理一个业务包）
     * 将该业务包的CDN资源添加到应用包映射中，然后触发下载
     */
    public void handleCdnResourcesOffline(EwProduct ewProduct) {
        if (ewProduct == null) {
            LogUtil.i(TAG, "ewProduct为空，跳过CDN资源离线化");
            return;
        }

        List<CdnResource> cdnResources = ewProduct.getCdnResources();
        if (cdnResources == null || cdnResources.isEmpty()) {
            LogUtil.d(TAG, "业务包 " + ewProduct.getName() + " 无需离线化CDN资源");
            return;
        }

        // The product name is the package key in appIdCdnMapping, the same key the grey-config
        // mapping is stored under.
        String appId = ewProduct.getName();
        LogUtil.i(TAG, "开始处理业务包 " + appId + " 的CDN资源离线化，共 " + cdnResources.size() + " 个资源");

        // 获取或创建该业务包的CDN资源集合
        Set<String> validCdnUrls = appIdCdnMapping.get(appId);
        // The set is created before any entry is validated, so a package whose resources are all
        // invalid still gets an empty entry, which isAppIdHasCdnResources reports as false.
        if (validCdnUrls == null) {
            validCdnUrls = new HashSet<>();
            appIdCdnMapping.put(appId, validCdnUrls);
        }

        // 解析资源列表，只缓存有效的CdnResource对象
        for (CdnResource resource : cdnResources) {
            // Invalid entries are logged and skipped, so they enter neither the shared set nor
            // this package's set.
            if (!resource.isValid()) {
                LogUtil.e(TAG, "CDN资源URL无效: " + resource.getUrl());
                continue;
            }

            String cdnUrl = resource.getUrl();
            cachedCdnUrls.add(cdnUrl);
            // 存储该业务包的CDN资源映射
            validCdnUrls.add(cdnUrl);

        }

        // 触发下载
        LogUtil.i(TAG, "业务包 " + appId + " 映射了 " + validCdnUrls.size() + " 个CDN资源");
        // Downloads every URL in the shared set, not only this package's, though files already on
        // disk and URLs already downloading are skipped.
        downloadAllCdnResources();
    }

    /**
     * 只下载离线化列表中的CDN资源（cachedCdnUrls）
     */
    private void downloadAllCdnResources() {
        // The set is empty when nothing has been registered yet or after clearCdnCache emptied it.
        if (cachedCdnUrls.isEmpty()) {
            LogUtil.d(TAG, "无需下载CDN资源");
            return;
        }

        LogUtil.i(TAG, "开始下载合并后的CDN资源，共 " + cachedCdnUrls.size() + " 个唯一URL");

        // 只下载离线化列表中的资源（cachedCdnUrls）
        for (String cdnUrl : cachedCdnUrls) {
            // The file name is recomputed from the URL on every pass, so the same URL always maps
            // to the same file and a finished download is found later.
            String fileName = extractFileNameFromUrl(cdnUrl);
            File targetFile = getCdnCacheFile(fileName);

            // 检查是否已缓存
            if (targetFile.exists() && targetFile.length() > 0) {
                // A zero-length file is treated as missing and fetched again, the same test
                // getCdnResourcePath applies before serving a file.
                LogUtil.d(TAG, "CDN资源已缓存: " + fileName);
                continue;
            }

            // 下载资源
            downloadCdnResource(cdnUrl, fileName, new CdnDownloadCallback() {
                @Override
                public void onSuccess(String localPath) {
                    LogUtil.i(TAG, "CDN资源下载成功: " + fileName);
                }

                @Override
                public void onFailed(String errorMsg) {
                    LogUtil.e(TAG, "CDN资源下载失败: " + fileName + ", 错误: " + errorMsg);
                }
            });
        }
    }

    /**
     * 下载单个CDN资源
     * 支持通过url中提取的文件名保存到本地
     */
    private void downloadCdnResource(String cdnUrl, String fileName, final CdnDownloadCallback callback) {
        // 检查是否正在下载
        if (downloadingMap.containsKey(cdnUrl) && Boolean.TRUE.equals(downloadingMap.get(cdnUrl))) {
            LogUtil.d(TAG, "CDN资源正在下载中: " + fileName);
            return;
        }

        // The flag is set before the request is queued, so a pass that runs while this download is
        // still in progress skips the URL.
        downloadingMap.put(cdnUrl, true);

        try {
            // 获取临时文件和目标文件
            final File tempFile = getCdnCacheTempFile(fileName);
            final File targetFile = getCdnCacheFile(fileName);

            // 确保目标目录存在
            File targetDir = targetFile.getParentFile();
            // Recreates the cache folder if it has been removed, for example by clearCdnCache.
            if (targetDir != null && !targetDir.exists()) {
                targetDir.mkdirs();
            }

            LogUtil.d(TAG, "开始下载CDN资源: " + cdnUrl + " -> " + tempFile.getAbsolutePath());

            // 创建下载请求（先下载到临时文件）
            FileDownloadReq req = new FileDownloadReq(
                    cdnUrl,
                    tempFile.getAbsolutePath(),
                    FileDownloadReq.PRIORITY_NORMAL,
                    "CDN-" + fileName,
                    new FileSuccessCallBack() {
                        @Override
                        public void onSuccess(File file) {
                            // Because data goes to the temp name and is renamed only on success,
                            // the target name exists only for a complete download. renameTo
                            // reports failure by returning false, which the else branch turns into
                            // an exception so both failure paths share the cleanup below.
                            try {
                                // 下载完成后，将临时文件重命名为目标文件
                                if (tempFile.exists() && tempFile.renameTo(targetFile)) {
                                    downloadingMap.put(cdnUrl, false);
                                    LogUtil.i(TAG, "CDN资源下载完成: " + fileName + " -> " + targetFile.getAbsolutePath());
                                    if (callback != null) {
                                        callback.onSuccess(targetFile.getAbsolutePath());
                                    }
                                } else {
                                    throw new Exception("文件重命名失败: " + tempFile.getAbsolutePath() + " -> " + targetFile.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                // Clearing the flag and deleting the partial temp file lets the
                                // next download pass fetch this URL from scratch.
                                downloadingMap.put(cdnUrl, false);
                                LogUtil.e(TAG, "CDN资源重命名失败: " + e.getMessage());
                                // 删除临时文件
                                if (tempFile != null && tempFile.exists()) {
                                    tempFile.delete();
                                }
                                if (callback != null) {
                                    callback.onFailed(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // A failed request also clears the flag and removes the temp file;
                            // only the error text is passed on, statusCode is not.
                            downloadingMap.put(cdnUrl, false);
                            LogUtil.e(TAG, "CDN资源下载失败: " + fileName + ", 错误: " + error);
                            // 删除临时文件
                            if (tempFile != null && tempFile.exists()) {
                                tempFile.delete();
                            }
                            if (callback != null) {
                                callback.onFailed(error);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // 记录下载进度
                            if (progress >= 0 && progress <= 100) {
                                // Values outside 0 to 100 are not logged.
                                LogUtil.d(TAG, "CDN资源下载进度: " + fileName + " - " + progress + "%");
                            }
                        }
                    }
            );

            // 加入下载队列
            FileDownloadManager.getInstance().enqueue(req);

        } catch (Exception e) {
            // Reached when building paths, creating the request or queueing it throws; the flag is
            // cleared so the URL is not left marked as downloading.
            downloadingMap.put(cdnUrl, false);
            LogUtil.e(TAG, "CDN资源下载失败: " + e.getMessage());
            e.printStackTrace();

            if (callback != null) {
                callback.onFailed(e.getMessage());
            }
        }
    }

    /**
     * 获取CDN资源的本地路径
     * <p>
     * 返回值规则：
     * 1. 如果URL不在已缓存列表中，返回原始URL
     * 2. 如果URL在已缓存列表中但本地缓存不存在，返回原始URL（使用在线资源）
     * 3. 如果URL在已缓存列表中且本地缓存存在，返回 "file://本地路径"
     *
     * @param cdnUrl 原始CDN URL
     * @return 本地路径（带 file:// 前缀）或原始URL
     */
    public String getCdnResourcePath(String cdnUrl) {

        if (TextUtils.isEmpty(cdnUrl)) {
            return cdnUrl;
        }

        // 检查URL是否在已缓存列表中
        if (!isCdnResourceCached(cdnUrl)) {
            LogUtil.d(TAG, "CDN资源不在缓存列表中，直接使用在线资源: " + cdnUrl);
            return cdnUrl;
        }

        // URL在缓存列表中，检查本地缓存是否存在
        String fileName = extractFileNameFromUrl(cdnUrl);
        if (TextUtils.isEmpty(fileName)) {
            LogUtil.e(TAG, "无法从URL提取文件名: " + cdnUrl);
            return cdnUrl;
        }

        File targetFile = getCdnCacheFile(fileName);

        // 检查本地缓存是否存在
        if (targetFile.exists() && targetFile.length() > 0) {
            String localPath = "file://" + targetFile.getAbsolutePath();
            LogUtil.d(TAG, "使用本地CDN缓存: " + fileName);
            return localPath;
        }

        // 本地缓存不存在，返回原始URL
        LogUtil.d(TAG, "本地缓存不存在，使用在线CDN资源: " + cdnUrl);
        // A URL that is registered but not yet downloaded, or whose download failed, falls back to
        // the network here.
        return cdnUrl;
    }

    /**
     * 获取CDN缓存专属目录中的文件
     */
    private File getCdnCacheFile(String fileName) {
        return new File(cdnCacheRootDir, fileName);
    }

    /**
     * 根据CDN URL获取缓存文件路径
     * 通过URL MD5生成的文件名定位缓存文件
     *
     * @param cdnUrl CDN资源URL
     * @return 本地缓存文件路径，如果URL为空则返回null
     */
    public File getCdnCacheFileByUrl(String cdnUrl) {
        // Returns the path the file would have whether or not it exists yet; callers must check
        // for existence themselves.
        if (TextUtils.isEmpty(cdnUrl)) {
            return null;
        }
        String fileName = extractFileNameFromUrl(cdnUrl);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        return getCdnCacheFile(fileName);
    }

    /**
     * 获取CDN缓存专属目录中的临时文件
     */
    private File getCdnCacheTempFile(String fileName) {
        // The temp file sits in the same folder as the target, so the final rename stays within
        // one directory.
        return new File(cdnCacheRootDir, fileName + ".temp");
    }

    /**
     * 从CDN URL中提取文件名
     * <p>
     * 文件名生成规则：
     * 1. 计算URL的MD5哈希值（32位十六进制字符串）
     * 2. 从URL中提取原始文件名（最后一个'/'之后的部分，去除查询参数）
     * 3. 组合文件名：{MD5值}_{原始文件名}
     * <p>
     * 这样可以避免不同CDN域名或路径下文件名相同导致的冲突，同时保持可读性。
     */
    private String extractFileNameFromUrl(String cdnUrl) {
        if (TextUtils.isEmpty(cdnUrl)) {
            return null;
        }

        try {
            // 1. 计算URL的MD5哈希值
            String urlMd5 = getMd5Hash(cdnUrl);
            // In this fallback the name is just the last path segment, so two URLs ending in the
            // same file name would share one cache file.
            if (TextUtils.isEmpty(urlMd5)) {
                LogUtil.i(TAG, "无法计算URL的MD5，使用原始文件名");
                return getOriginalFileName(cdnUrl);
            }

            // 2. 从URL中提取原始文件名（最后一个'/'之后的部分，去除查询参数）
            String originalFileName = getOriginalFileName(cdnUrl);

            // 3. 组合文件名：{MD5值}_{原始文件名}
            String fileName;
            // Example: for a URL whose path ends in /js/app.js?v=3, the query is dropped and
            // app.js is kept. The name is then the 32-digit MD5 of the full URL, query included,
            // followed by _app.js, so a different v value gets a different file.
            if (TextUtils.isEmpty(originalFileName)) {
                // 如果无法提取原始文件名，使用MD5 + 默认文件名
                fileName = urlMd5 + "_unknown";
            } else {
                // 组合MD5值和原始文件名
                fileName = urlMd5 + "_" + originalFileName;
            }

            LogUtil.d(TAG, "生成CDN缓存文件名: " + fileName + " (URL: " + cdnUrl + ")");
            return fileName;
        } catch (Exception e) {
            // Any exception while hashing or building the name falls back to the bare last path
            // segment.
            LogUtil.e(TAG, "提取文件名失败: " + e.getMessage());
            // 降级方案：使用原始文件名
            return getOriginalFileName(cdnUrl);
        }
    }

    /**
     * 从URL中提取原始文件名（最后一个'/'之后的部分，去除查询参数）
     */
    private String getOriginalFileName(String cdnUrl) {
        if (TextUtils.isEmpty(cdnUrl)) {
            return "unknown";
        }

        // 移除查询参数（?之后的部分）
        String urlWithoutQuery = cdnUrl;
        int queryIndex = cdnUrl.indexOf('?');
        // Everything from the first ? on is removed; a string that starts with ? has index 0 and
        // is kept whole.
        if (queryIndex > 0) {
            urlWithoutQuery = cdnUrl.substring(0, queryIndex);
        }

        // 提取最后一个 '/' 之后的文件名
        int lastSlashIndex = urlWithoutQuery.lastIndexOf('/');
        // The slash must exist and must not be the last character, so a path ending in /dir/ or a
        // string with no slash at all yields unknown.
        if (lastSlashIndex >= 0 && lastSlashIndex < urlWithoutQuery.length() - 1) {
            return urlWithoutQuery.substring(lastSlashIndex + 1);
        }

        return "unknown";
    }

    /**
     * 计算字符串的MD5哈希值
     */
    private String getMd5Hash(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes makes the name the same whatever the platform's default
            // charset is.
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // 0xff & b turns the signed byte into 0 to 255, and a single hex digit is padded
                // with 0, so byte 10 gives 0a and the 16 digest bytes always give 32 characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "计算MD5失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 清除所有CDN缓存
     */
    public void clearCdnCache() {
        if (cdnCacheRootDir == null || !cdnCacheRootDir.exists()) {
            return;
        }

        // Deletes the cache folder itself along with its files; downloadCdnResource recreates it
        // on the next download. The registered URL set is emptied, while appIdCdnMapping and the
        // downloading flags are left unchanged.
        deleteDirectory(cdnCacheRootDir);
        cachedCdnUrls.clear();
        LogUtil.i(TAG, "已清除所有CDN缓存");
    }

    /**
     * 递归删除目录
     */
    private void deleteDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return;
        }

        // Children are deleted first because File.delete cannot remove a non-empty directory. If
        // listFiles returns null, the final delete is still attempted.
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirectory(file);
                }
            }
        }

        directory.delete();
    }

    // ==================== 回调接口定义 ====================

    public interface CdnDownloadCallback {
        /**
         * Receives the absolute path of the renamed target file.
         */
        void onSuccess(String localPath);

        /**
         * Receives either an exception message or the error text reported by the download library.
         */
        void onFailed(String errorMsg);
    }
}
