/*
 * Holds one check item as a serializable bean, with children holding nested items of the same type
 * so items can nest to any depth. Getters for checkSubItems, children and errorImages create and
 * store an empty list when the field is null, and getDisplayDes stores an empty string the same
 * way, so those four reads never return null. The other getters return fields as stored, possibly
 * null. Several fields start at non-zero defaults that hold until a setter changes them:
 * isComplete, isInput and expansion start true, and displayNum starts at -1. Serializing an
 * instance also writes the list elements, so CheckSubItemModel and ExampleImageModel must be
 * Serializable too or writing fails.
 */
package com.dortemex.android.business.checkcar.online.model;

import com.dortemex.android.platform.takephoto.model.ExampleImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查项model
 */
public class SubCheckItemModel implements Serializable {

    private int pkId;
    private int parentPkId;
    /**
     * 名称
     */
    private String displayName;
    private String parentName;
    private List<CheckSubItemModel> checkSubItems;
    private boolean ignore;
    private boolean checkItemMain;
    private String posMark;
    /**
     * 检查项异常数量
     */
    private int ErrorCount = 0;
    /**
     * 是否是正常项
     */
    private boolean isNormal = false;

    /**
     * 检查项是否必选
     */
    private boolean required;

    /**
     * 检查项是否完成必填检查
     */
    private boolean isComplete = true;

    /**
     * 该项是否需要录入故障描述
     */
    private boolean isInput = true;

    /**
     * 该项是否需要拍照
     */
    private boolean needPhoto;

    /**
     * 是否是已编辑过的检查项
     */
    private boolean edit;

    /**
     * 子检查项
     */
    private List<SubCheckItemModel> children;

    /**
     * 是否是展开状态，分组项默认展开
     */
    private boolean expansion = true;

    /**
     * 检查项异常图片列表
     */
    private ArrayList<String> errorImages;

    /**
     * 检查项异常图片url前缀
     */
    private String ImageBaseUrl;

    /**
     * 检查项在分组项的展示顺序
     */
    private int displayNum = -1;

    /**
     * 检查项说明
     */
    private String displayDes;

    private String lastUnRepairedCheckTime;
    private String lastUnRepairedCheckRemindText;

    /**
     * 检查项所有范例图片信息
     */
    private List<ExampleImageModel> checkSubItemsAllExampleImageInfos;

    /**
     * Accessors for parentPosition, whose field is declared just below. It is a plain int that
     * starts at 0 and is never derived from children or any other field.
     */
    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    private int parentPosition;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getParentPkId() {
        return parentPkId;
    }

    public void setParentPkId(int parentPkId) {
        this.parentPkId = parentPkId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * On the first read with no list set, an empty list is created and kept, so elements a caller
     * adds to the returned list stay on this item. After setCheckSubItems(null), the next read
     * creates a fresh empty list.
     */
    public List<CheckSubItemModel> getCheckSubItems() {
        if (checkSubItems == null) {
            checkSubItems = new ArrayList<>();
        }
        return checkSubItems;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public boolean isCheckItemMain() {
        return checkItemMain;
    }

    public void setCheckItemMain(boolean checkItemMain) {
        this.checkItemMain = checkItemMain;
    }

    public String getPosMark() {
        return posMark;
    }

    public void setPosMark(String posMark) {
        this.posMark = posMark;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    /**
     * A null description is replaced by an empty string that is kept in the field, so this never
     * returns null, even after setDisplayDes(null).
     */
    public String getDisplayDes() {
        if (displayDes == null) {
            displayDes = "";
        }
        return displayDes;
    }

    public void setDisplayDes(String displayDes) {
        this.displayDes = displayDes;
    }

    /**
     * The given list is stored itself, not copied, so later changes the caller makes to it show
     * through getCheckSubItems.
     */
    public void setCheckSubItems(List<CheckSubItemModel> checkSubItems) {
        this.checkSubItems = checkSubItems;
    }

    /**
     * Nested items use the same lazy creation as getCheckSubItems. Adding to the returned list
     * attaches the child, and an item with no children reads as an empty list rather than null.
     */
    public List<SubCheckItemModel> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<SubCheckItemModel> children) {
        this.children = children;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getErrorCount() {
        return ErrorCount;
    }

    public void setErrorCount(int errorCount) {
        ErrorCount = errorCount;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isInput() {
        return isInput;
    }

    public void setInput(boolean input) {
        isInput = input;
    }

    /**
     * The list is created and kept on first read when null. It is typed ArrayList, not List,
     * matching setErrorImages.
     */
    public ArrayList<String> getErrorImages() {
        if (errorImages == null) {
            errorImages = new ArrayList<>();
        }
        return errorImages;
    }

    public void setErrorImages(ArrayList<String> errorImages) {
        this.errorImages = errorImages;
    }

    /**
     * Returns null when never set; unlike the list getters, no default is filled in.
     */
    public String getImageBaseUrl() {
        return ImageBaseUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        ImageBaseUrl = imageBaseUrl;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public String getLastUnRepairedCheckTime() {
        return lastUnRepairedCheckTime;
    }

    public void setLastUnRepairedCheckTime(String lastUnRepairedCheckTime) {
        this.lastUnRepairedCheckTime = lastUnRepairedCheckTime;
    }

    /**
     * Reads true unless setExpansion(false) was called, because the field starts true.
     */
    public boolean getExpansion() {
        return expansion;
    }

    public void setExpansion(boolean expansion) {
        this.expansion = expansion;
    }

    public String getLastUnRepairedCheckRemindText() {
        return lastUnRepairedCheckRemindText;
    }

    public void setLastUnRepairedCheckRemindText(String lastUnRepairedCheckRemindText) {
        this.lastUnRepairedCheckRemindText = lastUnRepairedCheckRemindText;
    }

    /**
     * Returns the field as stored, null when never set. Unlike getCheckSubItems, no empty list is
     * created here.
     */
    public List<ExampleImageModel> getCheckSubItemsAllExampleImageInfos() {
        return checkSubItemsAllExampleImageInfos;
    }

    public void setCheckSubItemsAllExampleImageInfos(List<ExampleImageModel> checkSubItemsAllExampleImageInfos) {
        this.checkSubItemsAllExampleImageInfos = checkSubItemsAllExampleImageInfos;
    }
}
