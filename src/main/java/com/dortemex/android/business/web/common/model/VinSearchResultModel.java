/*
 * Serializable wrapper around one list of VinSearchItemModel entries; the list is null, not empty,
 * when never set.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cars found for a VIN.
 */
public class VinSearchResultModel implements Serializable {
    private List<VinSearchItemModel> data;

    public List<VinSearchItemModel> getData() {
        return data;
    }

    public void setData(List<VinSearchItemModel> data) {
        this.data = data;
    }
}
