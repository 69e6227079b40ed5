/*
 * Pairs the H5 cashier view with its presenter; View declares no methods.
 */
package com.dortemex.mpos.pay.h5;

/** The H5 cashier page and its presenter. */
public interface PayContract {
    interface View {
    }
}
