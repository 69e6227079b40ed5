/*
 * Serializable wrapper around the ordered step list; the list is null until set, so readers check
 * it before looping and keep its order.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * The steps of the standard pre-check in order.
 */
public class PreCheckStructResponseModel implements Serializable {

    private List<PreCheckStructModel> structStatusList;

    public List<PreCheckStructModel> getStructStatusList() {
        return structStatusList;
    }

    public void setStructStatusList(List<PreCheckStructModel> structStatusList) {
        this.structStatusList = structStatusList;
    }

}
