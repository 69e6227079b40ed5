/*
 * Provider of a business-config flag; ProviderRegistry returns null when none is registered.
 */
package com.dortemex.rn.provider;

public interface RNBizConfigProvider extends Provider {
    /**
     * true，禁用兜底
     */
    boolean isFallbackDisabled();
}
