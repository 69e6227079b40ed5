package com.talvivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.LinkedList;

/**
 * The app's Application: keeps the activity stack, registers the services that the static table of
 * THServiceManager lacks, and runs the SDK inits before and after the user's consent.
 */
public class MainApplication extends BaseApplication {

    public static MainApplication mApplication;
    /** Set when the user logged out or logged in again, so the next login page starts afresh. */
    public static boolean firstLogout = false;
    /** A WeChat jump URL that arrived before login; replayed after login (accountInfo). */
    public static String mWxJumpUrl;

    public static MainApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        mApplication = this;
        activityLinkedList = new LinkedList<>();
        registerActivityLifecycleCallbacks(this);
        super.onCreate();
    }

    @Override
    public void initWithoutAuth() {
        registerServices();
        super.initWithoutAuth();
    }

    /**
     * The four implementations that THServiceManager's static table doesn't name.
     */
    private void registerServices() {
        THServiceManager.add("com.dortemex.android.business.checkcar.service.IBusinessCheckCarService",
                "com.talvivia.init.BusinessCheckCarServiceImpl", false);
        THServiceManager.add("com.dortemex.android.business.web.service.IBusinessEwService",
                "com.talvivia.init.TmsBusinessEwServiceImpl", false);
        THServiceManager.add("com.dortemex.android.platform.dispatch.checkcar.ICheckCarDispatch",
                "com.dortemex.android.business.checkcar.diapatchimpl.CheckCarDispatchImpl", false);
        THServiceManager.add("com.dortemex.android.platform.bus.ICrossStackEventBus",
                "com.dortemex.android.business.web.impl.CrossStackEventBusImpl", false);
        THServiceManager.init();
    }

    /**
     * Android calls this only in an emulated process (a host that runs the app on a desktop JVM);
     * that host ends the process itself, so BaseApplication's System.exit is left out here.
     */
    @Override
    public void onTerminate() {
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Clears the session and goes back to the start, whose Flutter entry shows the login.
     */
    public void doLogout() {
        getSharedPreferences("tms", Context.MODE_PRIVATE).edit().remove("USER_TOKEN").commit();
        Intent intent = new Intent(this, StartUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
