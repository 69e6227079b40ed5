// Stand-in for RePlugin's com.qihoo360.replugin.model.PluginInfo (not served): one installed plugin.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String packageName;

    public PluginInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
