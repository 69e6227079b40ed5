/*
 * Serializable group of one titled check item, its description and the preview rows of its
 * results. It can be filled through setters or all at once through the three-argument constructor.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;
import java.util.List;

/**
 *  终检结果预览页面的列表
 */
public class QualityCheckListModel implements Serializable {

    private String checkItemTitle;
    private String checkItemDesc;
    private List<QualityCheckPreview> checkResult;

    /**
     * Leaves the title, the description and the result list null.
     */
    public QualityCheckListModel() {
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up through getCheckResult.
     */
    public QualityCheckListModel(String checkItemTitle, String checkItemDesc, List<QualityCheckPreview> checkResult) {
        this.checkItemTitle = checkItemTitle;
        this.checkItemDesc = checkItemDesc;
        this.checkResult = checkResult;
    }


    public String getCheckItemTitle() {
        return checkItemTitle;
    }

    public void setCheckItemTitle(String checkItemTitle) {
        this.checkItemTitle = checkItemTitle;
    }

    public String getCheckItemDesc() {
        return checkItemDesc;
    }

    public void setCheckItemDesc(String checkItemDesc) {
        this.checkItemDesc = checkItemDesc;
    }

    /**
     * May return null, unlike CarModel.getProperties, because nothing here creates a default list.
     */
    public List<QualityCheckPreview> getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(List<QualityCheckPreview> checkResult) {
        this.checkResult = checkResult;
    }
}
