/*
 * Serializable bean holding an exception code, its option text and level as strings, plus a
 * selection flag that callers can toggle with setIsSelected.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

public class CheckPointDetailBean implements Serializable {
    private String ExceptionCode;
    private String ExceptionOptions;
    private String ExceptionLevel;
    /**
     * Defaults to false for a new instance, since no constructor is declared and nothing else
     * assigns it before setIsSelected.
     */
    private boolean IsSelected;

    public String getExceptionCode() {
        return ExceptionCode;
    }

    public void setExceptionCode(String ExceptionCode) {
        this.ExceptionCode = ExceptionCode;
    }

    public String getExceptionOptions() {
        return ExceptionOptions;
    }

    public void setExceptionOptions(String ExceptionOptions) {
        this.ExceptionOptions = ExceptionOptions;
    }

    public String getExceptionLevel() {
        return ExceptionLevel;
    }

    public void setExceptionLevel(String ExceptionLevel) {
        this.ExceptionLevel = ExceptionLevel;
    }

    /**
     * The getter is spelled isIsSelected because it prefixes the field name IsSelected as it
     * stands.
     */
    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }
}
