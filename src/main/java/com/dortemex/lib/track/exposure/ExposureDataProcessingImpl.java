/*
 * Keeps exposure items in an in-memory list and adds only entries not already present by equals.
 * upload logs the count and then empties the list, and clearCache empties it directly. Nothing
 * else reads the cache.
 */
package com.dortemex.lib.track.exposure;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * 曝光数据处理
 *
 */
public class ExposureDataProcessingImpl implements IExposureDataProcessing {
    private static final String TAG = ExposureDataProcessingImpl.class.getSimpleName();
    private LinkedList<ExposureItemEntity> cache = new LinkedList<>();

    @Override
    public void putExposureItemEntityList(List<ExposureItemEntity> exposureItemEntityList) {
        Log.d(TAG, "putExposureItemEntityList：" + exposureItemEntityList.size());
        for (ExposureItemEntity entity:exposureItemEntityList
             ) {
            // contains scans the whole list using equals, so each add takes time linear in the
            // cache size.
            if(!cache.contains(entity)){
                cache.add(entity);
            }
        }
    }

    @Override
    public void upload() {
        Log.d(TAG, "upload：" + cache.size());
      clearCache();
    }

    @Override
    public void clearCache() {
        cache.clear();
        Log.d(TAG, "clearCache：" + cache.size());
    }


}
