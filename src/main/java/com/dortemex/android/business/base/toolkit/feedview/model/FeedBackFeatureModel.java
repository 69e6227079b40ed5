/*
 * Plain bean for one feature entry. enable is a primitive boolean, so an entry that never sets it
 * reads as off, while feature and featureName stay null.
 */
package com.dortemex.android.business.base.toolkit.feedview.model;

import java.io.Serializable;

/**
 * A feature of the page's feedback/tools panel as the server lists it: its code, name and whether it is on.
 */
public class FeedBackFeatureModel implements Serializable {

    /**
     * A code, as distinct from the display text held in featureName.
     */
    private String feature;
    private String featureName;
    private boolean enable;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
