package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 是否有提问权限；无权限时 message 说明原因
 */
public class CheckRightForQuestionModel implements Serializable {
    private boolean haveRight;
    private String message;

    public boolean isHaveRight() {
        return haveRight;
    }

    public String getMessage() {
        return message;
    }
}
