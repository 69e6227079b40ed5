/*
 * Serializable holder of six phone related strings, grouped in pairs by the comments above them:
 * customerPhone with desc, phoneDesc with phoneNumber, and userEncryptTel with userMaskTel. Every
 * accessor only reads or writes one field, so all six are null until set.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

public class TakeSendCarPhoneModel implements Serializable {

//    附近有手机号
    private String customerPhone;
    /**
     * Paired with customerPhone under the comment above it.
     */
    private String desc;
//    没有手机号
    private String phoneDesc;
    /**
     * Paired with phoneDesc under the comment above it.
     */
    private String phoneNumber;
//    拨打电话
    private String userEncryptTel;
    /**
     * Paired with userEncryptTel under the comment above it. The two are stored separately, and
     * nothing here derives one from the other.
     */
    private String userMaskTel;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhoneDesc() {
        return phoneDesc;
    }

    public void setPhoneDesc(String phoneDesc) {
        this.phoneDesc = phoneDesc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserEncryptTel() {
        return userEncryptTel;
    }

    public void setUserEncryptTel(String userEncryptTel) {
        this.userEncryptTel = userEncryptTel;
    }

    public String getUserMaskTel() {
        return userMaskTel;
    }

    public void setUserMaskTel(String userMaskTel) {
        this.userMaskTel = userMaskTel;
    }

}
