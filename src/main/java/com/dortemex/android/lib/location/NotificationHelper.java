/*
 * Builds and posts one ongoing notification with a custom layout that shows the app's icon and
 * name and says it is getting location information, identified by SHORTVIDEO_NOTICE_TAG and
 * NOTICE_ID. sendResidentNoticeType prepares the channel, builder and RemoteViews in static fields
 * and hands them to updateNotification. updateNotification skips everything if a notification with
 * that tag and id is already active. Because the state lives in static fields, the last call's
 * context and views win. startLockScreen ties the notification to the screen: turning the screen
 * off cancels it, and unlocking posts it again.
 */
package com.dortemex.android.lib.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/** 通知管理类 **/
public class NotificationHelper {

  private static RemoteViews remoteViews;
  /**
   * Written by sendResidentNoticeType; updateNotification reads builder and manager from these
   * static fields, so it must run after them.
   */
  private static NotificationCompat.Builder builder;
  private static Notification notification;
  private static NotificationManager manager;
  /**
   * Used together with SHORTVIDEO_NOTICE_TAG in notify, cancel and the duplicate check; all three
   * must use the same pair.
   */
  public static final int NOTICE_ID = 99;

  public static final String NOTIFICATION_JUMP = "custom_notification_jump";
  private static final String TAG = "notification_receiver";

  public static final String NOTICE_TYPE_KEY = "custom_notice_type_key";
  public static final String NOTICE_ID_KEY = "custom_notice_id_key";
  public static final String NOTICE_TYPE_VALUE = "notice_type_value";

  public static final int NOTICE_TYPE_FEED = 1;
  public static final int NOTICE_TYPE_TASKCENTER = 2;
  public static final int NOTICE_TYPE_APP = 3;
  public static final int NOTICE_TYPE_SHORTVIDEO = 4;
  public static final int NOTICE_TYPE_SHORTCUT = 5;

  public static final String SHORTVIDEO_NOTICE_TAG = "custom_notification";

  /**
   * Set by sendResidentNoticeType just before updateNotification, which uses it for the
   * active-notification check.
   */
  private static Context mContext;

  /** 发送通知 **/
  public static void sendResidentNoticeType(
          Context context, boolean bShowNotice) {
    if (context == null) {
      return;
    }
    // Stored in the static field that updateNotification later posts through.
    manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    // 通知渠道的id
    String id = "resident_channel_id";
    // 用户可以看到的通知渠道的名字.
    CharSequence name = "resident";
    // 用户可以看到的通知渠道的描述
    String description = "resident";
    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    // On Android 8.0 and later the channel is created on each call with the same id, and its id is
    // then given to the builder below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationChannel = new NotificationChannel(id, name, importance);
      // 配置通知渠道的属性
      notificationChannel.setDescription(description);
      // 最后在notificationmanager中创建该通知渠道
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      manager.createNotificationChannel(notificationChannel);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new NotificationCompat.Builder(context, notificationChannel.getId());
    } else {
      builder = new NotificationCompat.Builder(context);
    }
    builder.setSmallIcon(R.drawable.th_location_small);
    // Marked ongoing and kept open on tap; clearNotification cancels it by tag and id.
    builder.setOngoing(true);
    builder.setAutoCancel(false);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
    remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_layout_location);
    // getAppName can return null, and string concatenation then starts the text with "null".
    remoteViews.setTextViewText(
        R.id.tv_name, LocationUtils.getAppName(context) + "正在获取位置信息");
    Bitmap bitmap = LocationUtils.getBitmap(context);
    // If the icon cannot be turned into a bitmap, both icon views keep their layout defaults.
    if (bitmap != null) {
      remoteViews.setImageViewBitmap(R.id.icon_app, bitmap);
      remoteViews.setImageViewBitmap(R.id.icon_app_big, bitmap);
    }
    // Must be set before updateNotification, which reads mContext rather than its own context
    // parameter.
    mContext = context;
    updateNotification(context, remoteViews, bShowNotice);
  }

  private static void updateNotification(
          Context context, RemoteViews remoteViews, boolean bShowNotice) {
    // getActiveNotifications needs API 23, so older versions skip the duplicate check. If the same
    // tag and id is already showing, the method returns before building, so getNotification keeps
    // the older instance and bShowNotice has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      try {
        NotificationManager manager =
            mContext.getSystemService(NotificationManager.class);
        StatusBarNotification[] titles = manager.getActiveNotifications();
        if (null == titles || titles.length <= 0) {
        } else {
          for (int i = 0; i < titles.length; i++) {
            if (NOTICE_ID == titles[i].getId()
                && SHORTVIDEO_NOTICE_TAG.equals(titles[i].getTag())) {
              return;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Built from the static builder, so sendResidentNoticeType must have run first.
    notification = builder.build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // The same views fill both the expanded and the collapsed layouts.
      notification.bigContentView = remoteViews;
    }
    notification.contentView = remoteViews;
    // With bShowNotice false, the notification is only built and kept for getNotification, never
    // posted.
    if (bShowNotice) {
      // Posts through the static manager field, not the local variable in the check above; the
      // analytics helper is then passed the same call.
      manager.notify(SHORTVIDEO_NOTICE_TAG, NOTICE_ID, notification);
      PushAutoTrackHelper.onNotify(manager, SHORTVIDEO_NOTICE_TAG, NOTICE_ID, notification);
    }
  }

  /**
   * Null until the first build.
   */
  public static Notification getNotification() {
    return notification;
  }


  /**
   * Cancels only the tag and id pair that updateNotification posts under.
   */
  public static void clearNotification(Context context) {
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
    notificationManager.cancel(SHORTVIDEO_NOTICE_TAG, NOTICE_ID);
  }

  /**
   * 关闭Notification
   *
   * @param context
   */
  public void closeNotification(Context context) {
    clearNotification(context);
  }

  private static NotificationChannel notificationChannel;
  private BroadcastReceiver receiver;

  /**
   * Registers at most one receiver per instance, and later calls do nothing. Screen off cancels
   * the notification; unlocking rebuilds it and posts it after the duplicate check.
   */
  public void startLockScreen(Context context) {
    if (receiver == null) {

      receiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
              if (intent != null
                  && intent.getAction() != null
                  && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                clearNotification(context);
              } else if (intent != null
                  && intent.getAction() != null
                  && intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                sendResidentNoticeType(context, true);
              }
            }
          };
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_USER_PRESENT);
      try {
        // The flagged overload exists from Android 13 on; RECEIVER_NOT_EXPORTED blocks broadcasts
        // from other apps, while the system screen broadcasts still arrive. Registration errors
        // are swallowed and the receiver field stays set, so no later call retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
          context.registerReceiver(receiver, filter);
        }
      } catch (Throwable e) { }
    }
  }
}
