/*
 * Describes one photographing scene, such as tyre, light or battery, within a photograph type: its
 * code, the detection algorithm settings, the guide-box settings, the example images and the
 * current typical image scene. PhotographTypeModel holds these as a list in its sceneConfigs
 * field.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

/**
 * 拍照场景配置的实体——轮胎/灯光/电池
 */
public class PhotographSceneConfig implements Serializable {

    /**
     * 拍照场景编码
     */
    private String code;
    /**
     * 检测算法配置
     */
    private PhotographAiAlgorithmConfig algorithmConfig;
    /**
     * 辅助线/辅助框配置（新版轮胎拍照需要用到）
     */
    private PhotographAuxiliaryBox auxiliaryBoxConfig;
    /**
     * 示例图（轮胎）
     */
    private List<String> sampleImages;
    //拍照场景中当前处于哪个图典型场景
    private String imageSceneType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PhotographAiAlgorithmConfig getAlgorithmConfig() {
        return algorithmConfig;
    }

    public void setAlgorithmConfig(PhotographAiAlgorithmConfig algorithmConfig) {
        this.algorithmConfig = algorithmConfig;
    }

    public PhotographAuxiliaryBox getAuxiliaryBoxConfig() {
        return auxiliaryBoxConfig;
    }

    public void setAuxiliaryBoxConfig(PhotographAuxiliaryBox auxiliaryBoxConfig) {
        this.auxiliaryBoxConfig = auxiliaryBoxConfig;
    }

    /**
     * The stored list itself is returned, not a copy, so any change a caller makes to it is seen
     * by this object.
     */
    public List<String> getSampleImages() {
        return sampleImages;
    }

    public void setSampleImages(List<String> sampleImages) {
        this.sampleImages = sampleImages;
    }

    public String getImageSceneType() {
        return imageSceneType;
    }

    public void setImageSceneType(String imageSceneType) {
        this.imageSceneType = imageSceneType;
    }
}
