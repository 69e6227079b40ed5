/*
 * Static entry points that turn a route string into a screen: an ARouter page, a Flutter page, an
 * in-app H5 web container or the system browser. The goAny methods branch on the string. An "http"
 * prefix becomes an H5Config sent to a web container route, and enhanced web view paths have their
 * query copied into a Bundle. Other strings go to goActivityByRouter, which reads a JSON "params"
 * query value to pick a target. Paths are built by buildRouter, which rejects strings that isLegal
 * fails, and opened by openRouter, which asks IBusinessBaseService whether the route is a Flutter
 * one before calling ARouter.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.model.RouterH5Config;
import com.dortemex.android.business.base.router.model.RouterParamsModel;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.io.Serializable;
import java.util.Map;

public class RouterHelper {
    //---------------Rn-----------------------------------

    public final static String APP_Main = "/businessHomePage/main";

    /**
     * ARouter takes the first path segment as the group, so this "/app" variant lives in a
     * different group from APP_Main's "/businessHomePage" even though both end in "main".
     */
    public final static String APP_Main_Remote = "/app/main";

    public final static String APP_HOME = "/app/home";

    public final static String APP_Start = "/app/start";

    public final static String APP_SETTING = "/businessHomePage/setting";

    public final static String APP_SETTING_REMOTE = "/app/setting";

    public final static String APP_MY_REMOTE = "/app/my";

    public final static String APP_CONTACTUS = "/shop/contactus";

    public final static String APP_CONTACTUS_REMOTE = "/app/contactus";

    //------------本地-----------------------------------
    //本地拉起h5界面
    public final static String Alone_H5_Common = "/commone/aloneh5";

    /**
     * Target that goActivityByRouter substitutes for a "/common/H5Route" path before opening it,
     * and one of the three substrings the params branch of goAnyActivityByRouterWithBundle
     * requires.
     */
    public final static String H5_Common_Spec_Router = "/h5/common";
    //供json配置使用
    public final static String H5_Common_Transparent_Router = "/h5/commonTransparent";

    /**
     * Web container route that receives "http" strings from goAnyActivityByRouterWithBundle and
     * the non-immersive goActivityByRouterAndH5Url, with the page described by a serializable
     * "H5Config" extra; onInterrupt also compares against it.
     */
    public final static String H5_Common = "/h5/commonOrigin";

    /**
     * Only tested as a substring in goAnyActivityByRouterWithBundle, where it must appear together
     * with H5_Common and H5_Common_Spec_Router for the params branch to run.
     */
    public final static String H5_Common_REMOTE = "/common/h5";

    /**
     * Opened from goActivityByRouter's params branch when the H5 config's pageType is the
     * insurance case, with a freshly built H5Config attached under "H5Config".
     */
    public final static String H5_PICC = "/h5/picc";

    public final static String H5_PICC_REMOTE = "/common/picc";

    /**
     * Shared by two pageType cases in goActivityByRouter, which differ only in the H5_FLAG query
     * value they append (2 for the photo case, 1 for the workshop case).
     */
    public final static String H5_SprayWorkShop = "/h5/sprayWorkShop";

    public final static String H5_TechnicalSupport = "/h5/technicalSupport";

    /**
     * Matched with contains, not as a path, so any route string holding this text anywhere is
     * redirected to EW_Common with its query values as Bundle strings.
     */
    public final static String BUSINESS_WEB_EW = "/web/ew";

    public final static String BUSINESS_WEB_H5 = "http";

    /**
     * Single destination for both enhanced web view markers; the matched string's own path is
     * discarded and only its query values are carried over.
     */
    public final static String EW_Common = "/common/enhancedWebView";

    public final static String APP_ShopAdvertise = "/h5/shopAdvertise";

    /**
     * Opened when goActivityByRouter finds the "qplMall" pageType in the params JSON.
     */
    public final static String QPL_MALL = "/qpl/mall";

    public final static String Knowledge_Suggest_h5 = "/h5/knowledgeSuggest";

    public final static String FAKE_METHOD_ROUTER = "/businessFakeMethod/methodRouter";

    public final static String FAKE_METHOD_ROUTER_REMOTE = "/shop/methodRouter";

    public final static String ALERT = "/ui/alert";

    public final static String TOAST = "/ui/toast";

    public final static String DEBUG_PAGE = "/debug/index";
    //到店页
    /**
     * 接待登录
     */
    public static final String ZhuQueLoginIn = "/login/home";


    public static final String WELCOME_ARRIVE_WMACHINE_LIST = "/welcome/arriveWashMachineList";

    public final static String WELCOME_ARRIVE_DETAIL_CAR_WASH = "/welcome/carWashReceptionDetail";

    public final static String WELCOME_ARRIVE_LIST = "/welcome/arriveShopList";
    public final static String WELCOME_VIP_WELCOME = "/welcome/vipWelcoming";
    public final static String WELCOME_XJ_CUSTOMER = "/welcome/xjWelcome";

    public final static String WELCOME_CUSTOMER_WELCOMING = "/welcome/customerWelcoming";

    public final static String WELCOME_CHECKCODE = "/welcome/checkCode";

    public final static String WELCOME_INPUT_CHECKCODE = "/welcome/inputCheckCode";

    public final static String WELCOME_DISPATCH = "/welcome/dispatch";

    public final static String WELCOME_Arrive_Detail = "/welcome/arriveShopDetail";
    public final static String WELCOME_EDIT_CAR_INFO = "/welcome/editCarInfo";

    public final static String WELCOME_APPOINTMENT = "/welcome/appointment";

    public final static String WELCOME_ADAPTION_QUERY = "/welcome/adaptionQuery";

    public final static String ADAPTION_QUERY = "/adaption/adaptionQuery";


    public final static String BATTERY_MANAGER = "/battery/BatteryManagerActivity";


    public final static String APPOINTMENT_RESERVE_MAIN = "/appointment/reserveMain";

    /****非营销***********************接预约等扫描Start******************************************************/
    //扫描到店
    public final static String APP_LOCAL_ORDER_SCAN = "/order/orderScan";

    public final static String LOCAL_VIN_SCAN = "/selectCar/vINBeginScan";

    public final static String LOCAL_ARRIVE_SEARCH = "/arrive/search";

    public final static String LOCAL_QPL_PURCHASE_DETAIL = "/qpl/purchase/detail";

    public final static String LOCAL_SHOP_EMPLOYEE_PERFORMANCE = "/businessEmployee/employeePerformance";

    public final static String EMPLOYEE_EXCHANGE_GIFT = "/employee/exchangeGift";

    public final static String SHOP_BRAND_INTEGRAL = "/businessEmployee/brandIntegral";

    public final static String SHOP_BRAND_INTEGRAL_REMOTE = "/shop/brandIntegral";

    public final static String SHOP_BRAND_INTEGRAL_GIFTS = "/h5/shopBrandIntegralGifts";

    public final static String LOCAL_SHOP_EMPLOYEE_PERFORMANCE_REMOTE = "/employee/employeeList";

    public final static String LOCAL_SHOP_ADD_EMPLOYEE = "/businessEmployee/addEmployee";

    public final static String LOCAL_SHOP_ADD_EMPLOYEE_REMOTE = "/shop/addEmployee";

    public final static String LOCAL_SHOP_ADD_IDENTITY_EMPLOYEE = "/businessEmployee/addIdentityEmployee";

    public final static String LOCAL_SHOP_ADD_IDENTITY_EMPLOYEE_REMOTE = "/shop/addIdentityEmployee";

    public final static String EMPLOYEE_SHOP_INPUT = "/businessEmployee/ShopEmployeeInput";
    public final static String EMPLOYEE_COUPONS_LIST = "/businessEmployee/EmployeeCouponsList";
    public final static String EMPLOYEE_SHOP_INPUT_REMOTE = "/employee/editEmployeeInput";
    public final static String EMPLOYEE_PHONE = "/businessEmployee/EmployeePhone";

    public final static String EMPLOYEE_PHONE_REMOTE = "/employee/employeePhone";
    public final static String SHOP_EMPLOYEE_HEADERSETTING = "/employee/headerSetting";
    public final static String EMPLOYEE_MyPerformance = "/employee/myPerformance";
    public final static String EMPLOYEE_PERFORMANCE_STATISTICS = "/employee/performanceStatistics";
    public final static String EMPLOYEE_EXCHANGE_GIFTS_WEB = "/h5/EmployeeExchangeGifts";
    public final static String EMPLOYEE_MY = "/h5/EmployeeMy";
    public final static String SHOP_EMPLOYEE_EDIT_TECH_PHONE = "/tech/edit_tech_phone";
    public final static String EMPLOYEE_DRIVER_SEEK_HELP = "/employee/driverSeekHelp";
    public final static String EMPLOYEE_TUHU_KPI = "/employee/tuhuKPI";
    public final static String EMPLOYEE_PACKETCASH = "/employee/packetCash";
    public final static String EMPLOYEE_RedPacketAccount = "/employee/packetAccount";
    public final static String SHOP_EMPLOYEE_EMERGENCY_CONTACT = "/tech/add_emergency_contact";
    public final static String SHOP_EMPLOYEE_UPLOAD_DRIVING_LICENSE = "/tech/upload_driving_license";
    public final static String SHOP_EMPLOYEE_UPLOAD_LOWVOLTAGE = "/tech/upload_voltage_license";
    public final static String SHOP_COUPONS_LIST = "/businessEmployee/ShopCouponsList";
    public final static String SHOP_EXTERNAL_MINING_REMOTE = "/shop/externalMiningQuotation";

    public final static String SHOP_EXTERNAL_MINING = "/businessExternalMining/externalMiningQuotation";

    /****非营销***********************接预约等扫描E******************************************************/


    public final static String LOCAL_EMPLOYEE_DISPATCH = "/businessOrder/employeeDispatch";

    public final static String LOCAL_INQUIRY_DETAIL = "/inquiry/orderDetail";

    public final static String MAINTAIN_ADAPTATION = "/adaptation/maintain";

    public final static String LOCAL_QPL_COST_DETAIL = "/qpl/cost/detail";

    public final static String Shop_Employee_Detail = "/businessEmployee/employeeDetail";

    public final static String Shop_Employee_Detail_REMOTE = "/shop/employeeDetail";

    public final static String COMMON_HANDLE_IMG_RECOGNITION = "/businessWeb/HandleImgRecognition";

    public final static String SHOP_customerService = "/shop/customerService";

    public final static String Shop_Business_Analysis = "/shop/BusinessAnalysis";

    public final static String Shop_Service = "/shop/service";

    public final static String Shop_Daily = "/shop/daily";

    //营销
    public final static String Shop_Marketing = "/shop/marketing";

    //证件认证
    public final static String SHOP_SERVICE_CERTIFICATION = "/shop/serviceCertification";

    //服务标准
    public final static String SHOP_SERVICE_STANDARD = "/shop/serviceStandard";
    //首页
    public final static String SHOP_HOME_PAGE = "/shop/homePage";
    //预检详情
    public final static String PRE_CHECK_DETAIL_V2 = "/web/PreCheckDetail";
    //系统通知列表
    public final static String SHOP_NOTICE_LIST = "/shop/noticeList";
    //系统通知列表新
    public final static String SHOP_NOTICE_LIST_NEW = "/message/noticeList";
    //通知详情
    public final static String NOTICE_DETAIL = "/h5/NoticeDetail";
    public final static String NOTICE_DETAIL_REMOTE = "/message/noticeDetail";
    //客户评价列表
    public final static String SHOP_CUSTOMER_COMMENT_LIST = "/shop/commentList";
    //远程配置--预检待审核
    public final static String ARRIVE_SHOP_PRE_CHECK_V2 = "/receiveCheck/newPreCheck";

    //服务信息
    public final static String SHOP_INFO = "/shop/info";
    //扫码做仓储接单、签字、完成
    public final static String SHOP_TRANSFER_SCAN = "/shop/transferScan";

    public final static String SHOP_GUIDE_TASK_LIST = "/shopApproval/taskList";
    public final static String SHOP_GUIDE_DETAIL = "/shopApproval/shareVC";
    public final static String SHOP_GUIDE_CHECK_DETAIL = "/shopApproval/taskCheckStatus/detail";
    public final static String SHOP_GUIDE_COMPLETE_CHECK = "/shopApproval/completeCheck";
    public final static String SHOP_GUIDE_SHELFS = "/shopApproval/shelfs";
    public final static String SHOP_GUIDE_TECHNICIANS = "/shopApproval/technicians";

    public static final String QUOTATION_LIST = "/quotation/list";
    public static final String QUOTED_PRICE_LIST = "/quotedPrice/list";
    public static final String QUOTED_PRICE_DETAIL = "/quotedPrice/Detail";
    public static final String QUOTED_PRICE_ADAPTER = "/quotedPrice/adapterAndQuote";
    /*快保推送消息处理入口*/
    public final static String PUSH_MESSAGE_HANDLE = "/message/pushHandle";
    //------------远程---------------------------------
    public final static String FIT_Main_List = "/fit/maintainList";
    public final static String FIT_Tire_List = "/fit/tireList";
    public static final String QPL_Main = "/qpl/main";
    public static final String QPL_Common_List = "/qpl/common/list";
    public static final String QPL_Purchase_List = "/qpl/purchase/list";
    public static final String QPL_SHOP_CART = "/qpl/shop/cart";
    public static final String QPL_Inquiry_Main = "/enquiry/inquiryMain";
    public static final String QPL_Inquiry_Enter = "/qpl/enquiry/enter";
    public static final String QPL_Receive_Complete = "/qpl/receipt/complete";
    public static final String QPL_H5_PAY_RESULT = "/qpl/pay/result";
    //服务完成-挂单
    public static final String ORDER_TAKE_RECEIVE_V2 = "/order/takeReceiveV2";
    //搜索界面
    public static final String RESERVE_ADD = "/reserve/search";
    //二手车检测H5
    public static final String SECOND_CAR_check = "/h5/secondcarCheck";
    public static final String SECOND_CAR_main = "/secondcar/main";
    public static final String SECOND_CAR_check_REMOTE = "/secondcar/check";

    public final static String QPL_Comment = "/qpl/comment";
    public final static String QPL_INQUIRY_OFFER_DETAIL = "/qpl/offer/detail";

    public static final String QPL_SCAN_RECEIPT = "/qpl/scan/receipt";
    public static final String TASK_CENTER_DETAIL = "/task/detail";
    //接单库存
    public static final String SHOP_INVENTORY_TASK = "/shop/inventoryTask";

    //订单列表入库&出库
    public static final String ORDER_TAKE_RECEIVE = "/order/takeReceive";

    public static final String ORDER_STORAGE_TIRE_SIGN = "/order/tireStorageSign";

    //------------易耗品---------------------------------
    public final static String QPL_INQUIRY_SEARCH = "/qpl/enquiry/search";

    //------------工艺流程---------------------------------
    public final static String WORK_PROCESS_MAIN = "/workProcess/main";
    public final static String WORK_PROCESS_CHECK = "/workProcess/checkItems";
    public final static String WORK_PROCESS_APPEND = "/workProcess/addItems";

    public static final String SHOP_ACCOUNT = "/shop/account";

    //---------------------------老板---------------------------------------
    public final static String BOSS_BALANCE_DETAIL = "/boss/balanceDetail";
    public final static String BOSS_withdraw_record_list = "/boss/withdrawRecordList";
    /**
     * 推荐码入账
     */
    public final static String CHECK_CODE_CHANGE = "/checkCodeCharge";
    public static final String CERTIFICATION_RESULT = "/certification/activity";
    public static final String COMMON_PAY_RESULT = "/common/pay/result";
    public static final String PRE_PAY_RESULT = "/prepay/result";
    public static final String QPL_QUOTATION_Inquiry_LIST = "/qpl/inquiry/quotationInquiryList";
    public static final String QPL_QUOTATION_PURCHASE_LIST = "/qpl/purchase/quotationPurchaseList";
    //二手车检测结果页
    public static final String WEB_SECOND_CAR_REPORT = "/h5/SecondCarReport";
    //施工任务单
    public static final String WEB_CONSTRUCTION_ORDER = "/h5/ConstructionOrder";
    //金属喷涂
    public static final String WEB_ADAPTATION_METAL_SPRAY = "/h5/AdaptationMetalSpray";

    public static final String WEB_ARRIVE_SHOP_BY_ADVISE = "/h5/ArriveShopBYAdvise";

    public static final String QUALITY_CHECK_H5_REPORT = "/h5/qualityCheckH5Report";
    //进站 --- 远程配置报价 ****************************************************************************
    /**
     * 远程配置 -----三检全派单
     */
    public static final String ARRIVE_SHOP_THREE_CHECK_AND_RECEIPT = "/businessCheckCar/threeCheckAndReceiptConfirm";
    /**
     * 远程配置 -----常规递车检测
     */
    public static final String ARRIVE_SHOP_CAR_REPORT_REMOTE = "/receiveCheck/devliveryCheckReport";

    public static final String ARRIVE_SHOP_CAR_REPORT = "/appReceiveCheck/devliveryCheckReport";
    /**
     * 远程配置 -----上传预检单
     */
    public static final String ARRIVE_SHOP_PRE_CHECK_DETAIL = "/receiveCheck/preCheckDetail";
    /**
     * 远程配置 -------服务单列表
     */
    public static final String ARRIVE_SHOP_QUOTE_LIST_REMOTE = "/receiveCheck/quoteList";

    public static final String ARRIVE_SHOP_QUOTE_LIST = "/quotation/quoteList";

    public static final String ARRIVE_SHOP_QUOTE_DETAIL_V2 = "/quotation/quoteDetailV2";

    public static final String ARRIVE_SHOP_QUOTE_DETAIL_V2_REMOTE = "/receiveCheck/quoteDetailV2";

    public static final String ARRIVE_SHOP_QUOTE_DETAIL_V3 = "/quotation/quoteDetailV3";

    public static final String ARRIVE_SHOP_LOCAL_QUOTE_DETAIL_TRANSIT = "/quotation/quotationDetailTransit";

    public static final String ARRIVE_SHOP_CONSTRUCT_PREVIEW = "/receiveCheck/constructCheckPreview";
    /**
     * 远程配置 ------在线车检
     */
    public static final String ARRIVE_SHOP_ONLINE_CHECK_REPORT_REMOTE = "/receiveCheck/onlineCheckReport";

    public static final String ARRIVE_SHOP_ONLINE_CHECK = "/receiveCheck/onlineCheck";

    public static final String ARRIVE_SHOP_ONLINE_CHECK_V2 = "/receiveCheck/onlineCheckV2";

    public static final String ARRIVE_SHOP_ONLINE_CHECK_APPEND = "/receiveCheck/onlineCheckAppend";

    public static final String ARRIVE_SHOP_ONLINE_CHECK_REPORT_NEW = "/h5/appCheckCarOnlineCheckReport";

    public static final String BUSINESS_CHECK_CAR_ONLINE_ROUTINE_LIST = "/businessCheckCar/onlineRoutineCheckList";
    /////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 本地获取安全车检个数
     */
    public final static String ARRIVE_SHOP_QUALITY_CHECK = "/receiveCheck/qualityCheck";
    /**
     * 远程配置 -------新安全车检列表
     */
    public static final String ARRIVE_SHOP_QUOTE_LIST_V2_REMOTE = "/receiveCheck/quoteListV2";

    public static final String ARRIVE_SHOP_QUOTE_LIST_V2 = "/quotation/quoteListV2";
    /**
     * 远程配置 ----- 新车检单
     */
    public static final String ARRIVE_SHOP_ONLINE_CHECK_REPORT_V2 = "/h5/appCheckCarOnlineCheckReportV2";

    public final static String H5_FLOAT_WINDOW = "/h5/float";


    /**************************************************************************************************/

    public final static String MESSAGE_CENTER = "/message/center";
    /*************************************************************************************************/

    public static void goAnyActivityByRouterUrl(Activity activity, String routerUrl) {
        // Defaults needBar to true, so the H5 container shows its bar unless the caller says
        // otherwise.
        goAnyActivityByRouterUrl(activity, routerUrl, true);
    }

    public static void goAnyActivityByRouterUrl(Activity activity, String routerUrl,
                                                boolean needBar) {
        // Passes -1 as the "no result" request code; ARouter starts for result only when the code
        // is zero or more and an Activity is supplied.
        goAnyActivityByRouterUrl(activity, routerUrl, needBar, -1);
    }

    public static void goAnyActivityByRouterUrl(Activity activity, String routerUrl, int requestCode) {
        goAnyActivityByRouterUrl(activity, routerUrl, true, requestCode);
    }

    //添加requestCode
    public static void goAnyActivityByRouterUrl(Activity activity, String routerUrl,
                                                boolean needBar, int requestCode) {
        // An absent URL is logged and dropped, so callers never get an exception from a null
        // route.
        if (CheckNull.checkNull(routerUrl)) {
            LogUtil.e("routerUrl为null! 请查看业务线问题");
            return;
        }
        // needBar only takes effect on this web branch; the other branches below ignore it.
        if (routerUrl.startsWith(BUSINESS_WEB_H5)) {
            goActivityByRouterAndH5Url(activity, routerUrl, needBar, requestCode);
        } else {
            // Example: "/web/ew?url=a&title=b" puts url="a" and title="b" into a new Bundle and
            // opens /common/enhancedWebView with it.
            if (routerUrl.contains(BUSINESS_WEB_EW)
                    || routerUrl.contains(EW_Common)
            ) {
                // 把查询参数逐个放入 bundle，交给加强 WebView
                IUriParse iParseUrl = new UriParse(routerUrl);

                Bundle bundle = new Bundle();

                // A URL without a query string skips the copy and opens the enhanced web view with
                // an empty Bundle.
                if (CheckNull.checkNotNull(iParseUrl.getQueryParams())) {
                    for (Map.Entry<String, String> entry : iParseUrl.getQueryParams().entrySet()) {
                        // Each entry is wrapped on its own so a failure on one key still lets the
                        // remaining keys be copied.
                        try {
                            bundle.putString(entry.getKey(), entry.getValue());
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                goActivityByRouterWithBundle(activity, EW_Common, bundle, requestCode);
            } else {
                // Everything else, plain paths or paths with a JSON "params" query, goes through
                // goActivityByRouter, which also checks for Flutter pages.
                goActivityByRouter(routerUrl, activity, requestCode);
            }
        }
    }

    /**
     * 兼容 不提供packageName Path
     */
    public static void goAnyActivityByRouterWithBundle(Activity activity, String routerUrl,
                                                       Bundle bundle) {
        // -1 means the page is started without expecting a result.
        goAnyActivityByRouterWithBundle(activity, routerUrl, bundle, -1);
    }

    public static void goAnyActivityByRouterWithBundle(Activity activity, String routerUrl,
                                                       Bundle bundle, int requestCode) {
        if (CheckNull.checkNull(routerUrl)) {
            LogUtil.e("routerUrl为null! 请查看业务线问题");
            return;
        }
        // bundle must be non-null on this branch because containsKey is called on it directly.
        if (routerUrl.startsWith(BUSINESS_WEB_H5)) {
            H5Config h5Config = new H5Config();

            // needBar is copied only when the caller put the key in; otherwise the H5Config keeps
            // whatever value it is created with.
            if (bundle.containsKey("needBar")) {
                h5Config.setNeedBar(bundle.getBoolean("needBar"));
            }
            // The same address is stored as release, work and UT URL, so whichever of the three
            // the container reads, it opens the same page.
            h5Config.setReleaseUrl(routerUrl);
            h5Config.setWorkUrl(routerUrl);
            h5Config.setUtUrl(routerUrl);

            // The caller's own Bundle is changed in place and gains the "H5Config" entry, the key
            // goActivityByRouterWithH5Config also uses.
            bundle.putSerializable("H5Config", h5Config);

            goActivityByRouterWithBundle(activity, H5_Common, bundle,
                    requestCode);
        } else {
            // All three route substrings must be present. The page comes only from the "params"
            // JSON, and the caller's bundle is not forwarded. If parsing fails or there is no
            // h5Config, nothing opens and nothing is reported.
            if (routerUrl.contains(H5_Common_REMOTE) && routerUrl.contains(H5_Common) && routerUrl.contains(H5_Common_Spec_Router)) {
                IUriParse iParseUrl = new UriParse(routerUrl);
                String params = iParseUrl.getParam("params");
                String path = iParseUrl.getPath();
                RouterParamsModel paramsModel = parseParams(params);
                if (paramsModel != null && paramsModel.getH5Config() != null) {
                    openH5Common(paramsModel.getH5Config(), path, activity, requestCode);
                }
            } else if (routerUrl.contains(BUSINESS_WEB_EW) || routerUrl.contains(EW_Common)) {
                IUriParse iParseUrl = new UriParse(routerUrl);
                if (CheckNull.checkNotNull(iParseUrl.getQueryParams())) {
                    for (Map.Entry<String, String> entry : iParseUrl.getQueryParams().entrySet()) {
                        try {
                            bundle.putString(entry.getKey(), entry.getValue());
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
                goActivityByRouterWithBundle(activity, EW_Common, bundle, requestCode);

            } else {

                // buildRouter returns null for a string whose path fails isLegal, which also skips
                // the Flutter branch.
                Postcard postcard = buildRouter(Uri.parse(routerUrl));
                if (postcard != null && THServiceManager.get(IBusinessBaseService.class).isThFlutterRouter(postcard.getGroup(), routerUrl)) {
                    //flutter page: the bundle's values, its "flutterOpaque" and the request code go as the URL's
                    // query, which the Flutter dispatch reads as the page's arguments, opacity and request code
                    Uri.Builder flutterUrl = Uri.parse(routerUrl).buildUpon();
                    // Example: bundle {id=5, flutterOpaque=true}, requestCode 3 and "/f/page" give
                    // "/f/page?id=5&thFlutterOpaque=true&thRequestCodeForFlutter=3"; every value
                    // becomes its String.valueOf text.
                    for (String key : bundle.keySet()) {
                        flutterUrl.appendQueryParameter("flutterOpaque".equals(key) ? "thFlutterOpaque" : key, String.valueOf(bundle.get(key)));
                    }
                    // The default -1 is left out of the Flutter URL entirely.
                    if (requestCode != -1) {
                        flutterUrl.appendQueryParameter("thRequestCodeForFlutter", String.valueOf(requestCode));
                    }
                    THServiceManager.get(IBusinessBaseService.class).startFlutterPage(postcard.getGroup(), flutterUrl.toString());
                    return;
                }
                // Only a plain path with no query keeps the caller's Bundle; a string with "?"
                // goes to goActivityByRouter, which builds its extras from the query and drops the
                // Bundle.
                if (routerUrl.startsWith("/") && !routerUrl.contains("?")) {
                    goActivityByRouterWithBundle(activity, routerUrl, bundle, requestCode);
                    return;
                }
                goActivityByRouter(routerUrl, activity, requestCode);
            }
        }
    }

    @Deprecated
    public static void goActivityByRouterAndH5Url(Activity activity, String routerUrl) {
        // Deprecated chain that defaults needBar to true and then requestCode to -1.
        goActivityByRouterAndH5Url(activity, routerUrl, true);
    }

    @Deprecated
    public static void goActivityByRouterAndH5Url(Activity activity, String routerUrl,
                                                  boolean needBar) {
        goActivityByRouterAndH5Url(activity, routerUrl, needBar, -1);
    }

    @Deprecated
    public static void goActivityByRouterAndH5Url(Activity activity, String routerUrl,
                                                  boolean needBar, int requestCode) {
        if (CheckNull.checkNull(routerUrl)) {
            LogUtil.e("routerUrl 为null,请查看业务线问题");
            return;
        }
        // Tested with contains, not startsWith, so any string holding "http" anywhere, including
        // in a query value, is opened as a web page.
        if (routerUrl.contains("http")) {
            H5Config h5Config = new H5Config();
            h5Config.setNeedBar(needBar);
            h5Config.setReleaseUrl(routerUrl);
            h5Config.setWorkUrl(routerUrl);
            h5Config.setUtUrl(routerUrl);
            // The full string is sent as the page URL to the H5_Common route in a serializable
            // H5Config extra.
            goActivityByRouterWithH5Config(activity, Uri.parse(H5_Common), h5Config, requestCode);
        } else {
            // A non-web string goes through the Uri overload, which skips the "params" JSON
            // handling of the String overload.
            goActivityByRouter(Uri.parse(routerUrl), activity, requestCode);
        }
    }

    @Deprecated
    public static void goActivityByRouterAndH5Url(Activity activity, String routerUrl,
                                                  boolean needBar, boolean immersive,
                                                  int requestCode) {
        // When immersive is false, the plain overload opens the page with the same needBar and
        // requestCode.
        if (immersive) {
            if (CheckNull.checkNull(routerUrl)) {
                LogUtil.e("routerUrl 为null,请查看业务线问题");
                return;
            }
            if (routerUrl.contains("http")) {
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(needBar);
                h5Config.setReleaseUrl(routerUrl);
                h5Config.setWorkUrl(routerUrl);
                h5Config.setUtUrl(routerUrl);
                // The immersive variant differs from the plain overload only in routing web pages
                // to the transparent H5 route.
                goActivityByRouterWithH5Config(activity, Uri.parse(H5_Common_Transparent_Router), h5Config, requestCode);
            } else {
                goActivityByRouter(Uri.parse(routerUrl), activity, requestCode);
            }
        } else {
            goActivityByRouterAndH5Url(activity, routerUrl, needBar, requestCode);
        }
    }


    @Deprecated
    public static void goActivityByRouterNavigation(RouterNavigation routerNavigation) {
        if (routerNavigation != null) {
            routerNavigation.openRouter();
        }
    }


    @Deprecated
    public static void goActivityByRouter(String routerPath) {
        // With no Activity and -1, the page is started without a result callback.
        goActivityByRouter(routerPath, null, -1);
    }

    @Deprecated
    public static void goActivityByRouter(String routerPath, Activity activity, int requestCode) {
        // Empty or null paths return silently here, unlike the goAny methods, which log.
        if (TextUtils.isEmpty(routerPath)) return;
        // Built from the whole string as a Uri. It serves the Flutter check and, further down,
        // decides between opening the route and showing the upgrade toast.
        Postcard postcard = buildRouter(Uri.parse(routerPath));
        // A Flutter page receives the full routerPath, query included, not just the path.
        if (postcard != null && THServiceManager.get(IBusinessBaseService.class).isThFlutterRouter(postcard.getGroup(), routerPath)) {
            // is flutter page
            THServiceManager.get(IBusinessBaseService.class).startFlutterPage(postcard.getGroup(), routerPath);
            return;
        }
        // A plain path without a query needs no parsing and is opened as is.
        if (routerPath.startsWith("/") && !routerPath.contains("?")) {
            openRouter(buildRouter(routerPath), activity, requestCode);
        } else {
            // The "params" query value is read as JSON; the URL's path is kept as the target for
            // the default and car-info cases.
            IUriParse iParseUrl = new UriParse(routerPath);
            String params = iParseUrl.getParam("params");
            String path = iParseUrl.getPath();
            RouterParamsModel paramsModel = parseParams(params);
            if (paramsModel != null && paramsModel.getH5Config() != null) {
                String pageType = paramsModel.getH5Config().getPageType();
                // A missing pageType is mapped to "" because a Java switch on a null String
                // throws; "" then falls to the default case.
                switch (pageType == null ? "" : pageType) {
                    case "technicalSupport":
                        RouterHelper.goActivityByRouter(H5_TechnicalSupport, activity, requestCode);
                        break;
                    case "qplMall":
                        RouterHelper.goActivityByRouter(QPL_MALL, activity, requestCode);
                        break;
                    case "tuhuInsurance":
                        // A new H5Config is filled from the parsed config: url goes to both
                        // release and work URL, utUrl to the UT URL, plus title and needBar.
                        H5Config config = new H5Config();
                        config.setNeedBar(paramsModel.getH5Config().isNeedBar());
                        config.setReleaseUrl(paramsModel.getH5Config().getUrl());
                        config.setUtUrl(paramsModel.getH5Config().getUtUrl());
                        config.setWorkUrl(paramsModel.getH5Config().getUrl());
                        config.setTitle(paramsModel.getH5Config().getTitle());
                        Postcard postCard = RouterHelper.buildRouter(H5_PICC);
                        if (postCard != null) {
                            postCard.withSerializable("H5Config", config);
                            openRouter(postCard, activity, requestCode);
                        }
                        break;
                    case "sprayWorkTakePhoto":
                        // Example: title "Paint" opens "/h5/sprayWorkShop?title=Paint&H5_FLAG=2";
                        // the title is inserted as given.
                        RouterHelper.goActivityByRouter(Uri.parse(H5_SprayWorkShop + "?title=" + paramsModel.getH5Config().getTitle() + "&H5_FLAG=2"), activity, requestCode);
                        break;
                    case "sprayWorkShop":
                        RouterHelper.goActivityByRouter(Uri.parse(H5_SprayWorkShop + "?title=" + paramsModel.getH5Config().getTitle() + "&H5_FLAG=1"), activity, requestCode);
                        break;
                    default:
                        // Any other pageType opens the URL's own path with url, title and needBar
                        // extras via openH5Common.
                        openH5Common(paramsModel.getH5Config(), path, activity, requestCode);
                        break;
                }
            } else if (paramsModel != null && paramsModel.getCarInfo() != null) {
                //选车选人
                Bundle bundle = new Bundle();

                // carNumber is set from carPlate before the car object is serialized into the
                // Bundle, so the target reads the plate under the carNumber field.
                paramsModel.getCarInfo().setCarNumber(paramsModel.getCarInfo().getCarPlate());
                bundle.putSerializable("car", paramsModel.getCarInfo());
                bundle.putString("chosenType", paramsModel.getChoosedType());
                bundle.putString("customerUserID", paramsModel.getUserId());
                bundle.putString("recId", paramsModel.getRecId());
                bundle.putString("userName", paramsModel.getUserName());
                bundle.putString("userTel", paramsModel.getUserTel());
                bundle.putString("mileage", paramsModel.getCarInfo().getDistance());

                // The Bundle is opened at the URL's path, not at a fixed route.
                goActivityByRouterWithBundle(activity, path, bundle, requestCode);
            } else {
                // Alias rewrite on the whole string: "/common/H5Route?x=1" becomes
                // "/h5/common?x=1" before it is rebuilt and opened.
                if (TextUtils.equals(iParseUrl.getPath(), "/common/H5Route")) {
                    routerPath = routerPath.replace("/common/H5Route", H5_Common_Spec_Router);
                }
                // postcard was built from the string before the rewrite. A null here means that
                // string failed isLegal, so the user gets an "upgrade" toast instead of
                // navigation.
                if (postcard != null) {
                    openRouter(buildRouter(Uri.parse(routerPath)), activity, requestCode);
                } else {
                    // The toast needs a foreground Activity; with none, the call ends with no
                    // feedback.
                    Activity currActivity = BaseApplication.getInstance().getTopActivity();
                    if(currActivity!=null){
                        ToastUtil.getInstance().showCenterToast(currActivity,"该功能暂不支持请升级版本");
                    }
                }
            }
        }
    }

    @Deprecated
    public static void goActivityByRouterWithFlag(String routerPath, int flags) {
        // Flags are applied via withFlags; an illegal path yields null, which openRouter ignores.
        openRouter(buildRouter(routerPath, flags));
    }


    @Deprecated
    public static void goActivityByRouter(Uri uri) {
        goActivityByRouter(uri, null, -1);
    }

    @Deprecated
    public static void goActivityByRouter(Uri uri, Activity activity, int requestCode) {
        // Opens the Uri directly without reading a "params" JSON value; openRouter still checks
        // for a Flutter route.
        openRouter(buildRouter(uri), activity, requestCode);
    }


    @Deprecated
    public static void goActivityByRouterWithBundle(String routerPath, Bundle bundle) {
        // The Bundle becomes the postcard's extras, and the page is opened with no Activity and no
        // request code.
        Postcard postcard = buildRouter(routerPath);
        if (postcard != null) {
            openRouter(postcard.with(bundle));
        }
    }

    @Deprecated
    public static void goActivityByRouterUriWithBundle(Uri uri, Bundle bundle) {
        Postcard postcard = buildRouter(uri);
        if (postcard != null) {
            openRouter(postcard.with(bundle));
        }
    }

    @Deprecated
    public static void goActivityByRouterWithBundle(Activity activity, String routerPath,
                                                    Bundle bundle,
                                                    int requestCode) {
        // Only a path string is accepted; an illegal path opens nothing.
        Postcard postcard = buildRouter(routerPath);
        if (postcard != null) {
            openRouter(postcard.with(bundle), activity, requestCode);
        }
    }


    @Deprecated
    public static void goActivityByRouterWithH5Config(Activity activity, Uri uri, Object model) {
        goActivityByRouterWithH5Config(activity, uri, model, -1);
    }

    @Deprecated
    public static void goActivityByRouterWithH5Config(Activity activity, Uri uri, Object model,
                                                      int requestCode) {
        Postcard postcard = buildRouter(uri);
        if (postcard != null) {
            // model must implement Serializable, or the cast throws ClassCastException before
            // navigation.
            openRouter(postcard.withSerializable("H5Config", (Serializable) model), activity, requestCode);
        }
    }

    private static void openH5Common(final RouterH5Config h5Config, String path) {
        // Convenience form with no Activity and request code -1.
        openH5Common(h5Config, path, null, -1);
    }

    private static void openH5Common(final RouterH5Config h5Config, String path, Activity activity, int requestCode) {
        // Link choice: the UT URL wins only in debug builds whose DebugType is 50 or more and when
        // utUrl is non-null. Example: debug, DebugType 60 and utUrl "u" give "u"; utUrl null gives
        // getUrl().
        String link = h5Config.getUrl();
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                String utUrl = h5Config.getUtUrl();
                link = CheckNull.checkNull(utUrl) ? h5Config.getUrl() : utUrl;
            }
        }
        // h5Config must be non-null; both callers check that before calling.
        if (h5Config.isExternalOpen()) {
            openH5InBrowser(activity, link);
        } else {
            Postcard postcard = buildRouter(path);
            if (postcard != null) {
                // The target page receives the chosen link, the title and needBar as plain extras
                // rather than as an H5Config.
                openRouter(postcard.withString("url", link).withString("title", h5Config.getTitle()).withBoolean("needBar", h5Config.isNeedBar()), activity, requestCode);
            }
        }
    }


    /**
     * 跳转第三方浏览器打开h5
     */
    private static void openH5InBrowser(Activity activity, String url) {
        // With no Activity passed, the foreground Activity from BaseApplication is used; if there
        // is none, the request is logged and dropped.
        if (activity == null) {
            activity = BaseApplication.getInstance().getTopActivity();
        }
        if (activity == null) {
            LogUtil.e("跳转第三方浏览器：activity==null&url=" + url);
            return;
        }
        if (url.startsWith("www.")) {
            url = "http://" + url;
        } else if (!url.startsWith("http")) {
            ToastUtil.getInstance().showCommonToast(activity, "网址错误");
            return;
        }

        // The string is the value of Intent.ACTION_VIEW, so the system picks a browser to show the
        // URI.
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    public static void inject(Object thiz) {
        ARouter.getInstance().inject(thiz);
    }

    /**
     * Returns null when fastjson throws; every caller tests for null before reading fields.
     */
    public static RouterParamsModel parseParams(String params) {
        RouterParamsModel paramsModel = null;
        try {
            paramsModel = JSON.parseObject(params, RouterParamsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsModel;
    }

    /**
     * Same legality gate as the other builders, with Intent flags added to the postcard.
     */
    private static Postcard buildRouter(String routerPath, int flags) {
        if (!isLegal(routerPath)) {
            return null;
        }
        return ARouter.getInstance().build(routerPath)
                .withFlags(flags);
    }

    private static Postcard buildRouter(String routerPath) {
        if (!isLegal(routerPath)) {
            return null;
        }
        return ARouter.getInstance().build(routerPath);
    }

    private static Postcard buildRouter(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the Uri's path is checked; the query and scheme play no part in legality.
        if (!isLegal(uri.getPath())) {
            return null;
        }
        return ARouter.getInstance().build(uri);
    }

    private static boolean isLegal(String routerPath) {
        try {
            if (TextUtils.isEmpty(routerPath) || !routerPath.startsWith("/")) {
                Log.i("arouter", "url不合法");
                return false;
            }

            String group = routerPath.substring(1, routerPath.indexOf("/", 1));
            if (TextUtils.isEmpty(group)) {
                Log.i("arouter", "url不合法");
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Created once at class load and bound to the main thread's looper.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private static void openRouter(Postcard postcard) {
        openRouter(postcard, null, -1);
    }

    private static void openRouter(Postcard postcard, Activity activity, int requestCode) {
        // A null postcard, as returned by buildRouter for an illegal path, is ignored, so callers
        // can pass buildRouter's result straight in.
        if (postcard == null) return;
        // A postcard built from a Uri is checked for Flutter using the full string, query
        // included; one built from a path string uses only the path.
        Uri uri = postcard.getUri();
        String path = postcard.getPath();
        if (uri != null) {
            path = uri.toString();
        }
        // Flutter routes are handed to the Flutter service before ARouter is asked, so ARouter's
        // callbacks never run for them.
        if (THServiceManager.get(IBusinessBaseService.class).isThFlutterRouter(postcard.getGroup(), path)) {
            //flutter page
            LogUtil.v("Flutter 路由:" + postcard.getPath() + "成功找到");
            THServiceManager.get(IBusinessBaseService.class).startFlutterPage(postcard.getGroup(), path);
            return;
        }
        // activity may be null here; the request code only gives a result when an Activity is
        // supplied and the code is zero or more.
        postcard.navigation(activity, requestCode, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                LogUtil.v("路由:" + postcard.getPath() + "成功找到");
            }

            @Override
            public void onLost(Postcard postcard) {
                // Runs when ARouter has no page registered for the path, showing a one-button
                // dialog asking the user to upgrade; the button only dismisses it.
                THDialogHelper.showOneButtonDialog(activity, "提示", "请升级到最新版本",
                        "我知道了", false, dialog -> dialog.dismiss());
            }

            @Override
            public void onArrival(Postcard postcard) {
                LogUtil.v("路由:" + postcard.getPath() + "跳转成功");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                // Runs when an ARouter interceptor stops the navigation; the interception is
                // logged with the route path.
                LogUtil.v("路由:" + postcard.getPath() + "拦截成功");
                String path = postcard.getPath();
                Bundle bundle = postcard.getExtras();
                if (TextUtils.equals(path, H5_Common)) {

                }
            }
        });
    }
}
