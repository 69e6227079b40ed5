/*
 * Registers named JavaScript bridge handlers on a WLWebView and builds localStorage-writing
 * scripts. Callers take the singleton, call initEventsBox for a fresh list, chain addEvent calls,
 * then call startBatchRegister, which wraps each event's listener in a JsHandler registered under
 * its name. When the page invokes a handler, JsHandler passes the URL-decoded data to the listener
 * and replies automatically only for a SUCCESS result; otherwise the listener must use the
 * CallBackFunction itself. The event list lives on the singleton, so all callers share it.
 */
package com.dortemex.mpos.bridge;

import com.dortemex.mpos.utils.WLStrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装交互参数
 */
public class H5CallHelper {

    /**
     * Returning a Result with statusCode SUCCESS makes JsHandler reply with retData.toString();
     * returning null or any other Result sends no automatic reply.
     */
    public interface ReqListener {
        Result doRequest(String eventName, String reqJson, CallBackFunction callBackFunction);
    }

    public static class Event {
        ReqListener listener;
        String eventName;

        public Event(String eventName, ReqListener listener) {
            this.listener = listener;
            this.eventName = eventName;
        }
    }

    /**
     * Null until initEventsBox runs. startBatchRegister iterates it without a null check, so
     * calling that first throws NullPointerException.
     */
    List<Event> eventList;

    private H5CallHelper() {}

    public static final H5CallHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the list on every call, discarding events added earlier; it returns the singleton
     * so calls can be chained.
     */
    public H5CallHelper initEventsBox() {
        eventList = new ArrayList<>();
        return getInstance();
    }

    /**
     * Events are silently dropped if initEventsBox has not run yet; duplicates are kept.
     */
    public H5CallHelper addEvent(Event event) {
        if (eventList != null)
            eventList.add(event);

        return this;
    }

    /**
     * Skips a null webView and any event with a null name or listener; events are registered in
     * list order.
     */
    public void startBatchRegister(WLWebView webView) {
        for (Event e : eventList) {
            if (webView != null && e != null && e.eventName != null && e.listener != null) {
                webView.registerHandler(e.eventName, new JsHandler(e.eventName, e.listener));
            }
        }
    }

    /**
     * Unlike batch registration, this does no null checks, so a null webView or event throws.
     */
    public void registerOneEvent(WLWebView webView, Event e) {
        webView.registerHandler(e.eventName, new JsHandler(e.eventName, e.listener));
    }

    /**
     * Copies only top-level keys; nested objects and arrays remain JSONObject or JSONArray values
     * in the map.
     */
    private static Map<String, Object> processJson(JSONObject jsonStr) {
        Iterator<String> keys = jsonStr.keys();
        Map<String, Object> map = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonStr.opt(key));
        }
        return map;
    }

    //参数存入localStorage类封装
    public String setLocalStorage(String id, JSONObject params, JSONObject value) throws JSONException {
        // Entries expire five minutes after creation: a current time of 1,000,000 ms gives an
        // expire value of 1,300,000.
        long expire_time = System.currentTimeMillis() + 5 * 60 * 1000;
        JSONObject obj = new JSONObject();
        obj.put("expire", expire_time);
        obj.put("params", params);
        obj.put("value", value);
        // the key is quoted as a JS string literal so it cannot break out of the call
        String option = "javascript:" + "localStorage.setItem(" + JSONObject.quote(id) + ",JSON.stringify(" + obj.toString() + "));";
        return option;
    }

    private static class SingletonHolder {
        private static final H5CallHelper INSTANCE = new H5CallHelper();
    }

    static class JsHandler implements BridgeHandler {
        private String mType;
        private ReqListener mListener;

        public JsHandler(String type, ReqListener listener) {
            mType = type;
            mListener = listener;
        }


        @Override
        public void handler(String data, CallBackFunction function) {
            // Null data gets no reply at all; the page's callback is never invoked.
            boolean isLegal = data != null;
            if (isLegal) {
                Result result = mListener.doRequest(mType, WLStrUtil.decodeUrlFromJs(data), function);
                // A SUCCESS result must carry a non-null retData, because toString() is called on
                // it.
                if (result != null && result.statusCode == STATUSCODE.SUCCESS) {
                    function.onCallBack(result.retData.toString());
                }
            }
        }
    }

    /**
     * SUCCESS is the only constant, so any listener that wants an automatic reply must use it.
     */
    public enum STATUSCODE {
        SUCCESS(200, "正常"),
        ;
        private int value;
        private String desc;

        STATUSCODE(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

    public static class Result {
        public STATUSCODE statusCode;
        public Object retData;
    }

    //交互参数key
    public interface ParamKey {
        String KEY_PAY_WAY = "payWay"; //支付channel
        String KEY_CODE = "code"; //支付回调返回码
        String KEY_MSG = "msg"; //支付回调信息
        String KEY_PAY_WAY_UNION = "payway";
        String KEY_RESULT_UNION = "result";
        String kEY_PARAMS = "params";
    }

    //通用参数的key值 暂时为空
    public interface CommonParamKey {

    }

    /**
     * These names are the event names a caller registers handlers under.
     */
    public interface TuhuPay {
        String THP_PAY = "thp_pay";
    }

    public interface TuhuPayLoading {
        String THP_LOADING = "thp_loading";
    }

    public interface TuhuPayUnion {
        String THP_UNION_PAY = "thp_inform";
    }

    public interface TuhuOrderDetail {
        String THP_ORDER = "thp_orderDetail";
    }

    public interface TuhuScan {
        String THP_SCAN = "thp_scan";
    }
}
