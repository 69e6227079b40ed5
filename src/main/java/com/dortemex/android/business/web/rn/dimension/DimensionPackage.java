/*
 * Registers one native module, exposed to JavaScript as Dimension, whose constants are computed
 * from the application context's display metrics when React Native asks for them. Pixel values are
 * divided by density so JavaScript receives dp. Bar heights come from the platform's own dimension
 * resources.
 */
package com.dortemex.android.business.web.rn.dimension;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives RN pages the device's screen size and status/navigation bar heights (in dp).
 */
public class DimensionPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new DimensionModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    static class DimensionModule extends ReactContextBaseJavaModule {
        DimensionModule(ReactApplicationContext context) {
            super(context);
        }

        @NonNull
        @Override
        public String getName() {
            return "Dimension";
        }

        @Override
        public Map<String, Object> getConstants() {
            Resources res = getReactApplicationContext().getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Map<String, Object> constants = new HashMap<>();
            // Dividing by density turns px into dp as a float. For example, 1080 px at density
            // 2.75 gives about 392.7.
            constants.put("screenWidth", dm.widthPixels / dm.density);
            constants.put("screenHeight", dm.heightPixels / dm.density);
            constants.put("statusBarHeight", barHeight(res, "status_bar_height") / dm.density);
            constants.put("navigationBarHeight", barHeight(res, "navigation_bar_height") / dm.density);
            return constants;
        }

        private static int barHeight(Resources res, String name) {
            // Looks the dimen up by name in the android package. A missing resource yields id 0,
            // and the height is then reported as 0 instead of throwing.
            int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
