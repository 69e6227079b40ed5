/*
 * Holds process-wide check-car settings (app channel, view config, primary color) in one lazily
 * created singleton. Builder.build copies its values onto that shared instance and derives the
 * primary color from the channel. getUrlManager(int) picks the pre-check or online-check URL
 * manager by its argument, each configured with the stored channel.
 */
package com.dortemex.android.business.checkcar.config;

import com.dortemex.android.business.checkcar.config.viewgetter.ViewConfig;

public class CheckCarInit {

    private UrlManager urlManager;
    private int appChannel;//用户标志
    private ViewConfig viewConfig;
    private String primaryColor;//主体色调


    //朱雀云 预检 到站预检
    public static final int ZHU_QUE_YUN = 0;
    /**
     * ZHU_QUE_YUN equals PRE_CHECK and LAN_HU equals ONLINE_CHECK, so 0 and 1 serve both as app
     * channel and as check type.
     */
    public static final int PRE_CHECK = 0;

    //兰虎  在线验车
    public static final int LAN_HU = 1;
    public static final int ONLINE_CHECK = 1;

    public UrlManager getUrlManager(int appChannel) {
        // The argument picks the manager type while the stored appChannel picks its paths:
        // getUrlManager(1) with stored channel 0 returns the online-check manager set up with ZQ
        // paths. Any argument other than 0 or 1 falls back to pre-check.
        if (appChannel == PRE_CHECK) {
            return UrlManagerForPreCheck.getInstance(this.appChannel);
        } else if (appChannel == ONLINE_CHECK) {
            return UrlManagerForOnlineCheck.getInstance(this.appChannel);
        } else {
            return UrlManagerForPreCheck.getInstance(this.appChannel);
        }
    }

    public UrlManagerForPreCheck getUrlManager() {
        return UrlManagerForPreCheck.getInstance(this.appChannel);
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    public int getAppChannel() {
        return appChannel;
    }

    private CheckCarInit() {
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    private static class Singleton {
        public static CheckCarInit INSTANCE = new CheckCarInit();
    }

    public static CheckCarInit getInstance() {
        return CheckCarInit.Singleton.INSTANCE;
    }


    public static class Builder {

        private int appChannel;
        private ViewConfig viewConfig;
        private String primaryColor;

        public Builder setDialog(ViewConfig viewConfig) {
            this.viewConfig = viewConfig;

            return this;
        }

        public Builder setPrimaryColor(String primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setAppChannel(int appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public CheckCarInit build() {
            // build changes the shared singleton instead of creating an object, so a second build
            // replaces the settings seen by every earlier holder.
            CheckCarInit install = CheckCarInit.getInstance();
            install.appChannel = appChannel;
            install.viewConfig = viewConfig;
            install.urlManager = UrlManagerForPreCheck.getInstance(install.appChannel);
            choosePrimary(install);
            return install;
        }

        /*
         * 选择主题色
         * */
        private void choosePrimary(CheckCarInit install) {
            // Channel 0, also the default when setAppChannel is never called, gets "#CB3737"; any
            // other value gets "#345DDE".
            if (appChannel == PRE_CHECK) {
                install.primaryColor = "#CB3737";
            } else {
                install.primaryColor = "#345DDE";
            }

        }
    }

}
