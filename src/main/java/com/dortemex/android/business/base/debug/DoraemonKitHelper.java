/*
 * Installs the debug toolkit for the app with one custom kit, and holds the current swim lane and
 * its preference key.
 */
package com.dortemex.android.business.base.debug;

import android.app.Application;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public class DoraemonKitHelper {

    public static final String KEY_ORION_SWIM_LANE = "key_orion_swim_lane";
    /**
     * Static; null until assigned, written by the debug screen.
     */
    public static String OrionSwimLane;

    public static void install(Application app) {
        List<AbstractKit> kitList = new ArrayList<>();
        kitList.add(new MockKit());
        DoraemonKit.install(app, kitList);
    }
}
