/*
 * The Android 8.0 orientation workaround works in two steps. hookInstrumentation swaps the
 * process's Instrumentation, reached by reflection through ActivityThread, for
 * OrientationInstrumentation. For every activity it creates, OrientationInstrumentation calls
 * hookOrientation just before the real callActivityOnCreate. For a translucent or floating
 * activity, hookOrientation then clears the fixed orientation in the activity's ActivityInfo.
 */
package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Keeps activities from following the device's orientation where Android 8.0 would crash: a
 * translucent or floating activity that asks for a fixed orientation. hookOrientation must run
 * before the activity's super.onCreate; hookInstrumentation makes it run for every activity the
 * app starts.
 */
public class ActivityHookUtil {

    public static void hookInstrumentation(Application application) {
        try {
            // Reflection steps: get the current ActivityThread, then read its mInstrumentation
            // field.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field field = activityThread.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Object base = field.get(thread);
            // Only the framework's own Instrumentation is replaced; a test runner's stays.
            if (base != null && base.getClass() == Instrumentation.class) {
                field.set(thread, new OrientationInstrumentation());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void hookOrientation(Activity activity) {
        // Acts only when SDK_INT is exactly 26 (O); 25 and 27 return at once, and so do activities
        // that are neither translucent nor floating.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            // The ActivityInfo comes out of the activity's private field, so an orientation set
            // later by code is not affected.
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        // Reads both flags from the activity's theme; the indexes 0 and 1 follow the order of this
        // array.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        // The TypedArray is recycled once both values are read.
        ta.recycle();
        return result;
    }

    private static class OrientationInstrumentation extends Instrumentation {
        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            // Runs before super, so the orientation is already cleared when the activity's
            // onCreate runs.
            hookOrientation(activity);
            super.callActivityOnCreate(activity, icicle);
        }
    }
}
