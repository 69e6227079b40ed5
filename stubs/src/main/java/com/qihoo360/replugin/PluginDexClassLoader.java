// Stand-in for RePlugin's com.qihoo360.replugin.PluginDexClassLoader (not served): the class loader
// of a plugin's dex; only its class name is compared by the project's code.
package com.qihoo360.replugin;

import dalvik.system.DexClassLoader;

public class PluginDexClassLoader extends DexClassLoader {

    public PluginDexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
