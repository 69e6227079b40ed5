/*
 * Serializable holder that pairs one order number with the products listed under it; a customer
 * requirement item keeps a list of these as its bound orders.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order bound to the INSTALL_ORDER customer requirement, with its products.
 */
public class CustomerRequireBindOrderModel implements Serializable {

    private String orderNo;
    /**
     * Null until set, since no empty list is created by default, so a reader checks it before
     * looping.
     */
    private List<CustomerRequireBindOrderProductModel> productList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<CustomerRequireBindOrderProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<CustomerRequireBindOrderProductModel> productList) {
        this.productList = productList;
    }

}
