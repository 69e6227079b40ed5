/*
 * Plain bean for the device fields of a page-view batch. brand, model, osVersion, uuid and network
 * share their names with Report's base parameters, while osType, architecture, resolution and root
 * have no counterpart there. Every field starts as null except root, which starts as false.
 */
package com.dortemex.android.lib.dt.crash.pageview.model;

/** Device part of a page-view batch. */
public class DeviceInfo {

    private String brand;
    private String model;
    private String osType;
    private String osVersion;
    private String uuid;
    private String architecture;
    private String resolution;
    /**
     * A primitive, so an unset value reads as false and never as missing.
     */
    private boolean root;
    private String network;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean getRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
