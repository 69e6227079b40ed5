package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * One customer requirement of the pre-check customer description; code INSTALL_ORDER carries the bound orders.
 */
public class CustomerRequireItemModel implements Serializable {

    private int id;
    private String code;
    private String name;
    private boolean choose;
    private List<CustomerRequireBindOrderModel> bindOrderList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public List<CustomerRequireBindOrderModel> getBindOrderList() {
        return bindOrderList;
    }

    public void setBindOrderList(List<CustomerRequireBindOrderModel> bindOrderList) {
        this.bindOrderList = bindOrderList;
    }

}
