/*
 * Implements IPushClient on top of the GeTui PushManager singleton, keeping the context passed to
 * init for every later call. init must run before the other methods, because they all use that
 * stored context. Alias calls also record the bind state in PushCache.
 */
package com.dortemex.android.lib.push.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dortemex.android.lib.push.core.cache.PushCache;
import com.dortemex.android.lib.push.core.core.IPushClient;

/**
 * desc: 个推的实现 推送
 */
public class GeTuiPushClient implements IPushClient {

    /**
     * Set only by init; the other methods use it as it is.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        // Only pre-initializes the SDK; the push service itself starts when register calls
        // initialize.
        PushManager.getInstance().preInit(context);
    }

    @Override
    public void register() {
        PushManager.getInstance().initialize(mContext);
    }

    @Override
    public void unRegister() {
        PushManager.getInstance().turnOffPush(mContext);
    }

    @Override
    public void bindAlias(String alias) {
        PushManager.getInstance().bindAlias(mContext, alias);
        // The flag is cached as soon as the request is issued; the server's answer arrives later
        // through GeTuiIntentService's command-result callback.
        PushCache.putIsBindAlias(mContext, true);
    }

    @Override
    public void unBindAlias(String alias) {
        PushManager.getInstance().unBindAlias(mContext, alias, true);
        // Cleared right after the unbind request is sent, without waiting for its result.
        PushCache.putIsBindAlias(mContext, false);
    }

    @Override
    public void addTag(String tag) {

    }

    @Override
    public void deleteTag(String tag) {

    }

}
