/*
 * Holds one vehicle-condition check sheet as a serializable bean: its id, owner and car info,
 * submitted and signature flags, a status code, the list of check projects, recommendation data
 * and a list of disassembly item strings. Only two methods derive values. finishStatus compares
 * the status string with "4", and judgeCheckProjectHasError scans the project list for any nonzero
 * error count. Neither caches its answer, so each call reads the fields as the setters last left
 * them.
 */
package com.dortemex.android.business.checkcar.online2.model;

import android.text.TextUtils;

import com.dortemex.android.business.checkcar.online.model.OnlineCheckUserInfoModel;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.List;

/**
 * 车况检测项model
 */
public class OnlineCheckRoutineCheckListModel  implements Serializable {

    /**
     * Each entry carries its own counters, but judgeCheckProjectHasError reads only their
     * errorCount.
     */
    private List<OnlineCheckRoutineCheckProjectModel> checkProjectList;

    /**
     * Recommendation groups are stored alongside the sheet, and no method in this class reads
     * them.
     */
    private List<StarRecommendedProductGroupModel> recommendProjects;

    /**
     * Stored independently of recommendProjects, so either one may be set while the other is null.
     */
    private StarRecommendedTitleModel recommendTitle;

    /**
     * 广告位
     */
    private StarRecommendedAdSpaceGroupModel starRecommendProjectResponse;

    /**
     * 车况单id
     */
    private String checkId;

    /**
     * 车况车主信息
     */
    private OnlineCheckUserInfoModel userAndCarInfo;

    /**
     * 是否已提交
     */
    private boolean hasSubmitted;
    /**
     * 客户签名是否有效
     */
    private boolean hasCusSignature;

    /**
     * 车况单状态 4已签名
     */
    private String status;

    /**
     * 拆装项列表
     */
    private List<String> disAssemblyCheckItemList;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public OnlineCheckUserInfoModel getUserAndCarInfo() {
        return userAndCarInfo;
    }

    public void setUserAndCarInfo(OnlineCheckUserInfoModel userAndCarInfo) {
        this.userAndCarInfo = userAndCarInfo;
    }

    public boolean isHasSubmitted() {
        return hasSubmitted;
    }

    public void setHasSubmitted(boolean hasSubmitted) {
        this.hasSubmitted = hasSubmitted;
    }

    public boolean isHasCusSignature() {
        return hasCusSignature;
    }

    public void setHasCusSignature(boolean hasCusSignature) {
        this.hasCusSignature = hasCusSignature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 车况单是否已完成提交
     */
    public boolean finishStatus() {
        // TextUtils.equals is null-safe, so a null status gives false instead of throwing. "4" is
        // the only value that counts, and hasSubmitted is not consulted, so the two can disagree.
        return TextUtils.equals(status, "4");
    }

    public List<OnlineCheckRoutineCheckProjectModel> getCheckProjectList() {
        return checkProjectList;
    }

    public void setCheckProjectList(List<OnlineCheckRoutineCheckProjectModel> checkProjectList) {
        this.checkProjectList = checkProjectList;
    }

    public StarRecommendedTitleModel getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(StarRecommendedTitleModel recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public List<StarRecommendedProductGroupModel> getRecommendProjects() {
        return recommendProjects;
    }

    public void setRecommendProjects(List<StarRecommendedProductGroupModel> recommendProjects) {
        this.recommendProjects = recommendProjects;
    }

    public StarRecommendedAdSpaceGroupModel getStarRecommendProjectResponse() {
        return starRecommendProjectResponse;
    }

    public void setStarRecommendProjectResponse(StarRecommendedAdSpaceGroupModel starRecommendProjectResponse) {
        this.starRecommendProjectResponse = starRecommendProjectResponse;
    }

    /**
     * 车况检测项是否存在异常
     */
    public boolean judgeCheckProjectHasError() {
        // When checkNotNull rejects the list, the loop is skipped and the method falls through to
        // false, so a missing list reads as having no errors.
        if (CheckNull.checkNotNull(checkProjectList)) {
            for (OnlineCheckRoutineCheckProjectModel model : checkProjectList) {
                // Any nonzero count, including a negative one, returns true at once; for example,
                // counts [0, 2, 0] return true at the second entry. Elements are expected to be
                // non-null.
                if (model.getErrorCount() != 0) {
                    return true;
                }
            }
        }
        // An empty list also reaches this line, so a sheet with no projects reports no error.
        return false;
    }

    public List<String> getDisAssemblyCheckItemList() {
        return disAssemblyCheckItemList;
    }

    public void setDisAssemblyCheckItemList(List<String> disAssemblyCheckItemList) {
        this.disAssemblyCheckItemList = disAssemblyCheckItemList;
    }
}
