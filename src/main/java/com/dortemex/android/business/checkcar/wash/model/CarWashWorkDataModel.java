/*
 * Serializable row model for a multi-type list adapter, grouping work standards and core points
 * under a project name; which row type it reports depends on whether core points are present.
 */
package com.dortemex.android.business.checkcar.wash.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.List;

public class CarWashWorkDataModel implements Serializable, MultiItemEntity {
    private String projectName;
    private List<CarWashWorkItemModel> workStandardList;
    private List<CarWashWorkItemModel> workCorePointList;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public List<CarWashWorkItemModel> getWorkStandardList() {
        return workStandardList;
    }

    public void setWorkStandardList(List<CarWashWorkItemModel> workStandardList) {
        this.workStandardList = workStandardList;
    }

    public List<CarWashWorkItemModel> getWorkCorePointList() {
        return workCorePointList;
    }

    public void setWorkCorePointList(List<CarWashWorkItemModel> workCorePointList) {
        this.workCorePointList = workCorePointList;
    }


    /**
     * Returns 1 when workCorePointList passes CheckNull.checkNotNull and 0 otherwise, so the same
     * model renders as one of two row types; setting or clearing that list changes the type the
     * adapter reads.
     */
    @Override
    public int getListItemType() {
        if (CheckNull.checkNotNull(workCorePointList)) {
            return 1;
        }
        return 0;
    }
}
