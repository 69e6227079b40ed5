/*
 * Checks the message inbox for a new cross-inspection assignment and shows the newest one as a
 * dialog on the given activity. queryHasCrossInspectTask passes login, shop and throttle gates,
 * then a remote switch picks the new or old inbox endpoint, and a successful response posts
 * showCrossQualityCheckDialog after a delay. A dialog button stores the route in mUrl and calls
 * updateMsgStatus, which marks the message read, then jumpToRedirectUrl navigates and the callback
 * clears isShowNotifyDialog. The three fields live on the single instance and are shared by every
 * activity that triggers a query.
 */
package com.dortemex.android.business.checkcar.qualitycheck.helper;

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
import com.dortemex.android.business.checkcar.popup.CrossInspectNotifyDialogV2;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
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
 * 查询交叉质检是否有新的分配
 */
public class QueryCrossInspectHelper {

    /**
     * Milliseconds, used both as the minimum gap between queries and as the delay before the
     * dialog is posted.
     */
    private final static int MIN_TIME = 300;
    /**
     * Set just before a dialog is shown and cleared by the callback handed to it, so a response
     * that arrives while it is true is dropped.
     */
    private boolean isShowNotifyDialog = false;
    /**
     * Starts at 0, so the first call always clears the throttle.
     */
    private long lastQueryTime = 0;
    /**
     * Route taken after the dialog closes; the right button stores the message's redirect URL and
     * the left button stores "", which leaves jumpToRedirectUrl doing nothing.
     */
    private String mUrl = "";

    private QueryCrossInspectHelper() {

    }

    public static QueryCrossInspectHelper getInstance() {
        return Singleton.queryHelper;
    }

    private static class Singleton {
        private static final QueryCrossInspectHelper queryHelper = new QueryCrossInspectHelper();
    }

    private boolean checkLogin() {
        ILoginDispatch dispatch = THServiceManager.get(ILoginDispatch.class);
        return dispatch.getIsLogin();
    }

    /**
     * True when no request should be made: the shop id is absent, not a valid long (for example
     * "abc" throws and falls back to 0), or zero.
     */
    private boolean checkNotNeedRequest() {
        ILoginDispatch dispatch = THServiceManager.get(ILoginDispatch.class);
        long shopId = 0;
        try {
            if (CheckNull.checkNotNull(dispatch.getShopId())) {
                shopId = Long.parseLong(dispatch.getShopId());
            }
        } catch (Exception e) {
            shopId = 0;
        }
        return shopId == 0;
    }

    /**
     * Records the time only when a query is let through. Example: lastQueryTime 1000 and a call at
     * 1200 give a gap of 200, not above 300, so it returns true and keeps 1000; a call at 1301
     * passes and stores 1301.
     */
    private boolean checkQueryOften() {
        long currTime = System.currentTimeMillis();
        if (currTime - lastQueryTime > MIN_TIME) {
            lastQueryTime = currTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * The gates run in order and each returns silently; the throttle stamp is taken before the
     * page check, so a call skipped for its page still uses up the 300 ms window.
     */
    public void queryHasCrossInspectTask(final Activity activity, boolean isOnStart) {
        if (!checkLogin()) {
            return;
        }

        if (checkNotNeedRequest()) {
            return;
        }

        if (checkQueryOften()) {
            return;
        }

        // On start, the home, main and quality-check main pages are skipped; the match is a
        // substring test on the local class name.
        if (isOnStart && (activity.getLocalClassName().contains("HomePageIndexActivityV5") || activity.getLocalClassName().contains("HomePageIndexActivityV6") || activity.getLocalClassName().contains("MainActivity") || activity.getLocalClassName().contains("QualityCheckMainActivityV4"))) {
            return;
        }

        FunctionOpenQueryHelper.getInstance().queryFunctionState("functionGetUserMessageSwitchNew", isNew -> {
            if (isNew){
                getUserMessageNew(activity);
            }else {
                getUserMessageOld(activity);
            }
        });
    }

    private void getUserMessageNew(final Activity activity) {
        Map<String, String> params = new HashMap<>(3);
        params.put("inboxCode", "crossinspection");
        params.put("pageIndex", "1");
        params.put("pageSize", "1");
        // Asks for page 1 with size 1 of the cross-inspection inbox, so only the newest message is
        // requested; this differs from getUserMessageOld only in the endpoint string and the
        // appChannel header.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.get_user_message_by_inbox_code)).loading(false).addHeader("appChannel","BLUE_TIGER").params(params).response(new THHttpPlatFormResponse<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                List<MessageInboxMessageModel> model = JSON.parseArray(response.getString("list"), MessageInboxMessageModel.class);
                if (CheckNull.checkNotNull(model)) {
                    MessageInboxMessageModel messageModel = model.get(0);
                    if (!isShowNotifyDialog) {
                        // The activity is checked again after the delay because it may have
                        // finished during the wait; the flag is set only after that check, so a
                        // skipped post leaves it false.
                        GlobalHandler.getHandler().postDelayed(() -> {
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            isShowNotifyDialog = true;
                            // The model goes back to a JSON string because
                            // showCrossQualityCheckDialog parses its input from a string.
                            showCrossQualityCheckDialog(activity, JSON.toJSONString(messageModel), () -> isShowNotifyDialog = false);
                        }, MIN_TIME);
                    }
                }
            }

            // A failed request is ignored: no dialog is shown, and the throttle stamp already
            // taken stays.
            @Override
            public void failed(int code, String message, String errorCode) {
            }
        }).build().get();
    }
    private void getUserMessageOld(final Activity activity) {
        Map<String, String> params = new HashMap<>(3);
        params.put("inboxCode", "crossinspection");
        params.put("pageIndex", "1");
        params.put("pageSize", "1");
        // Same flow as getUserMessageNew against the older endpoint, without the appChannel
        // header.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.get_user_message)).loading(false).params(params).response(new THHttpPlatFormResponse<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                List<MessageInboxMessageModel> model = JSON.parseArray(response.getString("list"), MessageInboxMessageModel.class);
                if (CheckNull.checkNotNull(model)) {
                    MessageInboxMessageModel messageModel = model.get(0);
                    if (!isShowNotifyDialog) {
                        GlobalHandler.getHandler().postDelayed(() -> {
                            if (activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            isShowNotifyDialog = true;
                            showCrossQualityCheckDialog(activity, JSON.toJSONString(messageModel), () -> isShowNotifyDialog = false);
                        }, MIN_TIME);
                    }
                }
            }

            @Override
            public void failed(int code, String message, String errorCode) {
            }
        }).build().get();
    }

    /**
     * 更新消息状态为已读
     */
    private void updateMsgStatus(String messageIdStr, long messageId, IDispatchNotResultCallback callback) {
        // The ids are sent to the analytics tracker before any check, so even unusable ids are
        // recorded; a JSON error here is only printed.
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("messageIdStr", messageIdStr == null ? "" : messageIdStr);
            object.put("messageId", messageId);
            object.put("usePosition", "QueryCrossInspectHelper-updateMsgStatus");
            SensorBuryData.track("messageIdChange", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needs at least one usable id: a non-empty messageIdStr or a positive messageId. Without
        // one nothing is marked read, but the dialog flow still ends as below.
        if (CheckNull.checkNull(messageIdStr) && messageId <= 0) {
            LogUtil.e("QueryCrossInspectHelper-updateMsgStatus:messageIdStr不存在并且messageId不大于0");
            jumpToRedirectUrl();
            callback.callback();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("messageIdStr", messageIdStr);
        params.put("messageId", String.valueOf(messageId));
        // Success and failure both navigate and then invoke the callback, so the server's answer
        // never changes the dialog flow and the Boolean result is unused.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + BaseApplication.getInstance().getResources().getString(R.string.API_Message_Read)).params(params).response(new THHttpPlatFormResponse<Boolean>() {
            @Override
            public void success(Boolean response) {
                jumpToRedirectUrl();
                callback.callback();
            }

            @Override
            public void failed(int code, String message, String errorCode) {
                jumpToRedirectUrl();
                callback.callback();
            }
        }).build().postBody();
    }

    // 缓存的跳转路由
    private void jumpToRedirectUrl() {
        // Routes containing "/th_flutter_router/" open through the Flutter dispatch when that
        // service exists; any other non-empty route, or a Flutter route without the service, goes
        // through RouterHelper.
        if (CheckNull.checkNotNull(mUrl)) {
            IBusinessFlutterBaseDispatch dispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
            if (mUrl.contains("/th_flutter_router/") && CheckNull.checkNotNull(dispatch)) {
                dispatch.startFlutterPage(mUrl);
                LogUtil.e("窗膜-质检通知弹窗-路由跳转-flutter：" + mUrl);
            } else {
                RouterHelper.goActivityByRouter(mUrl);
                LogUtil.e("窗膜-质检通知弹窗-路由跳转-原生跳转：" + mUrl);
            }
        }
    }

    /**
     * 全局显示质检通知对话框弹窗
     */
    public void showCrossQualityCheckDialog(Activity activity, String crossNotifyMsg, IDispatchNotResultCallback callback) {
        // Returns without invoking the callback when the activity is gone or the message string is
        // empty.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (CheckNull.checkNotNull(crossNotifyMsg)) {
            try {
                MessageInboxMessageModel model = JSON.parseObject(crossNotifyMsg, MessageInboxMessageModel.class);
                // The right button label tells whether closing will navigate: a non-empty redirect
                // URL switches it to the immediate-inspection text.
                String rightTxt = "我知道了";
                if (!TextUtils.isEmpty(model.getRedirectUrl())) {
                    rightTxt = "立即质检";
                }
                // Title and custom parameter fill the dialog; both buttons mark the message read
                // through updateMsgStatus, and only the value left in mUrl differs between them.
                CrossInspectNotifyDialogV2 dialog = new CrossInspectNotifyDialogV2(activity,
                        model.getTitle(),
                        model.getCustomParm(),
                        "稍后质检",
                        (dialog1, text) -> {
                            // Cleared here because mUrl is shared state and may still hold a route
                            // from an earlier dialog.
                            mUrl = "";
                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), callback);
                        }, rightTxt,
                        (dialog1, text) -> {
                            mUrl = model.getRedirectUrl();
                            updateMsgStatus(model.getMessageIdStr(), model.getMessageId(), callback);
                        });
                dialog.show();
            } catch (Exception e) {
                // Any parse or dialog error ends the flow through the callback so that
                // isShowNotifyDialog is released, and the error is reported when usability
                // tracking is available.
                callback.callback();
                e.printStackTrace();
                if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                    THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                }
            }
        }
    }

}
