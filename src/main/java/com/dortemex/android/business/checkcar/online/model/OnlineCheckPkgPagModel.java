package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/**
 * 暂不新增建议套餐后要去的页面："Index"（上检首页）或 "Report"（上检报告）
 */
public class OnlineCheckPkgPagModel implements Serializable {
    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
