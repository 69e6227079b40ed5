/*
 * Implements ListItem so JsonUtil can build it from json. ewConfigure stays null until
 * parseFromJson runs, and stays null afterwards when the section has no public product.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

/**
 * A parsed hybrid config: the "android" section of the config json, as an EwConfigure.
 */
public class HybridConfigure implements ListItem {

    private EwConfigure ewConfigure;

    public EwConfigure getEwConfigure() {
        return ewConfigure;
    }

    public void setEwConfigure(EwConfigure ewConfigure) {
        this.ewConfigure = ewConfigure;
    }

    @Override
    public HybridConfigure newObject() {
        return new HybridConfigure();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        // getT returns the blank EwConfigure unfilled when "android" holds no object.
        EwConfigure configure = json.getT("android", new EwConfigure());
        // a section without a public package is no usable config
        setEwConfigure(configure.getPubProduct() == null ? null : configure);
    }
}
