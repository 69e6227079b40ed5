/*
 * Plain holder filled through its setters; both fields stay null until set, and the getters return
 * exactly what was last set.
 */
package com.landicorp.mpos.allinpay.reader.model;

/** The Allinpay card reader's device info (name and serial), as the terminal reports it. */
public class AIPDeviceInfo {
    private String deviceName;
    private String serialNumber;

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
}
