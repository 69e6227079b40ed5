/*
 * Declares what the welcome-page work-order component offers to other modules: pre-checks before
 * receiving a vehicle, page navigation, page-type lookups, and vehicle, identity and risk queries.
 * Checks and queries that take a callback report through IDispatchNotResultCallback,
 * IDispatchOneResultCallback or IDispatchTwoResultCallback instead of returning a value. The
 * getters and the two FastWashMaidian queries answer synchronously; getFastWashMaidianStartTime
 * returns a boxed Long, which can be null. The two checkBeforeReceiveDispatch overloads differ in
 * parameter order: one takes int recId before dispatchId, the other takes dispatchId first and
 * adds carPlate. The interface itself imposes no call order.
 */
package com.dortemex.android.platform.dispatch.welcome;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * 欢迎页工单组件 Dispatch
 */
public interface IWelcomeComponentDispatch {

    /**
     * 校验通道进场前检查调度
     */
    void checkBeforeReceiveDispatch(int recId, String dispatchId, boolean isItemRead, Activity activity,
                                    int requestCode, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 关门调度预检
     *
     * @param recId    记录ID
     * @param carPlate 车牌号
     */
    void checkBeforeReceiveDispatch(String dispatchId, int recId, String carPlate, boolean isItemRead, Activity activity,
                                    int requestCode, IDispatchOneResultCallback<Boolean> callback);


    /**
     * 获取当前客户新增或编辑车辆页面的目标页
     */
    String getCustomerAddOrEditCarPageType();

    /**
     * 获取当前客户新增或编辑车辆页面创建页面的方式
     *
     * @return 页面创建方式
     */
    String getCustomerAddOrEditCarCreateType();

    /**
     * 客户信息页面 编辑或新增 页面 入参
     * @return 页面标识符
     */
    int getCustomerInfoEditOrAddAdaptionType();

    /**
     * 获取预检中心
     */
    String getTargetYuCheck();

    /**
     * 获取质检中心
     */
    String getTargetZhiCheck();

    /**
     * 获取商检中心
     */
    String getTargetShangCheck();

    /**
     * 校验CheckBefore取消车位号
     *
     * @param recId    记录ID
     * @param carPlate 车牌号
     */
    void checkBeforeCancelBayNumber(int recId, String carPlate, boolean isItemRead, Activity activity,
                                    int requestCode, IDispatchNotResultCallback callback);

    /**
     * 获取车辆信息
     *
     * @param recId 记录ID
     */
    void getVehicleInfo(String recId, Activity activity, IDispatchOneResultCallback<String> callback);

    /**
     * 弹出情报错误弹窗
     */
    void showCompletionInfoDialog(String vin, String licensePlate, String contentMessage,
                                  String[] errorsValues, boolean isItemRead, Activity activity, int requestCode);

    /**
     * 填充顾问公告内的工单数据静态通用按钮
     *
     * @param recId       记录ID
     * @param carPlate    车牌号
     * @param isItemRead  项目版状态
     * @param activity    依赖
     * @param requestCode 请求标识
     */
    void getCommonButtonList(String recId, String carPlate, boolean isItemRead, Activity activity, int requestCode);

    /**
     * 添加轮胎包年保养 智能接车使用  分支回调
     */
    void addWheelWarrantyService(Activity activity, String orderNo);

    /**
     * 添加轮胎包年保养
     */
    void doWheelWarrantyService(Activity activity, String orderNo);

    /**
     * 客户信息页
     */
    void goCustomerInfoEditOrAddActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * 查询手机号页
     */
    void goSearchPhoneActivity(Activity activity, Bundle bundle, int requestCode);

    /**
     * 获取客户预约到店信息类
     */
    Class<?> getArriveShopInfoClass();

    /**
     * 客户创建预约
     */
    void goCreateArriveShopActivity(Activity activity, Bundle bundle);

    /**
     * 获取身份信息
     *
     * @param recId    记录ID
     */
    void getIdentityInfoByRecId(Activity activity, String recId, boolean isItemRead, IDispatchTwoResultCallback<String, String> callback);

    /**
     * 跳转订单页
     */
    void goToArriveRelationOrderActivity(Activity activity, String arriveShowOrderDataString);

    /**
     * Unlike the other navigation methods it takes no Bundle, so the Activity and requestCode are
     * the only inputs a caller can pass.
     */
    void goArriveRecordActivity(Activity activity, int requestCode);

    /**
     * recId is a String here but an int in checkBeforeReceiveDispatch, so callers holding an int
     * must convert it. The Boolean answer arrives through the callback, not as a return value.
     */
    void queryVerifyRiskRestrict(Activity activity, String recId, String carPlate, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 查询关门作业开始时间数据
     */
    Long getFastWashMaidianStartTime(String recId);

    /**
     * 查询是否需要上送快修快保atm接车
     */
    boolean isFastWashMaidianReceive(String recId);

}
