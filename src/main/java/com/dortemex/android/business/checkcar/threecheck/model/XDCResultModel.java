/*
 * Serializable row of three strings, a name, a value and a colour, with plain getters and setters
 * and no checks.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

public class XDCResultModel implements Serializable {

    private String Name;
    private String Value;
    private String Color;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public String getColor() {
        return Color;
    }

    /**
     * The lower-case parameter does not shadow the capitalised field, so the bare assignment sets
     * the field directly.
     */
    public void setColor(String color) {
        Color = color;
    }
}
