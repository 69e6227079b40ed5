package com.dortemex.lib.track.exposure;

import java.util.Map;

/**
 * 曝光IItem，在ViewHolder 需实现该接口来实现可见性控制
 * <p>
 */
public interface IExposureItem {

    /**
     * 是否需要进行埋点采集
     */
    boolean isNeedExposureCollect();

    /**
     * 返回Item的ID，如产品ID，文章，则是文章ID。商家则是商家ID
     */
    String getExposureItemId();

    /**
     * 曝光Item在列表的实际位置
     */
    String getExposureItemRealIndex();

    /**
     * 上传的扩展字段
     */
    Map<String, Object> getExposureItemExts();

}
