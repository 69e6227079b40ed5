/*
 * Holds one cross quality check item: its display name, serial number, sample image, two lists of
 * captured media, a capture configuration and two flags. Instances travel between Android
 * components as a Parcelable, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. isDone compares the number of captured resources with the configured
 * minimum to decide whether the item is complete.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  页面上面的上门验车数据 对用的下面的滚动列表数据
 */
public class CrossQualityCheckData implements Parcelable {

    private String displayName;
    private String itemSerialNumber;
    private String importantQualityCheckItem;
    private String simpleImage;
    private List<QualityMediaResourceModel> resources;
    private List<QualityMediaResourceModel> simpleResources;
    private QualityPhotographConfigModel photographConfig;

    //是否显示【请阅读螺栓拧紧操作规范】 1 显示 0 不显示
    private boolean isShowNotice;
    //是否拧紧轮胎 1 拧紧 0 不拧紧
    private boolean tireFastenCheckFlag;

    public boolean isTireFastenCheckFlag() {
        return tireFastenCheckFlag;
    }

    public void setTireFastenCheckFlag(boolean tireFastenCheckFlag) {
        this.tireFastenCheckFlag = tireFastenCheckFlag;
    }

    public CrossQualityCheckData() {

    }


    /**
     * Reads in the same order as writeToParcel, which is not the order the fields are declared in:
     * importantQualityCheckItem comes after photographConfig. If one side is reordered without the
     * other, every value that follows lands in the wrong field.
     */
    protected CrossQualityCheckData(Parcel in) {
        displayName = in.readString();
        itemSerialNumber = in.readString();
        simpleImage = in.readString();
        // Each element is rebuilt through QualityMediaResourceModel.CREATOR. A list written as
        // null by writeTypedList comes back as null, not as an empty list.
        resources = in.createTypedArrayList(QualityMediaResourceModel.CREATOR);
        simpleResources = in.createTypedArrayList(QualityMediaResourceModel.CREATOR);
        // writeParcelable stores the class name ahead of the object, so a class loader is needed
        // here to resolve QualityPhotographConfigModel. A null config round-trips as null.
        photographConfig = in.readParcelable(QualityPhotographConfigModel.class.getClassLoader());
        importantQualityCheckItem = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        isShowNotice = in.readByte() != 0;
        tireFastenCheckFlag = in.readByte() != 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getItemSerialNumber() {
        return itemSerialNumber;
    }

    public void setItemSerialNumber(String itemSerialNumber) {
        this.itemSerialNumber = itemSerialNumber;
    }

    public String getSimpleImage() {
        return simpleImage;
    }

    public void setSimpleImage(String simpleImage) {
        this.simpleImage = simpleImage;
    }

    public List<QualityMediaResourceModel> getResources() {
        return resources;
    }

    public void setResources(List<QualityMediaResourceModel> resources) {
        this.resources = resources;
    }

    public List<QualityMediaResourceModel> getSimpleResources() {
        return simpleResources;
    }

    public void setSimpleResources(List<QualityMediaResourceModel> simpleResources) {
        this.simpleResources = simpleResources;
    }

    public QualityPhotographConfigModel getPhotographConfig() {
        return photographConfig;
    }

    public void setPhotographConfig(QualityPhotographConfigModel photographConfig) {
        this.photographConfig = photographConfig;
    }

    public boolean isShowNotice() {
        return isShowNotice;
    }

    public void setShowNotice(boolean showNotice) {
        isShowNotice = showNotice;
    }

    public String getImportantQualityCheckItem() {
        return importantQualityCheckItem;
    }

    public void setImportantQualityCheckItem(String importantQualityCheckItem) {
        this.importantQualityCheckItem = importantQualityCheckItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(itemSerialNumber);
        dest.writeString(simpleImage);
        dest.writeTypedList(resources);
        dest.writeTypedList(simpleResources);
        dest.writeParcelable(photographConfig, flags);
        dest.writeString(importantQualityCheckItem);
        dest.writeByte((byte) (isShowNotice ? 1 : 0));
        dest.writeByte((byte) (tireFastenCheckFlag ? 1 : 0));
    }

    public static final Creator<CrossQualityCheckData> CREATOR = new Creator<CrossQualityCheckData>() {
        @Override
        public CrossQualityCheckData createFromParcel(Parcel in) {
            return new CrossQualityCheckData(in);
        }

        @Override
        public CrossQualityCheckData[] newArray(int size) {
            return new CrossQualityCheckData[size];
        }
    };

    /**
     * 判断是否满足最小拍摄数量
     */
    public boolean isDone() {
        // Only resources is counted; simpleResources plays no part in the result. A null list
        // counts as zero.
        int count = 0;
        if (resources != null) {
            count = resources.size();
        }
        // A null config imposes no minimum, so the item counts as done. For example, with
        // captureMinSize 3, two resources give false and three give true. With captureMinSize 0,
        // even a null resources list gives true.
        return photographConfig == null || count >= photographConfig.getCaptureMinSize();
    }
}
