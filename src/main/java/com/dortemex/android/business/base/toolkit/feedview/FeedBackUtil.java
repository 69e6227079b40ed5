/*
 * Maps feature codes from the feedback configuration to popup rows, icons and click actions.
 * changeList turns enabled FeedBackFeatureModel entries into OperationModel rows, each with an
 * icon from getRes. doAction later receives a row's code and routes to the matching screen through
 * RouteJumpHelper or THKeFuHelper. Both methods first map code strings to small ints and then
 * switch on the int, and the int values differ between the two.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.text.TextUtils;

import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.RouteJumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.model.FeedBackFeatureModel;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.List;

public class FeedBackUtil {

    // 建议
    public static final String FEATURE_FEEDBACK = "FEEDBACK";

    //技术服务
    public static final String FEATURE_TECHNICAL_SUPPORT = "TECHNICAL_SUPPORT";

    //保养建议
    public static final String FEATURE_BAOYANG_SUGGEST = "BaoYangSuggest";

    // 投资人反馈渠道
    public static final String FEATURE_INVESTOR_FEEDBACK_CHANNEL = "INVESTOR_FEEDBACK_CHANNEL";

    //人工客服
    public static final String FEATURE_MANUAL_SERVICE = "MANUAL_SERVICE";

    //截屏
    public static final String FEATURE_SCREEN_CAPTURE = "SCREEN_CAPTURE";


    /**
     * Input order is kept and disabled features are dropped, so an empty input gives an empty
     * list.
     */
    public static List<OperationModel> changeList(List<FeedBackFeatureModel> featureList) {
        List<OperationModel> operationModelList = new ArrayList<>();
        for (FeedBackFeatureModel feedBackFeatureModel : featureList) {
            if (feedBackFeatureModel.isEnable()) {
                operationModelList.add(new OperationModel(feedBackFeatureModel.getFeature(), feedBackFeatureModel.getFeatureName(), getRes(feedBackFeatureModel.getFeature())));
            }
        }

        return operationModelList;
    }

    /**
     * Returns true only when the investor feedback feature is present and enabled. A disabled
     * entry does not count.
     */
    public static boolean isInvestor(List<FeedBackFeatureModel> featureList) {
        boolean investor = false;
        for (FeedBackFeatureModel feedBackFeatureModel : featureList) {
            if (feedBackFeatureModel.isEnable() && TextUtils.equals(FeedBackUtil.FEATURE_INVESTOR_FEEDBACK_CHANNEL, feedBackFeatureModel.getFeature())) {
                investor = true;
                break;
            }
        }
        return investor;
    }

    private static int getRes(String feature) {
        int res;
        // feature must not be null, because a switch on a null String throws NullPointerException.
        // SCREEN_CAPTURE maps to 4, which has no icon case and falls to the default icon, as any
        // unknown code does through -1. BaoYangSuggest (2) shares the support icon with
        // TECHNICAL_SUPPORT (1).
        switch (feature) {
            case FEATURE_BAOYANG_SUGGEST:
                res = 2;
                break;
            case FEATURE_SCREEN_CAPTURE:
                res = 4;
                break;
            case FEATURE_FEEDBACK:
                res = 0;
                break;
            case FEATURE_TECHNICAL_SUPPORT:
                res = 1;
                break;
            case FEATURE_MANUAL_SERVICE:
                res = 3;
                break;
            default:
                res = -1;
                break;
        }
        switch (res) {
            case 0:
                return R.drawable.icon_feedback_question;
            case 1:
            case 2:
                return R.drawable.icon_feedback_support;
            case 3:
                return R.drawable.icon_feedback_service;
            default:
                return R.drawable.business_base_icon_default;
        }
    }

    //操作
    public static void doAction(Activity activity, String featureStr, String pageCode, String recId, String questionId, String id, String extra) {
        // The click is tracked first, with extra (the row name passed by the popup) as the element
        // label, even for codes that then do nothing.
        SensorBuryData.trackClickElement("click_tools_pop_btn", "/app/toolsPop", extra, "");

        int feature = -1;
        // Codes without a case here, such as INVESTOR_FEEDBACK_CHANNEL and BaoYangSuggest, keep
        // -1, and SCREEN_CAPTURE maps to 3. None of these has an action below.
        switch (featureStr) {
            case FEATURE_SCREEN_CAPTURE:
                feature = 3;
                break;
            case FEATURE_MANUAL_SERVICE:
                feature = 2;
                break;
            case FEATURE_TECHNICAL_SUPPORT:
                feature = 1;
                break;
            case FEATURE_FEEDBACK:
                feature = 0;
                break;
        }
        switch (feature) {
            case 1:
                // Opening an existing chat room needs both questionId and id. Otherwise, an empty
                // recId opens the support home for pageCode, and a non-empty one opens the edit
                // page for that record.
                if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(id)) {
                    RouteJumpHelper.jumpTechSupportDetail(activity, questionId, id);
                } else if (TextUtils.isEmpty(recId)) {
                    RouteJumpHelper.jumpTechSupport(activity, pageCode);
                } else {
                    RouteJumpHelper.jumpEditSupport(activity, recId);
                }
                break;
            case 2:
                THKeFuHelper.getInstance().startCommonChart(activity, "商户APP客服", "/shop/customerService");
                break;
            case 0:
                RouteJumpHelper.jumpSuggestV2(activity, pageCode, true, "");
                break;
            default:
                break;
        }
    }


    public static boolean isContainsTechSupport(List<OperationModel> data) {
        // A null list makes the loop throw, and the exception is caught so the result is false.
        try {
            for (OperationModel model : data) {
                if (TextUtils.equals(model.getCode(), FeedBackUtil.FEATURE_TECHNICAL_SUPPORT)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
