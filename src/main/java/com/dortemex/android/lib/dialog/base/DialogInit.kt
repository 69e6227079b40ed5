/*
 * Process-wide singleton holding two optional hooks for the dialog library, reached through the
 * companion's dialogInit. init registers a lifecycle tracker whose weak reference points at the
 * most recently resumed activity. That reference is cleared when that same activity is destroyed.
 */
package com.dortemex.android.lib.dialog.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Global set-up of lib.dialog: where BaseDialog.show() finds the activity to show on, and an
 * optional logger for the dialog lifecycle. init(application) makes the activity getter follow the
 * last resumed activity; an app may set its own getter after it.
 */
class DialogInit private constructor() {

    var dialogLogger: DialogLogger? = null

    /**
     * Assigning a custom getter after init makes it the source of activities, though the tracker
     * stays registered with the application.
     */
    var actGetter: DialogActGetter? = null

    /**
     * Each call registers another tracker; only the last one is used as actGetter.
     */
    fun init(application: Application): DialogInit {
        val tracker = ResumedActivityGetter()
        application.registerActivityLifecycleCallbacks(tracker)
        actGetter = tracker
        return this
    }

    /** Logs each step of a dialog's lifecycle. */
    interface DialogLogger {
        fun getLogger(tag: String, msg: String)
    }

    /** Gives the activity dialogs are shown on. */
    interface DialogActGetter {
        /**
         * Weak so that holding the getter never keeps a finished activity alive. Callers must
         * handle both a null reference and one whose activity has been collected.
         */
        val act: WeakReference<Activity>?
    }

    private class ResumedActivityGetter : DialogActGetter, Application.ActivityLifecycleCallbacks {
        override var act: WeakReference<Activity>? = null

        override fun onActivityResumed(activity: Activity) {
            // Pausing does not clear the reference, so between onPause and the next resume the
            // paused activity is still returned.
            act = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Identity check: destroying some other activity, such as one further back in the
            // stack, leaves the current reference alone.
            if (act?.get() === activity) {
                act = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        @JvmStatic
        val dialogInit: DialogInit = DialogInit()
    }
}
