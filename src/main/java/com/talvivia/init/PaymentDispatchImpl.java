/*
 * Starts the payment SDK's H5 cashier with the caller's bundle plus the pre-pay flag and the url.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.pay.IPaymentDispatch;
import com.dortemex.mpos.pay.h5.H5PayActivity;

/**
 * The cashier the H5 pages open (goCashier): the payment SDK's H5 cashier on the order's url, with
 * the caller's extras (isPrePay, fromH5).
 */
public class PaymentDispatchImpl implements IPaymentDispatch {

    @Override
    public void goPay(Activity activity, boolean isPrePay, Bundle bundle, String url) {
        // putExtra runs after putExtras, so the two arguments override any same-named keys in the
        // bundle. For example, a bundle holding isPrePay=false combined with isPrePay true gives
        // true.
        activity.startActivity(new Intent(activity, H5PayActivity.class).putExtras(bundle)
                .putExtra("isPrePay", isPrePay)
                .putExtra(H5PayActivity.EXTRA_URL, url));
    }
}
