package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

public class PhotographAiAlgorithmConfig implements Serializable {
    private boolean open;

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
