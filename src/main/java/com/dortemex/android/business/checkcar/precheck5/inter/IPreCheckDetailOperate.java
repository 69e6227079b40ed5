package com.dortemex.android.business.checkcar.precheck5.inter;

/**
 * 一级预检和二级预检详情页的通信接口
 */
public interface IPreCheckDetailOperate {

    /**
     * 上一项
     *
     * @param preId
     */
    void backToPreStep(String preId);

    /**
     * 下一项
     * @param preId
     */
    void doNextStep(String preId);
}
