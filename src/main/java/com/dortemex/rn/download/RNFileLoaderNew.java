/*
 * Downloads a business's React Native package zip, checks its MD5 against the expected hash, moves
 * it to its final zip path, unzips it into a temporary directory and renames that directory into
 * the per-business bundle folder. downLoadAndUnzipFile queues a FileDownloadReq. Its success
 * callback does the check and the move on the callback's thread, then chains unzipRNZip and
 * renameAfterUnzip as RxJava Observables on the io scheduler. Per-business status is shared
 * through RNEnvMonitor's package info and broadcast through RNFileDownLoadListen. Every failure
 * path sets DOWNLOAD_FAILED and calls the listener's onFailed. The static helpers build zip, temp,
 * bundle and script paths from directories read once when the class loads.
 */
package com.dortemex.rn.download;

import android.text.TextUtils;

import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.RNPackageDownLoadStatus;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.excludebundle.RNFileDownLoadListen;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.rn.utils.RNLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;

public class RNFileLoaderNew {
    public static final String LOCAL_FILE_NAME_ZIP_TEMP = ".temp";

    public static final String ZIP = ".zip";

    /**
     * Read from the ProviderRegistry storage provider during static initialisation, so that
     * provider must be registered before this class is first touched. Only the clear methods and
     * getJsPreRequest use this root; bundle paths come from RNBundlePathManager instead.
     */
    public static String RN_UNZIP_PATH = ProviderRegistry.getInstance().getStorageProvider().getBaseCacheBundleDir() + File.separator + "rn" + File.separator;

    /**
     * getZipPath appends the file name to this value with no separator, so it is used as a
     * directory prefix exactly as the provider returns it.
     */
    public static String RN_ZIP_FILE_DIR = ProviderRegistry.getInstance().getStorageProvider().getDownloadCacheDir();

    /**
     * 下载并解压RN包
     *
     * @param packageItemBean
     */
    public static void downLoadAndUnzipFile(final PackageItemBean packageItemBean, final HybridFileLoadListener loadListener) {
        if (packageItemBean == null) return;
        final String biz = packageItemBean.getBusinessName();
        final String version = packageItemBean.getVersion();
        final String url = packageItemBean.getPackageUrl();
        final String hash = packageItemBean.getVerifyHash();
        // The zip name is keyed by the expected hash, so the same content always maps to the same
        // zip. The download goes to a ".temp" sibling, so the final name only appears after the
        // check and the rename below.
        final String zipFilePath = getZipPath(biz, hash);
        final String downTempPath = zipFilePath + LOCAL_FILE_NAME_ZIP_TEMP;
        RNLogUtils.i("RNFileLoader download and unzip file biz = " + biz);
        RNLogUtils.i("RNFileLoader zipFile Path = " + zipFilePath);
        RNLogUtils.i("RNFileLoader downTemp Path = " + downTempPath);

        // 统计开始下载包
        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN开始下载包", new CommonPackageInfo(biz, version));
        final long startTime = PerformanceUtils.getCurrentTime();
        // A one-element array lets the anonymous subscriber in unzipRNZip write the measured unzip
        // time, which the success consumer below reads after the chain finishes.
        final Long[] unzipUseTime = {0L};
        // Marks the package DOWNLOAD_ING but keeps the version already recorded in RNEnvMonitor,
        // if there is one. For example, with 1.0 installed and 1.1 downloading, the record stays
        // at 1.0 until the success branch writes 1.1 as DOWNLOAD_READY.
        updatePackageInfo(packageItemBean, RNEnvMonitor.getInstance().getRNPackageInfo(biz) != null ? RNEnvMonitor.getInstance().getRNPackageInfo(biz).getVersion() : version, false, RNPackageDownLoadStatus.DOWNLOAD_ING);
        RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_ING);
        FileDownloadReq req = new FileDownloadReq(url, downTempPath, FileDownloadReq.PRIORITY_PUBLIC, packageItemBean.getBusinessName(), new FileSuccessCallBack() {
            @Override
            public void onSuccess(File file) {
                // 统计下载包时长
                long loadTime = PerformanceUtils.getCurrentTime() - startTime;
                THRNSDK.getInstance().getRnMonitorManager().reportPerformanceForPackage("RN下载包耗时", loadTime, new CommonPackageInfo(biz, version,url, version));

                // 开始解压缩
                THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN开始解压包", new CommonPackageInfo(biz, version));
                RNLogUtils.i("RNFileLoader download file success " + file.getPath());
                // The check runs only when a hash is given. calculateMd5 yields lowercase hex or
                // null on an IO error, and equals is case-sensitive, so an uppercase expected hash
                // or a read failure both count as a mismatch.
                if (!TextUtils.isEmpty(hash) && !checkFileMd5(file.getPath(), hash)) {
                    // Hashes the file a second time, only to put the actual value in the message.
                    String errorMsg = "hash 校验失败 expect = " + hash + " actual = " + calculateMd5(file.getPath());
                    RNLogUtils.d("RNFileLoader " + errorMsg + " biz = " + biz + " version = " + version);
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN下载包失败", errorMsg, new CommonPackageInfo(biz, version));
                    // 校验失败，删除下载的文件
                    if (file.exists()) {
                        file.delete();
                    }
                    if (loadListener != null) {
                        loadListener.onFailed(errorMsg);
                    }
                    RNEnvMonitor.getInstance().getRNPackageInfo(biz).setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                    RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                    return;
                }
                File zipFile = new File(zipFilePath);
                // Without a hash the zip path is "{biz}.zip", which may hold an older package, so
                // it is removed to let the new download take its place. With a hash, an existing
                // "{hash}.zip" is reused as it is and the rename below is skipped.
                if (TextUtils.isEmpty(hash) && zipFile.exists()) {
                    zipFile.delete();
                }
                if (!zipFile.exists()) {
                    // File.renameTo reports failure by returning false rather than throwing, so
                    // the result must be checked here.
                    boolean success = file.renameTo(zipFile);
                    if (!success) {
                        RNLogUtils.d("RNFileLoader rename zip fail biz = " + biz + " version = " + version);
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "rename zip 失败" + file.getPath() + " rename to " + zipFilePath, new CommonPackageInfo(biz, version));
                        if (loadListener != null) {
                            loadListener.onFailed("rename zip 失败");
                        }
                        RNEnvMonitor.getInstance().getRNPackageInfo(biz).setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                        RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                        return;
                    }
                }

                // The temporary directory name combines the current milliseconds and the hash.
                // Unzips of the same package started at different times therefore never share a
                // directory, and the live biz folder is untouched until the final rename.
                final String unzipTempPath = getRnUnzipTempPath(biz, hash);
                final String folderPath = getBizFilePath(biz);
                RNLogUtils.i("RNFileLoader unzip temp Path = " + unzipTempPath);
                RNLogUtils.i("RNFileLoader folder Path = " + folderPath);
                // Both stages run on the io scheduler and there is no observeOn. The consumers,
                // and so the listener callbacks, run on a background thread.
                unzipRNZip(zipFilePath, unzipTempPath, biz, version, unzipUseTime, packageItemBean.getVerifyHash())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean success) throws Exception {
                                // 重命名解压缩后的文件夹为packageName
                                if (success) {
                                    RNLogUtils.d("RNFileLoader unzip bundle success biz = " + biz + " version = " + version);
                                    RNLogUtils.i("RNFileLoader bundle path = " + folderPath);
                                    // renameAfterUnzip replaces the current biz folder with the
                                    // freshly unzipped directory.
                                    return renameAfterUnzip(biz, unzipTempPath, folderPath, loadListener);
                                } else {
                                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "unzip 失败", new CommonPackageInfo(biz, version));
                                    // A failed unzip sends false into the same failure branch of
                                    // the consumer as a failed folder rename.
                                    return Observable.just(false);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                // On success the listener is told first, then the unzip time is
                                // reported, the new version is saved through RNStorageUtils and
                                // READY is broadcast.
                                if (result) {
                                    if (loadListener != null)
                                        loadListener.onSuccess();
                                    // 统计解压包耗时
                                    THRNSDK.getInstance().getRnMonitorManager().reportPerformanceForPackage("RN解压包耗时", unzipUseTime[0], new CommonPackageInfo(biz, version, zipFilePath));
                                    // 刷新包版本数据
                                    RNStorageUtils.updateBizPackageVersion(biz, version);
                                    // Only in bundle mode is RNEnvMonitor's record moved to the
                                    // new version and bundle path. Otherwise READY is only
                                    // broadcast.
                                    if (THRNSDK.USE_BUNDLE) {
                                        // 如果使用bundle ，需要更新本地包加载路径
                                        updatePackageInfo(packageItemBean, version, false, RNPackageDownLoadStatus.DOWNLOAD_READY);
                                    }
                                    RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_READY);
                                } else {
                                    THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "rename fold 失败" + unzipTempPath + " rename to " + folderPath, new CommonPackageInfo(biz, version));
                                    RNEnvMonitor.getInstance().getRNPackageInfo(biz).setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                                    RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                                    if (loadListener != null)
                                        loadListener.onFailed("rename fold 失败" + unzipTempPath + " rename to " + folderPath);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Reached by exceptions in the chain, for example an IOException from
                            // deleteDirectory in renameAfterUnzip. Unzip errors never arrive here,
                            // because unzipRNZip turns them into false.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                RNLogUtils.e("RNFileLoader unzip or rename error " + throwable.getMessage());
                                THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "rename fold 失败 " + throwable.getMessage(), new CommonPackageInfo(biz, version));
                                RNEnvMonitor.getInstance().getRNPackageInfo(biz).setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                                RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                                if (loadListener != null)
                                    loadListener.onFailed("rename fold 失败 " + throwable.getMessage());
                            }
                        });
            }

            @Override
            public void onFailure(int code, String message) {
                RNLogUtils.i("RNFileLoader RN SDK 全量下载失败" + biz);
                THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN下载包失败", code + "|" + message, new CommonPackageInfo(biz, version));
                if (loadListener != null) {
                    loadListener.onFailed(code + "|" + message);
                }
                RNEnvMonitor.getInstance().getRNPackageInfo(biz).setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_FAILED);
                RNFileDownLoadListen.sendDownLoadStatus(biz, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        FileDownloadManager.getInstance().enqueue(req);
    }

    /**
     * 解压
     *
     * @param packageItemDomainPath 压缩包地址
     * @param packageTempPath       解压路径
     * @return 解压结果
     */
    public static Observable<Boolean> unzipRNZip(final String packageItemDomainPath, final String packageTempPath, final String biz, final String version, final Long[] unzipUseTime, final String hash) {
        RNLogUtils.i("RNSDK unZip RNBundle" + packageItemDomainPath);
        // Observable.create defers the work, so the unzip runs only when subscribed, and again for
        // each subscription. It emits a single true or false value.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    long unzipTimeStart = PerformanceUtils.getCurrentTime();
                    RNLogUtils.i("JsBridgeDebug RNSDK unEwZip to " + packageTempPath);
                    // ZipUtils.unzipTask writes into packageTempPath. Any exception is caught
                    // below and becomes false, so failures reach the caller as a value, not an
                    // error.
                    ZipUtils.unzipTask(packageItemDomainPath, packageTempPath);
                    unzipUseTime[0] = PerformanceUtils.getCurrentTime() - unzipTimeStart;
                    emitter.onNext(true);
                } catch (Exception e) {
                    RNLogUtils.e("RNSDK unZip" + e.getMessage());
                    // 增加对文件损坏的报警和统计
                    if (e.getMessage() != null && e.getMessage().contains("error in opening zip file")) {
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "解压失败原因: 文件md5检测" + checkFileMd5(packageItemDomainPath, hash), new CommonPackageInfo(biz, version));
                    } else {
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN解压包失败", "解压失败原因 " + e.getMessage(), new CommonPackageInfo(biz, version));
                    }
                    emitter.onNext(false);
                }
            }
        });
        return observable;
    }

    public static Observable<Boolean> renameAfterUnzip(final String biz, final String unzipTempPath, final String folderPath, final HybridFileLoadListener loadListener) {
        // The existing biz folder is deleted before the rename, so between the two steps no bundle
        // folder exists for this biz. A deleteDirectory failure throws and reaches the error
        // consumer.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File fileUnzip = new File(unzipTempPath);
                File folderFile = new File(folderPath);
                if (folderFile.exists()) {
                    FileUtils.deleteDirectory(folderFile);
                }
                // Both paths sit under the same unzip root, so this is a plain directory rename
                // with no copy. Its boolean result is passed on as the stage result.
                boolean rename = fileUnzip.renameTo(folderFile);
                emitter.onNext(rename);
            }
        }).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * 解压路径：{解压根目录}{biz}
     *
     * @param biz
     * @return
     */
    public static String getBizFilePath(String biz) {
        // No separator is inserted, so the unzip root must already end with one. For example, root
        // "/c/bundles/" and biz "home" give "/c/bundles/home".
        return RNBundlePathManager.getInstance().getUnZipBundleDir() + biz;
    }

    /**
     * 获取下载包保存路径 {下载目录}{md5}.zip，md5为空时为 {下载目录}{biz}.zip
     *
     * @param biz
     * @return
     */
    public static String getZipPath(String biz, String md5) {
        // For example, with md5 "abc" the result is "{RN_ZIP_FILE_DIR}abc.zip"; with an empty md5
        // and biz "home" it is "{RN_ZIP_FILE_DIR}home.zip".
        return RN_ZIP_FILE_DIR + (TextUtils.isEmpty(md5) ? biz : md5) + ZIP;
    }

    /**
     * RN包解压中转地址
     *
     * @param biz
     * @param hash
     * @return
     */
    public static String getRnUnzipTempPath(String biz, String hash) {
        // The biz argument is not part of the result; only the timestamp and the hash make the
        // name unique.
        return RNBundlePathManager.getInstance().getUnZipBundleDir() + System.currentTimeMillis() + hash;
    }

    public static String getBundlePath(String biz) {
        // Extends getBizFilePath with "/index.bundle". updatePackageInfo records this path even
        // before the folder exists.
        return RNBundlePathManager.getInstance().getUnZipBundleDir() + biz + File.separator + "index.bundle";
    }

    public static String getJsPreRequest(String biz) {
        // Built on RN_UNZIP_PATH rather than the RNBundlePathManager root used by getBundlePath.
        return RN_UNZIP_PATH + biz + File.separator + "index.js";
    }

    /**
     * 清楚所有bundle 文件
     */
    public static void clearAllBundleFile() {
        // Deletes everything under RN_UNZIP_PATH for every business at once.
        File unZipFile = new File(RN_UNZIP_PATH);
        ZipUtils.deleteAllFiles(unZipFile);
        RNLogUtils.i("RNSDK RNFileLoader clear all bundle file");
    }

    /**
     * 清除 指定biz的bundle 文件
     *
     * @param bizName
     */
    public static void clearBundleFileWithBiz(String bizName) {
        // An empty name would make the path the RN_UNZIP_PATH root itself and wipe every business,
        // so it is skipped.
        if (!TextUtils.isEmpty(bizName)) {
            String unZipPath = RN_UNZIP_PATH + bizName + File.separator;
            File unZipFile = new File(unZipPath);
            ZipUtils.deleteAllFiles(unZipFile);
        }
    }

    /**
     * 更新bundle文件路径、版本和下载状态
     */
    private static void updatePackageInfo(PackageItemBean packageItem, String currVersion, boolean isVersionReuse, RNPackageDownLoadStatus status) {
        String bizName = packageItem.getBusinessName();
        String bundleFilePath = getBundlePath(bizName);
        // The bundle path is always derived from the business name, so every call points
        // RNEnvMonitor at that business's index.bundle along with the given version and status.
        RNEnvMonitor.getInstance().updateBundle(packageItem, bundleFilePath, currVersion, isVersionReuse, status);
    }

    /**
     * 校验文件的md5
     *
     * @param path 文件地址
     * @param md5
     * @return
     */
    private static boolean checkFileMd5(String path, String md5) {
        // An empty expected hash returns false rather than true. downLoadAndUnzipFile avoids
        // calling this in that case, but the unzip failure report does not.
        if (!TextUtils.isEmpty(md5)) {
            String fileMd5 = calculateMd5(path);
            return md5.equals(fileMd5);
        }
        return false;
    }

    /**
     * 计算 文件的完整md5值
     *
     * @param file
     * @return
     */
    private static String calculateMd5(String file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[8192];
        int length = -1;
        try {
            // Produces 32 lowercase hex characters.
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 at end of file, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            in.close();
            byte[] byteArr = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : byteArr) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255 and gives "ff", not
                // "ffffffff". Single-digit values such as 0x0A ("a") get a leading zero to become
                // "0a".
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1) {
                    sb.append("0");
                }
                sb.append(temp);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when the file cannot be read or MD5 is unavailable. Callers that compare it
        // with equals treat that as a mismatch.
        return null;
    }
}
