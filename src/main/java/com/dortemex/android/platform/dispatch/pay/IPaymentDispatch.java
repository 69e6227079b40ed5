/*
 * Single entry that opens the cashier, for prepayment or not, with extras and a url.
 */
package com.dortemex.android.platform.dispatch.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens the cashier.
 */
public interface IPaymentDispatch {
    void goPay(Activity activity, boolean isPrePay, Bundle bundle, String url);
}
