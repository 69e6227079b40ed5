/*
 * Pairs an option key with the value entered for it, one entry of a battery scan request's input
 * options; both are stored as given.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanrequest;

import java.io.Serializable;
import java.util.List;

public class InputOptionList implements Serializable {
    private String optionKey;
    private String optionValue;

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
