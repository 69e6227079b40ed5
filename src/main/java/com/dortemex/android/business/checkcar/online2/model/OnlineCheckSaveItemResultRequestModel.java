/*
 * Holds one item's answer inside a save request: the item and option identifiers with their sv
 * strings, free text, image URLs, an optional smart-device result and richer per-image info.
 * Instances are collected in OnlineCheckSaveRequestModel.checkItemResultList. Each field is
 * independent and stays null unless it is set.
 */
package com.dortemex.android.business.checkcar.online2.model;

import com.dortemex.android.business.checkcar.online2.model.battery.scanresult.SmartDeviceCheckResult;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckSaveItemResultRequestModel implements Serializable {

	private String itemId;

	private String itemSv;

	private String optionId;

	private String optionSv;

	private String textValue;

	/**
	 * Plain image strings; imageInfoList carries fuller OnlineImageScreenInfoModel entries, and
	 * nothing here keeps the two lists in step.
	 */
	private List<String> imageList;

	/**
	 * Left null unless a caller sets it.
	 */
	private SmartDeviceCheckResult smartDeviceCheckResult;
	/**
	 * Each element's scene type, origin URL and video fields are stored apart from imageList.
	 */
	private List<OnlineImageScreenInfoModel> imageInfoList;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemSv() {
		return itemSv;
	}

	public void setItemSv(String itemSv) {
		this.itemSv = itemSv;
	}

	public String getOptionId() {
		return optionId;
	}

	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}

	public String getOptionSv() {
		return optionSv;
	}

	public void setOptionSv(String optionSv) {
		this.optionSv = optionSv;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public SmartDeviceCheckResult getSmartDeviceCheckResult() {
		return smartDeviceCheckResult;
	}

	public void setSmartDeviceCheckResult(SmartDeviceCheckResult smartDeviceCheckResult) {
		this.smartDeviceCheckResult = smartDeviceCheckResult;
	}

	public List<OnlineImageScreenInfoModel> getImageInfoList() {
		return imageInfoList;
	}

	public void setImageInfoList(List<OnlineImageScreenInfoModel> imageInfoList) {
		this.imageInfoList = imageInfoList;
	}
}
