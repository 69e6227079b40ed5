/*
 * Process-wide table that maps a provider interface's Class to the implementation registered for
 * it. Hosts call registerProvider first, and the SDK then fetches providers through typed getters.
 * Most getters throw a RuntimeException when their provider is absent. The Hermes getter falls
 * back to a default instead, and the business-config getter returns null.
 */
package com.dortemex.rn.provider;

import com.dortemex.rn.THRNSDK;

import java.util.HashMap;
import java.util.Map;

public class ProviderRegistry {
    private volatile static ProviderRegistry mInstance;

    /**
     * Keys are exact Class objects, so a provider registered under its implementation class is not
     * found by a lookup with the interface class.
     */
    private final Map<Class<? extends Provider>, Object> providers = new HashMap<>();

    private ProviderRegistry() {
    }

    /**
     * Double-checked lazy creation; the volatile field makes other threads see a fully built
     * instance.
     */
    public static ProviderRegistry getInstance() {
        if (mInstance == null) {
            synchronized (THRNSDK.class) {
                if (mInstance == null) {
                    mInstance = new ProviderRegistry();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registering the same class again replaces the earlier provider; registering a null provider
     * still makes contains return true.
     */
    public <T extends Provider> void registerProvider(Class<T> cls, T provider) {
        providers.put(cls, provider);
    }

    @SuppressWarnings("unchecked")
    public <T extends Provider> T getProvider(Class<T> cls) {
        return (T) providers.get(cls);
    }

    public boolean contains(Class<?> cls) {
        return providers.containsKey(cls);
    }

    public NetWorkRequestProvider getNetWorkRequestProvider() {
        if (!contains(NetWorkRequestProvider.class)) {
            throw new RuntimeException(("NetWorkRequestProvider 未提供"));
        }
        return getProvider(NetWorkRequestProvider.class);
    }

    public StorageProvider getStorageProvider() {
        if (!contains(StorageProvider.class)) {
            throw new RuntimeException(("StorageProvider 未提供"));
        }
        return getProvider(StorageProvider.class);
    }

    public RNCommonExceptionProvider getRNCommonExceptionProvider() {
        if (!contains(RNCommonExceptionProvider.class)) {
            throw new RuntimeException(("RNCommonExceptionProvider 未提供"));
        }
        return getProvider(RNCommonExceptionProvider.class);
    }

    public HermesSwitchProvider getHermesSwitchProvider() {
        if (contains(HermesSwitchProvider.class)) {
            return getProvider(HermesSwitchProvider.class);
        } else {
            // HermesSwitchProvider has exactly one abstract method, so this lambda works as a
            // default that always reports false.
            return () -> false;
        }
    }

    public OtterRequestParamProvider getOtterRequestParamProvider() {
        if (!contains(OtterRequestParamProvider.class)) {
            throw new RuntimeException("OtterRequestParamProvider 未提供");
        }

        return getProvider(OtterRequestParamProvider.class);
    }

    public RNBizConfigProvider getRNBizConfigProvider() {
        if (contains(RNBizConfigProvider.class)) {
            return getProvider(RNBizConfigProvider.class);
        } else {
            // Callers must handle null here, unlike the throwing getters above.
            return null;
        }
    }
}
