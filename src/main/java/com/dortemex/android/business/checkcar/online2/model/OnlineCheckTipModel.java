/*
 * Describes the tips shown for a check item: a list of tip texts, a top tip with its sort code and
 * text, a display-condition code, a title, a type, a text, a display flag and two sample images.
 * Fields and accessors are interleaved, and each pair only stores and returns a value. The display
 * flag is stored, not derived from displayConditionCode, and nothing here links the two.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车况检测提示top
 */
public class OnlineCheckTipModel implements Serializable {

    /**
     * Kept apart from tipText and topTipText; this list and those single strings may each be null
     * independently.
     */
    private List<String> tipTexts;

    public List<String> getTipTexts() {
        return tipTexts;
    }

    public void setTipTexts(List<String> tipTexts) {
        this.tipTexts = tipTexts;
    }

    /**
     * top 提示文本类型
     */
    private int topTipSort;

    /**
     * A primitive int, so an absent sort code reads as 0.
     */
    public int getTopTipSort() {
        return topTipSort;
    }

    public void setTopTipSort(int topTipSort) {
        this.topTipSort = topTipSort;
    }

    /**
     * top 提示文本
     */
    private String topTipText;

    public String getTopTipText() {
        return topTipText;
    }

    public void setTopTipText(String topTipText) {
        this.topTipText = topTipText;
    }

    /**
     * 显示条件
     */
    private String displayConditionCode;

    /**
     * The code is kept as an opaque string; nothing in this class evaluates it.
     */
    public String getDisplayConditionCode() {
        return displayConditionCode;
    }

    public void setDisplayConditionCode(String displayConditionCode) {
        this.displayConditionCode = displayConditionCode;
    }

    /**
     * 示例图
     */
    private OnlineCheckCaptureSampleInfoModel captureSampleInfo;

    /**
     * Both sample-image fields share one type and are set independently, so either may be null.
     */
    public OnlineCheckCaptureSampleInfoModel getCaptureSampleInfo() {
        return captureSampleInfo;
    }

    public void setCaptureSampleInfo(OnlineCheckCaptureSampleInfoModel captureSampleInfo) {
        this.captureSampleInfo = captureSampleInfo;
    }

    /**
     * 扩展示例图
     */
    private OnlineCheckCaptureSampleInfoModel extendCaptureSampleInfo;

    public OnlineCheckCaptureSampleInfoModel getExtendCaptureSampleInfo() {
        return extendCaptureSampleInfo;
    }

    public void setExtendCaptureSampleInfo(OnlineCheckCaptureSampleInfoModel extendCaptureSampleInfo) {
        this.extendCaptureSampleInfo = extendCaptureSampleInfo;
    }

    /**
     * 提示标题
     */
    private String tipTitle;

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.tipTitle = tipTitle;
    }

    /**
     * 提示类型
     */
    private String tipType;

    /**
     * tipType is a String, unlike the int topTipSort, so the two kinds of type value cannot be
     * compared directly.
     */
    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    /**
     * 是否展示
     */
    private boolean display;

    /**
     * Defaults to false when never set.
     */
    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * 提示文本
     */
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
