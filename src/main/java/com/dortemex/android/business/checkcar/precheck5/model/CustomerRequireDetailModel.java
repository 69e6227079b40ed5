/*
 * Serializable holder for a customer-request remark and its list of request items, with plain
 * getters and setters and no validation.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

public class CustomerRequireDetailModel implements Serializable {
    /**
     * 顾客诉求说明
     */
    private String customerRequireRemark;
    /**
     * 顾客诉求
     */
    private List<CustomerRequireItemModel> customerRequires;

    public String getCustomerRequireRemark() {
        return customerRequireRemark;
    }

    public void setCustomerRequireRemark(String customerRequireRemark) {
        this.customerRequireRemark = customerRequireRemark;
    }

    /**
     * Returns the stored list itself, so changes made by callers reach this model; it is null
     * until set.
     */
    public List<CustomerRequireItemModel> getCustomerRequires() {
        return customerRequires;
    }

    public void setCustomerRequires(List<CustomerRequireItemModel> customerRequires) {
        this.customerRequires = customerRequires;
    }
}
