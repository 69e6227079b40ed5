/*
 * Runs the car-plate check flow against the shop gateway: it asks the server whether a plate looks
 * abnormal and shows the push dialog with any recommended plate. When the user accepts the
 * recommendation, it posts the correction. getReceiveCarPlateAbnormalWarn closes any earlier
 * dialog before requesting, and its success handler then either shows or dismisses the dialog
 * through CarPlatePushViewHelper. Accepting calls doUpdateReceiveCarPlate with the server's plate
 * and type, and that request's success runs the caller's callback. Request failures show the
 * server message as a toast, and neither request shows a loading indicator.
 */
package com.dortemex.android.business.base.tuhuutils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.checkcar.CarPlateAbnormalWarnModel;
import com.dortemex.android.business.base.toptips.CarPlatePushViewHelper;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.HashMap;
import java.util.Map;

public class CarPlateUtil {

    /**
     * 显示顶部 SnackBar
     *
     * @param activity
     * @param carPlate
     */
    public static void showSnackBar(Activity activity, String carPlate) {
        // Passes no callbacks, so both action buttons only dismiss the dialog.
        showSnackBar(activity, carPlate, null, null);
    }

    /**
     * @param activity
     * @param recId                      场景Id
     * @param scene                      场景值
     * @param carPlate                   车牌
     * @param updateCarPlateSuccessCallBack
     */
    public static void getReceiveCarPlateAbnormalWarn(final Activity activity, String scene, String carPlate, String recId,
                                                      IDispatchNotResultCallback updateCarPlateSuccessCallBack, IDispatchNotResultCallback goEditCallBack) {
        // Returns silently on a null activity, without logging, because the request needs the
        // activity for the URL resource and toasts.
        if (activity == null) {
            return;
        }
        // Closes any dialog from an earlier check before the new request, so a stale
        // recommendation does not stay on screen while this one loads.
        dismissSnackBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("recId", recId);
        params.put("carPlate", carPlate);
        String url = LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.business_base_receive_car_plate_abnormal_warn);
        THHttpPlatFormRequest.builder(activity, url)
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<CarPlateAbnormalWarnModel>() {
                    @Override
                    public void success(CarPlateAbnormalWarnModel result) {
                        if (result != null) {
                            if (result.isWarnStatus()) {
                                // The dialog receives the recommended plate, so the taller layout
                                // with the plate row appears only if the server sent one.
                                showSnackBar(activity, result.getRecommendCarPlate(), new IDispatchOneResultCallback<String>() {
                                    @Override
                                    public void callback(String carPlate) {
                                        // Ignores the callback's argument and reads the plate
                                        // again from the server result; with no recommended plate,
                                        // tapping "go use" just closes the dialog.
                                        if (CheckNull.checkNotNull(result.getRecommendCarPlate())) {
                                            // The success callback is passed along, so it runs
                                            // only after the correction request itself succeeds.
                                            doUpdateReceiveCarPlate(activity, scene, recId, result.getRecommendCarPlate(),
                                                    result.getRecommendCarPlateType(), updateCarPlateSuccessCallBack);
                                        }
                                    }
                                }, goEditCallBack);
                            } else {
                                // No warning, so any dialog left from an earlier check is closed.
                                dismissSnackBar();
                            }
                        } else {
                            // An empty response body is reported as missing data to the usability
                            // tracker when that service is registered, then treated the same as no
                            // warning.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class)
                                        .trackDataMissing(url, "到店车牌异常提醒数据缺失");
                            }
                            dismissSnackBar();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String detailMsg) {
                        // Shows only a toast; any dialog was already dismissed before the request,
                        // so no dialog is on screen.
                        THToastUtil.getInstance().showFailIconTHToast(activity, msg);
                    }
                })
                .build()
                .postBody();
    }

    /**
     * @param scene          场景值
     * @param recId          场景Id
     * @param carNumber      变更后的车牌
     * @param carPlateType   变更后车牌类型
     */
    public static void doUpdateReceiveCarPlate(final Activity activity, String scene, String recId,
                                               String carNumber, String carPlateType) {
        // Variant with no callback after a successful update.
        doUpdateReceiveCarPlate(activity, scene, recId,
                carNumber, carPlateType, null);
    }

    /**
     * @param activity
     * @param scene          场景值
     * @param recId          场景Id
     * @param carNumber      变更后的车牌
     * @param carPlateType   变更后车牌类型
     * @param resultCallback 修改车牌后回调
     */
    public static void doUpdateReceiveCarPlate(final Activity activity, String scene, String recId,
                                               String carNumber, String carPlateType, IDispatchNotResultCallback resultCallback) {
        if (activity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("recId", recId);
        // Region mapping: "HK" sends plateNoRegion "港" and "MO" sends "澳". Any other type that
        // passes checkNotNull sends an empty string, and a type that fails it sends no
        // plateNoRegion key at all.
        if (CheckNull.checkNotNull(carPlateType)) {
            switch (carPlateType) {
                case "HK":
                    params.put("plateNoRegion", "港");
                    break;
                case "MO":
                    params.put("plateNoRegion", "澳");
                    break;
                default:
                    params.put("plateNoRegion", "");
                    break;
            }
        }
        // carNumber is sent as given, with no check here.
        params.put("carNumber", carNumber);
        THHttpPlatFormRequest.builder(activity, LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.business_base_update_receive_car_plate))
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String result) {
                        // The response body is not read; reaching success is enough to report the
                        // correction and run the callback.
                        THToastUtil.getInstance().showSuccessIconTHToast(activity, "车牌校对成功");
                        if (resultCallback != null) {
                            resultCallback.callback();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String detailMsg) {
                        // resultCallback is not called on failure, so callers only hear about
                        // successful updates.
                        THToastUtil.getInstance().showFailIconTHToast(activity, msg);
                    }
                })
                .build()
                .postBody();
    }

    /**
     * 显示顶部 SnackBar
     *
     * @param activity
     * @param carPlate
     * @param goUserCallBack 去使用回调
     * @param goEditCallBack 编辑车牌回调
     */
    public static void showSnackBar(Activity activity, String carPlate, IDispatchOneResultCallback<String> goUserCallBack,
            IDispatchNotResultCallback goEditCallBack) {
        // Catches exceptions from showing the dialog and only logs them, so a failed show never
        // reaches the caller.
        try {
            if (activity == null) {
                LogUtil.e("CarPlateUtil - showSnackBar - activity is null.");
                return;
            }
            CarPlatePushViewHelper.showCarPlatePushView(activity, carPlate, goUserCallBack, goEditCallBack);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.e("CarPlateUtil - showSnackBar - " + exception.getMessage());
        }
    }

    /**
     * 中断 SnackBar
     */
    public static void dismissSnackBar() {
        // Drops the helper's shared dialog; does nothing if none is held.
        CarPlatePushViewHelper.dismissPushViewDialog();
    }


    private static int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                Resources.getSystem().getDisplayMetrics());
    }
}
