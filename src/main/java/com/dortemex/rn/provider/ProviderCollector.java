/*
 * Holds three providers (storage, network and common exception), assembled with the nested
 * Builder. Call its setters in any order, then call build(), which copies the builder's current
 * fields. Any provider that was not set stays null, and the getters return it without a check.
 */
package com.dortemex.rn.provider;

public class ProviderCollector {

    private StorageProvider storageProvider;
    private NetWorkRequestProvider netWorkRequestProvider;
    private RNCommonExceptionProvider commonExceptionProvider;

    /**
     * Copies the fields once, at construction, so changing the Builder after build() does not
     * affect this instance.
     */
    public ProviderCollector(ProviderCollector.Builder builder) {
        storageProvider = builder.storageProvider;
        netWorkRequestProvider = builder.netWorkRequestProvider;
        commonExceptionProvider = builder.commonExceptionProvider;
    }

    public StorageProvider getStorageProvider() {
        return storageProvider;
    }

    public NetWorkRequestProvider getNetWorkRequestProvider() {
        return netWorkRequestProvider;
    }

    public RNCommonExceptionProvider getCommonExceptionProvider() {
        return commonExceptionProvider;
    }

    /**
     * A Builder can be reused: each build() makes a new collector from whatever has been set at
     * that moment.
     */
    public static class Builder {
        private StorageProvider storageProvider;
        private NetWorkRequestProvider netWorkRequestProvider;
        private RNCommonExceptionProvider commonExceptionProvider;

        public Builder setStorageProvider(StorageProvider storageProvider) {
            this.storageProvider = storageProvider;
            return this;
        }

        public Builder setNetWorkRequestProvider(NetWorkRequestProvider netWorkRequestProvider) {
            this.netWorkRequestProvider = netWorkRequestProvider;
            return this;
        }

        public Builder setCommonExceptionProvider(RNCommonExceptionProvider provider) {
            this.commonExceptionProvider = provider;
            return this;
        }

        public ProviderCollector build() {
            return new ProviderCollector(this);
        }
    }
}
