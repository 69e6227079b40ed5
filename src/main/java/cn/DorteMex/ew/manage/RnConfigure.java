/*
 * Wraps one EwConfigure so it can be built as a ListItem: newObject gives a blank instance, and
 * parseFromJson fills it from the JSON's "android" entry.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.bean.ListItem;
import cn.DorteMex.ew.util.JsonUtil;

class RnConfigure implements ListItem {

    private EwConfigure rnConfigure;

    public EwConfigure getEwConfigure() {
        return rnConfigure;
    }

    public void setEwConfigure(EwConfigure rnConfigure) {
        this.rnConfigure = rnConfigure;
    }

    @Override
    public RnConfigure newObject() {
        return new RnConfigure();
    }

    @Override
    public void parseFromJson(JsonUtil json) {
        // A new, empty EwConfigure is passed as the second argument to getT alongside the
        // "android" key.
        setEwConfigure(json.getT("android",new EwConfigure()));
    }
}
