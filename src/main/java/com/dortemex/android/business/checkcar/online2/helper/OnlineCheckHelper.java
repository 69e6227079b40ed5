/*
 * Sends online-check network requests and gates option changes behind a server check and a
 * confirmation dialog, all through one shared instance reached by getInstance. Each request builds
 * a string map or a body and takes its URL either from the online-check URL manager or from a
 * gateway host joined with a string resource. It then reports back through the caller's callback,
 * a Handler.Callback message or a toast. Option changes flow from onlineCheckBeforeUpdate into
 * either a Flutter dialog page or a native dialog, and both dialog methods set mIsShowingDialog,
 * which blocks further dialogs until someone resets it. The Flutter path parks its listener in
 * mConditionCallback, to be answered later through setConditionCallbackValue.
 * trackStarRecommendProject flattens recommendation models into one tracking event.
 */
package com.dortemex.android.business.checkcar.online2.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constant.CheckCarRequestCode;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.online2.OnlineCheckMainActivityV2;
import com.dortemex.android.business.checkcar.online2.OnlineCheckManualAddActivityV2;
import com.dortemex.android.business.checkcar.online2.inter.IGenerateReportCallBack;
import com.dortemex.android.business.checkcar.online2.inter.ISaveItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.CheckRightForQuestionModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckBeforeModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckCustomizedCheckItemModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckGenerateReportModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineRoutineCheckOptionModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductGroupModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductTagModel;
import com.dortemex.android.business.checkcar.online2.model.battery.OnlineRoutineCheckBatteryOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanrequest.CheckRequestModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineCheckHelper {
    /**
     * Listener waiting on the Flutter dialog page. showFlutterPopMessageDialog sets it,
     * setConditionCallbackValue fires it and clearConditionCallback drops it. Opening another
     * Flutter dialog replaces any listener still parked.
     */
    private IDispatchOneResultCallback<Boolean> mConditionCallback;
    /**
     * Only stored and returned through its accessors; no logic in this class acts on it.
     */
    private boolean mIsFlutterDialog;
    /**
     * Guard against stacked dialogs. Both dialog methods return at once while it is true, without
     * answering their listener, and neither method clears it. The owner has to call
     * setIsShowingDialog(false) once a dialog ends, or every later dialog request is silently
     * dropped.
     */
    private boolean mIsShowingDialog;
    /**
     * Public, and also reachable through isClose and setClose; all of these read and write the
     * same field. No logic in this class reads the value.
     */
    public boolean isFlutterResultClose;
    /**
     * Starts true and changes only through its setter; no logic here reads it.
     */
    private boolean mItemAutoRedirectOpen = true;

    public boolean isClose() {
        return isFlutterResultClose;
    }

    public void setClose(boolean isClose) {
        isFlutterResultClose = isClose;
    }

    public boolean isFlutterDialog() {
        return mIsFlutterDialog;
    }

    public void setFlutterDialog(boolean isFlutterDialog) {
        mIsFlutterDialog = isFlutterDialog;
    }

    public boolean IsShowingDialog() {
        return mIsShowingDialog;
    }

    public void setIsShowingDialog(boolean isShowingDialog) {
        mIsShowingDialog = isShowingDialog;
    }


    /**
     * Answers the parked Flutter-dialog listener, if there is one. The reference is kept
     * afterwards, so a second call fires the same listener again unless clearConditionCallback
     * runs in between.
     */
    public void setConditionCallbackValue(boolean value) {
        if (mConditionCallback != null) {
            mConditionCallback.callback(value);
        }
    }

    /**
     * Returns the single instance built by the nested holder class, so every caller shares the
     * dialog flags and the parked listener.
     */
    public static OnlineCheckHelper getInstance() {
        return Singleton.onlineCheckHelper;
    }

    public boolean isItemAutoRedirectOpen() {
        return mItemAutoRedirectOpen;
    }

    public void setItemAutoRedirectOpen(boolean itemAutoRedirectOpen) {
        mItemAutoRedirectOpen = itemAutoRedirectOpen;
    }

    /**
     * 计入项目
     * @param act activity
     * @param optType 操作类型：1，添加；2,删除
     * @param itemType 项目类型 见：CheckItemType
     * @param itemSv 项目标识
     * @param itemId 上检检查项Id
     * @param targetId ###此处填写  pkId
     * @param targetType 目标类型 见：PkTargetType
     * @param callBack
     */
    public void saveItem(Activity act, int optType, int itemType, int itemId, String itemSv,
                         String checkId, String targetId, int targetType, ISaveItemCallBack callBack) {
        // Numbers become text through + "", so itemId 42 is sent as "42". checkId and targetId go
        // in as given.
        Map<String, String> pms = new HashMap<>(7);
        pms.put("checkId", checkId);
        pms.put("itemId", itemId + "");
        // The key is spelled "itemSV" here, and it is added only when itemSv passes the null
        // check; otherwise the server gets no such field.
        if (CheckNull.checkNotNull(itemSv)) {
            pms.put("itemSV", itemSv + "");
        }
        pms.put("itemType", itemType + "");
        pms.put("optType", optType + "");
        pms.put("targetId", targetId);
        pms.put("targetType", targetType + "");

        // The URL manager in slot 1 is cast to the online-check manager; every request that takes
        // its URL from the manager repeats this lookup.
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder =
                THHttpPlatFormRequest.builder(act, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getAddCheckItem())
                        .params(pms).response(new THHttpPlatFormResponse<Boolean>() {
                            @Override
                            public void success(Boolean obj) {
                                // A null body ends here silently. callBack only hears a non-null
                                // result and is dereferenced without a check, so it must be
                                // supplied.
                                if (obj == null) {
                                    return;
                                }
                                callBack.onSaveItemCallBack(obj);
                            }

                            @Override
                            public void failed(int code, String msg, String result) {
                                // A failure only shows the server message; callBack is not told.
                                if (act != null) {
                                    ToastUtil.getInstance().showCommonToast(act, msg);
                                }
                            }
                        });

        // When the manager's swim-lane switch is on, the request carries a fixed routing header.
        // The same check repeats before each request whose URL comes from the manager.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        // The parameters travel in the POST body rather than the query string.
        builder.build().postBody();
    }

    /**
     * 获取自定义检查项的具体信息
     */
    public void getCustomizedCheckItemDetail(final TuhuShopBaseActivity activity, String pkId, final String checkId, final String recordId) {
        // Only the record id is sent; this map becomes the GET query at the end of the method.
        Map<String, String> pms = new HashMap<>(1);
        pms.put("id", pkId);
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest
                .builder(null, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getDefinedCheckItemDetail())
                .response(new THHttpPlatFormResponse<OnlineCheckCustomizedCheckItemModel>() {
                    @Override
                    public void success(OnlineCheckCustomizedCheckItemModel obj) {
                        // The editor opens only for a non-null detail, and a failed request does
                        // nothing at all.
                        if (obj == null) return;
                        try {
                            // Copies the fetched item into the extras the manual-add screen
                            // receives, with isEdit set to true. recordId is passed as "recId" and
                            // the numeric id as text.
                            Intent intent = new Intent(activity, OnlineCheckManualAddActivityV2.class);
                            intent.putExtra("checkId", checkId);
                            intent.putExtra("recId", recordId);
                            intent.putExtra("pkId", String.valueOf(obj.id));
                            intent.putExtra("itemTitle", obj.checkTitle);
                            intent.putExtra("prefix", obj.checkResult);
                            intent.putExtra("suggestion", obj.suggestion);
                            intent.putExtra("errorImages", obj.images);
                            intent.putExtra("resultCodes", obj.resultWordCode);
                            intent.putExtra("isEdit", true);
                            // The caller must match this request code in its activity result
                            // handling.
                            activity.startActivityForResult(intent, OnlineCheckMainActivityV2.MANNUAL_ADD_OR_EDIT);
                        } catch (Exception exception) {
                            // Any error while building or launching the intent is printed and, if
                            // that service is registered, reported to the usability tracker, so it
                            // does not escape the response handler.
                            exception.printStackTrace();
                            if (null != THServiceManager.get(ITrackUsabilityDispatch.class))
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(exception, "");
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                    }
                });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        // GET request with pms as its query parameters.
        builder.build().get(pms);
    }

    /**
     * Batch form of saveItem. It encodes optType, itemType and targetType the same way but sends
     * no per-item ids. It also handles a null body the same way (no callback), and a failure shows
     * a toast.
     */
    public void batchAddItem(Activity act, int optType, int itemType,
                             String checkId, int targetType, ISaveItemCallBack callBack) {
        Map<String, String> pms = new HashMap<>(7);
        pms.put("checkId", checkId);

        pms.put("itemType", itemType + "");
        pms.put("optType", optType + "");

        pms.put("targetType", targetType + "");

        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder =
                THHttpPlatFormRequest.builder(act, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getBatchAddItems())
                        .loading(true).loadingCanCancel(true).loading(false).params(pms).response(new THHttpPlatFormResponse<Boolean>() {
                            @Override
                            public void success(Boolean obj) {
                                if (obj == null) {
                                    return;
                                }
                                callBack.onSaveItemCallBack(obj);
                            }

                            @Override
                            public void failed(int code, String msg, String result) {
                                ToastUtil.getInstance().showCommonToast(act, msg);
                            }
                        });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody();
    }


    /**
     * 电池项目数据
     *
     * @param act
     * @param callBack
     */
    public void getBatteryItemsConfig(Activity act, String itemSv,
                                      String checkId, boolean containBatteryType,
                                      boolean containResult,
                                      IDispatchOneResultCallback<OnlineRoutineCheckBatteryOptionModel> callBack) {

        // With no activity the method returns before sending anything, and the callback is never
        // invoked.
        if (CheckNull.checkNull(act)) {
            return;
        }

        Map<String, String> pms = new HashMap<>(1);
        // The two flags are sent as "true" or "false" text; all four values go out as GET query
        // parameters.
        pms.put("itemSv", itemSv);
        pms.put("checkId", checkId);
        pms.put("containBatteryType", containBatteryType + "");
        pms.put("containResult", containResult + "");
        THHttpPlatFormRequest.builder(null, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getBatteryGetCheckitems())
                .response(new THHttpPlatFormResponse<OnlineRoutineCheckBatteryOptionModel>() {
                    @Override
                    public void success(OnlineRoutineCheckBatteryOptionModel obj) {
                        // The model is passed on even when it is null, so callers must handle a
                        // null result on success as well as on failure.
                        if (CheckNull.checkNotNull(callBack)) {
                            callBack.callback(obj);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        // A failure also fires the callback, with null, so each completed request
                        // gives a non-null callback exactly one answer.
                        if (CheckNull.checkNotNull(msg)) {
                            ToastUtil.getInstance().showCommonToast(act, msg);
                        }
                        if (CheckNull.checkNotNull(callBack)) {
                            callBack.callback(null);
                        }
                    }
                }).build().get(pms);
    }

    /**
     * 获取结果电池项目数据
     *
     * @param act
     * @param handleCallback
     */
    public void getCheckResult(Activity act, CheckRequestModel checkRequestModel, Handler.Callback handleCallback) {

        // With no activity nothing is sent and the handler is never called.
        if (CheckNull.checkNull(act)) {
            return;
        }

        // This URL is the shop gateway host joined with a path resource, not a URL from the
        // online-check manager.
        String url = LanHuGlobal.getShopGateWayHost()
                + act.getString(R.string.business_check_car_online_battery_check_result_common);

        THHttpPlatFormRequest.builder(act, url)
                .response(new THHttpPlatFormResponse<SmartDeviceCheckResult>() {
                    @Override
                    public void success(SmartDeviceCheckResult obj) {
                        if (handleCallback != null) {
                            // Wraps the result in a Message with what = 1 and hands it straight to
                            // handleMessage. The message is not posted to a Handler queue, so it
                            // runs on whichever thread delivers the response.
                            Message message = Message.obtain();
                            message.obj = obj;
                            message.what = 1;
                            handleCallback.handleMessage(message);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        // A failure shows a toast and then delivers what = 0 with a null obj.
                        // Receivers should branch on what, because a success can also carry a null
                        // obj.
                        ToastUtil.getInstance().showCommonToast(act, msg);
                        if (handleCallback != null) {
                            Message message = Message.obtain();
                            message.obj = null;
                            message.what = 0;
                            handleCallback.handleMessage(message);
                        }
                    }
                }).build().postBody(checkRequestModel);
    }

    public void getOnlineCheckReport(Activity act, String checkId, IGenerateReportCallBack callBack) {
        Map<String, String> pms = new HashMap<>(1);
        // checkId is sent only when it passes the null check, so the report request can go out
        // with no parameters.
        if (CheckNull.checkNotNull(checkId)) {
            pms.put("checkId", checkId);
        }
        final String url = ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getOnlineCheckGenerateReport();
        THHttpPlatFormRequest.builder(act, url).params(pms).response(new THHttpPlatFormResponse<OnlineCheckGenerateReportModel>() {
            @Override
            public void success(OnlineCheckGenerateReportModel obj) {
                // The callback fires only for a non-null report. A null body is recorded as
                // missing data against this URL, and the caller hears nothing.
                if (obj != null) {
                    if (callBack != null) {
                        callBack.onGenerateReportCallBack(obj);
                    }
                } else {
                    if (null != THServiceManager.get(ITrackUsabilityDispatch.class))
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing
                                (url, "生成上检检查报告数据缺失");
                }
            }

            @Override
            public void failed(int code, String msg, String result) {
                // Errors only show a toast; callBack is not told.
                ToastUtil.getInstance().showCommonToast(act, msg);
            }
        }).build().get();
    }

    /**
     * 上检-校验是否可以进入修改选择项
     *
     * @param act
     * @param operateType
     * @param operateOptionSv
     * @param itemSv
     * @param checkId
     */
    public void onlineCheckBeforeUpdate(Activity act, String operateType, String operateOptionSv,
                                        String itemSv, String checkId,
                                        boolean isOverSellCheck,
                                        OnlineRoutineCheckOptionModel figureInfulencePopupModel,
                                        IDispatchOneResultCallback<Boolean> callListener) {
        // Short form: it shows the loading indicator and treats the call as a full option change
        // (isEditNumber false), so a passing check leads on to a dialog.
        onlineCheckBeforeUpdate(act, operateType, operateOptionSv, false, true, itemSv, checkId, isOverSellCheck, figureInfulencePopupModel, callListener);
    }

    /**
     * Asks the server whether an option may change, then resolves callListener with true to allow
     * the change or false to block it. For example, canChange false shows cannotChangeMsg and
     * answers false. canChange true, with isEditNumber false and a tip on the model, opens the
     * Flutter dialog, which answers later.
     */
    public void onlineCheckBeforeUpdate(Activity act, final String operateType, final String operateOptionSv,
                                        final boolean isEditNumber, final boolean isLoading, String itemSv, String checkId,
                                        boolean isOverSellCheck,
                                        final OnlineRoutineCheckOptionModel figureInfulencePopupModel,
                                        final IDispatchOneResultCallback<Boolean> callListener) {
        // App channel 0 skips the server check and allows the change at once.
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            if (callListener != null) {
                callListener.callback(true);
            }
            return;
        }

        // Without itemSv or checkId the check cannot run, so the method logs and allows the change
        // instead of blocking it.
        if (CheckNull.checkNull(itemSv) || CheckNull.checkNull(checkId)) {
            LogUtil.e("onlineCheckBeforeUpdate - itemSv 或 checkId 为空");
            if (callListener != null) {
                callListener.callback(true);
            }
            return;
        }

        Map<String, String> pms = new HashMap<>(4);
        if (CheckNull.checkNotNull(operateType)) {
            pms.put("operateType", operateType);
        }
        if (CheckNull.checkNotNull(operateOptionSv)) {
            pms.put("operateOptionSv", operateOptionSv);
        }
        pms.put("itemSv", itemSv);
        pms.put("checkId", checkId);

        // isOverSellCheck chooses between two path resources on the shop gateway; the same flag is
        // passed on to the Flutter dialog.
        String url = LanHuGlobal.getShopGateWayHost()
                + BaseApplication.getInstance().getString(isOverSellCheck ? R.string.business_check_car_online_check_option_select_can_change_oversell : R.string.business_check_car_online_check_option_select_can_change);
        THHttpPlatFormRequest.builder(act, url).params(pms).loading(isLoading).response(new THHttpPlatFormResponse<OnlineCheckBeforeModel>() {
            @Override
            public void success(OnlineCheckBeforeModel obj) {
                // Only an explicit refusal blocks. A null body counts as allowed and falls through
                // to the dialog step.
                if (obj != null && !obj.getCanChange()) {
                    //toast
                    ToastUtil.getInstance().showCenterToast(act, obj.getCannotChangeMsg());
                    if (callListener != null) {
                        callListener.callback(false);
                    }
                } else {
                    // isEditNumber skips any dialog and allows the change directly. Otherwise a
                    // model with a tip goes to the Flutter dialog and every other case goes to the
                    // native one, which itself allows at once when there is nothing to show.
                    if (!isEditNumber) {
                        if (figureInfulencePopupModel != null && figureInfulencePopupModel.getTip() != null) {
                            showFlutterPopMessageDialog(act, figureInfulencePopupModel, checkId, callListener, 1, "", isOverSellCheck);
                        } else {
                            //展示弹框
                            showPopMessageDialog(act, figureInfulencePopupModel, callListener);
                        }
                    } else {
                        if (callListener != null) {
                            callListener.callback(true);
                        }
                    }
                }
            }

            @Override
            public void failed(int code, String msg, String result) {
                // A failed check follows the same path as a permitted one, so a network error
                // never blocks the change by itself.
                if (!isEditNumber) {
                    if (figureInfulencePopupModel != null && figureInfulencePopupModel.getTip() != null) {
                        showFlutterPopMessageDialog(act, figureInfulencePopupModel, checkId, callListener, 1, "", isOverSellCheck);
                    } else {
                        //展示弹框
                        showPopMessageDialog(act, figureInfulencePopupModel, callListener);
                    }
                } else {
                    if (callListener != null) {
                        callListener.callback(true);
                    }
                }
            }
        }).build().postBody();
    }


    /**
     * Opens the Flutter option dialog only when the option is not yet chosen and its tip is marked
     * for display; in every other case callListener gets true at once. The type and mCheckTitle
     * arguments only change the option text and photo fields sent to the page.
     */
    public void showFlutterPopMessageDialog(Activity act, OnlineRoutineCheckOptionModel figureInfulencePopupModel, String checkId,
                                            IDispatchOneResultCallback<Boolean> callListener, int type, String mCheckTitle, boolean isOverSellCheck) {
        // While a dialog is marked as showing, the method returns without answering the listener.
        if (mIsShowingDialog) return;
        // The flag is set before the option checks, so even the branches that answer true at once
        // leave it set.
        setIsShowingDialog(true);
        if (figureInfulencePopupModel != null && !figureInfulencePopupModel.isChosen()) {
            if (figureInfulencePopupModel.getTip() != null && figureInfulencePopupModel.getTip().isDisplay()) {
                // The listener is parked because the page answers asynchronously;
                // setConditionCallbackValue delivers the page's result to it.
                mConditionCallback = callListener;
                Map<String, Object> params = new HashMap<>();
                if (CheckNull.checkNotNull(figureInfulencePopupModel.getTip())) {
                    params.put("tipTitle", figureInfulencePopupModel.getTip().getTipTitle());
                    params.put("tipText", figureInfulencePopupModel.getTip().getTipText());
                    params.put("tipType", figureInfulencePopupModel.getTip().getTipType());
                    params.put("tipTextList", figureInfulencePopupModel.getTip().getTipTexts());
                    params.put("isOverSellCheck", isOverSellCheck);
                    // Sample-picture standards and lists are added only when their info object, or
                    // its picture list, is non-null; otherwise those keys are left out.
                    if (figureInfulencePopupModel.getTip().getCaptureSampleInfo() != null) {
                        params.put("captureSamplePS", figureInfulencePopupModel.getTip().getCaptureSampleInfo().getPictureStandards());
                        if (figureInfulencePopupModel.getTip().getCaptureSampleInfo().getSamplePicture() != null) {
                            params.put("captureSampleList", figureInfulencePopupModel.getTip().getCaptureSampleInfo().getSamplePicture());
                        }
                    }
                    if (figureInfulencePopupModel.getTip().getExtendCaptureSampleInfo() != null) {
                        params.put("extendCaptureSamplePS", figureInfulencePopupModel.getTip().getExtendCaptureSampleInfo().getPictureStandards());
                        if (figureInfulencePopupModel.getTip().getExtendCaptureSampleInfo().getSamplePicture() != null) {
                            params.put("extendCaptureSampleList", figureInfulencePopupModel.getTip().getExtendCaptureSampleInfo().getSamplePicture());
                        }
                    }
                    params.put("displayConditionCode", figureInfulencePopupModel.getTip().getDisplayConditionCode());
                }

                // For example, type 2 with mCheckTitle "Tire" and option "Worn" sends "Tire-Worn"
                // with needPhoto 0. Any other type sends the bare option text, with needPhoto 0
                // for list item type 3 and the model's own value otherwise.
                if (type == 2) {
                    params.put("optionContent", mCheckTitle + "-" + figureInfulencePopupModel.getOptionContent());
                    params.put("needPhoto", 0);
                } else {
                    if (figureInfulencePopupModel.getListItemType() == 3) {
                        params.put("needPhoto", 0);
                    } else {
                        params.put("needPhoto", figureInfulencePopupModel.getNeedPhoto());
                    }
                    params.put("optionContent", figureInfulencePopupModel.getOptionContent());
                }
                params.put("checkId", checkId);
                params.put("optionSv", figureInfulencePopupModel.getOptionSv());
                // When no Flutter dispatch is registered, nothing opens, yet the listener stays
                // parked and the showing flag stays set.
                IBusinessFlutterBaseDispatch flutterBaseDispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
                if (flutterBaseDispatch != null) {
                    String router = "/th_flutter_router/checkCar/onlineCheck/checkDialog";
                    // The page starts with the FLUTTER_DIALOG request code, which the hosting
                    // screen has to match to receive the page's result.
                    flutterBaseDispatch.startFlutterPage(router, params, CheckCarRequestCode.FLUTTER_DIALOG, null, false);
                }
            } else {
                if (callListener != null) {
                    callListener.callback(true);
                }
            }
        } else {
            if (callListener != null) {
                callListener.callback(true);
            }
        }
    }

    /**
     * 未到更换周期提示弹框
     *
     * @param act
     * @param figureInfulencePopupModel
     * @param callListener
     */
    public void showPopMessageDialog(Activity act, OnlineRoutineCheckOptionModel figureInfulencePopupModel, final IDispatchOneResultCallback<Boolean> callListener) {
        // Same guard as the Flutter dialog: while a dialog is marked as showing, the method
        // returns without answering.
        if (mIsShowingDialog) return;
        // Sets the flag on the shared instance, which is this same object whenever the method is
        // reached through getInstance.
        getInstance().setIsShowingDialog(true);
        if (figureInfulencePopupModel != null && !figureInfulencePopupModel.isChosen()) {
            final String popupTitle = figureInfulencePopupModel.getPopupTitle();
            final String popupMessage = figureInfulencePopupModel.getPopupMessage();

            // Both the title and the message are required. If either is missing, the change is
            // allowed without a prompt.
            if (CheckNull.checkNotNull(popupTitle) && CheckNull.checkNotNull(popupMessage)) {
                List<THDialogButtonModel> btnModelList = new ArrayList<>();
                // Confirm resolves true and decline resolves false. Each button dismisses the
                // dialog first, then records a click event labelled with the option's sv, its
                // content and the button text. Neither button resets the showing flag.
                btnModelList.add(new THDialogButtonModel("确认选择", (iTHDialog, btnInfo) -> {
                    iTHDialog.dismiss();
                    if (callListener != null) {
                        callListener.callback(true);
                    }
                    SensorBuryData.trackClickElement(
                            "dialog_btn_click",
                            "/onlineCheckV2/changeCircle",
                            "未到更换周期弹窗"
                                    + " - " + figureInfulencePopupModel.getOptionSv()
                                    + " - " + figureInfulencePopupModel.getOptionContent()
                                    + " - " + "确认选择",
                            "clickElement");
                }));
                btnModelList.add(new THDialogButtonModel("暂不选择", (iTHDialog, btnInfo) -> {
                    iTHDialog.dismiss();
                    if (callListener != null) {
                        callListener.callback(false);
                    }
                    SensorBuryData.trackClickElement(
                            "dialog_btn_click",
                            "/onlineCheckV2/changeCircle",
                            "未到更换周期弹窗"
                                    + " - " + figureInfulencePopupModel.getOptionSv()
                                    + " - " + figureInfulencePopupModel.getOptionContent()
                                    + " - " + "暂不选择",
                            "clickElement");
                }));

                // The dialog cannot be closed by the back key or an outside touch, so the listener
                // is resolved only through one of the two buttons.
                new THDialog()
                        .setIconText(act.getString(R.string.uikit_icon_mianxing_jinggao))
                        .setTitleText(popupTitle)
                        .setIconColor(act.getResources().getColor(R.color.red500))
                        .setTitleColor(act.getResources().getColor(R.color.red500))
                        .setContentText(popupMessage)
                        .setButtonList(btnModelList)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show(act);

                // A show event is logged right after the dialog appears, using the same page path
                // and option label as the button clicks.
                SensorBuryData.trackShowElement(
                        "dialog_show",
                        "/onlineCheckV2/changeCircle",
                        "未到更换周期弹窗"
                                + " - " + figureInfulencePopupModel.getOptionSv()
                                + " - " + figureInfulencePopupModel.getOptionContent(),
                        "showElement");
            } else {
                if (callListener != null) {
                    callListener.callback(true);
                }
            }
        } else {
            // An option that is already chosen, or a missing model, skips the prompt and allows
            // the change.
            if (callListener != null) {
                callListener.callback(true);
            }
        }
    }

    /**
     * 查询是否有权限
     *
     * @param act
     */
    public void checkRightForQuestion(final Activity act, final IDispatchNotResultCallback resultCallback) {
        // Uses the college gateway host, unlike the shop-gateway requests above.
        String url = LanHuGlobal.getCollegeGateWay()
                + BaseApplication.getInstance().getString(R.string.business_checkcar_check_right_for_question);
        THHttpPlatFormRequest.builder(act, url).loading(false).response(new THHttpPlatFormResponse<CheckRightForQuestionModel>() {
            @Override
            public void success(CheckRightForQuestionModel obj) {
                if (obj != null) {
                    // The callback runs only when the right is granted. A refusal shows the server
                    // message, and a null body does nothing, so callers hear back only on success.
                    if (obj.isHaveRight()) {
                        if (resultCallback != null) {
                            resultCallback.callback();
                        }
                    } else {
                        String message = obj.getMessage();
                        // Toasts are skipped when the activity is null or already finishing.
                        if (CheckNull.checkNotNull(message) && act != null && !act.isFinishing()) {
                            THToastUtil.getInstance().showFailIconTHToast(act, message);
                        }
                    }
                }
            }

            @Override
            public void failed(int code, String msg, String result) {
                if (act != null && !act.isFinishing()) {
                    THToastUtil.getInstance().showFailIconTHToast(act, msg);
                }
            }
        }).build().get();
    }

    /**
     * 查询验证风控限制信息
     *
     * @param act          act
     * @param verifyParam  参数
     * @param callListener 返回未限制的标识
     */
    public void queryVerifyRiskRestrict(final Activity act, String verifyParam, IDispatchOneResultCallback<Boolean> callListener) {
        // Delegates to the welcome component's risk check with an empty third argument. If that
        // component is not registered, callListener is never called.
        IWelcomeComponentDispatch dispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
        if (CheckNull.checkNotNull(dispatch)) {
            dispatch.queryVerifyRiskRestrict(act, verifyParam, "", callListener);
        }
    }

    /**
     * Drops the parked Flutter listener, so a later setConditionCallbackValue does nothing.
     */
    public void clearConditionCallback() {
        mConditionCallback = null;
    }

    /**
     * 埋点：星推荐
     *
     * @param pageName
     * @param locationName
     * @param recId
     * @param elementType
     * @param productGroup
     * @param product
     * @param tag
     */
    public void trackStarRecommendProject(String pageName, String locationName, String recId, String elementType, StarRecommendedProductGroupModel productGroup, StarRecommendedProductModel product, StarRecommendedProductTagModel tag, String recommendExtend) {

        // Each field starts empty, so a missing product, group or tag leaves empty strings in the
        // event. A getter that returns null drops its key instead, because JSONObject.put removes
        // the name for a null value.
        String pid = "";
        String skuName = "";
        String skuPrice = "";
        String skuExtend = "";
        String localAdSpaceType = "";
        String sumPrice = "";
        String tagName = "";
        String tagExtend = "";

        if (product != null) {
            pid = product.getSkuId();
            skuName = product.getSkuName();
            // Prices are turned into text by concatenation with "".
            skuPrice = product.getSkuPrice() + "";
            skuExtend = product.getSkuExtendJsonString();
        }

        if (productGroup != null) {
            localAdSpaceType = productGroup.getLocalAdSpaceType();
            sumPrice = productGroup.getSumPrice() + "";
        }

        if (tag != null) {
            tagName = tag.getTag();
        }

        // A tag whose type is "500" has the tag text read above replaced with a fixed label.
        if (tag != null && CheckNull.checkNotNull(tag.getTagType()) && "500".equals(tag.getTagType())) {
            tagName = "有奖";
        }

        if (tag != null) {
            tagExtend = tag.getExtendJsonString();
        }

        // Builds one flat event with the page and location context, then the group, product and
        // tag fields, and sends it under a single event name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageName", pageName);
            jsonObject.put("locationName", locationName);
            jsonObject.put("recId", recId);
            jsonObject.put("elementType", elementType);
            jsonObject.put("adSpaceType", localAdSpaceType);
            jsonObject.put("sumPrice", sumPrice);
            jsonObject.put("recommendExtend", recommendExtend);


            jsonObject.put("pid", pid);
            jsonObject.put("skuName", skuName);
            jsonObject.put("skuPrice", skuPrice);
            jsonObject.put("skuExtend", skuExtend);

            jsonObject.put("tagName", tagName);
            jsonObject.put("tagExtend", tagExtend);

            SensorBuryData.track("star_recommend_project_event", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Holder class. Its instance is built when Singleton is first initialized, which the JVM does
     * on the first getInstance call rather than when the helper class loads.
     */
    private static class Singleton {
        private static final OnlineCheckHelper onlineCheckHelper = new OnlineCheckHelper();
    }
}
