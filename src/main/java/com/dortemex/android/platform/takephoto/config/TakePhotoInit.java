/*
 * Keeps one app-channel number that is shared across the whole process, in a singleton that is
 * created on first use. Builder.build writes its channel into that shared instance, so the last
 * build call sets the value every caller sees. Until then the value is 0, which equals
 * ZHU_QUE_YUN.
 */
package com.dortemex.android.platform.takephoto.config;

public class TakePhotoInit {

    public static final int ZHU_QUE_YUN = 0;
    public static final int LAN_HU = 1;

    private int appChannel;

    private TakePhotoInit() {
    }

    public static TakePhotoInit getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The holder class loads only when getInstance first reads INSTANCE, so JVM class
     * initialization creates the instance lazily and just once.
     */
    private static class Singleton {
        public static TakePhotoInit INSTANCE = new TakePhotoInit();
    }

    public int getAppChannel() {
        return appChannel;
    }


    public static class Builder {
        private int appChannel;

        public Builder setAppChannel(int appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TakePhotoInit build() {
            TakePhotoInit instance = TakePhotoInit.getInstance();
            // This overwrites the channel on the shared instance rather than building a new
            // object.
            instance.appChannel = this.appChannel;
            return instance;
        }

    }


}
