/*
 * Entry point for app update checks, which picks one of two update mechanisms on each call from a
 * remote switch. With "switch_app_update_ci" on, it runs APPCheckUpdate with a fresh
 * TalviViaUpdateInfoDialog; otherwise it uses APPCheckUpdateUtil. The first path needs
 * APPCheckUpdate.init to run once before checkAppUpdate, which a static flag enforces under a
 * class lock.
 */
package com.talvivia.update;

import android.app.Activity;

import com.talvivia.MainApplication;
import com.talvivia.update.dialog.TalviViaUpdateInfoDialog;
import com.dortemex.android.business.ability.api.APPCheckUpdate;
import com.dortemex.android.business.ability.api.listener.OnShowToastListener;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.platform.tool.checkupdate.APPCheckUpdateUtil;

public class TalviViaCheckUpdateUtil {

    /**
     * Created lazily on the first getInstance call.
     */
    private static TalviViaCheckUpdateUtil instance;

    /**
     * volatile so that the unlocked first check sees a true value written inside the synchronized
     * block.
     */
    private static volatile boolean otterUpdateInitialized = false;

    public static TalviViaCheckUpdateUtil getInstance() {
        if (instance == null) {
            instance = new TalviViaCheckUpdateUtil();
        }
        return instance;
    }

    public void checkUpdateNew(Activity activity) {
        checkUpdateNew(activity, false);
    }

    public void checkUpdateNew(Activity activity, boolean manualCheck) {
        if (activity == null) {
            return;
        }
        // The switch is read on every call, so a change takes effect at the next check.
        if (ThLibCommonConfig.getInstance().getCurrentSwitchByKey("switch_app_update_ci")) {
            checkUpdateByOtter(activity, manualCheck);
        } else {
            APPCheckUpdateUtil.getInstance().checkUpdate(activity, manualCheck);
        }
    }

    private void checkUpdateByOtter(Activity activity, boolean manualCheck) {
        ensureOtterUpdateInitialized();
        // A new dialog per check, which is also the listener that supplies request params and
        // shows the result.
        TalviViaUpdateInfoDialog tuHuUpdateInFoDialog = new TalviViaUpdateInfoDialog(activity);
        APPCheckUpdate.getInstance().checkAppUpdate(activity, tuHuUpdateInFoDialog, manualCheck);
    }

    /**
     * otter APPCheckUpdate.init 只执行一次（双重检查加锁）。
     */
    private static void ensureOtterUpdateInitialized() {
        if (otterUpdateInitialized) {
            return;
        }
        synchronized (TalviViaCheckUpdateUtil.class) {
            if (otterUpdateInitialized) {
                return;
            }
            APPCheckUpdate.getInstance().init(new OnShowToastListener() {
                @Override
                public void showToast(String text) {
                    // The toast goes to whichever Activity is on top when the message arrives, not
                    // necessarily the one that started the check; it is dropped if there is none
                    // or it is finishing.
                    Activity activity = MainApplication.getApplication().getTopActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    THToast.builder(activity, text).build().show();
                }
            });
            // The flag is set only after init returns, so if init throws, a later call tries
            // again.
            otterUpdateInitialized = true;
        }
    }

}
