package com.igexin.sdk.message;

import java.io.Serializable;

/** Stand-in for the Getui SDK message type of the same name (com.igexin.sdk.message), which no registry serves. */
public class GTPushMessage implements Serializable {
    private String appid;
    private String clientId;
    private String pkgName;

    public String getAppid() { return appid; }

    public void setAppid(String appid) { this.appid = appid; }

    public String getClientId() { return clientId; }

    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getPkgName() { return pkgName; }

    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
}
