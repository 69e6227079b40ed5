/*
 * Carries whether a change is allowed and the message to show when it is not.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineCheckBeforeModel implements Serializable {
    private boolean canChange;
    private String cannotChangeMsg;

    /**
     * canChange starts false, so an instance that was never filled reads as not allowed.
     */
    public boolean getCanChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }

    public String getCannotChangeMsg() {
        return cannotChangeMsg;
    }

    public void setCannotChangeMsg(String cannotChangeMsg) {
        this.cannotChangeMsg = cannotChangeMsg;
    }
}
