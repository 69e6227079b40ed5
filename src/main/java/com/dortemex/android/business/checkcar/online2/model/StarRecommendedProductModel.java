/*
 * Describes one recommended product: its SKU id, name and price, extra data kept as a JSON string,
 * and the tags shown with it. The price is a string, so no number parsing or formatting happens
 * here.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class StarRecommendedProductModel implements Serializable {
    private String skuId;
    private String skuName;
    private String skuPrice;
    /**
     * Raw JSON text that this class never parses; readers must parse it themselves and handle null
     * or malformed text.
     */
    private String skuExtendJsonString;
    private List<StarRecommendedProductTagModel> tags;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public String getSkuExtendJsonString() {
        return skuExtendJsonString;
    }

    public void setSkuExtendJsonString(String skuExtendJsonString) {
        this.skuExtendJsonString = skuExtendJsonString;
    }

    public List<StarRecommendedProductTagModel> getTags() {
        return tags;
    }

    public void setTags(List<StarRecommendedProductTagModel> tags) {
        this.tags = tags;
    }
}
