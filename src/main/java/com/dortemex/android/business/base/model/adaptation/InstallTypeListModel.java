/*
 * Groups InstallTypeModel options with a list of strings and a description. Only
 * getUnableDescription does any work, and getInstallType can still return null.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstallTypeListModel implements Serializable {

    private List<InstallTypeModel> InstallType;
    private List<String> UnableDescription;
    private String Description;
    public List<InstallTypeModel> getInstallType() {
        return InstallType;
    }

    public void setInstallType(List<InstallTypeModel> installType) {
        InstallType = installType;
    }

    public List<String> getUnableDescription() {
        // A null list, including one the setter stored, is replaced by a new empty list and kept,
        // so callers may add to the result without a null check.
        if (UnableDescription == null) UnableDescription = new ArrayList<>();
        return UnableDescription;
    }

    public void setUnableDescription(List<String> unableDescription) {
        UnableDescription = unableDescription;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
