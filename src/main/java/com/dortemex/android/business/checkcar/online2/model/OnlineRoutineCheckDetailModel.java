/*
 * Holds one online daily-check item, combining fields filled from the server response with derived
 * local state: which status is chosen, how complete the entry is, and which tooltip text to show.
 * processIntegrationData passes the item id, SV, display name and image-recognition config down to
 * the options, or to the children of parent-child options. It then seeds option statuses and
 * recomputes the derived state. updateRoutineCheckLocalStatus recomputes the same state after an
 * option changes and marks the item changed, while clearChosenOption resets every option first.
 * All three paths run the private updates in the order chosen, complete, tooltip, because the last
 * two read localHasChosenOption; the battery and numeric-input flags they rely on are set only in
 * processIntegrationData.
 */
package com.dortemex.android.business.checkcar.online2.model;

import android.text.TextUtils;

import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.business.checkcar.precheck2.util.jkstring.StringUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 日常检测-在线检测-每一条检测项目
 *
 **/

public class OnlineRoutineCheckDetailModel implements Serializable {

    /************** 服务端返回数据 ****************************/
    // 检测项名称(网络接口返回)
    private String displayName;
    // 项目自动推荐信息-标识(照相机)(网络接口返回)
    private String recommendPrefix;
    // 项目自动推荐信息-颜色(网络接口返回)
    private String recommendColor;
    // 项目自动推荐信息-推荐理由(网络接口返回)
    private String recommendDesc;
    // 检测项目是否必选(网络接口返回)
    private boolean required;
    // 检测项 ID(网络接口返回)
    private String itemId;
    // 检测项 序号(网络接口返回)
    private String itemSerialNumber;
    // 检测项目属 SV(网络接口返回)
    private String itemSv;
    // 检测项目百科-检测标准(网络接口返回)
    private String checkStandard;
    // 检测项目百科-检测方法(网络接口返回)
    private String checkMethod;
    // 检测项目是否展开(网络接口返回)
    private boolean expansion;
    // 检测项明细-可选选项集合(网络接口返回)
    private List<OnlineRoutineCheckOptionModel> checkItemOptionList = new ArrayList<>();
    // 超卖项目(网络接口返回)
    private boolean oversellingItem;
    // 超卖项目文本(网络接口返回)
    private String oversellingText;
    // 超卖项目pidList(网络接口返回)
    private List<String> oversellingPidList;
    // 智能硬件未检测异常解释（服务端返回,并且作为离线本地保存数据）
    private String errorExplanation;
    // 是否需要tip数据
    private boolean isTipExpand = false;
    // 当前检测项数据包含电池检测选项
    private boolean containStorageBatteryOption;
    // 电池检测弹窗提示
    private OnlineCheckBatteryOptionShowConfigAlertMessageModel localAlertMessage;
    // 本机配置，拍照限数提示信息
    private String localLimitPicturesHint;

    /************** 本地解析数据 ****************************/
    // 当前检测项选中状态(-1 未勾选，0 异常，1 正常)
    private int localChosenOptionStatus;
    // 当前检测项底层是否选中状态(true 选中，false 未选中)
    private boolean localHasChosenOption;
    // 当前检测项整体检测信息状态(-1 未填写，0:不正常,1 正常 -2文本数据缺失 -3拍照数据缺失 -4单选数据未选择)
    private int localCompleteStatus;
    // 当前检测项数据是否有任何改动
    private boolean localHasChanged;
    // 是否是数字输入型检测项
    private boolean localHasInputNumTypeCheck = false;
    // 检测项底层角标区域描述文字
    private String localItemToolTipText;
    // 检测项展示tip数据排序并拼接
    private SortedSet<OnlineCheckToolTipModel> localSortedSet;
    // 检测项底层是否是智能硬件-电池检测类型
    private boolean localIsStorageBatteryTypeCheck = false;
    // 检测项-电池当前选中有效图片（服务端返回,并且作为离线本地保存数据）
    private List<String> localImageList = new ArrayList<>();
    // 电池在线检测，通过自扫结果返回的-图片识别（带删除）,以及在线检测电池选项中本地默认选中的-图片识别
    private OnlineImageRecognitionConfigModel imageRecognitionConfig;

    public OnlineImageRecognitionConfigModel getImageRecognitionConfig() {
        return imageRecognitionConfig;
    }

    public void setImageRecognitionConfig(OnlineImageRecognitionConfigModel imageRecognitionConfig) {
        this.imageRecognitionConfig = imageRecognitionConfig;
    }

    /**
     * Empties the image list in place; when CheckNull.checkNotNull rejects the list, nothing
     * happens.
     */
    public void clearLocalImage() {
        if (CheckNull.checkNotNull(this.localImageList)) {
            this.localImageList.clear();
        }
    }

    /**
     * 清空结果输入,即删除检测项选中状态
     */
    public void clearChosenOption() {
        // When the option list fails the check, the method returns before anything is reset, so
        // errorExplanation and the derived state stay as they were.
        if (!CheckNull.checkNotNull(checkItemOptionList)) {
            return;
        }
        // Uses an empty string rather than null, so getErrorExplanation returns a non-null value
        // after a reset.
        errorExplanation = "";
        for (OnlineRoutineCheckOptionModel optionModel : checkItemOptionList) {
            optionModel.clearChosenOption();
            optionModel.clearImageInfo();
            // Dropping the smart-device result stops updateLocalChosenOption and
            // processIntegrationData from reloading images, errorExplanation and status from it.
            optionModel.setSmartDeviceCheckResult(null);
        }
        // Recomputes the derived state without setting localHasChanged, unlike
        // updateRoutineCheckLocalStatus.
        updateLocalChosenOption();
        updateCompleteStatus();
        updateRoutineCheckLocalToolTip();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRecommendPrefix() {
        return recommendPrefix;
    }

    public void setRecommendPrefix(String recommendPrefix) {
        this.recommendPrefix = recommendPrefix;
    }

    public String getRecommendColor() {
        return recommendColor;
    }

    public void setRecommendColor(String recommendColor) {
        this.recommendColor = recommendColor;
    }

    public String getRecommendDesc() {
        return recommendDesc;
    }

    public void setRecommendDesc(String recommendDesc) {
        this.recommendDesc = recommendDesc;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemSerialNumber() {
        return itemSerialNumber;
    }

    public void setItemSerialNumber(String itemSerialNumber) {
        this.itemSerialNumber = itemSerialNumber;
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }

    public String getCheckStandard() {
        return checkStandard;
    }

    public void setCheckStandard(String checkStandard) {
        this.checkStandard = checkStandard;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public boolean isExpansion() {
        return expansion;
    }

    public void setExpansion(boolean expansion) {
        this.expansion = expansion;
    }

    public List<OnlineRoutineCheckOptionModel> getCheckItemOptionList() {
        return checkItemOptionList;
    }

    /**
     * Replacing the list does not recompute anything; the derived status fields keep describing
     * the old list until one of the update paths runs.
     */
    public void setCheckItemOptionList(List<OnlineRoutineCheckOptionModel> checkItemOptionList) {
        this.checkItemOptionList = checkItemOptionList;
    }

    public boolean isLocalHasChosenOption() {
        return localHasChosenOption;
    }

    public void setLocalHasChosenOption(boolean localHasChosenOption) {
        this.localHasChosenOption = localHasChosenOption;
    }

    public int getLocalChosenOptionStatus() {
        return localChosenOptionStatus;
    }

    public void setLocalChosenOptionStatus(int localChosenOptionStatus) {
        this.localChosenOptionStatus = localChosenOptionStatus;
    }

    public int getLocalCompleteStatus() {
        return localCompleteStatus;
    }

    public void setLocalCompleteStatus(int localCompleteStatus) {
        this.localCompleteStatus = localCompleteStatus;
    }

    public boolean isLocalHasChanged() {
        return localHasChanged;
    }

    public void setLocalHasChanged(boolean localHasChanged) {
        this.localHasChanged = localHasChanged;
    }

    public List<String> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(List<String> localImageList) {
        this.localImageList = localImageList;
    }

    public String getErrorExplanation() {
        return errorExplanation;
    }

    public void setErrorExplanation(String errorExplanation) {
        this.errorExplanation = errorExplanation;
    }

    public boolean isOversellingItem() {
        return oversellingItem;
    }

    public void setOversellingItem(boolean oversellingItem) {
        this.oversellingItem = oversellingItem;
    }

    public String getOversellingText() {
        return oversellingText;
    }

    public void setOversellingText(String oversellingText) {
        this.oversellingText = oversellingText;
    }

    public List<String> getOversellingPidList() {
        return oversellingPidList;
    }

    public void setOversellingPidList(List<String> oversellingPidList) {
        this.oversellingPidList = oversellingPidList;
    }

    public boolean isTipExpand() {
        return isTipExpand;
    }

    public void setTipExpand(boolean tipExpand) {
        isTipExpand = tipExpand;
    }

    public boolean isContainStorageBatteryOption() {
        return containStorageBatteryOption;
    }

    public void setContainStorageBatteryOption(boolean containStorageBatteryOption) {
        this.containStorageBatteryOption = containStorageBatteryOption;
    }

    /**
     * There is no setter; the text is written only by updateRoutineCheckLocalToolTip and is empty
     * when nothing is chosen or no chosen option carries a tip.
     */
    public String getLocalItemToolTipText() {
        return localItemToolTipText;
    }

    public OnlineCheckBatteryOptionShowConfigAlertMessageModel getLocalAlertMessage() {
        return localAlertMessage;
    }

    public void setLocalAlertMessage(OnlineCheckBatteryOptionShowConfigAlertMessageModel localAlertMessage) {
        this.localAlertMessage = localAlertMessage;
    }

    /**
     * 整合当前显示项数据
     */
    public void processIntegrationData() {
        // 1.若存在子项，给子项设置父项目id,用于依附创建model,上传参数等
        // 2.判断数据否为数字检测项，默认是单选型检测项
        this.localHasInputNumTypeCheck = false;
        // 2.3如果当前检测项中包含在线检测电池选项，拿到后台返回的电池检测结果
        this.localIsStorageBatteryTypeCheck = isContainStorageBatteryOption();

        // Each non-null option is visited once. Type 2 is a parent whose children receive the
        // ancestor id, SV, display name, parent option text and recognition config, while the
        // parent itself receives none of these. Every other type receives the same data except the
        // parent text. The status seeding below applies to top-level options only, never to
        // children.
        for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {

            if (model == null) {
                continue;
            }

            // 2: 父子项
            if (model.getListItemType() == 2) {
                // 获取子项目集合
                List<OnlineRoutineCheckOptionModel> childrenOptionList = model.getChildrenOptionList();
                if (CheckNull.checkNotNull(childrenOptionList)) {
                    for (OnlineRoutineCheckOptionModel childModel : childrenOptionList) {
                        if (childModel != null) {
                            childModel.setLocalAncestorItemId(itemId);
                            childModel.setLocalAncestorItemSv(itemSv);
                            // 存储祖项目名称，用于拍照显示
                            childModel.setLocalAncestorProjectDisplayName(displayName);
                            // 存储父项目名称，用于拍照显示
                            childModel.setLocalParentOptionContent(model.getOptionContent());
                            childModel.setImageRecognitionConfigModel(imageRecognitionConfig);
                        }
                    }
                }

            } else {
                model.setLocalAncestorItemId(itemId);
                model.setLocalAncestorItemSv(itemSv);
                // 存储祖项目名称，用于拍照显示
                model.setLocalAncestorProjectDisplayName(displayName);
                model.setImageRecognitionConfigModel(imageRecognitionConfig);
            }

            if (model.getListItemType() == 3) {
                // 输入框型检测项
                localHasInputNumTypeCheck = true;
                // A numeric input option takes its status from the entered text via
                // getInputNumStatus. The flag set just above switches updateLocalChosenOption into
                // its aggregate mode, where any chosen option with status 1 wins.
                model.setStatus(model.getInputNumStatus(model.getTextValue()));
            } else if (model.getListItemType() == 4) {
                // 设置已选中选项状态数据（保存本地使用-离线/上一次修改选项）
                SmartDeviceCheckResult smartDeviceCheckResult = model.getSmartDeviceCheckResult();
                // A type 4 option with a stored smart-device result overwrites the item's
                // localImageList with the option's error image list and errorExplanation with the
                // result's text. The status is parsed from the result's checkStatus string only
                // when that string passes the check. With several such options, the last one in
                // list order wins.
                if (smartDeviceCheckResult != null) {
                    this.localImageList = model.getErrorImageList();
                    this.errorExplanation = smartDeviceCheckResult.getErrorExplanation();

                    if (CheckNull.checkNotNull(smartDeviceCheckResult.getCheckStatus())) {
                        model.setStatus(StringUtil.stringToInt(smartDeviceCheckResult.getCheckStatus()));
                    }
                }
            }
        }

        // 3.更新底层部分数据（选择情况，完成状态，底层灰色文字区域）
        updateLocalChosenOption();
        // Must follow updateLocalChosenOption, since the completion and tooltip steps both read
        // localHasChosenOption.
        updateCompleteStatus();
        updateRoutineCheckLocalToolTip();
    }

    public String getLocalLimitPicturesHint() {
        return localLimitPicturesHint;
    }

    public void setLocalLimitPicturesHint(String localLimitPicturesHint) {
        this.localLimitPicturesHint = localLimitPicturesHint;
    }

    /**
     * Keeps only options that share the newly picked status: every chosen, non-input option whose
     * status differs from status is unchosen. For example, picking an option with status 0
     * unchecks a chosen option with status 1, while chosen status-0 options stay. Unchecked picks
     * (status -1) and numeric input (type 3) leave the list as it is. No derived state is
     * recomputed here.
     */
    public void clearDiffStatusOptions(int status, int listItemType) {
        // 1.未勾选状态或数字输入类型不处理
        if (status == -1 || listItemType == 3) {
            return;
        }
        // 2.清除不同状态列表数据情况
        if (!CheckNull.checkNotNull(checkItemOptionList)) {
            return;
        }

        for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
            if (model.isChosen() && model.getListItemType() != 3
                    && model.getStatus() != status) {
                model.clearChosenOption();
            }
        }

    }

    /**
     * 选中或更改具体某一选项数据状态后调用
     **/
    public void updateRoutineCheckLocalStatus() {
        // Runs the same order as processIntegrationData and also marks the item as changed. The
        // battery and numeric-input flags are not refreshed, so they keep the values from the last
        // processIntegrationData call.
        updateLocalChosenOption();
        updateCompleteStatus();
        // 数据有更改(状态)
        this.localHasChanged = true;
        updateRoutineCheckLocalToolTip();
    }

    /**
     * 处理Tip数据显示
     */
    public void updateRoutineCheckLocalToolTip() {
        // Tips are ordered by tooltipSort alone, so the TreeSet treats two tips with equal sort
        // values as duplicates and keeps only the first one added.
        if (localSortedSet == null) {
            localSortedSet = new TreeSet<>((o1, o2) -> Integer.compare(o1.getTooltipSort(), o2.getTooltipSort()));
        } else {
            localSortedSet.clear();
        }
        // With nothing chosen the tooltip is cleared; this relies on localHasChosenOption being
        // current, so updateLocalChosenOption has to run before this method.
        if (!localHasChosenOption || CheckNull.checkNull(checkItemOptionList)) {
            localItemToolTipText = "";
            localSortedSet = null;
            return;
        }

        for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
            if (model == null) {
                continue;
            }
            // 父子项
            if (model.getListItemType() == 2) {
                List<OnlineRoutineCheckOptionModel> childrenOptionList = model.getChildrenOptionList();
                if (CheckNull.checkNotNull(childrenOptionList)) {
                    for (OnlineRoutineCheckOptionModel childModel : childrenOptionList) {
                        // Only chosen children of a parent option add tips. The tip object's top
                        // text is preferred; when a tip object exists but its top text is empty,
                        // tooltipText is not used as a fallback and the child adds nothing.
                        if (childModel != null && childModel.isChosen()) {
                            // 检测项提示数据
                            if (CheckNull.checkNotNull(childModel.getTip())) {
                                if (!TextUtils.isEmpty(childModel.getTip().getTopTipText())) {
                                    localSortedSet.add(new OnlineCheckToolTipModel(childModel.getTip().getTopTipSort(),
                                            childModel.getTip().getTopTipText()));
                                }
                            } else {
                                if (!TextUtils.isEmpty(childModel.getTooltipText())) {
                                    localSortedSet.add(new OnlineCheckToolTipModel(childModel.getTooltipSort(),
                                            childModel.getTooltipText()));
                                }
                            }
                        }
                    }
                }

            } else {
                // Any other option adds a tip only if it is chosen itself, with the same
                // preference for the tip object over tooltipText.
                if (model.isChosen()) {
                    if (CheckNull.checkNotNull(model.getTip())) {
                        if (!TextUtils.isEmpty(model.getTip().getTopTipText())) {
                            localSortedSet.add(new OnlineCheckToolTipModel(model.getTip().getTopTipSort(),
                                    model.getTip().getTopTipText()));
                        }
                    } else {
                        if (CheckNull.checkNotNull(model.getTooltipText())) {
                            if (!TextUtils.isEmpty(model.getTooltipText())) {
                                localSortedSet.add(new OnlineCheckToolTipModel(model.getTooltipSort(),
                                        model.getTooltipText()));
                            }
                        }
                    }
                }
            }
        }

        // 获取优先级最高的检测项提示数据
        if (localSortedSet != null && localSortedSet.size() > 0) {
            // The lowest sort value wins: with tips sorted 3 and 1, the text of the tip with sort
            // 1 is shown.
            localItemToolTipText = localSortedSet.first().getTooltipText();
        } else {
            localItemToolTipText = "";
        }
        // The set is discarded after each run, so only localItemToolTipText carries over and the
        // next call starts from a fresh set.
        localSortedSet = null;

    }

    /**
     * 更新当前底层选中状态值
     */
    private void updateLocalChosenOption() {
        // Derives localHasChosenOption and localChosenOptionStatus. With an empty option list, a
        // battery item counts as unchosen with status -1, and any other item counts as chosen with
        // status 0.
        localHasChosenOption = false;
        if (CheckNull.checkNull(checkItemOptionList)) {
            if (localIsStorageBatteryTypeCheck) {
                localChosenOptionStatus = -1;
            } else {
                // 无选项数据时视为已选中，状态为 0
                localChosenOptionStatus = 0;
                localHasChosenOption = true;
            }
            return;
        }

        // In single-choice mode, the first chosen option in list order decides and the loop stops
        // there. For a parent option, its own chosen flag counts rather than its children's. When
        // no option is chosen, only localHasChosenOption becomes false and localChosenOptionStatus
        // keeps its previous value.
        if (!localHasInputNumTypeCheck) {
            for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
                if (model.isChosen()) {
                    localHasChosenOption = true;
                    // A STORAGE_BATTERY option takes its status from the smart-device result.
                    // Without a result, or when checkStatus fails the check, the previous status
                    // is kept. Images and errorExplanation are reloaded from the result as well.
                    if ("STORAGE_BATTERY".equals(model.getOptionType())) {
                        // 智能硬件当前选项不需要更改，保留原先选中状态，存的变量是拍照上传的图片，errorExplanation 是文字输入
                        SmartDeviceCheckResult smartDeviceCheckResult = model.getSmartDeviceCheckResult();
                        if (smartDeviceCheckResult != null) {
                            this.localImageList = model.getErrorImageList();
                            this.errorExplanation = smartDeviceCheckResult.getErrorExplanation();

                            if (CheckNull.checkNotNull(smartDeviceCheckResult.getCheckStatus())) {
                                localChosenOptionStatus = StringUtil.stringToInt(smartDeviceCheckResult.getCheckStatus());
                            }
                        }

                    } else {
                        localChosenOptionStatus = model.getStatus();
                    }
                    break;
                }
            }

        } else {
            // 数字检测项计算状态值
            boolean hasStatus1 = false;
            boolean hasStatus0 = false;
            // 有数字输入项选中后，有一个录入数据就生效
            for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
                if (model.isChosen()) {
                    localHasChosenOption = true;
                    if (model.getStatus() == 1) {
                        hasStatus1 = true;
                    } else if (model.getStatus() == 0) {
                        hasStatus0 = true;
                    }
                }
            }
            if (hasStatus1) {
                localChosenOptionStatus = 1;
            } else {
                if (hasStatus0) {
                    localChosenOptionStatus = 0;
                } else {
                    localChosenOptionStatus = -1;
                }
            }

            // Logs at error level on every numeric-mode update.
            LogUtil.e("Nora", "localHasInputNumTypeCheck == true localChosenOptionStatus = " + localChosenOptionStatus);
        }

    }

    /**
     * 更新当前底层完成状态数据
     **/
    private void updateCompleteStatus() {
        // Resetting the hint first means each check below fills it only from the first option that
        // falls short, and an item that ends complete has an empty hint. Status codes: -1 nothing
        // chosen, -4 battery item without a usable choice, -2 text missing, -3 photos missing, 1
        // complete.
        localCompleteStatus = 0;
        localLimitPicturesHint = "";

        if (!localHasChosenOption) {
            if (localIsStorageBatteryTypeCheck) {
                // 电池-内部使用
                localCompleteStatus = -4;
            } else {
                // 底层没有勾选情况
                localCompleteStatus = -1;
            }
            return;
        }

        // With an empty list, a non-battery item is complete, matching updateLocalChosenOption
        // treating it as chosen; a battery item gets -4.
        if (CheckNull.checkNull(checkItemOptionList)) {  // 单选类型，无底层选项
            if (localIsStorageBatteryTypeCheck) {
                // 电池-内部使用
                localCompleteStatus = -4;
            } else {
                localCompleteStatus = 1;
            }
            return;
        }
        //!!!!!智能硬件特殊处理
        if (localIsStorageBatteryTypeCheck) {
            // A battery item is judged by its first chosen option of type 4 or type 1 in list
            // order. Type 4 defers to the option's own input and photo checks, input first, so
            // missing text (-2) is reported before missing photos (-3). A chosen type 1 option
            // that needs photos counts getErrorImageInfoList, not getErrorImageList as the
            // non-battery checks do. When no such option is chosen, the result is -4.
            for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
                if (model.isChosen() && model.getListItemType() == 4) {
                    // 需要智能硬件底层录入模块内部校验数据
                    if (!model.checkBatteryInputDataValid()) {
                        localCompleteStatus = -2;
                        return;
                    }
                    boolean isValid = model.checkBatteryPhotoDataValid();
                    if (!isValid) {
                        localCompleteStatus = -3;
                        return;
                    }
                    localCompleteStatus = 1;
                    return;
                } else if (model.isChosen() && model.getListItemType() == 1) {
                    if (model.getNeedPhoto() == 1) {
                        Integer minSize = model.getImageMinSize();
                        List<OnlineImageScreenInfoModel> imageInfoList = model.getErrorImageInfoList();
                        // With a minimum, too few images fail: minSize 2 with one image gives -3,
                        // and the option's toast message becomes the hint. Without a minimum, a
                        // list that CheckNull.checkNull flags fails.
                        if (minSize != null) {
                            // 配置了拍照限制数量
                            if (CheckNull.checkNull(imageInfoList) || imageInfoList.size() < minSize) {
                                // 拍照的图片数量不满足条件
                                if (CheckNull.checkNull(localLimitPicturesHint)) {
                                    localLimitPicturesHint = model.getImageMinToastMessage();
                                }
                                localCompleteStatus = -3;
                                return;
                            }
                        } else {
                            // minSize为空，只要拍了一张就行
                            if (CheckNull.checkNull(imageInfoList)) {
                                localCompleteStatus = -3;
                                return;
                            }
                        }
                    }
                    localCompleteStatus = 1;
                    return;
                }

            }
            localCompleteStatus = -4;
            return;
        }

        // For non-battery items, chosen options are split by type (3 text input, 1 photo choice, 2
        // parent), and other types are ignored. Checks run in that order and the first failure
        // returns, so an empty text (-2) outranks missing photos (-3) anywhere in the item.
        List<OnlineRoutineCheckOptionModel> inputModelList = new ArrayList<>();
        List<OnlineRoutineCheckOptionModel> photoModelList = new ArrayList<>();
        List<OnlineRoutineCheckOptionModel> parentModelList = new ArrayList<>();
        for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
            if (model == null) {
                continue;
            }
            if (!model.isChosen()) {
                continue;
            }

            if (model.getListItemType() == 3) {
                inputModelList.add(model);
            } else if (model.getListItemType() == 1) {
                photoModelList.add(model);
            } else if (model.getListItemType() == 2) {
                parentModelList.add(model);
            }
        }

        //1.文本输入
        boolean isInputEmpty = false;
        boolean isInputPicNum = false;
        // Every input option is checked for empty text, but a photo count is checked only when the
        // text is filled. Photo checks stop once one input option falls short, so isInputPicNum
        // cannot turn false again and the hint comes from that option.
        for (OnlineRoutineCheckOptionModel model : inputModelList) {
            if (TextUtils.isEmpty(model.getTextValue())) {
                isInputEmpty = true;
            } else {
                if (model.getNeedPhoto() == 1 && !isInputPicNum) {
                    Integer minSize = model.getImageMinSize();
                    List<String> imageList = model.getErrorImageList();

                    if (minSize != null) {
                        // 配置了拍照限制数量
                        if (CheckNull.checkNull(imageList) || imageList.size() < minSize) {
                            // 拍照的图片数量不满足条件
                            isInputPicNum = true;
                        } else {
                            isInputPicNum = false;
                        }

                        if (isInputPicNum && CheckNull.checkNull(localLimitPicturesHint)) {
                            localLimitPicturesHint = model.getImageMinToastMessage();
                        }
                    } else {

                        if (CheckNull.checkNull(imageList)) {
                            isInputPicNum = true;
                        } else {
                            isInputPicNum = false;
                        }
                    }

                }
            }
        }

        if (isInputEmpty) {
            localCompleteStatus = -2;
            return;
        } else if (isInputPicNum) {
            localCompleteStatus = -3;
            return;
        }

        //2.拍照单选
        for (OnlineRoutineCheckOptionModel model : photoModelList) {
            // For photo-choice options needing photos with minSize set, fewer images than minSize
            // gives -3 and the hint; without minSize, a list flagged by CheckNull.checkNull gives
            // -3.
            if (model.getNeedPhoto() == 1) {
                Integer minSize = model.getImageMinSize();
                List<String> imageList = model.getErrorImageList();
                if (minSize != null) {
                    // 配置了拍照限制数量
                    boolean isPhotoPicNum;
                    if (CheckNull.checkNull(imageList) || imageList.size() < minSize) {
                        // 拍照的图片数量不满足条件
                        isPhotoPicNum = true;
                    } else {
                        isPhotoPicNum = false;
                    }

                    if (isPhotoPicNum) {
                        if (CheckNull.checkNull(localLimitPicturesHint)) {
                            localLimitPicturesHint = model.getImageMinToastMessage();
                        }
                        localCompleteStatus = -3;
                        return;
                    }
                } else {
                    if (CheckNull.checkNull(imageList)) {
                        localCompleteStatus = -3;
                        return;
                    }

                }

            }
        }

        // For parent options, only their chosen children are checked, and only for photo count by
        // the same rule; the children's text values are not checked here.
        for (OnlineRoutineCheckOptionModel model : parentModelList) {
            //3.子检测项数据
            List<OnlineRoutineCheckOptionModel> modelList = model.getChosenChildrenOptionList();
            if (CheckNull.checkNotNull(modelList)) {
                for (OnlineRoutineCheckOptionModel optionModel : modelList) {

                    if (optionModel.getNeedPhoto() == 1) {
                        boolean isPhotoPicNum;
                        Integer minSize = optionModel.getImageMinSize();
                        List<String> imageList = optionModel.getErrorImageList();

                        if (minSize != null) {
                            // 配置了拍照限制数量
                            if (CheckNull.checkNull(imageList) || imageList.size() < minSize) {
                                // 拍照的图片数量不满足条件
                                isPhotoPicNum = true;
                            } else {
                                isPhotoPicNum = false;
                            }

                            if (isPhotoPicNum) {
                                if (CheckNull.checkNull(localLimitPicturesHint)) {
                                    localLimitPicturesHint = optionModel.getImageMinToastMessage();
                                }
                                localCompleteStatus = -3;
                                return;
                            }
                        } else {
                            if (CheckNull.checkNull(imageList)) {
                                localCompleteStatus = -3;
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no check above failed.
        localCompleteStatus = 1;
    }

    /**
     * 获取检测项细节目前所有选中的选项节点（包括子选项）
     **/
    public List<OnlineRoutineCheckOptionModel> getAllChosenOptions() {
        // Returns a new list of leaf options in list order: chosen children stand in for their
        // parent option, and a parent's own chosen flag is ignored. It relies on
        // localHasChosenOption, so the list stays empty until a derived-state update has found a
        // chosen option.
        List<OnlineRoutineCheckOptionModel> addModelList = new ArrayList<>();

        if (localHasChosenOption && !CheckNull.checkNull(checkItemOptionList)) {
            for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
                if (model == null) {
                    continue;
                }
                // 父子项
                if (model.getListItemType() == 2) {
                    List<OnlineRoutineCheckOptionModel> childrenOptionList = model.getChildrenOptionList();
                    if (CheckNull.checkNotNull(childrenOptionList)) {
                        for (OnlineRoutineCheckOptionModel childModel : childrenOptionList) {
                            if (childModel != null && childModel.isChosen()) {
                                addModelList.add(childModel);
                            }
                        }
                    }
                } else {
                    if (model.isChosen()) {
                        addModelList.add(model);
                    }
                }
            }
        }

        return addModelList;
    }

    /**
     * 整合父子项间对应关系，把检测项的 SV 及电池选项标记下发到选项
     */
    public void combRelationParentAndChildren() {
        // Copies itemSv and the battery flag onto top-level options only, leaving children of
        // parent options untouched. When itemSv fails the check, no option is updated, and that
        // includes the battery flag.
        if (CheckNull.checkNotNull(checkItemOptionList)) {
            for (OnlineRoutineCheckOptionModel model : checkItemOptionList) {
                if (CheckNull.checkNotNull(model) && CheckNull.checkNotNull(itemSv)) {
                    model.setItemSv(itemSv);
                    model.setContainStorageBatteryOption(containStorageBatteryOption);
                }
            }
        }
    }


}
