/*
 * Bean of share fields, each with a one-line getter and setter. Strings stay null when the JSON
 * lacks them, and miniProgramType falls back to 0.
 */
package com.dortemex.android.business.web.common.model;

/**
 * Mini-program share params parsed from H5's shareParams JSON.
 */
public class ShareInfoModel {
    private String title;
    private String description;
    private String largeImage;
    private String miniGramId;
    private String targetUrl;
    private String miniProgramPath;
    /**
     * An int with no initializer, so a share without a type is read as type 0.
     */
    private int miniProgramType;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLargeImage() { return largeImage; }
    public void setLargeImage(String largeImage) { this.largeImage = largeImage; }
    public String getMiniGramId() { return miniGramId; }
    public void setMiniGramId(String miniGramId) { this.miniGramId = miniGramId; }
    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int miniProgramType) { this.miniProgramType = miniProgramType; }
}
