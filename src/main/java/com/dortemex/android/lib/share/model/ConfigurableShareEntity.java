/*
 * Serializable bean describing one share entry: which app and mini program it targets, its text,
 * link and schema, and its images as URLs, Base64 data, a Bitmap, a ThumbnailImage or a
 * LargeImage. Every accessor reads or writes its field directly, with no validation, defaulting or
 * copying, so null and empty values pass through unchanged. The image wrappers may already have
 * written a local file when they were constructed, before they are set here. configType can only
 * be given through the constructor and has no getter.
 */
package com.dortemex.android.lib.share.model;

import android.graphics.Bitmap;

import com.dortemex.android.lib.share.inter.IMiniGramImage;

import java.io.Serializable;

/**
 * @description 分享实体类
 */
public class ConfigurableShareEntity implements Serializable {
    /**
     * Declared explicitly, so the serialization runtime uses this value instead of one computed
     * from the class layout; adding or removing fields does not change it.
     */
    private static final long serialVersionUID = -4454663203961867171L;

    // 分享的appId 和名称
    private String appId;
    /**
     * The mini program name, kept separately from appName below.
     */
    private String miniGramName;
    private String appName;
    //交易平台分享id
    private String agentId;
    //schema跳转
    private String  schema;

    // 分享的媒体
    private String media;
    // 分享类型
    private int shareType;
    //网页分享时使用
    private String targetUrl;
    // 描述和标题
    private String description;
    private String title;

    // 分享的信息
    private String thumbnailUrl;
    /**
     * Kept as an opaque string; nothing in this class decodes or checks it.
     */
    private String hdImageData;

    //缩略图
    private ThumbnailImage thumbnailImage;

    //大图
    private int imageType;
    /**
     * imageType and imageUrl are separate from largeImage and its own imgType; setting one pair
     * does not update the other.
     */
    private String imageUrl;

    /**
     * A LargeImage may already have saved its image to local storage in its constructor, so
     * holding one here implies that side effect has run.
     */
    private LargeImage largeImage;

    /**
     * Raw Bitmap held alongside largeImage, which can carry its own Bitmap; the two are not kept
     * in sync.
     */
    private Bitmap imageBitmap;

    // 小程序id
    private String miniGramId;
    // 小程序分享路径
    private String miniProgramPath;

    /**
     *  小程序图片类型
     */
    private int miniProgramType;

    /**
     * Written only by the one-argument constructor and read only by toString.
     */
    private int configType;

    /**
     * Provider whose getBitmap and getLargeImage are available to whoever reads this entity; it is
     * stored by reference.
     */
    private IMiniGramImage miniGramShare;

    /**
     * Leaves configType at 0 and every reference field null.
     */
    public ConfigurableShareEntity() {
    }

    /**
     * The only way to set configType; no setter exists for it later.
     */
    public ConfigurableShareEntity(int configType) {
        this.configType = configType;
    }

    public IMiniGramImage getMiniGramShare() {
        return miniGramShare;
    }

    public void setMiniGramShare(IMiniGramImage miniGramShare) {
        this.miniGramShare = miniGramShare;
    }

    public String getMiniGramId() {
        return miniGramId;
    }

    public void setMiniGramId(String miniGramId) {
        this.miniGramId = miniGramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public LargeImage getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(LargeImage largeImage) {
        this.largeImage = largeImage;
    }

    public ThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(ThumbnailImage thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHdImageData() {
        return hdImageData;
    }

    public void setHdImageData(String hdImageData) {
        this.hdImageData = hdImageData;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getMiniGramName() {
        return miniGramName;
    }

    public void setMiniGramName(String miniGramName) {
        this.miniGramName = miniGramName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out appId, miniGramName, appName, agentId, schema and
        // miniProgramType, so these are absent from logged output.
        return "ConfigurableShareEntity{" +
                "media='" + media + '\'' +
                ", shareType=" + shareType +
                ", targetUrl='" + targetUrl + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", hdImageData='" + hdImageData + '\'' +
                ", thumbnailImage=" + thumbnailImage +
                ", imageType=" + imageType +
                ", imageUrl='" + imageUrl + '\'' +
                ", largeImage=" + largeImage +
                ", imageBitmap=" + imageBitmap +
                ", miniGramId='" + miniGramId + '\'' +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                ", configType=" + configType +
                ", miniGramShare=" + miniGramShare +
                '}';
    }

}
