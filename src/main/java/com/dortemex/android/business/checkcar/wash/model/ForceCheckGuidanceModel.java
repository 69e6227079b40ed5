/*
 * Serializable wrapper around a list of guidance entries; each element must be serializable too,
 * which ForceCheckGuidanceItemModel is.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;
import java.util.List;

public class ForceCheckGuidanceModel implements Serializable {
   /**
    * Stays null until set.
    */
   private List<ForceCheckGuidanceItemModel> checkGuidanceList;

    public List<ForceCheckGuidanceItemModel> getCheckGuidanceList() {
        return checkGuidanceList;
    }

    public void setCheckGuidanceList(List<ForceCheckGuidanceItemModel> checkGuidanceList) {
        this.checkGuidanceList = checkGuidanceList;
    }
}
