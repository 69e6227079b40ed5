/*
 * Receives HMS push callbacks: a new non-empty token is passed to JS as a client-id event through
 * MaxpushModule's static sendEvent, and an incoming message is only logged before the base class
 * handles it.
 */
package com.norvarix.rnmaxpush.huaweipush;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.norvarix.rnmaxpush.maxpush.MaxpushModule;

public class CustomerHmsMessageService extends HmsMessageService {

    private static String TAG = "CustomerHmsMessageService";

    public CustomerHmsMessageService() {
    }

    //当Token的值发生变化时，触发该回调，将新的Token发送给JS。
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // A null or empty token is dropped, so JS never gets a blank client id from this path.
        if (!TextUtils.isEmpty(token)) {
            MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_CLIENTID, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("得到token3", "收到信息");
        super.onMessageReceived(message);
    }
}
