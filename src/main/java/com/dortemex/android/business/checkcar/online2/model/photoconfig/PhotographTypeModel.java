/*
 * Describes one photograph type, such as light, battery or tyre, by its type code, the list of
 * scene configurations taken from sceneConfigs, and an extended config of prompts and dialogs. The
 * list and the config are held by reference and stay null until set.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;
import java.util.List;

public class PhotographTypeModel implements Serializable {

    /**
     * 拍照类型 灯光、子检短信、车身360、电池、胎压胎纹、漆面、鞍点、离合器、天窗、轮胎 等
     * PHOTO_TYPE
     */
    private String typeCode;
    /**
     * 从配置查询接口返回参数中sceneConfigs字段数据，拍照场景配置列表
     */
    private List<PhotographSceneConfig> sceneConfigs;
    /**
     * 拍照类型扩展配置
     */
    private PhotographTypeExtendConfigModel config;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public List<PhotographSceneConfig> getSceneConfigs() {
        return sceneConfigs;
    }

    public void setSceneConfigs(List<PhotographSceneConfig> sceneConfigs) {
        this.sceneConfigs = sceneConfigs;
    }

    public PhotographTypeExtendConfigModel getConfig() {
        return config;
    }

    public void setConfig(PhotographTypeExtendConfigModel config) {
        this.config = config;
    }
}
