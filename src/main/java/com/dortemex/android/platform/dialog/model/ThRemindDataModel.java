/*
 * Data for one reminder row: a name, a value and an action code, expected to be FUNCTION_COPY or
 * FUNCTION_CALL.
 */
package com.dortemex.android.platform.dialog.model;

public class ThRemindDataModel {
    public static final String FUNCTION_COPY = "COPY";
    public static final String FUNCTION_CALL = "CALL";

    public String itemName;
    public String itemValue;
    //COPY,CALL
    public String function;

    public ThRemindDataModel(String itemName, String itemValue, String function) {
        this.itemName = itemName;
        this.itemValue = itemValue;
        this.function = function;
    }
}
