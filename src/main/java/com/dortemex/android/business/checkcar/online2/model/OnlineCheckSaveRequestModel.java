/*
 * Groups the answers for one check project into a single save request, keyed by the sheet id and
 * the project id as strings. The list holds OnlineCheckSaveItemResultRequestModel entries.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckSaveRequestModel implements Serializable {

	/**
	 * 车况单ID
	 */
	private String checkId;
	/**
	 * 检测项ID
	 */
	private String checkStructId;
	/**
	 * 检测项
	 */
	private List<OnlineCheckSaveItemResultRequestModel> checkItemResultList;
	/**
	 * 暂存类型
	 */
	private int saveType;

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getCheckStructId() {
		return checkStructId;
	}

	public void setCheckStructId(String checkStructId) {
		this.checkStructId = checkStructId;
	}

	public List<OnlineCheckSaveItemResultRequestModel> getCheckItemResultList() {
		return checkItemResultList;
	}

	public void setCheckItemResultList(List<OnlineCheckSaveItemResultRequestModel> checkItemResultList) {
		this.checkItemResultList = checkItemResultList;
	}

	/**
	 * saveType is a primitive int whose values are not checked here; it reads as 0 when never set.
	 */
	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}
}
