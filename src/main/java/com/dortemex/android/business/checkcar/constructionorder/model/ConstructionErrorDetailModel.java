/*
 * Bean for one abnormal item's detail: text fields for title, result and suggestion, a media list,
 * and the word groups. Each has a plain getter and setter and is null until set.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * A manually added abnormal item: title, result, suggestion, media and the word groups.
 */
public class ConstructionErrorDetailModel implements Serializable {
    private String checkTitle;
    private String checkResult;
    private String suggestion;
    /**
     * Holds both photos and videos, told apart by each entry's type field.
     */
    private List<ConstructionImgVideoModel> imageList;
    /**
     * One group per word type, so describe words and suggest words come as separate groups rather
     * than one flat list.
     */
    private List<ConstructionResultGroupModel> resultWordGroupList;

    public String getCheckTitle() {
        return checkTitle;
    }

    public void setCheckTitle(String checkTitle) {
        this.checkTitle = checkTitle;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public List<ConstructionImgVideoModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<ConstructionImgVideoModel> imageList) {
        this.imageList = imageList;
    }

    public List<ConstructionResultGroupModel> getResultWordGroupList() {
        return resultWordGroupList;
    }

    public void setResultWordGroupList(List<ConstructionResultGroupModel> resultWordGroupList) {
        this.resultWordGroupList = resultWordGroupList;
    }

}
