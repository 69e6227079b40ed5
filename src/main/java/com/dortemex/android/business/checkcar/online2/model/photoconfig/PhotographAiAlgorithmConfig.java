/*
 * Switches a photo's AI check on or off and carries its parameters and a count. Only open has a
 * setter; config and number can be read through this class but not set.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

public class PhotographAiAlgorithmConfig implements Serializable {
    private boolean open;
    // The AI check's type and link, and how many failed checks force a retake
    private com.dortemex.android.business.checkcar.online2.model.OnlineAiRecognitionConfigModel.AiCheckParam config;
    private int number;

    public com.dortemex.android.business.checkcar.online2.model.OnlineAiRecognitionConfigModel.AiCheckParam getConfig() {
        return config;
    }

    public int getNumber() {
        return number;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
