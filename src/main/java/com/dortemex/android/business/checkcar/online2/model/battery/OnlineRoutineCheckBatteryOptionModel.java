/*
 * Wraps the option list for a routine battery check and answers two questions about the whole
 * list. getNeedPhoto asks whether any option needs a photo. getEditSate asks whether any option is
 * still editable. Each method stops at the first match and returns false when the list is null or
 * empty.
 */
package com.dortemex.android.business.checkcar.online2.model.battery;

import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电池常规体检选项模型
 */
public class OnlineRoutineCheckBatteryOptionModel implements Serializable {
    private ArrayList<CheckItemOptionList> checkItemOptionList;

    public ArrayList<CheckItemOptionList> getCheckItemOptionList() {
        return checkItemOptionList;
    }

    public void setCheckItemOptionList(ArrayList<CheckItemOptionList> checkItemOptionList) {
        this.checkItemOptionList = checkItemOptionList;
    }

    /**
     * An option counts as needing a photo when its needPhoto is anything other than 2. For values
     * [2, 2, 1], the loop stops at the third option and returns true.
     */
    public boolean getNeedPhoto() {
        boolean needPhoto = false;
        if (CheckNull.checkNotNull(checkItemOptionList)) {
            for (CheckItemOptionList item : checkItemOptionList) {
                if (item.getNeedPhoto() != 2) {
                    needPhoto = true;
                    break;
                }
            }
        }
        return needPhoto;
    }

    /**
     * Options are editable by default, so any option whose optionEditable was never set to false
     * makes this return true.
     */
    public boolean getEditSate() {
        boolean editSate = false;
        if (CheckNull.checkNotNull(checkItemOptionList)) {
            for (CheckItemOptionList item : checkItemOptionList) {
                if (item.isOptionEditable()) {
                    editSate = true;
                    break;
                }
            }
        }
        return editSate;
    }
}
