/*
 * Serializable holder for one module's load settings, filled and read through plain accessors.
 * Packages are kept by name in configureMap, so adding a second package with the same name
 * replaces the first. The zip fields are stored as given, and nothing here checks them.
 */
package cn.DorteMex.bridge.preload;

import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where one module's pages are loaded from: the public folder and index (localPath,
 * localPathUrl), the package the page belongs to (h5Url) and the usable packages by name.
 */
public class WebViewPlusConfigEntity implements Serializable {
    private String localPath;
    private String localPathUrl;
    private String h5Url;
    private String zipDownloadUrl;
    private String zipMd5;
    private long zipLastModified;
    /**
     * Starts empty. setConfigureMap may replace it with null, and addProduct then builds a new
     * map.
     */
    private Map<String, EwProduct> configureMap = new HashMap<>();

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPathUrl() {
        return localPathUrl;
    }

    public void setLocalPathUrl(String localPathUrl) {
        this.localPathUrl = localPathUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getZipDownloadUrl() {
        return zipDownloadUrl;
    }

    public void setZipDownloadUrl(String zipDownloadUrl) {
        this.zipDownloadUrl = zipDownloadUrl;
    }

    public String getZipMd5() {
        return zipMd5;
    }

    public void setZipMd5(String zipMd5) {
        this.zipMd5 = zipMd5;
    }

    public long getZipLastModified() {
        return zipLastModified;
    }

    public void setZipLastModified(long zipLastModified) {
        this.zipLastModified = zipLastModified;
    }

    public Map<String, EwProduct> getConfigureMap() {
        return configureMap;
    }

    public void setConfigureMap(Map<String, EwProduct> configureMap) {
        this.configureMap = configureMap;
    }

    public void addProduct(String name, EwProduct product) {
        // Rebuilds the map if a setter left it null, so adding never fails on a missing map.
        if (configureMap == null) {
            configureMap = new HashMap<>();
        }
        // Null products are ignored, so this method never stores a null value. A null name is
        // accepted as a HashMap key.
        if (product != null) {
            configureMap.put(name, product);
        }
    }
}
