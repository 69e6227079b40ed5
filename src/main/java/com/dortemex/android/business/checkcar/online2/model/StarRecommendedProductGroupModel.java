/*
 * Holds one product group in the listing: its names, its price texts and total, and its product
 * list. It also has a second set of local ad-space fields that
 * StarRecommendedAdSpaceGroupModel.assignAdSpaceInfoToProjects fills from the enclosing ad space.
 * A group outside any ad space keeps nulls in those fields and false in isAdSpaceProject. The
 * local fields are plain values with no logic.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 线上化2.0商品列表
 */
public class StarRecommendedProductGroupModel implements Serializable {

    private String projectName;
    private String displayName;
    /**
     * A primitive long, so it defaults to 0 when never set.
     */
    private long sumPrice;//总价
    private String priceTitle;
    private String priceTips;
    private String priceTitleFormat;
    private List<StarRecommendedProductModel> item;
    // 广告位模块标题
    private String localAdSpaceTitle;
    // 广告位类型
    private String localAdSpaceType;
    // 推荐项目卖点文案信息模块
    private StarRecommendAdSpaceSellingDescModel localAdSpaceSellingDesc;
    // 是否是广告位中的项目
    private boolean isAdSpaceProject;

    /**
     * This selling copy is separate from localAdSpaceSellingDesc. assignAdSpaceInfoToProjects
     * writes only the local one and never touches this field.
     */
    public StarRecommendAdSpaceSellingDescModel getSellingDesc() {
        return sellingDesc;
    }

    public void setSellingDesc(StarRecommendAdSpaceSellingDescModel sellingDesc) {
        this.sellingDesc = sellingDesc;
    }

    /**
     * The field is declared after its accessors. Its position has no effect on behaviour.
     */
    private StarRecommendAdSpaceSellingDescModel sellingDesc;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(long sumPrice) {
        this.sumPrice = sumPrice;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public String getPriceTips() {
        return priceTips;
    }

    public void setPriceTips(String priceTips) {
        this.priceTips = priceTips;
    }

    public List<StarRecommendedProductModel> getItem() {
        return item;
    }

    public void setItem(List<StarRecommendedProductModel> item) {
        this.item = item;
    }

    public String getPriceTitleFormat() {
        return priceTitleFormat;
    }

    public void setPriceTitleFormat(String priceTitleFormat) {
        this.priceTitleFormat = priceTitleFormat;
    }

    /**
     * Null until assignAdSpaceInfoToProjects runs for a group that sits under a non-null ad space
     * with a project list.
     */
    public String getLocalAdSpaceTitle() {
        return localAdSpaceTitle;
    }

    public void setLocalAdSpaceTitle(String localAdSpaceTitle) {
        this.localAdSpaceTitle = localAdSpaceTitle;
    }

    public String getLocalAdSpaceType() {
        return localAdSpaceType;
    }

    public void setLocalAdSpaceType(String localAdSpaceType) {
        this.localAdSpaceType = localAdSpaceType;
    }

    public StarRecommendAdSpaceSellingDescModel getLocalAdSpaceSellingDesc() {
        return localAdSpaceSellingDesc;
    }

    public void setLocalAdSpaceSellingDesc(StarRecommendAdSpaceSellingDescModel localAdSpaceSellingDesc) {
        this.localAdSpaceSellingDesc = localAdSpaceSellingDesc;
    }

    /**
     * False by default, and true only after the group model has copied ad-space details into this
     * group.
     */
    public boolean isAdSpaceProject() {
        return isAdSpaceProject;
    }

    /**
     * The setter drops the "is" prefix while the field keeps it. Bean-style tools may therefore
     * see the property under the name adSpaceProject.
     */
    public void setAdSpaceProject(boolean adSpaceProject) {
        isAdSpaceProject = adSpaceProject;
    }

}
