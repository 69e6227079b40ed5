/*
 * Serializable wrapper around the list of work item results; the list is null until set, so
 * readers check it before looping.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;

/**
 * The standard work items that need a photo before construction.
 */
public class CheckCarStandardWorkInfoModel implements Serializable {

    private List<ItemResultListModel> itemResultList;

    public List<ItemResultListModel> getItemResultList() {
        return itemResultList;
    }

    public void setItemResultList(List<ItemResultListModel> itemResultList) {
        this.itemResultList = itemResultList;
    }
}
