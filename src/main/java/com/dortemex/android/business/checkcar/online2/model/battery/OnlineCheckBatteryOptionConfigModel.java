/*
 * Wraps a list of option configs together with an editable status. The status defaults to 1, the
 * same default each option uses, and has no logic beyond its getter and setter.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckBatteryOptionConfigModel implements Serializable {
    private int editableStatus = 1;
    private List<CheckItemOptionList> optionConfigs;

    public List<CheckItemOptionList> getOptionConfigs() {
        return optionConfigs;
    }

    public void setOptionConfigs(List<CheckItemOptionList> optionConfigs) {
        this.optionConfigs = optionConfigs;
    }

    public int getEditableStatus() {
        return editableStatus;
    }

    public void setEditableStatus(int editableStatus) {
        this.editableStatus = editableStatus;
    }
}
