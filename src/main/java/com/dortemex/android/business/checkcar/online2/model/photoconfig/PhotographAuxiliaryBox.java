/*
 * Describes the auxiliary framing box of a photo config: whether it is on, a type string and its
 * OnlineAuxiliaryBoxConfig. The getters return exactly what was stored; no defaults are filled in
 * when config is null.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import com.dortemex.android.business.checkcar.online2.model.OnlineAuxiliaryBoxConfig;

public class PhotographAuxiliaryBox implements Serializable {
    private boolean open;
    private String type;
    private OnlineAuxiliaryBoxConfig config;

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public OnlineAuxiliaryBoxConfig getConfig() {
        return config;
    }

    public void setConfig(OnlineAuxiliaryBoxConfig config) {
        this.config = config;
    }
}
