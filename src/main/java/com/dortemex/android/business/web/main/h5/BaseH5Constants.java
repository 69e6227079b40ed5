/*
 * Holds the route paths used to open pages across components, and the int request codes that tell
 * apart results of activities started for a result. Paths take the /group/page form, except the
 * Flutter entry, which nests one level deeper. The request codes listed here are all distinct from
 * one another, so a receiver can switch on them without overlap; any new code must avoid the
 * existing values.
 */
package com.dortemex.android.business.web.main.h5;

public class BaseH5Constants {

    /*-----------------组件名称相关------------------*/
    public static final String BUSINESS_SELECT_CAR = "/business/selectCar";//选择车型
    /**
     * Unlike the other paths, this one sits under the Flutter router prefix with two more
     * segments.
     */
    public static final String BUSINESS_FLUTTER_SELECT_CAR = "/th_flutter_router/businessSelectCar/selectCarBrand";//flutter 车辆选择器
    public static final String BUSINESS_WEB_EW = "/web/ew";//新版web容器
    public static final String EW_Bottom_Container = "/web/ewDialogContainer";//新版web底部弹框容器
    public static final String BUSINESS_WEB_EW_TEST = "/web/ewTest";//新版web容器测试
    public static final String H5_BOTTOM_CONTAINER_PATH = "/web/dialogContainer";//底部弹框容器
    public static final String SHOP_OPEN_ALTER_WEB_CONTAINER = "/shop/openAlterWebContainer";//门店版 web容器；


    public static final String BUSINESS_SCAN_CODE = "/shop/barCodeScan";//门店版 扫码
    public static final String BUSINESS_CALL_PHONE = "/shop/callPhone";//仅用于组件间页面跳转
    public static final String BUSINESS_DEVICE_SHOT = "/shop/shopDeviceShot";//贴膜拍照
    public static final String BUSINESS_VIDEO_PLAY = "/shop/videoPlay";//仅用于组件间页面跳转

    /**
     * Shop cashier page path, opened through the router like the other entries.
     */
    public static final String SHOP_OPEN_CASHIER = "/shop/openCashier";
    public static final String BUSINESS_OPEN_ATTACHMENT = "/resource/openAttachment"; //打开附件

    /*-----------------请求码------------------*/

    //--------------------拍照------------------

    /**
     * 识别图片
     */
    public static final int RECOGNITION_IMG = 3500;
    /**
     * 拍照
     */
    public static final int TAKE_PHOTO = 3507;

    //--------------------扫码 ------------------

    /**
     * 前置摄像头
     */
    public static final int TAKE_FRONT_CAMERA = 3503;

    //老版扫vin码
    public static final int VIN_SCAN = 3504;

    /**
     * 新版扫vin码
     */
    public static final int VIN_SCAN_V2 = 3506;

    /**
     * 综合扫码
     */
    public static final int BUSINESS_SCANNER_REQUEST_CODE = 30001;


    //----------------------选择车辆-----------------------

    /**
     * 添加工厂订单时搜索商品
     */
    public static final int ADD_FACTORY_ORDER_SEARCH_PRODUCT = 3508;

    /**
     * 到店选择车型
     */
    public static final int CHOOSE_ARRIVE = 3505;

    /**
     * 不同渠道拍照
     */
    public static final int CAR_PASTER_TAKE_PHOTO_FOR_DIFFERENT_CHANNEL = 17001;

    /**
     * 拍照
     */
    public static final int CAR_PASTER_TAKE_PHOTO = 4000;

}
