/*
 * Describes one work type with its id, name and list of WokeTypeLevel options, plus its own level
 * id and label and an unannotated position field.
 */
package com.dortemex.android.business.base.model.employee;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class WorkType implements Serializable {
	// 工种id
	private int WorkTypeID;

	// 工种名称
	private String WorkTypeName;
	// 工种等级
	private List<WokeTypeLevel> WorkTypeLevels;

	/**
	 * Kept apart from WorkTypeLevels; nothing here syncs it with the list or with checkedLevelPos,
	 * so each is set on its own.
	 */
	private int WorkTypeLevelID;

	private String WorkTypeLevel;

	/**
	 * Starts at -1, which no list index can be, so a fresh object can be told apart from one whose
	 * position was set; the setter accepts any int.
	 */
	private int checkedLevelPos = -1;

	@JSONField(name = "WorkTypeLevelID")
	public int getWorkTypeLevelID() {
		return WorkTypeLevelID;
	}

	@JSONField(name = "WorkTypeLevelID")
	public void setWorkTypeLevelID(int workTypeLevelID) {
		WorkTypeLevelID = workTypeLevelID;
	}

	@JSONField(name = "WorkTypeLevel")
	public String getWorkTypeLevel() {
		return WorkTypeLevel;
	}

	/**
	 * Unlike its getter, this setter is not annotated, so reading the WorkTypeLevel key relies on
	 * fastjson's own name matching.
	 */
	public void setWorkTypeLevel(String workTypeLevel) {
		WorkTypeLevel = workTypeLevel;
	}

	public int getCheckedLevelPos() {
		return checkedLevelPos;
	}

	public void setCheckedLevelPos(int checkedLevelPos) {
		this.checkedLevelPos = checkedLevelPos;
	}

	@JSONField(name = "WorkTypeID")
	public int getWorkTypeID() {
		return WorkTypeID;
	}

	public void setWorkTypeID(int workTypeID) {
		WorkTypeID = workTypeID;
	}

	public void setWorkTypeName(String workTypeName) {
		WorkTypeName = workTypeName;
	}

	@JSONField(name = "WorkTypeName")
	public String getWorkTypeName() {
		return WorkTypeName;
	}

	@JSONField(name = "WorkTypeLevels")
	public void setWorkTypeLevels(List<WokeTypeLevel> workTypeLevels) {
		WorkTypeLevels = workTypeLevels;
	}

	@JSONField(name = "WorkTypeLevels")
	public List<WokeTypeLevel> getWorkTypeLevels() {
		return WorkTypeLevels;
	}
}
