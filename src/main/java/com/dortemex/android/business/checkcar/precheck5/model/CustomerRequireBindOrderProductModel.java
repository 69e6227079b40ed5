/*
 * Serializable pair of a product name and its count, kept in the product list of a bound order.
 */
package com.dortemex.android.business.checkcar.precheck5.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product of a bound order: its name and quantity.
 */
public class CustomerRequireBindOrderProductModel implements Serializable {

    private String name;
    /**
     * Primitive int, so a count the source never sets reads 0 rather than null.
     */
    private int size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
