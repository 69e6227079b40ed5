/*
 * Holds one option of a routine vehicle check, combining server-supplied fields with local UI
 * state, and answers questions about the option for a multi-type list. getListItemType and
 * getGuidingTipLayout both branch on optionType, and on whether childrenOptionList is present, to
 * pick a view type or a guiding-tip view id. checkBatteryInputDataValid and
 * checkBatteryPhotoDataValid judge a battery entry from smartDeviceCheckResult, times,
 * localOptionConfigs and errorImageInfoList. getInputNumStatus maps a typed number to a status by
 * testing it against optionRule's calculation rules through getTwoValuesMatch. clearChosenOption
 * walks childrenOptionList recursively, so a whole option tree shares one reset.
 */
package com.dortemex.android.business.checkcar.online2.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.battery.CheckItemOptionList;
import com.dortemex.android.business.checkcar.online2.model.battery.OnlineRoutineCheckBatteryOptionModel;
import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 例行检查 选项 item
 */
public class OnlineRoutineCheckOptionModel implements Serializable, MultiItemEntity {

    /**
     * 降级方式，0：代表正常，2：代表降级2，3：代表降级3
     */
    public static final int DOWNGRADE0 = 0;
    public static final int DOWNGRADE2 = 2;
    public static final int DOWNGRADE3 = 3;


    /**
     * Nested annotation type used as a namespace for the optionType strings that getListItemType
     * and getGuidingTipLayout switch on; checkBatteryPhotoDataValid compares against the battery
     * literal directly, so changing a value here must be matched there.
     */
    public @interface OnlineCheckItemOptionTypeCode {
        /**
         * 选择型 的选项
         */
        String ONLINE_CHECK_ITEM_OPTION_TYPE_CHECK_BOX = "CHECKBOX";
        /**
         * 录入数字 的选项
         */
        String ONLINE_CHECK_ITEM_OPTION_TYPE_INPUT_NUM = "INPUT_NUM";
        /**
         * 录入蓄电池 的选项
         */
        String ONLINE_CHECK_ITEM_OPTION_TYPE_STORAGE_BATTERY = "STORAGE_BATTERY";
    }

    private OnlineCheckTipModel tip;//提示

    private OnlineCheckGuidingTipModel guidingTip;//引导提示

    //图片识别配置
    private OnlineImageRecognitionConfigModel imageRecognitionConfigModel;

    private OnlineRoutineCheckDetailModel onlineRoutineCheckDetailModel;
    /**
     * checkBatteryInputDataValid relaxes its rule only when this equals 3; every other value,
     * including the default 0, demands a complete parameter set.
     */
    private int times;//第几次录入标志位
    private String optionContent;//选项内容
    private String optionId;// 选项ID
    private String optionSv;
    private String optionSerialNumber;//选项序号
    private String optionType;//选项类型
    private boolean chosen;//选择
    /**
     * Its edit state, switched by setHandInputState, decides whether checkBatteryPhotoDataValid
     * enforces required photos at all.
     */
    private SmartDeviceCheckResult smartDeviceCheckResult;//蓄电池录入数据
    private OnlineRoutineCheckBatteryOptionModel checkItemsRules;//蓄电池选项配置
    private String textValue;//录入的文本值
    private String itemSv;
    private boolean enable = true;
    private String resultWord;//疑似故障
    private String suggestion;//建议
    /**
     * getCheckIsNormalStatus treats only 0 as normal, so any other value, including ones outside
     * 0–2, counts as not normal.
     */
    private int status;//1。故障选项 2。疑似故障选项 0、其他（正常）
    private int needPhoto;// 1.必须上传照片 2.非必须上传照片

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getCheckIsNormalStatus() {
        return status == 0;
    }

    public int getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(int needPhoto) {
        this.needPhoto = needPhoto;
    }

    private String localAncestorItemId;

    private String localAncestorItemSv;

    //=======下面是本地使用的经由其他字段计算而出的数据, 不需要从后台获得======

    //祖先项目的显示名称
    private String localAncestorProjectDisplayName = "";


    //父选项内容
    private String localParentOptionContent = "";

    //是否选中
    private boolean localSelected;
    //是否展开
    private boolean localExpended;
    //异常图片列表
    private List<String> errorImageList = new ArrayList<>();

    //异常图片信息列表
    private List<OnlineImageScreenInfoModel> errorImageInfoList = new ArrayList<>();

    //示例图片的地址
    private List<String> exampleImage = new ArrayList<>();

    /**
     * Cleared together with localExpended and localHintTextLines by resetGuidingTipLocalProperty.
     */
    private boolean localGuidingTipAppeared;

    //标记文本折叠还是展开, -1 代表默认值
    private int localHintTextLines = -1;

    //选项规则
    private OnlineRoutineCheckOptionRuleModel optionRule;

    //弹窗及提示相关
    private String popupTitle;
    private String popupMessage;
    private String tooltipText;
    private int tooltipSort;
    /**
     * When CheckNull.checkNotNull accepts this list, a CHECKBOX option becomes view type 2 and
     * uses the child-option guiding-tip layout.
     */
    private List<OnlineRoutineCheckOptionModel> childrenOptionList;//选项包含的子选项
    private List<TechSupportModel> techSupportList; // 技术支持

    //图片最小限制
    private Integer imageMinSize;

    //图片不满足最小限制时的 toast message
    private String imageMinToastMessage;

    //图片最大限制
    private Integer imageMaxSize;

    //选项配置列表
    private List<CheckItemOptionList> localOptionConfigs;

    //蓄电池选项展示配置
    private OnlineCheckBatteryOptionShowConfigModel localBatteryOptionShowConfig;

    //是否包含电池选项
    private boolean containStorageBatteryOption;

    /**
     * optionType must be set before this runs, because a switch on a null String throws
     * NullPointerException. CHECKBOX gives 2 with children and 1 without, STORAGE_BATTERY gives 4,
     * INPUT_NUM gives 3, and any other string falls back to 1; for example an INPUT_NUM option
     * returns 3 whatever its children are.
     */
    @Override
    public int getListItemType() {
        switch (optionType) {
            case OnlineCheckItemOptionTypeCode.ONLINE_CHECK_ITEM_OPTION_TYPE_CHECK_BOX:
                return CheckNull.checkNotNull(childrenOptionList) ? 2 : 1;
            case OnlineCheckItemOptionTypeCode.ONLINE_CHECK_ITEM_OPTION_TYPE_STORAGE_BATTERY:
                return 4;
            case OnlineCheckItemOptionTypeCode.ONLINE_CHECK_ITEM_OPTION_TYPE_INPUT_NUM:
                return 3;
            default:
                return 1;
        }
    }

    public OnlineCheckTipModel getTip() {
        return tip;
    }

    public void setTip(OnlineCheckTipModel tip) {
        this.tip = tip;
    }

    public OnlineCheckGuidingTipModel getGuidingTip() {
        return guidingTip;
    }


    public void setGuidingTip(OnlineCheckGuidingTipModel guidingTip) {
        this.guidingTip = guidingTip;
    }

    public OnlineImageRecognitionConfigModel getImageRecognitionConfigModel() {
        return imageRecognitionConfigModel;
    }

    public void setImageRecognitionConfigModel(OnlineImageRecognitionConfigModel imageRecognitionConfigModel) {
        this.imageRecognitionConfigModel = imageRecognitionConfigModel;
    }

    /**
     * Empties both image lists in place instead of replacing them, so anything holding the same
     * list objects sees them empty; the null checks cover lists set to null through the setters.
     */
    public void clearImageInfo() {
        if (CheckNull.checkNotNull(errorImageList)) {
            errorImageList.clear();
        }

        if (CheckNull.checkNotNull(errorImageInfoList)) {
            errorImageInfoList.clear();
        }
    }

    public OnlineRoutineCheckDetailModel getOnlineRoutineCheckDetailModel() {
        return onlineRoutineCheckDetailModel;
    }

    public void setOnlineRoutineCheckDetailModel(OnlineRoutineCheckDetailModel onlineRoutineCheckDetailModel) {
        this.onlineRoutineCheckDetailModel = onlineRoutineCheckDetailModel;
    }

    /**
     * 检测 蓄电池录入数据是否合法
     *
     * @return
     */
    public boolean checkBatteryInputDataValid() {
        //第三次录入时不要求全部参数齐全
        if (times == 3) {
            // On the third entry a result that is present and not flagged as no-grasp is enough,
            // even if some parameters are missing.
            return CheckNull.checkNotNull(smartDeviceCheckResult) && !smartDeviceCheckResult.getCheckIsNoGrasp();
        }
        // For every other entry count the result must also report all parameters prepared; a null
        // result fails in both branches.
        return CheckNull.checkNotNull(smartDeviceCheckResult) && !smartDeviceCheckResult.getCheckIsNoGrasp()
                && smartDeviceCheckResult.getAllParamsIsPrepared();
    }

    /**
     * 检测 蓄电池拍照数据是否合法
     *
     * @return
     */
    public boolean checkBatteryPhotoDataValid() {
        //蓄电池处于编辑状态时，需要拍照的配置项都必须已有对应图片
        if ("STORAGE_BATTERY".equals(optionType) && CheckNull.checkNotNull(smartDeviceCheckResult) && smartDeviceCheckResult.getEditSate() && CheckNull.checkNotNull(localOptionConfigs)) {
            // Reached only for a STORAGE_BATTERY option whose result exists and is in edit state
            // with configs present; every other case skips the loop and returns true.
            for (CheckItemOptionList checkItemOptionList : localOptionConfigs) {
                // Each config with needPhoto 1 needs at least one image info whose scene type
                // equals the config's optionKey. For example, configs A (needPhoto 1) and B
                // (needPhoto 2) with an image only for A pass, while no image for A fails. The
                // null check runs before the comparison so a missing needPhoto is skipped rather
                // than unboxed.
                if (CheckNull.checkNotNull(checkItemOptionList.getNeedPhoto()) && checkItemOptionList.getNeedPhoto() == 1) {
                    boolean existInList = false;
                    // A null info list leaves existInList false, so any required photo then fails
                    // the check.
                    if (CheckNull.checkNotNull(errorImageInfoList)) {
                        Iterator<OnlineImageScreenInfoModel> iterator = errorImageInfoList.iterator();
                        while (iterator.hasNext()) {
                            if (TextUtils.equals(iterator.next().getImageSceneType(), checkItemOptionList.getOptionKey())) {
                                existInList = true;
                                break;
                            }
                        }
                    }
                    // Returns on the first required config without a matching image, so later
                    // configs are not examined.
                    if (!existInList) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when there is no result. Turning edit state on also marks the operate type as
     * MANUAL; turning it off leaves the operate type as it was.
     */
    public void setHandInputState(boolean value) {
        if (CheckNull.checkNotNull(getSmartDeviceCheckResult())) {
            getSmartDeviceCheckResult().setEditState(value);
            if (value) {
                getSmartDeviceCheckResult().setOperateType("MANUAL");
            }
        }
    }

    public String getItemSv() {
        return itemSv;
    }

    public void setItemSv(String itemSv) {
        this.itemSv = itemSv;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public OnlineRoutineCheckBatteryOptionModel getCheckItemsRules() {
        return checkItemsRules;
    }

    public void setCheckItemsRules(OnlineRoutineCheckBatteryOptionModel checkItemsRules) {
        this.checkItemsRules = checkItemsRules;
    }

    public SmartDeviceCheckResult getSmartDeviceCheckResult() {
        return smartDeviceCheckResult;
    }

    public void setSmartDeviceCheckResult(SmartDeviceCheckResult smartDeviceCheckResult) {
        this.smartDeviceCheckResult = smartDeviceCheckResult;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionSv() {
        return optionSv;
    }

    public void setOptionSv(String optionSv) {
        this.optionSv = optionSv;
    }

    public String getOptionSerialNumber() {
        return optionSerialNumber;
    }

    public void setOptionSerialNumber(String optionSerialNumber) {
        this.optionSerialNumber = optionSerialNumber;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public OnlineRoutineCheckOptionRuleModel getOptionRule() {
        return optionRule;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public int getTooltipSort() {
        return tooltipSort;
    }

    public void setTooltipSort(int tooltipSort) {
        this.tooltipSort = tooltipSort;
    }

    public void setOptionRule(OnlineRoutineCheckOptionRuleModel optionRule) {
        this.optionRule = optionRule;
    }

    /**
     * Recreates the list if a setter stored null, so this getter never returns null;
     * getExampleImage has no such guard.
     */
    public List<String> getErrorImageList() {
        if (errorImageList == null) {
            errorImageList = new ArrayList<>();
        }
        return errorImageList;
    }

    public void setErrorImageList(List<String> errorImageList) {
        this.errorImageList = errorImageList;
    }

    /**
     * Same lazy recreation as getErrorImageList, which lets checkBatteryPhotoDataValid and callers
     * iterate without a null check.
     */
    public List<OnlineImageScreenInfoModel> getErrorImageInfoList() {
        if (errorImageInfoList == null) {
            errorImageInfoList = new ArrayList<>();
        }
        return errorImageInfoList;
    }

    public void setErrorImageInfoList(List<OnlineImageScreenInfoModel> errorImageInfoList) {
        this.errorImageInfoList = errorImageInfoList;
    }

    public List<OnlineRoutineCheckOptionModel> getChildrenOptionList() {
        return childrenOptionList;
    }

    public void setChildrenOptionList(List<OnlineRoutineCheckOptionModel> childrenOptionList) {
        this.childrenOptionList = childrenOptionList;
    }

    public boolean isLocalSelected() {
        return localSelected;
    }

    public void setLocalSelected(boolean localSelected) {
        this.localSelected = localSelected;
    }

    public boolean isLocalExpended() {
        return localExpended;
    }

    public void setLocalExpended(boolean localExpended) {
        this.localExpended = localExpended;
    }

    public boolean isLocalGuidingTipAppeared() {
        return localGuidingTipAppeared;
    }

    public void setLocalGuidingTipAppeared(boolean localGuidingTipAppeared) {
        this.localGuidingTipAppeared = localGuidingTipAppeared;
    }

    public int getLocalHintTextLines() {
        return localHintTextLines;
    }

    public void setLocalHintTextLines(int localHintTextLines) {
        this.localHintTextLines = localHintTextLines;
    }

    /**
     * Builds a new list on each call and looks one level down only; grandchildren are not
     * included. No children gives an empty list, not null.
     */
    public List<OnlineRoutineCheckOptionModel> getChosenChildrenOptionList() {
        List<OnlineRoutineCheckOptionModel> chosenOptionList = new ArrayList<>();
        if (CheckNull.checkNotNull(childrenOptionList)) {
            for (OnlineRoutineCheckOptionModel checkOptionModel : childrenOptionList) {
                if (checkOptionModel.isChosen()) {
                    chosenOptionList.add(checkOptionModel);
                }
            }
        }
        return chosenOptionList;
    }

    public List<String> getExampleImage() {
        return exampleImage;
    }

    public void setExampleImage(List<String> exampleImage) {
        this.exampleImage = exampleImage;
    }

    public String getResultWord() {
        return this.resultWord;
    }

    public void setResultWord(String resultWord) {
        this.resultWord = resultWord;
    }

    public String getSuggestion() {
        return this.suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getLocalAncestorItemId() {
        return localAncestorItemId;
    }

    public void setLocalAncestorItemId(String localAncestorItemId) {
        this.localAncestorItemId = localAncestorItemId;
    }

    public String getLocalAncestorItemSv() {
        return localAncestorItemSv;
    }

    public void setLocalAncestorItemSv(String localAncestorItemSv) {
        this.localAncestorItemSv = localAncestorItemSv;
    }


    public String getLocalAncestorProjectDisplayName() {
        return localAncestorProjectDisplayName;
    }

    public void setLocalAncestorProjectDisplayName(String localAncestorProjectDisplayName) {
        this.localAncestorProjectDisplayName = localAncestorProjectDisplayName;
    }

    public String getLocalParentOptionContent() {
        return localParentOptionContent;
    }

    public void setLocalParentOptionContent(String localParentOptionContent) {
        this.localParentOptionContent = localParentOptionContent;
    }


    public Integer getImageMinSize() {
        return imageMinSize;
    }

    public void setImageMinSize(Integer imageMinSize) {
        this.imageMinSize = imageMinSize;
    }

    public String getImageMinToastMessage() {
        return imageMinToastMessage;
    }

    public void setImageMinToastMessage(String imageMinToastMessage) {
        this.imageMinToastMessage = imageMinToastMessage;
    }

    public Integer getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(Integer imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public List<CheckItemOptionList> getLocalOptionConfigs() {
        return localOptionConfigs;
    }

    public void setLocalOptionConfigs(List<CheckItemOptionList> localOptionConfigs) {
        this.localOptionConfigs = localOptionConfigs;
    }

    public OnlineCheckBatteryOptionShowConfigModel getLocalBatteryOptionShowConfig() {
        return localBatteryOptionShowConfig;
    }

    public void setLocalBatteryOptionShowConfig(OnlineCheckBatteryOptionShowConfigModel localBatteryOptionShowConfig) {
        this.localBatteryOptionShowConfig = localBatteryOptionShowConfig;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isContainStorageBatteryOption() {
        return containStorageBatteryOption;
    }

    public void setContainStorageBatteryOption(boolean containStorageBatteryOption) {
        this.containStorageBatteryOption = containStorageBatteryOption;
    }

    /**
     * Clears chosen and localSelected on this option and, depth-first, on every descendant; image
     * lists, text values and expansion state are left untouched.
     */
    public void clearChosenOption() {
        chosen = false;
        localSelected = false;
        if (CheckNull.checkNull(childrenOptionList)) {
            return;
        }
        for (OnlineRoutineCheckOptionModel optionModel : childrenOptionList) {
            optionModel.clearChosenOption();
        }
    }

    /**
     * Restores the three guiding-tip fields to their initial values, with -1 matching the field's
     * initializer for the default line state.
     */
    public void resetGuidingTipLocalProperty() {
        localExpended = false;
        localGuidingTipAppeared = false;
        localHintTextLines = -1;
    }

    /**
     * 获取引导提示布局
     *
     * @return
     */
    public int getGuidingTipLayout() {
        // Same null restriction as getListItemType. CHECKBOX picks the child-option layout only
        // when children exist; STORAGE_BATTERY has no case of its own and shares the plain
        // checkbox layout with unknown types.
        switch (optionType) {
            case OnlineCheckItemOptionTypeCode.ONLINE_CHECK_ITEM_OPTION_TYPE_CHECK_BOX:
                return CheckNull.checkNotNull(childrenOptionList) ? R.id.cl_bccioccwco_guiding_tip_layout : R.id.cl_bcciocc_guiding_tip_layout;
            case OnlineCheckItemOptionTypeCode.ONLINE_CHECK_ITEM_OPTION_TYPE_INPUT_NUM:
                return R.id.cl_bcciocci_guiding_tip_layout;
            default:
                return R.id.cl_bcciocc_guiding_tip_layout;
        }
    }

    /**
     * Rules are tried in list order and the first whose both bounds hold supplies the status; -1
     * means null input, no rule list, or no match. Example: rule firstNum "10" LTE, secondNum "20"
     * LT, status 2. Input "15" gives 10≤15 and 15<20, so 2; input "20" fails 20<20 and moves to
     * the next rule.
     */
    public int getInputNumStatus(String inputNum) {
        if (CheckNull.checkNotNull(inputNum) && optionRule != null) {
            List<OnlineRoutineCheckOptionNumCalRuleModel> optionNumCalRuleModelList = optionRule.getCalculationRuleList();
            if (CheckNull.checkNotNull(optionNumCalRuleModelList)) {
                for (OnlineRoutineCheckOptionNumCalRuleModel optionNumCalRuleModel : optionNumCalRuleModelList) {
                    if (optionNumCalRuleModel != null) {
                        // The left check compares the rule's firstNum against the input and the
                        // right check compares the input against secondNum, so each symbol reads
                        // left to right as written.
                        boolean leftHandCheck = getTwoValuesMatch(optionNumCalRuleModel.getFirstNum(), inputNum, optionNumCalRuleModel.getFirstNumSymbol());
                        boolean rightHandCheck = getTwoValuesMatch(inputNum, optionNumCalRuleModel.getSecondNum(), optionNumCalRuleModel.getSecondNumSymbol());
                        if (leftHandCheck && rightHandCheck) {
                            return optionNumCalRuleModel.getStatus();
                        }
                    }
                }
            }
        }
        return -1;
    }

    public List<TechSupportModel> getTechSupportList() {
        return techSupportList;
    }

    public void setTechSupportList(List<TechSupportModel> techSupportList) {
        this.techSupportList = techSupportList;
    }

    // 按 symbol 比较 a 与 b，数值无法解析时返回 false
    private boolean getTwoValuesMatch(String a, String b, String symbol) {
        try {
            BigDecimal aNum = new BigDecimal(a);
            BigDecimal bNum = new BigDecimal(b);
            int result = aNum.compareTo(bNum);

            if (TextUtils.equals(symbol, "EQ") && result == 0) {
                return true;
            } else if (TextUtils.equals(symbol, "LT") && result < 0) {
                return true;
            } else if (TextUtils.equals(symbol, "LTE") && result <= 0) {
                return true;
            } else if (TextUtils.equals(symbol, "GT") && result > 0) {
                return true;
            } else if (TextUtils.equals(symbol, "GTE") && result >= 0) {
                return true;
            }
        } catch (Exception e) {
            // The dispatcher is looked up twice and used only when one is registered, so a missing
            // service just drops the report.
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.<ITrackUsabilityDispatch>get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
        return false;
    }
}
