/*
 * Lists the operations every vendor push backend supplies, so MaxpushModule can register, tag,
 * alias and query the client id without knowing which SDK is active.
 */
package com.norvarix.rnmaxpush.maxpush;

import android.app.Activity;
import android.content.Context;

public interface MaxpushManager {
    String getName();
    void registerPush(Context context, Activity activity);
    void unRegisterPush(Context context);
    void setAlias(Context context, String alias);
    void unsetAlias(Context context, String alias);
    void setTags(Context context, String... tags);
    void unsetTags(Context context, String... tags);
    String getClientId(Context context);
}
