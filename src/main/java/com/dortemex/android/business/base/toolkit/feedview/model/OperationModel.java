/*
 * Code, name and icon are final and set once by the constructor. Only hasRed can change
 * afterwards, so the dot on an existing entry can be toggled without building a new entry.
 */
package com.dortemex.android.business.base.toolkit.feedview.model;

/**
 * One entry of the floating feedback/tools panel: the feature code, its name, its icon and whether
 * a red dot shows on it (FeedBackUtil.changeList builds them from FeedBackFeatureModel).
 */
public class OperationModel {

    private final String code;
    private final String name;
    private final int iconRes;
    /**
     * Starts false, and setHasRed is the only way to change it.
     */
    private boolean hasRed;

    public OperationModel(String code, String name, int iconRes) {
        this.code = code;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }
}
