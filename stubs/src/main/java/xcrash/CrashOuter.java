package xcrash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the fork's CrashOuter (not served): starts the published xCrash 3.1.0 with the
 * project's parameters (its native part cannot load on the JVM, xCrash then runs the Java handler
 * only) and records activity steps for {@link ActionHandler}.
 */
public final class CrashOuter {

    static volatile InitParameters sParams;

    private CrashOuter() {
    }

    public static int init(Context context, InitParameters params) {
        sParams = params;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    ActionHandler.getInstance().record(activity.getClass().getName() + " onCreate");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActionHandler.getInstance().record(activity.getClass().getName() + " onResume");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ActionHandler.getInstance().record(activity.getClass().getName() + " onPause");
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActionHandler.getInstance().record(activity.getClass().getName() + " onDestroy");
                }
            });
        }
        return XCrash.init(context, params.params);
    }

    public static void testJavaCrash(boolean rethrow) throws RuntimeException {
        XCrash.testJavaCrash(rethrow);
    }

    public static void testNativeCrash(boolean rethrow) {
        XCrash.testNativeCrash(rethrow);
    }
}
