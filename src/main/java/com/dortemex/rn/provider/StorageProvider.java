/*
 * Provider for key-value string storage and two cache directory paths.
 */
package com.dortemex.rn.provider;

public interface StorageProvider extends Provider{
    void putString(String key, String value);
    String getString(String key, String defaultValue);
    String getDownloadCacheDir();
    String getBaseCacheBundleDir();
}
