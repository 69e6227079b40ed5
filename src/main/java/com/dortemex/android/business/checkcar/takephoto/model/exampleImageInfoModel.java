/*
 * Serializable set of a title, a list of image addresses and a document link, all kept as given
 * with no checks.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;

/**
 * Example images of one work item before construction, with their document.
 */
public class exampleImageInfoModel implements Serializable {

    private String imageTitle;
    /**
     * Null until set, so readers check it before looping.
     */
    private List<String> imageUrlList;
    private String docUrl;

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }
}
