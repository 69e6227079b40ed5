package com.dortemex.lib.track.exposure;

import java.util.List;

/**
 * 曝光数据处理类
 */
public interface IExposureDataProcessing {

    /**
     * 缓存曝光数据
     */
    void putExposureItemEntityList(List<ExposureItemEntity> exposureItemEntityList);

    /**
     * 上传数据
     */
    void upload();

    /**
     * 仅仅清除内存数据
     */
    void clearCache();


}
