package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckHistoryRecordModel implements Serializable {
    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
