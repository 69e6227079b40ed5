/*
 * Keeps the view given at construction and returns it from getView.
 */
package com.dortemex.mpos.pay.h5;

/** Presenter of the H5 cashier page. */
public class PayPresenter {
    private final PayContract.View view;

    public PayPresenter(PayContract.View view) {
        this.view = view;
    }

    public PayContract.View getView() {
        return view;
    }
}
