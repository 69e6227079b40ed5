/*
 * Groups motorcycle pre-check items under a key name in a serializable bean. The children list is
 * whatever setChildren received, null by default, and nothing here filters it by the key.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;
import java.util.List;

/**
 * One car-info group of the motorcycle pre-check service items (keyName "Motor" holds the motorcycle items).
 */
public class MotorcycleCarInfoModel implements Serializable {

    private String keyName;
    private List<MotorcyclePreCheckItemModel> children;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public List<MotorcyclePreCheckItemModel> getChildren() {
        return children;
    }

    public void setChildren(List<MotorcyclePreCheckItemModel> children) {
        this.children = children;
    }
}
