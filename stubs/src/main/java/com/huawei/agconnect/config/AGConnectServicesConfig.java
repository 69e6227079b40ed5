package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for AppGallery Connect's services config (com.huawei.agconnect.config), which no registry
 * serves: reads "a/b" paths from the app's assets/agconnect-services.json; null when absent.
 */
public class AGConnectServicesConfig {
    private final JSONObject mConfig;

    private AGConnectServicesConfig(JSONObject config) {
        mConfig = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new AGConnectServicesConfig(new JSONObject(scanner.hasNext() ? scanner.next() : "{}"));
        } catch (Exception e) {
            return new AGConnectServicesConfig(new JSONObject());
        }
    }

    public String getString(String path) {
        Object node = mConfig;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node == null ? null : node.toString();
    }
}
