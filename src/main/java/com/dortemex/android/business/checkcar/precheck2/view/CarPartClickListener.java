package com.dortemex.android.business.checkcar.precheck2.view;

import com.dortemex.android.business.checkcar.precheck2.model.CarPartModel;

/**
 * Host callback. In the shown views, isEdit is true only for delete-label taps.
 */
public interface CarPartClickListener {

    /**
     * 点击车部件
     *
     * @param specKey 车部件key值
     * @param carPartModel 车部件数据
     * @param isEdit 是否是编辑异常
     */
    void clickCarPart(String specKey, CarPartModel carPartModel, boolean isEdit);
}
