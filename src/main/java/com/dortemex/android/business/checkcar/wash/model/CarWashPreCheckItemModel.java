/*
 * Pre-check item fields, private and with no accessors.
 */
package com.dortemex.android.business.checkcar.wash.model;

public class CarWashPreCheckItemModel {
    private String checkId;
    private String keyName;
    private String displayName;
}
