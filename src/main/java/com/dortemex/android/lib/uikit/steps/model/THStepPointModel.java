/*
 * Mutable data holder for one step node. The name is fixed at construction, while status, style
 * and selection can change later through setters. Nothing in the model enforces a single selected
 * node across a list; callers must clear the others themselves.
 */
package com.dortemex.android.lib.uikit.steps.model;

import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;

/**
 * 步骤条的一个节点：名称、状态、样式，以及是否为当前选中节点。
 */
public class THStepPointModel {

    private String mStepName;
    private THStepPointStatus mStepPointStatus;
    private THStepPointType mStepPointType;
    /**
     * Starts false because the constructor does not set it, so new nodes are unselected.
     */
    private boolean mSelected;

    /**
     * Status and type are stored as given, null included; no default is substituted.
     */
    public THStepPointModel(String stepName, THStepPointStatus stepPointStatus, THStepPointType stepPointType) {
        mStepName = stepName;
        mStepPointStatus = stepPointStatus;
        mStepPointType = stepPointType;
    }

    public String getStepName() {
        return mStepName;
    }

    public THStepPointStatus getStepPointStatus() {
        return mStepPointStatus;
    }

    public THStepPointType getStepPointType() {
        return mStepPointType;
    }

    public void setStepPointStatus(THStepPointStatus stepPointStatus) {
        mStepPointStatus = stepPointStatus;
    }

    public void setStepPointType(THStepPointType stepPointType) {
        mStepPointType = stepPointType;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
