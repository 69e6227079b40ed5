/*
 * Receives push callbacks from the GeTui SDK and turns each into a call on PushMessageRepeater:
 * pass-through data messages, the client id, notification arrivals and clicks, and the results of
 * tag and alias commands. Notification callbacks pull an encoded customUrl out of the intent URI,
 * decode it and split its query string into a key/value map before forwarding. Command results are
 * sorted by their action value into per-command handlers that map the SDK's numeric code to a
 * localized string and a 200 or 400 status. The client id is also cached through PushCache so
 * other code can read it later.
 */
package com.dortemex.android.lib.push.getui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.android.lib.push.core.PushMessageRepeater;
import com.dortemex.android.lib.push.core.cache.PushCache;
import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 个推服务
 */
public class GeTuiIntentService extends GTIntentService {
    private static final String TAG = "GetuiSdk";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        PushAutoTrackHelper.onGeTuiReceiveMessageData(message);
        // The tracking helper above runs first, and everything else is skipped for a null message.
        if (null != message) {
            String appid = message.getAppid();
            String taskid = message.getTaskId();
            String messageid = message.getMessageId();
            byte[] payload = message.getPayload();
            String pkg = message.getPkgName();
            String cid = message.getClientId();

            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            // The receipt above is sent before the payload is parsed, and its boolean outcome is
            // only logged, so a failed receipt never stops the message from being forwarded.
            Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
            Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\ncid = " + cid);
            // Stays null unless the payload is present and parses as a JSON object, so receivers
            // must accept a null map.
            Map<String, Object> dataMap = null;
            String data = null;
            if (payload != null) {
                // Bytes are decoded with the platform default charset, not an explicit one.
                data = new String(payload);
                try {
                    // Any parse failure, including a payload that is not a JSON object or parses
                    // to null, is caught and leaves dataMap null rather than aborting the
                    // callback.
                    JSONObject jsonObject = JSON.parseObject(data);
                    // getInnerMap hands over the map that backs the JSONObject, so the forwarded
                    // map and the parsed object share the same entries.
                    dataMap = jsonObject.getInnerMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            Log.d(TAG, "receiver payload = " + data);
            // Both the raw payload bytes and the parsed map are forwarded, so receivers can still
            // read payloads that failed to parse.
            PushMessageRepeater.transmitMessage(context, new TransmitMessage(taskid, messageid, message.getPayloadId(), message.getPayload(), dataMap));
            sendMessage(data, RECEIVE_MESSAGE_DATA);
            Log.d(TAG, "----------------------------------------------------------------------------------------------");
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        sendMessage(clientid, RECEIVE_CLIENT_ID);
        // A null or empty id is neither cached nor forwarded.
        if (!TextUtils.isEmpty(clientid)) {
            PushCache.putToken(context, clientid);
            //透传个推回调
            PushMessageRepeater.transmitCommandResult(context, 2021, 200, null, null, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
        sendMessage(String.valueOf(online), RECEIVE_ONLINE_STATE);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The action value alone picks the handler and the cast below, so a message whose subtype
        // does not match its action would fail the cast; unmatched actions are only logged.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult(context, (SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            bindAliasResult(context, (BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            unbindAliasResult(context, (UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        if (null != msg) {
            String appid = msg.getAppid();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            String pkg = msg.getPkgName();
            String cid = msg.getClientId();
            String title = msg.getTitle();
            String content = msg.getContent();
            String payload = msg.getPayload();
            String url = msg.getUrl();
            String intentUri = msg.getIntentUri();
            Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content + "\npayload = " + payload + "\nurl=" + url + "\nintentUri=" + intentUri);
            // Null when the intent URI has no customUrl field, which makes getParams return an
            // empty map, so the forwarded message always carries a non-null parameter map.
            String customUrl = getCustomUrl(intentUri);

            // Arrival and click forward the same fields and differ only in which
            // PushMessageRepeater method receives them.
            PushMessageRepeater.transmitNotification(context, new NotificationMessage(taskid, messageid, title, content, payload, url, intentUri, customUrl, getParams(customUrl)));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PushAutoTrackHelper.onGeTuiNotificationClicked(msg);

        if (null != msg) {
            String appid = msg.getAppid();
            String taskid = msg.getTaskId();
            String messageid = msg.getMessageId();
            String pkg = msg.getPkgName();
            String cid = msg.getClientId();
            String title = msg.getTitle();
            String content = msg.getContent();
            String payload = msg.getPayload();
            String url = msg.getUrl();
            String intentUri = msg.getIntentUri();
            Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content + "\npayload = " + payload + "\nurl=" + url + "\nintentUri=" + intentUri);
            //解析url参数
            String customUrl = getCustomUrl(intentUri);

            PushMessageRepeater.transmitNotificationClick(context, new NotificationMessage(taskid, messageid, title, content, payload, url, intentUri, customUrl, getParams(customUrl)));
        }
    }

    @Override
    public void areNotificationsEnabled(Context context, boolean isEnable) {
        super.areNotificationsEnabled(context, isEnable);
    }

    /**
     * Maps the tag command's code to a localized string, then forwards it with status 200 for code
     * 0 and 400 for any other code.
     */
    private void setTagResult(Context context, SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        // Preset so that codes not listed in the switch still resolve to a valid string resource.
        int text = R.string.add_tag_unknown_exception;

        // The code must be a decimal integer string; parseInt throws on null or non-numeric text,
        // and that exception is not caught here.
        switch (Integer.parseInt(code)) {
            case 0:
                //标签添加成功
                text = R.string.add_tag_success;
                break;
            case 20001:
                //设置标签失败，标签数量超过限制
                text = R.string.add_tag_error_count;
                break;
            case 20002:
                //设置标签失败，设置标签频率超限
                text = R.string.add_tag_error_frequency;
                break;
            case 20003:
                //设置标签失败，标签重复
                text = R.string.add_tag_error_repeat;
                break;
            case 20004:
                //设置标签失败，服务未初始化成功
                text = R.string.add_tag_error_unbind;
                break;
            case 20005:
                //设置标签失败，未知异常
                text = R.string.add_tag_unknown_exception;
                break;
            case 20006:
                //设置标签失败，标签为空
                text = R.string.add_tag_error_null;
                break;
            case 20008:
                //设置标签失败，未获取到个推clientId
                text = R.string.add_tag_error_not_online;
                break;
            case 20009:
                //该应用已经在黑名单中，请联系服务商处理
                text = R.string.add_tag_error_black_list;
                break;
            case 20010:
                //已存 tag 超过限制
                text = R.string.add_tag_error_exceed;
                break;
            case 20011:
                //tag 内容为非法字符
                text = R.string.add_tag_error_tagIllegal;
                break;
            default:
                break;
        }
        // The status is derived from the raw code, not from the chosen text: for example, code
        // "20003" gives status 400 with the repeat-tag message.
        PushMessageRepeater.transmitCommandResult(context, 2023, Integer.parseInt(code) == 0 ? 200 : 400, null, null, this.getResources().getString(text));
        sendMessage(this.getResources().getString(text), SHOW_TOAST);
        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + this.getResources().getString(text));
    }

    /**
     * Same pattern as setTagResult for binding an alias: the preset text covers unlisted codes, so
     * no default branch is needed.
     */
    private void bindAliasResult(Context context, BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.parseInt(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
        }

        // Code "0" yields status 200 and the success string; every other code, known or not,
        // yields 400.
        PushMessageRepeater.transmitCommandResult(context, 2025, Integer.parseInt(code) == 0 ? 200 : 400, null, null, this.getResources().getString(text));
        sendMessage(this.getResources().getString(text), SHOW_TOAST);
        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + this.getResources().getString(text));
    }

    /**
     * Mirrors bindAliasResult with the unbind strings, the same code values and its own result
     * type.
     */
    private void unbindAliasResult(Context context, UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.parseInt(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
        }
        PushMessageRepeater.transmitCommandResult(context, 2026, Integer.parseInt(code) == 0 ? 200 : 400, null, null, this.getResources().getString(text));
        sendMessage(this.getResources().getString(text), SHOW_TOAST);
        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + this.getResources().getString(text));
    }

    /**
     * Only logs the receipt details and forwards nothing.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + feedbackCmdMsg.getClientId() + "\ntimestamp = " + timestamp);
    }

    public static final int SHOW_TOAST = 3;
    public static final int RECEIVE_MESSAGE_DATA = 0;
    public static final int RECEIVE_CLIENT_ID = 1;
    public static final int RECEIVE_ONLINE_STATE = 2;

    private void sendMessage(String data, int what) {
    }

    /**
     * 从 intentUri 中获取 customUrl 拓展字段，并进行解码
     */
    private String getCustomUrl(String intentUri) {

        // Stays null when intentUri is null or has no element starting with the field prefix.
        String customUrl = null;

        if (intentUri != null) {
            // Intent URIs separate their extras with semicolons, so each element holds one extra
            // such as S.customUrl=value.
            String[] q = intentUri.split(";");

            if (q != null && q.length > 0) {
                //查找 customUrl 字段
                for (int i = 0; i < q.length; i++) {

                    // Only the first matching element is used, because the loop breaks on the
                    // first hit.
                    if (q[i].startsWith("S.customUrl")) {
                        customUrl = q[i].replace("S.customUrl=", "");
                        break;
                    }
                }
            }
        }

        //解码 customUrl
        if (!TextUtils.isEmpty(customUrl)) {
            customUrl = Uri.decode(customUrl);
        }

        return customUrl;
    }

    /**
     * Returns a new map that is never null; pairs are kept raw, without URL-decoding.
     */
    private HashMap<String, String> getParams(String url) {
        String prams = getQueryStr(url);
        HashMap<String, String> map = new HashMap<>();
        try {
            // getQueryStr returns an empty string rather than null, so this length check is safe
            // for a missing URL.
            if (prams.length() > 0) {
                String[] params = prams.split("&");
                if (params != null && params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        int p = params[i].indexOf("=");
                        // Keeps only pairs with a non-empty key and a non-empty value: from
                        // "id=5&x=&=y&k=v" it keeps id and k. The value starts after the first
                        // '=', so "a=b=c" gives key a and value "b=c".
                        if (p > 0 && p < params[i].length() - 1) {
                            String key = params[i].substring(0, p);
                            String value = params[i].substring(p + 1);
                            // A repeated key keeps the last value seen.
                            map.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns everything after the first '?', or an empty string when the URL is empty or has no
     * '?'.
     */
    private String getQueryStr(String url) {
        String queryStr = "";
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String[] split = url.split("\\?");
            // With more than one '?', the text before the first one is removed instead, so
            // "a?b=1?c=2" yields "b=1?c=2".
            if (split.length > 2) {
                String host = split[0];
                queryStr = url.replace(host + "?", "");
            } else if (split.length > 1) {
                queryStr = split[1];
            }
        }
        return queryStr;

    }
}
