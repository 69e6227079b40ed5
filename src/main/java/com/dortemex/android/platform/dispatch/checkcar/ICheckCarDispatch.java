/*
 * Contract the car-check module offers to other modules. It has screen classes to start, go
 * methods that open screens with extras and a request code, codes that identify check types, and
 * dialogs and queries. Those dialogs and queries answer through the dispatch callbacks instead of
 * return values.
 */
package com.dortemex.android.platform.dispatch.checkcar;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * Car-check screens, codes and dialogs offered to the other modules.
 */
public interface ICheckCarDispatch {

    /**
     * Class-returning members leave building the Intent, its extras and the start to the caller.
     */
    Class<?> getPreCheckMainClass();

    void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode);

    Class<?> getOnlineCheckRoutineCheckActivityClass();

    void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode);

    void goXDCDetailActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * The pre-check, online check and online check v2 codes are strings whose values come from the
     * implementation; compare against these calls rather than copying literals.
     */
    String getPreCheckCode();

    String getOnlineCheckCode();

    String getOnlineCheckV2Code();

    void onlineCheckSaveSignature(String recId, String checkId, Activity activity, IDispatchTwoResultCallback<Boolean, String> callback);

    void preCheckHelperCloseMainPage();

    void carCheckHelperSendReportToCustomer(Activity activity, String reportId, String phone);

    void carCheckHelperSendReportToCustomer(Activity activity, String reportId, String phone, String waitingSendText, IDispatchTwoResultCallback<Boolean, String> callback);

    void queryHasCrossInspectTask(Activity activity, boolean isShowDialogIfTaskNotCompleted);

    void showSelectCheckItemDialog(Activity activity, String serviceId, String projectCode, IDispatchTwoResultCallback<Boolean, Boolean> callback);

    void queryHasReceiptInspectTask(Activity activity, boolean isShowDialogIfTaskNotCompleted);

    Class<?> getOnlineCheckListClass();

    Class<?> getCarWashMainActivity();

    void showCarWashCommonDialog(Activity activity, String json, IDispatchOneResultCallback<String> callback);

    /**
     * Takes both a two-result and a one-result callback; this contract does not fix which one an
     * implementation answers with, so callers should handle both.
     */
    void doNextStepOperate(Activity activity, String serviceId, String recId, String projectCode, int btnType, IDispatchTwoResultCallback<Boolean, String> twoResultCallback, IDispatchOneResultCallback<String> oneResultCallback);

    void showCrossQualityCheckDialog(Activity activity, String taskId, IDispatchNotResultCallback callback);

    void showGoodsInspectionDialog(Activity activity, String taskId, IDispatchNotResultCallback callback);

    int getFirstCheckConfirmNum();
}
