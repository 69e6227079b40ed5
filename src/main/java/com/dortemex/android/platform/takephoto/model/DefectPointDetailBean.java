/*
 * Serializable bean for one check point: a code, a name and a list of CheckPointDetailBean
 * entries, with equality keyed on the code so that lookups in lists find a match by code.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;
import java.util.List;

public class DefectPointDetailBean implements Serializable {
    private String CheckPointCode;
    private String CheckPointName;
    private List<CheckPointDetailBean> CheckPointDetail;

    public String getCheckPointCode() {
        return CheckPointCode;
    }

    public void setCheckPointCode(String CheckPointCode) {
        this.CheckPointCode = CheckPointCode;
    }

    public String getCheckPointName() {
        return CheckPointName;
    }

    public void setCheckPointName(String CheckPointName) {
        this.CheckPointName = CheckPointName;
    }

    public List<CheckPointDetailBean> getCheckPointDetail() {
        return CheckPointDetail;
    }

    public void setCheckPointDetail(List<CheckPointDetailBean> CheckPointDetail) {
        this.CheckPointDetail = CheckPointDetail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DefectPointDetailBean) {
            // Precondition: the receiver's CheckPointCode must be non-null here, or calling equals
            // on it throws NullPointerException.
            if (CheckPointCode.equals(((DefectPointDetailBean) obj).CheckPointCode)) {
                return true;
            }
        }
        return super.equals(obj);
    }
}
