/*
 * Describes one order channel entry: channel and order type strings, a display name, its
 * InstallTypeListModel, an enable flag and a list of CreateOrderDisableReasonsModel values; the
 * accessors only store and return.
 */
package com.dortemex.android.business.base.model.adaptation;

import java.io.Serializable;
import java.util.List;

public class OrderChannelTypeListModel implements Serializable {

    private String ChannelType;
    private String OrderType;
    private String DisplayName;
    /**
     * Holds the whole InstallTypeListModel wrapper, not a single InstallTypeModel; inside this
     * class the bare name in an expression means this field, not the class.
     */
    private InstallTypeListModel InstallTypeModel;
    /**
     * Starts false, so an entry built without calling setEnable reads as disabled.
     */
    private boolean enable;
    /**
     * Null until set; the getter returns this same list, so a caller's changes to it show here.
     */
    private List<CreateOrderDisableReasonsModel> disableReasons;
    public String getChannelType() {
        return ChannelType;
    }

    public void setChannelType(String channelType) {
        ChannelType = channelType;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public InstallTypeListModel getInstallTypeModel() {
        return InstallTypeModel;
    }

    public void setInstallTypeModel(InstallTypeListModel installTypeModel) {
        InstallTypeModel = installTypeModel;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<CreateOrderDisableReasonsModel> getDisableReasons() {
        return disableReasons;
    }

    public void setDisableReasons(List<CreateOrderDisableReasonsModel> disableReasons) {
        this.disableReasons = disableReasons;
    }
}
