/*
 * Describes one image entry by its URL and two flags, one marking a sample image and one marking
 * the add-image entry. It is parcelled as the URL followed by one byte per flag.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CrossQualityCheckMainImage implements Parcelable {

    /**
     * 图片url
     */
    private String imageUrl;
    /**
     * 是否是小票图片
     */
    private boolean simpleImage;
    /**
     * 是否是添加图片
     */
    private boolean addImage;

    public CrossQualityCheckMainImage() {
    }

    /**
     * Must mirror writeToParcel exactly: the URL first, then simpleImage, then addImage. Each flag
     * is read as true for any nonzero byte.
     */
    protected CrossQualityCheckMainImage(Parcel in) {
        imageUrl = in.readString();
        simpleImage = in.readByte() != 0;
        addImage = in.readByte() != 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSimpleImage() {
        return simpleImage;
    }

    public void setSimpleImage(boolean simpleImage) {
        this.simpleImage = simpleImage;
    }

    public boolean isAddImage() {
        return addImage;
    }

    public void setAddImage(boolean addImage) {
        this.addImage = addImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        // Each flag is written as 1 or 0 because Parcel is used here through single bytes rather
        // than booleans.
        dest.writeByte((byte) (simpleImage ? 1 : 0));
        dest.writeByte((byte) (addImage ? 1 : 0));
    }

    public static final Creator<CrossQualityCheckMainImage> CREATOR = new Creator<CrossQualityCheckMainImage>() {
        @Override
        public CrossQualityCheckMainImage createFromParcel(Parcel in) {
            return new CrossQualityCheckMainImage(in);
        }

        @Override
        public CrossQualityCheckMainImage[] newArray(int size) {
            return new CrossQualityCheckMainImage[size];
        }
    };
}
