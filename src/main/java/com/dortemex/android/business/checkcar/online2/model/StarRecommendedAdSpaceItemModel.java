/*
 * Describes one ad space: its product groups, a selling-copy model, a title, a subtitle and a
 * type. StarRecommendedAdSpaceGroupModel reads the title, type and selling copy from it and pushes
 * them down into each product group. The subtitle is not copied down.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class StarRecommendedAdSpaceItemModel implements Serializable {
    // 项目列表
    private List<StarRecommendedProductGroupModel> projectList;
    // 推荐项目卖点文案信息模块
    private StarRecommendAdSpaceSellingDescModel adSpaceSellingDesc;

    // 广告位标题
    private String adSpaceTitle;

    // 广告位副标题
    private String adSpaceDesc;

    // 广告位类型
    private String adSpaceType;

    /**
     * May return null. The group model checks for that before iterating.
     */
    public List<StarRecommendedProductGroupModel> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<StarRecommendedProductGroupModel> projectList) {
        this.projectList = projectList;
    }

    public StarRecommendAdSpaceSellingDescModel getAdSpaceSellingDesc() {
        return adSpaceSellingDesc;
    }

    public void setAdSpaceSellingDesc(StarRecommendAdSpaceSellingDescModel adSpaceSellingDesc) {
        this.adSpaceSellingDesc = adSpaceSellingDesc;
    }

    /**
     * The subtitle stays on the ad space only. assignAdSpaceInfoToProjects does not copy it onto
     * the product groups.
     */
    public String getAdSpaceDesc() {
        return adSpaceDesc;
    }

    public void setAdSpaceDesc(String adSpaceDesc) {
        this.adSpaceDesc = adSpaceDesc;
    }

    public String getAdSpaceTitle() {
        return adSpaceTitle;
    }

    public void setAdSpaceTitle(String adSpaceTitle) {
        this.adSpaceTitle = adSpaceTitle;
    }

    public String getAdSpaceType() {
        return adSpaceType;
    }

    public void setAdSpaceType(String adSpaceType) {
        this.adSpaceType = adSpaceType;
    }
}
