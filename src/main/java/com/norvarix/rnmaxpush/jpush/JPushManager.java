/*
 * Implements the push-manager contract on top of the JPush SDK. registerPush starts JPush in debug
 * mode and, two seconds later, emits the current registration id to JS. Alias and tag calls pass
 * the fixed sequence number 1000 to JPush. getClientId reads the id straight from the SDK each
 * time.
 */
package com.norvarix.rnmaxpush.jpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.norvarix.rnmaxpush.maxpush.MaxpushManager;
import com.norvarix.rnmaxpush.maxpush.MaxpushModule;

import java.util.HashSet;
import java.util.Set;

public class JPushManager implements MaxpushManager {
    public static final String NAME = "jpush";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void registerPush(final Context context, Activity activity) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);

        // 延迟两秒后发送注册ID
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_CLIENTID, JPushInterface.getRegistrationID(context));
            }
        }, 2000);
    }

    @Override
    public void unRegisterPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, 1000, alias);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        // The alias argument is not passed on; deleteAlias removes whatever alias is set.
        JPushInterface.deleteAlias(context, 1000);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Duplicate tags collapse in the set, e.g. ("a", "a", "b") becomes {a, b}.
        Set<String> set = new HashSet<>();
        for (String tag: tags) {
            set.add(tag);
        }
        JPushInterface.setTags(context, 1000, set);
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        Set<String> set = new HashSet<>();
        for (String tag: tags) {
            set.add(tag);
        }
        JPushInterface.deleteTags(context, 1000, set);
    }

    @Override
    public String getClientId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }
}
