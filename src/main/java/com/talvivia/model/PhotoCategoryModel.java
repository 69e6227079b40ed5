/*
 * Holds one photo category's state: its node key, label, a val flag, up to three photo addresses
 * and upload flags. Serializable, so instances can be passed along whole. hasPhoto,
 * getDisplayImageUrl, isLocalImage and isNetworkImage read the three address fields and treat null
 * and empty alike. thumbnailUrl and localPhotoUrl count as local, and photoUrl counts as network.
 * The adapter reads val (1 puts a star before the label) and node (picks the placeholder icon).
 * clearPhoto resets the addresses and upload flags together.
 */
package com.talvivia.model;

import java.io.Serializable;

public class PhotoCategoryModel implements Serializable {
    private String node;
    private String displayName;
    private String photoUrl;
    private String localPhotoUrl;
    private String thumbnailUrl;
    private String sampleUrl;
    private int val;
    private int type;
    private int channel;
    private boolean uploading;
    private boolean uploadSuccess;
    private String imageUrl;
    private String imageUrlSelected;
    private String photoCategory;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLocalPhotoUrl() {
        return localPhotoUrl;
    }

    public void setLocalPhotoUrl(String localPhotoUrl) {
        this.localPhotoUrl = localPhotoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlSelected() {
        return imageUrlSelected;
    }

    public void setImageUrlSelected(String imageUrlSelected) {
        this.imageUrlSelected = imageUrlSelected;
    }

    public String getPhotoCategory() {
        return photoCategory;
    }

    public void setPhotoCategory(String photoCategory) {
        this.photoCategory = photoCategory;
    }

    /**
     * True when any of the three addresses is non-null and non-empty, so the order of checks does
     * not change the result. Example: localPhotoUrl null, photoUrl "" and thumbnailUrl "a.jpg"
     * gives true.
     */
    public boolean hasPhoto() {
        if (localPhotoUrl != null && !localPhotoUrl.isEmpty()) {
            return true;
        }
        if (photoUrl != null && !photoUrl.isEmpty()) {
            return true;
        }
        return thumbnailUrl != null && !thumbnailUrl.isEmpty();
    }

    /**
     * Returns the first non-empty address in the order thumbnail, local, network, so a local
     * thumbnail wins over an uploaded photoUrl. Returns "" rather than null when none is set,
     * which the adapter tests with TextUtils.isEmpty.
     */
    public String getDisplayImageUrl() {
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            return thumbnailUrl;
        }
        if (localPhotoUrl != null && !localPhotoUrl.isEmpty()) {
            return localPhotoUrl;
        }
        if (photoUrl != null && !photoUrl.isEmpty()) {
            return photoUrl;
        }
        return "";
    }

    /**
     * Local means thumbnailUrl or localPhotoUrl is set, whatever photoUrl holds.
     */
    public boolean isLocalImage() {
        return (thumbnailUrl != null && !thumbnailUrl.isEmpty()) ||
                (localPhotoUrl != null && !localPhotoUrl.isEmpty());
    }

    /**
     * Not the plain negation of isLocalImage. With all three addresses empty, both isLocalImage
     * and isNetworkImage return false.
     */
    public boolean isNetworkImage() {
        return (thumbnailUrl == null || thumbnailUrl.isEmpty()) &&
                (localPhotoUrl == null || localPhotoUrl.isEmpty()) &&
                (photoUrl != null && !photoUrl.isEmpty());
    }

    /**
     * Sets addresses to empty strings rather than null, so afterwards hasPhoto is false and
     * getDisplayImageUrl returns "". Node, displayName, val, type, channel, imageUrl,
     * imageUrlSelected and photoCategory are left untouched.
     */
    public void clearPhoto() {
        this.photoUrl = "";
        this.localPhotoUrl = "";
        this.thumbnailUrl = "";
        this.uploadSuccess = false;
        this.uploading = false;
    }
}
