/*
 * Holds one service of a construction order as a serializable bean: its id, name, icon address,
 * count, product list and a list of knowledge documents. Every field is read and written only
 * through a plain getter and setter, and no method computes or checks anything.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service of the order with its products and the knowledge documents found for it (none until
 * they are looked up).
 */
public class ConstructionServiceModel implements Serializable {
    private String pid;
    private String serverName;
    private String serverIconUrl;
    private int serverNum;
    /**
     * Unlike list, this has no default, so it stays null until setProductList is called and
     * readers must check it first.
     */
    private List<ConstructionProductModel> productList;
    /**
     * Starts as an empty list rather than null, so getList can be iterated before any documents
     * are set. A later setList(null) stores null and undoes that.
     */
    private List<KnowledgeDocDetail> list = new ArrayList<>();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerIconUrl() {
        return serverIconUrl;
    }

    public void setServerIconUrl(String serverIconUrl) {
        this.serverIconUrl = serverIconUrl;
    }

    public int getServerNum() {
        return serverNum;
    }

    public void setServerNum(int serverNum) {
        this.serverNum = serverNum;
    }

    public List<ConstructionProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<ConstructionProductModel> productList) {
        this.productList = productList;
    }

    public List<KnowledgeDocDetail> getList() {
        return list;
    }

    public void setList(List<KnowledgeDocDetail> list) {
        this.list = list;
    }

}
