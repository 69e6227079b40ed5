/*
 * Receives the list of items gathered by one exposure collection pass.
 */
package com.dortemex.lib.track.exposure;

import java.util.List;

/**
 * 采集回调
 *
 */
public interface ExposureCollectCallback {

    void onExposureCollectEnd(List<ExposureItemEntity> exposureItemEntityList);
}
