/*
 * One option in InstallTypeListModel: a value string, a display name, the IsUserable flag and a
 * selection flag, all plain fields with pass-through accessors.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.io.Serializable;

public class InstallTypeModel implements Serializable {
    private String InstallTypeValue;
    private boolean IsUserable;
    private String DisplayName;
    /**
     * Starts false until setSelect is called; the accessor shares this field's name, isSelect,
     * which Java allows because fields and methods live in separate namespaces.
     */
    private boolean isSelect;
    public String getInstallTypeValue() {
        return InstallTypeValue;
    }

    public void setInstallTypeValue(String installTypeValue) {
        InstallTypeValue = installTypeValue;
    }


    public boolean getIsUserable() {
        return IsUserable;
    }

    public void setIsUserable(boolean isUserable) {
        IsUserable = isUserable;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
