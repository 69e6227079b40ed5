/*
 * Serializable label carrying an exception option text and level, two int positions given at
 * construction, and a showing flag. The constructor fills the four values; showing starts false
 * and changes only through setShowing.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

/**
 *    描述：瑕疵标签
 */
public class FlawLable implements Serializable {

    private String ExceptionOptions;
    private String ExceptionLevel;
    /**
     * Both positions are stored exactly as passed to the constructor or setters, with no range
     * check, so any int including a negative one is kept.
     */
    private int parentPosition;
    private int childPosition;

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Declared below its accessors but still an ordinary instance field, defaulting to false
     * because the constructor never assigns it.
     */
    private boolean showing;

    public FlawLable(String exceptionOptions, String exceptionLevel,
                     int parentPosition, int childPosition) {
        ExceptionOptions = exceptionOptions;
        ExceptionLevel = exceptionLevel;
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    public String getExceptionOptions() {
        return ExceptionOptions;
    }

    public void setExceptionOptions(String exceptionOptions) {
        ExceptionOptions = exceptionOptions;
    }

    public String getExceptionLevel() {
        return ExceptionLevel;
    }

    public void setExceptionLevel(String exceptionLevel) {
        ExceptionLevel = exceptionLevel;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }


}
