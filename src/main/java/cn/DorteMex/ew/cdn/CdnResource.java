/*
 * Holds one CDN resource address and lets it be built from JSON through the ListItem contract.
 * newObject supplies a blank instance, and parseFromJson fills in its url from the "url" key.
 * getFileName and isValid derive their answers from that single url.
 */
package cn.DorteMex.ew.cdn;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

import java.io.Serializable;

/**
 * CDN资源实体类
 * 只包含一个字段：url
 */
public class CdnResource implements Serializable, ListItem {

    /**
     * 资源URL地址
     */
    private String url;

    /**
     * 构造函数
     */
    public CdnResource() {
    }

    /**
     * 构造函数
     *
     * @param url 资源URL地址
     */
    public CdnResource(String url) {
        this.url = url;
    }

    /**
     * 获取资源URL地址
     *
     * @return URL地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置资源URL地址
     *
     * @param url URL地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 从URL中提取文件名
     *
     * @return 文件名，如果URL为空返回null
     */
    public String getFileName() {
        if (url == null || url.isEmpty()) {
            return null;
        }

        int lastSlashIndex = url.lastIndexOf('/');
        // A url with no slash, or with a slash as its last character, gives null. For example,
        // "a/b.js" gives "b.js", while "a/" gives null.
        if (lastSlashIndex < 0 || lastSlashIndex >= url.length() - 1) {
            return null;
        }

        return url.substring(lastSlashIndex + 1);
    }

    /**
     * 判断URL是否有效
     *
     * @return true 如果URL有效
     */
    public boolean isValid() {
        if (url == null || url.isEmpty()) {
            return false;
        }

        // 简单判断：必须以协议头开头
        return url.startsWith("https://") || url.startsWith("http://");
    }

    @Override
    public CdnResource newObject() {
        // Ignores this instance's state and returns an empty object for parseFromJson to fill.
        return new CdnResource();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        setUrl(json.getString("url"));
    }

    @Override
    public String toString() {
        return "CdnResource{" +
                "url='" + url + '\'' +
                '}';
    }
}
