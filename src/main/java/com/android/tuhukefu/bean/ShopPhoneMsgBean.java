/*
 * Plain bean pairing a label with a phone number; both fields start null and are read and written
 * only through the accessors.
 */
package com.android.tuhukefu.bean;

/** A shop phone number offered in a message: the text shown and the number. */
public class ShopPhoneMsgBean extends BaseBean {
    private String showTxt;
    private String phoneNo;

    public String getShowTxt() { return showTxt; }
    public void setShowTxt(String showTxt) { this.showTxt = showTxt; }
    public String getPhoneNo() { return phoneNo; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
}
