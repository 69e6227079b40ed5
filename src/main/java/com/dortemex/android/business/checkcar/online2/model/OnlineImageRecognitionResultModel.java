/*
 * Holds the outcome of one image recognition check: an int status code, an id, the item's icon
 * link, name and type, a finished flag, a remark, a hint and a fail code. It only stores values,
 * so nothing here derives finishCheck from checkStatus or ties failCode to either of them.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineImageRecognitionResultModel implements Serializable {
    /**
     * Primitive int, so it is 0 when absent; its codes are not defined in this class.
     */
    private int checkStatus;  // 检测状态

    private String id;

    /**
     * 检测项icon
     */
    private String checkLink;
    /**
     * 检测项名称
     */
    private String checkItem;

    /**
     * 检测类型
     */
    private String checkType;
    /**
     * 是否结束检测
     */
    private boolean finishCheck;
    /**
     * 检测描述
     */
    private String remark;

    /**
     * 提示
     */
    private String hint;

    /**
     * 失败文案标识
     */
    private String failCode;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getCheckLink() {
        return checkLink;
    }

    public void setCheckLink(String checkLink) {
        this.checkLink = checkLink;
    }

    public String getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(String checkItem) {
        this.checkItem = checkItem;
    }
    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }
    /**
     * A stored flag that is false by default and independent of checkStatus.
     */
    public boolean isFinishCheck() {
        return finishCheck;
    }

    public void setFinishCheck(boolean finishCheck) {
        this.finishCheck = finishCheck;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    /**
     * Stored as given; nothing here maps the code to a message.
     */
    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }
}
