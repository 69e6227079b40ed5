/*
 * Callback for previewing work item images, starting at a given list position.
 */
package com.dortemex.android.business.checkcar.wash.inter;

import com.dortemex.android.business.checkcar.wash.model.CarWashWorkItemModel;

import java.util.List;

public interface ICarWashWorkOperate {
     void preViewImg(List<CarWashWorkItemModel> imgList, int index);
}
