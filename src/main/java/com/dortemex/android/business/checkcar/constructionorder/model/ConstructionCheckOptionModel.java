/*
 * Plain bean for one option. checkType picks the extra input, textValue holds the typed text for
 * type 2, and checked marks the chosen option, which ConstructionOptionAdapter shows as the
 * selected state.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * An option of a step; checkType 0 choose, 1 choose and photograph, 2 choose and type text.
 */
public class ConstructionCheckOptionModel implements Serializable {
    private int checkSubItemId;
    private String displayName;
    /**
     * An int code with no range check, so a value outside 0 to 2 is stored as given.
     */
    private int checkType;
    /**
     * Null until text is set; types 0 and 1 do not need it.
     */
    private String textValue;
    private boolean checked;

    public int getCheckSubItemId() {
        return checkSubItemId;
    }

    public void setCheckSubItemId(int checkSubItemId) {
        this.checkSubItemId = checkSubItemId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
