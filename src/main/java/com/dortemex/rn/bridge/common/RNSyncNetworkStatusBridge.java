/*
 * Synchronous bridge "GetNetworkState" that returns a JSON string with the single key
 * "NetworkState" holding an integer connection code. syncCall takes the code from getNetInfo, or
 * uses the unknown code when no activity is given. getNetInfo queries ConnectivityManager and
 * checks Wi-Fi before mobile.
 */
package com.dortemex.rn.bridge.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.bridge.NativeSyncBridgeInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class RNSyncNetworkStatusBridge implements NativeSyncBridgeInterface {

    public static final String SYNC_NETWORK_STATUS_BRIDGE = "GetNetworkState";

    private static final String RESULT_KEY = "NetworkState";

    private static final int NETWORK_UN_KNOW = -1;//未知网络
    private static final int NETWORK_NONE = 0;//当前无网络
    private static final int NETWORK_WIFI = 1;//当前网络是WIFI
    private static final int NETWORK_WAN = 2;//当前网络为运营商网络

    @Override
    public String getBridgeName() {
        return SYNC_NETWORK_STATUS_BRIDGE;
    }

    @Override
    public String syncCall(Activity context, ReadableMap args) {
        JSONObject object = null;
        // With a null activity no system service can be queried, so the result is
        // {"NetworkState":-1}.
        if (context == null){
            object = new JSONObject();
            try {
                object.put(RESULT_KEY,NETWORK_UN_KNOW);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            object = new JSONObject();
            try {
                // For example, an active Wi-Fi connection yields the string {"NetworkState":1}.
                object.put(RESULT_KEY, getNetInfo(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    /**
     * 获取当前APP所在的网络状态（Wifi 或者 WAN）
     *
     * @return [1:WIFI][2:运营商网络][0:无网络][-1:未知网络]
     */
    private static int getNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is reported as no network (0), not as unknown.
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network, or one marked unavailable, also yields 0.
        if (ni == null || !ni.isAvailable()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is checked first, so with both Wi-Fi and mobile up the result is 1; CONNECTING
        // counts the same as CONNECTED.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WAN;
            }
        }
        // Reached when an active network exists but neither Wi-Fi nor mobile is connected or
        // connecting, for example Ethernet, giving -1.
        return NETWORK_UN_KNOW;
    }
}
