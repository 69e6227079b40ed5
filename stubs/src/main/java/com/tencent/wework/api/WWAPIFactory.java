package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWSimpleRespMessage;

/**
 * Stand-in for the WeWork SDK's factory (com.tencent.wework.api.WWAPIFactory), which no registry
 * serves. Its API hands a message to the installed WeWork app (package com.tencent.wework) with the
 * registered schema for the reply; without the app nothing is sent and a handler gets the error.
 */
public class WWAPIFactory {
    static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        final Context app = context.getApplicationContext();
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return schema != null;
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
                if (!sent && handler != null) {
                    handler.handleResp(new WWSimpleRespMessage(-1, "企业微信未安装或消息无效"));
                }
                return sent;
            }
        };
    }
}
