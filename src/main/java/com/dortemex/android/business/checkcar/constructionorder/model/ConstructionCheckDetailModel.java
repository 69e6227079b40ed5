/*
 * Bean for one check item's detail. The steps under children and the services under
 * serviceOrderList are separate lists, and no link between them is kept here.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * The steps of one check item and the services (with products) it belongs to.
 */
public class ConstructionCheckDetailModel implements Serializable {
    /**
     * Id of the work process; CheckMainModel carries a field of the same name for the whole order.
     */
    private String workProcessId;
    private String displayName;
    /**
     * Ordered list of ConstructionStepModel entries, null until set.
     */
    private List<ConstructionStepModel> children;
    /**
     * Each service in this list carries its own products.
     */
    private List<ConstructionServiceModel> serviceOrderList;

    public String getWorkProcessId() {
        return workProcessId;
    }

    public void setWorkProcessId(String workProcessId) {
        this.workProcessId = workProcessId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<ConstructionStepModel> getChildren() {
        return children;
    }

    public void setChildren(List<ConstructionStepModel> children) {
        this.children = children;
    }

    public List<ConstructionServiceModel> getServiceOrderList() {
        return serviceOrderList;
    }

    public void setServiceOrderList(List<ConstructionServiceModel> serviceOrderList) {
        this.serviceOrderList = serviceOrderList;
    }

}
