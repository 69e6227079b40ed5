/*
 * Downloads, unpacks and installs hybrid product packages, and supplies the cache and asset root
 * paths used across the package. loadFile queues a download to a temporary zip, renames it to its
 * final name, and unzips it on an IO thread into a scratch directory beside the target folder. A
 * diff patch is then merged, and the result goes to ResLockManager to be moved into place. If a
 * diff attempt fails at any stage, loadFile restarts once as a full download; a failed full
 * download is reported to the listener. Every stage is sent to Tracker, labelled "EW" or "RN" by
 * act_id.
 */
package cn.DorteMex.ew.manage;

import com.dortemex.rn.download.HybridFileLoadListener;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.bridge.util.BiffUtils;
import com.dortemex.rn.download.ZipUtils;
import cn.DorteMex.ew.arch.EWSDK;
import com.dortemex.rn.download.FileDownloadManager;
import com.dortemex.rn.download.FileDownloadReq;
import com.dortemex.rn.download.FileSuccessCallBack;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.AssetsUtil;
import cn.DorteMex.ew.util.LogUtil;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class HybridFileLoader {

    /**
     * Copies the bundled asset subtree "www/<project>" into the folder's path for that project and
     * returns AssetsUtil's result.
     */
    static boolean copyAssetsFile(String project, IFolder folder) {

        LogUtil.i("EWSDK" + "  copyAssetsFile " + project);
        return AssetsUtil.copyFiles(EWSDK.getInstance().getContext(), "www" + File.separator + project,
                folder.path(project));
    }

    /**
     * For "public", the whole folder root is cleared and true is returned. For any other project,
     * only its own path is cleared, its stored version key under act_id is blanked so a later
     * version compare no longer sees the old version, and false is returned.
     */
    static boolean clearCacheFolder(String project, IFolder folder, String act_id) {
        LogUtil.i("EWSDK" + "  clearCaheFolder " + project);
        if (TextUtils.equals(project, "public")) {

            LocalWebLoader.clearFiles(folder.root());
            return true;
        }
        LocalWebLoader.clearFiles(folder.path(project));

        String keySpVersion = EwSharePrefUtil.getSpKeyVersion(act_id,project);
        EwSharePrefUtil.putString(keySpVersion, "");
        return false;
    }

    static void loadFile(
            final String act_id, final String pubVersion,
            final String folderPath,
            final EwProduct ewProduct, boolean isDiff, final HybridFileLoadListener loadListener) {

        // The final zip is named by the URL's hashCode, which may be negative, so one URL always
        // reuses the same file name. The download goes to a ".temp" sibling first, so a partial
        // file never sits under the final name.
        final String zipFilePath = EWSDK.getInstance().getDownLoadWebDir() + ewProduct.getUrl().hashCode() + ".zip";

        final String zipTempFilePath = zipFilePath + ".temp";
        // The scratch directory sits next to folderPath and is named by the current time plus the
        // package hash, so two unpacks of the same product never share a directory.
        final String unzipTempPath = new File(folderPath).getParent() + "/" + System.currentTimeMillis() + ewProduct.getHash();
        String downUrl = ewProduct.getUrl();
        // A diff is only possible when getDownUrl can build a patch URL; otherwise this call
        // silently falls back to the full package URL.
        if (isDiff) {
            // 增量升级
            downUrl = getDownUrl(ewProduct);
            if (TextUtils.isEmpty(downUrl)) {
                isDiff = false;
                downUrl = ewProduct.getUrl();
            }
        }
        // 下载
        if (isDiff) {

            LogUtil.i("EWSDK" + " 增量更新 name=" + ewProduct.getName() + " url=" + downUrl);

        } else {

            LogUtil.i("EWSDK" + " 全量更新 name=" + ewProduct.getName() + " url=" + downUrl);
        }
        // Final copies for the anonymous callbacks, which capture the mode and URL chosen after
        // the fallback above.
        final boolean finalIsDiff = isDiff;
        final String finalDownUrl = downUrl;

        FileDownloadReq loadBusinessFileReq = new FileDownloadReq(downUrl, zipTempFilePath,
                ewProduct.getPriority(), ewProduct.getName(), new FileSuccessCallBack() {
            @Override
            public void onProgress(int currentLength) {}
            @Override
            public void onSuccess(File file) {

                LogUtil.i("JsBridgeDebug" + " EWSDK" + ":  act downLoad  onSuccess  " + file.getPath());

                // If the rename fails, the temporary file is never unpacked: a diff attempt falls
                // back to a full download, and a full attempt is reported as failed.
                if (file.renameTo(new File(zipFilePath))) {
                    //下载成功
                    Maybe.create(new MaybeOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(MaybeEmitter<Boolean> o) throws Exception {

                            // Runs on Schedulers.io() through the subscribeOn below, so the unzip,
                            // merge and rename all stay off the main thread.
                            boolean result = unEwZip(zipFilePath, unzipTempPath);
                            Tracker.getInstance().actWorkFlowTrack("解压更新包", result ? "成功" : "失败",
                                    ewProduct.getUrl(),
                                    "",
                                    0,
                                    ewProduct.getUrl(),
                                    "",
                                    TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                                    pubVersion,
                                    ewProduct.getName() + "_" + ewProduct.getVersion());
                            boolean result_merge;
                            if (result) {
                                // A diff package holds only patch data, so BiffUtils must merge it
                                // in the scratch directory before it can replace the product
                                // folder.
                                if (finalIsDiff) {
                                    result_merge = BiffUtils.mergeBiff(ewProduct.getName(), unzipTempPath);
                                    Tracker.getInstance().actWorkFlowTrack(
                                            "增量合成",
                                            "增量合成结果：" + result_merge,
                                            "",
                                            unzipTempPath + " -> " + folderPath,
                                            0,
                                            finalDownUrl,
                                            "",
                                            TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                                            pubVersion,
                                            ewProduct.getName() + "_" + ewProduct.getVersion());
                                    LogUtil.d("JsBridgeDebug" + " EWSDK " + ewProduct.getName() + "增量合成结果 " + result_merge);
                                    if (!result_merge) {
                                        LogUtil.d("JsBridgeDebug" + " EWSDK " + ewProduct.getName() + "增量合成失败,重试全量更新");
                                        // Restarts the whole flow as a full download. The full
                                        // path never retries, so each diff attempt falls back at
                                        // most once.
                                        loadFile(act_id, pubVersion, folderPath, ewProduct, false, loadListener);
                                        Tracker.getInstance().actWorkFlowTrack(
                                                "增量失败重试",
                                                "",
                                                "",
                                                "增量合成失败",
                                                0,
                                                finalDownUrl,
                                                "",
                                                TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                                                pubVersion,
                                                ewProduct.getName() + "_" + ewProduct.getVersion());
                                        // Completing without a value means the consumer below
                                        // never runs, so the listener gets no failure for the
                                        // abandoned diff attempt.
                                        o.onComplete();
                                        return;
                                    }
                                }
                                LogUtil.d("JsBridgeDebug" + " EWSDK 解压成功 url = " + ewProduct.getUrl());
                                //进行重命名
                                int status = ResLockManager.getInstance().
                                        renameFile(ewProduct.getName(), unzipTempPath, folderPath, loadListener);
                                Tracker.getInstance().actWorkFlowTrack("重命名包",
                                        "重命名包结果：" + status,
                                        "",
                                        unzipTempPath + " -> " + folderPath,
                                        0,
                                        ewProduct.getUrl(),
                                        "",
                                        TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                                        pubVersion,
                                        ewProduct.getName() + "_" + ewProduct.getVersion());
                            }
                            // Emits the unzip result, not the merge or rename status, so a bad
                            // rename status never reaches the consumer.
                            o.onSuccess(result);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                           @Override
                                           public void accept(Boolean aBoolean) throws Exception {
                                               // Runs on the main thread. With a null listener,
                                               // failures reach only the log and the tracker.
                                               if (!aBoolean && loadListener != null) {
                                                   loadListener.onFailed("unzip 失败");
                                               }
                                           }
                                       }
                            );

                } else {

                    if (finalIsDiff) {
                        // 全量重试
                        LogUtil.i("JsBridgeDebug" + " EWSDK " + ewProduct.getName() + "增量rename失败，重试全量更新");
                        loadFile(act_id, pubVersion, folderPath, ewProduct, false, loadListener);
                        Tracker.getInstance().actWorkFlowTrack(
                                "增量失败重试",
                                "",
                                "",
                                "增量rename失败",
                                0,
                                finalDownUrl,
                                "",
                                TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                                pubVersion,
                                ewProduct.getName() + "_" + ewProduct.getVersion());
                    } else {

                        if (loadListener != null) {
                            loadListener.onFailed("rename zip 失败");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int failureCode, String message) {

                // A failed diff download retries once as a full download. A failed full download
                // passes the code and message joined by "|"; for example, 404 and "not found" give
                // "404|not found".
                if (finalIsDiff) {
                    LogUtil.i("JsBridgeDebug" + " EWSDK " + ewProduct.getName() + "增量下载失败，重试全量更新");
                    loadFile(act_id, pubVersion, folderPath, ewProduct, false, loadListener);
                    Tracker.getInstance().actWorkFlowTrack(
                            "增量失败重试",
                            "",
                            "",
                            "增量下载失败",
                            0,
                            finalDownUrl,
                            "",
                            TextUtils.equals(act_id, "ew_") ? "EW" : "RN",
                            pubVersion,
                            ewProduct.getName() + "_" + ewProduct.getVersion());
                } else {
                    LogUtil.i("JsBridgeDebug" + " EWSDK " + "全量下载失败" + ewProduct.getName());
                    if (loadListener != null) {
                        loadListener.onFailed(failureCode + "|" + message);
                    }
                }
            }
        });

        // The download is only queued here; every later step runs from the callbacks above.
        FileDownloadManager.getInstance().enqueue(loadBusinessFileReq);
    }

    /**
     * Only the exact string "ew_" selects the EW directory; any other act_id, including null,
     * selects the RN directory.
     */
    public  static String getCacheRootDir(String act_id) {

        return TextUtils.equals(act_id, "ew_") ? EWSDK.getInstance().getEwDir() : EWSDK.getInstance().getRnDir();
    }

    public static String getCacheRootDir() {
        return getCacheRootDir("ew_");
    }

    /**
     * Uses the same act_id split as getCacheRootDir and returns the bundled-asset root for EW or
     * for RN.
     */
    public  static String getLocalRootDir(String act_id) {

        return TextUtils.equals(act_id, "ew_") ? "/android_asset/www/" : "assets://rn/";
    }

    /**
     * Builds a patch URL only when the product has a ppd base and a stored installed version. For
     * example, ppd "P", stored "1.0.2" and online "1.0.3" give "P/patch/1.0.2-1.0.3.zip". The
     * stored version is read under the "ew_" prefix whatever act_id the caller uses.
     */
    private static String getDownUrl(EwProduct ewProduct) {
        if (TextUtils.isEmpty(ewProduct.getPpd())) {
            return "";
        }
        String oldVerion = EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion("ew_",ewProduct.getName()));
        if (TextUtils.isEmpty(oldVerion)) {
            return "";
        }
        String patchUrl = ewProduct.getPpd() + "/patch/" +
                oldVerion + "-" + ewProduct.getVersion() + ".zip";
        return patchUrl;
    }

    /**
     * Any exception from unzipping is logged and turned into false, so callers only ever see a
     * boolean.
     */
    private static boolean unEwZip(String srcFile, String destFile) {
        boolean result = false;

        LogUtil.i("EWSDK" + " unEwZip  " + srcFile);
        try {
            LogUtil.i("JsBridgeDebug" + " EWSDK " + "unEwZip to " + destFile);
            ZipUtils.unzipFolder(srcFile, destFile);

            result = true;
        } catch (Exception e) {
            LogUtil.e("EWSDK" + " unEwZip  " + e.getMessage());
        }
        return result;
    }

    /**
     * Products whose image list is null or empty skip the image loader.
     */
    public static void preloadImage(EwProduct product) {
            List<String> images =product.getImages();
            if (images != null && !images.isEmpty())
                EWSDK.getInstance().getImageLoader().loadImages(images);

    }
}
