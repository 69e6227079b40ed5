/*
 * Serializable standard entry: a title and a document link as strings, plus a nested settings
 * object that is null when not provided, so callers check extendInfo before reading from it.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * The goods inspection standard: its title, document and extra settings.
 */
public class GoodsInspectionStandardModel implements Serializable {

    private String title;
    private String docUrl;
    private GoodsInspectionStandardExtendInfoModel extendInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public GoodsInspectionStandardExtendInfoModel getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(GoodsInspectionStandardExtendInfoModel extendInfo) {
        this.extendInfo = extendInfo;
    }
}
