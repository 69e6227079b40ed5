/*
 * Prepares the local asset cache for the hybrid runtime. When the app version has changed,
 * preparing wipes the "ew_" cache root, copies every bundled product out of the APK assets on an
 * IO thread, and reports the result to the caller on the main thread. The copy step refreshes each
 * product's stored modified time and version through the shared DataCenter, and after a full
 * success it syncs the configuration from the assets. The other public methods only forward to
 * that same DataCenter, which holds all the state.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import com.dortemex.rn.download.ZipUtils;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.AssetsUtil;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class EWDataState {

    private DataCenter mDataCenter;
    final static String TAG = "JsBridgeDebug";
    public EWDataState(DataCenter dataCenter){

        mDataCenter=dataCenter;
    }
    int mState = STATE_APP_UPDATE_CHECKING;
    final static int STATE_APP_UPDATE_CHECKING = 0;
    final static int STATE_SYNC_ASSET = 0;
    final static int STATE_LOADING_CONFIG = 3;
    final static int STATE_SYN_ONLINE_CONFIG = 5;
    final static int STATE_PRE_INIT = 0;

    /**
     * Calls back exactly once. When mVersionChange is true it calls back later on the main thread
     * with the copy result; otherwise it calls back at once on the calling thread with true and
     * attempts no copy.
     */
    public void preparing(boolean mVersionChange, final Context context, final JobFinishCallback syncAssetCallBack) {

        mState = STATE_APP_UPDATE_CHECKING;
        if (mVersionChange) {
            //第一次进来需要同步asset
            // 同步asset包
            mState = STATE_SYNC_ASSET;
            Maybe.create(new MaybeOnSubscribe<Boolean>() {
                @Override
                public void subscribe(MaybeEmitter<Boolean> o) throws Exception {

                    // uptimeMillis is monotonic, so wall-clock changes cannot skew the duration
                    // sent to tracking.
                    long startTime = SystemClock.uptimeMillis();
                    boolean result = syncAsset(context);
                    TrackerUtil.trackSyncAsset(result, SystemClock.uptimeMillis() - startTime);
                    o.onSuccess(result);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) throws Exception {

                            syncAssetCallBack.onFinish(isSuccess);
                        }
                    });
        } else {
            syncAssetCallBack.onFinish(true);
        }
    }
    public void sycAssetFinish() {
    }

    /**
     * Deletes everything under the "ew_" cache root and the stored local versions together, so no
     * version entry is left pointing at files that are gone.
     */
    private void clearCacheData() {
        Log.i(TAG, "sync asset clearCacheData ");

        String destFolder = HybridFileLoader.getCacheRootDir("ew_");
        ZipUtils.deleteAllFiles(new File(destFolder));
        // the root stays: the update round lists it (DataCenter.actCacheDirCheck)
        new File(destFolder).mkdirs();
        mDataCenter.clearAllLocalVersion();
    }

    /*
     * 同步asset包
     */
    private boolean syncAsset(Context context) {

        Log.i(TAG, "sycAsset ");
        // The cache is cleared before any copy starts, so a copy that fails partway leaves a
        // partial cache and the method returns false.
        clearCacheData();
        EwConfigure cacheAssetConfig = mDataCenter.getAssetConfig();
        String root = HybridFileLoader.getLocalRootDir("ew_"); //"/android_asset/www/";
        String destRoot = HybridFileLoader.getCacheRootDir("ew_");
        boolean copyResult = true;
        if (cacheAssetConfig != null) {
            List<EwProduct> productList = cacheAssetConfig.getProducts();
            // The public product goes to the head of the list, so it is copied and versioned
            // before any other product.
            productList.add(0, cacheAssetConfig.getPubProduct());
            //1 复制文件
            int size = productList.size();
            for (int i = 0; i < size; i++) {
                Log.i(TAG, "asset product " + root + productList.get(i).getName());
                Log.i(TAG, "cache product " + destRoot + productList.get(i).getName());
                File destFile = new File(destRoot + productList.get(i).getName() + "/");
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                String destDir = destRoot + productList.get(i).getName() + "/";
                // Copies the asset subtree "www/<name>" into "<cacheRoot><name>/". The first
                // product that fails to copy stops the loop, and the products after it are not
                // copied.
                boolean ret = AssetsUtil.copyFiles(context, "www/" + productList.get(i).getName(), destDir);
                if (!ret) {

                    copyResult = false;
                    break;
                }
                // A product's modified time and version are refreshed only after its own copy
                // succeeds.
                mDataCenter.refreshModifiedTime(destDir, productList.get(i));
                mDataCenter.refreshEWProductVersion(productList.get(i));
                Log.i(TAG, "copy ret=" + ret);
            }
            // 根据更新状态
            if (!copyResult) {
                // asset sync失败，等待后续重新同步逻辑
                Log.i(TAG, "Sync asset failed, maybe no space left ");

                return false;
            }

            mDataCenter.syncConfigFormAsset();
            return true;
        }
        // Reached only when no asset config is loaded, and it returns true even though the cache
        // was just cleared and nothing was copied.
        return copyResult;
    }

    public void loadAssetConfig(Context context) {

        mDataCenter.loadAssetConfig();
    }

    public void assetConfigWork() {

        mDataCenter.setStatus(0);
    }
    public boolean checkFolder() {

        return mDataCenter.actCacheDataCheck();
    }

    public void loadCacheConfig() {

        mDataCenter.loadCacheConfig();
    }

    public interface JobFinishCallback {
        void onFinish(boolean status);

    }
}
