/*
 * Names a payment channel; the name field is public and mutable.
 */
package com.dortemex.mpos.pay;

/** A payment channel by its name, e.g. "CHINAPAY_WAP". */
public class PayType {
    public String name;

    public PayType(String name) {
        this.name = name;
    }
}
