/*
 * Holds one package entry as read from JSON with Gson, each field bound to a key by its
 * @SerializedName annotation. Every field has a plain getter and setter, so instances can also be
 * filled by hand. createDefaultBeanWithBiz builds a fallback entry that carries only a business
 * name and a default version, and marks it with useDefault.
 */
package com.dortemex.rn.model;

import com.google.gson.annotations.SerializedName;
import com.dortemex.rn.engine.RNEnvMonitor;

import java.io.Serializable;

public class PackageItemBean implements Serializable {

	@SerializedName("businessName")
	private String businessName;

	@SerializedName("packageUrl")
	private String packageUrl;

	@SerializedName("version")
	private String version;

	@SerializedName("verifyHash")
	private String verifyHash;

	@SerializedName("forceRefresh")
	private int forceRefresh;

	@SerializedName("rnVersion")
	private String rnVersion;

	@SerializedName("appId")
	private String appId;

	/**
	 * Kept as a long here, while PkgInfo.PkgInfoChild keeps its pkgId as a String, so moving an id
	 * between the two needs a conversion.
	 */
	@SerializedName("pkgId")
	private long pkgId;

	@SerializedName("type")
    private String type;

	@SerializedName("distInfo")
	private String distInfo;

	@SerializedName("distType")
	private String distType;

	@SerializedName("priorityClass")
	private int priorityClass;

	private boolean useDefault;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVerifyHash() {
		return verifyHash;
	}

	public void setVerifyHash(String verifyHash) {
		this.verifyHash = verifyHash;
	}

	public int getForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(int forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getRnVersion() {
		return rnVersion;
	}

	public void setRnVersion(String rnVersion) {
		this.rnVersion = rnVersion;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getPkgId() {
		return pkgId;
	}

	public void setPkgId(long pkgId) {
		this.pkgId = pkgId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDistInfo() {
		return distInfo;
	}

	public void setDistInfo(String distInfo) {
		this.distInfo = distInfo;
	}

	public String getDistType() {
		return distType;
	}

	public void setDistType(String distType) {
		this.distType = distType;
	}

	public int getPriorityClass() {
		return priorityClass;
	}

	public void setPriorityClass(int priorityClass) {
		this.priorityClass = priorityClass;
	}
	
	/**
	 * Only businessName, version and useDefault are set. Every other field stays null or 0, so
	 * callers must not expect a URL or hash on this bean. The version comes from the RNEnvMonitor
	 * singleton, so that monitor must be reachable when this is called.
	 */
	public static PackageItemBean createDefaultBeanWithBiz(String businessName) {
		PackageItemBean bean = new PackageItemBean();
		bean.setBusinessName(businessName);
		bean.setVersion(RNEnvMonitor.getInstance().getBizDefaultVersion(businessName));
		bean.setUseDefault(true);
		return bean;
	}

	public void setUseDefault(boolean useDefault) {
		this.useDefault = useDefault;
	}

	public boolean isUseDefault() {
		return useDefault;
	}
	
}
