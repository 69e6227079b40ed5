/*
 * Static helpers for the location package: coordinate type names for the Baidu client options,
 * process and app lookups through ActivityManager and PackageManager, latitude and longitude
 * formatting, and event tracking. All track overloads funnel into the four-argument version. That
 * version sends a LocationResult event only when THServiceManager supplies an
 * ISensorBuryLocationDataService.
 */
package com.dortemex.android.lib.location;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dortemex.android.lib.location.listener.ISensorBuryLocationDataService;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class LocationUtils {
  /**
   * These strings are handed to LocationClientOption.setCoorType; LocationModel compares its type
   * against CoorType_BD09LL to decide the SDK-wide coordinate type.
   */
  public static final String CoorType_BD09MC = "bd09";
  public static final String CoorType_GCJ02 = "gcj02";
  public static final String CoorType_BD09LL = "bd09ll";

  /**
   * True only when the current process name is known and equals the package name, which Android
   * uses as the name of the default process; a null context or an unresolved name gives false.
   */
  public static boolean isMain(Context context) {
    if (context == null) {
      return false;
    }
    String processName = getProcessName(context);
    if (null == processName) {
      return false;
    }
    return isMain(context, processName);
  }

  public static boolean isMain(Context context, String processName) {
    if (context == null) {
      return false;
    }
    return TextUtils.equals(context.getPackageName(), processName);
  }

  /**
   * Finds the current process by matching its pid in the running-process list; it returns null
   * when the context or that list is null, when no entry matches, or when the loop throws.
   */
  public static String getProcessName(Context context) {
    if (context == null) {
      return null;
    }
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager.getRunningAppProcesses() == null) {
      return null;
    }
    try {
      for (ActivityManager.RunningAppProcessInfo processInfo :
          activityManager.getRunningAppProcesses()) {
        if (processInfo.pid == android.os.Process.myPid()) {
          return processInfo.processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * True when any running process name contains one of the four markers; the first three include a
   * colon and the last does not, so the last can match anywhere in a name. A null list or an
   * exception gives false.
   */
  public static boolean containSubProcess(Context context) {
    if (context == null) {
      return false;
    }
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager.getRunningAppProcesses() == null) {
      return false;
    }
    try {
      for (ActivityManager.RunningAppProcessInfo processInfo :
          activityManager.getRunningAppProcesses()) {
        if (null == processInfo.processName) {
          continue;
        }
        if (processInfo.processName.contains(":xklw")
            || processInfo.processName.contains(":sked")
            || processInfo.processName.contains(":cxkjr")
            || processInfo.processName.contains("xkej")) {
          return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 获取时分秒
   *
   * @param time
   * @return
   */
  public static String getHMS(final long time) {
    // Formats the millisecond time as 24-hour clock time in the default time zone, for example
    // 13:05:09.
    final Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    final SimpleDateFormat ft = new SimpleDateFormat("HH:mm:ss");
    return ft.format(cal.getTime());
  }

  public static String getAppName(Context context) {
    PackageManager pm;
    try {
      pm = context.getPackageManager();
      // Any failure, including a missing label resource, is printed and null is returned.
      int id = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
      return context.getResources().getString(id);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Bitmap getBitmap(Context context) {
    try {
      PackageManager pm = context.getApplicationContext().getPackageManager();
      ApplicationInfo applicationInfo;
      // A lookup failure leaves applicationInfo null; whatever getApplicationIcon then throws is
      // caught by the outer handler, which returns null.
      try {
        applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        applicationInfo = null;
      }
      Drawable d = pm.getApplicationIcon(applicationInfo); // 得到该应用的图标
      return drawableToBitmap(d);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * drawable转bitmap
   *
   * @param drawable
   * @return
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    try {
      // Opaque drawables use RGB_565, which has no alpha channel, and all others use ARGB_8888. A
      // drawable without an intrinsic size reports -1, createBitmap then throws, and null is
      // returned.
      Bitmap bitmap =
          Bitmap.createBitmap(
              drawable.getIntrinsicWidth(),
              drawable.getIntrinsicHeight(),
              drawable.getOpacity() != PixelFormat.OPAQUE
                  ? Bitmap.Config.ARGB_8888
                  : Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(bitmap);
      // Bounds must match the bitmap before drawing, or the drawable paints at whatever bounds it
      // had before.
      drawable.setBounds(
          0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /** 格式化经纬度字符串，最多保留8位小数 */
  public static String formatLatLng(double d) {
    // Keeps up to 8 decimal places and drops trailing zeros, using DecimalFormat's default
    // half-even rounding and the default locale's separator; for example, 39.9 gives "39.9" and
    // 116.123456789 gives "116.12345679".
    return new DecimalFormat("0.########").format(d);
  }

  /**
   * Step-only event: success is false and the message and id are empty, so only success, info and
   * location_step are sent.
   */
  public static void track(String locationStep) {
    track(false, "", "", locationStep);
  }

  /**
   * Result event tagged with the step requestLocation.
   */
  public static void track(boolean isSuccess, String message, String locationIdInfo) {
    track(isSuccess, message, locationIdInfo, "requestLocation");
  }

  public static void track(
      boolean isSuccess,
      String message,
      String locationIdInfo,
      String locationStep) {
    try {
      ISensorBuryLocationDataService service =
          THServiceManager.get(ISensorBuryLocationDataService.class);
      // Without a registered service, the event is dropped without notice.
      if (null != service) {
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("success", isSuccess);
          jsonObject.put("info", message);
          // An empty id or step is omitted rather than sent as an empty string; after a
          // JSONException, the event is still sent with whatever keys were already added.
          if (!TextUtils.isEmpty(locationIdInfo)) {
            jsonObject.put("locationIdInfo", locationIdInfo);
          }
          if (!TextUtils.isEmpty(locationStep)) {
            jsonObject.put("location_step", locationStep);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        service.track("LocationResult", jsonObject);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
