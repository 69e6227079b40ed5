/*
 * Carries the two values of the signature answer, a flag and a message, in a serializable bean
 * with plain accessors. They are false and null until set.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * Answer to the construction signature: whether abnormal items exist, and the message.
 */
public class ConstructionSignatureModel implements Serializable {
    private boolean existsErrorItem;
    private String msg;

    public boolean isExistsErrorItem() {
        return existsErrorItem;
    }

    public void setExistsErrorItem(boolean existsErrorItem) {
        this.existsErrorItem = existsErrorItem;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
