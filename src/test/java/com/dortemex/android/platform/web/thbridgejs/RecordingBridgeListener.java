/*
 * Implements the host side of IBridgeCallbackListener for the bridge API tests. Calls a test
 * inspects append one line to calls; all others do nothing and never complete their handler, so
 * the page gets no answer from them. getAppInfo returns the mutable appInfo field, so a test can
 * change it before the page asks. One instance serves every API a test registers, so calls holds
 * their requests in arrival order.
 */
package com.dortemex.android.platform.web.thbridgejs;

import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.inter.INativeBackListener;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host side of the bridge in tests: records what the APIs ask of it.
 */
class RecordingBridgeListener implements IBridgeCallbackListener {

    /**
     * Each line is the method name followed by chosen arguments joined with single spaces. Tests
     * compare whole lines, so changing the format breaks their expected strings.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * ThBridgeJsApiTest expects 6.1.0 to reach the page as appVersion.
     */
    AppInfo appInfo = new AppInfo("app", "6.1.0", "610", "device-1", "agent", "wwapp", "wwschema");

    @Override
    public void changeTopBar(boolean showBar, boolean hasTextDark, boolean textDark, String title, String bg,
                             boolean showStatusBar, boolean lightContent, CompletionHandler<Object> handler) {
        // bg and lightContent are left out of the line, so tests cannot check them; the handler is
        // never called.
        calls.add("changeTopBar " + showBar + " " + hasTextDark + " " + textDark + " " + title + " " + showStatusBar);
    }

    @Override
    public void logout(CompletionHandler<Object> handler) {
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public void openPageForUrl(String url, CompletionHandler<Object> handler) {
    }

    @Override
    public void pickPhoto(boolean a, String b, int c, int d, boolean e, boolean f, boolean g, String h, CompletionHandler<Object> handler) {
    }

    @Override
    public void pickPhoto(boolean a, String b, int c, int d, boolean e, boolean f, boolean g, String h, int i, String j, CompletionHandler<Object> handler) {
    }

    @Override
    public void takePhoto(String side, boolean water, String msg, String type, boolean save, boolean priv, boolean compress, String dir, CompletionHandler<Object> handler) {
        // The untyped overload records side, watermark flag, message, type and compress. The typed
        // one below records a fixed marker, so a test can tell which overload the API chose.
        calls.add("takePhoto " + side + " " + water + " " + msg + " " + type + " compress=" + compress);
    }

    @Override
    public void takePhoto(String side, boolean water, String msg, String type, boolean save, boolean priv, boolean compress, String dir, int t, String title, CompletionHandler<Object> handler) {
        calls.add("takePhoto typed");
    }

    @Override
    public void takeVideo(int duration, boolean takeOnly, boolean autoUpload, CompletionHandler<Object> handler) {
    }

    @Override
    public void takeVideo(int duration, int maxPixel, boolean takeOnly, boolean autoUpload, CompletionHandler<Object> handler) {
    }

    @Override
    public void pickVideo(long min, long max, boolean autoUpload, String category, CompletionHandler<Object> handler) {
    }

    @Override
    public void saveVideo(String params, CompletionHandler<Object> handler) {
    }

    @Override
    public void setNativeBackListener(INativeBackListener l) {
    }

    @Override
    public void getQplToken(CompletionHandler<Object> handler) {
    }

    @Override
    public void getUserInfo(JSONObject params, CompletionHandler<Object> handler) {
    }

    @Override
    public void getShopInfo(JSONObject params, CompletionHandler<Object> handler) {
    }

    @Override
    public void getTokenInfo(JSONObject params, CompletionHandler<Object> handler) {
    }
}
