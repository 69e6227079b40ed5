package com.dortemex.android.business.checkcar.service;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginResultListener;

import java.util.HashMap;

/**
 * <pre>
 *     desc   : checkcar模块暴露出去的服务
 * </pre>
 */
@THServiceInterfaceDeclare
public interface IBusinessCheckCarService {

    /**
     * 到店快检
     * @param activity
     * @param params
     * @param thfLibBasePluginResultListener
     */
    void FastCheckAddCheckItem(Activity activity, HashMap<String, Object> params, ThfLibBasePluginResultListener thfLibBasePluginResultListener);

    /**
     * 获取H5页面的碎片
     * @param  url
     * @return
     */
    Fragment addH5Fragment(String url);

    /**
     * 跳转WebActivity
     * @param activity
     * @param url
     * @param title
     * @param isShowNav
     */
    void goWebActivity(Activity activity, String url, String title, boolean isShowNav);

    /**
     * 质保接车线上录入-录入保险理赔资料
     * @param activity
     * @param orderId
     * @param carType
     */
    void goToInsuranceOperatePhoto(Activity activity, String orderId, String carType);

    /**
     * 开发接车页面
     * @param activity
     * @param params
     */
    void goNewCarMaintenance(Activity activity, Bundle params);

    /**
     * 获取车轮在途服务碎片Class对象
     * @param type
     * @return
     */
    Class<?> getCarWashOrderDependentFragmentClass(int type);

    /**
     * 获取车轮在途服务订单所属碎片
     * @param activity
     * @param orderId
     * @param carId
     * @param shopId
     * @param recordStatus
     * @param afterReservation
     * @param    type type = 0 来源于主单，不显示jdo动作，type = 1 来源于jdo，显示jdo动作，type = 2 更新取车列表页面
     * @return
     */
    Fragment getCarWashOrderDependentFragment(Activity activity, String orderId, String carId, String shopId, String recordStatus, boolean afterReservation, int type);

    /**
     * 设置车轮在途服务订单碎片数据
     */
    void setCarWashOrderDependentFragmentData(Fragment fragment, String orderId, String shopId, String projectId, String stage, boolean afterReservation, int type);

    /**
     * 设置车轮在途订单记录状态
     * @param fragment
     * @param recordStatus
     */
    void setCarWashOrderDependentFragmentRecordStatus(Fragment fragment, String recordStatus);

    /**
     * 获取所选员工ID
     * @return
     */
    int getEmployeeId();

    /**
     * 添加质保车轮服务
     * @param activity
     * @param orderId
     */
    void addWheelWarrantyService(Activity activity, String orderId);

    /**
     * 获取选到店快修编辑车辆信息碎片Class对象
     * @return
     */
    Class<?> getArriveShopEditCarInfoFragmentClass();

    /**
     * 获取到店快修编辑车辆信息对应碎片
     * @param carId
     * @param workStage：工位名称
     * @param carNo：车牌号
     * @param callback：回调：更新实车信息列表
     * @return
     */
    Fragment getArriveShopEditCarInfoFragment(String carId, int workStage, String carNo, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 设置到店快修编辑车辆信息碎片数据
     * @param fragment
     * @param carId
     * @param workStage：工位名称
     * @param carNo：车牌号
     * @param callback：回调：更新实车信息列表
     */
    void setArriveShopEditCarInfoFragmentData(Fragment fragment, String carId, int workStage, String carNo, IDispatchOneResultCallback<Boolean> callback);

    /**
     * 显示原因弹窗
     * @param activity
     * @param type
     * @param title
     * @param content
     */
    void showReasonDialog(Activity activity, int type, String title, String content);

    /**
     * 图像质量识别
     * @param imageData 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param ddrDir DDR文件目录
     * @param modelName 模型名称
     * @param numThreads 使用的线程数
     * @param am AssetManager
     * @return 识别结果
     */
    String[] doImageQualityJniRecognition(byte[] imageData, int width, int height, String ddrDir, String modelName, int numThreads, AssetManager am);

}
