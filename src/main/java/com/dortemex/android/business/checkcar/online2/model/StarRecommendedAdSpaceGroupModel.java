/*
 * Holds one recommendation group: a list of ad-space items, a title model and a string-to-string
 * map of extra values. assignAdSpaceInfoToProjects walks each ad space and copies its title, type
 * and selling-copy model onto every product group beneath it, then marks those groups as ad-space
 * projects. After that call, each product group carries its ad space's details on its own.
 * getRecommendExtendJsonString turns the extra map into a JSON string with fastjson.
 */
package com.dortemex.android.business.checkcar.online2.model;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StarRecommendedAdSpaceGroupModel implements Serializable {
    private List<StarRecommendedAdSpaceItemModel> items;
    private StarRecommendedTitleModel recommendTitle;
    private Map<String, String> recommendExtend;

    public List<StarRecommendedAdSpaceItemModel> getItems() {
        return items;
    }

    public void setItems(List<StarRecommendedAdSpaceItemModel> items) {
        this.items = items;
    }

    public StarRecommendedTitleModel getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(StarRecommendedTitleModel recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public Map<String, String> getRecommendExtend() {
        return recommendExtend;
    }

    public void setRecommendExtend(Map<String, String> recommendExtend) {
        this.recommendExtend = recommendExtend;
    }

    /**
     * Returns an empty string when the map is null. Otherwise fastjson serializes it, so an empty
     * map gives "{}" and {"a":"1"} gives {"a":"1"}.
     */
    public String getRecommendExtendJsonString(){
        if (recommendExtend == null){
            return "";
        }
        return JSON.toJSONString(recommendExtend);
    }

    /**
     * 给广告位下面的每个项目，补充广告位的相关信息, 也就是说每个项目中就有了广告位信息
     */
    public void assignAdSpaceInfoToProjects() {
        // Returns without doing anything when CheckNull reports the item list as absent.
        if (CheckNull.checkNull(items)) {
            return;
        }
        for (StarRecommendedAdSpaceItemModel item : items) {
            // Null ad spaces and ad spaces without a project list are skipped, so their groups
            // keep whatever local ad-space values they already had.
            if (item == null || CheckNull.checkNull(item.getProjectList())) {
                continue;
            }
            // 广告位标题
            String adSpaceTitle = item.getAdSpaceTitle();
            // 广告位类型
            String adSpaceType = item.getAdSpaceType();
            // 广告位卖点文案
            StarRecommendAdSpaceSellingDescModel adSpaceSellingDescModel = item.getAdSpaceSellingDesc();

            List<StarRecommendedProductGroupModel> productGroups = item.getProjectList();
            // Each non-null group gets the same title string, type string and selling-copy object
            // reference. Every group under one ad space therefore shares a single selling-copy
            // instance.
            for (StarRecommendedProductGroupModel group : productGroups) {
                if (group != null) {
                    group.setLocalAdSpaceTitle(adSpaceTitle);
                    group.setLocalAdSpaceType(adSpaceType);
                    group.setLocalAdSpaceSellingDesc(adSpaceSellingDescModel);
                    // The flag is only ever set to true here. Groups outside any ad space keep
                    // their default of false.
                    group.setAdSpaceProject(true);
                }
            }
        }
    }

}
