/*
 * Holds one process-wide signature board configuration: an app channel and a theme colour. The
 * Singleton holder class creates the instance lazily. Builder.build writes its values into that
 * same instance, not a new object, so every build changes what getInstance returns everywhere.
 */
package com.dortemex.android.business.base.signboard;

public class SignBoardInit {

    /**
     * 朱雀云
     */
    public static final int ZHU_QUE_YUN = 0;
    /**
     * 蓝虎
     */
    public static final int LAN_HU = 1;

    /**
     * These defaults apply until a Builder.build runs: channel LAN_HU with colour #345DDE.
     */
    private int appChannel = LAN_HU;

    private String primaryColor = "#345DDE";

    private SignBoardInit(){}

    private static class Singleton {
        public static SignBoardInit INSTANCE = new SignBoardInit();
    }

    /**
     * 获取appChannel
     * @return appChannel
     */
    public int getAppChannel() {
        return appChannel;
    }

    /**
     * 获取签名牌的主题色
     * @return primaryColor
     */
    public String getPrimaryColor() {
        return primaryColor;
    }

    public static SignBoardInit getInstance() {
        return Singleton.INSTANCE;
    }

    public static class Builder {

        /**
         * This stays 0 (ZHU_QUE_YUN) unless setAppChannel is called, so new Builder().build()
         * gives channel 0 and colour #CB3737.
         */
        private int appChannel;

        private String primaryColor;

        public Builder setPrimaryColor(String primaryColor){
            this.primaryColor = primaryColor;
            return this;
        }
        public Builder setAppChannel(int appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public SignBoardInit build() {
            SignBoardInit init = SignBoardInit.getInstance();
            init.appChannel = this.appChannel;
            // The channel colour is set first so that an explicit setPrimaryColor value overrides
            // it. A null colour keeps the channel default.
            choosePrimary(init);
            if (this.primaryColor != null) {
                init.primaryColor = this.primaryColor;
            }
            return init;
        }

        /**
         * The default colour follows the channel alone: any value other than ZHU_QUE_YUN gets the LAN_HU
         * colour.
         */
        private void choosePrimary(SignBoardInit signBoardInit){
            if(appChannel == ZHU_QUE_YUN){
                signBoardInit.primaryColor = "#CB3737";
            }else{
                signBoardInit.primaryColor = "#345DDE";
            }
        }
    }
}
