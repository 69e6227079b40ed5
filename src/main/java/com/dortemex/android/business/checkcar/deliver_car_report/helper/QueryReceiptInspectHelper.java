/*
 * Checks the shop gateway for the newest "receiptRefuse" inbox message and shows it as a dialog,
 * then marks the message read and opens its redirect link. queryHasReceiptInspectTask is the entry
 * point. It stops unless the user is logged in, has a nonzero shop id, passes a 300 ms throttle
 * and is not a forced call from a home page. After that, a function switch picks the new or old
 * fetch method. Both fetch methods share isShowNotifyDialog, which allows one dialog at a time,
 * and mUrl, which a button sets just before updateMsgStatus runs. When that status update
 * finishes, jumpToRedirectUrl reads mUrl, and the callback then clears the flag.
 */
package com.dortemex.android.business.checkcar.deliver_car_report.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.message.MessageInboxMessageModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.popup.ReceiptInspectNotifyDialog;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 查询验收回调
 */
public class QueryReceiptInspectHelper {
    /**
     * Set true just before a notification dialog is shown and reset by the callbacks passed on
     * from the dialog's buttons; fetch responses that arrive while it is true show nothing.
     */
    private boolean             isShowNotifyDialog = false;//收货回调是否弹窗展示
    /**
     * A message whose typeCode equals this value goes to the inspection dialog; any other type
     * gets the common two-button dialog.
     */
    private final String        CODE_RECEIPT_FAIL  = "receiptFail";//验收回调的消息类型
    /**
     * Wall-clock milliseconds of the last query that passed checkQueryOften; a rejected query does
     * not change it.
     */
    private long                lastQueryTime      = 0;//最后一次查询时间
    /**
     * Written by a dialog button right before updateMsgStatus and read by jumpToRedirectUrl when
     * that call completes; an empty string means no navigation.
     */
    private String              mUrl               = "";//重定向链接 这个可能是flutter路由链接
    /**
     * Compared with a strict greater-than, so exactly 300 ms after the last accepted query is
     * still too soon.
     */
    private final static int    MIN_TIME           = 300;//查询间隔不能小于的时间，单位毫秒


    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation creates it once.
     */
    private static class Singleton {
        private static final QueryReceiptInspectHelper queryHelper = new QueryReceiptInspectHelper();
    }

    public static QueryReceiptInspectHelper getInstance() {
        return Singleton.queryHelper;
    }

    /**
     * 检测是否需要调用用户未读消息
     */
    private boolean checkNotNeedRequest() {
        // The shop id string is parsed to a long; a missing id, a value that fails to parse such
        // as "abc", or any other exception in the try gives 0, which means skip the request.
        ILoginDispatch dispatch = THServiceManager.get(ILoginDispatch.class);
        long shopId = 0;
        try {
            shopId = CheckNull.checkNotNull(dispatch.getShopId()) ? Long.parseLong(dispatch.getShopId()) : 0;
        }catch (Exception e){
            shopId = 0;
        }
        return shopId==0;
    }

    /**
     * 根据登录状态判断是否需要执行后续代码
     */
    private boolean checkLogin() {
        return THServiceManager.get(ILoginDispatch.class).getIsLogin();
    }

    /**
     * 查询收货回调
     */
    public void queryHasReceiptInspectTask(final Activity activity, final boolean isForce) {
        //未登录不能往下走
        if(!checkLogin()){
            return;
        }
        //检测是否需要调用用户未读消息
        if(checkNotNeedRequest()){
            return;
        }
        //查询过于频繁时不需要调用接口
        if(checkQueryOften()){
            // Reaching this line means checkQueryOften has not recorded the time; on every path
            // past it, lastQueryTime has already moved forward.
            return;
        }
        //如果弹窗出现在首页中不需要调用接口
        if(isForce && (activity.getLocalClassName().contains("HomePageIndexActivityV5")
                || activity.getLocalClassName().contains("HomePageIndexActivityV6")
                || activity.getLocalClassName().contains("MainActivity"))){
            // A forced call from a home page or MainActivity returns here after the throttle has
            // already stored this time, so another call within 300 ms is also blocked.
            return;
        }
        // The switch only chooses the endpoint: the new one pages and sends an appChannel header,
        // the old one does not. Both handle the response the same way.
        FunctionOpenQueryHelper.getInstance().queryFunctionState("functionGetUserMessageSwitchNew", new FunctionOpenQueryHelper.QueryFunctionCallBack() {
            @Override
            public void onFinished(boolean isOpen) {
                if(isOpen){
                    getReceiptRefuseUserMessageNew(activity);
                }else{
                    getReceiptRefuseUserMessageOld(activity);
                }
            }
        });
    }

    /**
     * 新查询收货回调，根据inboxCode查询
     */
    private void getReceiptRefuseUserMessageNew(final Activity activity) {
        // Page 1 with a page size of 1 asks for just the newest message, which matches the handler
        // reading only list.get(0).
        Map map = new HashMap<>(3);
        map.put("inboxCode","receiptRefuse");
        map.put("pageIndex", "1");
        map.put("pageSize", "1");
        // The URL is the gateway host plus a path from string resources; the request is a GET with
        // the loading indicator off.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.get_user_message_by_inbox_code))
                .loading(false)
                .addHeader("appChannel", "BLUE_TIGER")
                .params(map)
                .response(new THHttpPlatFormResponse<JSONObject>() {
                    @Override
                    public void success(JSONObject data) {
                        //判断是否有list里面的数据
                        List<MessageInboxMessageModel> list = JSON.parseArray(data.getString("list"), MessageInboxMessageModel.class);
                        // The flag is checked again when the response arrives, because a second
                        // request can pass the throttle before the first dialog appears.
                        if(CheckNull.checkNotNull(list) && !isShowNotifyDialog && activity != null){
                            final MessageInboxMessageModel model = list.get(0);
                            if(model != null){
                                //单窗口展示收货回调窗口
                                isShowNotifyDialog = true;
                                //验收回调类型走验收弹窗
                                if(CODE_RECEIPT_FAIL.equals(model.getTypeCode())){
                                    // The model is serialised back to JSON because
                                    // showGoodsInspectionDialog takes a string and parses it
                                    // again; its callback releases the single-dialog flag.
                                    showGoodsInspectionDialog(activity, JSON.toJSONString(model), new IDispatchNotResultCallback(){
                                        @Override
                                        public void callback() {
                                            isShowNotifyDialog = false;
                                        }
                                    });
                                }else{
                                    // Both buttons dismiss the dialog, set mUrl and then call
                                    // updateMsgStatus; the flag is cleared only after the
                                    // read-status request, and any navigation it triggers, has
                                    // run.
                                    THDialogHelper.showDialog(activity, model.getTitle(), model.getDesc(), false, "查看到店详情", new THCommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            // A description that contains "2次" marks the second
                                            // dissatisfaction notice and only changes which click
                                            // event is tracked.
                                            if(model.getDesc().contains("2次")){
                                                SensorBuryData.trackClickElement("customer_receipt_dissatisfaction_second_click","","不满意2次提示-查看到店","clickElement");
                                            }else{
                                                SensorBuryData.trackClickElement("customer_receipt_dissatisfaction_first_click","","不满意首次提示-查看到店","clickElement");
                                            }
                                            dialog.dismiss();
                                            // mUrl must be assigned before updateMsgStatus,
                                            // because the redirect happens inside that call's
                                            // completion path and reads the field at that point.
                                            mUrl = model.getRedirectUrl();
                                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), new IDispatchNotResultCallback() {
                                                @Override
                                                public void callback() {
                                                    isShowNotifyDialog = false;
                                                }
                                            });
                                        }
                                    }, "我知道了", new THCommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                            // Clearing mUrl stops a link left over from an earlier
                                            // dialog from being opened by this button.
                                            mUrl = "";
                                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), new IDispatchNotResultCallback() {
                                                @Override
                                                public void callback() {
                                                    isShowNotifyDialog = false;
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                        }

                    }

                    // On failure nothing is shown and the flag is left as it was, since it is only
                    // set in the success path.
                    @Override
                    public void failed(int errorCode, String statusMessage, String detailMessage) {

                    }
                }).build().get();
    }

    /**
     * 老查询收货回调，根据inboxCode查询
     */
    private void getReceiptRefuseUserMessageOld(final Activity activity) {
        // The older endpoint takes only inboxCode, with no paging or appChannel header; the
        // handler still uses only the first element of the returned list.
        Map map = new HashMap<>(1);
        map.put("inboxCode", "receiptRefuse");
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.get_user_message))
                .loading(false)
                .params(map)
                .response(new THHttpPlatFormResponse<JSONObject>() {
                    @Override
                    public void success(JSONObject data) {
                        //判断是否有list里面的数据
                        List<MessageInboxMessageModel> list = JSON.parseArray(data.getString("list"), MessageInboxMessageModel.class);
                        if (CheckNull.checkNotNull(list) && !isShowNotifyDialog && activity != null) {
                            final MessageInboxMessageModel model = list.get(0);
                            if (model != null) {
                                //单窗口展示收货回调窗口
                                isShowNotifyDialog = true;
                                //验收回调类型走验收弹窗
                                if (CODE_RECEIPT_FAIL.equals(model.getTypeCode())) {
                                    showGoodsInspectionDialog(activity, JSON.toJSONString(model), new IDispatchNotResultCallback() {
                                        @Override
                                        public void callback() {
                                            isShowNotifyDialog = false;
                                        }
                                    });
                                } else {
                                    THDialogHelper.showDialog(activity, model.getTitle(), model.getDesc(), false, "查看到店详情", new THCommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            if (model.getDesc().contains("2次")) {
                                                SensorBuryData.trackClickElement("customer_receipt_dissatisfaction_second_click","","不满意2次提示-查看到店","clickElement");
                                            } else {
                                                SensorBuryData.trackClickElement("customer_receipt_dissatisfaction_first_click","","不满意首次提示-查看到店","clickElement");
                                            }
                                            dialog.dismiss();
                                            mUrl = model.getRedirectUrl();
                                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), new IDispatchNotResultCallback() {
                                                @Override
                                                public void callback() {
                                                    isShowNotifyDialog = false;
                                                }
                                            });
                                        }
                                    }, "我知道了", new THCommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(BaseDialog dialog) {
                                            dialog.dismiss();
                                            mUrl = "";
                                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), new IDispatchNotResultCallback() {
                                                @Override
                                                public void callback() {
                                                    isShowNotifyDialog = false;
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                        }

                    }

                    @Override
                    public void failed(int errorCode, String statusMessage, String detailMessage) {

                    }
                }).build().get();
    }

    /**
     * 关闭弹窗更新消息状态（消息是否已读）
     */
    private void updateMsgStatus(String messageIdStr, long messageId, final IDispatchNotResultCallback callback) {
        // The tracking event records both ids before they are checked, so calls that send no
        // request are logged too; a null string id is logged as "".
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("messageIdStr", messageIdStr == null ? "" : messageIdStr);
            jsonObject.put("messageId", messageId);
            jsonObject.put("usePosition", "QueryReceiptInspectHelper-updateMsgStatus");
            SensorBuryData.track("messageIdChange", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: messageIdStr null and messageId 0. No read request is sent, but the redirect
        // and the callback still run, so the dialog flag is released.
        if (CheckNull.checkNull(messageIdStr) && messageId <= 0) {
            LogUtil.e("QueryReceiptInspectHelper-updateMsgStatus:messageIdStr不存在并且messageId不大于0");
            jumpToRedirectUrl();
            if (CheckNull.checkNotNull(callback)){
                callback.callback();
            }
            return;
        }
        // The numeric id is sent as a string. messageIdStr can still be null here when messageId
        // is positive.
        Map params = new HashMap();
        params.put("messageId", String.valueOf(messageId));
        params.put("messageIdStr", messageIdStr);
        THHttpPlatFormRequest.builder(null,
                LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.API_Message_Read)
        ).params(params).response(new THHttpPlatFormResponse<Boolean>() {
            // Success and failure do the same thing, so navigation and releasing the flag never
            // depend on whether the message was marked read.
            @Override
            public void success(Boolean result) {
                jumpToRedirectUrl();
                if (CheckNull.checkNotNull(callback)){
                    callback.callback();
                }
            }

            @Override
            public void failed(int errorCode, String statusMessage, String detailMessage) {
                jumpToRedirectUrl();
                if (CheckNull.checkNotNull(callback)){
                    callback.callback();
                }
            }
        }).build().postBody();
    }

    /**
     * 关闭窗口跳转路由链接
     */
    private void jumpToRedirectUrl() {
        // Links containing "/th_flutter_router/" open a Flutter page when a Flutter dispatch is
        // registered; any other non-empty link goes through RouterHelper, including Flutter links
        // when the dispatch is null.
        if (CheckNull.checkNotNull(mUrl)) {
            IBusinessFlutterBaseDispatch navigation = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
            if (mUrl.contains("/th_flutter_router/") && CheckNull.checkNotNull(navigation)) {
                navigation.startFlutterPage(mUrl);
                LogUtil.e("窗膜-验收弹窗-路由跳转-flutter：" + mUrl);
            } else {
                RouterHelper.goActivityByRouter(mUrl);
                LogUtil.e("窗膜-验收弹窗-路由跳转-原生跳转：" + mUrl);
            }
        }
    }

    /**
     * 验收弹窗
     */
    public void showGoodsInspectionDialog(final Activity activity, String typeInfo, final IDispatchNotResultCallback callback) {
        // When the activity is null, finishing or destroyed, no dialog is shown, but the callback
        // still runs so the caller's single-dialog flag is reset.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            if (CheckNull.checkNotNull(callback)){
                callback.callback();
            }
            return;
        }
        // The button text becomes "去处理" when the message has a redirect URL and stays "我知道了" when
        // it does not.
        if (CheckNull.checkNotNull(typeInfo)) {
            try {
                final MessageInboxMessageModel product_model = JSON.parseObject(typeInfo, MessageInboxMessageModel.class);
                String stardetailtext = "我知道了";
                if (!TextUtils.isEmpty(product_model.getRedirectUrl())) {
                    stardetailtext = "去处理";
                }
                // "稍后处理" clears mUrl and the second button stores the redirect URL; both then mark
                // the message read through updateMsgStatus with the caller's callback.
                ReceiptInspectNotifyDialog product_dialog = new ReceiptInspectNotifyDialog(activity, product_model.getTitle(), product_model.getCustomParm(), "稍后处理", (dialog, clickModel) -> {
                    mUrl = "";
                    updateMsgStatus(product_model.getMessageIdStr(), product_model.getMessageId(), callback);
                }, stardetailtext, (dialog, clickModel) -> {
                    mUrl = product_model.getRedirectUrl();
                    updateMsgStatus(product_model.getMessageIdStr(), product_model.getMessageId(), callback);
                });
                product_dialog.show();
            } catch (Exception e) {
                // A parse or dialog error runs the callback directly, without the null check used
                // above, then prints the error and reports it through the usability dispatch if
                // one is registered.
                callback.callback();
                e.printStackTrace();
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }

        }
    }

    /**
     * 检测查询接口是否查询过于频繁
     */
    private boolean checkQueryOften() {
        // Example: the last accepted query was at t=1000. A call at 1250 is rejected (250 is not
        // greater than 300) and leaves lastQueryTime at 1000. A call at 1301 passes and stores
        // 1301.
        long nowQueryTime = System.currentTimeMillis();
        if(nowQueryTime-lastQueryTime > MIN_TIME){
            lastQueryTime = nowQueryTime;
            return false;
        }
        return true;
    }
}
