/*
 * One package entry, filled from config json by parseFromJson, which overwrites every config
 * field. zipMd5 and zipLastModified are not read from json and change only through their setters.
 * setVersion, setUrl, setPriority and setMinPublicVersion let callers adjust an entry after
 * parsing.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.cdn.CdnResource;
import cn.DorteMex.ew.util.JsonUtil;

import com.dortemex.rn.download.FileDownloadReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One package of a config: its name (the folder it lives in; "public" is the shared package),
 * version, zip url and what goes with it. Config keys: name, version, url, hash, enable (1 =
 * enabled), priority, ppd (patch base url), minPublicVersion, images, cdnResources[{url}].
 */
public class EwProduct implements Serializable, ListItem {
    private String name;
    private String version;
    private String url;
    private String hash;
    /**
     * These defaults match the parse defaults, so a product built without json is enabled at
     * normal priority.
     */
    private int enable = 1;
    private int priority = FileDownloadReq.PRIORITY_NORMAL;
    private String ppd;
    private String minPublicVersion;
    private List<String> images = new ArrayList<>();
    private List<CdnResource> cdnResources = new ArrayList<>();
    /**
     * Not among the config keys; these are set by code after parsing.
     */
    private String zipMd5;
    private long zipLastModified;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public int getEnable() {
        return enable;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPpd() {
        return ppd;
    }

    public String getMinPublicVersion() {
        return minPublicVersion;
    }

    public void setMinPublicVersion(String minPublicVersion) {
        this.minPublicVersion = minPublicVersion;
    }

    public List<String> getImages() {
        return images;
    }

    public List<CdnResource> getCdnResources() {
        return cdnResources;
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

    @Override
    public EwProduct newObject() {
        return new EwProduct();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        // Every config field is reassigned, so parsing into a reused object keeps nothing from an
        // earlier parse except the two zip fields.
        name = json.getString("name");
        version = json.getString("version");
        url = json.getString("url");
        hash = json.getString("hash");
        // A missing enable key counts as 1, so only an explicit other value turns the package off.
        enable = json.getInt("enable", 1);
        priority = json.getInt("priority", FileDownloadReq.PRIORITY_NORMAL);
        ppd = json.getString("ppd");
        minPublicVersion = json.getString("minPublicVersion");
        // Replaces the default empty list with the helper's result for the key.
        images = json.getStringList("images");
        // Each cdn entry is built from the CdnResource prototype.
        cdnResources = json.getList("cdnResources", new CdnResource());
    }

    @Override
    public String toString() {
        // Prints only name, version, url and enable, leaving out hash, ppd and the lists.
        return "EwProduct{name='" + name + "', version='" + version + "', url='" + url + "', enable=" + enable + '}';
    }
}
