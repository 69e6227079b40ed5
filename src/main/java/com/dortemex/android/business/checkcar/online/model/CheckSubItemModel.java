/*
 * Models one check option that the check adapters draw by list type and the page edits in place.
 * Plain fields carry its texts, flags, ids and rule settings. Three getters add behaviour:
 * getResultWords and getExampleImageInfos create and keep an empty list on first read, and
 * getOptType turns a null type into an empty string. getListItemType is the MultiItemEntity
 * method, so the list type is what the option reports through that interface.
 */
package com.dortemex.android.business.checkcar.online.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;

import com.dortemex.android.platform.takephoto.model.ExampleImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One check sub item: listItemType 1 is a number input, 2-4 are choices (4 shows its value only when set). */
public class CheckSubItemModel implements Serializable, MultiItemEntity {
    private int listItemType;
    private String displayName;
    private String prefix;
    private String suffix;
    private String textValue;
    private boolean chosen;
    private boolean needPhoto;
    private List<OnlineCheckResultWordsModel> resultWords;
    private List<KnowledgeDocDetail> docs;
    private int checkSubItemId;
    /**
     * Same names and types as the id fields of CheckItemResult.
     */
    private int checkItemMainId;
    /** "input"/"num" in it: the option takes a typed value (numbers only with "num"). */
    private String optType = "";
    /** 0: choosing it clears the others; 1: multi choice, at least checkCount chosen. */
    private int checkType;
    /**
     * The minimum number of choices when checkType is 1. As an int it is 0 when absent, so any
     * selection meets it.
     */
    private int checkCount;
    private boolean needCompute;
    private String limitMessage;
    private String suggestion;
    /** Whether the option may still be changed; taps on others are ignored. */
    private boolean edit;
    private List<ExampleImageModel> exampleImageInfos;

    /**
     * Returns the raw type with no range check, so a value outside 1 to 4 reaches the adapter
     * unchanged.
     */
    @Override
    public int getListItemType() {
        return listItemType;
    }

    public void setListItemType(int listItemType) {
        this.listItemType = listItemType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(boolean needPhoto) {
        this.needPhoto = needPhoto;
    }

    /** Never null: the check page clears and refills it in place. */
    public List<OnlineCheckResultWordsModel> getResultWords() {
        // Replaces a null list with a new empty one and keeps it, so a later setResultWords(null)
        // is undone on the next read and repeated reads return the same list object.
        if (resultWords == null) {
            resultWords = new ArrayList<>();
        }
        return resultWords;
    }

    public void setResultWords(List<OnlineCheckResultWordsModel> resultWords) {
        this.resultWords = resultWords;
    }

    public List<KnowledgeDocDetail> getDocs() {
        return docs;
    }

    public void setDocs(List<KnowledgeDocDetail> docs) {
        this.docs = docs;
    }

    public int getCheckSubItemId() {
        return checkSubItemId;
    }

    public void setCheckSubItemId(int checkSubItemId) {
        this.checkSubItemId = checkSubItemId;
    }

    public int getCheckItemMainId() {
        return checkItemMainId;
    }

    public void setCheckItemMainId(int checkItemMainId) {
        this.checkItemMainId = checkItemMainId;
    }

    public String getOptType() {
        // Maps null to "", so "input" or "num" checks never throw even after setOptType(null),
        // though the field itself may still hold null.
        return optType == null ? "" : optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public boolean getNeedCompute() {
        return needCompute;
    }

    public void setNeedCompute(boolean needCompute) {
        this.needCompute = needCompute;
    }

    public String getLimitMessage() {
        return limitMessage;
    }

    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    /** Never null, so the examples of chosen options can be added up directly. */
    public List<ExampleImageModel> getExampleImageInfos() {
        // Creates the empty list once and stores it, so items added to the returned list stay on
        // the option.
        if (exampleImageInfos == null) {
            exampleImageInfos = new ArrayList<>();
        }
        return exampleImageInfos;
    }

    public void setExampleImageInfos(List<ExampleImageModel> exampleImageInfos) {
        this.exampleImageInfos = exampleImageInfos;
    }

    /**
     * Defaults to false, so by the rule on the field, an option from an answer that omits this
     * flag cannot be changed.
     */
    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
