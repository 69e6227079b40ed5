/*
 * Keeps a process-wide registry from service keys to creators and resolves lookups across the host
 * app and, when the RePlugin class is on the class path, its plugins. Every add overload checks
 * its arguments, turns a Class key into its class name, wraps an implementation class name or a
 * ready instance in a creator, and stores it in SERVICE_CLASSES. Each get call funnels into load,
 * which first lets registered matchers see a String key and then asks THServiceMainManager and
 * ThServicePluginManager in the order set by the prefer flag. Plugin lookups rely on init, which
 * starts the plugin manager that copies each plugin's own registry through getClassMapping.
 */
package com.dortemex.android.lib.util.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.util.log.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Android 服务管理，可通过framework跨模块通信
 */
public class THServiceManager {
    private static final String TAG = "THServiceManager";

    /**
     * Class name probed with Class.forName to tell whether the plugin framework is present; the
     * field is public and not final, so reassigning it changes what hasPluginFramework checks.
     */
    public static String RE_PLUGIN_FRAMEWORK = "com.qihoo360.replugin.RePlugin";

    /**
     * Keys are String class names or other objects; the Class overloads store their key as the
     * class name. The map is public because ThServicePluginManager.findClass reads it directly,
     * inside a plugin's own copy of this class.
     */
    public static final Map<Object, ServiceCreator> SERVICE_CLASSES = new ConcurrentHashMap<>();

    /**
     * Matchers are told about String keys before each lookup; the copy-on-write list lets
     * matchService iterate while another thread registers or clears matchers.
     */
    private static final List<ServiceMatcher> sServiceMatcher = new CopyOnWriteArrayList<>();


    static {
                // Registers fixed interface-name to implementation-name pairs as non-singleton
                // creators built from names only. Because each add replaces an existing entry, a
                // key that appears twice in this block keeps the later implementation name, as
                // with the Flutter base dispatch key at the start and end of the list.
                add("com.dortemex.android.platform.upload.service.IUploadService",
                        "com.talvivia.init.ThUploadServiceImp", false);
                add("com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl",
                        "com.talvivia.init.TmsBridgeCallbackListenerImpl", false);
                add("com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch",
                        "com.talvivia.init.FlutterBaseDispatchImpl", false);
                add("com.dortemex.android.lib.share.ITuHuShareInterface",
                        "com.talvivia.init.TuhuShareImpl", false);
                add("com.dortemex.flutter.thf_push_plugin.IThfPushPluginService",
                        "com.talvivia.init.IThfPushPluginImpl", false);
                add("com.dortemex.android.business.web.service.IBusinessWebService",
                        "com.talvivia.init.BusinessWebServiceImpl", false);
                add("com.dortemex.android.business.base.service.IBusinessBaseService",
                        "com.talvivia.init.BusinessBaseServiceImpl", false);
                add("com.dortemex.android.platform.tool.service.IPlatformToolService",
                        "com.talvivia.init.PlatformToolServiceListener", false);
                add("com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginService",
                        "com.talvivia.init.THfLibBasePluginServiceImpI", false);
                add("com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService",
                        "com.talvivia.init.FileReaderServiceListener", false);
                add("com.dortemex.flutter.thf_common_plugin.IThfCommonPluginService",
                        "com.talvivia.init.THfCommonPluginImp", false);
                add("com.dortemex.android.platform.takephoto.service.ITakePhotoService",
                        "com.talvivia.init.TakePhotoServiceListener", false);
                add("com.dortemex.android.platform.network.service.IThNetworkService",
                        "com.talvivia.init.ThNetworkServiceImp", false);
                add("com.dortemex.android.platform.sensor.bury.service.ISensorBuryService",
                        "com.talvivia.init.THSensorBuryServiceImpl", false);
                add("com.dortemex.android.business.base.debug.service.IDebugToolService",
                        "com.talvivia.debug.DebugToolServiceImpl", false);
                add("com.dortemex.android.platform.dispatch.web.IWebDispatch",
                        "com.dortemex.android.business.web.diapatchimpl.WebDispatchImpl", false);
                add("com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch",
                        "com.dortemex.business.flutter.dispatch.FlutterBaseDispatchImpl", false);
    }

    /**
     * Every other add overload ends here; put replaces any creator already stored under an equal
     * key, so registering a key again swaps its implementation.
     */
    public static <T> void add(Object key, ServiceCreator<T> serviceCreator) {
        checkNotNull(key, serviceCreator);
        SERVICE_CLASSES.put(key, serviceCreator);
    }


    /**
     * The main manager is always initialized; the plugin manager is started only when the RePlugin
     * class resolves, so apps without the framework never touch its classes.
     */
    public static void init() {
        THServiceMainManager.init();
        if (hasPluginFramework()) {
            ThServicePluginManager.init();
        }
    }

    /**
     * Copies every registration into the caller's map. ThServicePluginManager finds this with
     * getMethod("getClassMapping", Map.class) on a plugin's copy of this class, so it must stay
     * public and static with this exact signature.
     */
    public static void getClassMapping(Map<Object, ServiceCreator> classMapping) {
        classMapping.putAll(SERVICE_CLASSES);
    }

    /**
     * 以Class作为Key增加一个特定的Service
     */
    public static <T> void add(Class<T> clsServiceInterface, ServiceCreator<T> serviceCreator) {
        checkNotNull(clsServiceInterface, serviceCreator);
        LogUtil.v("QKServiceManager.add service key is Class! -> " + clsServiceInterface);
        // The Class key is reduced to its name, so get(Foo.class) and get("pkg.Foo") reach the
        // same entry.
        add(transformClassKey(clsServiceInterface), serviceCreator);
    }

    /**
     * 将Service接口与实现类放入map中，在获取时使用类名加载类
     *
     * @param implClass className is implements of ServiceInterface
     */
    public static <T> void add(Object key, Class<T> implClass, boolean singleton) {
        checkNotNull(key, implClass);
        // Only the implementation's name is kept, not the Class object; the creator receives that
        // name and the singleton flag.
        add(key, new LazyEmptyArgsServiceCreator<>(implClass.getName(), singleton));
    }

    /**
     * 在获取时使用类名加载类
     *
     * @param implClass className is implements of ServiceInterface
     */
    public static <T> void add(Class<T> cls, Class<T> implClass, boolean singleton) {
        checkNotNull(cls, implClass);
        LogUtil.v("QKServiceManager.add service key is Class! -> " + cls);
        add(transformClassKey(cls), new LazyEmptyArgsServiceCreator<>(implClass.getName(), singleton));
    }

    /**
     * 将Service接口与实例对象放入map中
     */
    public static <T> void add(Object key, T implInstance) {
        // An instance that is an empty String is rejected like null, because checkNotNull treats
        // empty strings as missing.
        checkNotNull(key, implInstance);
        add(key, new InstantServiceCreator<>(implInstance));
    }

    /**
     * 以Class作为Key放入实例对象
     */
    public static <T> void add(Class<T> cls, T implInstance) {
        checkNotNull(cls, implInstance);
        LogUtil.v("QKServiceManager.add service key is Class! -> " + cls);
        add(transformClassKey(cls), new InstantServiceCreator<>(implInstance));
    }

    /**
     * 将Service接口与实现类放入map中，在获取时使用类名加载类
     *
     * @param key           类似com.xxx.XXX.xxx
     * @param implClassRef 类似com.xxx.XXX.xxx.xxxx.class
     */
    public static <T> void add(Object key, Class<? extends T> implClassRef) {
        checkNotNull(key, implClassRef);
        // Unlike the other class-reference overloads there is no singleton parameter; the creator
        // is always built with singleton false.
        add(key, new LazyEmptyArgsServiceCreator<>(implClassRef.getName(), false));
    }

    /**
     * 将 Class 作为服务的key放入map中，在获取时使用类名加载类
     *
     * @param implClassRef        类似com.xxx.XXX.xxx.xxxx.class
     */
    public static <T> void add(Class<T> clsServiceInterface, Class<? extends T> implClassRef) {
        checkNotNull(clsServiceInterface, implClassRef);
        LogUtil.v("QKServiceManager.add service key is Class! -> " + clsServiceInterface);
        add(transformClassKey(clsServiceInterface), new LazyEmptyArgsServiceCreator<>(implClassRef.getName(), false));
    }

    /**
     * 以类名作为key放入map中，在获取时使用实现类名加载类
     *
     * @param implClassName       实现类的完整类名
     */
    public static <T> void add(String key, String implClassName, boolean singleton) {
        checkNotNull(key, implClassName);
        LogUtil.v("QKServiceManager.add service key is Class! -> " + key);
        // This is the overload the static block uses; the explicit type argument on the creator
        // fixes T, since no argument carries it.
        add(key, new LazyEmptyArgsServiceCreator<T>(implClassName, singleton));
    }

    @Deprecated
    public static void add(final THServiceInfo serviceInfo) {
        // Nothing is registered when the info or its service class is null, or when it is marked
        // as an instance but carries none.
        if (serviceInfo != null && serviceInfo.service != null) {
            if (serviceInfo.isInstance && serviceInfo.instance == null)
                return;
            // Both create overloads ignore their arguments and class loader: they return the
            // stored instance or call the no-argument constructor through newInstance, turning any
            // failure into IllegalArgumentException.
            add(transformClassKey(serviceInfo.service), new ServiceCreator<Object>() {
                @Override
                public Object create(Object... ts) {
                    try {
                        if (serviceInfo.isInstance) {
                            return serviceInfo.instance;
                        } else {
                            return serviceInfo.serviceImpl.newInstance();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
                    }
                }

                @Override
                public Object create(ClassLoader classLoader, Object... ts) {
                    try {
                        if (serviceInfo.isInstance) {
                            return serviceInfo.instance;
                        } else {
                            return serviceInfo.serviceImpl.newInstance();
                        }
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Can't initialize class, please check if it has been registered");
                    }
                }
            });
        }
    }

    /**
     * Clears every registration, including those from the static block, which does not run again;
     * matchers in sServiceMatcher are kept.
     */
    public static void reload() {
        SERVICE_CLASSES.clear();
    }

    /**
     * 在获取时使用类名加载类
     */
    public static <T> void reset(String key, Class<T> serviceClass, boolean singleton) {
        // Same effect as the add overload with a class, but writes the map directly; only String
        // keys are accepted, so a Class key has to be passed as its name.
        checkNotNull(key, serviceClass);
        SERVICE_CLASSES.put(key, new LazyEmptyArgsServiceCreator<>(serviceClass.getName(), singleton));
    }

    public static <T> void reset(String key, T instance) {
        checkNotNull(key, instance);
        SERVICE_CLASSES.put(key, new InstantServiceCreator<>(instance));
    }


    /**
     * key object -> String | Class
     *
     * @return object
     */
    @Nullable
    public static <T> T get(@NonNull Object key) {
        // With prefer false the main module is asked first and plugins only as a fallback.
        return load(false, key);
    }

    @Nullable
    public static <T> T get(boolean prefer, @NonNull Object key) {
        return load(prefer, key);
    }

    @Nullable
    public static <T> T get(boolean prefer, @NonNull Object key, Object... params) {
        return load(prefer, key, params);
    }

    @Nullable
    public static <T> T get(Class<T> serviceInterface) {
        checkNotNull(serviceInterface);
        LogUtil.v("QKServiceManager.get service key is Class! -> " + serviceInterface);
        return get(false, transformClassKey(serviceInterface));
    }

    @Nullable
    public static <T> T get(boolean prefer, Class<T> serviceInterface) {
        checkNotNull(serviceInterface);
        LogUtil.v("QKServiceManager.get service key is Class! -> " + serviceInterface);
        return get(prefer, transformClassKey(serviceInterface));
    }

    @Nullable
    public static <T> T get(boolean prefer, Class<T> serviceInterface, Object... params) {
        checkNotNull(serviceInterface);
        LogUtil.v("QKServiceManager.get service key is Class! -> " + serviceInterface);
        return get(prefer, transformClassKey(serviceInterface), params);
    }

    /**
     * Resolves a key to an instance. Example: with RePlugin present and prefer true, the plugin
     * manager is asked first and THServiceMainManager only if that returns null; with prefer false
     * the order is reversed. A null or empty key throws from checkNotNull before the try, while
     * any Throwable raised later is printed and turned into null.
     */
    @Nullable
    private static <T> T load(boolean prefer, @NonNull Object key, Object... params) {
        checkNotNull(key);
        // Matchers only see String keys; the get(Class) overloads have already turned Class keys
        // into names before they reach here.
        if (key instanceof String) {
            matchService(key.toString());
        }
        try {
            // Without the framework no plugin class is touched and params go only to the main
            // manager.
            if (!hasPluginFramework()) {
                return THServiceMainManager.findTargetClass(key, params); // 无插件框架时只在主模块加载
            } else {
                T t;
                if (prefer) { //优先插件加载
                    t = ThServicePluginManager.findTargetClass(key, params);
                    if (t == null) {
                        t = THServiceMainManager.findTargetClass(key, params);
                    }
                } else {
                    t = THServiceMainManager.findTargetClass(key, params);
                    if (t == null) {
                        t = ThServicePluginManager.findTargetClass(key, params);
                    }
                }
                // A miss in both managers is only logged; the result is still null.
                if (t == null) {
                    Log.i("ServiceLoader", "Cannot get Service "
                            + key + ", get serviceCreator failed!");
                }

                return t;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查是否存在插件框架
     *
     * @return true:存在,false:不存在
     */
    private static boolean hasPluginFramework() {
        // Probes with Class.forName on every call; a missing class is logged and reads as false.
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

    /**
     * Throws NullPointerException when given no arguments, when any argument is null, or when any
     * argument is a String that TextUtils.isEmpty calls empty; for example checkNotNull("", impl)
     * fails on its first argument.
     */
    private static void checkNotNull(Object... obj) {
        if (obj == null || obj.length <= 0)
            throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
        for (Object object : obj) {
            if (object == null)
                throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            if (String.class.isInstance(object)) {
                boolean isEmpty = TextUtils.isEmpty((String) object);
                if (isEmpty)
                    throw new NullPointerException("QKServiceManager.checkNotNull input params cannot be Null!");
            }
        }
    }

    /**
     * Class.getName returns the binary name, so a nested interface Outer.Inner becomes
     * "pkg.Outer$Inner", which a String key must match exactly.
     */
    private static Object transformClassKey(Class clz) {
        return clz.getName();
    }

    private static String safeTransform(String key) {
        return key;
    }

    /**
     * Each non-null matcher sees the key in registration order; match is called as a statement, so
     * nothing it returns affects the lookup.
     */
    private static void matchService(String className) {
        if (className == null) {
            return;
        }
        for (ServiceMatcher matcher : sServiceMatcher) {
            if (matcher == null) {
                continue;
            }
            matcher.match(className);
        }
    }

    /**
     * 注册服务匹配器
     */
    public static void registerMatchService(ServiceMatcher matcher) {
        // Null matchers and matchers already present by equals are ignored, so registering the
        // same matcher twice does not make it run twice per lookup.
        if (matcher == null) {
            return;
        }
        if (sServiceMatcher.contains(matcher)) {
            return;
        }
        sServiceMatcher.add(matcher);
    }

    /**
     * Removes matchers only; service registrations stay in SERVICE_CLASSES.
     */
    public static void clearAllMatchers() {
        sServiceMatcher.clear();
    }

    /**
     * Class.forName here resolves through this class's own loader; a missing class is printed and
     * rethrown wrapped in an unchecked RuntimeException.
     */
    public static Class safeCreate(String target) {
        try {
            return Class.forName(target);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
