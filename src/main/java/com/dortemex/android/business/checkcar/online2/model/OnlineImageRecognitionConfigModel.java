/*
 * Groups switches and settings for image recognition. It holds a black-and-white-screen switch
 * with its config and reserved count, an AI recognition switch with its count and config, and an
 * auxiliary-box switch with its config. Each switch is stored apart from its config, so a switch
 * can be on while its config is null, and nothing here checks this. The nested ScreenConfigModel
 * pairs an OnlineImageCheckParamModel with a String colour threshold.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineImageRecognitionConfigModel  implements Serializable {

    /**
     *  黑白屏识别开关
     */
    private boolean blackWhiteScreenOpen;
    /**
     * Pairs with blackWhiteScreenOpen only by convention; setting one does not touch the other.
     */
    private ScreenConfigModel blackWhiteScreenConfig;

    /**
     *  黑白屏预留数量
     */
    private int blackWhiteScreenNumber;


    /**
     *  智能识别开关
     */
    private boolean aiRecognitionOpen;

    /**
     *  智能识别预留数量
     */
    private int aiRecognitionNumber;

    /**
     * Stored apart from aiRecognitionOpen and aiRecognitionNumber.
     */
    private OnlineAiRecognitionConfigModel aiRecognitionConfig;

    /**
     *  辅助盒子开关
     */
    private boolean auxiliaryBoxOpen;
    /**
     * May be null even when auxiliaryBoxOpen is true.
     */
    private OnlineAuxiliaryBoxConfig auxiliaryBoxConfig;

    public boolean isAuxiliaryBoxOpen() {
        return auxiliaryBoxOpen;
    }

    public void setAuxiliaryBoxOpen(boolean auxiliaryBoxOpen) {
        this.auxiliaryBoxOpen = auxiliaryBoxOpen;
    }

    public OnlineAuxiliaryBoxConfig getAuxiliaryBoxConfig() {
        return auxiliaryBoxConfig;
    }

    public void setAuxiliaryBoxConfig(OnlineAuxiliaryBoxConfig auxiliaryBoxConfig) {
        this.auxiliaryBoxConfig = auxiliaryBoxConfig;
    }

    public OnlineAiRecognitionConfigModel getAiRecognitionConfig() {
        return aiRecognitionConfig;
    }

    public void setAiRecognitionConfig(OnlineAiRecognitionConfigModel aiRecognitionConfig) {
        this.aiRecognitionConfig = aiRecognitionConfig;
    }

    public ScreenConfigModel getBlackWhiteScreenConfig() {
        return blackWhiteScreenConfig;
    }

    public void setBlackWhiteScreenConfig(ScreenConfigModel blackWhiteScreenConfig) {
        this.blackWhiteScreenConfig = blackWhiteScreenConfig;
    }

    /**
     * Reserved counts are primitive ints, so they read as 0 when absent.
     */
    public int getAiRecognitionNumber() {
        return aiRecognitionNumber;
    }

    public void setAiRecognitionNumber(int aiRecognitionNumber) {
        this.aiRecognitionNumber = aiRecognitionNumber;
    }

    public boolean isAiRecognitionOpen() {
        return aiRecognitionOpen;
    }

    public void setAiRecognitionOpen(boolean aiRecognitionOpen) {
        this.aiRecognitionOpen = aiRecognitionOpen;
    }

    public int getBlackWhiteScreenNumber() {
        return blackWhiteScreenNumber;
    }

    public void setBlackWhiteScreenNumber(int blackWhiteScreenNumber) {
        this.blackWhiteScreenNumber = blackWhiteScreenNumber;
    }

    public boolean isBlackWhiteScreenOpen() {
        return blackWhiteScreenOpen;
    }

    public void setBlackWhiteScreenOpen(boolean blackWhiteScreenOpen) {
        this.blackWhiteScreenOpen = blackWhiteScreenOpen;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing
     * OnlineImageRecognitionConfigModel instance. Java serialization of an instance also writes
     * that enclosing instance.
     */
    public class ScreenConfigModel implements Serializable {

        private OnlineImageCheckParamModel imageCheckParam;
        /**
         * Kept as a String, unlike the double pureColorThresholdValue inside imageCheckParam;
         * nothing here parses it.
         */
        private String colorThreshold;


        public OnlineImageCheckParamModel getImageCheckParam() {
            return imageCheckParam;
        }

        public void setImageCheckParam(OnlineImageCheckParamModel imageCheckParam) {
            this.imageCheckParam = imageCheckParam;
        }

        public String getColorThreshold() {
            return colorThreshold;
        }

        public void setColorThreshold(String colorThreshold) {
            this.colorThreshold = colorThreshold;
        }
    }
}
