package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One check module of the v1 routine check: its groups (children, each with its rows) and an optional notice. */
public class OnlineCheckRoutineItemModel implements Serializable {
    private int pkId;
    private List<SubCheckItemModel> children;
    private boolean needUserAgree;
    private String agreeDialogShowMsg;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public List<SubCheckItemModel> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<SubCheckItemModel> children) {
        this.children = children;
    }

    public boolean isNeedUserAgree() {
        return needUserAgree;
    }

    public void setNeedUserAgree(boolean needUserAgree) {
        this.needUserAgree = needUserAgree;
    }

    public String getAgreeDialogShowMsg() {
        return agreeDialogShowMsg;
    }

    public void setAgreeDialogShowMsg(String agreeDialogShowMsg) {
        this.agreeDialogShowMsg = agreeDialogShowMsg;
    }
}
