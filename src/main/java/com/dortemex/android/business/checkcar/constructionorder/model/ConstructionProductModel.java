/*
 * Plain bean for one product, with pid and name as strings and productNum as an int that reads 0
 * when never set. ConstructionKnowledgeProductAdapter shows the count with an x in front of it.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * A product of a service.
 */
public class ConstructionProductModel implements Serializable {
    private String pid;
    private String productName;
    private int productNum;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

}
