package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Getui (个推) push SDK's PushManager, which no registry serves. There is no push
 * server here: initialize starts the app's declared PushService (its own process), which hands a
 * client id (kept per install) to the app's GTIntentService (the service declared with action
 * com.igexin.sdk.action.service.message); once the id has arrived, alias requests are answered to
 * that service as the SDK answers them (action 10010/10011 with the SDK's result codes).
 */
public class PushManager {
    static final String ACTION_MESSAGE_SERVICE = "com.igexin.sdk.action.service.message";
    static final String EXTRA_ACTION = "gt_action";
    static final String EXTRA_DATA = "gt_data";
    static final int ACTION_CLIENT_ID = 10002;
    static final int ACTION_COMMAND = 10005;

    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface logger;
    private volatile String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
        log("preInit " + context.getPackageName());
    }

    /** Starts the SDK service (the app's PushService subclass), which then reports the client id. */
    public void initialize(Context context) {
        Intent intent = pushService(context);
        if (intent == null) {
            log("initialize: no PushService declared");
            return;
        }
        context.startService(intent);
        log("initialize: started " + intent.getComponent().getClassName());
    }

    /** Turns push off: the SDK service stops and this install is offline until initialized again. */
    public void turnOffPush(Context context) {
        Intent intent = pushService(context);
        if (intent != null) {
            context.stopService(intent);
        }
        clientId = null;
        log("turnOffPush");
    }

    /** The app's declared PushService subclass, or null. */
    private static Intent pushService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                if (PushService.class.isAssignableFrom(Class.forName(info.name))) {
                    return new Intent().setClassName(context.getPackageName(), info.name);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** GTIntentService got the id in the app's process. */
    void onClientId(String cid) {
        clientId = cid;
    }

    /** Called by PushService: the id the server gives this install (made once, then kept). */
    String registerClient(Context context) {
        String cid = prefs(context).getString("cid", null);
        if (cid == null) {
            // The id is made locally as a random UUID without dashes, where the Getui SDK receives
            // it from its server.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public boolean bindAlias(Context context, String alias) {
        String code = aliasCode(context, alias);
        deliver(context, ACTION_COMMAND, new BindAliasCmdMessage(sn(), code));
        return "0".equals(code);
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        String code = aliasCode(context, alias);
        deliver(context, ACTION_COMMAND, new UnBindAliasCmdMessage(sn(), code));
        return "0".equals(code);
    }

    /** A receipt can only be sent by a registered client for a known task and message. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        // Nothing is sent anywhere: the result reflects only these checks, while the SDK sends the
        // receipt to its server.
        boolean sent = clientId != null && !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid);
        log("feedback " + taskid + "/" + messageid + " action " + actionid + " sent=" + sent);
        return sent;
    }

    public boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system notification settings of this app. */
    public void openNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** Hands one SDK event to the app's GTIntentService. */
    void deliver(Context context, int action, Serializable data) {
        Intent query = new Intent(ACTION_MESSAGE_SERVICE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(query, 0);
        if (found == null || found.isEmpty()) {
            log("no GTIntentService declared, event " + action + " dropped");
            return;
        }
        Intent intent = new Intent(query).setClassName(context.getPackageName(), found.get(0).serviceInfo.name)
                .putExtra(EXTRA_ACTION, action).putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }

    // SDK codes: 30005 no client id yet, 30002 bad parameter, 0 success.
    private String aliasCode(Context context, String alias) {
        if (clientId == null) {
            return "30005";
        }
        return TextUtils.isEmpty(alias) ? "30002" : "0";
    }

    private static String sn() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
    }

    private void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
