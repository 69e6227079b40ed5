/*
 * Single hook that shows an order's dispatch-employee dialog, for one order or a batch, new or
 * edited.
 */
package com.dortemex.android.platform.dispatch.order;

import android.app.Activity;

/**
 * Shows the dispatch-employee dialog of an order.
 */
public interface IOrderShowDispatchEmployeeDialogListener {
    void onShowDispatchEmployeeDialog(Activity activity, boolean isBatch, boolean isEditDispatch, String orderNo, String orderStatus, String orderSubmit);
}
