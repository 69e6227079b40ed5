/*
 * Serializable settings for one photo-taking item in the online check. It holds the item and
 * option ids, titles, current and example images, camera and tag switches, a photo limit and the
 * selected option's state. Every value is read and written through plain getters and setters with
 * no checks, so validation falls to whoever fills or reads it. Java serialization needs the lists
 * and nested models held at runtime to be serializable too, or writing the object throws.
 */
package com.dortemex.android.business.checkcar.online2.takephoto.model;

import com.dortemex.android.business.checkcar.online2.model.OnlineImageRecognitionConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;

import java.io.Serializable;
import java.util.List;

public class OnlineTakePhotoModel implements Serializable {

    /**
     * Strings, lists and the recognition config start null until a setter fills them.
     */
    private String itemId;
    private String localAncestorItemSv;
    private String title;
    private String subTitle;
    /**
     * Setters store the caller's list itself, not a copy, so later changes to that list show
     * through this model. imageList and imageInfoList are kept as separate lists; nothing here
     * keeps them in step.
     */
    private List<String> imageList;
    private List<OnlineImageScreenInfoModel> imageInfoList;
    private List<String> exampleImageList;
    /**
     * The four capability switches (flip, flash, fill light, adding tags) all start true, so a
     * model built without setting them allows everything.
     */
    private boolean needFlip = true;  //是否可以翻转

    private boolean needFlash = true;  //是否可以闪光灯
    private boolean needFlashLight = true;  //是否可以补光灯

    private boolean needAddTag = true; //是否可以添加标签

    private String optionId;
    /**
     * requiredTag and autoAddTag start false, so by default no tag is required and tag editing
     * stays on.
     */
    private boolean requiredTag = false;//是否需要必拍标签

    private boolean autoAddTag = false;/**是否自动添加标签：true-自动添加默认标签并关闭标签编辑、false-不自动添加默认标签且开启标签编辑*/

    /**
     * Starts non-null, unlike the other strings, so reading it before a set returns a string
     * rather than null.
     */
    private String tagName = "";//标签名（当自动添加标签时，此字段有效）
    /**
     * No default is assigned, so it is 0 until setMaxPhotoCount is called.
     */
    private int maxPhotoCount;// 最大拍摄张数

    /**
     * 重点拍摄图标的文案提醒，如：需要对准液晶屏
     */
    private String requiredFocusTagHint;

    private String optionContent;//当前选项的文本回显
    private String optionSv; //当前选中项的sv

    private String batteryOptionKey;//当前检测项的电瓶类的optionKey

    /**
     * Starts false and is read through getIsNormalValidError and set through
     * setIsNormalValidError, not an isX getter like the other flags.
     */
    private boolean isNormalValidError;

    private boolean isAbnormal;//当前是否为异常项
    /**
     * May be null when never set, so readers must check it before use.
     */
    private OnlineImageRecognitionConfigModel imageRecognitionConfig;


    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOptionSv() {
        return optionSv;
    }

    public void setOptionSv(String optionSv) {
        this.optionSv = optionSv;
    }

    public String getLocalAncestorItemSv() {
        return localAncestorItemSv;
    }

    public void setLocalAncestorItemSv(String localAncestorItemSv) {
        this.localAncestorItemSv = localAncestorItemSv;
    }

    public OnlineImageRecognitionConfigModel getImageRecognitionConfig() {
        return imageRecognitionConfig;
    }

    public void setImageRecognitionConfig(OnlineImageRecognitionConfigModel imageRecognitionConfig) {
        this.imageRecognitionConfig = imageRecognitionConfig;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<OnlineImageScreenInfoModel> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(List<OnlineImageScreenInfoModel> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public List<String> getExampleImageList() {
        return exampleImageList;
    }

    public void setExampleImageList(List<String> exampleImageList) {
        this.exampleImageList = exampleImageList;
    }

    public boolean isNeedFlip() {
        return needFlip;
    }

    public void setNeedFlip(boolean needFlip) {
        this.needFlip = needFlip;
    }

    public boolean isNeedFlash() {
        return needFlash;
    }

    public void setNeedFlash(boolean needFlash) {
        this.needFlash = needFlash;
    }

    public boolean isNeedFlashLight() {
        return needFlashLight;
    }

    public void setNeedFlashLight(boolean needFlashLight) {
        this.needFlashLight = needFlashLight;
    }

    public boolean isNeedAddTag() {
        return needAddTag;
    }

    public void setNeedAddTag(boolean needAddTag) {
        this.needAddTag = needAddTag;
    }

    public boolean isRequiredTag() {
        return requiredTag;
    }

    public void setRequiredTag(boolean requiredTag) {
        this.requiredTag = requiredTag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public void setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
    }

    public boolean isAutoAddTag() {
        return autoAddTag;
    }

    public void setAutoAddTag(boolean autoAddTag) {
        this.autoAddTag = autoAddTag;
    }

    public String getRequiredFocusTagHint() {
        return requiredFocusTagHint;
    }

    public void setRequiredFocusTagHint(String requiredFocusTagHint) {
        this.requiredFocusTagHint = requiredFocusTagHint;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getBatteryOptionKey() {
        return batteryOptionKey;
    }

    public void setBatteryOptionKey(String batteryOptionKey) {
        this.batteryOptionKey = batteryOptionKey;
    }

    public boolean getIsNormalValidError() {
        return isNormalValidError;
    }

    public void setIsNormalValidError(boolean normalValidError) {
        isNormalValidError = normalValidError;
    }

    public boolean isAbnormal() {
        return isAbnormal;
    }

    public void setAbnormal(boolean abnormal) {
        isAbnormal = abnormal;
    }
}
