/*
 * Pairs a label name with its list of KnowledgeDocDetail documents and a needFeedBack flag, and
 * passes as a Parcelable. getDocs creates the list on first use, so callers can add to it without
 * a null check. writeToParcel and the Parcel constructor send and receive the three fields in one
 * fixed order. CREATOR rebuilds single instances and arrays from a Parcel.
 */
package com.dortemex.android.business.base.model.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeTagModel implements Parcelable {

    private String labelName;
    private List<KnowledgeDocDetail> docs;
    private boolean needFeedBack;

    /**
     * Leaves docs null; the list is created by getDocs when it is first read.
     */
    public KnowledgeTagModel(String labelName, boolean needFeedBack) {
        this.labelName = labelName;
        this.needFeedBack = needFeedBack;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<KnowledgeDocDetail> getDocs() {
        // The new empty list is stored in the field, so items a caller adds to the returned list
        // stay in this object.
        if (docs == null) {
            docs = new ArrayList<>();
        }
        return docs;
    }

    public void setDocs(List<KnowledgeDocDetail> docs) {
        this.docs = docs;
    }

    public boolean isNeedFeedBack() {
        return needFeedBack;
    }

    public void setNeedFeedBack(boolean needFeedBack) {
        this.needFeedBack = needFeedBack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // docs, labelName and needFeedBack go into the Parcel, in that order.
        dest.writeList(this.docs);
        dest.writeString(this.labelName);
        dest.writeByte(this.needFeedBack ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves labelName and docs null and needFeedBack false until the setters run.
     */
    public KnowledgeTagModel() {
    }

    /**
     * Reads docs first, labelName second and needFeedBack third, matching the write order above. The class loader is
     * needed to rebuild the KnowledgeDocDetail items.
     */
    protected KnowledgeTagModel(Parcel in) {
        // Parcel.readList appends into a list the caller supplies, so the list must exist before
        // the call.
        this.docs = new ArrayList<KnowledgeDocDetail>();
        in.readList(this.docs, KnowledgeDocDetail.class.getClassLoader());
        this.labelName = in.readString();
        // Any non-zero byte is read back as true, matching the 1 or 0 written for needFeedBack.
        this.needFeedBack = in.readByte() != 0;
    }

    public static final Creator<KnowledgeTagModel> CREATOR = new Creator<KnowledgeTagModel>() {
        @Override
        public KnowledgeTagModel createFromParcel(Parcel source) {
            return new KnowledgeTagModel(source);
        }

        @Override
        public KnowledgeTagModel[] newArray(int size) {
            return new KnowledgeTagModel[size];
        }
    };
}
