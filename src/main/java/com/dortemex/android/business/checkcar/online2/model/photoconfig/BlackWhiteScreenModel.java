/*
 * Switches the black-and-white screen step of a photo config on or off and carries a count and its
 * BlackWhiteScreenConfigModel settings. The boolean's getter is named getOpen, not isOpen.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

public class BlackWhiteScreenModel implements Serializable {
    private boolean open;
    private int number;
    private BlackWhiteScreenConfigModel config;

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public BlackWhiteScreenConfigModel getConfig() {
        return config;
    }

    public void setConfig(BlackWhiteScreenConfigModel config) {
        this.config = config;
    }
}
