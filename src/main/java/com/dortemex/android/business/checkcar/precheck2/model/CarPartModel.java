/*
 * Serializable bean for one car-body part: a key, a display name, drawable resource ids for the
 * normal and error images, integer ids for the part and its anomaly types, an old version index
 * and the detected problem. Values come in only through the nine-argument constructor or the
 * setters, and the class stores them without checking or deriving anything. Because the object is
 * Java-serialized, itemModel is serialized with it, so that type must also be Serializable or
 * writeObject throws NotSerializableException.
 */
package com.dortemex.android.business.checkcar.precheck2.model;

import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import java.io.Serializable;

/**
 * 车身部位
 */
public class CarPartModel implements Serializable{

    private String carPartKey;
    private String partName;
    private int specPartId;
    private int specPartFlAnomalyId;
    private int specPartLlAnomalyId;
    private int specPartTvAnomalyTagId;
    private int specPartTvAnomalyDeleteId;
    /**
     * Neither constructor sets this, so it stays 0 unless setOldVersionIndex is called.
     */
    private int oldVersionIndex;
    /**
     * 正常状态图片资源
     */
    private int resNormalDrawable;
    /**
     * 异常状态图片资源
     */
    private int resErrorDrawable;
    /**
     * 检出的问题
     */

    private PreCheckItemModel itemModel;

    /**
     * Leaves every int at 0 and the key, name and item model at null until the setters run.
     */
    public CarPartModel() {
    }

    /**
     * The parameter order is not the field order: the two drawable ids come third and fourth,
     * before the part and anomaly ids. All seven are int, so swapped arguments still compile and
     * only show up as wrong images or ids at runtime.
     */
    public CarPartModel(String carPartKey, String partName, int resNormalDrawable, int resErrorDrawable, int specPartId,
                        int specPartFlAnomalyId, int specPartLlAnomalyId, int specPartTvAnomalyTagId, int specPartTvAnomalyDeleteId) {
        this.carPartKey = carPartKey;
        this.partName = partName;
        this.resNormalDrawable = resNormalDrawable;
        this.resErrorDrawable = resErrorDrawable;
        this.specPartId = specPartId;
        this.specPartFlAnomalyId = specPartFlAnomalyId;
        this.specPartLlAnomalyId = specPartLlAnomalyId;
        this.specPartTvAnomalyTagId = specPartTvAnomalyTagId;
        this.specPartTvAnomalyDeleteId = specPartTvAnomalyDeleteId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getResNormalDrawable() {
        return resNormalDrawable;
    }

    public void setResNormalDrawable(int resNormalDrawable) {
        this.resNormalDrawable = resNormalDrawable;
    }

    public int getResErrorDrawable() {
        return resErrorDrawable;
    }

    public void setResErrorDrawable(int resErrorDrawable) {
        this.resErrorDrawable = resErrorDrawable;
    }

    public String getCarPartKey() {
        return carPartKey;
    }

    public void setCarPartKey(String carPartKey) {
        this.carPartKey = carPartKey;
    }

    /**
     * Returns null until setItemModel is called, because the constructor never assigns it.
     */
    public PreCheckItemModel getItemModel() {
        return itemModel;
    }

    public void setItemModel(PreCheckItemModel itemModel) {
        this.itemModel = itemModel;
    }

    public int getOldVersionIndex() {
        return oldVersionIndex;
    }

    public int getSpecPartId() {
        return specPartId;
    }

    public void setSpecPartId(int specPartId) {
        this.specPartId = specPartId;
    }

    public int getSpecPartFlAnomalyId() {
        return specPartFlAnomalyId;
    }

    public void setSpecPartFlAnomalyId(int specPartFlAnomalyId) {
        this.specPartFlAnomalyId = specPartFlAnomalyId;
    }

    public int getSpecPartLlAnomalyId() {
        return specPartLlAnomalyId;
    }

    public void setSpecPartLlAnomalyId(int specPartLlAnomalyId) {
        this.specPartLlAnomalyId = specPartLlAnomalyId;
    }

    public void setOldVersionIndex(int oldVersionIndex) {
        this.oldVersionIndex = oldVersionIndex;
    }

    public int getSpecPartTvAnomalyTagId() {
        return specPartTvAnomalyTagId;
    }

    public void setSpecPartTvAnomalyTagId(int specPartTvAnomalyTagId) {
        this.specPartTvAnomalyTagId = specPartTvAnomalyTagId;
    }

    public int getSpecPartTvAnomalyDeleteId() {
        return specPartTvAnomalyDeleteId;
    }

    public void setSpecPartTvAnomalyDeleteId(int specPartTvAnomalyDeleteId) {
        this.specPartTvAnomalyDeleteId = specPartTvAnomalyDeleteId;
    }
}
