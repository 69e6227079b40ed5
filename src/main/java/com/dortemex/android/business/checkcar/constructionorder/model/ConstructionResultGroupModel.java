/*
 * Bean for one group of result words. type is a plain string naming the group's kind,
 * resultWordList holds its ResultWordModel entries, and both are null until set.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of result words (type UserDefineItemDescribe or UserDefineItemSuggest).
 */
public class ConstructionResultGroupModel implements Serializable {
    private String type;
    private List<ResultWordModel> resultWordList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ResultWordModel> getResultWordList() {
        return resultWordList;
    }

    public void setResultWordList(List<ResultWordModel> resultWordList) {
        this.resultWordList = resultWordList;
    }

}
