/*
 * Serves as the check-car module's implementation of ICheckCarDispatch, so other modules can reach
 * this module's screens, check codes, helpers and dialogs through the interface alone. Getter
 * methods hand back activity classes, enum codes or constants and leave the navigation to the
 * caller. The go* methods open a fixed activity through ClassActivityJumpUtil, passing on the
 * caller's bundle and request code. The remaining methods forward their arguments to singleton or
 * static helpers (CarCheckHelper, PreCheckHelper, QueryCrossInspectHelper,
 * QueryReceiptInspectHelper, CarWashHelper), or build and show a dialog. The class holds no state,
 * so its methods can be called in any order.
 */
package com.dortemex.android.business.checkcar.diapatchimpl;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.aggregation.CarCheckCustomerAggConfirmActivity;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionSignActivity;
import com.dortemex.android.business.checkcar.deliver_car_report.helper.QueryReceiptInspectHelper;
import com.dortemex.android.business.checkcar.online.OnlineCheckRoutineCheckActivity;
import com.dortemex.android.business.checkcar.online2.OnlineCheckRoutineCheckListActivity;
import com.dortemex.android.business.checkcar.online2.dialog.SelectCheckItemDialog;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper;
import com.dortemex.android.business.checkcar.precheck.helper.PreCheckHelper;
import com.dortemex.android.business.checkcar.precheck5.PreCheckTransitActivity;
import com.dortemex.android.business.checkcar.qualitycheck.helper.QueryCrossInspectHelper;
import com.dortemex.android.business.checkcar.threecheck.CarCheckCustomerConfirmActivity;
import com.dortemex.android.business.checkcar.threecheck.TakeSendCarConfirmActivity;
import com.dortemex.android.business.checkcar.threecheck.XDCDetailActivity;
import com.dortemex.android.business.checkcar.wash.CarWashMainActivity;
import com.dortemex.android.business.checkcar.wash.helper.CarWashHelper;
import com.dortemex.android.business.checkcar.wash.model.CarWashCommonDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.ClassActivityJumpUtil;
import com.dortemex.android.platform.dispatch.checkcar.ICheckCarDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

public class CheckCarDispatchImpl implements ICheckCarDispatch {

    @Override
    public Class<?> getPreCheckMainClass() {
        // Only the class is returned, so the caller builds its own intent and chooses how to start
        // the pre-check entry screen.
        return PreCheckTransitActivity.class;
    }

    @Override
    public void goCarCheckCustomerConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
        // The caller's bundle and request code are passed on as given, so whatever the opened
        // screen returns is tied to the caller's own request code.
        ClassActivityJumpUtil.jumpActivity(activity, CarCheckCustomerConfirmActivity.class, bundle, requestCode);
    }

    @Override
    public void goCarCheckCustomerAggConfirmActivity(Activity activity, Bundle bundle, int requestCode) {
        ClassActivityJumpUtil.jumpActivity(activity, CarCheckCustomerAggConfirmActivity.class, bundle, requestCode);
    }

    @Override
    public Class<?> getOnlineCheckRoutineCheckActivityClass() {
        return OnlineCheckRoutineCheckActivity.class;
    }

    @Override
    public void goConstructionSignActivity(Activity activity, Bundle bundle, int requestCode) {
        ClassActivityJumpUtil.jumpActivity(activity, ConstructionSignActivity.class, bundle, requestCode);
    }


    @Override
    public void goXDCDetailActivity(Activity activity, Bundle bundle, int requestCode) {
        ClassActivityJumpUtil.jumpActivity(activity, XDCDetailActivity.class, bundle, requestCode);
    }

    @Override
    public String getPreCheckCode() {
        // The code string comes from CarCheckEnum, so callers in other modules compare against the
        // same value this module uses internally.
        return CarCheckEnum.PRE_CHECK.getCode();
    }

    @Override
    public String getOnlineCheckCode() {
        return CarCheckEnum.ONLINE_CHECK.getCode();
    }

    @Override
    public String getOnlineCheckV2Code() {
        return CarCheckEnum.ONLINE_CHECK_V2.getCode();
    }


    @Override
    public void onlineCheckSaveSignature(String recId, String checkId, Activity activity, IDispatchTwoResultCallback<Boolean, String> callback) {
        // Forwards to the CarCheckHelper singleton; the outcome reaches the caller only through
        // the Boolean/String callback.
        CarCheckHelper.getInstance().onlineCheckSaveSignature(recId, checkId, activity, callback);
    }

    @Override
    public void preCheckHelperCloseMainPage() {
        // PreCheckHelper exposes its singleton through a companion object, so it is reached via
        // Companion.getInstance().
        PreCheckHelper.Companion.getInstance().closeMainPage();
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity activity, String reportId, String phone) {
        // CarCheckHelper needs a TuhuShopBaseActivity; for any other Activity this overload does
        // nothing at all.
        if (activity instanceof TuhuShopBaseActivity) {
            // Sends with an empty waiting text and a null callback, so the caller gets no result
            // from this overload.
            CarCheckHelper.getInstance().sendReportToCustomer((TuhuShopBaseActivity)activity, reportId, phone, "", null);
        }
    }

    @Override
    public void carCheckHelperSendReportToCustomer(Activity activity, String reportId, String phone, String waitingSendText, IDispatchTwoResultCallback<Boolean, String> callback) {
        // For an Activity that is not a TuhuShopBaseActivity, the report is not sent and the
        // callback is never invoked, so callers must not wait on it.
        if (activity instanceof TuhuShopBaseActivity) {
            CarCheckHelper.getInstance().sendReportToCustomer((TuhuShopBaseActivity)activity, reportId, phone, waitingSendText, callback);
        }
    }

    @Override
    public void queryHasCrossInspectTask(Activity activity, boolean isShowDialogIfTaskNotCompleted) {
        QueryCrossInspectHelper.getInstance().queryHasCrossInspectTask(activity, isShowDialogIfTaskNotCompleted);
    }

    @Override
    public void showSelectCheckItemDialog(Activity activity, String serviceId, String projectCode, IDispatchTwoResultCallback<Boolean, Boolean> callback) {
        // A new dialog instance is created on every call; the fixed arguments passed to setData
        // are kept exactly as given.
        SelectCheckItemDialog dialog = SelectCheckItemDialog.newInstance();
        dialog.setData(
                activity,
                9,
                "",
                serviceId,
                projectCode,
                true,
                true,
                chooseAddText -> {
                    // Maps the chosen text to the two callback values: "DELETE" gives (true,
                    // false), "ADD" gives (true, true), any other text gives (false, false). The
                    // first value therefore says whether an add or delete was chosen, and the
                    // second says whether it was an add.
                    switch (chooseAddText) {
                        case "DELETE":
                            callback.callback(true, false);
                            break;
                        case "ADD":
                            callback.callback(true, true);
                            break;
                        default:
                            callback.callback(false, false);
                    }
                }
        );
        // Back or an outside tap may close the dialog.
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void queryHasReceiptInspectTask(Activity activity, boolean isShowDialogIfTaskNotCompleted) {
        QueryReceiptInspectHelper.getInstance().queryHasReceiptInspectTask(activity, isShowDialogIfTaskNotCompleted);
    }

    @Override
    public Class<?> getOnlineCheckListClass() {
        return OnlineCheckRoutineCheckListActivity.class;
    }

    @Override
    public Class<?> getCarWashMainActivity() {
        return CarWashMainActivity.class;
    }

    @Override
    public void showCarWashCommonDialog(Activity activity, String json, IDispatchOneResultCallback<String> callback) {
        // When json fails CheckNull.checkNotNull, no dialog is shown and the callback is never
        // called.
        if (CheckNull.checkNotNull(json)) {
            // fastjson maps the JSON fields onto a CarWashCommonDialog model before it is handed
            // to the helper.
            CarWashCommonDialog data = JSONObject.parseObject(json, CarWashCommonDialog.class);
            CarWashHelper.showCarWashCommonDialog(activity, data, callback);
        }
    }

    @Override
    public void doNextStepOperate(Activity activity, String serviceId, String recId, String projectCode, int btnType, IDispatchTwoResultCallback<Boolean, String> twoResultCallback, IDispatchOneResultCallback<String> oneResultCallback) {
        // Both callbacks are passed through unchanged; CarWashHelper decides which one fires for
        // the given btnType.
        CarWashHelper.doGoNextStep(activity, serviceId, recId, projectCode, btnType, twoResultCallback, oneResultCallback);
    }

    @Override
    public void showCrossQualityCheckDialog(Activity activity, String taskId, IDispatchNotResultCallback callback) {
        // Forwards to the cross-inspection singleton; the callback carries no value and only
        // signals completion.
        QueryCrossInspectHelper.getInstance().showCrossQualityCheckDialog(activity, taskId, callback);
    }

    @Override
    public void showGoodsInspectionDialog(Activity activity, String taskId, IDispatchNotResultCallback callback) {
        QueryReceiptInspectHelper.getInstance().showGoodsInspectionDialog(activity, taskId, callback);
    }

    @Override
    public int getFirstCheckConfirmNum() {
        // Exposes the activity's constant, so other modules can compare against it without
        // depending on TakeSendCarConfirmActivity.
        return TakeSendCarConfirmActivity.FIRST_CHECK_CONFIRM;
    }
}
