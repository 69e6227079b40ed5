/*
 * Carries one knowledge document entry (id, show type, video flag, title, display name and label
 * name) and lets it cross Android component boundaries as a Parcelable. writeToParcel and the
 * protected Parcel constructor must handle the six fields in the same order, because a Parcel
 * keeps no field names. CREATOR is the entry point Android uses to rebuild instances and arrays.
 * The display-name and label-name getters never return null.
 */
package com.dortemex.android.business.base.model.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgeDocDetail implements Parcelable {

    /**
     * docId : 2927
     * showType : 2
     * isVideo : true
     * title : 洗车必备：神器汽车洗车刷桶
     * displayName : displayName
     */

    private String docId;
    private String showType;
    private boolean isVideo;
    private String title;
    private String displayName;
    private String labelName;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * Named getIsVideo rather than isVideo, so code that looks up the accessor by name has to use
     * this exact form.
     */
    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        // A null field is replaced by "" and the "" is stored, so later reads and a later
        // writeToParcel also see "" instead of null.
        if (displayName == null) {
            displayName = "";
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLabelName() {
        if (labelName == null) {
            labelName = "";
        }
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docId);
        dest.writeString(this.showType);
        // The boolean is sent as one byte, 1 or 0, and the constructor below turns any non-zero
        // byte back into true.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.displayName);
        dest.writeString(this.labelName);
    }

    public KnowledgeDocDetail() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * shift values into the wrong fields without any error.
     */
    protected KnowledgeDocDetail(Parcel in) {
        this.docId = in.readString();
        this.showType = in.readString();
        this.isVideo = in.readByte() != 0;
        this.title = in.readString();
        this.displayName = in.readString();
        this.labelName = in.readString();
    }

    /**
     * Android finds this static field by its name, CREATOR, when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<KnowledgeDocDetail> CREATOR = new Parcelable.Creator<KnowledgeDocDetail>() {
        @Override
        public KnowledgeDocDetail createFromParcel(Parcel source) {
            return new KnowledgeDocDetail(source);
        }

        @Override
        public KnowledgeDocDetail[] newArray(int size) {
            return new KnowledgeDocDetail[size];
        }
    };
}
