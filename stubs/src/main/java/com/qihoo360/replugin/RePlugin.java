// Stand-in for RePlugin's com.qihoo360.replugin.RePlugin (not served): a host with no plugins
// installed, so every plugin lookup finds nothing.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class RePlugin {

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>();
    }

    public static Class<?> fetchClass(String pluginName, String className) {
        return null;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }
}
