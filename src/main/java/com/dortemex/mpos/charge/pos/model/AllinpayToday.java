/*
 * A plain data holder with getters and setters for a reference number and qgd; no field is
 * checked.
 */
package com.dortemex.mpos.charge.pos.model;

/** One Allinpay (通联) transaction of today: its reference number and signed-slip (签购单) address. */
public class AllinpayToday {
    private String tranRefNum;
    private String qgd;

    public String getTranRefNum() { return tranRefNum; }
    public void setTranRefNum(String tranRefNum) { this.tranRefNum = tranRefNum; }
    public String getQgd() { return qgd; }
    public void setQgd(String qgd) { this.qgd = qgd; }
}
