/*
 * Serializable holder for one group of check items as received from the server: a name plus two
 * lists of item models, one labelled expanded and one shrunk. It also carries a local auto-advance
 * switch that defaults to true.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 在线日常检测Model层 <br/> 1.对日常检测每一组合的封装 <br/> 2.对具体子检测项的封装 <br/>
 *
 **/
public class OnlineRoutineCheckModel implements Serializable {

    /************** 服务端返回数据 ****************************/
    private List<OnlineRoutineCheckDetailModel> expandItemList;
    private List<OnlineRoutineCheckDetailModel> shrinkItemList;
    private String checkStructName;


    /*********************本地状态控制参数********************************/


    // 当前检测项目'自动跳转到下一项'开关(默认true)
    private boolean itemAutoRedirectOpen = true;

    /**
     * Neither list has an initializer, so both getters return null until the matching setter runs.
     */
    public List<OnlineRoutineCheckDetailModel> getExpandItemList() {
        return expandItemList;
    }

    public void setExpandItemList(List<OnlineRoutineCheckDetailModel> expandItemList) {
        this.expandItemList = expandItemList;
    }

    public List<OnlineRoutineCheckDetailModel> getShrinkItemList() {
        return shrinkItemList;
    }

    public void setShrinkItemList(List<OnlineRoutineCheckDetailModel> shrinkItemList) {
        this.shrinkItemList = shrinkItemList;
    }

    public String getCheckStructName() {
        return checkStructName;
    }

    public void setCheckStructName(String checkStructName) {
        this.checkStructName = checkStructName;
    }

    /**
     * The switch is local only and starts true for each new instance.
     */
    public boolean isItemAutoRedirectOpen() {
        return itemAutoRedirectOpen;
    }

    public void setItemAutoRedirectOpen(boolean itemAutoRedirectOpen) {
        this.itemAutoRedirectOpen = itemAutoRedirectOpen;
    }
}
