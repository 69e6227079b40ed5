/*
 * Wraps the numeric input limits of a battery check option; getInputNumConfig returns null when
 * none was set.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import java.io.Serializable;
import java.util.List;

public class OptionRule implements Serializable {
    private InputNumConfig inputNumConfig;

    public InputNumConfig getInputNumConfig() {
        return inputNumConfig;
    }

    public void setInputNumConfig(InputNumConfig inputNumConfig) {
        this.inputNumConfig = inputNumConfig;
    }
}
