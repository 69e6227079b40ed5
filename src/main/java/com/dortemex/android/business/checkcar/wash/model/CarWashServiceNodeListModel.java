/*
 * Serializable wrapper that holds an order's CarWashNodeModel list, in the order it was given,
 * together with its record status string. The list is null rather than empty when never set.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;
import java.util.List;

/**
 * The nodes of a car-wash order and its record status.
 */
public class CarWashServiceNodeListModel implements Serializable {
    private List<CarWashNodeModel> nodeList;
    private String recordStatus;

    public List<CarWashNodeModel> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<CarWashNodeModel> nodeList) {
        this.nodeList = nodeList;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

}
