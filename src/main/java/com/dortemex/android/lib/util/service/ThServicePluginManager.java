/*
 * Finds services registered inside RePlugin plugins, each of which carries its own copy of
 * THServiceManager loaded by its own class loader. init collects plugin package names, and
 * registerPlugin copies each distinct plugin copy's registry into PLUGIN_SERVICE_CLASSES through
 * reflection. findTargetClass reads that table from the host's copy of this class even when called
 * inside a plugin, finds the plugin holding the key, and reflectively calls findClass in that
 * plugin's copy of this class, so creation runs against the plugin's own SERVICE_CLASSES.
 */
package com.dortemex.android.lib.util.service;

import android.util.Log;

import androidx.annotation.Nullable;

import com.qihoo360.replugin.PluginDexClassLoader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.dortemex.android.lib.util.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThServicePluginManager {
    private static final String TAG = "ThServicePluginManager";

    /**
     * Separate from the field of the same name in THServiceManager, so changing one does not
     * change the other's check.
     */
    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";

    /**
     * Maps a plugin package name to a copy of that plugin's service map, filled only by
     * registerPlugin. Under a plugin's class loader this field belongs to a different class, which
     * is why findTargetClass reads the host's copy reflectively.
     */
    private static Map<String, Map<Object, ServiceCreator>> PLUGIN_SERVICE_CLASSES = new ConcurrentHashMap<>();

    public static void init() {
        try {
            // A failure while listing plugins is printed and leaves the table as it was.
            List<PluginInfo> pluginInfoList = RePlugin.getPluginInfoList();
            if (pluginInfoList != null && pluginInfoList.size() > 0) {
                String[] plugin = new String[pluginInfoList.size()];
                for (int i = 0; i < plugin.length; i++) {
                    plugin[i] = pluginInfoList.get(i).getPackageName();
                }
                registerPlugin(plugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册插件模块
     */
    static void registerPlugin(String... pluginNames) {
        if (!hasPluginFramework()) {
            return;
        }
        Class qkServiceClass = THServiceManager.class;
        for (String pluginName : pluginNames) {
            Map<Object, ServiceCreator> pluginServiceClasses = new ConcurrentHashMap<>();
            try {
                // fetchClass loads THServiceManager by name through the plugin. A result from this
                // same class loader means the plugin shares the host's class, so it is skipped
                // rather than stored as a duplicate of the host map.
                Class qkSericeClassInPlugin = RePlugin.fetchClass(pluginName, qkServiceClass.getName());
                if (qkSericeClassInPlugin != null && !isSameClassLoader(qkSericeClassInPlugin)) {
                    Method getClassMapping = qkSericeClassInPlugin.getMethod("getClassMapping", Map.class);
                    getClassMapping.setAccessible(true);
                    // Invoked with a null receiver because getClassMapping is static; it fills the
                    // fresh map with the plugin's entries.
                    getClassMapping.invoke(null, pluginServiceClasses);
                    // Storing under the plugin name replaces any earlier copy, so calling
                    // registerPlugin again refreshes that plugin's entries.
                    PLUGIN_SERVICE_CLASSES.put(pluginName, pluginServiceClasses);
                }

            } catch (Exception e) {
                // Each plugin is handled in its own try, so one failing plugin does not stop the
                // rest.
                e.printStackTrace();
            }
        }
    }

    /**
     * 从插件类加载器中获得 Main 的 ClassLoader。
     */
    protected static ClassLoader getMainClassLoader() {
        ClassLoader loader = THServiceManager.class.getClassLoader();

        // Inside a plugin, the host loader is read from the loader's private mHostClassLoader
        // field; if that fails, the plugin's own loader is returned.
        if (isPluginClassLoader()) {
            try {
                Field field = loader.getClass().getDeclaredField("mHostClassLoader");
                field.setAccessible(true);
                loader = (ClassLoader) field.get(loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loader;
    }

    @Nullable
    public static <T> T findTargetClass(Object key, Object... params) {
        LogUtil.i(TAG, "find class target in ServicePluginManager and serviceName =  " + key);

        Map<String, Map<Object, ServiceCreator>> mapMap;
        // Code running in a plugin sees its own static table, so the host's copy of this class is
        // loaded without being initialized and its PLUGIN_SERVICE_CLASSES is read reflectively.
        if (ThServicePluginManager.isPluginClassLoader()) {
            LogUtil.i(TAG, "find target class in plugin");
            try {
                Class qkSericeClassInMain = Class.forName(ThServicePluginManager.class.getName(), false, ThServicePluginManager.getMainClassLoader());
                Field SERVICE_CLASSESField = qkSericeClassInMain.getDeclaredField("PLUGIN_SERVICE_CLASSES");
                SERVICE_CLASSESField.setAccessible(true);
                mapMap = (Map<String, Map<Object, ServiceCreator>>) SERVICE_CLASSESField.get(qkSericeClassInMain);
            } catch (Exception e) {
                // If the host table can't be reached, the search runs over an empty map and ends
                // in null.
                mapMap = new ConcurrentHashMap<>();
                LogUtil.e(TAG, "find class target in plugin ");
            }
        } else {
            LogUtil.i(TAG, "find target class in host");
            mapMap = PLUGIN_SERVICE_CLASSES;
        }
        for (Map.Entry<String, Map<Object, ServiceCreator>> entry : mapMap.entrySet()) {
            String pluginName = entry.getKey();
            Map<Object, ServiceCreator> itemMap = entry.getValue();
            for (Map.Entry<Object, ServiceCreator> foundEntry : itemMap.entrySet()) {
                try {
                    // The first plugin holding an equal key decides the result: its creator's
                    // output is returned even when null, and later plugins are not searched.
                    if (key.equals(foundEntry.getKey())) {
                        ClassLoader loader = RePlugin.fetchClassLoader(pluginName);
                        // Loading this class through the plugin's loader gives the plugin's copy,
                        // so its findClass reads the plugin's THServiceManager.SERVICE_CLASSES
                        // rather than the host's.
                        Class qkSericeClassInPlugin = Class.forName(ThServicePluginManager.class.getName(), false, loader);
                        Method findClass = qkSericeClassInPlugin.getDeclaredMethod("findClass", Object.class);
                        findClass.setAccessible(true);
                        T t = (T) findClass.invoke(null, key);
                        if (t != null) {
                            return t;
                        } else {
                            Log.i(TAG, "find service =  " + key + ", in Plugin = " + pluginName);
                            return null;
                        }
                    }
                } catch (Exception e) {
                    // An exception for one entry is printed and the scan goes on with the next
                    // entry or plugin.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Called only reflectively from findTargetClass, inside a plugin's copy of this class. It
     * calls create with no arguments, so the params given to findTargetClass never reach the
     * creator.
     */
    private static <T> T findClass(Object key) {
        LogUtil.i(TAG, "find target class in Host");
        LogUtil.i(TAG, "find target class in Host");
        ServiceCreator targetCreator = THServiceManager.SERVICE_CLASSES.get(key);
        if (targetCreator == null) {
            Log.i(TAG, "Cannot get Service "
                    + key + ", get serviceCreator failed!");
            return null;
        }
        T targetInstance = (T) targetCreator.create();
        return targetInstance;
    }

    /**
     * 判断是否是插件的类加载器。
     */
    protected static boolean isPluginClassLoader() {
        try {
            // Compares the loader's class by name rather than with instanceof, and returns false
            // when the framework is missing or the check throws.
            String clzLoader = THServiceManager.class.getClassLoader().getClass().getName();
            return hasPluginFramework() && clzLoader.equals(PluginDexClassLoader.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 比较外部的 ClassLoader 是否与 本地的 一样。
     */
    private static boolean isSameClassLoader(Class qkSericeClassInPlugin) {
        // A plugin that resolves THServiceManager to the host's own class yields an equal loader
        // here.
        ClassLoader cl = THServiceManager.class.getClassLoader();
        ClassLoader thatCl = qkSericeClassInPlugin.getClassLoader();
        return cl.equals(thatCl);
    }


    /**
     * 检查是否存在插件框架
     *
     * @return true:存在,false:不存在
     */
    static boolean hasPluginFramework() {
        // Same probe as in THServiceManager: it runs on every call and logs a missing class before
        // returning false.
        boolean isOk = false;
        try {
            Class clazz;
            clazz = Class.forName(RE_PLUGIN_FRAMEWORK);
            if (clazz != null) {
                isOk = true;
            }
            if (isOk) {
                return isOk;
            }
        } catch (ClassNotFoundException e) {
            Log.d("dennis", e.getMessage());
        }

        return isOk;
    }

}
