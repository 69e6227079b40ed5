/*
 * Resolves a page identifier for an Activity by reflection alone, matching classes and interfaces
 * by simple name rather than by compile-time type. resolvePageName tries the IDtListener interface
 * first, then the BaseEWActivity and BaseH5Activity superclass checks, each falling back to the
 * runtime class's simple name; any other Activity gets the simple name. Helpers climb the
 * superclass chain looking for no-arg methods or fields whose value prints as a non-empty string.
 * Every stage catches and logs Throwable, so a failure in one stage falls through to the next, and
 * resolvePageName returns a non-null string.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.text.TextUtils;

import com.dortemex.android.lib.util.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 根据 Activity 实例解析「页面标识」。
 * <p>
 * 规则：
 * <ol>
 *   <li>实现 {@code IDtListener} → 调用 {@code getPageUnique()}</li>
 *   <li>继承 {@code BaseEWActivity} → {@code getPageId()}，空则 {@link Class#getSimpleName()}</li>
 *   <li>继承 {@code BaseH5Activity} → {@code getMURL()} 等，空则 simpleName</li>
 *   <li>其它 → {@link Class#getSimpleName()}</li>
 * </ol>
 */
public final class ScreenshotPageResolver {

    private static final String TAG = "ScreenshotPageResolver";

    /**
     * These are compared with getSimpleName, so a class or interface with this simple name in any
     * package matches.
     */
    private static final String SIMPLE_IDT_LISTENER = "IDtListener";
    private static final String SIMPLE_BASE_EW_ACTIVITY = "BaseEWActivity";
    private static final String SIMPLE_BASE_H5_ACTIVITY = "BaseH5Activity";

    private ScreenshotPageResolver() {
    }

    /**
     * @param activity 当前页面
     * @return 页面标识，activity 为 null 时返回空串
     */
    public static String resolvePageName(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            // Any non-null result wins, even an empty one. If getPageUnique returns null it
            // becomes "" and is returned as is, without falling back to the class name.
            String fromIdt = tryIdtListenerPageUnique(activity);
            if (fromIdt != null) {
                return fromIdt;
            }

            // The EW check runs before the H5 check, so a class whose chain contains both names
            // takes the EW branch.
            if (hasClassInSuperChain(activity.getClass(), SIMPLE_BASE_EW_ACTIVITY)) {
                return firstNonEmpty(tryEwPageId(activity), activity.getClass().getSimpleName());
            }

            if (hasClassInSuperChain(activity.getClass(), SIMPLE_BASE_H5_ACTIVITY)) {
                return firstNonEmpty(tryH5MUrl(activity), activity.getClass().getSimpleName());
            }
        } catch (Throwable t) {
            // An exception in any branch drops through to the simple-name fallback below.
            LogUtil.e(TAG, "resolvePageName: " + t.getMessage());
        }
        try {
            // getSimpleName is "" for anonymous classes, so the result can be empty even on this
            // path.
            return activity.getClass().getSimpleName();
        } catch (Throwable t) {
            LogUtil.e(TAG, "resolvePageName fallback simpleName: " + t.getMessage());
            return "";
        }
    }

    /**
     * 当运行时类的接口链里出现 simple name 为 {@code IDtListener} 的接口时，
     * 反射调用其 {@code getPageUnique()}；未实现该接口或调用失败返回 null。
     */
    private static String tryIdtListenerPageUnique(Activity activity) {
        try {
            // The interface may be declared on the runtime class, on any superclass, or inherited
            // through other interfaces.
            Class<?> idtClass = findInterfaceNamed(activity.getClass(), SIMPLE_IDT_LISTENER);
            if (idtClass == null) {
                return null;
            }
            try {
                // An invocation failure returns null, so the caller moves on to the superclass
                // checks. This differs from a null return value, which yields "".
                Method m = idtClass.getMethod("getPageUnique");
                Object ret = m.invoke(activity);
                return ret != null ? String.valueOf(ret) : "";
            } catch (Exception e) {
                LogUtil.e(TAG, "tryIdtListenerPageUnique invoke: " + e.getMessage());
                return null;
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "tryIdtListenerPageUnique: " + t.getMessage());
            return null;
        }
    }

    /**
     * 沿 {@code runtimeClass} 的父类链及其接口继承树查找 simple name 匹配的接口, 未找到返回 null。
     */
    private static Class<?> findInterfaceNamed(Class<?> runtimeClass, String targetSimpleName) {
        // Climbs from the runtime class up to Object and searches each class's directly declared
        // interfaces depth-first, returning the first match. The inner catch skips one class's
        // interfaces but keeps climbing; the outer catch stops the walk.
        Class<?> current = runtimeClass;
        while (current != null) {
            try {
                try {
                    for (Class<?> iface : current.getInterfaces()) {
                        Class<?> found = findInterfaceInTree(iface, targetSimpleName);
                        if (found != null) {
                            return found;
                        }
                    }
                } catch (Throwable t) {
                    LogUtil.e(TAG, "findInterfaceNamed step: " + t.getMessage());
                }
                current = current.getSuperclass();
            } catch (Throwable t) {
                LogUtil.e(TAG, "findInterfaceNamed: " + t.getMessage());
                break;
            }
        }
        return null;
    }

    private static Class<?> findInterfaceInTree(Class<?> iface, String targetSimpleName) {
        if (iface == null) {
            return null;
        }
        try {
            // The recursion keeps no visited set, so an interface reachable by two paths may be
            // searched twice. It still terminates because interface inheritance has no cycles.
            if (targetSimpleName.equals(iface.getSimpleName())) {
                return iface;
            }
            for (Class<?> parent : iface.getInterfaces()) {
                Class<?> found = findInterfaceInTree(parent, targetSimpleName);
                if (found != null) {
                    return found;
                }
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "findInterfaceInTree: " + t.getMessage());
        }
        return null;
    }

    private static boolean hasClassInSuperChain(Class<?> start, String simpleNameTarget) {
        try {
            Class<?> c = start;
            while (c != null) {
                // The start class itself is tested, so an Activity whose own simple name equals
                // the target also matches.
                if (simpleNameTarget.equals(c.getSimpleName())) {
                    return true;
                }
                c = c.getSuperclass();
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "hasClassInSuperChain: " + t.getMessage());
        }
        return false;
    }

    /**
     * 尝试 {@code getPageId} / {@code getPageID}，再尝试字段 {@code pageId} / {@code pageID}。
     */
    private static String tryEwPageId(Activity activity) {
        try {
            // Method results take priority over fields. When both are absent, firstNonEmpty(null,
            // null) gives "", the outer firstNonEmpty("", "MyActivity") then yields "MyActivity".
            String fromMethod = invokeStringMethodNoArg(activity, "getPageId", "getPageID");
            return firstNonEmpty(fromMethod, getStringField(activity, "pageId", "pageID"));
        } catch (Throwable t) {
            LogUtil.e(TAG, "tryEwPageId: " + t.getMessage());
            return null;
        }
    }

    /**
     * 尝试 {@code getMURL}/{@code getmURL} 等方法，再尝试字段 {@code mURL} / {@code mUrl}。
     */
    private static String tryH5MUrl(Activity activity) {
        try {
            // Names are tried in the order listed, and the first non-empty result wins.
            String fromMethod = invokeStringMethodNoArg(activity,
                    "getMURL", "getmURL", "getURL", "getmUrl");
            return firstNonEmpty(fromMethod, getStringField(activity, "mURL", "mUrl"));
        } catch (Throwable t) {
            LogUtil.e(TAG, "tryH5MUrl: " + t.getMessage());
            return null;
        }
    }

    private static String invokeStringMethodNoArg(Object receiver, String... methodNames) {
        try {
            // For each name, the whole superclass chain is searched before the next name is tried.
            // So getPageId found on a superclass beats getPageID declared on the class itself.
            for (String name : methodNames) {
                Class<?> c = receiver.getClass();
                while (c != null) {
                    try {
                        // getDeclaredMethod also finds private and protected methods, and
                        // setAccessible lets them be invoked. A null or empty result keeps the
                        // search going upward.
                        Method m = c.getDeclaredMethod(name);
                        m.setAccessible(true);
                        Object v = m.invoke(receiver);
                        if (v != null) {
                            String s = String.valueOf(v);
                            if (!TextUtils.isEmpty(s)) {
                                return s;
                            }
                        }
                    } catch (NoSuchMethodException ignored) {
                        try {
                            // The fallback getMethod finds public methods, including inherited and
                            // interface ones. A failure in either lookup just moves on to the
                            // superclass.
                            Method pub = c.getMethod(name);
                            Object v = pub.invoke(receiver);
                            if (v != null) {
                                String s = String.valueOf(v);
                                if (!TextUtils.isEmpty(s)) {
                                    return s;
                                }
                            }
                        } catch (Exception e2) {
                            // 继续向父类查找
                        }
                    } catch (Exception e) {
                        // 继续向父类查找
                    }
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "invokeStringMethodNoArg outer: " + t.getMessage());
        }
        return null;
    }

    private static String getStringField(Object receiver, String... fieldNames) {
        try {
            for (String name : fieldNames) {
                Class<?> c = receiver.getClass();
                while (c != null) {
                    try {
                        // Fields are not virtual, so a same-named field in a superclass is a
                        // separate field and may be read once the subclass field proves empty.
                        Field f = c.getDeclaredField(name);
                        f.setAccessible(true);
                        Object v = f.get(receiver);
                        if (v != null) {
                            String s = String.valueOf(v);
                            if (!TextUtils.isEmpty(s)) {
                                return s;
                            }
                        }
                    } catch (Exception ignored) {
                        // 继续向父类字段查找
                    }
                    c = c.getSuperclass();
                }
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "getStringField outer: " + t.getMessage());
        }
        return null;
    }

    /**
     * Returns a when it is non-empty, otherwise b, with a null b mapped to "", so the result is
     * never null.
     */
    private static String firstNonEmpty(String a, String b) {
        try {
            if (!TextUtils.isEmpty(a)) {
                return a;
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, "firstNonEmpty: " + t.getMessage());
            return b != null ? b : "";
        }
        return b != null ? b : "";
    }
}
