/*
 * Replaces ClassUtils.getFileNameByPackageName with a classpath scan. Every classpath root that
 * holds the package's folder is opened: jar roots are walked entry by entry and directory roots
 * are listed. Each .class file lying directly in that folder becomes a fully qualified class name
 * in the returned set.
 */
package com.talvivia.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Host stand-in: ARouter finds its route tables by reading the APK's dex
 * files, which the JVM host has none of; here the same classes are listed from the classpath, so
 * ARouter's own services (the Autowired injector above all) are found as on a device.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        String dir = packageName.replace('.', '/');
        Enumeration<URL> roots = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            URLConnection connection = root.openConnection();
            if (connection instanceof JarURLConnection) {
                JarFile jar = ((JarURLConnection) connection).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    // Keeps only classes directly in the package. For dir a/b, a/b/C.class passes,
                    // but a/b/d/E.class has a slash after the prefix and is rejected. Inner
                    // classes such as a/b/C$1.class pass too.
                    if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } else if ("file".equals(root.getProtocol())) {
                String[] files = new File(root.getPath()).list();
                // A directory that cannot be listed gives null and is treated as empty.
                for (String name : files == null ? new String[0] : files) {
                    if (name.endsWith(".class")) {
                        names.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            }
        }
        return names;
    }
}
