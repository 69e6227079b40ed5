/*
 * Holds two independent boolean flags, fixed at construction and changeable later through setters.
 */
package com.android.tuhukefu.bean;

public class SplitLine extends BaseBean {

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance must
     * be created with both flags given, e.g. new SplitLine(true, false).
     */
    public SplitLine(boolean titleSplitLine, boolean activeRegionSplitLine) {
        this.titleSplitLine = titleSplitLine;
        this.activeRegionSplitLine = activeRegionSplitLine;
    }

    private boolean titleSplitLine;

    private boolean activeRegionSplitLine;

    public boolean isTitleSplitLine() {
        return titleSplitLine;
    }

    public void setTitleSplitLine(boolean titleSplitLine) {
        this.titleSplitLine = titleSplitLine;
    }

    public boolean isActiveRegionSplitLine() {
        return activeRegionSplitLine;
    }

    public void setActiveRegionSplitLine(boolean activeRegionSplitLine) {
        this.activeRegionSplitLine = activeRegionSplitLine;
    }
}
