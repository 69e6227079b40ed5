/*
 * Carries the outcome of a payment to the caller as a PayResult together with the cashier's extras
 * bundle.
 */
package com.dortemex.android.platform.dispatch.pay;

import android.os.Bundle;

/**
 * Result of a payment started through IBusinessWebService.goPay.
 */
public interface IPayCallback {

    /** The payment ended (paid, failed or cancelled); bundle carries the cashier's extras. */
    void onPayResult(PayResult result, Bundle bundle);

    /**
     * How a payment ended, as the H5 pay bridge reports it: the channel's name (e.g. ALIPAY_APP),
     * a code (negative when not paid; -2 when the channel's app can't pay), the payment
     * instruction, a message and the order number.
     */
    class PayResult {
        /**
         * Plain public fields with no defaults set: the strings stay null and code stays 0 until
         * the bridge fills them, so a 0 code alone does not prove the bridge reported anything.
         */
        public String name;
        public int code;
        public String payInstructionId;
        public String msg;
        public String orderNum;
    }
}
