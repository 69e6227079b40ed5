/*
 * Serializable requirement entry that is also a multi-type list item: the list adapter library
 * asks getListItemType for the row kind, and that call returns the type field unchanged, so type
 * must be set before the list is shown. The other fields are plain data for the requirement's id,
 * code, name, chosen flag and bound orders.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One customer requirement of the pre-check customer description; code INSTALL_ORDER carries the bound orders.
 * type picks its row: 0 with bound orders, 1 a plain choice.
 */
public class CustomerRequireItemModel implements Serializable, MultiItemEntity {

    private int type;
    private int id;
    private String code;
    private String name;
    /**
     * Starts false; the chosen state is kept on the item itself, so the row and any code reading
     * the selection share this one flag.
     */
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type with no mapping, so the row layout follows whatever was last passed to setType.
     */
    @Override
    public int getListItemType() {
        return type;
    }
}
