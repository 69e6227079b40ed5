/*
 * Wraps the WeWork SDK so a caller can request a login authorization code. register keeps the
 * Context, creates the SDK handle and registers the schema that the subclass supplies. login
 * builds an auth request from the subclass's schema, app id and agent id, then routes the SDK's
 * reply to exactly one AuthorizationInterface callback. unRegister releases the schema. register
 * must run before login, because login reads the context and handle that register stores.
 */
package com.dortemex.android.platform.wework;

import android.content.Context;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;
import com.dortemex.android.lib.toast.NotifyMsgHelper;

import java.util.UUID;

/**
 * 企业微信获取Code
 */

public abstract class WeWorkAuthorizationImpl implements IWeWorkAuthorization {

    private Context context;
    private IWWAPI wwapi;

    @Override
    public void register(Context context) {
        this.context = context;
        //创建一个IWWAPI ，并将schema注册到sdk
        wwapi = WWAPIFactory.createWWAPI(context);
        wwapi.registerApp(getWeWorkSchema());
    }

    @Override
    public void unRegister() {
        if (wwapi != null) {
            wwapi.unregisterApp();
        }
    }

    @Override
    public void login(AuthorizationInterface authorizationInterface) {
        if (!wwapi.isWWAppInstalled()) {
            NotifyMsgHelper.showInfo(context, "请安装企业微信!");
            return;
        }

        if (!wwapi.isWWAppSupportAPI()) {
            NotifyMsgHelper.showInfo(context, "企业微信API版本不支持!");
        }

        final WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = getWeWorkSchema();
        req.appId = getWeWorkAppId();
        req.agentId = getWeWorkAgentId();
        // The state is a random UUID with its dashes removed, which leaves 32 hex characters, so
        // each login request carries a fresh value.
        req.state = UUID.randomUUID().toString().replace("-", "");
        if (wwapi != null) {
            wwapi.sendMessage(req, message -> {
                // Only auth responses are handled. Any other message type is ignored, and then no
                // callback fires.
                if (message instanceof WWAuthMessage.Resp) {
                    final WWAuthMessage.Resp response = (WWAuthMessage.Resp) message;
                    // 1：用户取消，2：发送失败，0：成功
                    if (response.errCode == 1) {
                        authorizationInterface.cancel();
                    } else if (response.errCode == 2) {
                        authorizationInterface.fail();
                    } else if (response.errCode == 0) {
                        authorizationInterface.success(response.code);
                    } else {
                        // Any code other than 0, 1 or 2 goes to onResp as a decimal string,
                        // together with the SDK's message text.
                        authorizationInterface.onResp(response.errCode + "", response.errMsg);
                    }
                }
            });
        }
    }
}
