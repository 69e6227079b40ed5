package com.dortemex.android.business.base.toolkit.feedview.model;

import java.io.Serializable;

/**
 * A feature of the page's feedback/tools panel as the server lists it: its code, name and whether it is on.
 */
public class FeedBackFeatureModel implements Serializable {

    private String feature;
    private String featureName;
    private boolean enable;

    public String getFeature() {
        return feature;
    }

    public String getFeatureName() {
        return featureName;
    }

    public boolean isEnable() {
        return enable;
    }
}
