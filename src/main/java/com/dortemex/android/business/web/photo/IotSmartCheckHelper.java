/*
 * Sends an uploaded image URL to a gateway check endpoint, parses the JSON reply into
 * SmartCheckResultModel, and reports back through ISmartCheckResultCallBack. The callback's
 * arguments are, in order: whether the request succeeded, whether a retake was chosen, whether the
 * failure dialog was shown, and the raw reply. A reply with checkStatus 1 opens a dialog that
 * lists the failing items. In that case the callback fires only when one of the dialog's two
 * buttons is pressed. Every other reply calls back at once, and one shared instance is reached
 * through getInstance.
 */
package com.dortemex.android.business.web.photo;

import android.app.Activity;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.photo.inter.ISmartCheckResultCallBack;
import com.dortemex.android.business.web.photo.model.SmartCheckItemResultModel;
import com.dortemex.android.business.web.photo.model.SmartCheckResultModel;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotSmartCheckHelper {
    /**
     * Private so the only instance is the one built inside the Singleton holder.
     */
    private IotSmartCheckHelper() {

    }

    /**
     * Holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that single construction thread-safe.
     */
    private static class Singleton {
        private static final IotSmartCheckHelper iotHelper = new IotSmartCheckHelper();
    }

    /**
     * 获取实例
     */
    public static IotSmartCheckHelper getInstance() {
        return Singleton.iotHelper;
    }

    /**
     * iot 智能 审核
     *
     * @param activity                    当前界面
     * @param imageUrl                    需要进行审核的图片
     * @param leftButton                  左按钮
     * @param smartCheckResultCallBack    审核结果回调
     */
    public void smartCheck(Activity activity,
            String imageUrl,
            String leftButton,
            ISmartCheckResultCallBack smartCheckResultCallBack) {
        // The form carries the image URL and the fixed business type the endpoint checks against.
        Map<String, String> formBody = new HashMap<>();
        formBody.put("url", imageUrl);
        formBody.put("bizType", "shopSignboardCheck");
        // The endpoint path comes from a string resource appended to the shop gateway host.
        String url = LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.business_web_md_iot_smart_check);
        // The request is posted as a body with no loading indicator; the caller manages its own
        // loading state.
        THHttpPlatFormRequest.builder(activity, url)
                .loading(false)
                .params(formBody)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String data) {
                        // A null body still counts as a pass (success true, no retake, no dialog),
                        // so the caller can go on with the upload.
                        if (data != null) {
                            SmartCheckResultModel smartCheckResultModel = JSONObject.parseObject(data, SmartCheckResultModel.class);
                            if (smartCheckResultModel != null) {
                                //智能质检不合格
                                if (smartCheckResultModel.getCheckStatus() == 1) {
                                    // Status 1 marks the image as failing; the raw reply text is
                                    // passed through so that either dialog button can hand it
                                    // back.
                                    showBelowStandardDialog(activity, data, smartCheckResultModel, leftButton, smartCheckResultCallBack);
                                } else {
                                    // Any status other than 1 is treated as passing.
                                    if (smartCheckResultCallBack != null) {
                                        smartCheckResultCallBack.smartResult(true, false, false, data);
                                    }
                                }
                            } else {
                                // Unparseable-to-null JSON is also treated as passing, with the
                                // raw text returned.
                                if (smartCheckResultCallBack != null) {
                                    smartCheckResultCallBack.smartResult(true, false, false, data);
                                }
                            }
                        } else {
                            if (smartCheckResultCallBack != null) {
                                smartCheckResultCallBack.smartResult(true, false, false, null);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        if (smartCheckResultCallBack != null) {
                            // On failure the caller gets success false and an empty string instead
                            // of the reply, and the server's message is shown as a toast.
                            smartCheckResultCallBack.smartResult(false, false, false, "");
                        }
                        ToastUtil.getInstance().showCenterToast(activity, errorMessage);
                    }
                }).build().postBody();
    }

    /**
     * 显示包含智能质检不合格的弹框
     *
     * @param activity                   当前界面
     * @param resultModel                模型
     * @param leftButton                 左按钮
     * @param smartCheckResultCallBack   监听器回调器
     */
    private void showBelowStandardDialog(Activity activity,
            String data,
            SmartCheckResultModel resultModel,
            String leftButton,
            ISmartCheckResultCallBack smartCheckResultCallBack) {
        // Same pass result as the caller's own null check.
        if (resultModel == null) {
            if (smartCheckResultCallBack != null) {
                smartCheckResultCallBack.smartResult(true, false, false, data);
            }
            return;
        }
        List<SmartCheckItemResultModel> checkItemList = resultModel.getCheckItemList();
        // A failing status with no item list shows no dialog and reports a pass.
        if (CheckNull.checkNull(checkItemList)) {
            if (smartCheckResultCallBack != null) {
                smartCheckResultCallBack.smartResult(true, false, false, data);
            }
        } else {
            //对于有多个用标志来说明
            StringBuilder failReasonBuilder = new StringBuilder();
            // errorPositon counts failing items only. The first reason is held in failReason
            // rather than the builder, because a lone failure is shown without numbering.
            int errorPositon = 0;
            String failReason = null;
            // Example: statuses [1,0,1,1] with reasons A, B, C, D give A held first, then "1、A"
            // flushed plus "\n2、C" at C, then "\n3、D", ending as "1、A\n2、C\n3、D".
            for (SmartCheckItemResultModel checkModel : checkItemList) {
                // Null entries and items whose status is not 1 are skipped and do not advance the
                // numbering.
                if (checkModel != null && checkModel.getCheckItemStatus() == 1) {
                    errorPositon++;
                    if (errorPositon == 1) {
                        failReason = checkModel.getFailReason();
                    } else {
                        // failReason is non-null only before the second failure, so the numbered
                        // first reason is flushed exactly once.
                        if (failReason != null) {
                            failReasonBuilder.append("1、");
                            failReasonBuilder.append(failReason);
                            failReason = null;
                        }
                        failReasonBuilder.append("\n");
                        failReasonBuilder.append(errorPositon);
                        failReasonBuilder.append("、");
                        failReasonBuilder.append(checkModel.getFailReason());
                    }
                }
            }
            List<THDialogButtonModel> smartDialogList = new ArrayList<>();
            //继续使用
            THDialogButtonModel holdUp = new THDialogButtonModel("继续使用", (dialog, buttonModel) -> {
                if (smartCheckResultCallBack != null) {
                    smartCheckResultCallBack.smartResult(true, false, true, data);
                }
                dialog.dismiss();
            });
            smartDialogList.add(holdUp);
            //左按钮
            String btnLeftText = leftButton != null ? leftButton : "重拍";
            if (CheckNull.checkNull(btnLeftText)) {
                btnLeftText = "重拍";
            }
            // This button is the only path that reports reTakePhoto as true.
            THDialogButtonModel btnLeft = new THDialogButtonModel(btnLeftText, (dialog, buttonModel) -> {
                if (smartCheckResultCallBack != null) {
                    smartCheckResultCallBack.smartResult(true, true, true, data);
                }
                dialog.dismiss();
            });
            smartDialogList.add(btnLeft);
            THDialog thDialog = new THDialog();
            int orangeColor = THColor.getInstance().getOrange500();
            thDialog.setTitleText("拍摄不合格")
                    .setTitleColor(orangeColor)
                    .setIconColor(orangeColor)
                    .setIconText(activity.getResources().getString(R.string.uikit_icon_mianxing_jinggao));
            // Several reasons get left-aligned long text so the numbered lines read as a list;
            // otherwise the single held reason is centered.
            if (errorPositon > 1) {
                thDialog.setContentTextGravity(Gravity.LEFT);
                thDialog.setContentLongText(failReasonBuilder.toString());
            } else {
                thDialog.setContentTextGravity(Gravity.CENTER);
                thDialog.setContentText(failReason);
            }
            thDialog.setButtonList(smartDialogList);
            thDialog.show(activity);
        }
    }
}
