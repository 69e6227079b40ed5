package com.dortemex.android.business.checkcar.online.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;

import java.io.Serializable;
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

    public List<OnlineCheckResultWordsModel> getResultWords() {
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
}
