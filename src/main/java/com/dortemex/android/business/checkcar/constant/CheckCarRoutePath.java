/*
 * Holds route path strings that screens are opened by, grouped by prefix: /web for web containers,
 * /online for online inspection, and /checkCar or /businessCheckCar for check-car pages. Paths
 * under /th_flutter_router/ are the ones the file's comments mark as Flutter pages, so a route's
 * prefix signals which side handles it. The class holds only constants and no logic.
 */
package com.dortemex.android.business.checkcar.constant;

public class CheckCarRoutePath {

    //*****************************************网页container********************************************
    public static final String H5_BOTTOM_CONTAINER_PATH = "/web/dialogContainer";
    /**
     * A second bottom web container, kept beside the plain dialog container under the same /web
     * prefix.
     */
    public static final String EW_Bottom_Container = "/web/ewDialogContainer";

    //在线检测界面
    public static final String ONLINE_TAKE_PHOTO_VERTICAL_V2 = "/online/OnlineTakePhotoVerticalActivityV2";
    /**
     * Video counterpart of the vertical photo page; both carry the V2 suffix.
     */
    public static final String ONLINE_TAKE_VIDEO_VERTICAL_V2 = "/online/OnlineTakeVideoVerticalActivityV2";
    public static final String ONLINE_TAKE_STORAGE_BATTERY = "/online/onlineTakeStorageBatteryPhoto";//拍摄储能电池
    //在线检测中电池扫码界面
    public static final String ONLINE_SCAN_STORAGE_BATTERY = "/online/onlineCheckScanStorageBattery";
    // 轮毂和刹车片页面
    public static final String ONLINE_TAKE_HUB_AND_BRAKE_PADS = "/online/onlineTakeHubAndBrakePads";

    //简单实拍
    public static final String SIMPLE_TAKE_PHOTO_VERTICAL = "/checkCar/simpleTakePhotoVertical";
    /**
     * Motorcycle pre-check routes: the transit, photo and video pages use /checkCar paths, while
     * the detail page goes through the Flutter router.
     */
    public static final String CHECK_CAR_PRECHECK_MOTORCYCLE_TRANSIT = "/checkCar/preCheck/motorcycleTransit";
    public static final String CHECK_CAR_MOTORCYCLE_TAKE_PHOTO = "/checkCar/preCheck/motorcycle/takePhoto";
    public static final String CHECK_CAR_MOTORCYCLE_TAKE_VIDEO = "/checkCar/preCheck/motorcycle/takeVideo";
    public static final String CHECK_CAR_PRECHECK_MOTORCYCLE_DETAIL = "/th_flutter_router/checkCar/preCheck/motorDetail";
    /**
     * The add-item and hand-item pages go through the Flutter router, while the transit page below
     * keeps a /checkCar path.
     */
    public static final String CHECK_CAR_ONLINE_CHECK_ADD_ITEM_URL = "/th_flutter_router/onlineCheck/addItem";
    public static final String CHECK_CAR_ONLINE_CHECK_HAND_ITEM_URL = "/th_flutter_router/onlineCheck/handItem";
    /**
     * Transit page for online checks, kept as a /checkCar route.
     */
    public static final String CHECK_CAR_ONLINE_CHECK_TRANSIT = "/checkCar/onlineCheckTransit";
    //验货拍照页面
    public static final String CHECK_CAR_GOODS_INSPECTION_TAKE_PHOTO = "/checkCar/inspectionTakePhoto";
    //车牌拍照识别
    public static final String  CHECK_CAR_PLATE_PHOTO_RECOGNITION = "/checkCar/plateTakePhotoRecognition";
    //洗车页面
    public static final String CHECK_CAR_WASH_MAIN = "/checkCar/carWashMain";
    //预检签名
    public static final String CHECK_CAR_PRE_CHECK_SIGN = "/businessCheckCar/preCheckSign";
    //施工前拍照
    public static final String CHECK_CAR_TAKE_PHOTO_BEFORE_CONSTRUCTION = "/checkCar/takePhotoBeforeConstruction";
    // 新的拍照查看
    public static final String CHECK_CAR_CONSTRUCTION_NEW_IMAGE_BROWSER = "/th_flutter_router/checkCar/construction/newImageBrowser";
    // 里程表拍照页面
    public static final String CHECK_CAR_MILEAGE_DASHBOARD_RECOGNITION = "/checkCar/mileageDashboardRecognition";
    //范例图
    public static final String CHECK_CAR_EXAMPLE_IMAGE_PREVIEW = "/checkCar/exampleImagePreview";
    //质检预览页面
    public static final String CHECK_CAR_QUALITY_PREVIEW = "/checkCar/qualityCheckPreview";
    /** 质检中转页面 */
    public static final String CHECK_CAR_QUALITY_TRANSIT = "/checkCar/qualityCheckTransit";
    //交叉质检页面
    public static final String CHECK_CAR_CROSS_QUALITY_MAIN = "/checkCar/crossQualityCheckMain";
    //交叉质检-等待页面
    public static final String CHECK_CAR_CROSS_QUALITY_WAITING = "/checkCar/crossQualityCheckWaiting";
    //施工单中转页面
    public static final String CHECK_CAR_CONSTRUCTION_ORDER_TRANSIT = "/checkCar/constructionOrderTransit";
    /** 单人交叉质检页面 (Flutter) */
    public static final String CHECK_CAR_SINGLE_CROSS_CHECK = "/th_flutter_router/checkCar/singleUser/crossQualityCheckMain";
    /** 报价星级推荐商品列表 (Flutter) */
    public static final String QUOTATION_STAR_RECOMMENDED_PRODUCT_LIST = "/th_flutter_router/businessQuotation/productList";

}
