// Stand-in for io.flutter.facade.Flutter of the old add-to-app API (not served).
package io.flutter.facade;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.view.FlutterView;

public final class Flutter {
    private Flutter() {
    }

    /**
     * The lifecycle argument is ignored here, while the old facade tied the view's start, pause
     * and destroy to it.
     */
    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        return new FlutterView(activity, initialRoute);
    }
}
