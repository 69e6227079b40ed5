package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.tencent.wework.api.model.WWSimpleRespMessage;

/**
 * Stand-in for the WeWork SDK's factory (com.tencent.wework.api.WWAPIFactory), which no registry
 * serves. Its API hands a message to the installed WeWork app (package com.tencent.wework) with the
 * registered schema for the reply; without the app nothing is sent and a handler gets the error.
 * WeWork answers an auth request with a broadcast whose action is the schema (extras errCode, errMsg,
 * code, state); the handler given with the request gets it as a WWAuthMessage.Resp.
 */
public class WWAPIFactory {
    static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        final Context app = context.getApplicationContext();
        return new IWWAPI() {
            private String schema;
            private IWWAPIEventHandler pending;
            private final BroadcastReceiver replies = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    IWWAPIEventHandler handler = pending;
                    pending = null;
                    if (handler == null) {
                        return;
                    }
                    WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                    resp.errCode = intent.getIntExtra("errCode", WWAuthMessage.ERR_FAIL);
                    resp.errMsg = intent.getStringExtra("errMsg");
                    resp.code = intent.getStringExtra("code");
                    resp.state = intent.getStringExtra("state");
                    handler.handleResp(resp);
                }
            };

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                if (schema == null) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    app.registerReceiver(replies, new IntentFilter(schema), Context.RECEIVER_EXPORTED);
                } else {
                    app.registerReceiver(replies, new IntentFilter(schema));
                }
                return true;
            }

            @Override
            public void unregisterApp() {
                if (schema != null) {
                    app.unregisterReceiver(replies);
                    schema = null;
                }
                pending = null;
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean isWWAppSupportAPI() {
                return isWWAppInstalled();
            }

            @Override
            public boolean sendMessage(BaseMessage message) {
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEWORK_PACKAGE)
                        .putExtra("schema", schema).putExtra("message", message)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (message == null || intent.resolveActivity(app.getPackageManager()) == null) {
                    return false;
                }
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                boolean sent = sendMessage(message);
                if (sent && message instanceof WWAuthMessage.Req) {
                    pending = handler;
                }
                if (!sent && handler != null) {
                    handler.handleResp(new WWSimpleRespMessage(-1, "企业微信未安装或消息无效"));
                }
                return sent;
            }
        };
    }
}
