/*
 * Serializable pair of a label title and the address of the document that explains it, both plain
 * strings with no checks; either may be null.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * An abnormal point label of the goods inspection, with the document that explains it.
 */
public class GoodsInspectionErrorLabelModel implements Serializable {

    private String title;
    private String docUrl;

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
}
