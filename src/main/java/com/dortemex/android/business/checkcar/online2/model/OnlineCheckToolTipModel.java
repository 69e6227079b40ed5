/*
 * Carries one tooltip as a text plus an int sort code; the empty constructor leaves the text null
 * and the sort 0.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 车况检测提示tooltip model
 */
public class OnlineCheckToolTipModel implements Serializable {

    /**
     * tooltip 内容
     */
    private String tooltipText;
    /**
     * tooltip 类型
     */
    private int    tooltipSort;

    public OnlineCheckToolTipModel() {
    }

    /**
     * The sort code comes first and the text second, which is the reverse of the order in which
     * the fields are declared.
     */
    public OnlineCheckToolTipModel(int tooltipSort, String tooltipText) {
        this.tooltipText = tooltipText;
        this.tooltipSort = tooltipSort;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public int getTooltipSort() {
        return tooltipSort;
    }

    public void setTooltipSort(int tooltipSort) {
        this.tooltipSort = tooltipSort;
    }
}
