/*
 * Single-method callback that delivers a list of selectable item models to its implementer.
 */
package com.dortemex.android.business.checkcar.online2.inter;

import com.dortemex.android.business.checkcar.online2.model.SelectItemModel;

import java.util.List;

public interface IGetItemListCallBack {
    void onGetItemListCallBack(List<SelectItemModel> mList);
}
