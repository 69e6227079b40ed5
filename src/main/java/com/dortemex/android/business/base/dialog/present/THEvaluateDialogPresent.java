/*
 * Drives the generic evaluation popup through three POST requests to the shop gateway.
 * getEvaluateDialogConfig fetches the config for a page code, has callback2 build a
 * THEvaluateDialog and keeps it in mTHEvaluateView. addComment reads the chosen score, selected
 * labels and remark from that stored dialog and dismisses it on success, so it must follow a
 * successful config load. closeEvaluateDialog only reports that the user closed the popup and logs
 * the outcome.
 */
package com.dortemex.android.business.base.dialog.present;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.dialog.model.CommentConfigBean;
import com.dortemex.android.business.base.dialog.model.LabelInfo;
import com.dortemex.android.business.base.dialog.model.ModelInfo;
import com.dortemex.android.business.base.inter.IShowDialogCallback;
import com.dortemex.android.business.base.inter.IShowTHEvaluateDialogCallback;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用评价弹窗管理类,
 */
public class THEvaluateDialogPresent {


    //通用评价弹窗配置数据缓存
    private THEvaluateDialog mTHEvaluateView;

    /**
     * Holds no state until getEvaluateDialogConfig stores a dialog.
     */
    public THEvaluateDialogPresent() {

    }

    /**
     * 接口-获取通用弹窗配置
     *
     * @param mContext  上下文
     * @param pageCode  页面编码
     * @param callback  回调
     * @param callback2 回调
     */
    public void getEvaluateDialogConfig(
        final Activity mContext,
        String pageCode,
        final IShowDialogCallback callback,
        final IShowTHEvaluateDialogCallback callback2
    ) {
        // Sent as a flat body with the page code under "applicationCode", the same key addComment
        // later fills from the config.
        Map parm = new HashMap();
        parm.put("applicationCode", pageCode);
        THHttpPlatFormRequest.builder(mContext, LanHuGlobal.getShopGateWayHost() + mContext.getResources().getString(R.string.API_get_comment_config))
            .loading(true)
            .response(new THHttpPlatFormResponse<CommentConfigBean>() {
                @Override
                public void success(CommentConfigBean result) {
                    // A popup is offered only when a config came back and allows commenting.
                    // Otherwise the caller is told not to show one.
                    if (result != null && result.isPopAndComment()) {
                        // callback2 is dereferenced here without a check, so it must be non-null
                        // whenever the config allows a popup.
                        THEvaluateDialog dialog = callback2.createDialog(result);
                        // A null dialog leaves any earlier stored dialog in place, and addComment
                        // would then submit from that one.
                        if (dialog != null) {
                            mTHEvaluateView = dialog;
                        }
                        // With a callback, it decides whether to show the dialog, which may be
                        // null. Without one, a non-null dialog is shown at once.
                        if (callback != null) {
                            callback.canShowEvaluteDialog(dialog);
                        } else if (dialog != null) {
                            dialog.show();
                        }

                    } else {
                        if (callback != null) {
                            callback.canntShowEvaluteDialog();
                        }
                    }
                }

                @Override
                public void failed(int errorCode, String error, String message) {
                    if (callback != null) {
                        callback.canntShowEvaluteDialog();
                    }
                }
            }).build().postBody(parm);
    }


    /**
     * 接口-提交评价
     *
     * @param mContext 上下文
     */
    public void addComment(
        final Activity mContext
    ) {
        // mTHEvaluateView is set only by getEvaluateDialogConfig, so that call must have produced
        // a dialog first.
        CommentConfigBean commentConfigBean = mTHEvaluateView.getCommentConfigBean();

        JSONObject commentInfo = new JSONObject();
        // The list is put into commentInfo while still empty. The JSONObject keeps this same list
        // object, so ids added in the loop below appear in the posted body.
        List labelIdList = new ArrayList();

        // Comments are always submitted as non-anonymous.
        commentInfo.put("anonymous", "0");
        commentInfo.put("applicationCode", commentConfigBean.getApplicationCode());
        commentInfo.put("textContent", mTHEvaluateView.getRemark());
        commentInfo.put("labelIdList", labelIdList);

        List<ModelInfo> modelInfoList = commentConfigBean.getModelInfoList();
        if (modelInfoList == null) {
            ToastUtil.getInstance().showLong(mContext, "数据缺失");
            return;
        }
        // Each selected level overwrites score and scoreDesc. If levels with scores 3 and 5 are
        // both selected, the later one in the list is sent. If none is selected, neither key is
        // sent.
        for (ModelInfo modelInfo : modelInfoList
            ) {
            if (modelInfo.isSelected()) {
                commentInfo.put("scoreDesc", modelInfo.getScoreDesc());
                commentInfo.put("score", modelInfo.getScore());
                List<LabelInfo> labelInfoList = modelInfo.getLabelInfoList();
                // A selected level without a label list aborts the whole submission. Nothing is
                // posted, although the score was already put.
                if (labelInfoList == null) {
                    ToastUtil.getInstance().showLong(mContext, "数据缺失");
                    return;
                }
                for (LabelInfo labelInfo : labelInfoList
                    ) {
                    // Only the ids of labels marked selected are collected. Labels of unselected
                    // levels are ignored.
                    if (labelInfo.isSelected()) {
                        labelIdList.add(labelInfo.getId());
                    }
                }
            }
        }


        // The server expects the fields nested under a "commentInfo" key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("commentInfo", commentInfo);
        THHttpPlatFormRequest.builder(mContext, LanHuGlobal.getShopGateWayHost() + mContext.getResources().getString(R.string.API_add_comment))
            .loading(true)
            .response(new THHttpPlatFormResponse<String>() {
                @Override
                public void success(String result) {
                    // On success the stored dialog is dismissed. On failure it stays open and only
                    // the error text is toasted.
                    ToastUtil.getInstance().showLong(mContext, "提交成功，感谢您的反馈");
                    mTHEvaluateView.dismiss();
                }

                @Override
                public void failed(int errorCode, String error, String message) {
                    ToastUtil.getInstance().showLong(mContext, error);
                }
            }).build().postBody(jsonObject);
    }


    /**
     * 接口-用户主动关闭通用评价弹窗
     *
     * @param mContext 上下文
     * @param pageCode 页面编码
     */
    public void closeEvaluateDialog(
        final Activity mContext,
        String pageCode) {
        // Tells the server the user closed the popup for this page code. Either outcome is only
        // written to the log at level 3, with no UI change.
        Map parm = new HashMap();
        parm.put("applicationCode", pageCode);
        THHttpPlatFormRequest.builder(mContext, LanHuGlobal.getShopGateWayHost() + mContext.getResources().getString(R.string.API_close_comment_page))
            .loading(true)
            .response(new THHttpPlatFormResponse<String>() {
                @Override
                public void success(String result) {
                    ZiyaLog.writeInfo("business_base_log", "用户主动关闭通用弹窗接口调用成功：" + result, 3);

                }

                @Override
                public void failed(int errorCode, String error, String message) {
                    ZiyaLog.writeError("business_base_log", "用户主动关闭通用弹窗接口调用失败:" + error, 3);
                }
            }).build().postBody(parm);
    }


}
