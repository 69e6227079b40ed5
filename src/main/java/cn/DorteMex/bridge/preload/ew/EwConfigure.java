/*
 * Filled from config json through the ListItem contract. parseFromJson reads the public package
 * object and the product list in one call.
 */
package cn.DorteMex.bridge.preload.ew;

import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A package config: the shared "public" package and the business packages ("products").
 */
public class EwConfigure implements Serializable, ListItem {
    private EwProduct pubProduct;
    private List<EwProduct> products = new ArrayList<>();

    public EwProduct getPubProduct() {
        return pubProduct;
    }

    public List<EwProduct> getProducts() {
        return products;
    }

    @Override
    public EwConfigure newObject() {
        return new EwConfigure();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        EwProduct pub = json.getT("public", new EwProduct());
        // A public entry without a name, including a missing one, counts as no public package, so
        // getPubProduct returns null.
        pubProduct = pub.getName() == null ? null : pub;
        // Replaces the default empty list with what JsonUtil.getList returns, building each
        // element from the given prototype.
        products = json.getList("products", new EwProduct());
    }
}
