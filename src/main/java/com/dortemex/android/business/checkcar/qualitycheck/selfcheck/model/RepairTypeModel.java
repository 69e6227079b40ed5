/*
 * Serializable repair option: a display name, a numeric value and an option type string.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model;

import java.io.Serializable;

/**
 * A repair way of the abnormal self-check; option type "input" asks for a description.
 */
public class RepairTypeModel implements Serializable {

    private String typeName;
    private int typeValue;
    /**
     * Held as free text; the class comment names "input" as the value that asks for a description,
     * and nothing here rejects other values.
     */
    private String optionType;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }
}
