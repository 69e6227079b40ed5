/*
 * Handles JPush broadcasts. A registration intent sends the registration id to JS as a client-id
 * event. An opened notification brings the app's task to the front when the app is not in the
 * foreground, then emits the notification's extra string as a remote-notification event two
 * seconds later. Received notifications are ignored.
 */
package com.norvarix.rnmaxpush.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvarix.rnmaxpush.maxpush.MaxpushModule;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JPUSHMessageReceiver extends BroadcastReceiver {
    public static final String TAG = "JPushRevicer";

    /**
     * Static, so the extras of the most recently opened notification outlive this receiver
     * instance and are replaced on each open.
     */
    private static Bundle mCachedBundle;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "数据");
        Log.i(TAG, intent.getAction());

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // 收到通知时不做处理
        } else if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String deviceToken = intent.getExtras().getString("cn.jpush.android.REGISTRATION_ID");

            try {
                // sendEvent can block here until the React module has initialized.
                MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_CLIENTID, deviceToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equalsIgnoreCase(intent.getAction())) {
            mCachedBundle = intent.getExtras();
            try {
                final String message = mCachedBundle.getString("cn.jpush.android.ALERT");
                final String extras = mCachedBundle.getString("cn.jpush.android.EXTRA");

                Log.i(TAG, "收到推送下来的通知: " + message);
                Log.i(TAG, "extras: " + extras);
                setTopApp(context);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The literal matches MaxpushModule.EVENT_RECEIVE_REMOTE_NOTIFICATION. It
                        // runs on the Timer's own thread, not the receiver's.
                        MaxpushModule.sendEvent("receiveRemoteNotification", extras);
                    }
                };
                // Each opened notification starts a new Timer that fires once, 2000 ms later.
                new Timer().schedule(timerTask, 2000);

            } catch (Exception e) {
                   e.printStackTrace();
            }
        }
    }

    private boolean getCurrentTask(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (final ActivityManager.RunningTaskInfo task : runningTasks) {
            if (!task.baseActivity.getPackageName().equals(context.getPackageName()) && !task.topActivity.getPackageName().equals(context.getPackageName())) continue;

            return true;
        }

        return false;
    }

    private void setTopApp(Context context) {
        // When the app is already in the foreground, no task is reordered.
        if (isRunningForeground(context)) {
            return;
        }
        //获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(100);
        // getRunningTasks was asked for at most 100 tasks, so only those are searched.
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            //找到本应用的 task，并将它切换到前台
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(taskInfo.id, 0);
                // Only the first task whose top activity belongs to this package is moved.
                break;
            }
        }
    }

    /**
     * True only when a process with foreground importance has the same name as this app's main
     * process.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : info) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }

        return false;
    }
}
