/*
 * Wraps the gateway calls of the car-wash check workflow: querying a node's status, moving to the
 * next node, saving one pre-check item, asking whether a popup is needed and recording that popup.
 * Each request URL is the shop gateway host plus a string resource, and each result goes back
 * through dispatch callbacks; node query, next step and item save also toast the server message
 * when they fail. When a next-step response carries a dialog, showCarWashCommonDialog takes over
 * and its buttons run through handleOperate. A PRE_CHECK_CONTINUE button calls doGoNextStep again
 * with that button's actionParams, so the step-and-dialog cycle can repeat until the server
 * returns no dialog. A save response's dialog is instead handed to the caller's failure callback.
 * Activities implementing ICarWashOperate are refreshed directly by some dialog operations.
 */
package com.dortemex.android.business.checkcar.wash.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckOptionModel;
import com.dortemex.android.business.checkcar.wash.inter.ICarWashOperate;
import com.dortemex.android.business.checkcar.wash.model.CarWashCommonDialog;
import com.dortemex.android.business.checkcar.wash.model.CarWashNextStepModel;
import com.dortemex.android.business.checkcar.wash.model.CarWashPreCheckSaveModel;
import com.dortemex.android.business.checkcar.wash.model.PreCheckCalculatePopupModel;
import com.dortemex.android.business.checkcar.wash.model.PreCheckSavePopupRecordModel;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des：洗车检查助手
 */
public class CarWashHelper {

    /**
     * 洗车节点查询
     *
     * @param context
     * @param recId          洗车单 ID
     * @param serviceId      汽车养护套餐单 ID
     * @param nodeKey        节点 key （进入位置）
     * @param resultCallback 查询结果回调
     */
    public static void queryNodeStatus(Activity context, String recId, String serviceId, String nodeKey,
                                       IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // Sent as request params of a GET, unlike the other calls here, which post a JSON body;
        // HashMap keeps null values, so a null id still occupies its key.
        Map<String, String> params = new HashMap<>();
        params.put("recId", recId);
        params.put("serviceId", serviceId);
        params.put("nodeKey", nodeKey);
        THHttpPlatFormRequest.builder(context,
                        LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.business_check_car_wash_service_node_status))
                .params(params)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String obj) {
                        // Starts as an empty string, so a success with an empty body or no
                        // nodeStatus key still reports (true, ""); only failed() hands the
                        // callback a null status.
                        String nodeStatus = "";
                        if (CheckNull.checkNotNull(obj)) {
                            JSONObject object = JSONObject.parseObject(obj);
                            if (object != null && object.containsKey("nodeStatus")) {
                                nodeStatus = object.getString("nodeStatus");
                            }
                        }
                        if (resultCallback != null) {
                            resultCallback.callback(true, nodeStatus);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failExtInfo) {
                        // The server message is toasted before the callback, so callers don't need
                        // to show their own error for this request.
                        ToastUtil.getInstance().showShort(context, msg);
                        if (resultCallback != null) {
                            resultCallback.callback(false, null);
                        }
                    }
                }).build().get();
    }

    /**
     * 执行下一步
     *
     * @param context
     * @param recId          洗车单 ID
     * @param serviceId      汽车养护套餐单 ID
     * @param curNodeKey     当前节点 key
     * @param source         触发操作的端
     * @param resultCallback 请求结果回调
     */
    public static void doGoNextStep(Activity context, String recId, String serviceId,
                                    String curNodeKey, Integer source,
                                    IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // Sends no actionParams and gives no dialog click callback, so button clicks on a returned
        // dialog are only reflected through resultCallback.
        doGoNextStep(context, recId, serviceId, curNodeKey, source, null, resultCallback, null);
    }

    /**
     * 执行下一步
     *
     * @param context
     * @param recId           洗车单 ID
     * @param serviceId       汽车养护套餐单 ID
     * @param curNodeKey      当前节点 key
     * @param source          触发操作的端
     * @param resultCallback  请求结果回调
     * @param dialogClickBack 弹框回调结果
     */
    public static void doGoNextStep(Activity context, String recId, String serviceId,
                                    String curNodeKey, Integer source,
                                    IDispatchTwoResultCallback<Boolean, String> resultCallback,
                                    IDispatchOneResultCallback<String> dialogClickBack) {
        // Same as the full overload with actionParams null, which leaves the actionParams key out
        // of the body.
        doGoNextStep(context, recId, serviceId, curNodeKey, source, null, resultCallback, dialogClickBack);
    }

    /**
     * 执行下一步
     *
     * @param context
     * @param recId           洗车单 ID
     * @param serviceId       汽车养护套餐单 ID
     * @param curNodeKey      当前节点 key
     * @param source          触发操作的端
     * @param actionParams    操作参数 根据节点判断增加内容
     * @param resultCallback  请求结果回调
     * @param dialogClickBack 弹框回调结果
     */
    public static void doGoNextStep(Activity context, String recId, String serviceId,
                                    String curNodeKey, Integer source,
                                    Map<String, Object> actionParams,
                                    IDispatchTwoResultCallback<Boolean, String> resultCallback,
                                    IDispatchOneResultCallback<String> dialogClickBack) {
        // A JSON body posted with postBody; source and actionParams are left out entirely when
        // absent instead of being sent as null.
        JSONObject params = new JSONObject();
        params.put("recId", recId);
        params.put("serviceId", serviceId);
        params.put("curNodeKey", curNodeKey);
        if (source != null) {
            params.put("source", source);
        }
        // actionParams根据节点判断不同参数
        if (actionParams != null && !actionParams.isEmpty()) {
            // An empty map is treated like null and omitted, so {} never reaches the server.
            params.put("actionParams", actionParams);
        }
        THHttpPlatFormRequest.builder(context,
                        LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.business_check_car_wash_service_next_step))
                .response(new THHttpPlatFormResponse<CarWashNextStepModel>() {
                    @Override
                    public void success(CarWashNextStepModel obj) {
                        // With a null body neither branch runs and resultCallback is not invoked.
                        if (obj != null) {
                            // A dialog takes precedence over nextNodeKey: resultCallback is handed
                            // to the dialog instead of being called here, and it only receives a
                            // result if the user picks PRE_CHECK_CONTINUE, which calls
                            // doGoNextStep again.
                            if (obj.getDialog() != null) {
                                showCarWashCommonDialog(context, obj.getDialog(), recId, serviceId, curNodeKey, source, dialogClickBack, resultCallback);
                            } else {
                                if (resultCallback != null) {
                                    resultCallback.callback(true, obj.getNextNodeKey());
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failExtInfo) {
                        // Failure reports (false, null) after the toast; the default callback
                        // built by createDefaultNextStepSuccessCallback ignores it, so no refresh
                        // happens.
                        ToastUtil.getInstance().showShort(context, msg);
                        if (resultCallback != null) {
                            resultCallback.callback(false, null);
                        }
                    }
                }).build().postBody(params);
    }

    /**
     * 单项检查保存
     *
     * @param activity            上下文
     * @param model               单项检查项
     * @param skipImages          是否跳过图片
     * @param serviceId           套餐 ID
     * @param recId               洗车单 ID
     * @param saveSuccessCallback 保存成功回调
     * @param saveFailureCallback 保存失败回调
     */
    public static void saveSingleCheck(Activity activity, PreCheckItemModel model, boolean skipImages,
                                       String serviceId, String recId,
                                       IDispatchNotResultCallback saveSuccessCallback,
                                       IDispatchOneResultCallback<CarWashCommonDialog> saveFailureCallback) {
        // Passes a null scene and serviceType -1, which the full overload treats as unset and
        // omits; isEntrustWash false selects the plain car-wash save endpoint.
        saveSingleCheck(activity, model, skipImages, serviceId, recId, null, -1, false, saveSuccessCallback, saveFailureCallback);
    }

    /**
     * 单项检查保存
     *
     * @param activity            上下文
     * @param model               单项检查项
     * @param skipImages          是否跳过图片
     * @param serviceId           套餐 ID (或者最原始造单参数)
     * @param recId               洗车单 ID
     * @param operateScene        操作场景
     * @param serviceType         养护类型
     * @param isEntrustWash       是否是托管养护
     * @param saveSuccessCallback 保存成功回调
     * @param saveFailureCallback 保存失败回调
     */
    public static void saveSingleCheck(Activity activity, PreCheckItemModel model, boolean skipImages,
                                       String serviceId, String recId,
                                       String operateScene, int serviceType, boolean isEntrustWash,
                                       IDispatchNotResultCallback saveSuccessCallback,
                                       IDispatchOneResultCallback<CarWashCommonDialog> saveFailureCallback) {
        // isRn false means relationType and relationId are never sent, and the endpoint depends
        // only on isEntrustWash.
        saveSingleCheck(activity, model, skipImages, serviceId, recId, operateScene, serviceType, isEntrustWash,
                false, null, null, saveSuccessCallback, saveFailureCallback);
    }

    /**
     * 单项检查保存
     *
     * @param activity            上下文
     * @param model               单项检查项
     * @param skipImages          是否跳过图片
     * @param serviceId           套餐 ID (或者最原始造单参数)
     * @param recId               洗车单 ID
     * @param operateScene        操作场景
     * @param serviceType         养护类型
     * @param isEntrustWash       是否是托管养护
     * @param isRn                是否RN
     * @param relationType        关联类型 (造单传参)
     * @param relationId          关联 ID  (造单传参)
     * @param saveSuccessCallback 保存成功回调
     * @param saveFailureCallback 保存失败回调
     */
    public static void saveSingleCheck(Activity activity, PreCheckItemModel model, boolean skipImages,
                                       String serviceId, String recId,
                                       String operateScene, int serviceType, boolean isEntrustWash,
                                       boolean isRn, String relationType, String relationId,
                                       IDispatchNotResultCallback saveSuccessCallback,
                                       IDispatchOneResultCallback<CarWashCommonDialog> saveFailureCallback) {
        JSONObject params = new JSONObject();
        params.put("serviceId", serviceId);
        params.put("recId", recId);
        if (model != null) {
            // itemSv is sent only when a model exists; with a null model the body carries just the
            // ids and any scene or service type.
            params.put("itemSv", model.getSv());
        }
        if (CheckNull.checkNotNull(operateScene)) {
            params.put("operateScene", operateScene);
        }
        // -1 is the unset marker: serviceType 3 sends "serviceType":3, while -1 leaves the key
        // out.
        if (serviceType != -1) {
            params.put("serviceType", serviceType);
        }
        // The branch depends on the item's children as judged by CheckNull.checkNull: in this
        // branch the item's own chosen options and images are sent, and in the other the options
        // and images of every child are merged into single arrays.
        if (CheckNull.checkNull(model != null ? model.getChildren() : null)) {
            JSONArray chooseOptionsArray = new JSONArray();
            List<PreCheckOptionModel> options = model != null ? model.getOptions() : null;
            if (options != null) {
                for (PreCheckOptionModel optionModel : options) {
                    // Only chosen options are sent, as {"optionSv": ...}: three options with just
                    // the second chosen give one entry.
                    if (optionModel.getChosen()) {
                        JSONObject option = new JSONObject();
                        option.put("optionSv", optionModel.getOptionSv());
                        chooseOptionsArray.add(option);
                    }
                }
            }
            params.put("chooseOptions", chooseOptionsArray);
            // The image list is serialized with fastjson and parsed back into a JSONArray; with
            // skipImages the key is still sent, as an empty array.
            params.put("images", skipImages ? new JSONArray() : JSONArray.parseArray(JSON.toJSONString(model != null ? model.getImgs() : null)));
        } else {
            // Only a non-null children list builds the merged arrays; otherwise neither
            // chooseOptions nor images is put in the body.
            if (model.getChildren() != null) {
                JSONArray chooseOptionsArray = new JSONArray();
                JSONArray imagesArray = new JSONArray();
                for (PreCheckItemModel preCheckItemModel : model.getChildren()) {
                    List<PreCheckOptionModel> options = preCheckItemModel != null ? preCheckItemModel.getOptions() : null;
                    if (options != null) {
                        for (PreCheckOptionModel optionModel : options) {
                            if (optionModel.getChosen()) {
                                JSONObject option = new JSONObject();
                                option.put("optionSv", optionModel.getOptionSv());
                                chooseOptionsArray.add(option);
                            }
                        }
                    }
                    // With skipImages every child yields null here, so imagesArray stays empty and
                    // "images" is sent as [], just as the leaf branch sends it.
                    JSONArray childImages = skipImages ? null : JSONArray.parseArray(JSON.toJSONString(preCheckItemModel != null ? preCheckItemModel.getImgs() : null));
                    if (childImages != null) {
                        imagesArray.addAll(childImages);
                    }
                }
                // Options keep child order: child A with one chosen option and child B with two
                // give three entries, A's first.
                params.put("chooseOptions", chooseOptionsArray);
                params.put("images", imagesArray);
            }
        }
        // Relation fields go only to the RN endpoint, and only the ones that pass
        // CheckNull.checkNotNull.
        if (isRn) {
            if (CheckNull.checkNotNull(relationType)) {
                params.put("relationType", relationType);
            }

            if (CheckNull.checkNotNull(relationId)) {
                params.put("relationId", relationId);
            }
        }

        // isRn takes precedence over isEntrustWash: with both true the RN save path is used.
        THHttpPlatFormRequest.builder(activity,
                        LanHuGlobal.getShopGateWayHost() +
                                BaseApplication.getInstance().getResources()
                                        .getString(isRn ? R.string.business_check_car_rn_pre_check_save_item :
                                                (isEntrustWash ? R.string.business_check_entrust_service_pre_check_save_item :
                                                        R.string.business_check_car_wash_pre_check_save_item)))
                .response(new THHttpPlatFormResponse<CarWashPreCheckSaveModel>() {
                    @Override
                    public void success(CarWashPreCheckSaveModel obj) {
                        // A dialog in a successful response goes to the failure callback so the
                        // caller decides how to show it; neither callback is null-checked, so both
                        // must be supplied.
                        if (obj != null && obj.getDialog() != null) {
                            saveFailureCallback.callback(obj.getDialog());
                        } else {
                            saveSuccessCallback.callback();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failExtInfo) {
                        ToastUtil.getInstance().showShort(activity, msg);
                        // Request failure also uses the failure callback, but with null, which
                        // tells it apart from a server-sent dialog.
                        saveFailureCallback.callback(null);
                    }
                }).build().postBody(params);
    }

    /**
     * 是否计算弹窗接口
     *
     * @param activity         上下文
     * @param params           检查提交 Json
     * @param isRn             是否RN
     * @param resultCallback   是否需要弹窗回调
     */
    public static void calculatePreCheckPopup(Activity activity, JSONObject params, boolean isRn,
                                              IDispatchOneResultCallback<Boolean> resultCallback) {
        // A null activity or params returns at once without calling resultCallback.
        if (activity == null || params == null) {
            return;
        }
        THHttpPlatFormRequest
                .builder(activity,
                        LanHuGlobal.getShopGateWayHost() +
                                BaseApplication.getInstance().getResources()
                                        .getString(isRn ? R.string.business_check_car_rn_pre_check_calculate_popup :
                                                R.string.business_check_car_wash_pre_check_calculate_popup))
                .loading(false)
                .response(new THHttpPlatFormResponse<PreCheckCalculatePopupModel>() {
                    @Override
                    public void success(PreCheckCalculatePopupModel result) {
                        if (resultCallback != null) {
                            // true only for a non-null result whose needPopup() is true; a failed
                            // request also yields false, with no toast.
                            resultCallback.callback(result != null && result.needPopup());
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failExtInfo) {
                        if (resultCallback != null) {
                            resultCallback.callback(false);
                        }
                    }
                })
                .build().postBody(params);

    }

    /**
     * 检查保存弹窗记录接口
     *
     * @param activity         上下文
     * @param params           检查提交 Json
     * @param isRn             是否RN
     * @param resultCallback   保存弹窗记录结果回调
     */
    public static void savePreCheckPopupRecord(Activity activity, JSONObject params, boolean isRn,
                                               IDispatchOneResultCallback<PreCheckSavePopupRecordModel> resultCallback) {
        // Same early return as calculatePreCheckPopup: the callback is never called.
        if (activity == null || params == null) {
            return;
        }
        THHttpPlatFormRequest.builder(activity,
                        LanHuGlobal.getShopGateWayHost() +
                                BaseApplication.getInstance().getResources()
                                        .getString(isRn ? R.string.business_check_car_rn_pre_check_save_popup_record :
                                                R.string.business_check_car_wash_pre_check_save_popup_record))
                .loading(false)
                .response(new THHttpPlatFormResponse<PreCheckSavePopupRecordModel>() {
                    @Override
                    public void success(PreCheckSavePopupRecordModel result) {
                        if (resultCallback != null) {
                            // The result is passed through as is; a null here looks the same to
                            // the caller as the null sent on failure.
                            resultCallback.callback(result);
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String failExtInfo) {
                        if (resultCallback != null) {
                            resultCallback.callback(null);
                        }
                    }
                })
                .build().postBody(params);
    }

    /**
     * 展示洗车自定义弹框
     *
     * @param context        上下文
     * @param model          弹框内容
     * @param clickCallback  按钮点击回调
     */
    public static void showCarWashCommonDialog(Activity context, CarWashCommonDialog model,
                                               IDispatchOneResultCallback<String> clickCallback) {
        // All workflow ids are null and there is no resultCallback, so a PRE_CHECK_CONTINUE button
        // posts next-step with null ids and the default refresh callback.
        showCarWashCommonDialog(context, model,
                null, null, null, null, clickCallback, null);
    }

    /**
     * 展示洗车自定义弹框
     *
     * @param context        上下文
     * @param model          弹框内容
     * @param recId          洗车单 ID
     * @param serviceId      汽车养护套餐单 ID
     * @param curNodeKey     当前节点 key
     * @param source         触发操作的端
     * @param clickCallback  按钮点击回调
     */
    public static void showCarWashCommonDialog(Activity context, CarWashCommonDialog model,
                                               String recId, String serviceId, String curNodeKey, Integer source,
                                               IDispatchOneResultCallback<String> clickCallback) {
        // No resultCallback, so PRE_CHECK_CONTINUE falls back to
        // createDefaultNextStepSuccessCallback.
        showCarWashCommonDialog(context, model, recId, serviceId, curNodeKey, source,
                clickCallback, null);
    }

    /**
     * 展示洗车自定义弹框
     *
     * @param context        上下文
     * @param model          弹框内容
     * @param recId          洗车单 ID
     * @param serviceId      汽车养护套餐单 ID
     * @param curNodeKey     当前节点 key
     * @param source         触发操作的端
     * @param clickCallback  按钮点击回调
     * @param resultCallback 弹框点击进入下一步结果
     */
    public static void showCarWashCommonDialog(Activity context, CarWashCommonDialog model,
                                               String recId, String serviceId, String curNodeKey,
                                               Integer source,
                                               IDispatchOneResultCallback<String> clickCallback,
                                               IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // A null model shows nothing and fires no callback.
        if (model != null) {
            List<THDialogButtonModel> list = new ArrayList<>();
            List<CarWashCommonDialog.CarWashDialogOperateModel> operateList = model.getOperateList();
            // With no operations the list stays empty and the dialog is still shown, with no
            // buttons.
            if (CheckNull.checkNotNull(operateList)) {
                for (CarWashCommonDialog.CarWashDialogOperateModel operate : operateList) {
                    if (operate != null) {
                        // Each button dismisses the dialog, runs handleOperate and then reports
                        // the operate code to clickCallback, so clickCallback fires for every
                        // code, known or not, after any navigation or request has started.
                        list.add(new THDialogButtonModel(operate.getText(), (dialog, button) -> {
                            dialog.dismiss();
                            handleOperate(context, operate, recId, serviceId, curNodeKey, source, clickCallback, resultCallback);
                            if (clickCallback != null) {
                                clickCallback.callback(operate.getOperate());
                            }
                        }));
                    }
                }
            }
            // Built fresh on each call; setCancelable(false) and setCanceledOnTouchOutside(false)
            // are applied before the text and buttons.
            THDialog dialog = new THDialog();
            dialog.setTitleText(model.getTitle())
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setContentText(model.getText())
                    .setButtonList(list).show(context);
        }
    }

    /**
     * 按钮点击，执行对应操作
     *
     * @param clickCallback  按钮点击回调
     */
    private static void handleOperate(Activity context,
                                      CarWashCommonDialog.CarWashDialogOperateModel operate,
                                      String recId,
                                      String serviceId, String curNodeKey, Integer source,
                                      IDispatchOneResultCallback<String> clickCallback,
                                      IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        if (operate == null) {
            return;
        }

        // Operation codes are compared as exact strings; a code matching none of the four does
        // nothing here.
        if (TextUtils.equals(operate.getOperate(), "URL_OPERATE")) {
            if (CheckNull.checkNotNull(operate.getUrl())) {
                RouterHelper.goActivityByRouter(operate.getUrl());
                // The current activity finishes only after routing to a non-empty URL; with no URL
                // the dialog closes and the screen stays.
                context.finish();
            }
        } else if (TextUtils.equals(operate.getOperate(), "REFRESH")) {
            // Refreshes with a null node key and false; activities not implementing
            // ICarWashOperate are left alone.
            if (context instanceof ICarWashOperate) {
                ((ICarWashOperate) context).doRefresh(null, false);
            }
        } else if (TextUtils.equals(operate.getOperate(), "PRE_CHECK_CONTINUE")) {
            // Without a caller's resultCallback, a default refreshes to the returned node;
            // clickCallback is passed on so clicks in any dialog the retry returns reach the same
            // callback.
            IDispatchTwoResultCallback<Boolean, String> callback = resultCallback == null
                    ? createDefaultNextStepSuccessCallback(context)
                    : resultCallback;
            CarWashHelper.doGoNextStep(context, recId, serviceId, curNodeKey, source,
                    operate.getActionParams(), callback, clickCallback);
        } else if (TextUtils.equals(operate.getOperate(), "ADD_TIRE_SERVICE")) {
            // The recId argument wins and actionParams "recId" is only a fallback: recId "" with
            // actionParams {recId: 123} gives "123".
            String wheelRecId = resolveRecId(recId, operate.getActionParams());
            if (TextUtils.isEmpty(wheelRecId)) {
                return;
            }
            // The service is looked up at click time, and nothing happens when it isn't
            // registered.
            IWelcomeComponentDispatch dispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
            if (dispatch != null) {
                dispatch.doWheelWarrantyService(context, wheelRecId);
            }
        }
    }

    private static IDispatchTwoResultCallback<Boolean, String> createDefaultNextStepSuccessCallback(Activity context) {
        // Refreshes to the new node only on success with a non-empty node key and an
        // ICarWashOperate context; failures were already toasted by doGoNextStep.
        return (success, nextNodeKey) -> {
            if (success && CheckNull.checkNotNull(nextNodeKey) && context instanceof ICarWashOperate) {
                ((ICarWashOperate) context).doRefresh(nextNodeKey, true);
            }
        };
    }

    private static String resolveRecId(String recId, Map<String, Object> actionParams) {
        // An empty or null recId falls through to actionParams; a non-empty one is returned
        // without looking at the map.
        if (!TextUtils.isEmpty(recId)) {
            return recId;
        }
        if (actionParams != null && actionParams.get("recId") != null) {
            // Any non-null value, not just a string, is turned into text with String.valueOf.
            return String.valueOf(actionParams.get("recId"));
        }
        return null;
    }
}
