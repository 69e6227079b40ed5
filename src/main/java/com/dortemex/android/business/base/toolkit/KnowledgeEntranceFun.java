/*
 * Builds a JSON payload describing a knowledge-article view and opens the shared H5 page through
 * the router path "/h5/commonOrigin". goRepoFilter is the public entry point: it passes no car
 * model, shows the bar and hides search. The payload is wrapped as {"knowledgeInfo": {...}} and
 * passed as a string next to an H5Config whose URL carries sourceFrom and sourceFromCode.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.base.router.RouterNavigation;

import java.util.List;

public class KnowledgeEntranceFun {
    /**
     * Always passes carBrandModel null, isShowBar true and isShowSearch false.
     */
    public static void goRepoFilter(Activity activity, List<KnowledgeDocDetail> listDoc,String fromType,String orderNum,String sourceFrom,String sourceFromCode){
        goKnowledgeRepo(activity,listDoc,fromType,null,orderNum,true,false,sourceFrom,sourceFromCode);
    }

    /**
     *
     * @param listDoc 动态建议文档,可为null
     * @param fromType 从那个页面进来的 dynamicSuggestion动态建议,
     *                  needImprove提升项, defaultSuggestion建议项,
     *                  projectRepo继续添加项目 MoreDocs维修项目,
     * @param orderNum
     */
    private static void goKnowledgeRepo(Activity activity, List<KnowledgeDocDetail> listDoc,String fromType,
                                        CarBrandModel carBrandModel,String orderNum,
                                        boolean isShowBar,boolean isShowSearch,String sourceFrom,String sourceFromCode){
        JSONObject knowledgeInfoJson = new JSONObject();
        JSONObject knowledgeInfo = new JSONObject();
        knowledgeInfo.put("isWithBar", isShowBar);
        knowledgeInfo.put("isSearch",isShowSearch);
        // Empty or null values are left out of the payload rather than sent as empty strings.
        if (!TextUtils.isEmpty(fromType)){
            knowledgeInfo.put("type",fromType);
        }
        if(!TextUtils.isEmpty(orderNum)){
            knowledgeInfo.put("orderId",orderNum);
        }

        if(listDoc!=null&&listDoc.size()>0){
            // The document list is serialized by fastjson as an array only when it has at least
            // one item.
            knowledgeInfo.put("docs", listDoc);

        }
        // The car block is only added when a model is given, which goRepoFilter never does.
        if(carBrandModel!=null){
            JSONObject carInfo = new JSONObject();
            carInfo.put("brand", carBrandModel.getBrand());
            carInfo.put("vehicle", carBrandModel.getVehicle());
            carInfo.put("paiLiang", carBrandModel.getU_PaiLiang());
            carInfo.put("nian", carBrandModel.getU_Nian());
            carInfo.put("carSalesName", carBrandModel.getSalesName());
            knowledgeInfo.put("carInfo", carInfo);
        }
        knowledgeInfoJson.put("knowledgeInfo", knowledgeInfo);

        Bundle data = new Bundle();
        H5Config h5Config = new H5Config();
        // The values are joined as they are, without URL encoding, and a null becomes the text
        // "null". Example: "order" and "A1" give
        // "/h5/#/article?sourceFrom=order&sourceFromCode=A1".
        String biJson = "/h5/#/article?sourceFrom="+sourceFrom+"&sourceFromCode="+sourceFromCode;
        // All three environment URLs are set to the same knowledge host plus path.
        h5Config.setReleaseUrl(LanHuGlobal.getKnowledgeHost() + biJson);
        h5Config.setWorkUrl(LanHuGlobal.getKnowledgeHost() + biJson);
        h5Config.setUtUrl(LanHuGlobal.getKnowledgeHost() + biJson);
        h5Config.setNeedBar(false);
        data.putSerializable("H5Config", h5Config);
        // The H5 page receives the payload as a JSON string under the key "knowledgeInfo",
        // alongside the serialized H5Config.
        data.putString("knowledgeInfo", knowledgeInfoJson.toJSONString());
        RouterNavigation navigation = new RouterNavigation("/h5/commonOrigin");
        navigation.setBundle(data);
        navigation.openRouter();
    }

}
