/*
 * Serializable bean for one process node: a key, a display name and an int active state, all set
 * and read through plain accessors.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;

/**
 * One node of the car-wash process; active: 2 done, 1 current, else not reached.
 */
public class CarWashNodeModel implements Serializable {
    private String nodeKey;
    private String nodeName;
    /**
     * An int with no initializer, so a node whose state was never set reads 0, which counts as not
     * reached.
     */
    private int active;

    public String getNodeKey() {
        return nodeKey;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

}
