/*
 * A static facade the app uses to set up and drive push. Every method delegates to the shared
 * PushContext, which holds the single platform client chosen during init. init must run before
 * register and before the alias and tag calls, which otherwise do nothing. Implementing PushCode
 * lets callers read the result and type codes through this class.
 */
package com.dortemex.android.lib.push.core;

import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.push.core.core.PushCode;
import com.dortemex.android.lib.push.core.core.PushContext;
import com.dortemex.android.lib.push.core.core.PushReceiverListener;
import com.dortemex.android.lib.push.core.core.PushRegisterListener;

public class TuhuPushManager implements PushCode  {

    private static final String PUSHPLAT_HW_PRE = "huaweipro";
    private static final String PUSHPLAT_HW = "huawei";
    private static final String PUSHPLAT_XM = "xiaomi";
    private static final String PUSHPLAT_OP = "oppo";

    /**
     * Passes a null receiver listener, so incoming events reach no app callback.
     */
    public static void init(Context context,PushRegisterListener onRegisterPush) {
        init(context,onRegisterPush,null);
    }

    /**
     * Uses a register listener that accepts every platform, so the platform with the highest code
     * among the manifest entries is picked.
     */
    public static void init(Context context,PushReceiverListener mReceiverListener) {
        init(context,new PushRegisterListener(){
            @Override
            public boolean onRegisterPush(int platformCode, String platformName) {
                return true;
            }
        },mReceiverListener);
    }



    public static void init(Context context,PushRegisterListener onRegisterPush,
                            PushReceiverListener mReceiverListener) {

        PushContext.getInstance().init(context,onRegisterPush,mReceiverListener);
    }



    /**
     * Runs the client's init again before register, so a client's init runs once when it is
     * selected and once more on every register call.
     */
    public static void register() {
        PushContext.getInstance().init();
        PushContext.getInstance().register();
    }

    public static void unRegister() {
        PushContext.getInstance().unRegister();
    }

    public static void bindAlias(String alias) {
        PushContext.getInstance().bindAlias(alias);
    }

    public static void unBindAlias(String alias) {
        PushContext.getInstance().unBindAlias(alias);
    }

    public static void addTag(String tag) {
        PushContext.getInstance().addTag(tag);
    }

    public static void deleteTag(String tag) {
        PushContext.getInstance().deleteTag(tag);
    }

    public static String getPushPlatFormName() {
        return PushContext.getInstance().getPlatformName();
    }

    /**
     * True only when the chosen platform name equals PUSHPLAT_HW or PUSHPLAT_HW_PRE. Before init,
     * or when no client was chosen, the name is null and TextUtils.equals returns false.
     */
    public static  boolean isHuaWei(){
        return TextUtils.equals(TuhuPushManager.getPushPlatFormName(), PUSHPLAT_HW) || TextUtils.equals(getPushPlatFormName(), PUSHPLAT_HW_PRE);
    }

}
