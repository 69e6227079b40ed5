/*
 * Serializable record of one brand coupon that can be bought with points: the brand it belongs to,
 * its rule name, point cost, ticket template ID and status, with plain accessors only.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;

public class BrandIntegralCoupon implements Serializable {

    /**
     * BrandID   : 1
     * ruleName  : 机脂加满优惠券79.9元
     * point     : 200
     * OwnType   : Brand
     * ticketTemplateID   : 22
     * status  : Active
     * pkid    : 1
     */

    private int pkid;
    /**
     * Brand this coupon belongs to, as an int that defaults to 0 when not set.
     */
    private int brandID;
    private String ownType;
    private String ruleName;
    /**
     * Point cost; the coupon adapter compares it against the current balance to decide whether a
     * row can be exchanged.
     */
    private int point;
    /**
     * Kept as a String although the sample record shows a number, so code using it should not
     * assume it parses as an integer.
     */
    private String ticketTemplateID;
    private String status;


    public int getPkid() {
        return pkid;
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
        this.brandID = brandID;
    }

    public String getOwnType() {
        return ownType;
    }

    public void setOwnType(String ownType) {
        this.ownType = ownType;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }


    public String getTicketTemplateID() {
        return ticketTemplateID;
    }

    public void setTicketTemplateID(String ticketTemplateID) {
        this.ticketTemplateID = ticketTemplateID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
