/*
 * Adapts the ColorOS MCS push SDK to the MaxpushManager interface so the rest of the plugin can
 * drive OPPO push through a common contract. The constructor stores the app id and key,
 * registerPush hands them to the SDK singleton, and getClientId and unRegisterPush go through the
 * same singleton. Every SDK result comes back through the single mPushCallback adapter, which
 * treats code 0 as success and only writes a log line tagged with NAME.
 */
package com.norvarix.rnmaxpush.oppopush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.norvarix.rnmaxpush.maxpush.MaxpushManager;

import java.util.Arrays;
import java.util.List;

public class OppoPushManager implements MaxpushManager {

    /**
     * Used both as the identifier returned by getName and as the Log tag for every callback
     * message below.
     */
    public static final String NAME = "opush";

    /**
     * Set once by the constructor and read only when registerPush calls the SDK.
     */
    private String appId;
    private String appKey;


    public OppoPushManager(String appId, String appKey){
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void registerPush(Context context, Activity activity) {
        // The SDK takes the key before the id, the reverse of the constructor's parameter order;
        // the registration outcome is reported through mPushCallback.onRegister.
        PushManager.getInstance().register(context, this.appKey, this.appId, mPushCallback);
    }
    @Override
    public void unRegisterPush(Context context) {
        // Uses the same SDK singleton that registerPush set up; the context argument is not used.
        PushManager.getInstance().unRegister();
    }
    @Override
    public String getClientId(Context context) {
        // Reads the id from the SDK each time instead of keeping the value logged in onRegister,
        // so it reflects whatever the SDK currently holds.
        return PushManager.getInstance().getRegisterID();
    }
    /**
     * Built by a field initializer, so it exists before the constructor body runs and before any
     * registerPush call; extending PushAdapter lets it override only the callbacks it logs.
     */
    private PushCallback mPushCallback = new PushAdapter(){
        // On success (code 0) msg carries the registerID; otherwise the code and msg are logged
        // together as the error.
        @Override
        public void onRegister(int code, String msg) {
            // 注册状态回调 code-错误码，msg-注册成功返回的registerID
            if (code == 0) {
                // 注册成功,获取registerID
                Log.i(NAME,"注册成功,registerId:"+msg);
            } else {
                // 注册失败!
                Log.i(NAME,"注册失败,code="+code+",msg="+msg);
            }
        }
        @Override
        public void onUnRegister(int code){
            // 取消注册回调
            if (code == 0) {
                // 注销成功,获取code
                Log.i(NAME,"注销成功,code="+code);
            } else {
                // 注销失败
                Log.i(NAME,"注销失败,code="+code);
            }
        }
        // In the success branch the list is dereferenced through toArray, so the SDK must pass a
        // non-null list whenever code is 0.
        @Override
        public void onGetAliases(int code, List<SubscribeResult> result){
            // 获取别名回调
            if (code == 0) {
                // 获取别名成功
                Log.i(NAME,"获取别名成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 获取别名失败
                Log.i(NAME,"获取别名失败,code="+code);
            }
        }
        @Override
        public void onSetAliases(int code, List<SubscribeResult> result){
            // 设置别名回调
            if (code == 0) {
                // 设置别名成功
                Log.i(NAME,"设置别名成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 设置别名失败
                Log.i(NAME,"设置别名失败,code="+code);
            }
        }

        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> result){
            // 取消别名回调
            if (code == 0) {
                // 取消别名成功
                Log.i(NAME,"取消别名成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 取消别名失败
                Log.i(NAME,"取消别名失败,code="+code);
            }
        }

        @Override
        public void onSetTags(int code, List<SubscribeResult> result){
            // 设置标签回调
            if (code == 0) {
                // 设置标签成功
                Log.i(NAME,"设置标签成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 设置标签失败
                Log.i(NAME,"设置标签失败,code="+code);
            }
        }

        @Override
        public void onUnsetTags(int code, List<SubscribeResult> result){
            // 取消标签回调
            if (code == 0) {
                // 取消标签成功
                Log.i(NAME,"取消标签成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 取消标签失败
                Log.i(NAME,"取消标签失败,code="+code);
            }
        }
        @Override
        public void onGetTags(int code, List<SubscribeResult> result){
            // 查询标签回调
            if (code == 0) {
                // 获取标签成功
                Log.i(NAME,"获取标签成功,code="+code+",msg="+Arrays.toString(result.toArray()));
            } else {
                // 获取标签失败
                Log.i(NAME,"获取标签失败,code="+code);
            }
        }
        // Both values must be zero to count as normal; for example, code 0 with status 1 falls
        // through to the error log.
        @Override
        public void onGetPushStatus(final int code, int status) {
            // Push状态回调
            if (code == 0 && status == 0) {
                // Push状态打开
                Log.i(NAME,"Push状态正常,code="+code+",status="+status);
            } else {
                // Push状态关闭
                Log.i(NAME,"Push状态错误,code="+code+",status="+status);
            }
        }
        @Override
        public void onGetNotificationStatus(final int code, final int status) {
            // 通知状态回调
            if (code == 0 && status == 0) {
                // 通知状态打开
                Log.i(NAME,"通知状态正常,code="+code+",status="+status);
            } else {
                // 通知状态关闭
                Log.i(NAME,"通知状态错误,code="+code+",status="+status);
            }
        }
        // Unlike the other callbacks, this one logs without testing code, so success and failure
        // produce the same message.
        @Override
        public void onSetPushTime(int code, String result){
            // 设置推送时间回调
            Log.i(NAME,"SetPushTime,code="+code+",result:"+result);
        }
    };
    /**
     * Always returns "opush", letting callers tell this manager apart from other MaxpushManager
     * implementations.
     */
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public void setTags(Context context, String... tag) {

    }

    @Override
    public void unsetTags(Context context, String... tag) {

    }
    public static String sendPushMessage(String clientId) {
        return "";
    }

}
