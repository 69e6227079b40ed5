/*
 * Implements the common module's four page-callable methods. Each one parses its params string as
 * a JSON object and answers once with a JSON string {"success":..,"data":..}. onH5Load hands the
 * raw params to the THWebview, and the storage methods go to AppLocalStorageImpl.
 */
package cn.DorteMex.bridge.jsbridge.module;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.ew.cache.AppLocalStorageImpl;

import org.json.JSONObject;

/**
 * The module every EW page has ({@code <protocol>.common}): it tells the container the page has
 * loaded, and keeps the page's app-side storage.
 */
public class EWCommonModule extends JsModule {

    @Override
    public String getModuleName() {
        // Pages reach these methods as window.<protocol>.common.
        return "common";
    }

    /** The page has loaded; params is its load parameter (kept as the web view's H5 load params). */
    @JSBridgeMethod
    public void onH5Load(String params, JBCallback callback) {
        // Only a THWebview stores the params and has a load listener; other web views still get a
        // success answer.
        if (getWebView() instanceof THWebview) {
            ((THWebview) getWebView()).notifyH5Load(params);
        }
        // The answer is {"success":true,"data":null}.
        callback.apply(result(true, null));
    }

    /** params: {"key": .., "value": ..} */
    @JSBridgeMethod
    public void setStorage(String params, JBCallback callback) {
        JSONObject json = parse(params);
        String key = json.optString("key");
        // A missing key or unparsable params answers {"success":false,"data":null} and stores
        // nothing; a missing value is stored as "".
        if (key.isEmpty()) {
            callback.apply(result(false, null));
            return;
        }
        AppLocalStorageImpl.getInstance().setItem(key, json.optString("value"));
        callback.apply(result(true, null));
    }

    /** params: {"key": ..}; answers the stored value (null when none). */
    @JSBridgeMethod
    public void getStorage(String params, JBCallback callback) {
        // A missing key is looked up as "".
        String value = AppLocalStorageImpl.getInstance().getItem(parse(params).optString("key"));
        callback.apply(result(true, value));
    }

    @JSBridgeMethod
    public void removeStorage(String params, JBCallback callback) {
        // Answers success whether or not the key existed.
        AppLocalStorageImpl.getInstance().removeItem(parse(params).optString("key"));
        callback.apply(result(true, null));
    }

    private static JSONObject parse(String params) {
        try {
            return new JSONObject(params);
        } catch (Exception e) {
            // Any text that is not a JSON object, such as "" or a JSON array, gives an empty
            // object, so every lookup reads "".
            return new JSONObject();
        }
    }

    private static String result(boolean success, String data) {
        try {
            // A null data becomes JSONObject.NULL so the key is written as null; a plain null
            // would drop the key from the object.
            return new JSONObject().put("success", success).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
