/*
 * Holds the recording and output settings for video capture and passes them between Android
 * components as a Parcelable. The constructors are private, so instances come only from the nested
 * Builder, which supplies defaults, or from CREATOR when a Parcel is read back. The Parcel
 * constructor must read fields in exactly the order that writeToParcel writes them. Most getters
 * are package-private, so only code in this package reads sizes, rates and cache settings.
 */
package com.dortemex.android.platform.video.recorder;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoConfigV2 implements Parcelable {

    /**
     * CREATOR rebuilds a config through the private Parcel constructor, and newArray only
     * allocates an empty typed array of the requested size.
     */
    public static final Creator<VideoConfigV2> CREATOR = new Creator<VideoConfigV2>() {
        @Override
        public VideoConfigV2 createFromParcel(Parcel in) {
            return new VideoConfigV2(in);
        }

        @Override
        public VideoConfigV2[] newArray(int size) {
            return new VideoConfigV2[size];
        }
    };

    /**
     * Only recordMinTime, filePathFolder and tempFilePathFolder have public setters on the built
     * object, so those three can still change after build while the rest stay as the Builder or
     * Parcel set them.
     */
    private int recordMaxTime;
    private int recordMinTime;
    private String cachePath;
    private boolean needCompress;
    private boolean saveOriginalResource;
    private int outWidth;
    private int outHeight;
    private int bitRate;
    private int frameRate;
    private String filePathFolder;
    private String tempFilePathFolder;

    public int getRecordMinTime() {
        return recordMinTime;
    }

    public void setRecordMinTime(int recordMinTime) {
        this.recordMinTime = recordMinTime;
    }

    /**
     * These getters have package access, so code outside this package can read only the minimum
     * time and the two folders.
     */
    int getRecordMaxTime() {
        return recordMaxTime;
    }

    String getCachePath() {
        return cachePath;
    }

    boolean getNeedCompress() {
        return needCompress;
    }

    boolean getSaveOriginalResource() {
        return saveOriginalResource;
    }

    int getOutWidth() {
        return outWidth;
    }

    int getOutHeight() {
        return outHeight;
    }

    int getBitRate() {
        return bitRate;
    }

    int getFrameRate() {
        return frameRate;
    }

    public String getFilePathFolder() {
        return filePathFolder;
    }

    public void setFilePathFolder(String filePathFolder) {
        this.filePathFolder = filePathFolder;
    }

    public String getTempFilePathFolder() {
        return tempFilePathFolder;
    }

    public void setTempFilePathFolder(String tempFilePathFolder) {
        this.tempFilePathFolder = tempFilePathFolder;
    }

    /**
     * Fields are read in the same sequence writeToParcel writes them. If one side is reordered or
     * gains a field and the other does not, every later value is shifted, for example outWidth
     * would be read from the bytes holding outHeight.
     */
    private VideoConfigV2(Parcel in) {
        recordMaxTime = in.readInt();
        recordMinTime = in.readInt();
        cachePath = in.readString();
        // Each boolean arrives as a single byte, and only the value 1 counts as true.
        needCompress = in.readByte() == 1;
        saveOriginalResource = in.readByte() == 1;
        outWidth = in.readInt();
        outHeight = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        filePathFolder = in.readString();
        tempFilePathFolder = in.readString();
    }

    /**
     * Copies the builder's current values when build is called, so later builder changes do not
     * reach this instance.
     */
    private VideoConfigV2(Builder builder) {
        recordMaxTime = builder.recordMaxTime;
        recordMinTime = builder.recordMinTime;
        cachePath = builder.cachePath;
        needCompress = builder.needCompress;
        saveOriginalResource = builder.saveOriginalResource;
        outWidth = builder.outWidth;
        outHeight = builder.outHeight;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
        filePathFolder = builder.filePathFolder;
        tempFilePathFolder = builder.tempFilePathFolder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordMaxTime);
        dest.writeInt(recordMinTime);
        dest.writeString(cachePath);
        // Booleans are stored as one byte holding 1 or 0, which matches the == 1 check in the
        // Parcel constructor.
        dest.writeByte((byte) (needCompress ? 1 : 0));
        dest.writeByte((byte) (saveOriginalResource ? 1 : 0));
        dest.writeInt(outWidth);
        dest.writeInt(outHeight);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        dest.writeString(filePathFolder);
        dest.writeString(tempFilePathFolder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Holds the defaults below until set, and its setters accept any value without checks, so a
     * minimum time greater than the maximum time is passed through unchanged.
     */
    public static class Builder {

        private int recordMaxTime = 60;
        private int recordMinTime = 0;
        /**
         * cachePath starts as an empty string, while the two folder fields below start as null.
         * Parcel writeString and readString carry null through, so a null folder stays null after
         * a round trip.
         */
        private String cachePath = "";
        private boolean needCompress = true;
        private boolean saveOriginalResource = true;
        private int outWidth = 640;
        private int outHeight = 480;
        /**
         * The default is 3 * 1024 * 1024 = 3,145,728.
         */
        private int bitRate = 3 * 1024 * 1024;
        private int frameRate = 18;

        private String filePathFolder;
        private String tempFilePathFolder;

        /**
         * Each call creates a new, independent config, so one builder can be adjusted and built
         * again.
         */
        public VideoConfigV2 build() {
            return new VideoConfigV2(this);
        }

        public int getRecordMinTime() {
            return recordMinTime;
        }

        /**
         * Each setter returns this so that calls can be chained, as in new
         * Builder().setOutWidth(1280).setOutHeight(720).build().
         */
        public Builder setRecordMinTime(int recordMinTime) {
            this.recordMinTime = recordMinTime;
            return this;
        }

        public int getRecordMaxTime() {
            return recordMaxTime;
        }

        public Builder setRecordMaxTime(int recordMaxTime) {
            this.recordMaxTime = recordMaxTime;
            return this;
        }

        public String getCachePath() {
            return cachePath;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public boolean isNeedCompress() {
            return needCompress;
        }

        public Builder setNeedCompress(boolean needCompress) {
            this.needCompress = needCompress;
            return this;
        }

        public boolean isSaveOriginalResource() {
            return saveOriginalResource;
        }

        public Builder setSaveOriginalResource(boolean saveOriginalResource) {
            this.saveOriginalResource = saveOriginalResource;
            return this;
        }

        public int getOutWidth() {
            return outWidth;
        }

        public Builder setOutWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public int getOutHeight() {
            return outHeight;
        }

        public Builder setOutHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public int getBitRate() {
            return bitRate;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public String getFilePathFolder() {
            return filePathFolder;
        }

        public Builder setFilePathFolder(String filePathFolder) {
            this.filePathFolder = filePathFolder;
            return this;
        }

        public String getTempFilePathFolder() {
            return tempFilePathFolder;
        }

        public Builder setTempFilePathFolder(String tempFilePathFolder) {
            this.tempFilePathFolder = tempFilePathFolder;
            return this;
        }

    }

}
