package com.dortemex.android.platform.dispatch.pay;

/**
 * Result of a payment started through IBusinessWebService.goPay.
 */
public interface IPayCallback {
}
