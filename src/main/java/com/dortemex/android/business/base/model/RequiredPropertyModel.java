/*
 * Pair of boolean flags, both false until set, saying whether mileage and VIN code are required;
 * CarBrandModel holds one as requiredProperty.
 */
package com.dortemex.android.business.base.model;

import java.io.Serializable;

public class RequiredPropertyModel  implements Serializable {
    private boolean mileageRequired;
    private boolean vinCodeRequired;

    public boolean isMileageRequired() {
        return mileageRequired;
    }

    public void setMileageRequired(boolean mileageRequired) {
        this.mileageRequired = mileageRequired;
    }

    public boolean isVinCodeRequired() {
        return vinCodeRequired;
    }

    public void setVinCodeRequired(boolean vinCodeRequired) {
        this.vinCodeRequired = vinCodeRequired;
    }
}
