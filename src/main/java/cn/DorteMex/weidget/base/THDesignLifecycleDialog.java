package cn.DorteMex.weidget.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

/**
 * A dialog that will not show over a finishing or destroyed activity. When its context is a
 * FragmentActivity, it dismisses itself once that activity is destroyed.
 */
public class THDesignLifecycleDialog extends Dialog {

    private Context mContext;

    public THDesignLifecycleDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public THDesignLifecycleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected THDesignLifecycleDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public void show() {
        // Showing a dialog over a dead activity's window throws a BadTokenException on Android, so
        // show() is skipped instead.
        if (isActivityDestroyed(mContext)) return;
        super.show();
        if (mContext instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) mContext).getLifecycle();
            // A new observer is added on every show() and is not removed here. Each one dismisses
            // only if the dialog is still showing.
            lifecycle.addObserver(new THDesignLifecycleObserver(this));
        }
    }

    /**
     * Activity.isDestroyed exists only from API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyedInMr1(Activity context) {
        return context.isDestroyed();
    }

    /**
     * Return true if the given context is actually an activity that is currently destroyed or finishing
     *
     * @param context the context to check
     * @return true if the given context is actually an activity that is currently destroyed or finishing
     */
    private boolean isActivityDestroyed(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return true;
            return isActivityDestroyedInMr1(activity);
        }
        // Contexts that are not an Activity, including wrappers around one, are treated as alive.
        return false;
    }
}
