/*
 * Immutable result pair: both fields are final and set only in the constructor, and isStatus tells
 * whether getInfo holds a path or a reason.
 */
package com.dortemex.android.business.ability.api.model;

/**
 * The result of a file helper step: whether it worked, and the path made on success or the reason
 * on failure.
 */
public class FunctionReturnInfoModel {

    private final boolean status;
    private final String info;

    public FunctionReturnInfoModel(boolean status, String info) {
        this.status = status;
        this.info = info;
    }

    public boolean isStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
