/*
 * Serializable data holder with three string fields: imAccount, skillGroupNo and iMNo. Each is
 * read and written through a plain getter and setter, and nothing validates or defaults them, so
 * any field that is never set stays null.
 */
package com.dortemex.android.business.base.toolkit.kefu.model;

import java.io.Serializable;

public class QplImNumberModel implements Serializable {

    private String imAccount;
    private String skillGroupNo;
    private String iMNo;

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getSkillGroupNo() {
        return skillGroupNo;
    }

    public void setSkillGroupNo(String skillGroupNo) {
        this.skillGroupNo = skillGroupNo;
    }

    public String getiMNo() {
        return iMNo;
    }

    public void setiMNo(String iMNo) {
        this.iMNo = iMNo;
    }
}
