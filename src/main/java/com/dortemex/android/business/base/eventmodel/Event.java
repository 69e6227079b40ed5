/*
 * Event payload with a dispatch type, a certification flag and two image paths. Each constructor
 * fills a different subset, and fields it skips keep Java defaults (0, false, null) until their
 * setters are called.
 */
package com.dortemex.android.business.base.eventmodel;

public class Event {

    private int dispatchType;
    private boolean isCertification;
    private String avatarImagePath, faceImagePath;

    public Event(int dispatchType, boolean isCertification) {
        this.dispatchType = dispatchType;
        this.isCertification = isCertification;
    }

    /**
     * isCertification stays false with this constructor.
     */
    public Event(int dispatchType, String avatarImagePath, String faceImagePath) {
        this.avatarImagePath = avatarImagePath;
        this.faceImagePath = faceImagePath;
        this.dispatchType = dispatchType;
    }

    /**
     * dispatchType stays 0 and isCertification stays false here.
     */
    public Event(String avatarImagePath, String faceImagePath) {
        this.avatarImagePath = avatarImagePath;
        this.faceImagePath = faceImagePath;
    }

    public boolean isCertification() {
        return isCertification;
    }

    public void setCertification(boolean certification) {
        isCertification = certification;
    }

    public int getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(int dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getAvatarImagePath() {
        return avatarImagePath;
    }

    public void setAvatarImagePath(String avatarImagePath) {
        this.avatarImagePath = avatarImagePath;
    }

    public String getFaceImagePath() {
        return faceImagePath;
    }

    public void setFaceImagePath(String faceImagePath) {
        this.faceImagePath = faceImagePath;
    }
}
